/*
 * One visit overload per node class lets each node's jjtAccept, which calls visit(this, data),
 * reach code specific to its own type, with data passed through unchanged.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public interface ConstraintBuilderVisitor {
    /**
     * Catch-all for nodes without their own overload, such as ASTSFFormula and ASTSpecialFunction,
     * whose jjtAccept calls resolve here.
     */
    public void visit(SimpleNode node, Object data);

    public void visit(ASTRoot node, Object data);

    public void visit(ASTClassLoad node, Object data);

    public void visit(ASTOr node, Object data);

    public void visit(ASTIff node, Object data);

    public void visit(ASTImplies node, Object data);

    public void visit(ASTAnd node, Object data);

    public void visit(ASTNegated node, Object data);

    public void visit(ASTBoolConst node, Object data);

    public void visit(ASTFormula node, Object data);

    public void visit(ASTAdd node, Object data);

    public void visit(ASTMult node, Object data);

    public void visit(ASTSFSum node, Object data);

    public void visit(ASTBracket node, Object data);

    public void visit(ASTIdent node, Object data);

    public void visit(ASTIntConst node, Object data);

}
