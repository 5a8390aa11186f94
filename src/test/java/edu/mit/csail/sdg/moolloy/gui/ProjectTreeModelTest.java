/*
 * Drives the editor's ProjectTreeModel through the same table models the GUI edits, then checks
 * the DSpace that root.getDSpace() derives from them, the name rules, the removal events, and how
 * tables track their models. The last three tests open real Swing windows and need a display. Each
 * action that shows a modal dialog is queued with invokeLater, because the action blocks until the
 * dialog is answered. The test thread then polls for that dialog and answers it through answer().
 * flush() is called between steps so that work the models queued on the event thread has run
 * before the next read or edit.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.ConstantFunction;
import edu.mit.csail.sdg.moolloy.records.Constraint;
import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.FunctionLoader;
import edu.mit.csail.sdg.moolloy.records.Indexed;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.moolloy.records.Range;
import edu.mit.csail.sdg.util.collections.Pair;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

public class ProjectTreeModelTest extends TestCase {

	private ProjectTreeModel model;
	private RootNode root;

	/**
	 * JUnit 3 calls this before every test method, so each test starts from a fresh, empty project
	 * named P.
	 */
	protected void setUp() {
		model = new ProjectTreeModel("P");
		root = model.root;
	}

	/** Runs what the models queued on the event thread. */
	private static void flush() throws Exception {
		// invokeAndWait blocks until the empty Runnable has run, and the event queue runs in
		// order, so everything queued before it has run too.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}

	/** Waits for a showing dialog that holds a c, and gives that c. */
	private static <T> T inDialog(Class<T> c) throws Exception {
		// Tries up to 100 times and sleeps 100 ms in the loop update after each pass, so it gives
		// up after about ten seconds; only showing JDialogs are searched.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					T found = SolutionFrameTest.find(((JDialog) w).getContentPane(), c);
					if (found != null)
						return found;
				}
		// Reached only when no showing dialog held a c in time, which fails the test.
		throw new AssertionError("no dialog with " + c);
	}

	/** Answers the option pane that shows next with value, and gives its message. */
	private static String answer(final Object value) throws Exception {
		final JOptionPane pane = inDialog(JOptionPane.class);
		// Setting the value on the event thread closes the dialog the option pane was shown in;
		// the message is read afterwards from the same pane.
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		return pane.getMessage().toString();
	}

	public void testTreeGivesDesignSpace() throws Exception {
		root.metrics.addMetric("cost");
		root.metrics.addMetric("weight");
		// Row 0 is cost, since it was added first; the column constants pick the cell, and the 4.0
		// max shows up as the last argument of the expected Metric.
		root.metrics.setValueAt(Metric.Operator.PLUS, 0, MetricModel.OPERATOR);
		root.metrics.setValueAt(Metric.Preference.MIN, 0, MetricModel.PREFERENCE);
		root.metrics.setValueAt(4.0, 0, MetricModel.MAX);
		DomainModel size = root.mappings.addDomain("Size", "small", "big");
		// Inserts medium at index 1, between small and big, which gives the index order 0small,
		// 1medium, 2big checked below.
		size.addBin(1, "medium");
		DVarModel x = size.addPebble("x");
		flush();
		// Row 0 (small), column 1 (cost) becomes ConstantFunction(2.0). Row 1 (medium), column 2
		// (weight) names a function class. Row 2 (big) is left empty and becomes x's only
		// forbidden value.
		x.setValueAt("2", 0, 1);
		x.setValueAt("fn.Function_One", 1, 2);
		// A plain number must advance the parse position over all three characters of "2.5".
		ParsePosition typed = new ParsePosition(0);
		FunctionLoader.parse("2.5", typed, null);
		assertEquals("a number is parsed to its end", 3, typed.getIndex());
		root.constraints.addConstraintModel("c1");
		ConstraintModel c1 = root.constraints.getChildAt(0);
		c1.setValueAt("x = small", 0, 0);
		c1.setValueAt("x = medium", 1, 0);
		// Option 1 joins the constraint's rows with &, as the string and rowOp 1 asserted at the
		// end show.
		c1.setOperatorOption(1);
		assertTrue(model.dataChanged);

		DSpace ds = root.getDSpace();
		assertEquals("P", ds.name);
		assertEquals("[cost, weight]", ds.metrics.toString());
		Metric cost = ds.metrics.first();
		assertEquals(new Metric("cost", Metric.Operator.PLUS, Metric.Preference.MIN, null, 4.0), cost);
		Range range = ds.domains.iterator().next();
		List<String> values = new ArrayList<String>();
		for (Indexed<Option> v : range.values)
			values.add(v.index + v.object.name);
		assertEquals("[0small, 1medium, 2big]", values.toString());
		Decision d = ds.dvars.iterator().next();
		assertEquals(range, d.domain);
		Option small = range.values.iterator().next().object;
		assertEquals(new ConstantFunction(2.0), d.mfunctions.get(new Pair<Option, Metric>(small, cost)));
		// Small's weight cell was never set, so that pair maps to ConstantFunction.ZERO rather
		// than to nothing.
		assertEquals(ConstantFunction.ZERO, d.mfunctions.get(new Pair<Option, Metric>(small, ds.metrics.last())));
		assertEquals("[big]", d.forbiddenValues.toString());
		Constraint c = ds.constraints.iterator().next();
		assertEquals("(x = small) & (x = medium)", c.constraintString);
		assertEquals(1, c.rowOp);
	}

	public void testNameRulesAndRemoval() throws Exception {
		root.metrics.addMetric("m");
		DomainModel domain = root.mappings.addDomain("D", "a");
		domain.addPebble("v");
		root.constraints.addConstraintModel("c");
		root.functions.addFunctionModel("f");
		// Rejected: the empty name, a name containing a space, and every name already taken by a
		// metric, domain, domain value, decision variable, constraint or function.
		for (String name : new String[] { "", "a b", "m", "D", "a", "v", "c", "f" })
			assertFalse(name, model.isNameLegal(name));
		assertTrue(model.isNameLegal("fresh"));

		final List<TreeModelEvent> removed = new ArrayList<TreeModelEvent>();
		// Records removal events only; the other three callbacks do nothing.
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesRemoved(TreeModelEvent e) { removed.add(e); }
			public void treeNodesInserted(TreeModelEvent e) { }
			public void treeNodesChanged(TreeModelEvent e) { }
			public void treeStructureChanged(TreeModelEvent e) { }
		});
		flush();
		// Each of the two removals fires one event. Removing domain D also drops its variable v,
		// so the design space ends up with no dvars, and the names c and v become legal again.
		root.constraints.remove(root.constraints.getChildAt(0));
		root.mappings.remove(domain);
		assertEquals(2, removed.size());
		// Past the last child getChildAt gives null here instead of throwing.
		assertNull(root.mappings.getChildAt(0));
		DSpace ds = root.getDSpace();
		assertTrue(ds.constraints.isEmpty() && ds.domains.isEmpty() && ds.dvars.isEmpty());
		assertTrue(model.isNameLegal("c") && model.isNameLegal("v"));
		root.constraints.addConstraintModel("d");
		// Removal by index fires an event as well, the third one recorded.
		root.constraints.remove(0);
		assertEquals(3, removed.size());
		assertNull(root.constraints.getChildAt(0));
	}

	/** A decision variable's rows follow its domain's moves and deletes; a constraint table its model. */
	public void testTablesFollowTheirModels() throws Exception {
		root.metrics.addMetric("m");
		DomainModel d = root.mappings.addDomain("D", "a", "b", "c");
		DVarModel x = d.addPebble("x");
		flush();
		// Rows 0 to 2 (a, b, c) hold 1, 2 and 3 in the metric column.
		for (int r = 0; r < 3; r++)
			x.setValueAt("" + (r + 1), r, 1);
		// Moving bin c to the front moves x's row with it, giving [3, 1, 2]; moving it back
		// restores the order.
		d.moveBin(2, 0);
		assertEquals("[[3.0], [1.0], [2.0]]", x.serializedValues());
		d.moveBin(0, 2);
		assertEquals("[[1.0], [2.0], [3.0]]", x.serializedValues());
		// The bins are cleared straight from the list, so x learns of it only through the event
		// fired next, which drops rows 0 and 1 and leaves c's 3.0.
		d.getBins().subList(0, 2).clear();
		d.fireTableRowsDeleted(0, 1);
		assertEquals("[[3.0]]", x.serializedValues());

		root.constraints.addConstraintModel("c");
		ConstraintModel c = root.constraints.getChildAt(0);
		// The table listens to c: with row 1 selected, an insert at row 0 shifts the selection
		// down to row 2.
		ConstraintTable table = new ConstraintTable(c);
		table.setRowSelectionInterval(1, 1);
		c.fireTableRowsInserted(0, 0);
		assertEquals(2, table.getSelectedRow());
	}

	/** Needs a display: removing from a node that holds nothing of that kind says so. */
	public void testRemovingFromEmptyNodes() throws Exception {
		final MoolloyFrame f = new MoolloyFrame();
		f.load(model);
		// Domain E gets no values, so it also has no decision variables.
		final DomainModel empty = root.mappings.addDomain("E");
		flush();
		// Selecting root, Mappings, E makes E the node the remove actions act on.
		f.tree.setSelectionPath(new TreePath(new Object[] { root, root.mappings, empty }));
		SwingUtilities.invokeLater(() -> f.tree.rmDValue.actionPerformed(null));
		assertEquals("Error: No domain values to remove!", answer(JOptionPane.OK_OPTION));
		SwingUtilities.invokeLater(() -> f.tree.rmDecisionVar.actionPerformed(null));
		assertEquals("Error: No decision variables to remove!", answer(JOptionPane.OK_OPTION));
		// The Constraints node holds no constraints, so the third action finds nothing to remove.
		f.tree.setSelectionPath(new TreePath(new Object[] { root, root.constraints }));
		SwingUtilities.invokeLater(() -> f.tree.rmConstraint.actionPerformed(null));
		assertEquals("Error: No constraints to remove!", answer(JOptionPane.OK_OPTION));
		f.dispose();
	}

	/** Needs a display: a save that cannot write says so and keeps the changes, and so does closing. */
	public void testFailedSaveKeepsTheChanges() throws Exception {
		final MoolloyFrame f = new MoolloyFrame();
		f.load(model);
		model.dataChanged = true;
		// Setting the file name and path directly lets Save write without asking for a file;
		// /dev/full is a device where writes fail, and the error message names that path.
		f.filename = "full";
		f.absolutePath = "/dev/full";
		SwingUtilities.invokeLater(() -> f.save.actionPerformed(null));
		assertTrue(answer(JOptionPane.OK_OPTION).contains("/dev/full"));
		// Lets whatever the error path queued finish before checking that the changes are still
		// marked unsaved.
		flush();
		assertTrue(model.dataChanged);
		// Yes to saving, then the file dialog is cancelled; as if another window were open, so that
		// a wrong close does not end the test run
		MoolloyFrame.frameCounter++;
		// Closing asks whether to save in a modal dialog, so the event is queued rather than
		// dispatched from the test thread.
		SwingUtilities.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Save changes before closing?", answer(JOptionPane.YES_OPTION));
		// Answering yes opens a file chooser; cancelling it must leave the frame open, which
		// isDisplayable confirms.
		final JFileChooser chooser = inDialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> chooser.cancelSelection());
		flush();
		MoolloyFrame.frameCounter--;
		assertTrue(f.isDisplayable());
		f.dispose();
	}

	/** Needs a display: the start opens the editor, a function's table opens, Normalize is in File. */
	public void testEditorWindow() throws Exception {
		// main starts the editor; the test then picks whichever visible MoolloyFrame it finds
		// among all frames.
		MoolloyFrame.main(new String[0]);
		flush();
		MoolloyFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof MoolloyFrame && f.isVisible())
				frame = (MoolloyFrame) f;
		assertNotNull(frame);
		final MoolloyFrame editor = frame;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < editor.tree.getRowCount(); i++)
			rows.add(editor.tree.getPathForRow(i).getLastPathComponent().toString());
		// The tree shows the project and its four child nodes, one per row.
		assertEquals("[Project, Metrics, Mappings, Constraints, Functions]", rows.toString());

		// The function is added, selected and opened in one Runnable on the event thread, so the
		// tree and the desktop are touched only from that thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ProjectTreeModel m = (ProjectTreeModel) editor.tree.getModel();
				m.root.functions.addFunctionModel("f");
				editor.tree.setSelectionPath(new TreePath(new Object[] { m.root, m.root.functions,
						m.root.functions.getChildAt(0) }));
				editor.openAllSelectedPaths();
			}
		});
		// Opening the selected function node adds exactly one internal frame to the desktop.
		assertEquals(1, editor.desktopPane.getAllFrames().length);
		// Index 6 of the File menu must be the Normalize item.
		assertEquals("Normalize", ((JMenuItem) editor.fileMenu.getMenuComponent(6)).getText());
		editor.dispose();
	}
}
