/*
 * jjtAccept hands this node and the data to visit(ASTFormula, Object); both constructors only
 * forward to SimpleNode's constructors.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTFormula extends SimpleNode {
    public ASTFormula(int id) {
        super(id);
    }

    public ASTFormula(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
