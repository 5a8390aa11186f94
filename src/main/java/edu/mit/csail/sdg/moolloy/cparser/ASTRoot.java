/*
 * jjtAccept lets the visitor run its ASTRoot overload on this node; both constructors delegate to
 * SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTRoot extends SimpleNode {
    public ASTRoot(int id) {
        super(id);
    }

    public ASTRoot(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
