/*
 * Loads bounds from a declaration file and an RSF data file through RSF2KK, then adds a total
 * order over the relation named "date", with atom m1 fixed as first and m2 as last. It prints the
 * universe, bounds and constraints, then solves their conjunction with the guided improvement
 * algorithm and an empty objective set.
 */
package edu.mit.csail.sdg.moolloy.problems;

import edu.mit.csail.sdg.moolloy.solver.kodkod.api.GuidedImprovementAlgorithm;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.MultiObjectiveProblem;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.MultiObjectiveSolver;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.Objective;
import edu.mit.csail.sdg.moolloy.utils.RSF2KK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import kodkod.ast.Formula;
import kodkod.ast.Relation;
import kodkod.instance.Bounds;
import kodkod.instance.TupleFactory;
import kodkod.instance.TupleSet;
import kodkod.instance.Universe;

public class SeherRSF {

	public static void main(String[] args) throws IOException {
		
		// RSF2KK opens and closes both files.
		final Bounds bounds = RSF2KK.rsf2bounds(new String[] { "models/seher/declarations.kk", "models/seher/test-input.rsf" });
		final Universe universe = bounds.universe();
		final TupleFactory tupleFactory = bounds.universe().factory();
		List<Formula> constraints = new ArrayList<Formula>();
		SortedSet<Objective> objectives = new TreeSet<Objective>();
		
		
		final Relation totalOrderMonths = Relation.binary("Months_Total_Order");																	
		// lookup returns null when no relation is named "date".
		final Relation months = lookup("date",bounds);
		bounds.lowerBound(months);
		// The order may relate any pair of candidate months: with three month atoms the upper
		// bound holds nine pairs.
		bounds.bound(totalOrderMonths, bounds.upperBound(months).product(bounds.upperBound(months)));
		final Relation first = Relation.unary("FirstMonth");																				
		// The atoms m1 and m2 must exist in the universe loaded from the RSF file, or the tuple
		// factory throws.
		final TupleSet firstMonthTupleSet = tupleFactory.setOf("m1".intern());							
		bounds.boundExactly(first, firstMonthTupleSet);
		final Relation last = Relation.unary("LastMonth");
		final TupleSet lastMonthTupleSet = tupleFactory.setOf("m2".intern());
		bounds.boundExactly(last, lastMonthTupleSet);
		// Ties the order to the first and last relations, so m1 and m2 must both be months.
		constraints.add(totalOrderMonths.totalOrder(months,first,last));
		
		System.out.println(universe);
		System.out.println(bounds);
		System.out.println(constraints);
		
		MultiObjectiveProblem problem = new MultiObjectiveProblem(bounds, Formula.and(constraints), objectives);
		MultiObjectiveSolver gia = new GuidedImprovementAlgorithm("GIA");
		gia.moosolve(problem, true);
		
	}

	
	/**
	 * Linear scan by name; if several relations share a name, whichever the set yields first is
	 * returned.
	 */
	private static Relation lookup(final String name, final Bounds bounds) {
			final Set<Relation> relations = bounds.relations();
			for (final Relation r : relations) {
				if (r.name().equals(name))
					return r;
			}
			return null;		
	}

	

	
}
