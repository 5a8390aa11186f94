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
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

public class ProjectTreeModelTest extends TestCase {

	private ProjectTreeModel model;
	private RootNode root;

	protected void setUp() {
		model = new ProjectTreeModel("P");
		root = model.root;
	}

	/** Runs what the models queued on the event thread. */
	private static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}

	public void testTreeGivesDesignSpace() throws Exception {
		root.metrics.addMetric("cost");
		root.metrics.addMetric("weight");
		root.metrics.setValueAt(Metric.Operator.PLUS, 0, MetricModel.OPERATOR);
		root.metrics.setValueAt(Metric.Preference.MIN, 0, MetricModel.PREFERENCE);
		root.metrics.setValueAt(4.0, 0, MetricModel.MAX);
		DomainModel size = root.mappings.addDomain("Size", "small", "big");
		size.addBin(1, "medium");
		DVarModel x = size.addPebble("x");
		flush();
		x.setValueAt("2", 0, 1);
		x.setValueAt("fn.Function_One", 1, 2);
		ParsePosition typed = new ParsePosition(0);
		FunctionLoader.parse("2.5", typed, null);
		assertEquals("a number is parsed to its end", 3, typed.getIndex());
		root.constraints.addConstraintModel("c1");
		ConstraintModel c1 = root.constraints.getChildAt(0);
		c1.setValueAt("x = small", 0, 0);
		c1.setValueAt("x = medium", 1, 0);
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
		for (String name : new String[] { "", "a b", "m", "D", "a", "v", "c", "f" })
			assertFalse(name, model.isNameLegal(name));
		assertTrue(model.isNameLegal("fresh"));

		final List<TreeModelEvent> removed = new ArrayList<TreeModelEvent>();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesRemoved(TreeModelEvent e) { removed.add(e); }
			public void treeNodesInserted(TreeModelEvent e) { }
			public void treeNodesChanged(TreeModelEvent e) { }
			public void treeStructureChanged(TreeModelEvent e) { }
		});
		flush();
		root.constraints.remove(root.constraints.getChildAt(0));
		root.mappings.remove(domain);
		assertEquals(2, removed.size());
		assertNull(root.mappings.getChildAt(0));
		DSpace ds = root.getDSpace();
		assertTrue(ds.constraints.isEmpty() && ds.domains.isEmpty() && ds.dvars.isEmpty());
		assertTrue(model.isNameLegal("c") && model.isNameLegal("v"));
	}

	/** Needs a display: the start opens the editor, a function's table opens, Normalize is in File. */
	public void testEditorWindow() throws Exception {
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
		assertEquals("[Project, Metrics, Mappings, Constraints, Functions]", rows.toString());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ProjectTreeModel m = (ProjectTreeModel) editor.tree.getModel();
				m.root.functions.addFunctionModel("f");
				editor.tree.setSelectionPath(new TreePath(new Object[] { m.root, m.root.functions,
						m.root.functions.getChildAt(0) }));
				editor.openAllSelectedPaths();
			}
		});
		assertEquals(1, editor.desktopPane.getAllFrames().length);
		assertEquals("Normalize", ((JMenuItem) editor.fileMenu.getMenuComponent(6)).getText());
		editor.dispose();
	}
}
