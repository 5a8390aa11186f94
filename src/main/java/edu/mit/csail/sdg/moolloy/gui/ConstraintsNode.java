/*
 * Tree node whose children are ConstraintModel tables, converting between them and Constraint
 * records. load and addConstraintModel(Constraint) copy a record's name, rows, active flag and
 * operator option into a new child model. getConstraints builds fresh records from the current
 * children. New models receive this node's parent as their parent, not this node itself.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Constraint;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConstraintsNode extends VariableChildrenNode<ConstraintModel> {
    Set<Constraint> constraints = new LinkedHashSet<Constraint>();
    ProjectTreeNode parent;

    public ConstraintsNode(String name, ProjectTreeNode parent) {
        super(name, parent);
        this.parent = parent;
    }

    public void remove(int childIndex) {
        Object[] removed = new Object[1];
        removed[0] = getChildAt(childIndex);

        constraints.remove(removed);

        // takes the child out of the children and notifies the tree model
        remove((ConstraintModel) removed[0]);
    }

    public boolean addConstraintModel(String name) {
        ConstraintModel conModel = new ConstraintModel(name, parent);
        add(conModel);
        return true;
    }

    public void addConstraintModel(Constraint c) {
        ConstraintModel conModel = new ConstraintModel(c.name, parent);
        conModel.setName(c.name);
        conModel.setConstraintData(c.getConstraintData());
        conModel.setActive(c.active);
        conModel.setOperatorOption(c.rowOp);
        add(conModel);
    }

    public Set<Constraint> getConstraints() {
        Set<Constraint> result = new LinkedHashSet<Constraint>();
        Enumeration<? extends ProjectTreeNode> e = children();
        while (e.hasMoreElements()) {
            ProjectTreeNode n = e.nextElement();
            if (n instanceof ConstraintModel){
                // Children that are not ConstraintModel instances are reported on standard error
                // and left out.
                Constraint c = new Constraint((ConstraintModel) n);
                result.add(c);
            } else {
                System.err.println("not a ConstraintModel: " + n.getClass());
            }
        }
        System.out.println(result.toString());
        // The set is built anew on each call and cannot be modified by callers.
        return Collections.unmodifiableSet(result);
    }

    /**
     * Adds a constraint model to this node for each of the given constraints.
     * @param constraints
     */
    public void load(Set<Constraint> constraints) {
        // Existing children are kept, and each constraint adds one more model.
        for (Constraint c : constraints) {
            this.addConstraintModel(c);
        }
    }
}
