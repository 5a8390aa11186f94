package edu.mit.csail.sdg.moolloy.solver.kodkod;

import kodkod.ast.Relation;

/**
 * Each kind fixes the arity of its relations and whether their tuples are bound exactly or only
 * from above.
 */
public enum RelKind {
  next            (2, true,  "atom -> atom"),
  integers        (1, true,  "Integer"),

  Decision        (1, true,  "Decision"),
  /**
   * RangeSoln is the only kind bound from above, so the solver chooses which decision-option pairs
   * hold.
   */
  RangeSoln       (2, false, "Decision -> Option"),
  DecisionMetricLookup  (2, true,  "Option -> Integer"),

  RangeOptions    (1, true,  "Option"),
  Option          (1, true,  "Option");

  public final int arity; 								// relation arity
  public final boolean boundExactly;					// is this exactly bounded statically?
  public final String typeDescription;					// for stupid debugging/description purposes

  RelKind(int arity, boolean boundExactly, String typeDescription) {
    this.arity           = arity;
    this.boundExactly    = boundExactly;
    this.typeDescription = typeDescription;
  }

  /**
   * Get the prefix kind string.
   *
   * @return          the kind string: toString()+"_"
   */
  public String prefix() { return toString()+"_"; }

  /**
   * Does a relation match the kind string?
   *
   * @param r          the relation
   * @return          true if r.name() starts with kind prefix
   */
  public boolean matches(Relation r) {
    // Because prefix ends with "_", a relation's kind can be told from its name; kinds whose names
    // begin with another's, like Option and RangeOptions, still differ since the underscore
    // follows the full name.
    return r.name().startsWith(prefix());
  }
}
