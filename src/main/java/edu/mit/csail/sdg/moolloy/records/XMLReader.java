package edu.mit.csail.sdg.moolloy.records;

import edu.mit.csail.sdg.moolloy.gui.ConstraintModel;
import edu.mit.csail.sdg.util.collections.Pair;
import edu.mit.csail.sdg.util.collections.id2.ImmutableArraySortedSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a design space from design-space XML, as XMLWriter and XML01KnapSackGenerator write it.
 */
public final class XMLReader {

  /**
   * The design space in the file at path, named name. A file that is not a design space throws
   * an IllegalArgumentException.
   */
  public static DSpace read(String path, String name) {
    final Element root;
    try {
      // Configuration, parse and I/O errors all become an IllegalArgumentException that carries
      // the cause.
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
          .getDocumentElement();
    } catch (ParserConfigurationException | SAXException | IOException e) {
      throw new IllegalArgumentException("cannot read " + path, e);
    }
    // Only a root element named "moolloy" is accepted.
    if (!root.getTagName().equals("moolloy"))
      throw new IllegalArgumentException(path + " is not a design space");

    // Keyed by name, so a later metric with the same name replaces an earlier one. The order comes
    // from the TreeSet at the end.
    final Map<String, Metric> metrics = new HashMap<String, Metric>();
    for (Element e : children(root, "metric")) {
      String min = text(e, "min"), max = text(e, "max");
      // The text null stands for no bound.
      Metric m = new Metric(text(e, "name"), Metric.Operator.decode(text(e, "op")),
          Metric.Preference.decode(text(e, "pref")),
          min.equals("null") ? null : Double.valueOf(min), max.equals("null") ? null : Double.valueOf(max));
      metrics.put(m.name, m);
    }

    // Keeps domains in document order. A repeated name replaces the value but keeps its first
    // position.
    final Map<String, Range> domains = new LinkedHashMap<String, Range>();
    for (Element e : children(root, "domain")) {
      List<Indexed<Option>> values = new ArrayList<Indexed<Option>>();
      // A value's index is its position in the domain.
      for (Element v : children(e, "dvalue")) {
        String min = text(v, "min"), max = text(v, "max");
        // values.size() before the add is the new index, so the first value gets 0 and the second
        // 1, in both Indexed and Option.
        values.add(new Indexed<Option>(values.size(), new Option(text(v, "name"), values.size(),
            min.equals("null") ? null : Integer.valueOf(min), max.equals("null") ? null : Integer.valueOf(max))));
      }
      domains.put(text(e, "name"), new Range(text(e, "name"), new ImmutableArraySortedSet<Indexed<Option>>(values)));
    }

    final Set<Decision> dvars = new LinkedHashSet<Decision>();
    // All domains are read before any dvar, so it does not matter whether a dvar comes before its
    // domain in the file.
    for (Element e : children(root, "dvar")) {
      Range domain = domains.get(text(e, "domain"));
      Set<Option> forbidden = new HashSet<Option>();
      for (Element f : children(e, "forbiddenvalue"))
        forbidden.add(option(domain, f.getTextContent().trim()));
      Map<Pair<Option, Metric>, Function> functions = new HashMap<Pair<Option, Metric>, Function>();
      // Only the first functiontable is read. A repeated (value, metric) pair replaces the earlier
      // function.
      for (Element m : children(children(e, "functiontable").get(0), "mapping"))
        functions.put(new Pair<Option, Metric>(option(domain, text(m, "dvalue")), metrics.get(text(m, "metric"))),
            FunctionLoader.parse(text(m, "fun"), null));
      dvars.add(new Decision(text(e, "name"), domain, 0, false, functions, forbidden));
    }

    final Set<Constraint> constraints = new LinkedHashSet<Constraint>();
    for (Element e : children(root, "constraint")) {
      // The model joins the rows into the constraint string the editor would give.
      ConstraintModel model = new ConstraintModel(text(e, "cname"), null);
      Map<Integer, String> rows = new LinkedHashMap<Integer, String>();
      for (Element v : children(e, "cvalue"))
        rows.put(Integer.valueOf(text(v, "row")), children(v, "cdata").get(0).getTextContent());
      model.setConstraintData(rows);
      // Files without these elements (the generator's) hold active "or" constraints.
      String active = text(e, "active"), rowop = text(e, "rowop");
      // A missing element means active. Any text other than "true", in any case, means inactive.
      model.setActive(active == null || Boolean.parseBoolean(active));
      // A missing element means 0. Text that is not an integer throws NumberFormatException.
      model.setOperatorOption(rowop == null ? 0 : Integer.parseInt(rowop));
      constraints.add(new Constraint(model));
    }

    // The name comes from the argument, not from the file.
    return new DSpace(name, new LinkedHashSet<Range>(domains.values()), dvars,
        new TreeSet<Metric>(metrics.values()), constraints);
  }

  /** The value of the domain with the given name. */
  private static Option option(Range domain, String name) {
    // Returns the first value with that name, or null when there is none.
    for (Indexed<Option> v : domain.values)
      if (v.object.name.equals(name))
        return v.object;
    return null;
  }

  /** The child elements of parent with the given tag, in document order. */
  private static List<Element> children(Element parent, String tag) {
    List<Element> result = new ArrayList<Element>();
    // Looks only at direct children, not deeper descendants.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element) n).getTagName().equals(tag))
        result.add((Element) n);
    return result;
  }

  /** The trimmed text of the first child element of parent with the given tag, or null. */
  private static String text(Element parent, String tag) {
    List<Element> l = children(parent, tag);
    // Empty text gives "", not null.
    return l.isEmpty() ? null : l.get(0).getTextContent().trim();
  }
}
