package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.machinery.ClassPredicates;
import edu.mit.csail.sdg.moolloy.solver.kodkod.RelKind;

import gnu.trove.THashMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kodkod.ast.Relation;
import kodkod.instance.Instance;
import kodkod.instance.Tuple;

/**
 * An inner representation of a dvar values assignment, typically appearing as a
 * solution in the data structures used by the solvers. This <code>Map</code>
 * copies the <code>Kodkod</code> datastructure, but immutifies it. It also
 * provides robust access to the dvars by mapping <code>String</code>s from the
 * natural language describing decisions to the actual behind-the-scenes
 * instances.
 */
@Immutable
@ConcreteEquality
public class Assignment extends StandardObjectImpl {

	/** The actual mapping from dvars to values in immutified form */
	public final Map<Decision, Option> assignment;

	/**
	 * Maps the string names of <code>Decision</code>'s to the instances.
	 */
	public final Map<String, Decision> string2dvar;

	public Assignment( final Map<Decision, Option> assignment, final Map<String, Decision> string2dvar ) {

		// An unmodifiable view still reflects changes made through the caller's own reference to a
		// mutable map.
		if( ClassPredicates.isImmutable(assignment) )
			this.assignment = assignment;
		else
			this.assignment = Collections.unmodifiableMap(assignment);
		
		if( ClassPredicates.isImmutable(string2dvar) )
			this.string2dvar = string2dvar;
		else
			this.string2dvar = Collections.unmodifiableMap(string2dvar);
		
		assert repOk();

	}
	
	/**
	 * For building a preliminary <code>Assignment</code> when the string2dvar
	 * mapping isn't yet ready (e.g., while that data structure is being built)
	 */
	public Assignment( final Map<Decision, Option> assignment ) {
		
		// Keys the name map only by the decisions present in this assignment.
		this(assignment,makeString2DVarMap(assignment));
	}
	
	public Assignment( final Instance instance, final Map<String, Decision> string2dvar) {
		
		this(makeMapFromKodkodInstance(instance),string2dvar);
	}

	public Assignment( final Instance instance ) {
		
		this(makeMapFromKodkodInstance(instance));
	}

	/**
	 * Helper for converting the assignment from an constructor counterpart
	 * which differs by type of sorts.
	 */
	private static Map<Decision, Option> makeMapFromKodkodInstance(final Instance instance) {
		
		final Map<Decision, Option> result = new THashMap<Decision, Option>();
		
		// Only relations matching RangeSoln contribute. Each of their tuples must be (Decision,
		// Option), or the casts throw ClassCastException. If a decision appears twice, the last
		// tuple wins.
		for( final Relation r : instance.relations() )
			if( RelKind.RangeSoln.matches(r) )
				for( final Tuple t : instance.tuples(r) )
					result.put((Decision)t.atom(0), (Option)t.atom(1));
		
		return Collections.unmodifiableMap(result);
		
	}

	/** Builds a string2dvar <code>Map</code> from an <code>Assignment</code> */
	public static Map<String, Decision> makeString2DVarMap(final Map<Decision, Option> assignment) {

		final Map<String, Decision> string2dvar = new THashMap<String, Decision>(assignment.size() * 2);
		
		// When two decisions share a name, the later one replaces the earlier. The replaced
		// decision then fails the containsValue check in repOkImpl.
		for( final Decision dvar : assignment.keySet() )
			string2dvar.put(dvar.name, dvar);
		
		return Collections.unmodifiableMap(string2dvar);
		
	}

	protected boolean repOkImpl() {
		// The name map may cover more decisions than the assignment, but never fewer.
		assert assignment.size() <= string2dvar.size() : assignment.size() + " > " + string2dvar.size() + " " + string2dvar;
		for( final Decision d : assignment.keySet() )
			assert string2dvar.containsValue(d);
		return true;
	}
	
	/** Returns the number of decision variables in this assignment */
	public int size() { return this.assignment.size(); }

	/** Returns a view of the underlying <code>assignment</code>'s keys */
	public Set<Decision> dvars() { return this.assignment.keySet(); }

	/** Looks up value by decision variable */
	public Option get(final Decision dvar) { return this.assignment.get(dvar); }

	/** Looks up value by decision variable's name */
	public Option get(final String s) { return this.assignment.get(this.string2dvar.get(s)); }
	
	
}
