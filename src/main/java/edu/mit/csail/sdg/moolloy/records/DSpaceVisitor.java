/*
 * Declares one visit overload per DSpace element type; elements such as Decision and Metric call
 * the matching overload from their accept method.
 */
package edu.mit.csail.sdg.moolloy.records;

/**
 * Visitor interface for DSpaceElements.
 */
public interface DSpaceVisitor 
{

  public void visit(DSpaceElement e);

  public void visit(DSpace dspace);

  public void visit(Range range);

  public void visit(Decision decision);

  public void visit(Option option);

  public void visit(Metric metric);
  
  public void visit(Constraint constraint);
}
