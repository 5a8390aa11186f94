/*
 * When accepted, this node calls visit(ASTNegated, Object) with the caller's data; construction is
 * entirely inherited from SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTNegated extends SimpleNode {
    public ASTNegated(int id) {
        super(id);
    }

    public ASTNegated(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
