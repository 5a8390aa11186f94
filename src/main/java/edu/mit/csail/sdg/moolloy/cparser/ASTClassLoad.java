/*
 * Constructors defer to SimpleNode, and jjtAccept picks the visitor's ASTClassLoad overload
 * through the static type of this.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTClassLoad extends SimpleNode {
    public ASTClassLoad(int id) {
        super(id);
    }

    public ASTClassLoad(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
