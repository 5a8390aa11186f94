package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

/**
 * Receives the solutions of a multi-objective solver as they are found.
 */
public interface SolutionNotifier {

	/** Called for each solution found. */
	void tell(MeasuredSolution solution);

	/** Called once, after the last solution. */
	void done();
}
