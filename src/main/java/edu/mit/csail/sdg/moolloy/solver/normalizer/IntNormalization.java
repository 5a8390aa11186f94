/*
 * Normalizes by truncating toward zero, so 2.9 gives 2 and -2.9 gives -2.
 */
package edu.mit.csail.sdg.moolloy.solver.normalizer;

public final class IntNormalization extends Normalization {

	@Override
	public Integer normalize(Double raw) {
		return raw.intValue();
	}

}
