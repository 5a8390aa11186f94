/*
 * Checks the text constraint language end to end. Each case builds a two-decision design space and
 * turns the constraint into Kodkod conjuncts through KodkodVisitor2. It then enumerates every
 * solution and compares the resulting set of index pairs with the set that where computes from a
 * plain Java predicate over the same 3 by 3 grid.
 */
package edu.mit.csail.sdg.moolloy.solver.kodkod;

import edu.mit.csail.sdg.moolloy.cparser.ConstraintBuilder;
import edu.mit.csail.sdg.moolloy.gui.ConstraintModel;
import edu.mit.csail.sdg.moolloy.records.Assignment;
import edu.mit.csail.sdg.moolloy.records.ConstantFunction;
import edu.mit.csail.sdg.moolloy.records.Constraint;
import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.DSpaceInformation;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Function;
import edu.mit.csail.sdg.moolloy.records.Indexed;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.moolloy.records.Range;
import edu.mit.csail.sdg.util.collections.Pair;
import edu.mit.csail.sdg.util.collections.id2.ImmutableArraySortedSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiPredicate;

import junit.framework.TestCase;
import kodkod.ast.Formula;
import kodkod.engine.Solution;
import kodkod.engine.Solver;
import kodkod.engine.satlab.SATFactory;
import ralberix.Budget;

/**
 * The constraint language from the text to the solutions: decisions x and y over the domain Color
 * (red, green, blue, each value i costing i + 1), with the constraints under test, solved for all
 * solutions. A solution is written as the indices of x's and y's values: "02" is x=red, y=blue.
 */
public class ConstraintLanguageTest extends TestCase {

  /**
   * The array order fixes each value's index and therefore its cost, which the predicates in every
   * case rely on.
   */
  private static final String[] COLORS = { "red", "green", "blue" };
  /**
   * Costs are summed and minimized; the last argument is null here, unlike the threshold case,
   * which passes 4.0 there.
   */
  private static final Metric COST = new Metric("Cost", Metric.Operator.PLUS, Metric.Preference.MIN, null, null);

  /** A design space of one domain, joined with a KodkodVisitor2 the way Solve joins them. */
  private static KodkodVisitor2 visitor(Metric cost, String domain, String[] values, String[] dvarNames, Constraint... constraints) {
    // Option i gets index i and a constant cost of i + 1, so red costs 1, green 2 and blue 3.
    final List<Indexed<Option>> options = new ArrayList<Indexed<Option>>();
    final Map<Pair<Option, Metric>, Function> costs = new HashMap<Pair<Option, Metric>, Function>();
    for (int i = 0; i < values.length; i++) {
      final Option o = new Option(values[i], i);
      options.add(new Indexed<Option>(i, o));
      costs.put(new Pair<Option, Metric>(o, cost), new ConstantFunction(i + 1.0));
    }
    final Range range = new Range(domain, new ImmutableArraySortedSet<Indexed<Option>>(options));
    // Insertion order keeps the decisions in the order their names are given.
    final Set<Decision> dvars = new LinkedHashSet<Decision>();
    for (String name : dvarNames)
      dvars.add(new Decision(name, range, 0, false, costs, new HashSet<Option>()));
    final DSpace dspace = new DSpace("P", Collections.singleton(range), dvars,
        new TreeSet<Metric>(Collections.singleton(cost)), new HashSet<Constraint>(Arrays.asList(constraints)));
    // accept runs the visitor over the whole space, and only then are its bounds and conjuncts
    // read by the callers.
    final KodkodVisitor2 kkv = new KodkodVisitor2(new DSpaceInformation(dspace));
    dspace.accept(kkv);
    return kkv;
  }

  private static Set<String> solve(Constraint c) {
    final KodkodVisitor2 kkv = visitor(COST, "Color", COLORS, new String[] { "x", "y" }, c);
    return solve(kkv, kkv.conjuncts());
  }

  private static Set<String> solve(KodkodVisitor2 kkv, List<Formula> conjuncts) {
    final Solver solver = new Solver();
    solver.options().setSolver(SATFactory.DEFAULT);
    // The bit width comes from the visitor, so integer sums such as $6 or $7 fit without wrapping.
    solver.options().setBitwidth(kkv.bitWidth());
    // Symmetry breaking is off because x and y range over the same values; pruning could drop
    // pairs that the hand-built sets contain.
    solver.options().setSymmetryBreaking(0);
    // A sorted set collapses duplicates, so equals compares it directly with the TreeSet built by
    // where.
    final Set<String> found = new TreeSet<String>();
    // Only satisfiable solutions are recorded.
    for (Iterator<Solution> i = solver.solveAll(Formula.and(conjuncts), kkv.bounds()); i.hasNext();) {
      final Solution s = i.next();
      if (s.sat()) {
        final Assignment a = new Assignment(s.instance());
        // The leading empty string makes the indices concatenate rather than add, so x=red, y=blue
        // gives "02" and not 2.
        found.add("" + a.get("x").index + a.get("y").index);
      }
    }
    return found;
  }

  private static Set<String> solve(String text) {
    return solve(new Constraint("c", null, text, 0, true));
  }

  /** The solutions worked out by hand: every pair of value indices that p accepts. */
  private static Set<String> where(BiPredicate<Integer, Integer> p) {
    final Set<String> s = new TreeSet<String>();
    for (int x = 0; x < 3; x++)
      for (int y = 0; y < 3; y++)
        if (p.test(x, y))
          s.add("" + x + y);
    return s;
  }

  public void testVariableAgainstValue() {
    assertEquals(where((x, y) -> x == 1), solve("x = green"));
    assertEquals(where((x, y) -> x < 1), solve("x < green"));
    assertEquals(where((x, y) -> x > 1), solve("green < x"));
    assertEquals(where((x, y) -> x > 1), solve("x > green"));
    assertEquals(where((x, y) -> x <= 1), solve("x<=green"));
    assertEquals(where((x, y) -> y >= 1), solve("y >= green"));
  }

  public void testTwoVariablesOfOneDomain() {
    assertEquals(where((x, y) -> x == y), solve("x = y"));
    assertEquals(where((x, y) -> x < y), solve("x < y"));
    assertEquals(where((x, y) -> x > y), solve("x > y"));
    assertEquals(where((x, y) -> x <= y), solve("x <= y"));
    assertEquals(where((x, y) -> x >= y), solve("x >= y"));
  }

  public void testConnectivesAndPrecedence() {
    // Negation binds to the comparison x = red, so the text reads as (x != red) | (y = red).
    assertEquals(where((x, y) -> x != 0 || y == 0), solve("!x = red | y = red"));
    assertEquals(where((x, y) -> x == 0 && y == 0), solve("x = red & y = red"));
    assertEquals(where((x, y) -> x == 0 || y == 2), solve("x = red | y = blue"));
    assertEquals(where((x, y) -> x != 0 || y == 0), solve("x = red => y = red"));
    assertEquals(where((x, y) -> (x == 0) == (y == 0)), solve("x = red <=> y = red"));
    assertEquals(where((x, y) -> true), solve("true"));
    assertEquals(where((x, y) -> false), solve("!true | false"));
    // ! before &, & before |, => before <=>, <=> before |, => to the right; brackets first
    assertEquals(where((x, y) -> x == 0 || y == 0 && x == 2), solve("x = red | y = red & x = blue"));
    // => is grouped first: (x=red => y=red) <=> y=blue.
    assertEquals(where((x, y) -> (x != 0 || y == 0) == (y == 2)), solve("x = red => y = red <=> y = blue"));
    assertEquals(where((x, y) -> (x == 0) == (y == 0) || x == 2), solve("x = red <=> y = red | x = blue"));
    // Right grouping gives x=red => (y=red => x=blue), that is x!=red | y!=red | x=blue.
    assertEquals(where((x, y) -> x != 0 || y != 0 || x == 2), solve("x = red => y = red => x = blue"));
    assertEquals(where((x, y) -> x != 0 && y != 0), solve("!(x = red | y = red)"));
  }

  public void testIntegerExpressions() {
    // $sum/$mult(metric, domain, value, steps): over the decisions whose value lies from value to
    // steps values after it, their metric values; the others count 0
    assertEquals(where((x, y) -> (x < 2 ? x + 1 : 0) + (y < 2 ? y + 1 : 0) <= 2), solve("$sum(Cost, Color, red, 1) <= $2"));
    // Any decision outside green..blue makes the product 0, so only (green, blue) and (blue,
    // green) give 2 * 3 = 6, that is x + y == 3.
    assertEquals(where((x, y) -> x + y == 3), solve("$mult(Cost, Color, green, 1) = $6"));
    // The range red..blue covers every value, so (x+1)+(y+1)-3 > 1 reduces to x + y > 2.
    assertEquals(where((x, y) -> x + y > 2), solve("$sum(Cost, Color, red, 2) - $3 > $1"));
    // * before +, both to the left
    assertEquals(where((x, y) -> true), solve("$1 + $2 * $3 = $7 & $7 - $2 - $1 = $4 & $8 / $4 / $2 = $1 & $7 % $4 >= $3"));
  }

  public void testRowsOfAConstraintModel() {
    final ConstraintModel model = new ConstraintModel("c", null);
    final Map<Integer, String> rows = new TreeMap<Integer, String>();
    rows.put(0, "x = red");
    rows.put(1, "y = red | y = blue");
    model.setConstraintData(rows);
    // With the default operator the rows are joined by or, and the second row excludes green.
    assertEquals(where((x, y) -> x == 0 || y != 1), solve(new Constraint(model)));
    model.setOperatorOption(1);
    // Operator option 1 joins the same rows by and.
    assertEquals(where((x, y) -> x == 0 && y != 1), solve(new Constraint(model)));
    model.setActive(false);
    // An inactive model constrains nothing, so all nine pairs remain.
    assertEquals(where((x, y) -> true), solve(new Constraint(model)));
  }

  /** Asking for a cost better than 6 keeps the bound of at most 4: x + 1 + y + 1 <= 4. */
  public void testThresholdsKeepTheMetricBounds() {
    final KodkodVisitor2 kkv = visitor(new Metric("Cost", Metric.Operator.PLUS, Metric.Preference.MIN, null, 4.0),
        "Color", COLORS, new String[] { "x", "y" });
    final Map<Metric, Integer> thresholds = new HashMap<Metric, Integer>();
    // The only metric gets threshold 6, but the solutions still keep cost <= 4, the metric's own
    // bound.
    thresholds.put(kkv.getMetrics().iterator().next(), 6);
    assertEquals(where((x, y) -> x + y <= 2), solve(kkv, kkv.conjuncts(thresholds)));
  }

  public void testClassLoad() {
    final KodkodVisitor2 kkv = visitor(COST, "Year", new String[] { "2010", "2011", "2012" },
        new String[] { "CLARREO", "GPSRO", "SMAP", "ICESat", "DESDynl", "XOVWM", "HyspIRI", "ASCENDS", "SWOT",
            "GEOCAPE", "ACE", "LIST", "PATH", "GRACE", "SCLP", "GACM", "Winds" });
    // $class names a class whose formula must match, as a string, the one built by calling it
    // directly on the same visitor.
    final Formula loaded = new ConstraintBuilder("$class(ralberix.Budget)", kkv, kkv.getDSpaceInformation()).getKodkodFormula();
    assertEquals(new Budget().getKodkodFormula(kkv).toString(), loaded.toString());
  }

  public void testEmptyTextCachingAndSyntaxErrors() {
    final KodkodVisitor2 kkv = visitor(COST, "Color", COLORS, new String[] { "x", "y" });
    // Empty text yields the very Formula.TRUE object.
    assertSame(Formula.TRUE, new ConstraintBuilder("", kkv, kkv.getDSpaceInformation()).getKodkodFormula());
    final ConstraintBuilder cb = new ConstraintBuilder("x = red", kkv, kkv.getDSpaceInformation());
    // Repeated calls return the same cached formula.
    assertSame(cb.getKodkodFormula(), cb.getKodkodFormula());
    // The cases are a dangling operator, a decision compared with an integer, and an unknown
    // operator; each must throw with the text quoted in the message.
    for (String text : new String[] { "x = red |", "x = $1", "x # red" }) {
      try {
        new ConstraintBuilder(text, kkv, kkv.getDSpaceInformation()).getKodkodFormula();
        fail(text);
      } catch (IllegalArgumentException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(text));
      }
    }
  }
}
