/*
 * Tree node whose jjtAccept calls the visitor's ASTAdd overload; both constructors just hand id
 * and builder to SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTAdd extends SimpleNode {
    public ASTAdd(int id) {
        super(id);
    }

    public ASTAdd(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
