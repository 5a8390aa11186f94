package edu.mit.csail.sdg.moolloy.records;

import edu.mit.csail.sdg.util.collections.id2.ImmutableArraySortedSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper class for helpful information for the DSpace.
 * It exposes the same fields as DSpace itself, but hides away 
 * some helper methods.
 */
public class DSpaceInformation 
{
  public final String name;
  
  /** The domains available in this DSpace. */
  public final Set<Range> domains;
  
  /** The decision variables available in this DSpace. */
  public final Set<Decision> dvars;
  
  /** The metrics available in this DSpace. */
  public final Set<Metric> metrics;
  
  /** The Constraints available in this DSpace. */
  public final Set<Constraint> constraints;
  
  /**
   * The map, which contains for each range a list of all decision variables 
   * contained in the range. For testing purposes.
   */
  public final Map<String, List<String>> rangeDVarMap; 
  
  /** General constructor. */
  public DSpaceInformation(DSpace ds)
  {
    // The sets are shared with the DSpace, not copied, so this view sees the same objects.
    name = ds.name;
    domains = ds.domains;
    dvars = ds.dvars;
    metrics = ds.metrics;
    constraints = ds.constraints;
    // Must run after dvars is assigned, since the map is built from it.
    rangeDVarMap = getRangeDVarMap();
  }
  
  /**
   * Checks whether the given variable actually is a variable, i.e. an element 
   * of dvars.
   */
  public boolean isVariable(String varname)
  {
    // Linear scan by name; an empty dvars gives false.
    for (Iterator<Decision> i = dvars.iterator(); i.hasNext();) {
      Decision v = i.next();
      if (v.getName().equals(varname)) {
        return true;
      }
    }
    return false;
  }
  
  /** 
   * Returns the name of that range, where the given decision variable is 
   * in. <br>
   * Precondition: isVariable(var) <code>&&</code> domains.contains(var) != null
   * @param var the name of the decision variable
   * @return the name of the range, where var is in.
   */
  public String getRelation(String var)
  {
    for (Iterator<Decision> i = dvars.iterator(); i.hasNext();) {
      Decision v = i.next();
      if (v.getName().equals(var)) {
        // The first decision with a matching name wins.
        return v.domain.getName();
      }
    }
    
    // An unknown variable yields the empty string rather than null.
    return "";
  }
  
  /**
   * Checks wherher <code>val</code> is a valid value for <code>var</code>. 
   * <br>
   * Precondition : isVariable(var)
   * @param val the value
   * @param var the variable
   * @return true, iff <code>val</code> is a valid value for <code>var</code>.
   */
  public boolean isValueOf(String val, String var)
  {
    // With an empty dvars, next() throws; callers must hold the precondition.
    Iterator<Decision> i = dvars.iterator();
    Decision v = i.next();
    // If no name matches, the loop stops on the last decision and checks its domain instead.
    while (i.hasNext() && !v.getName().equals(var)) {
      v = i.next();
    }
    ImmutableArraySortedSet<Indexed<Option>> dvalues = v.domain.values;
    
    for (Iterator<Indexed<Option>> dv = dvalues.iterator(); dv.hasNext();) {
      Indexed<Option> i2 = dv.next();
      if (i2.object.getName().equals(val)) {
        return true;
      }
    }
    
      
    return false;
  }
  
  /**
   * For testing, the method returns all variables in a given range r.
   * @param r the name of a range.
   * @return List of names of all decision variables in r.
   */
  public List<String> getVariablesInRange(String r)
  {
    // Returns null for a range with no decision variables.
    return rangeDVarMap.get(r);
  }
  
  /*
   * Returns a map containing all decision variables in each range.
   */
  private Map<String, List<String>> getRangeDVarMap()
  {
    Map<String, List<String>> rdm = new HashMap<String, List<String>>();
    
    // run through all decision variables and store them in the map
    for(Decision d : dvars) {
      String rangeName = d.domain.getName(); 
      // Each range name maps to the names of its decisions, in dvars iteration order.
      if(rdm.containsKey(rangeName)) { // element already inside
        List<String> dVarNames = rdm.get(rangeName);
        dVarNames.add(d.getName());
        // Re-putting the same list is redundant, since the list was changed in place.
        rdm.put(rangeName, dVarNames);
      }
      else{
        List<String> dVarNames = new LinkedList<String>();
        dVarNames.add(d.getName());
        rdm.put(rangeName,dVarNames);
      }
    }
    return rdm;
  }
}
