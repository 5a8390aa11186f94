package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.DSpace;

/**
 * The project node: metrics, mappings (domains and their decision variables), constraints and
 * functions.
 */
public class RootNode extends VariableChildrenNode<ProjectTreeNode> {

    public final MetricModel metrics;
    public final MappingsNode mappings;
    public final ConstraintsNode constraints;
    public final FunctionsNode functions;

    private final ProjectTreeModel model;

    public RootNode(String name, ProjectTreeModel model) {
        // The root has no parent. getProjectTree is overridden below, so the chain stops here.
        super(name, null);
        // This must be set before the add calls, because add asks getProjectTree for the model to
        // notify.
        this.model = model;
        metrics = new MetricModel("Metrics", this);
        mappings = new MappingsNode("Mappings", this);
        constraints = new ConstraintsNode("Constraints", this);
        functions = new FunctionsNode("Functions", this);
        // The order of the adds fixes the child indices: metrics 0, mappings 1, constraints 2,
        // functions 3.
        add(metrics);
        add(mappings);
        add(constraints);
        add(functions);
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
        // Builds a new DSpace on each call. The functions are not part of it.
        return new DSpace(getName(), mappings.getDomains(), mappings.getDVars(), metrics.getMetrics(),
                constraints.getConstraints());
    }
}
