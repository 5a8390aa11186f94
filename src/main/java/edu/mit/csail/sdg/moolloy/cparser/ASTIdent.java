/*
 * Node type that, when accepted, invokes the visitor's ASTIdent overload with the caller's data;
 * otherwise plain SimpleNode.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public class ASTIdent extends SimpleNode {
    public ASTIdent(int id) {
        super(id);
    }

    public ASTIdent(ConstraintBuilder p, int id) {
        super(p, id);
    }


    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }
}
