/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.util.collections;

import java.util.Objects;

/** An ordered pair, equal to another pair with equal elements. */
public final class Pair<A, B> {
  private final A first;
  private final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public A first() { return first; }

  public B second() { return second; }

  @Override public boolean equals(Object o) {
    if (!(o instanceof Pair)) return false;
    final Pair<?, ?> p = (Pair<?, ?>) o;
    return Objects.equals(first, p.first) && Objects.equals(second, p.second);
  }

  @Override public int hashCode() { return Objects.hash(first, second); }

  @Override public String toString() { return "(" + first + ", " + second + ")"; }
}
