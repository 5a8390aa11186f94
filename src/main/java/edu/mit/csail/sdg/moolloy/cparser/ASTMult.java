/*
 * Node whose jjtAccept selects the visitor's ASTMult overload; constructors pass id and builder on
 * to SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTMult extends SimpleNode {
    public ASTMult(int id) {
        super(id);
    }

    public ASTMult(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
