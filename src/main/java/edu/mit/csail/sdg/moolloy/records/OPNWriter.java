/*
 * Writes a DSpace as indented XML text to a PrintWriter by visiting its elements. visit(DSpace)
 * and visit(Range) print an opening tag, let the superclass visit nested elements, then print the
 * closing tag. As a result, child output lands inside its parent in the superclass's traversal
 * order. Decisions refer to their domain by name and list forbidden values and one mapping per
 * option–metric entry. Metrics print min, max, operator and preference through their string forms.
 * Output may stay buffered until flush is called.
 */
package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;

import edu.mit.csail.sdg.contractor.StandardObject;
import edu.mit.csail.sdg.contractor.annotations.ReferenceEquality;
import edu.mit.csail.sdg.util.collections.Pair;

import java.io.PrintWriter;
import java.util.Map;

@Immutable
@ReferenceEquality
public class OPNWriter extends AbstractDSpaceVisitor implements StandardObject {
  private final PrintWriter out;
  
  public OPNWriter(PrintWriter out) {
    this.out = out;
  }

  @Override
  public void visit(DSpace dspace) {
    // The declared encoding is text only; the bytes depend on how the PrintWriter was built.
    out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    out.println("<moolloy>");
    // Must stay between the tags so nested output lands inside them.
    super.visit(dspace);
    out.println("</moolloy>");
  }

  @Override
  public void visit(Range range) {
    out.println("  <domain>");
    out.println("    <name>" + range.name + "</name>");
    super.visit(range);
    out.println("  </domain>");
  }
  
  @Override
  public void visit(Option option) {
    out.println("    <dvalue>");
    out.println("      <name>" + option.name + "</name>");
    out.println("      <min>" + option.minDVars + "</min>");
    out.println("      <max>" + option.maxDVars + "</max>");
    out.println("    </dvalue>");
  }

  @Override
  public void visit(Decision decision) {
    out.println("  <dvar>");
    out.println("    <name>" + decision.getName() + "</name>");
    // Only the name is written, so readers must match it against a domain element.
    out.println("    <domain>" + decision.domain.name + "</domain>");
    for (Option fv : decision.forbiddenValues)
      out.println("    <forbiddenvalue>" + fv.name + "</forbiddenvalue>");
    out.println("    <functiontable>");
    // Entries appear in the map's iteration order.
    for (Map.Entry<Pair<Option,Metric>, Function> e: decision.mfunctions.entrySet()) {
      out.println("      <mapping>");
      out.println("        <dvalue>" + e.getKey().first() + "</dvalue>");
      out.println("        <metric>" + e.getKey().second() + "</metric>");
      out.println("        <fun>" + e.getValue() + "</fun>");
      out.println("      </mapping>");
    }
    out.println("    </functiontable>");
    out.println("  </dvar>");
  }

  @Override
  public void visit(Metric metric) {
    out.println("  <metric>");
    out.println("    <name>" + metric.getName() + "</name>");
    // An unspecified bound prints as the text "null".
    out.println("    <min>" + metric.min + "</min>");
    out.println("    <max>" + metric.max + "</max>");
    // PLUS prints "+", TIMES "*", and UNSET an empty string.
    out.println("    <op>" + metric.op + "</op>");
    out.println("    <pref>" + metric.pref + "</pref>");
    out.println("  </metric>");
  }

  /**
   * Forwards to the writer so buffered XML reaches its destination.
   */
  public void flush() {
    out.flush();
  }
}
