/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.contractor;

import edu.mit.csail.sdg.contractor.annotations.OrderBy;

import java.lang.reflect.Field;

/** Orders objects by their {@link OrderBy} fields, in declaration order. */
public abstract class StandardComparableObjectImpl<T> extends StandardObjectImpl implements Comparable<T> {

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public int compareTo(T other) {
    for (Field f : ownFields())
      if (f.isAnnotationPresent(OrderBy.class)) {
        final int c = ((Comparable) fieldValue(f, this)).compareTo(fieldValue(f, other));
        if (c != 0) return c;
      }
    return 0;
  }
}
