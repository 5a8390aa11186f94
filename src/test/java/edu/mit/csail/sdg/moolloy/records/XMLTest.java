/*
 * Checks the design-space file format in four ways. Output from XMLWriter is read back by
 * XMLReader.read, and files written by XML01KnapSackGenerator must open. The reader's defaults for
 * unset fields are checked, and input that is not a design space must be rejected. file() makes a
 * temporary file that is deleted when the JVM exits. assertSameDSpace compares metrics, domains
 * and dvars with equals, and compares constraints through the list of their fields.
 */
package edu.mit.csail.sdg.moolloy.records;

import edu.mit.csail.sdg.moolloy.gui.ConstraintModel;
import edu.mit.csail.sdg.moolloy.gui.DVarModel;
import edu.mit.csail.sdg.moolloy.gui.DomainModel;
import edu.mit.csail.sdg.moolloy.gui.MetricModel;
import edu.mit.csail.sdg.moolloy.gui.ProjectTreeModel;
import edu.mit.csail.sdg.moolloy.problems.XML01KnapSackGenerator;
import edu.mit.csail.sdg.util.collections.Pair;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import fn.Function_One;
import junit.framework.TestCase;

public class XMLTest extends TestCase {

  /** A temporary file holding text, or empty when text is null. */
  private static File file(String text) throws Exception {
    // The file is created empty, and text is written only when given.
    File f = File.createTempFile("xmltest", ".moolloy");
    f.deleteOnExit();
    if (text != null) {
      PrintWriter out = new PrintWriter(new FileWriter(f));
      out.print(text);
      // Closing flushes the buffered writer; without it the reader could find the file still
      // empty.
      out.close();
    }
    return f;
  }

  /** Constraints compare by identity, so their fields are compared instead. */
  private static void assertSameDSpace(DSpace expected, DSpace actual) {
    assertEquals(expected.metrics, actual.metrics);
    assertEquals(expected.domains, actual.domains);
    assertEquals(expected.dvars, actual.dvars);
    assertEquals(constraints(expected), constraints(actual));
  }

  private static List<List<Object>> constraints(DSpace d) {
    List<List<Object>> result = new ArrayList<List<Object>>();
    for (Constraint c : d.constraints)
      result.add(Arrays.<Object>asList(c.name, c.constraintData, c.constraintString, c.rowOp, c.active));
    return result;
  }

  /**
   * File > Save of a tree built in the editor, then File > Open, gives the same design space, and
   * so does the tree the opened one loads into.
   */
  public void testSaveThenOpen() throws Exception {
    // Builds three metrics, with plain left without operator or preference. Domain D gets a min on
    // row 0 and a max on row 1.
    ProjectTreeModel model = new ProjectTreeModel("P");
    MetricModel metrics = model.root.metrics;
    metrics.addMetric("cost");
    metrics.setValueAt(Metric.Operator.PLUS, 0, MetricModel.OPERATOR);
    metrics.setValueAt(Metric.Preference.MIN, 0, MetricModel.PREFERENCE);
    metrics.setValueAt(1.5, 0, MetricModel.MIN);
    metrics.addMetric("speed");
    metrics.setValueAt(Metric.Operator.TIMES, 1, MetricModel.OPERATOR);
    metrics.setValueAt(Metric.Preference.MAX, 1, MetricModel.PREFERENCE);
    metrics.setValueAt(9.0, 1, MetricModel.MAX);
    metrics.addMetric("plain");
    DomainModel domain = model.root.mappings.addDomain("D", "a", "b", "c");
    domain.setValueAt(1, 0, DomainModel.MIN_PEBBLES);
    domain.setValueAt(2, 1, DomainModel.MAX_PEBBLES);
    DVarModel x = domain.addPebble("x");
    // Lets queued event-thread work finish before x's rows are edited.
    SwingUtilities.invokeAndWait(() -> {});
    // Row a gets cost 2.0 and speed 3.0, row b gets cost 4.0; the columns follow the metric order.
    x.setValueAt("2.0", 0, 1);
    x.setValueAt("3.0", 0, 2);
    x.setValueAt("4.0", 1, 1);
    // row 2 (c) stays empty: c is forbidden
    model.root.constraints.addConstraintModel("C1");
    ConstraintModel c1 = model.root.constraints.getChildAt(0);
    c1.setValueAt("x = a", 0, 0);
    // Row 2 of C1; option 1 joins the two filled rows with &, which gives the string checked after
    // reading.
    c1.setValueAt("x < b & x > a", 2, 0);
    c1.setOperatorOption(1);
    model.root.constraints.addConstraintModel("C2");
    ConstraintModel c2 = model.root.constraints.getChildAt(1);
    c2.setValueAt("x = c", 0, 0);
    // C2 is saved inactive, so the active flag must survive the round trip.
    c2.setActive(false);

    DSpace saved = model.root.getDSpace();
    File f = file(null);
    PrintWriter out = new PrintWriter(new FileWriter(f));
    XMLWriter writer = new XMLWriter(out);
    saved.accept(writer);
    // The XMLWriter is flushed and then the stream closed, so the file is complete before it is
    // read back.
    writer.flush();
    out.close();
    DSpace opened = XMLReader.read(f.getPath(), "P");

    assertEquals("P", opened.name);
    // Rows a and b have values, so only c is forbidden.
    assertEquals(1, opened.dvars.iterator().next().forbiddenValues.size());
    assertEquals("(x = a) & (x < b & x > a)", opened.constraints.iterator().next().constraintString);
    assertSameDSpace(saved, opened);

    // Loading the opened space into a fresh tree and deriving it again must give the same design
    // space once more.
    ProjectTreeModel loaded = new ProjectTreeModel("P");
    loaded.load(opened);
    SwingUtilities.invokeAndWait(() -> {});
    assertSameDSpace(opened, loaded.root.getDSpace());
  }

  /** A file written by the knapsack generator opens, constraint and bounds included. */
  public void testGeneratedFileOpens() throws Exception {
    File f = file(null);
    PrintWriter out = new PrintWriter(new FileWriter(f));
    // These arguments give two metrics, v0 and v1, and three decision variables, as the assertions
    // below show.
    new XML01KnapSackGenerator(out, 2, 3, 10.0);
    out.close();
    DSpace d = XMLReader.read(f.getPath(), "K");

    assertEquals(Arrays.asList(new Metric("v0", Metric.Operator.PLUS, Metric.Preference.MAX, 0.0, null),
        new Metric("v1", Metric.Operator.PLUS, Metric.Preference.MAX, 0.0, null)), new ArrayList<Metric>(d.metrics));
    Range item = d.domains.iterator().next();
    assertEquals("Item", item.name);
    assertEquals(Arrays.asList(new Indexed<Option>(0, new Option("used", 0)), new Indexed<Option>(1, new Option("unused", 1))),
        new ArrayList<Indexed<Option>>(item.values));
    assertEquals(3, d.dvars.size());
    for (Decision v : d.dvars) {
      // Four functions: two options (used, unused) times two metrics.
      assertEquals(4, v.mfunctions.size());
      // Every variable refers to the very Range object the reader built, not to an equal copy.
      assertSame(item, v.domain);
    }
    // No active or rowop element: active, rows joined by "or".
    Constraint c = d.constraints.iterator().next();
    assertEquals("Weight_v0", c.name);
    assertTrue(c.constraintString, c.constraintString.startsWith("($sum(v0, Item, used, 0) <= $"));
    assertTrue(c.active);
    assertEquals(0, c.rowOp);
  }

  /** Unset operator and preference, forbidden values and user function classes. */
  public void testReaderRules() throws Exception {
    // The text "null" in min or max means unset, and " 2 " is trimmed to 2.0. An empty op reads as
    // UNSET and "none" as NONE. Value b is forbidden. Value a's mapping names a class, which is
    // loaded as a Function_One instance.
    File f = file("<moolloy><metric><name>m</name><min>null</min><max> 2 </max><op></op><pref>none</pref></metric>"
        + "<domain><name>D</name><dvalue><name>a</name><min>0</min><max>null</max></dvalue>"
        + "<dvalue><name>b</name><min>null</min><max>null</max></dvalue></domain>"
        + "<dvar><name>x</name><domain>D</domain><forbiddenvalue>b</forbiddenvalue><functiontable>"
        + "<mapping><dvalue>a</dvalue><metric>m</metric><fun>fn.Function_One</fun></mapping>"
        + "<mapping><dvalue>b</dvalue><metric>m</metric><fun>1.0</fun></mapping></functiontable></dvar></moolloy>");
    DSpace d = XMLReader.read(f.getPath(), "R");

    Metric m = d.metrics.first();
    assertEquals(new Metric("m", Metric.Operator.UNSET, Metric.Preference.NONE, null, 2.0), m);
    Range domain = d.domains.iterator().next();
    // a is built with min 0 and no max to match its dvalue; b uses the two-argument constructor.
    Option a = new Option("a", 0, 0, null), b = new Option("b", 1);
    assertTrue(domain.contains(a));
    Decision x = d.dvars.iterator().next();
    assertEquals(Collections.singleton(b), x.forbiddenValues);
    assertTrue(x.mfunctions.get(new Pair<Option, Metric>(a, m)) instanceof Function_One);
  }

  /** A file that is not a design space, XML or not, fails. */
  public void testNotADesignSpace() throws Exception {
    // Well-formed XML that is not a design space, and plain text, must both raise
    // IllegalArgumentException; fail is reached only if read returns.
    for (String text : new String[] { "<html><body/></html>", "metric, min, max" }) {
      try {
        XMLReader.read(file(text).getPath(), "N");
        fail(text);
      } catch (IllegalArgumentException e) {
        // expected
      }
    }
  }
}
