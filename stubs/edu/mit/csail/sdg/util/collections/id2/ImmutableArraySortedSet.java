/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.util.collections.id2;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;

/** An unmodifiable set built from a collection, iterating in natural order. */
public final class ImmutableArraySortedSet<T> extends AbstractSet<T> {
  private final Object[] elements;

  public ImmutableArraySortedSet(Collection<? extends T> c) {
    elements = new TreeSet<T>(c).toArray();
  }

  @SuppressWarnings("unchecked")
  public Iterator<T> iterator() {
    return (Iterator<T>) Collections.unmodifiableList(Arrays.asList(elements)).iterator();
  }

  public int size() { return elements.length; }
}
