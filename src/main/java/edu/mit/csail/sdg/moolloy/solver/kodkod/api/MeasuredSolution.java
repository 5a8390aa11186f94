package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

import java.util.SortedMap;

import kodkod.engine.Solution;

/**
 * A satisfiable kodkod solution with the value of each objective in it.
 */
public final class MeasuredSolution {

	public final Solution solution;
	/**
	 * Keyed by objective, so the values come in name order, and toString prints them in that
	 * order.
	 */
	public final SortedMap<Objective, Integer> values;

	public MeasuredSolution(Solution solution, SortedMap<Objective, Integer> values) {
		this.solution = solution;
		this.values = values;
	}

	public String toString() {
		return values + " " + solution.instance();
	}
}
