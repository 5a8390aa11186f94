package edu.mit.csail.sdg.moolloy.solver.kodkod;

import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.solver.MoolloyOptions;
import edu.mit.csail.sdg.moolloy.solver.Poison;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.GuidedImprovementAlgorithm;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.MeasuredSolution;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.MultiObjectiveProblem;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.Objective;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.SolutionNotifier;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;

import kodkod.ast.Formula;
import kodkod.ast.IntExpression;
import kodkod.engine.Solution;

/**
 * First stage of the solving pipeline: solves the visited design space with the guided improvement
 * algorithm, one objective per metric that has a preference, and puts each solution on the output
 * queue as it is found, then the pill, also when solving fails.
 */
public class APISolver extends Thread {

	private final KodkodVisitor2 kkv;
	private final BlockingQueue<Solution> out;
	private final MoolloyOptions options;

	public APISolver(KodkodVisitor2 kkv, BlockingQueue<Solution> out, MoolloyOptions options) {
		super("APISolver");
		this.kkv = kkv;
		this.out = out;
		this.options = options;
	}

	@Override
	public void run() {
		final SolutionNotifier notifier = new SolutionNotifier() {
			public void tell(MeasuredSolution solution) {
				// Only the kodkod solution is passed on. The Measurer computes the metric values
				// itself.
				out.add(solution.solution);
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void done() {
				((BlockingQueue) out).add(Poison.PILL);
			}
		};
		try {
			// A TreeSet, so the objectives are ordered by Objective's natural order.
			final SortedSet<Objective> objectives = new TreeSet<Objective>();
			for (Map.Entry<Metric, IntExpression> e : kkv.metricIntExpressions().entrySet()) {
				final Metric m = e.getKey();
				// A metric with neither MAX nor MIN gets no objective, yet the Measurer still
				// computes it.
				if (m.pref == Metric.Preference.MAX)
					objectives.add(Objective.newMaxObjective(m.name, e.getValue()));
				else if (m.pref == Metric.Preference.MIN)
					objectives.add(Objective.newMinObjective(m.name, e.getValue()));
			}
			final MultiObjectiveProblem problem = new MultiObjectiveProblem(kkv.bounds(), Formula.and(kkv.conjuncts()),
					objectives);
			final GuidedImprovementAlgorithm gia = new GuidedImprovementAlgorithm("APISolver");
			// Uses the visitor's bitwidth so that the metric expressions are evaluated within it.
			gia.options().setBitwidth(kkv.bitWidth());
			// When on, kodkod's default amount of symmetry breaking stays.
			if (!options.isUseSymmetryBreaking())
				gia.options().setSymmetryBreaking(0);
			gia.moosolve(problem, notifier, options.isAllSolutionsPerPoint());
		} catch (RuntimeException e) {
			System.err.println("Solving failed: " + e);
			e.printStackTrace();
			// Only on failure. On success moosolve itself calls done.
			notifier.done();
		}
	}
}
