/*
 * jjtAccept forwards to visit(ASTIntConst, Object) on the supplied visitor; all construction work
 * is done by SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTIntConst extends SimpleNode {
    public ASTIntConst(int id) {
        super(id);
    }

    public ASTIntConst(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
