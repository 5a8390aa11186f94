/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HashMultiMap<K, V> implements MultiMap<K, V> {
  private final Map<K, Set<V>> map = new HashMap<K, Set<V>>();

  public boolean put(K key, V value) {
    return map.computeIfAbsent(key, k -> new LinkedHashSet<V>()).add(value);
  }

  public Set<V> get(K key) {
    final Set<V> s = map.get(key);
    return s == null ? Collections.<V>emptySet() : Collections.unmodifiableSet(s);
  }

  public boolean containsKey(K key) { return map.containsKey(key); }

  public Collection<V> values() {
    final Collection<V> all = new ArrayList<V>();
    for (Set<V> s : map.values()) all.addAll(s);
    return all;
  }

  public int size() { return values().size(); }
}
