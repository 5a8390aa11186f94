package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

import java.util.SortedSet;

import kodkod.ast.Formula;
import kodkod.instance.Bounds;

/**
 * A kodkod problem (bounds and constraints) with the objectives to optimize.
 */
public final class MultiObjectiveProblem {

	public final Bounds bounds;
	public final Formula constraints;
	/**
	 * Sorted by name through Objective's compareTo, so two objectives that share a name count as
	 * one.
	 */
	public final SortedSet<Objective> objectives;

	public MultiObjectiveProblem(Bounds bounds, Formula constraints, SortedSet<Objective> objectives) {
		this.bounds = bounds;
		this.constraints = constraints;
		this.objectives = objectives;
	}
}
