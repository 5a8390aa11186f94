/*
 * Serves one data set both as a Swing table model, which subclasses fill in, and as a childless
 * leaf of the project tree. The tree queries give fixed leaf answers, and the tree model is found
 * by asking the parent, up to the root.
 */
package edu.mit.csail.sdg.moolloy.gui;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeNode;

/**
 * A leaf of the project tree whose contents are edited as a table.
 */
public abstract class AbstractTableNode extends AbstractTableModel implements ProjectTreeNode {
    private static final long serialVersionUID = 1L;

    private String name;
    private final ProjectTreeNode parent;

    public AbstractTableNode(String name, ProjectTreeNode parent) {
        this.name = name;
        this.parent = parent;
    }

    /** {@inheritDoc} */
    @Override
    public ProjectTreeModel getProjectTree() {
        // A null parent throws a NullPointerException here.
        return parent.getProjectTree();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Changes no tree or table state and fires no event.
     */
    public void setName(String newName) {
        this.name = newName;
    }

    @Override
    public ProjectTreeNode getParent() {
        return parent;
    }

    @Override
    public Enumeration<? extends ProjectTreeNode> children() {
        return Collections.emptyEnumeration();
    }

    @Override
    public TreeNode getChildAt(int index) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode node) {
        // -1 for any node, as this node has no children.
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public String toString() {
        // The tree shows a node by its toString, so it shows the name.
        return name;
    }
}
