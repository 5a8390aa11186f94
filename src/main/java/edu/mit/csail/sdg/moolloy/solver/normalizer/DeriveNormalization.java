/*
 * Prints the space's name and runs the inherited traversal over it, then always returns a new
 * IntNormalization, whatever the visit met.
 */
package edu.mit.csail.sdg.moolloy.solver.normalizer;

import edu.mit.csail.sdg.moolloy.records.AbstractDSpaceVisitor;
import edu.mit.csail.sdg.moolloy.records.DSpace;

public final class DeriveNormalization extends AbstractDSpaceVisitor {

	public Normalization derive(DSpace dspace) {
		System.out.println("deriving normalization for "+dspace.name);
		visit(dspace);
		return new IntNormalization();
	}
	
}
