package edu.mit.csail.sdg.moolloy.solver;

/**
 * The end-of-stream marker of the solving pipeline: each stage puts the pill on its output queue
 * after its last element. It is no Solution, so it goes into the typed queues through a raw type.
 */
public final class Poison {

	/**
	 * An anonymous Object, so it can never be equal to a real solution.
	 */
	public static final Object PILL = new Object() {
		public String toString() {
			return "POISON";
		}
	};

	public static boolean isPoisonPill(Object o) {
		// Compared by identity, so only this object counts, whatever its toString gives.
		return o == PILL;
	}
}
