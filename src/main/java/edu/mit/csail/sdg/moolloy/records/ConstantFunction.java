package edu.mit.csail.sdg.moolloy.records;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;

/**
 * Models a constant <code>Function</code>: one which maps all inputs to the
 * same output. Consider using <code>ONE</code> or
 * <code>ZERO</code> instead of creating new instances.
 */
@ConcreteEquality
public final class ConstantFunction extends StandardObjectImpl implements Function {

	public static ConstantFunction ONE = new ConstantFunction(1.0);

	public static final ConstantFunction ZERO = new ConstantFunction(0.0);

	final Double n;

	public ConstantFunction(final Double n) {

		this.n = n;
		assert repOk();
	}


	/**
	 * Parses the text as a double. Text that is not a number throws NumberFormatException.
	 */
	public ConstantFunction(final String n) {

		this(new Double(n));
	}
	
	
	/**
	 * The only invariant is a non-null value.
	 */
	protected boolean repOkImpl() {

		if (this.n != null)
			return true;
		else
			return false;

		
	} 

	/**
	 * Ignores the assignment: every input yields n.
	 */
	public Double value(final Assignment assignment) {

		return this.n;
	}
	
	public Double value() {
		return n;
	}
}
