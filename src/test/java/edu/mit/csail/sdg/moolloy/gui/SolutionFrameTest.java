/*
 * Shows a SolutionFrame holding one solution and walks the path from its chart button to the
 * chart. The button asks for two axes in a modal dialog, and the chart plots cost against gain.
 * Closing the frame then disposes it. find and window are package-level helpers that
 * ProjectTreeModelTest also uses to locate components and windows on screen.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Assignment;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.MoolloySolution;
import edu.mit.csail.sdg.moolloy.records.Option;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.plot.XYPlot;

/** Needs a display (xvfb-run). */
public class SolutionFrameTest extends TestCase {

	/** A component of class c in the container, its own children first, or null. */
	static <T> T find(Container in, Class<T> c) {
		// Checks the direct children first and only then recurses into each child container, so a
		// shallow match wins over a deeper one.
		for (Component k : in.getComponents())
			if (c.isInstance(k))
				return c.cast(k);
		for (Component k : in.getComponents()) {
			T found = k instanceof Container ? find((Container) k, c) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Waits for a showing window of class c. */
	static <T> T window(Class<T> c) throws Exception {
		// Tries up to 100 times with a 100 ms sleep after each pass, about ten seconds, before
		// failing.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					return c.cast(w);
		throw new AssertionError("no " + c);
	}

	public void testChartAndClose() throws Exception {
		final Metric cost = new Metric("cost", Metric.Operator.PLUS, Metric.Preference.MIN, null, null);
		final Metric gain = new Metric("gain", Metric.Operator.TIMES, Metric.Preference.MAX, null, null);
		Map<Metric, Double> values = new HashMap<Metric, Double>();
		values.put(cost, 1.0);
		values.put(gain, 2.0);
		final SolutionFrame f = new SolutionFrame("P", new SolutionModel(Arrays.asList(cost, gain)));
		// A single solution with cost 1.0 and gain 2.0, so the chart's first point is (1.0, 2.0).
		f.solutions = Arrays.asList(new MoolloySolution("x=a", new Assignment(new HashMap<Decision, Option>()), values));
		SwingUtilities.invokeAndWait(() -> f.setVisible(true));
		// "2D chart..." asks for the axes (cost and gain are proposed) in a modal dialog
		SwingUtilities.invokeLater(() -> find(f.getContentPane(), JButton.class).doClick());
		// The click is queued with invokeLater because the axis dialog is modal; this thread finds
		// the pane and answers OK.
		final JOptionPane pane = find(window(JDialog.class).getContentPane(), JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		ChartFrame chart = window(ChartFrame.class);
		XYPlot plot = chart.getChartPanel().getChart().getXYPlot();
		assertEquals("cost", plot.getDomainAxis().getLabel());
		assertEquals("gain", plot.getRangeAxis().getLabel());
		// Series 0, item 0 is the only point, and its x is the cost value.
		assertEquals(1.0, plot.getDataset().getXValue(0, 0));
		chart.dispose();
		// closing must not end the program (the test run would stop here)
		SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		assertFalse(f.isDisplayable());
	}
}
