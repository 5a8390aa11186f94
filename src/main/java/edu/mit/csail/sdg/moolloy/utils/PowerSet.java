package edu.mit.csail.sdg.moolloy.utils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Power sets, either of a given set or as BitSets over bits 0..n-1.
 * 
 * Subsets are counted out in binary: the BitSet of the i-th subset holds the bits of i.
 */
public class PowerSet {

	/**
	 * Gives every subset of the set once, starting with the empty set.
	 */
	public static <T> Iterator<Set<T>> iteratePowerSet(final Set<T> set) {
		// Fixes an order, so bit i stands for the same element in every subset.
		final List<T> elements = new ArrayList<T>(set);
		final Iterator<BitSet> bits = iteratePowerSet(elements.size());
		return new Iterator<Set<T>>() {
			public boolean hasNext() {
				return bits.hasNext();
			}

			public Set<T> next() {
				final BitSet b = bits.next();
				final Set<T> subset = new HashSet<T>();
				for (int i = b.nextSetBit(0); i >= 0; i = b.nextSetBit(i + 1)) {
					subset.add(elements.get(i));
				}
				return subset;
			}
		};
	}

	/**
	 * Gives every BitSet over bits 0..n-1 once, from the empty one up to the full one.
	 */
	public static Iterator<BitSet> iteratePowerSet(final int n) {
		return new Iterator<BitSet>() {
			private BitSet current = new BitSet();

			// Counting past the full set sets bit n.
			public boolean hasNext() {
				// For n = 3 the full set {0, 1, 2} has length 3. The next count, {3}, has length 4
				// and ends the walk.
				return current.length() <= n;
			}

			public BitSet next() {
				// next works on a copy, so the BitSet handed out is never changed by later steps.
				final BitSet b = current;
				current = PowerSet.next(current);
				return b;
			}
		};
	}

	/**
	 * All 1 << n BitSets over bits 0..n-1, in counting order.
	 */
	public static List<BitSet> buildPowerSet(final int n) {
		final List<BitSet> list = new ArrayList<BitSet>(1 << n);
		final Iterator<BitSet> it = iteratePowerSet(n);
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	/**
	 * Binary increment: a new BitSet one greater than b; b is unchanged.
	 */
	public static BitSet next(final BitSet b) {
		final BitSet result = (BitSet) b.clone();
		// Clears the trailing ones and sets the first clear bit: {0, 1, 3}, which is 11, becomes
		// {2, 3}, which is 12.
		final int zero = result.nextClearBit(0);
		result.clear(0, zero);
		result.set(zero);
		return result;
	}
}
