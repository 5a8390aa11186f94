/*
 * Pairs a non-null object with an int index, for example an Option inside a Range's sorted value
 * set. The index is marked as the ordering key, and equality compares contents.
 */
package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardComparableObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.OrderBy;

@ConcreteEquality
@Immutable
@NonNull
public final class Indexed<T> extends StandardComparableObjectImpl<Indexed<T>> {
  @OrderBy
  public final int index;
  public final T object;
  
  public Indexed(int index, T object) { 
    this.index = index;
    this.object = object;
    // The check runs only when assertions are enabled.
    assert repOk();
  }

  protected boolean repOkImpl() {
    assert object != null;
    return true; 
  }
}
