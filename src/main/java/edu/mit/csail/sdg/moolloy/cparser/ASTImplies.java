/*
 * Double-dispatch node: jjtAccept calls the visitor's ASTImplies overload with this and the given
 * data, nothing more.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTImplies extends SimpleNode {
    public ASTImplies(int id) {
        super(id);
    }

    public ASTImplies(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
