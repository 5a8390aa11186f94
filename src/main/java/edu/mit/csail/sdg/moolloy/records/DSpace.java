/*
 * Holds a design space made of domains, decision variables, metrics and constraints, storing the
 * given sets as passed. With assertions on, the constructor checks that each set is non-null, that
 * each element's own repOk holds, and that names are unique within domains, dvars and metrics.
 * accept passes the whole space to a visitor, and stateSpaceSize multiplies out the options of its
 * variables.
 */
package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.machinery.RepOk;

import java.math.BigInteger;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

@Immutable
@NonNull
@ConcreteEquality
public final class DSpace
extends StandardObjectImpl
implements DSpaceElement {

	public final String name;
	public final Set<Range> domains;
	public final Set<Decision> dvars;
	public final SortedSet<Metric> metrics;
  public final Set<Constraint> constraints;

	public DSpace (final String name,
			final Set<Range> domains,
			final Set<Decision> dvars,
			final SortedSet<Metric> metrics,
      final Set<Constraint> constraints) {
		this.name = name;
		this.domains = domains;
		this.dvars = dvars;
		this.metrics = metrics;
    this.constraints = constraints;
		assert repOk();
	}
	
	protected boolean repOkImpl() {
		assert this.domains != null;
		assert this.dvars != null;
		assert this.metrics != null;
    assert this.constraints != null;
		assert RepOk.callRepOk(domains);
		assert RepOk.callRepOk(dvars);
		assert RepOk.callRepOk(metrics);
    assert RepOk.callRepOk(constraints);
		assert hasUniqueNames(domains);
		assert hasUniqueNames(dvars);
		assert hasUniqueNames(metrics);
		return true;						
	}
	
	/**
	 * Stops at the first repeated name: two dvars both named x give false.
	 */
	static boolean hasUniqueNames(final Collection<? extends DSpaceElement> c) {
		final Set<String> names = new HashSet<String>(c.size() * 2);
		for( final DSpaceElement e : c )
			if( !names.add( e.getName() ) )
				return false;
		return true;
	}
	
	public void accept( final DSpaceVisitor v )
	{ v.visit(this); }
	
	public String getName()
	{ return this.name; }
	
	/**
	 * Multiplies the allowed option counts, skipping variables with zero: counts 2, 3 and 0 give
	 * 6. A product of exactly one, as with no variables or only one-option variables, is reported
	 * as zero.
	 */
	public BigInteger stateSpaceSize() {
		BigInteger stateSpaceSize = BigInteger.ONE;
		for( final Decision d : this.dvars ) {
			final BigInteger localSize = BigInteger.valueOf(d.numberOfAllowedOptions());
			if( localSize.signum() != 0 )
				stateSpaceSize = stateSpaceSize.multiply(localSize);
		}
		if(stateSpaceSize.equals(BigInteger.ONE))
			return BigInteger.ZERO;
		else
			return stateSpaceSize;
			
	}
	
}
