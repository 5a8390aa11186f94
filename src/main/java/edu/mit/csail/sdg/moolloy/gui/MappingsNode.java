/*
 * A tree node holding the project's domains as DomainModel children, each with its DVarModel
 * children. load replaces all of them from a DSpace, and getDomains and getDVars read the current
 * tables back into Range and Decision records, in child order.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Range;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MappingsNode extends VariableChildrenNode<DomainModel> {

  public MappingsNode(String name, ProjectTreeNode parent)
  {
    super(name,parent);
  }

  public DomainModel addDomain(String name, String... names)
  {
    // Each addBin(String) fires an insert event before the domain is added to the tree, while the
    // domain has no decision variables yet.
    DomainModel mod = new DomainModel(name, this);
    for(String binName : names) {
      mod.addBin(binName);
    }
    this.add(mod);
    return mod;
  }

  public void load(final DSpace dspace) {
    this.clear();
    // Links each decision to the DomainModel built for its Range, looked up by Range key.
    Map<Range,DomainModel> dmap = new HashMap<Range,DomainModel>();
    for(Range d : dspace.domains) {
      DomainModel m = new DomainModel(d, this);
      dmap.put(d, m);
      this.add(m);
    }
    
    // The domains are built first, so their bin loading is queued before each DVarModel's row
    // setup.
    for(Decision v : dspace.dvars) {
      DomainModel dm = dmap.get(v.domain);
      DVarModel vm = new DVarModel(v,dm);
      dm.addPebble(vm);
    }
  }
  
  /**
   * @return An unmodifiable set of all the domains.
   */
  public Set<Range> getDomains()
  {
    // LinkedHashSet keeps child order and drops equal duplicates before the set is wrapped
    // read-only.
    Set<Range> result = new LinkedHashSet<Range>();
    Enumeration<? extends ProjectTreeNode> e = children();
    while (e.hasMoreElements()) {
      ProjectTreeNode n = e.nextElement();
      if (n instanceof DomainModel) {
        result.add(((DomainModel)n).domain());
      } else {
        // A child that is not a DomainModel is reported on standard error and skipped.
        System.err.println("not a DomainModel: " + n.getClass());
      }
    }
  
    return Collections.unmodifiableSet(result);
  }

  public Set<Decision> getDVars()
  {
    Set<Decision> result = new LinkedHashSet<Decision>();
    Enumeration<? extends ProjectTreeNode> e = children();
    while (e.hasMoreElements()) {
      ProjectTreeNode n = e.nextElement();
      if (n instanceof DomainModel) {
        Enumeration<? extends ProjectTreeNode> e2 = n.children();
        while (e2.hasMoreElements()) {
          ProjectTreeNode n2 = e2.nextElement();
          if (n2 instanceof DVarModel) {
            // Each Decision is rebuilt from the table's current cells by dvar().
            result.add(((DVarModel) n2).dvar());
          } else {
            System.err.println("not a DVarModel: " + n2.getClass());
          }
        }
      } else {
        System.err.println("not a DomainModel: " + n.getClass());
      }
    }

    return Collections.unmodifiableSet(result);
  }
}
