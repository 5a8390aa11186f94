/*
 * Builds a Kodkod relational problem from design-space visitor callbacks and hands out its bounds
 * and formulas to the solver code. visit(Metric) seeds each metric's running total and
 * hypothetical optimum with the operator's identity. visit(Range) allocates option relations, the
 * `next` successor chain and option-count conjuncts. visit(Decision) adds the decision's allowed
 * choices and per-metric value lookups, and folds them into the metric totals. Metrics must
 * therefore be visited before the decisions that should count toward them, and a range before its
 * decisions. bounds() turns the collected pretuples into a universe and bounds; conjuncts() and
 * conjuncts(thresholds) turn the accumulated data into formulas.
 */
package edu.mit.csail.sdg.moolloy.solver.kodkod;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.moolloy.records.AbstractDSpaceVisitor;
import edu.mit.csail.sdg.moolloy.records.ConstantFunction;
import edu.mit.csail.sdg.moolloy.records.Constraint;
import edu.mit.csail.sdg.moolloy.records.DSpaceInformation;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Function;
import edu.mit.csail.sdg.moolloy.records.Indexed;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.moolloy.records.Range;
import edu.mit.csail.sdg.util.collections.HashMultiMap;
import edu.mit.csail.sdg.util.collections.Iterators;
import edu.mit.csail.sdg.util.collections.MultiMap;
import edu.mit.csail.sdg.util.collections.Pair;

import gnu.trove.THashMap;
import gnu.trove.THashSet;
import gnu.trove.TIntObjectHashMap;
import gnu.trove.TObjectProcedure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import kodkod.ast.Expression;
import kodkod.ast.Formula;
import kodkod.ast.IntConstant;
import kodkod.ast.IntExpression;
import kodkod.ast.Relation;
import kodkod.instance.Bounds;
import kodkod.instance.Tuple;
import kodkod.instance.TupleFactory;
import kodkod.instance.Universe;

/**
 * Accumulate kodkod stuff from the DSpace visitor calls, and ask disjuncts.
 */
public class KodkodVisitor2 extends AbstractDSpaceVisitor {

  // relations:
  private final Relation                            next;

  /**
   * Holds every distinct Integer atom used as a metric value; allocateInteger fills it.
   */
  private final Relation 							integers;
  /**
   * Interns boxed values so each number maps to a single atom object; bounds() also binds each of
   * them as a Kodkod integer.
   */
  private final TIntObjectHashMap<Integer>          canonicalIntegerObjects = new TIntObjectHashMap<Integer>();

  // bookkeeping for creating the universe & bounds:
  private final Map<String, Relation>               relations = new THashMap<String, Relation>();
  /**
   * Candidate tuples per relation, kept untranslated because a TupleFactory exists only once
   * bounds() knows every atom.
   */
  private final MultiMap<Relation, PreTuple>        pretuples = new HashMultiMap<Relation, PreTuple>();
  /**
   * Relations whose lower bound equals their upper bound, filled from RelKind.boundExactly.
   */
  private final Set<Relation>                       bindExactly = new THashSet<Relation>();

  // kodkod high-level constraint data structures:
  private final MultiMap<Range, Decision>           decisions = new HashMultiMap<Range, Decision>();
  /**
   * Static formulas produced during visits; constraint and metric-bound formulas are added later
   * by conjuncts().
   */
  private final List<Formula>                       conjuncts = new ArrayList<Formula>();
  /**
   * Sorted, so metric iteration here and in computations and optimas follows Metric's natural
   * ordering.
   */
  private final SortedSet<Metric>                   metrics   = new TreeSet<Metric>();
  /**
   * Starts as the identity constant in visit(Metric) and gains one term per decision visited
   * afterwards.
   */
  private final SortedMap<Metric, IntExpression>    computations = new TreeMap<Metric, IntExpression>(); // (:sum (:times f_i(d_i) wgt_i))
  /**
   * Best value each metric could reach if every decision took its individually best option,
   * ignoring constraints.
   */
  private final SortedMap<Metric, Integer>          optimas = new TreeMap<Metric, Integer>(); // computed during calls to visit methods
  /**
   * Turned into formulas only in conjuncts(), each time it is called.
   */
  private final Set<Constraint>                     constraints = new THashSet<Constraint>();
  
  private final DSpaceInformation                    dsi;


  /**
   * Both relations get an empty given name, so their names are just the kind prefixes, e.g.
   * "next_".
   */
  public KodkodVisitor2(DSpaceInformation dsi) {
    next     = allocateRelation(RelKind.next, "");
    integers = allocateRelation(RelKind.integers, "");
    this.dsi = dsi;
  }

  @ConcreteEquality
  private abstract class PreTuple extends StandardObjectImpl {
    abstract Tuple     tuple(TupleFactory tf);
    abstract Iterator<Object>    atoms();
  }
  
  private final class UnaryPreTuple extends PreTuple {
    final Object obj;
    UnaryPreTuple(Object obj) {
      this.obj = obj;
    }
    @Override Tuple tuple(TupleFactory tf) {
      return tf.tuple(obj);
    }
    @Override Iterator<Object> atoms() {
      return Iterators.singleton(obj);
    }
  }
  
  private final class BinaryPreTuple extends PreTuple {
    final Object obj1;
    final Object obj2;
    BinaryPreTuple(Object obj1, Object obj2) {
      this.obj1 = obj1;
      this.obj2 = obj2;      
    }
    @Override Tuple tuple(TupleFactory tf) {
      return tf.tuple(obj1, obj2);
    }
    @Override Iterator<Object> atoms() {
      return Iterators.doubleton(obj1, obj2);
    }
  }
  

  /**
   * Used for every kind except Option, whose name must include the range; e.g. Decision with "d1"
   * becomes "Decision_d1".
   */
  private Relation allocateRelation(RelKind kind, String givenName) {
    final String name = kind.prefix()+givenName;
    assert (!relations.containsKey(name)) : "Relation already exists: "+name;

    assert kind!=RelKind.Option;

    final Relation relation = Relation.nary(name, kind.arity);
    relations.put(name, relation);

    if (kind.boundExactly)
      bindExactly.add(relation);

    return relation;
  }

  /**
   * Naming as "Option_<range>_<option>" keeps equally named options of different ranges in
   * separate relations.
   */
  private Relation allocateRelation(RelKind kind, Range range, String givenName) {
    assert kind==RelKind.Option;

    final String name = kind.prefix()+range.name +'_'+givenName;
    assert (!relations.containsKey(name)) : "Relation already exists: "+name;

    final Relation relation = Relation.nary(name, kind.arity);
    relations.put(name, relation);

    if (kind.boundExactly)
      bindExactly.add(relation);

    return relation;
  }

  /**
   * Only the first request for a value adds it to the integers relation, so each number appears
   * once in the universe.
   */
  private Integer allocateInteger(int i) {
    Integer canonical = canonicalIntegerObjects.get(i);
    if (canonical==null) {
      final Integer I = i; // Java boxes for us
      canonicalIntegerObjects.put(i, I);
      addUnaryPreTuple(integers, I);

      canonical = I;
    }
    return canonical;
  }

  private void addUnaryPreTuple(Relation relation, Object obj) {
    pretuples.put(relation, new UnaryPreTuple(obj));
  }
  
  private void addBinaryPreTuple(Relation relation, Object obj1, Object obj2) {
    pretuples.put(relation, new BinaryPreTuple(obj1, obj2));
  }
  
  
  // ===========================================================================================
  // Visitors
  // ===========================================================================================

  @Override public void visit(Range r) {
    // RangeSoln is the one kind bounded only from above: the solver picks which decision-to-option
    // pairs hold.
    final Relation rangeOptions = allocateRelation(RelKind.RangeOptions, r.getName()); // union of options
    final Relation rangeSoln    = allocateRelation(RelKind.RangeSoln,    r.getName()); // which options are in the solution

    Option prev = null;
    for (Indexed<Option> ov1 : r.values) {
      final Option opt = ov1.object;
      // A singleton relation per option lets formulas name the option directly.
      final Relation rangeOption = allocateRelation(RelKind.Option, r, opt.getName());

      addUnaryPreTuple(rangeOption, opt);
      addUnaryPreTuple(rangeOptions, opt);

      if (opt.hasMaxBound() || opt.hasMinBound()) {
        if (opt.hasMinBound()) {
          final int min = opt.minDVars;
          // rangeSoln.join(rangeOption) is the set of decisions choosing this option; min 1
          // becomes some, e.g. min 3 becomes count >= 3.
          if (min <= 0)
            System.err.println("Option has a meaningless minimum bound, ignored: "+opt);
          else if (min == 1) {
            conjuncts.add(rangeSoln.join(rangeOption).some());
          } else {
            conjuncts.add(rangeSoln.join(rangeOption).count().gte(IntConstant.constant(min)));
          }
        }

        if (opt.hasMaxBound()) {
          final int max = opt.maxDVars;
          if (max <= 0)
            System.err.println("Option has a meaningless maximum bound, ignored: "+opt);
          else if (max == 1) {
            // Max 1 becomes lone, e.g. max 4 becomes count <= 4.
            conjuncts.add(rangeSoln.join(rangeOption).lone());
          } else {
            conjuncts.add(rangeSoln.join(rangeOption).count().lte(IntConstant.constant(max)));
          }
        }
      }

      // Chains options in their listed order, e.g. values a, b, c give a->b and b->c; block
      // constraints walk this chain.
      if (prev!=null) {
        addBinaryPreTuple(next, prev, opt);
      }
      prev = opt;
    }
  }


  @Override public void visit(Decision d) {
    final Range r = d.domain;
    decisions.put(r, d);

    final Relation decision = allocateRelation(RelKind.Decision, d.getName());
    addUnaryPreTuple(decision, d);

    // Looks up by name the RangeSoln relation allocated by visit(Range), so that range must
    // already have been visited.
    final Relation rangeSoln = relations.get(RelKind.RangeSoln.prefix()+r.name);
    for (Indexed<Option> ov : r.values) {
      final Option opt = ov.object;
      // Forbidden options never enter the upper bound, so the solver can never assign them to this
      // decision.
      if (!d.forbiddenValues.contains(opt)) {
        addBinaryPreTuple(rangeSoln, d, opt);
      }
    }

    // An abstaining decision may choose no option (lone); otherwise it must choose exactly one.
    if (d.mayAbstain) {
      conjuncts.add(decision.join(rangeSoln).lone());
    } else {
      conjuncts.add(decision.join(rangeSoln).one());
    }

    // ds is the chosen option: at most one decision may take it, and no decision may take any of
    // the next blockSize-1 successors, e.g. blockSize 3 choosing a in a,b,c,d leaves b and c
    // untaken.
    if (d.blockSize > 0) {
      Expression ds = decision.join(rangeSoln);
      conjuncts.add(rangeSoln.join(ds).lone());
      for (int i=1; i < d.blockSize; i++) { // # constraints: d.blockSize-1
        ds = ds.join(next);
        final Formula block = rangeSoln.join(ds).no();
        conjuncts.add(block);
      }
    }

    // Only metrics visited so far get a lookup relation and a term from this decision.
    for (Metric metric : metrics) {
      // Each candidate replaces the running best when prefer(current, candidate) is positive.
      Integer localOptima = metric.op.identityElement;
      final Relation metricAtxDecision = allocateRelation(RelKind.DecisionMetricLookup, d.getName()+"_"+metric.getName());

      for (Indexed<Option> ov : r.values) {
        final Option opt = ov.object;
        
        if (!d.forbiddenValues.contains(opt)) {          
	      final Function fun = d.mfunctions.get(new Pair<Option, Metric>(opt, metric));
	      
	      if (fun instanceof ConstantFunction) {
	    	final ConstantFunction cfun = (ConstantFunction) fun;
	        // Math.round rounds half up, e.g. 2.5 becomes 3 and -2.5 becomes -2; the result is
	        // interned as an atom.
	        final Integer i = allocateInteger(double2Integer(cfun.value(), metric.pref));
	
	        if (metric.pref.prefer(localOptima.doubleValue(), i.doubleValue())>0)
	          localOptima = i;
	
	        // Lookup tuple from the option to its integer atom, joined later with the decision's
	        // choice.
	        addBinaryPreTuple(metricAtxDecision, opt, i);
	      }
	      else {
	    	  assert false: "User-defined metric functions not supported yet: "+fun.getClass()+" "+fun;
	    	  
	    	  Constraint placeholder = new Constraint() {
	    		  @Override
	    		  public Formula getKodkodFormula(KodkodVisitor2 kkv) {
	    			  return super.getKodkodFormula(kkv);
	    		  }
	    	  };
	    	  
	    	  constraints.add(placeholder); 
	      }        
      }
      }
      
      // With PLUS the decision's looked-up value is added to the running total, with TIMES
      // multiplied; an abstaining decision contributes the operator's identity element.
      if (!metric.op.equals(Metric.Operator.UNSET)) {
    	  IntExpression computation = computations.get(metric);
          // Joins decision to chosen option to integer atom; sum() reads that atom's numeric value
          // via the integer bounds set in bounds().
          IntExpression decisionSum = decision.join(rangeSoln).join(metricAtxDecision).sum(); // (:sum (:times choiceInTube_i wgt_i))
                    
          if (metric.op.equals (Metric.Operator.PLUS))
        	  computation = computation.plus(decisionSum);
          else if (metric.op.equals (Metric.Operator.TIMES))
        	  computation = computation.multiply(decision.join(rangeSoln).some().thenElse(decisionSum, IntConstant.constant(metric.op.identityElement)));
          else
        	  assert false : "Metric has unknown operator: "+metric;
          
          // The grown expression replaces the previous total, so each later decision extends it
          // further.
          computations.put(metric, computation);
      }
        

      final Integer oldGlobalOptima = optimas.get(metric);
      // Folds this decision's best local value into the global optimum with the operator's
      // compose, rounded to an int.
      final Integer newGlobalOptima = double2Integer(metric.op.compose(oldGlobalOptima.doubleValue(), localOptima.doubleValue()), metric.pref);
      optimas.put(metric, newGlobalOptima);
    }
  }

  private Integer double2Integer(Double dbl, Metric.Preference pref) {
	  // for the time being, to use integers
	  return new Integer ((int) Math.round(dbl));
  }

  /**
   * Seeding here is needed because visit(Decision) reads both maps for every known metric.
   */
  @Override public void visit(Metric m) {
    metrics.add(m);
    final Integer identity = m.op.identityElement;
    optimas.put(m, identity);
    computations.put(m, IntConstant.constant(identity));
  }
  
  @Override public void visit(Constraint c) {
	  constraints.add(c);
  }

  // ===========================================================================================
  // statements: generate conjuncts (known statically)
  // ===========================================================================================


  /**
   * Return the bounds of all allocated relations over the universe of collected atoms.
   */
  Bounds bounds() {
    // The universe is exactly the atoms appearing in some pretuple; the capacity is only a sizing
    // hint.
    final Set<Object> atoms = new THashSet<Object>(pretuples.size()*2);
    for (PreTuple pt : pretuples.values()) {
      for (Iterator<Object> iter = pt.atoms(); iter.hasNext(); ) {
        final Object atom = iter.next();
        atoms.add(atom);
      }
    }

    final Universe universe = new Universe(atoms);
    final Bounds bounds = new Bounds(universe);
    final TupleFactory factory = universe.factory();

    // A relation with no pretuples, e.g. RangeSoln of a range without decisions, is bound exactly
    // to the empty set.
    for (Relation relation : relations.values()) {
      if (pretuples.containsKey(relation)) {
        final Set<PreTuple> pt = pretuples.get(relation);
        final Set<Tuple>    tuples = new THashSet<Tuple>(pt.size());

        for (PreTuple pretuple : pt)
          tuples.add(pretuple.tuple(factory));

        // Exact kinds are fixed; others get only an upper bound, leaving the solver free below it.
        if (bindExactly.contains(relation)) {
          bounds.boundExactly(relation, factory.setOf(tuples));
        } else {
          bounds.bound(relation, factory.setOf(tuples));
        }

      } else {
        bounds.boundExactly(relation, factory.noneOf(relation.arity()));
      }
    }
    
    // Binding integer atoms to their values is what makes sum() over lookup relations yield
    // numbers.
    canonicalIntegerObjects.forEachValue(new TObjectProcedure<Integer>() {
      @Override public boolean execute(Integer i) {
        bounds.boundExactly(i.intValue(), factory.setOf(i));
        return true; // continue iterating
      }
    });

    return bounds;
  }

  /**
   * Return the list of conjuncts that should always hold.
   */
  List<Formula> conjuncts() {
    // A fresh copy, so repeated calls re-add constraint formulas without changing the stored
    // conjuncts.
    final List<Formula> c = new ArrayList<Formula>(conjuncts);
    for (Constraint constraint : constraints) {
	    c.add(constraint.getKodkodFormula(this));
    }
    for (Metric m : metrics) {
      // Lower and upper bounds apply to each metric's summed or multiplied total.
      if (m.isMinSpecified()) {
        c.add(computations.get(m).gte(IntConstant.constant(m.minAsInteger())));
      }
      if (m.isMaxSpecified()) {
    	c.add(computations.get(m).lte(IntConstant.constant(m.maxAsInteger())));  
      }
    }

    return Collections.unmodifiableList(c);
  }

  /**
   * Return a map from metrics to their corresponding IntExpressions.
   */
  SortedMap<Metric, IntExpression> metricIntExpressions() {
    return Collections.unmodifiableSortedMap(computations);
  }

  /**
   * Return the list of conjuncts that should always hold, where some change
   * to its elements as specified by the thresholds parameter.
   * 
   * @param thresholds         A map of metric thresholds
   * @return                   The list of conjucts where these thresholds have been incorporated.
   */
  List<Formula> conjuncts(Map<Metric, Integer> thresholds) {
    // This returns a fresh modifiable list, unlike the no-argument version, with the same
    // conjuncts, constraints and metric bounds.
    final List<Formula> c = new ArrayList<Formula>(conjuncts());
    // Starts from FALSE, so an empty thresholds map adds an unsatisfiable formula.
    Formula thresholdFormula = Formula.FALSE;
    
    // one disjunct per metric: that metric strictly improves, the others do not get worse
    for (int i=0; i<thresholds.size(); ++i) {
      int j=0;
      Formula partialFormula = Formula.TRUE;
    
      // Relies on the map yielding entries in the same order on each pass so j lines up with i.
      for (Map.Entry<Metric, Integer> e : thresholds.entrySet()) {
        final Metric m = e.getKey();
        final IntConstant threshold = IntConstant.constant(e.getValue());
        // Each threshold metric must have been visited, or its computation is missing.
        final IntExpression computation = computations.get(m);

        if (i == j) {
          if (m.pref.equals(Metric.Preference.MAX))
            partialFormula = partialFormula.and(computation.gt(threshold));
          else if (m.pref.equals(Metric.Preference.MIN))
            partialFormula = partialFormula.and(computation.lt(threshold));
          else
            assert false : "Metric has no known preference: "+m;
        } else {
          if (m.pref.equals(Metric.Preference.MAX))
            partialFormula = partialFormula.and(computation.gte(threshold));
          else if (m.pref.equals(Metric.Preference.MIN))
            partialFormula = partialFormula.and(computation.lte(threshold));
          else
            assert false : "Metric has no known preference: "+m;
        }
        j++;
      }
      
      // Any one disjunct suffices, so a solution need only improve one metric without worsening
      // the rest.
      thresholdFormula = thresholdFormula.or(partialFormula);
    }
        
    c.add(thresholdFormula);

    return c;
  }

  public Relation getNextRelation() {
    return next;
  }

  public Set<Metric> getMetrics() {
    return Collections.unmodifiableSet(metrics);
  }

  public Relation getRelation (String name) {
    return relations.get(name);
  }
  
  public DSpaceInformation getDSpaceInformation() { 
	  return dsi;
  }
  
  // ===========================================================================================
  // Debugging Stuff
  // ===========================================================================================

  public void printOptimas() {
    System.out.println("Best hypothetical values (if no constraints get in the way):");
    for (Map.Entry<Metric, Integer> e : optimas.entrySet()) {
      final Metric metric = e.getKey();
      final Integer optima = e.getValue();

      System.out.println("  "+metric+" "+optima);
    }
  }

  public int bitWidth() {
    int max = 0;
    
    for (Map.Entry<Metric, Integer> e : optimas.entrySet()) {
      final Integer optima = e.getValue();
      if (optima > max) max = optima;      
    }
    
    // this logarithm method is not really correct, specially if
    // two or more numbers are required for the representation of
    // these metrics
    final double dbw = Math.log(max)/Math.log(2);
    // Gives the bits for the largest optimum plus one, e.g. max 100 gives log2 about 6.64, ceiling
    // 7, width 8.
    final int width = 1 + ((int) Math.ceil (dbw));

    System.out.println ("Auto-calibrated Bitwidth (not yet working): " + width);
    // return the temporary bitwidth of kodkod
    return 32;
  }
  
}
