/*
 * Supplies a default for every visit overload that only descends into the node's children, so
 * subclasses override just the node kinds they handle. Each default treats its data argument as
 * the visitor to continue with rather than as a payload: childrenAccept receives that visitor and
 * null as data.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public abstract class DFSVisitor implements ConstraintBuilderVisitor {

    // Default visitor - just visits all children
    public void visit(SimpleNode node, Object data) {
        // data must be a ConstraintBuilderVisitor or null, or the cast throws ClassCastException;
        // if that null later reaches another of these defaults as data, it is forwarded as the
        // visitor.
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    /**
     * Every overload below repeats this body, so an override replaces the descent for that node
     * kind only, unless it calls childrenAccept itself.
     */
    public void visit(ASTRoot node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTClassLoad node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTOr node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTIff node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTImplies node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTAnd node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTNegated node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTFormula node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTBracket node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTIdent node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTBoolConst node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTSFSum node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTAdd node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTMult node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

    public void visit(ASTIntConst node, Object data) {
        node.childrenAccept((ConstraintBuilderVisitor) data, null);
    }

}
