package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.ToString;
import edu.mit.csail.sdg.util.collections.id2.ImmutableArraySortedSet;

/**
 * A domain: a name and its values, ordered by index.
 */
@ConcreteEquality
@Immutable
@NonNull
public final class Range extends StandardObjectImpl implements DSpaceElement
{
  @ToString
  public final String name;
  /**
   * Every entry's index matches the index of its option when read by XMLReader.
   */
  public final ImmutableArraySortedSet<Indexed<Option>> values;

  /** Constructor. */
  public Range(String name, ImmutableArraySortedSet<Indexed<Option>> values) {
    this.name = name;
    this.values = values;
  }

  /** Whether the given option is one of this domain's values. */
  public boolean contains(Option o) {
    // A linear scan using equals. An empty domain contains nothing.
    for (Indexed<Option> v : values)
      if (v.object.equals(o))
        return true;
    return false;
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
