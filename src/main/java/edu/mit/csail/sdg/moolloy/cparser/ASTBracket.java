/*
 * jjtAccept sends this node and the caller's data to the visitor's ASTBracket overload;
 * construction is delegated entirely to SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTBracket extends SimpleNode {
    public ASTBracket(int id) {
        super(id);
    }

    public ASTBracket(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
