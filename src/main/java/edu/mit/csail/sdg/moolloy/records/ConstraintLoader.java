/*
 * Creates a Constraint from a fully qualified class name by reflection, through its no-argument
 * constructor; a missing class or a failed instantiation is printed and yields null.
 */
package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.Stateless;

@Stateless
@Immutable
@NonNull
public class ConstraintLoader extends StandardObjectImpl {

	private ConstraintLoader() {
		throw new UnsupportedOperationException();
	}
	
	public static Constraint load( final String name ) {
		
		try {
			// A class that is not a Constraint subclass makes asSubclass throw ClassCastException,
			// which is not caught here.
			final Class<? extends Constraint> cls = Class.forName(name).asSubclass(Constraint.class);
			return cls.newInstance();
		} catch( ClassNotFoundException e ) {
			System.err.println( e );
			return null;
		} catch( InstantiationException e ) {
			e.printStackTrace();
			return null;
		} catch( IllegalAccessException e ) {
			e.printStackTrace();
			return null;
		}
		
	}
	
}
