/*
 * Tests PowerSet's generators against the defining properties of a power set. For k elements, each
 * generator must yield 2^k subsets with exactly one empty and one full subset, none larger than k,
 * and no two equal. checkUserPowerSet applies these checks to sets of characters, and
 * checkPowerSet applies them to BitSets measured by cardinality. Separate tests cover the BitSet
 * successor function and the smallest sizes.
 */
package edu.mit.csail.sdg.moolloy.utils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class PowerSetTest extends TestCase {

	
	/**
	 * The check runs before each add, so sets of sizes 0 through 9 are tested, starting with the
	 * empty set.
	 */
	public void testIterateUserPowerSet() {
		Set<Character> set = new HashSet<Character>();
		final char a = 'a'; 
		for(char i = a; i < a+10; i++) {
			List<Set<Character>> list = new ArrayList<Set<Character>>(5);
			Iterator<Set<Character>> it = PowerSet.iteratePowerSet(set);
			while(it.hasNext()) {
				list.add(it.next());
			}
			assertTrue(checkUserPowerSet(set.size(), list));
			set.add(i);
		}		
	}
	
	
	/**
	 * The assertions treat next as a binary counter: empty (0) becomes {0} (1), then {1} (2),
	 * where the carry clears bit 0.
	 */
	public void testBitSetNext () {
		BitSet zero = new BitSet ();
		assertEquals (0, zero.cardinality());
		
		BitSet one = PowerSet.next(zero);
		assertEquals (1, one.cardinality());
		assertTrue (one.get(0));
		
		BitSet two = PowerSet.next (one);
		assertEquals (1, two.cardinality());
		assertTrue (two.get (1));
		assertFalse (two.get(0));
		
	}	
	
	/**
	 * For k = 0 the single empty set is also the full set, so both counts are 1.
	 */
	public <T> boolean checkUserPowerSet(int numberOfElements, List<Set<T>> list) {
		int n = 1 << numberOfElements;
		assertEquals("original n="+numberOfElements, n, list.size());
		int emptySetCount = 0;
		int fullSetCount = 0;
		for(Set<T> b1 : list) {
			if(b1.size() == 0)
				emptySetCount++;
			if(b1.size() == numberOfElements)
				fullSetCount++;
			assertTrue(b1.size() <= numberOfElements);
		}
		assertEquals(1, emptySetCount);
		if(n > 0)
			assertEquals(list.toString()+" "+numberOfElements, 1, fullSetCount);
		else
			assertEquals(list.toString()+" "+numberOfElements, 0, fullSetCount);
		
		// Compares every pair by reference inequality, so a set is skipped only against itself;
		// for 9 elements that is 512 × 511 = 261,632 equals calls.
		for(Set<T> b1 : list) {
			for(Set<T> b2 : list) {
				if(b1 != b2) {
					boolean c = b1.equals(b2);
					if(c)
					{
						System.out.println("breakpoint");
					}
					assertFalse(b1.toString()+" equals "+b2.toString(), c);
				}
			}
		}
		return true;
	}
	
	public boolean checkPowerSet(int numberOfElements, List<BitSet> list) {
		int n = 1 << numberOfElements;
		assertEquals("original n="+numberOfElements, n, list.size());
		int emptySetCount = 0;
		int fullSetCount = 0;
		for(BitSet b1 : list) {
			if(b1.cardinality() == 0)
				emptySetCount++;
			if(b1.cardinality() == numberOfElements)
				fullSetCount++;
			assertTrue(b1.cardinality() <= numberOfElements);
		}
		assertEquals(1, emptySetCount);
		if(n > 0)
			assertEquals(list.toString()+" "+numberOfElements, 1, fullSetCount);
		else
			assertEquals(list.toString()+" "+numberOfElements, 0, fullSetCount);
		
		for(BitSet b1 : list) {
			for(BitSet b2 : list) {
				if(b1 != b2) {
					assertFalse(b1.equals(b2));
				}
			}
		}
		return true;
	}

	public void testN_iteratePowerSet() {
		for(int i = 0; i < 10; i++) {
			// Addition binds tighter than shift, so the capacity is 1 << (i+2), four times the
			// expected 2^i; it is only a size hint.
			List<BitSet> list = new ArrayList<BitSet>(1 << i+2);
			Iterator<BitSet> it = PowerSet.iteratePowerSet(i);
			while(it.hasNext()) {
				list.add(it.next());
			}
			assertTrue(checkPowerSet(i,list));
		}		
	}
	
	public void testN_buildPowerSet() {
		for(int i = 0; i < 10; i++) {
			assertTrue(checkPowerSet(i,PowerSet.buildPowerSet(i)));
		}		
	}

	/**
	 * The power set of zero elements holds exactly one member, the empty set.
	 */
	public void test0() {
		List<BitSet> list = PowerSet.buildPowerSet(0);
		assertEquals(1, list.size());
		
		BitSet b = list.get(0);
		assertEquals(0,b.cardinality());	
	}
	
	public void test1() {
		List<BitSet> list = PowerSet.buildPowerSet(1);
		assertEquals(2, list.size());
	}

	public void test2() {
		List<BitSet> list = PowerSet.buildPowerSet(2);
		assertEquals(4, list.size());
	}
	
}
