/*
 * Visitor that adds nothing, so it inherits every traversal step of AbstractDSpaceVisitor
 * unchanged.
 */
package edu.mit.csail.sdg.moolloy.solver.rmpl;

import edu.mit.csail.sdg.moolloy.records.AbstractDSpaceVisitor;

public class RMPLVisitor extends AbstractDSpaceVisitor {

}
