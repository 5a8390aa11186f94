package edu.mit.csail.sdg.moolloy.gui;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A node of the project tree: it knows its name, its parent and the tree model it belongs to.
 */
public interface ProjectTreeNode extends TreeNode {

    /** The model of the tree this node belongs to, found through the parents. */
    public ProjectTreeModel getProjectTree();

    /**
     * isNameLegal collects this name to reject clashes.
     */
    public String getName();

    @Override
    public ProjectTreeNode getParent();

    @Override
    public Enumeration<? extends ProjectTreeNode> children();
}
