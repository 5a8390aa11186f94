/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.util.collections;

import java.util.Collection;
import java.util.Set;

/** A map from each key to a set of values. */
public interface MultiMap<K, V> {
  /** Adds value to the set of key; false when it was there already. */
  boolean put(K key, V value);

  /** The values of key, empty when there are none. */
  Set<V> get(K key);

  boolean containsKey(K key);

  /** Every value of every key. */
  Collection<V> values();

  /** The number of key-value pairs. */
  int size();
}
