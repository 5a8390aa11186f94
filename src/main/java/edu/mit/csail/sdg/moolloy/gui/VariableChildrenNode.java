package edu.mit.csail.sdg.moolloy.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * A tree node whose children are added and removed by the user; each change is told to the tree
 * model.
 */
public class VariableChildrenNode<T extends ProjectTreeNode> extends AbstractProjectTreeNode {

    private final List<T> children = new ArrayList<T>();

    public VariableChildrenNode(String name, ProjectTreeNode parent) {
        super(name, parent);
    }

    /** Appends the child and notifies the tree model. */
    public void add(T child) {
        children.add(child);
        // The index is the new last position; adding a third child reports {2}.
        getProjectTree().nodesWereInserted(this, new int[] { children.size() - 1 });
    }

    /** Takes the child out and notifies the tree model. */
    public void remove(T child) {
        // The index is read before removing, because the event needs the former position. The
        // child must be one of the children, or remove(-1) throws.
        int index = children.indexOf(child);
        children.remove(index);
        getProjectTree().nodesWereRemoved(this, new int[] { index }, new Object[] { child });
    }

    /** Drops every child without notifying; callers reload the tree afterwards. */
    public void clear() {
        // Because no event is sent, a JTree would show stale children until reload.
        children.clear();
    }

    public List<T> childList() {
        // A read-only view that follows later adds and removes.
        return Collections.unmodifiableList(children);
    }

    @Override
    public Enumeration<T> children() {
        return Collections.enumeration(children);
    }

    /** The child at index, or null when there is none. */
    @Override
    public T getChildAt(int index) {
        return index < children.size() ? children.get(index) : null;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        // Such a node is never a leaf, so the tree shows it as a folder even when it has no
        // children.
        return false;
    }
}
