/*
 * Base tree node that keeps a changeable display name and a fixed parent, and finds the project
 * tree by asking its parent.
 */
package edu.mit.csail.sdg.moolloy.gui;

public abstract class AbstractProjectTreeNode implements ProjectTreeNode {

    private String name;
    public final ProjectTreeNode parent;

    public AbstractProjectTreeNode(String name, ProjectTreeNode parent) {
        this.name = name;
        this.parent = parent;
    }

    /** {@inheritDoc} */
    @Override
    public ProjectTreeModel getProjectTree(){
        // The lookup climbs from parent to parent until some node overrides this method, and a
        // null parent throws NullPointerException.
        return parent.getProjectTree();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    @Override
    public ProjectTreeNode getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return name;
    }
}
