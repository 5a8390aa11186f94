/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.contractor;

/** A {@link StandardObjectImpl} for classes without fields. */
public abstract class StandardObjectImplNF extends StandardObjectImpl { }
