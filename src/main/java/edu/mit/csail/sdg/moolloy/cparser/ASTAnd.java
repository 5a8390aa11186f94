/*
 * Node class that double-dispatches: jjtAccept passes itself and the data to visit(ASTAnd, Object)
 * on the given visitor.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTAnd extends SimpleNode {
    public ASTAnd(int id) {
        super(id);
    }

    public ASTAnd(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
