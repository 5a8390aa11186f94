package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardRecordImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.ToString;

/**
 * Model class for a metric.
 * 
 * A metric has a name, an operator, a preference, and optionally a minimum and maximum value.
 * 
 * The name is a string.
 * 
 * The operator specifies how a metric's values are composed into higher-levels 
 * of a CSPFS's hierarchy to compute the final metric value for the system.
 * 
 * The preference specifies if larger or smaller metric values are preferable. 
 * It's also possible to specify that a metric has no preference (to allow for 
 * obtaining feasible solutions without considering metric extrema). We use the 
 * following convention for referring to "metric extrema": if smaller values of 
 * a metric are preferable then "metric extrema" refers to the smallest possible 
 * value of the metric; otherwise it refers to the largest possible value.
 * 
 * The minimum and maximum values optionally specify a range to which solutions 
 * should be constrained. Either, both, or neither can be specified.
 * 
 * Encoding of a Metric in the XML DSpace format is as follows:
 * - "<name>" followed by a unique name, followed by "</name>"
 * - "<min>" followed by a minimum double value to constraint to, followed by "</min>"
 * - "<max>" followed by a maximum double value to constraint to, followed by "</max>"
 * - "<op>" followed by "+" or "*", followed by "</op>"
 * - "<pref>" followed by "min" or "max", followed by "</pref>"
 */
@ConcreteEquality
@Immutable
@NonNull
public final class Metric extends StandardRecordImpl implements DSpaceElement, Comparable
{
  private static final long serialVersionUID = 3671347661348587859L;

  @ToString
  public final String name;
  
  /** The operator used for composing metric values. */
  public static enum Operator 
  {
    /**
     * The identity is 0 for sums and 1 for products.
     */
    PLUS  ("+", 0) ,
    TIMES ("*", 1) , 
    /**
     * UNSET gets 0 but compose rejects it when both values are present.
     */
    UNSET ("", 0); // implicit default
    
    public final String string;
    public final Integer identityElement;
    
    Operator(String string, Integer identityElement) {
      this.string = string;
      this.identityElement = identityElement;
    }
    
    public String toString() { return string; }
    
    /** Composes two values into a result.. */
    public Double compose (Double x, Double y) {
      // the null value is the identity element
      if (x == null) return y;
      // A null operand acts as the identity, so two nulls give null.
      if (y == null) return x;
      switch (this) {
        case PLUS : return x + y;
        case TIMES : return x * y;
      }
      // Reached only for UNSET with two non-null values.
      throw new UnsupportedOperationException(this + " " + x + " " + y);  
    }
    
    /** Parses a String to obtain an operator. */
    public static Operator decode(String s) {
      // Unknown or missing text decodes to UNSET rather than failing.
      if (s == null) return UNSET;
      if (s.equals("+")) return PLUS;
      if (s.equals("*")) return TIMES;
      return UNSET;
    }
    
    /** A constant function for the identity element of this operator. */
    public Function identityElementFunction() {
      Double identityElementDouble = new Double(identityElement.intValue());
      // Reuses the shared constants when the identity is 0 or 1, otherwise builds a new one.
      if (identityElement.equals(ConstantFunction.ONE.n))
        return ConstantFunction.ONE;
      if (identityElement.equals(ConstantFunction.ZERO.n))
        return ConstantFunction.ZERO;
      return new ConstantFunction(identityElementDouble);
    }
  }
  public final Operator op;
  
  /** The metric preference, used to select solutions for optimization or searching for metric extrema. */
  public static enum Preference 
  {
    /**
     * MIN returns a negative result when the computed value is smaller, i.e. better.
     */
    MIN  ("min") { public int prefer (Double d1, Double d2) { return d1.compareTo(d2); } } ,
    /**
     * MAX negates the comparison so larger values count as better.
     */
    MAX  ("max") { public int prefer (Double d1, Double d2) { return -1*d1.compareTo(d2); } } ,
    /**
     * NONE treats every pair as equal.
     */
    NONE ("none") { public int prefer (Double d1, Double d2) { return 0; } };
    
    public final String string;
    Preference(String string) {
      this.string = string;
    }
    public String toString() { return string; }
    
    /** 
     * Return -1 if the computed metric value in the given DSpace is better than the given value, 
     * 0 if the computed metric value in the given DSpace is equal to the given value,
     * and 1 if the computed metric value in the given DSpace is worse than the given value.
     * Precondition: inputs are not null.
     */
    abstract public int prefer (Double computedValue, Double givenValue);
    
    public static Preference decode(String s) {
      // Unknown or missing text decodes to NONE.
      if (s == null) return NONE;
      if (s.equals("min")) return MIN;
      if (s.equals("max")) return MAX;
      return NONE;  
    }
  }
  public final Preference pref;

  /** The metric minimum value considered for constraints. May be unspecified, in Java null. */
  public final Double min;
  /**
   * Null marks an absent bound; compare by reference.
   */
  public static final Double UNSPECIFIED_MIN = null;
  /** The metric maximum value considered for constraints. May be unspecified in Java null. */
  public final Double max;
  public static final Double UNSPECIFIED_MAX = null;
  
  /** Constructor. */
  public Metric(String name) {
    this.name = name;
    op = Operator.UNSET;
    pref = Preference.NONE;
    min = UNSPECIFIED_MIN;
    max = UNSPECIFIED_MAX;
    assert repOk();
  }
  
  /** Constructor. */
  public Metric(String name, Operator op, Preference pref, Double min, Double max) {
    this.name = name;
    this.op = op;
    this.pref = pref;
    this.min = min;
    this.max = max;
    assert repOk();
  }
  
  protected boolean repOkImpl() {
    assert name != null;
    assert op != null;
    assert pref != null;
    return true;
  }
  
  @Override
  public String getName() {
    return name;
  }
  
  // Whether there is a minimum value considered for constraints.
  public boolean isMinSpecified() {
    if (min == UNSPECIFIED_MIN) return false;
    return true;
  }
  
  // Whether there is a maximum value considered for constraints.
  public boolean isMaxSpecified() {
    if (max == UNSPECIFIED_MAX) return false;
    return true;
  }
  
  /**
   * Unboxes min, so calling this when min is unspecified throws a NullPointerException.
   */
  public Integer minAsInteger() { return double2Integer(min); }
  public Integer maxAsInteger() { return double2Integer(max); }
  
  /** Converts a double to an integer, by rounding. */
  private static Integer double2Integer(double dbl) {
    // Rounds half up, e.g. 2.5 gives 3 and -2.5 gives -2.
    return (int) Math.round(dbl);
  }
  
  public boolean withinRange(Double d) {
    // Bounds are inclusive; an absent bound never rejects, e.g. min 1 and max 5 accept 5 but not
    // 5.1.
    if ((min != UNSPECIFIED_MIN) && (min.compareTo(d) > 0)) return false;
    if ((max != UNSPECIFIED_MAX) && (max.compareTo(d) < 0)) return false;
    return true;
  }

  @Override
  public void accept(DSpaceVisitor v) {
    v.visit(this);
  }
  
  public int compareTo(Object other) {
    // Orders metrics by name only.
    return name.compareTo(((Metric)other).name);
  }

}
