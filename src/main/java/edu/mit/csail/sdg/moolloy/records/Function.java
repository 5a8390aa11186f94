/*
 * Declares an immutable, non-null object that computes a Double from an Assignment.
 */
package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardObject;

@Immutable
@NonNull
public interface Function extends StandardObject {
  public Double value(Assignment a);
  
  public String toString();
}
