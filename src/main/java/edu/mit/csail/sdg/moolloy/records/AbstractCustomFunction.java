package edu.mit.csail.sdg.moolloy.records;

/**
 * Classes which may be desireable as part of an abstract class, though they
 * should never be instantiated (at least not without further configuring them
 * independently of the constructor provided here)
 */
public abstract class AbstractCustomFunction implements Function {

	/**
	 * Returns null for every assignment until a subclass overrides it.
	 */
	public Double value(final Assignment assignment) { return null; }
	
	/**
	 * Returns false, so an assertion on repOk fails until a subclass overrides it.
	 */
	public boolean repOk() { return false; }
}
