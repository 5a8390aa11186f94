package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.Option;

import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;

/**
 * The tree model of one project. dataChanged tells whether the project holds unsaved edits.
 */
public class ProjectTreeModel extends DefaultTreeModel {
    private static final long serialVersionUID = 1L;

    public final RootNode root;
    public boolean dataChanged = false;

    public ProjectTreeModel(String projectName) {
        // The root is passed as null first because RootNode needs this model while it is being
        // built; setRoot follows.
        super(null);
        root = new RootNode(projectName, this);
        setRoot(root);
    }

    /**
     * Fills the tree from a design space. Metrics come first, since decision variables size their
     * rows by the number of metrics.
     */
    public void load(DSpace dspace) {
        root.metrics.load(dspace.metrics);
        root.mappings.load(dspace);
        root.constraints.load(dspace.constraints);
        // The loads do not send node events, so the whole tree is reloaded once at the end.
        reload();
    }

    /**
     * A name is legal when it is not empty, holds no space, and is not yet the name of a metric,
     * domain, domain value, decision variable, constraint or function of this project.
     */
    public boolean isNameLegal(String name) {
        // The name must not be null. Only the plain space character is rejected.
        if (name.isEmpty() || name.contains(" "))
            return false;
        // Functions are collected here, although load does not fill them.
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < root.metrics.getRowCount(); i++)
            names.add(root.metrics.getMetric(i).name);
        for (DomainModel domain : root.mappings.childList()) {
            names.add(domain.getName());
            for (Option value : domain.getBins())
                names.add(value.name);
            for (DVarModel dvar : domain.childList())
                names.add(dvar.getName());
        }
        for (ConstraintModel constraint : root.constraints.childList())
            names.add(constraint.getName());
        for (FunctionModel function : root.functions.childList())
            names.add(function.getName());
        // Names are compared exactly, so case matters.
        return !names.contains(name);
    }
}
