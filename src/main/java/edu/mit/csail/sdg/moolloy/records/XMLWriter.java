package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;

import edu.mit.csail.sdg.contractor.annotations.ReferenceEquality;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Writes a design space as design-space XML, which XMLReader reads back: the elements OPNWriter
 * writes, plus the constraints.
 */
@Immutable
@ReferenceEquality
public class XMLWriter extends OPNWriter {
  /**
   * The same writer the superclass holds, whose field is private.
   */
  private final PrintWriter out;

  public XMLWriter(PrintWriter out) {
    super(out);
    this.out = out;
  }

  @Override
  public void visit(Constraint constraint) {
    out.println("  <constraint>");
    out.println("    <cname>" + escape(constraint.name) + "</cname>");
    // Rows are written in the map's iteration order. The reader keys them by the row element, so
    // each row keeps its number.
    for (Map.Entry<Integer, String> e : constraint.constraintData.entrySet()) {
      out.println("    <cvalue>");
      out.println("      <row>" + e.getKey() + "</row>");
      out.println("      <cdata>" + escape(e.getValue()) + "</cdata>");
      out.println("    </cvalue>");
    }
    // Written as "true" or "false", which the reader's parseBoolean reads back.
    out.println("    <active>" + constraint.active + "</active>");
    // 0 joins the rows by "or", 1 by "and".
    out.println("    <rowop>" + constraint.rowOp + "</rowop>");
    out.println("  </constraint>");
  }

  /**
   * The text with &amp;, &lt; and &gt; replaced by their XML entities.
   */
  private static String escape(String text) {
    // The ampersand must be replaced first. Otherwise "<" becomes "&lt;" and then "&amp;lt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
