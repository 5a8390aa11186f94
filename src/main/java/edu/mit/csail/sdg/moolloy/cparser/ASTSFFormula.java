/*
 * jjtAccept's visit call resolves to the visitor's SimpleNode overload, as
 * ConstraintBuilderVisitor declares no ASTSFFormula variant.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTSFFormula extends SimpleNode {
    public ASTSFFormula(int id) {
        super(id);
    }

    public ASTSFFormula(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
