/*
 * Builds a normalized copy of a DSpace. apply runs the inherited visitor traversal over the given
 * space, and each overridden visit records the element it reaches in a map keyed by name. Metrics
 * are the exception: their min and max are first run through the Normalization given at
 * construction. apply then builds a new DSpace from the collected ranges, decisions, metrics and
 * constraints. The maps belong to the instance and are never cleared, so a second apply call would
 * also carry everything collected by the first; a later element with the same name replaces an
 * earlier one.
 */
package edu.mit.csail.sdg.moolloy.solver.normalizer;

import checkers.igj.quals.Mutable;

import edu.mit.csail.sdg.moolloy.records.AbstractDSpaceVisitor;
import edu.mit.csail.sdg.moolloy.records.Constraint;
import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.moolloy.records.Range;

import gnu.trove.THashMap;

import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

@Mutable
public final class ApplyNormalization extends AbstractDSpaceVisitor {

	/**
	 * Turns each metric bound into an Integer; only the metric visit uses it.
	 */
	private final Normalization n;
	
	/**
	 * Holds the normalized copies, keyed by metric name, not the visited originals.
	 */
	private final Map<String,Metric> metrics = new THashMap<String,Metric>();
	private final Map<String,Option> options = new THashMap<String,Option>();
	private final Map<String,Range> ranges = new THashMap<String,Range>();
	private final Map<String,Constraint> constraints = new THashMap<String,Constraint>();
	private final Map<String,Decision> decisions = new THashMap<String,Decision>();
	
	public ApplyNormalization(Normalization n) {
		this.n = n;
	}
	
	/**
	 * Returns a new DSpace, with the given one's name, built from this visitor's maps: the metrics
	 * normalized, the rest as visited.
	 */
	public DSpace apply(DSpace dspace) {
		System.out.println("applying normalization to "+dspace.name);
		
		// This must run first, because the visit overrides below fill the maps that the returned
		// DSpace is built from.
		visit(dspace);
		
		// Metrics go into a TreeSet, so they come out ordered by Metric's own comparison, and two
		// that compare as equal collapse to one; the other collections are unordered HashSets.
		return new DSpace(dspace.name, new HashSet<Range>(ranges.values()),
				new HashSet<Decision>(decisions.values()), new TreeSet<Metric>(metrics.values()),
				new HashSet<Constraint>(constraints.values()));
	}
	
	@Override
	public void visit(Range raw) {
		ranges.put(raw.name, raw);
		super.visit(raw);
	}
	@Override
	public void visit(Option raw) {
		options.put(raw.name, raw);
		super.visit(raw);
	}
	
	@Override
	public void visit(Metric raw) {
		// Bounds are passed through n and stored back as whole-number Doubles; with
		// IntNormalization, a min of 2.9 becomes 2.0 and -2.9 becomes -2.0. An unspecified (null)
		// bound stays unspecified.
		Double min = raw.min == Metric.UNSPECIFIED_MIN ? Metric.UNSPECIFIED_MIN :
			new Double(n.normalize(raw.min).intValue());
		Double max = raw.max == Metric.UNSPECIFIED_MAX ? Metric.UNSPECIFIED_MAX :
			new Double(n.normalize(raw.max).intValue());
		Metric m = raw.vary("min",min).vary("max",max);
		metrics.put(m.name, m);
		// The superclass carries on its traversal with the original metric, not the normalized
		// copy.
		super.visit(raw);
	}
	
	@Override
	public void visit(Decision raw) {
		decisions.put(raw.name, raw);
		super.visit(raw);
	}
	
	@Override
	public void visit(Constraint raw) {
		constraints.put(raw.name, raw);
		super.visit(raw);
	}
	
	
}
