package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import kodkod.ast.Formula;
import kodkod.ast.IntConstant;
import kodkod.engine.Evaluator;
import kodkod.engine.Solution;
import kodkod.engine.Solver;
import kodkod.engine.config.Options;
import kodkod.instance.Bounds;

/**
 * The guided improvement algorithm: find a solution, then solutions that dominate it until none
 * does, which makes a Pareto point; then look for a solution that is better than every point so
 * far in some objective, and climb from there again, until there is none.
 */
public final class GuidedImprovementAlgorithm extends MultiObjectiveSolver {

	private final String name;
	/** kodkod's defaults, whose SAT solver is SAT4J; callers may change them before solving. */
	private final Options options = new Options();

	public GuidedImprovementAlgorithm(String name) {
		this.name = name;
	}

	/** The options solving uses. */
	public Options options() {
		return options;
	}

	@Override
	public void moosolve(MultiObjectiveProblem problem, SolutionNotifier notifier, boolean magnifyingGlass) {
		// One Solver with the same options serves every call.
		final Solver solver = new Solver(options);
		final Bounds bounds = problem.bounds;
		// the constraints, and better than each point told so far in some objective
		Formula unexplored = problem.constraints;
		Solution s = solver.solve(unexplored, bounds);
		while (s.sat()) {
			MeasuredSolution point = measure(s, problem);
			// Climb: a dominating solution is also better than the earlier points where this one is.
			while ((s = solver.solve(problem.constraints.and(dominating(point)), bounds)).sat())
				point = measure(s, problem);
			// Prints the point to standard output before it is told.
			System.out.println(name + ": Pareto point " + point.values);
			if (magnifyingGlass) {
				// Every solution with exactly the point's values, which can include the point's
				// own solution.
				final Iterator<Solution> all = solver.solveAll(problem.constraints.and(equalTo(point)), bounds);
				while (all.hasNext()) {
					s = all.next();
					// the last one tells that there are no more
					if (s.sat())
						notifier.tell(measure(s, problem));
				}
			} else {
				// Only the last solution of the climb is told.
				notifier.tell(point);
			}
			// From now on, any solution must beat this point in some objective, so no point is
			// found twice. With no objectives this adds FALSE, and the search ends after one
			// point.
			unexplored = unexplored.and(betterSomewhere(point));
			s = solver.solve(unexplored, bounds);
		}
		// Reached only when the search ends normally; an exception skips it.
		notifier.done();
	}

	/** Evaluates every objective in the solution's instance. */
	private MeasuredSolution measure(Solution s, MultiObjectiveProblem problem) {
		// Uses the same options, so integers are evaluated with the solving bitwidth.
		final Evaluator evaluator = new Evaluator(s.instance(), options);
		final SortedMap<Objective, Integer> values = new TreeMap<Objective, Integer>();
		for (Objective o : problem.objectives)
			values.put(o, evaluator.evaluate(o.expression));
		return new MeasuredSolution(s, values);
	}

	/** Strictly better than the point in some objective; false when there are no objectives. */
	private static Formula betterSomewhere(MeasuredSolution point) {
		Formula f = Formula.FALSE;
		for (Map.Entry<Objective, Integer> e : point.values.entrySet())
			f = f.or(e.getKey().betterThan(e.getValue()));
		return f;
	}

	/** No objective worse than at the point, and some objective better. */
	private static Formula dominating(MeasuredSolution point) {
		// With no objectives this stays FALSE, so the climb stops at once.
		Formula f = betterSomewhere(point);
		for (Map.Entry<Objective, Integer> e : point.values.entrySet())
			f = f.and(e.getKey().notWorseThan(e.getValue()));
		return f;
	}

	/** Every objective has exactly its value at the point. */
	private static Formula equalTo(MeasuredSolution point) {
		// With no objectives this is TRUE, so the magnifying glass lists every solution.
		Formula f = Formula.TRUE;
		for (Map.Entry<Objective, Integer> e : point.values.entrySet())
			f = f.and(e.getKey().expression.eq(IntConstant.constant(e.getValue())));
		return f;
	}
}
