/*
 * Builds a project tree with a bounded metric, an unbounded one, a domain and a constraint. It
 * derives a normalization from the tree's design space and applies it. Only the metric bounds
 * change: 2.6 and 9.7 both come out rounded down, and the unbounded metric stays unbounded.
 */
package edu.mit.csail.sdg.moolloy.solver.normalizer;

import edu.mit.csail.sdg.moolloy.gui.MetricModel;
import edu.mit.csail.sdg.moolloy.gui.ProjectTreeModel;
import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.Metric;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class NormalizationTest extends TestCase {

  /** File > Normalize: derive, then apply, to the design space of the tree. */
  public void testNormalizeAction() throws Exception {
    ProjectTreeModel model = new ProjectTreeModel("P");
    model.root.metrics.addMetric("cost");
    model.root.metrics.setValueAt(2.6, 0, MetricModel.MIN);
    model.root.metrics.setValueAt(9.7, 0, MetricModel.MAX);
    model.root.metrics.addMetric("plain");
    model.root.mappings.addDomain("D", "a", "b").addPebble("x");
    // Waits until the Swing event thread has run everything queued so far before the constraint is
    // added.
    SwingUtilities.invokeAndWait(() -> {});
    model.root.constraints.addConstraintModel("c");
    DSpace dspace = model.root.getDSpace();

    DSpace normalized = new ApplyNormalization(new DeriveNormalization().derive(dspace)).apply(dspace);
    assertEquals("P", normalized.name);
    Metric cost = normalized.metrics.first();
    assertEquals("cost", cost.name);
    assertEquals(2.0, cost.min);
    assertEquals(9.0, cost.max);
    assertNull(normalized.metrics.last().min);
    assertNull(normalized.metrics.last().max);
    // Domains, decisions and constraints must come through equal to the input.
    assertEquals(dspace.domains, normalized.domains);
    assertEquals(dspace.dvars, normalized.dvars);
    assertEquals(dspace.constraints, normalized.constraints);
  }
}
