/*
 * Runs the solving pipeline end to end on small design spaces. KodkodVisitor2 turns the DSpace
 * into a kodkod problem. APISolver puts kodkod solutions on one queue, and Measurer turns them
 * into MoolloySolutions on a second queue. PassThroughFilter hands each set it receives to a
 * SolutionModel. The stages run as separate threads joined by blocking queues. Each test reads the
 * table rows back, sorted, and checks the Pareto front, all solutions per point, a decision that
 * abstains, and that a failing measurement or solve is reported on System.err while the pipeline
 * still ends.
 */
package edu.mit.csail.sdg.moolloy.solver;

import edu.mit.csail.sdg.moolloy.gui.SolutionModel;
import edu.mit.csail.sdg.moolloy.records.ConstantFunction;
import edu.mit.csail.sdg.moolloy.records.Constraint;
import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.DSpaceInformation;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Function;
import edu.mit.csail.sdg.moolloy.records.Indexed;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.MoolloySolution;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.moolloy.records.Range;
import edu.mit.csail.sdg.moolloy.solver.kodkod.APISolver;
import edu.mit.csail.sdg.moolloy.solver.kodkod.KodkodVisitor2;
import edu.mit.csail.sdg.util.collections.Pair;
import edu.mit.csail.sdg.util.collections.id2.ImmutableArraySortedSet;

import fn.Function_One;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import junit.framework.TestCase;
import kodkod.ast.Formula;
import kodkod.ast.Relation;
import kodkod.engine.Solution;

/** Solve as MoolloyFrame joins it: KodkodVisitor2, APISolver, Measurer, PassThroughFilter, SolutionModel. */
public class SolvePipelineTest extends TestCase {

	/**
	 * COST adds the chosen options' values and GAIN multiplies them; UNSET has no operator.
	 */
	static final Metric COST = new Metric("cost", Metric.Operator.PLUS, Metric.Preference.MIN, null, null);
	static final Metric GAIN = new Metric("gain", Metric.Operator.TIMES, Metric.Preference.MAX, null, null);
	/** not in the design space: kodkod never sees it */
	static final Metric UNSET = new Metric("unset", Metric.Operator.UNSET, Metric.Preference.NONE, null, null);

	/**
	 * Option i gets index i both in its Indexed wrapper and in the Option itself; the range is
	 * always named D.
	 */
	static Range range(String... values) {
		List<Indexed<Option>> list = new ArrayList<Indexed<Option>>();
		for (int i = 0; i < values.length; i++)
			list.add(new Indexed<Option>(i, new Option(values[i], i)));
		return new Range("D", new ImmutableArraySortedSet<Indexed<Option>>(list));
	}

	/** fs: per option in order, one Function or number per metric. */
	static Decision decision(String name, Range r, List<Metric> metrics, Object... fs) {
		// The values in fs are taken option by option, metric by metric: for x in solveXY, a gets
		// (1, 2, 0), b gets (2, 3, 0) and c gets (3, 1, 0).
		Map<Pair<Option, Metric>, Function> m = new HashMap<Pair<Option, Metric>, Function>();
		int k = 0;
		for (Indexed<Option> o : r.values)
			for (Metric metric : metrics) {
				Object f = fs[k++];
				m.put(new Pair<Option, Metric>(o.object, metric),
						f instanceof Function ? (Function) f : new ConstantFunction(((Number) f).doubleValue()));
			}
		// This helper passes false where testAbstainingDecision passes true, and it forbids no
		// options.
		return new Decision(name, r, 0, false, m, new HashSet<Option>());
	}

	/** Runs Solve; measured: the metrics the Measurer gets. Returns the table rows, sorted. */
	static List<String> solve(DSpace ds, List<Metric> measured, MoolloyOptions options, Constraint... cs)
			throws Exception {
		// The extra constraints are added before the visitor runs, so they are part of the kodkod
		// problem.
		ds.constraints.addAll(Arrays.asList(cs));
		BlockingQueue<Solution> possible = new LinkedBlockingQueue<Solution>();
		BlockingQueue<MoolloySolution> q = new LinkedBlockingQueue<MoolloySolution>();
		KodkodVisitor2 kkv = new KodkodVisitor2(new DSpaceInformation(ds));
		// The space is visited before APISolver is started with kkv.
		ds.accept(kkv);
		new APISolver(kkv, possible, options).start();
		new Measurer(measured, ds.dvars, possible, q).start();
		final SolutionModel model = new SolutionModel(measured);
		PassThroughFilter filter = new PassThroughFilter(q, new PassThroughFilter.PFObserver() {
			public void update(Set<MoolloySolution> s) {
				model.setSolutions(new ArrayList<MoolloySolution>(s));
			}
		});
		filter.start();
		// Only the last stage is joined, for at most 60 s; the assertion then fails if it is still
		// running.
		filter.join(60000);
		assertFalse("pipeline hangs", filter.isAlive());
		List<String> rows = new ArrayList<String>();
		// Column 0 and then every other column, joined with spaces, for example "x=a y=b 4.0 8.0".
		for (int r = 0; r < model.getRowCount(); r++) {
			String row = "" + model.getValueAt(r, 0);
			for (int c = 1; c < model.getColumnCount(); c++)
				row += " " + model.getValueAt(r, c);
			rows.add(row);
		}
		// Sorting makes the comparison independent of the order in which solutions arrive.
		Collections.sort(rows);
		return rows;
	}

	/** Two decisions over {a, b, c}; cost adds up, gain multiplies; measures the given metrics. */
	static List<String> solveXY(List<Metric> measured, MoolloyOptions o, Constraint... cs) throws Exception {
		Range d = range("a", "b", "c");
		List<Metric> metrics = Arrays.asList(COST, GAIN, UNSET);
		Set<Decision> dvars = new HashSet<Decision>(Arrays.asList(
				decision("x", d, metrics, 1, 2, 0, 2, 3, 0, 3, 1, 0),
				decision("y", d, metrics, 1, 1, 0, 3, 4, 0, 2, 2, 0)));
		// The space's metric set holds only COST and GAIN; UNSET is only in the decisions'
		// functions.
		DSpace ds = new DSpace("P", Collections.singleton(d), dvars, new TreeSet<Metric>(Arrays.asList(COST, GAIN)),
				new HashSet<Constraint>());
		return solve(ds, measured, o, cs);
	}

	/**
	 * With cost minimized and gain maximized, ba (3,3) loses to ac (3,4) and bc (4,6) loses to ab
	 * (4,8). ca, cb and cc lose to ab or bb. That leaves four points.
	 */
	public void testParetoFront() throws Exception {
		// (cost, gain): aa (2,2) ab (4,8) ac (3,4) ba (3,3) bb (5,12) bc (4,6) ca (4,1) cb (6,4) cc (5,2)
		assertEquals(Arrays.asList("x=a y=a 2.0 2.0", "x=a y=b 4.0 8.0", "x=a y=c 3.0 4.0", "x=b y=b 5.0 12.0"),
				solveXY(Arrays.asList(COST, GAIN), new MoolloyOptions()));
	}

	public void testUserFunctionAndAllSolutionsPerPoint() throws Exception {
		// kodkod counts Function_One as 0, like r, so both are the best point; the Measurer gives 3.5
		Metric m = new Metric("m", Metric.Operator.PLUS, Metric.Preference.MIN, null, null);
		Range e = range("p", "q", "r");
		Decision z = decision("z", e, Arrays.asList(m), 3, new Function_One(), 0);
		DSpace ds = new DSpace("P", Collections.singleton(e), Collections.singleton(z),
				new TreeSet<Metric>(Collections.singleton(m)), new HashSet<Constraint>());
		MoolloyOptions o = new MoolloyOptions();
		// With this option both z=q and z=r are reported even though kodkod puts them at one
		// point; z=p at 3 is worse and is dropped.
		o.setAllSolutionsPerPoint(true);
		o.setUseSymmetryBreaking(true);
		assertEquals(Arrays.asList("z=q 3.5", "z=r 0.0"), solve(ds, Arrays.asList(m), o));
	}

	/** x may choose nothing, and then leaves the product of gains as it is. */
	public void testAbstainingDecision() throws Exception {
		Range d = range("a");
		List<Metric> metrics = Arrays.asList(COST, GAIN);
		// Reuses the functions of an ordinary one-option decision but passes true, so x may choose
		// nothing.
		Decision x = new Decision("x", d, 0, true, decision("x", d, metrics, 1, 1).mfunctions, new HashSet<Option>());
		Set<Decision> dvars = new HashSet<Decision>(Arrays.asList(x, decision("y", d, metrics, 1, 2)));
		DSpace ds = new DSpace("P", Collections.singleton(d), dvars, new TreeSet<Metric>(metrics), new HashSet<Constraint>());
		// (cost, gain): x=a y=a (2, 2); y=a alone (1, 2), which dominates it
		assertEquals(Arrays.asList("y=a 1.0 2.0"), solve(ds, metrics, new MoolloyOptions()));
	}

	/**
	 * Two runs: in the first, the Measurer throws on UNSET; in the second, kodkod rejects a
	 * relation that has no bounds. Each prints a message and yields no rows, yet the filter thread
	 * still ends.
	 */
	public void testFailuresEndThePipeline() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// System.err is captured to check the messages and is restored in finally so that later
		// tests print normally.
		System.setErr(new PrintStream(err, true));
		try {
			// UNSET cannot compose the two decisions' values
			assertEquals(0, solveXY(Arrays.asList(COST, UNSET), new MoolloyOptions()).size());
			assertTrue(err.toString(), err.toString().contains("Measuring failed: java.lang.UnsupportedOperationException"));
			// a relation without bounds
			Constraint stray = new Constraint() {
				public Formula getKodkodFormula(KodkodVisitor2 kkv) {
					return Relation.unary("stray").some();
				}
			};
			assertEquals(0, solveXY(Arrays.asList(COST, GAIN), new MoolloyOptions(), stray).size());
			assertTrue(err.toString(), err.toString().contains("Solving failed: kodkod.engine.fol2sat.UnboundLeafException"));
		} finally {
			System.setErr(old);
		}
	}
}
