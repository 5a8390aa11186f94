/*
 * Tree node whose jjtAccept dispatches to visit(ASTIff, Object); ids and builder go straight to
 * SimpleNode's constructors.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTIff extends SimpleNode {
    public ASTIff(int id) {
        super(id);
    }

    public ASTIff(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
