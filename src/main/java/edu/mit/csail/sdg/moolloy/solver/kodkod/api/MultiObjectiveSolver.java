package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

/**
 * Finds the Pareto-optimal solutions of a multi-objective problem.
 */
public abstract class MultiObjectiveSolver {

	/**
	 * Tells the notifier each Pareto-optimal solution, then calls done; returns when finished.
	 * With the magnifying glass every solution of a Pareto point is told, else one per point.
	 */
	public abstract void moosolve(MultiObjectiveProblem problem, SolutionNotifier notifier, boolean magnifyingGlass);

	/** Solves as above and prints each solution. */
	public void moosolve(MultiObjectiveProblem problem, boolean magnifyingGlass) {
		// Prints each solution as its values followed by its instance. Printing leaves nothing to
		// finish, so done is empty.
		moosolve(problem, new SolutionNotifier() {
			public void tell(MeasuredSolution solution) {
				System.out.println(solution);
			}

			public void done() {
			}
		}, magnifyingGlass);
	}
}
