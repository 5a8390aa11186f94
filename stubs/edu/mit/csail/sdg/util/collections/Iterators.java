/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.util.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public final class Iterators {
  private Iterators() { }

  public static <T> Iterator<T> singleton(T t) { return Collections.singletonList(t).iterator(); }

  public static <T> Iterator<T> doubleton(T t1, T t2) { return Arrays.asList(t1, t2).iterator(); }
}
