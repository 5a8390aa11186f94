/*
 * SimpleNode subtype whose jjtAccept routes the visitor to visit(ASTBoolConst, Object), passing
 * along the caller's data unchanged.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTBoolConst extends SimpleNode {
    public ASTBoolConst(int id) {
        super(id);
    }

    public ASTBoolConst(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
