package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardRecordImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.ToString;

/**
 * A value of a domain (Range), with optional bounds on how many decision variables may take it.
 */
@ConcreteEquality
@Immutable
@NonNull
public final class Option extends StandardRecordImpl implements DSpaceElement
{
  private static final long serialVersionUID = 1L;

  @ToString
  public final String name;
  /**
   * The position of this value in its domain; XMLReader sets it to the element's position.
   */
  public final int index;
  /** The fewest decision variables that must take this value; null for no bound. */
  public final Integer minDVars;
  /** The most decision variables that may take this value; null for no bound. */
  public final Integer maxDVars;

  /** Constructor. */
  public Option(String name, int index) {
    this(name, index, null, null);
  }

  /** Constructor. */
  public Option(String name, int index, Integer minDVars, Integer maxDVars) {
    // The bounds are stored exactly as given.
    this.name = name;
    this.index = index;
    this.minDVars = minDVars;
    this.maxDVars = maxDVars;
  }

  /**
   * True only when a minimum was given.
   */
  public boolean hasMinBound() {
    return minDVars != null;
  }

  public boolean hasMaxBound() {
    return maxDVars != null;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void accept(DSpaceVisitor v) {
    v.visit(this);
  }
}
