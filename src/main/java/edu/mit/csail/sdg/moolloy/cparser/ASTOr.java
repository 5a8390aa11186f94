/*
 * Tree node dispatching through jjtAccept to the visitor's ASTOr overload; constructors simply
 * forward to SimpleNode's constructors.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTOr extends SimpleNode {
    public ASTOr(int id) {
        super(id);
    }

    public ASTOr(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
