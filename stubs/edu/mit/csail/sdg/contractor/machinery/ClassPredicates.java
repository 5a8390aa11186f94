/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.contractor.machinery;

import checkers.igj.quals.Immutable;

public final class ClassPredicates {
  private ClassPredicates() { }

  /** True when the object's class carries {@link Immutable}. */
  public static boolean isImmutable(Object o) {
    return o != null && o.getClass().isAnnotationPresent(Immutable.class);
  }
}
