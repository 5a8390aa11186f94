/*
 * Checks that vary returns a new Decision with the named field changed, while the Decision it was
 * called on keeps its old name.
 */
package edu.mit.csail.sdg.moolloy.tests;

import edu.mit.csail.sdg.moolloy.records.Decision;

import junit.framework.TestCase;

public class DVarTest extends TestCase {

	public void test1 () { 
		
		Decision v1 = new Decision("v1", null, 0, false, null, null);
		
		assertEquals("v1", v1.name);
		
		Decision v2 = v1.vary("name", "v2");
		
		assertEquals("v2", v2.name);
		assertEquals("v1", v1.name);

		
		
	}
	
	
}
