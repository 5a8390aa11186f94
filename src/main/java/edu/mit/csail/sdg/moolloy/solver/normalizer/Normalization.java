/*
 * Abstract conversion from a Double to an Integer; ApplyNormalization applies it to metric bounds.
 */
package edu.mit.csail.sdg.moolloy.solver.normalizer;

import checkers.igj.quals.Immutable;

import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;

@ConcreteEquality
@Immutable
public abstract class Normalization {

	public abstract Integer normalize(Double raw);
	
	
}
