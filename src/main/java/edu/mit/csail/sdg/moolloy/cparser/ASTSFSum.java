/*
 * Node whose jjtAccept calls visit(ASTSFSum, Object) on the given visitor; construction is
 * delegated to SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTSFSum extends SimpleNode {
    public ASTSFSum(int id) {
        super(id);
    }

    public ASTSFSum(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
