package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardRecordImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.ToString;
import edu.mit.csail.sdg.util.collections.Pair;

import java.util.Map;
import java.util.Set;

/**
 * A Decision is a decision variable having a name, an associated range of values, 
 * a block size, a mayAbstain flag, and functions. 
 * 
 * The name represents the variable's name. Decision's names are totally independent 
 * of the names of other DSpace elements.
 * 
 * The domain represents the variable's range of values. The Decision variable 
 * itself represents a relation between those values.
 * 
 * blockSize specifies the minimum size of blocks for this variable. In other words, 
 * it specifies that variable values must appear in continuous blocks of the specified 
 * size.
 *  
 * The mayAbstain flag signifies whether the variable should have a default null value, 
 * where it is not solved to another value.
 * 
 * A "function" represents a mapping from an Option and Metric to a Function.
 * Such a mapping specifies the function to be used for the given metric when given 
 * option takes a non-null value.
 */
@ConcreteEquality
@Immutable
@NonNull
public final class Decision extends StandardRecordImpl implements DSpaceElement 
{
  private static final long serialVersionUID = 1L;

  @ToString
  public final String name;
  public final Range domain;
  public final Map<Pair<Option, Metric>, Function> mfunctions;

  public final Set<Option> forbiddenValues;
  
  public final int blockSize;
  public final boolean mayAbstain;
  
  /** Constructor. */
  public Decision(String name, Range domain, int blockSize, boolean mayAbstain, Map<Pair<Option, Metric>, Function> mfunctions, Set<Option> forbiddenValues) {
    this.name = name;
    this.domain = domain;
    this.blockSize = blockSize;
    this.mayAbstain = mayAbstain;
    this.mfunctions = mfunctions;
    this.forbiddenValues = forbiddenValues;
    assert repOk();
  }
  
  protected boolean repOkImpl() {
    // Names must be nonempty and space-free, since they are written out as single tokens.
    assert !name.contains(" ");
    assert name.length() > 0;
    assert domain != null;
    assert blockSize >= 0;
    assert mfunctions != null;
    assert mfunctions.size() > 0;
    for (Map.Entry<Pair<Option, Metric>, Function> e: mfunctions.entrySet()) {
      // Every function key must use an option of this decision's own domain.
      assert domain.contains(e.getKey().first());
      assert e.getValue().repOk();
    }
    // The table must hold the same number of metrics for every option, e.g. 3 options and 2
    // metrics give 6 entries.
    assert mfunctions.size()%domain.values.size() == 0;
    assert forbiddenValues != null;
    // Forbidden values must come from the domain.
    for (Option val: forbiddenValues)
      assert domain.contains(val) : val + " not in " + domain.name;
    // Cannot fail when forbiddenValues is a subset of the domain values, as checked above.
    assert numberOfAllowedOptions() >= 0;
    return true;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void accept(DSpaceVisitor v) {
    // Double dispatch: selects the Decision overload of the visitor.
    v.visit(this);
  }
  
  /** 
   * Computes the number of Options in the associated Range 
   * which are allowed for this Decision. 
   */
  public int numberOfAllowedOptions() {
    // Assumes forbiddenValues is a subset of the domain, so the result is never negative.
    return domain.values.size() - forbiddenValues.size() ;
  }
}
