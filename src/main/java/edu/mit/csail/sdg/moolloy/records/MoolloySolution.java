package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.ToString;

import java.util.Map;

/**
 * A solution for a Moolloy system. 
 * 
 * It contains the computed assignment (i.e., chooses values for all decision 
 * variables in an assignment), and the composition of all metrics into a solution.
 */
@Immutable
@NonNull
@ConcreteEquality
public final class MoolloySolution extends StandardObjectImpl 
{
  /** A label for this solution, for example a string representation describing the assignment. */
  @ToString
  public final String label;
  
  /** The assignment selecting equivalence classes for decision variables. */
  public final Assignment assignment;
  
  /** Maps metrics to their computed values for this solution. */
  public final Map<Metric, Double> metrics;
  
  /** Constructor. */
  public MoolloySolution(String label, Assignment assignment, Map<Metric, Double> metrics) {
    this.label = label;
    this.assignment = assignment;
    this.metrics = metrics;
  }
  
  /** Returns the value of the given metric, or null if the metric is not considered. */
  public Double get(Metric m) {
    // Null when the metric has no entry in this solution.
    return metrics.get(m);
  }
  
  protected boolean repOkImpl() {
    assert label != null;
    assert label.length() > 0;
    assert assignment != null;
    assert assignment.repOk();
    assert metrics != null;
    // A solution must carry at least one metric value.
    assert metrics.size() > 0;
    return true;
  }

  /**
   * Tells whether this solution dominates the given solution with respect to Pareto optimality.
  */
  public boolean dominates(MoolloySolution that) {
    // To "dominate" means to have no worse metrics than any other solution, and at least one better metric.
    // However, if one solution dominates the other only in terms of metrics WITHOUT a preference, then that's "equal".
    
    // only dominance of comparable solutions is considered
    assert assignment.assignment.size() == that.assignment.assignment.size();
    // Both solutions must carry the same metrics; a missing entry would pass null to prefer.
    assert metrics.size() == that.metrics.size();
    
    int equalsCount = 0;
    int metricsWithPreference = 0;
    
    // for each metric, check whether it has a preference
    // if it does, then test if this value dominates the other value
    for (Map.Entry<Metric, Double> e : metrics.entrySet()) {
      Metric m = e.getKey();
      // Metrics without a preference are ignored entirely.
      if (!(m.pref.equals(Metric.Preference.NONE)) ) {
        metricsWithPreference++;
        Double d1 = e.getValue();
        Double d2 = that.metrics.get(m);
        int p = m.pref.prefer(d1, d2);
        // Worse on any preferred metric rules out dominance at once.
        if (p > 0) return false; // if this metric prefers the other solution, it can't dominate
        else if (p == 0 )equalsCount++;
      }
    }
    // Also false when no metric has a preference, since both counts are then 0.
    if (equalsCount == metricsWithPreference) return false; // solutions were equal in terms of preferences
    return true; // preferences indicate that this dominates the other
  }
}
