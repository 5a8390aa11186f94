package edu.mit.csail.sdg.moolloy.problems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;

import edu.mit.csail.sdg.moolloy.solver.Poison;
import edu.mit.csail.sdg.moolloy.utils.RSF2KKTest;

import junit.framework.TestCase;

/**
 * Both Seher tools on the files shipped in models/seher, read from the working directory (the
 * repository root).
 */
public class SeherTest extends TestCase {

	private static String run(boolean rsf) throws Exception {
		// Recorded before running, so only threads the tool starts are joined.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		final PrintStream old = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes every println reach the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			if (rsf) {
				SeherRSF.main(new String[0]);
			} else {
				Seher.main(new String[0]);
				// Seher prints from a thread of its own.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					// Daemon threads are skipped. Each other new thread gets up to 10 s to finish.
					if (!before.contains(t) && !t.isDaemon()) {
						t.join(10000);
					}
				}
			}
		} finally {
			// Restored in finally, so later tests print normally even if main throws.
			System.setOut(old);
		}
		return out.toString();
	}

	/** date is bounded exactly, so the months have one order: m1, m3, m2. */
	public void testSeherRSF() throws Exception {
		RSF2KKTest.answerDialogs();
		final String out = run(true);
		assertTrue(out, out.contains("Months_Total_Order=[[m1, m3], [m3, m2]]"));
		// When the first and last positions are equal, "relations:" appears at most once.
		assertEquals(out, out.indexOf("relations:"), out.lastIndexOf("relations:"));
	}

	/** The (instrument, panel, utility) triples are bound exactly; the printing thread runs up to the pill. */
	public void testSeher() throws Exception {
		final String out = run(false);
		assertTrue(out, out.contains("[lidar, Climate, 3]"));
		assertTrue(out, out.endsWith(Poison.PILL + System.lineSeparator()));
	}
}
