/*
 * Because ConstraintBuilderVisitor declares no ASTSpecialFunction overload, jjtAccept here lands
 * in the visitor's visit(SimpleNode, Object) method.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTSpecialFunction extends SimpleNode {
    public ASTSpecialFunction(int id) {
        super(id);
    }

    public ASTSpecialFunction(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
