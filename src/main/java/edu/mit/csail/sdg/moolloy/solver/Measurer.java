package edu.mit.csail.sdg.moolloy.solver;

import edu.mit.csail.sdg.moolloy.records.Assignment;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.MoolloySolution;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.moolloy.solver.kodkod.MoolloyBlockingSolutionIterator;
import edu.mit.csail.sdg.util.collections.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;

import kodkod.engine.Solution;

/**
 * Second stage of the solving pipeline: turns each kodkod solution into a MoolloySolution. A
 * metric's value composes, with the metric's operator, the values of the functions of the options
 * the decisions chose; decisions that chose nothing do not count. The functions are evaluated
 * here, so user-defined ones give their real value, which the kodkod encoding leaves out.
 */
public class Measurer extends Thread {

	private final List<Metric> metrics;
	private final Set<Decision> decisions;
	private final BlockingQueue<Solution> in;
	private final BlockingQueue<MoolloySolution> out;

	public Measurer(List<Metric> metrics, Set<Decision> decisions, BlockingQueue<Solution> in,
			BlockingQueue<MoolloySolution> out) {
		super("Measurer");
		this.metrics = metrics;
		this.decisions = decisions;
		this.in = in;
		this.out = out;
	}

	/**
	 * Measures until the pill comes, then puts the pill on the output queue, also when measuring
	 * fails, so the next stage ends.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run() {
		try {
			// Sorted by name, so the labels list the decisions in the same order every time.
			final Map<String, Decision> string2dvar = new TreeMap<String, Decision>();
			for (Decision d : decisions)
				string2dvar.put(d.name, d);
			// Only a RuntimeException is caught. The finally block sends the pill even after an
			// Error.
			final MoolloyBlockingSolutionIterator solutions = new MoolloyBlockingSolutionIterator(in);
			while (solutions.hasNext())
				out.add(measure(new Assignment(solutions.next().instance(), string2dvar)));
		} catch (RuntimeException e) {
			System.err.println("Measuring failed: " + e);
			e.printStackTrace();
		} finally {
			((BlockingQueue) out).add(Poison.PILL);
		}
	}

	/** Labels the assignment like "x=a y=b" and computes every metric. */
	private MoolloySolution measure(Assignment a) {
		final StringBuilder label = new StringBuilder();
		final Map<Metric, Double> values = new HashMap<Metric, Double>();
		// The label order follows the iteration order of a.string2dvar.
		for (Decision d : a.string2dvar.values()) {
			final Option chosen = a.get(d);
			if (chosen != null) {
				// For example, "x=a", then "x=a y=b". There is no leading space.
				label.append(label.length() == 0 ? "" : " ").append(d.name).append('=').append(chosen.name);
				// compose takes null as the identity element
				for (Metric m : metrics)
					values.put(m, m.op.compose(values.get(m), d.mfunctions.get(new Pair<Option, Metric>(chosen, m)).value(a)));
			}
		}
		// The label is empty when nothing was chosen.
		return new MoolloySolution(label.toString(), a, values);
	}
}
