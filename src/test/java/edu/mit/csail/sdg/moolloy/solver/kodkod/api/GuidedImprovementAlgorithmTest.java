package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

import edu.mit.csail.sdg.moolloy.solver.Poison;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import junit.framework.TestCase;
import kodkod.ast.Formula;
import kodkod.ast.Relation;
import kodkod.instance.Bounds;
import kodkod.instance.TupleFactory;
import kodkod.instance.Universe;

public class GuidedImprovementAlgorithmTest extends TestCase {

	/**
	 * r is any subset of {a, b, c}; n = #r is maximized, k = #(r & {b, c}) minimized. Pareto points
	 * (k, n): (0, 1) {a}; (1, 2) {a, b} and {a, c}; (2, 3) {a, b, c}. Returns "values r" per
	 * solution told, sorted; fails unless the pill ends them.
	 */
	private static List<String> solve(boolean objectives, boolean magnifyingGlass) {
		Universe u = new Universe("a", "b", "c");
		TupleFactory f = u.factory();
		Bounds bounds = new Bounds(u);
		Relation r = Relation.unary("r");
		Relation bc = Relation.unary("bc");
		// r ranges over every subset of {a, b, c}, the empty one included.
		bounds.bound(r, f.allOf(1));
		// bc is fixed to {b, c}, so k counts how many of b and c r holds.
		bounds.boundExactly(bc, f.setOf("b", "c"));
		SortedSet<Objective> os = new TreeSet<Objective>();
		if (objectives) {
			os.add(Objective.newMaxObjective("n", r.count()));
			os.add(Objective.newMinObjective("k", r.intersection(bc).count()));
		}
		GuidedImprovementAlgorithm gia = new GuidedImprovementAlgorithm("test");
		// b and c are symmetric; keep both
		gia.options().setSymmetryBreaking(0);
		BlockingQueue<MeasuredSolution> q = new LinkedBlockingQueue<MeasuredSolution>();
		gia.moosolve(new MultiObjectiveProblem(bounds, Formula.TRUE, os), new BlockingQueueSolutionNotifier(q),
				magnifyingGlass);
		List<String> told = new ArrayList<String>();
		// poll does not wait, so this relies on moosolve having queued every solution and the pill
		// before it returns.
		for (Object s = q.poll(); !Poison.isPoisonPill(s); s = q.poll())
			told.add(((MeasuredSolution) s).values + " " + ((MeasuredSolution) s).solution.instance().tuples(r));
		// Sorting makes the checks independent of the order solutions were told.
		Collections.sort(told);
		return told;
	}

	public void testParetoPoints() {
		List<String> told = solve(true, false);
		assertEquals(3, told.size());
		assertEquals("{k=0, n=1} [[a]]", told.get(0));
		// Without the magnifying glass only one of {a, b} and {a, c} is told, and either may come.
		assertTrue(told.get(1), told.get(1).startsWith("{k=1, n=2} [[a], ["));
		assertEquals("{k=2, n=3} [[a], [b], [c]]", told.get(2));
		assertEquals(Arrays.asList("{k=0, n=1} [[a]]", "{k=1, n=2} [[a], [b]]", "{k=1, n=2} [[a], [c]]",
				"{k=2, n=3} [[a], [b], [c]]"), solve(true, true));
	}

	public void testNoObjectives() {
		// Without objectives and without the glass, a single solution is told.
		assertEquals(1, solve(false, false).size());
		// every subset of {a, b, c}, once
		assertEquals(8, new HashSet<String>(solve(false, true)).size());
	}
}
