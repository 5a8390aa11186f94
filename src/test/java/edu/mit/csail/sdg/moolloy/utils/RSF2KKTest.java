/*
 * Drives RSF2KK on temporary declaration and record files and checks the Kodkod bounds or printed
 * output it produces. A shared daemon thread answers its dialogs by clicking "Bounds exactly".
 * Standard output or error is swapped for a buffer around each call and restored in a finally
 * block, even when the call throws.
 */
package edu.mit.csail.sdg.moolloy.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import kodkod.ast.Relation;
import kodkod.instance.Bounds;

public class RSF2KKTest extends TestCase {

	/**
	 * Static, so the answering thread is started at most once across all tests.
	 */
	private static boolean answering = false;
	/**
	 * The dialog found on the previous pass; a dialog is pressed only once it has shown on two
	 * passes in a row, about 100 ms apart.
	 */
	private static Window seen;

	/**
	 * Starts, once, a daemon thread that presses "Bounds exactly" on every dialog RSF2KK shows,
	 * at the second look, once the dialog has taken its shown event (which resets its value).
	 */
	public static synchronized void answerDialogs() {
		if (answering) {
			return;
		}
		answering = true;
		final Thread t = new Thread() {
			public void run() {
				while (true) {
					// Windows are inspected on the event thread, where Swing components may be
					// touched.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							for (Window w : Window.getWindows()) {
								if (w instanceof JDialog && w.isShowing()) {
									if (w == seen) {
										press(w);
									}
									seen = w;
								}
							}
						}
					});
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// A daemon thread does not keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Searches nested containers depth first for the button by its text.
	 */
	private static void press(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && "Bounds exactly".equals(((AbstractButton) k).getText())) {
				((AbstractButton) k).doClick();
			} else if (k instanceof Container) {
				press((Container) k);
			}
		}
	}

	static String file(String text) throws IOException {
		File f = File.createTempFile("rsf2kk", ".txt");
		// The file is removed when the JVM exits; the path string is what RSF2KK is given.
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	public void testMain() throws IOException {
		answerDialogs();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes every println reach the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			// The first file declares the relation date; the second holds two records for it.
			RSF2KK.main(new String[] { file("date\n"), file("date m1\ndate m2\n") });
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().startsWith("atoms: \n [m"));
		assertTrue(out.toString(), out.toString().contains("date: [[[m1], [m2]]]"));
	}

	/**
	 * Numbers become Integer atoms bound exactly; "!" is stripped from a function's name and
	 * only a binary one is accepted; a declared relation without records and records without a
	 * relation are reported; a missing file is not hidden.
	 */
	public void testRules() throws IOException {
		answerDialogs();
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		Bounds b;
		try {
			// The record "edge a 1" brings in the integer atom 1, while "weight 7 a" fits no
			// declared relation.
			b = RSF2KK.rsf2bounds(new String[] { file("node\nedge node node\nf! node node\ng! node\n"),
					file("# comment\nnode a\nnode b\nedge a 1\nf a b\nweight 7 a\n") });
		} finally {
			System.setErr(old);
		}
		Relation edge = null, f = null;
		for (Relation r : b.relations()) {
			if (r.name().equals("edge")) edge = r;
			if (r.name().equals("f")) f = r;
		}
		assertEquals("[[a, 1]]", b.upperBound(edge).toString());
		assertEquals(b.upperBound(edge), b.lowerBound(edge));
		assertEquals(Integer.valueOf(1), b.exactBound(1).iterator().next().atom(0));
		// 7 appears only in the unfitted record, so it is in the universe but has no exact bound.
		assertNull(b.exactBound(7));
		assertTrue(b.universe().contains(7));
		assertEquals(2, f.arity());
		assertEquals("[[a, b]]", b.upperBound(f).toString());
		// node, edge and f remain; g is dropped.
		assertEquals(3, b.relations().size());
		String e = err.toString();
		assertTrue(e, e.contains("g is declared as function, but not binary"));
		assertTrue(e, e.contains("g has no tuples!"));
		assertTrue(e, e.contains("Some records didn't fit in any relation!\n[weight, 7, a]"));
		try {
			// Paths that do not exist must raise FileNotFoundException rather than be skipped.
			RSF2KK.rsf2bounds(new String[] { "no-such.kk", "no-such.rsf" });
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
