package edu.mit.csail.sdg.moolloy.cparser;

/**
 * The base of every parse tree node: JJTree's usual node plus the text of the token it stands for
 * (an operator, an identifier or a constant), which KKVisitor reads.
 */
public class SimpleNode implements Node {
    protected Node parent;
    protected Node[] children;
    protected int id;
    private String text;

    public SimpleNode(int i) {
        id = i;
    }

    /**
     * The parser argument is not kept; only the id is.
     */
    public SimpleNode(ConstraintBuilder p, int i) {
        this(i);
    }

    public void jjtOpen() {
    }

    public void jjtClose() {
    }

    public void jjtSetParent(Node n) {
        parent = n;
    }

    public Node jjtGetParent() {
        return parent;
    }

    /**
     * Grows the array to exactly i + 1 slots and keeps the children already there. Slots not
     * filled yet stay null; adding at index 2 to a node with one child gives three slots.
     */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node[] c = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        // This is the array length, so slots that are not filled yet are counted too.
        return (children == null) ? 0 : children.length;
    }

    public void jjtAccept(ConstraintBuilderVisitor visitor, Object data) {
        visitor.visit(this, data);
    }

    /**
     * Lets each child accept the visitor, left to right.
     */
    public void childrenAccept(ConstraintBuilderVisitor visitor, Object data) {
        if (children != null) {
            for (Node child : children) {
                child.jjtAccept(visitor, data);
            }
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
