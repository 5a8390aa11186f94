package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.DSpace;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * The project node: metrics, mappings (domains and their decision variables), constraints and
 * functions.
 */
public class RootNode extends AbstractProjectTreeNode {

    public final MetricModel metrics;
    public final MappingsNode mappings;
    public final ConstraintsNode constraints;
    public final FunctionsNode functions;

    private final ProjectTreeModel model;
    private final List<ProjectTreeNode> children;

    public RootNode(String name, ProjectTreeModel model) {
        super(name, null);
        this.model = model;
        metrics = new MetricModel("Metrics", this);
        mappings = new MappingsNode("Mappings", this);
        constraints = new ConstraintsNode("Constraints", this);
        functions = new FunctionsNode("Functions", this);
        children = Arrays.<ProjectTreeNode>asList(metrics, mappings, constraints, functions);
    }

    /** Ends the parent chain: the root knows its model. */
    @Override
    public ProjectTreeModel getProjectTree() {
        return model;
    }

    /**
     * @return The design space the tree currently describes.
     */
    public DSpace getDSpace() {
        return new DSpace(getName(), mappings.getDomains(), mappings.getDVars(), metrics.getMetrics(),
                constraints.getConstraints());
    }

    @Override
    public Enumeration<ProjectTreeNode> children() {
        return Collections.enumeration(children);
    }

    @Override
    public ProjectTreeNode getChildAt(int index) {
        return children.get(index);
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
        return false;
    }
}
