/*
 * A tree node whose children are FunctionModel tables. addFunctionModel records a new FunctionTemp
 * in a set, adds a FunctionModel with the given name whose parent is this node's parent rather
 * than this node, and always returns true.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.FunctionTemp;

import java.util.HashSet;
import java.util.Set;

public class FunctionsNode extends VariableChildrenNode<FunctionModel> {
  Set<FunctionTemp> functions;
  ProjectTreeNode parent;

  public FunctionsNode(String name, ProjectTreeNode parent) {
    super(name, parent);
    functions = new HashSet<FunctionTemp>();
    this.parent = parent;
  }

  public boolean addFunctionModel(String s) {
    FunctionTemp f = new FunctionTemp();
    functions.add(f);
    FunctionModel funModel = new FunctionModel(s, parent);
    this.add(funModel);
    return true;
  }
}
