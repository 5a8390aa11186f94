/*
 * Holds one domain. Its ordered list of Option bins is shown as a three-column table (the option
 * and its minimum and maximum counts of decision variables), and as a project tree node it holds
 * the DVarModel children built on it. Each child listens to this table's events to keep its own
 * rows aligned, so the bins should change only through the methods here that fire events. An
 * edited cell replaces the stored Option with the one that vary returns. domain() turns the bins,
 * indexed by position, into a Range.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Indexed;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.moolloy.records.Range;
import edu.mit.csail.sdg.util.collections.id2.ImmutableArraySortedSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

public class DomainModel extends AbstractTableModel implements ProjectTreeNode {
  private static final long serialVersionUID = 1L;

  public final ProjectTreeNode parent;
  
  public String name;
  
  /**
   * Wraps an iterator over the live children list, so adding or removing a child while the
   * enumeration is in use makes the iterator fail.
   */
  private class NodeChildrenEnumeration implements Enumeration<DVarModel> {
    private Iterator<DVarModel> iter;
    
    private NodeChildrenEnumeration() {
      this.iter = children.iterator();
    }
    
    public boolean hasMoreElements() {
      return iter.hasNext();
    }
    
    public DVarModel nextElement() {
      return iter.next();
    }
  }
  
  private final List<DVarModel> children = new ArrayList<DVarModel>();
  
  private final List<Option> bins = new ArrayList<Option>();

  public static final int BIN = 0;
  public static final int MIN_PEBBLES = 1;
  public static final int MAX_PEBBLES = 2;
    
  public DomainModel(String name, ProjectTreeNode parent)
  {
    if (name.contains(" ")) {
      throw new IllegalArgumentException("Domain names cannot have spaces: " + name);
    }
    this.name = name;
    this.parent = parent;
  }

  public DomainModel(final Range d, final ProjectTreeNode parent)
  {
    this.parent = parent;
    this.name = d.name;
    // The bins are added later on the event thread through addBin(int, Option), which fires no
    // events. A DVarModel created after this queues its own row setup behind this task, so it
    // sizes its rows from the filled list.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for(Indexed<Option> iv : d.values) {
          DomainModel.this.addBin(iv.index,iv.object);
        }
      }
    });
  }

  public Enumeration<DVarModel> children()
  {
    return new NodeChildrenEnumeration();
  }

  public ProjectTreeNode getParent()
  {
    return parent;
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public int getChildCount()
  {
    return children.size();
  }

  public DVarModel getChildAt(int index)
  {
    return children.get(index);
  }

  public int getIndex(TreeNode node)
  {
    return children.indexOf(node);
  }

  public DVarModel addPebble(String name)
  {
    DVarModel p = new DVarModel(name, this);
    addPebble(p);
    return p;
  }

  public void addPebble(DVarModel node)
  {
    children.add(node);
    int[] index = new int[1];
    // The new child is always last, so the tree model is told of the index size-1.
    index[0] =  children.size()-1;
    this.getProjectTree().nodesWereInserted(this, index);
  }

  public void remove(int i)
  {
    Object[] removed = new Object[1];
    // The tree model needs both the removed child and its old index in order to update its views.
    removed[0] = children.remove(i);
    int[] index = new int[1];
    index[0] = i;
    this.getProjectTree().nodesWereRemoved(this, index, removed);
  }

  public List<DVarModel> childList()
  {
    return Collections.unmodifiableList(children);
  }

  public int getRowCount()
  {
    return bins.size();
  }

  public int getColumnCount()
  {
    return 3;
  }

  public String getName()
  {
    return name;
  }
  
  public void setName(String newName) {
    this.name = newName;
  }

  public ProjectTreeModel getProjectTree()
  {
    return parent.getProjectTree();
  }

  /**
   * @param rowIndex
   * @param columnIndex
   * @return Value in the table for the given row and column 
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    Option b = bins.get(rowIndex);
    switch(columnIndex) {
      case BIN: 
        return b; 
      case MIN_PEBBLES: 
        return b.minDVars;
      case MAX_PEBBLES:
        return b.maxDVars;
    }
    return null;
  }

  @Override
  public void setValueAt(Object val, int row, int col)
  {
    Option b = bins.get(row);
    Option temp;
    switch (col) {
      case BIN:
        // vary takes the name of the Option field to change along with the new value.
        temp = b.vary("name", val);
        break;
      case MIN_PEBBLES:
        temp = b.vary("minDVars", val);
        break;
      case MAX_PEBBLES:
        temp = b.vary("maxDVars", val);
        break;
      default:
          // Any column other than the three defined ones is rejected.
          throw new ArrayIndexOutOfBoundsException(col);
    }
    bins.set(row, temp);
    this.fireTableCellUpdated(row, col);
  }

  public boolean isCellEditable(int row, int col) {
    return true;
  }

  public void addBin(String name)
  {
    addBin(bins.size(), name);
  }
  
  public void addBin(Option bin)
  {
    addBin(bins.size(), bin);
  }

  public void addBin(int index,String name)
  {
    // The new Option is built with its insertion index. For example, addBin("x") with three bins
    // inserts at 3 and fires an insert for rows 3..3.
    addBin(index, new Option(name, index));
    fireTableRowsInserted(index, index);
  }

  /**
   * This overload fires no event, so any DVarModel already listening gets no matching row; the
   * overloads that take a name fire the event themselves.
   */
  public void addBin(int index,Option bin) {
    bins.add(index,bin);
  }

  public boolean removeBin(Option b)
  {
    // indexOf compares with equals, and the method returns false when no bin matches.
    int index = bins.indexOf(b);
    if (index == -1)
      return false;
    
    bins.remove(index);
    
    fireTableRowsDeleted(index, index);
    return true;
  }

  public List<Option> getBins()
  {
    // Returns the live list, and changes made through it fire no events.
    return bins;
  }
  
  /**
   * Example: moveBin(1, 4) removes the bin at 1, inserts it at 4 and fires rows 1..4 with UP,
   * because 1 < 4. Each DVarModel listener repeats the same move on its rows.
   */
  public void moveBin(int index, int newIndex) {
    Option toMove = this.bins.get(index);
    this.bins.remove(index);
    this.bins.add(newIndex, toMove);
    
    this.fireTableChanged(new BinMovedEvent(this, Math.min(index, newIndex), Math.max(index, newIndex), index < newIndex));
  }
  
  
  /**
   * An UPDATE over ALL_COLUMNS whose rows are the lower and the higher index of a move; direction
   * is UP when the bin moved to the higher index.
   */
  public static class BinMovedEvent extends TableModelEvent {
    public BinMovedEvent(TableModel source, int firstRow, int lastRow, boolean direction) {
      super(source, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
      this.direction = direction;
    }
    public static final boolean UP = true;
    public static final boolean DOWN = false;
    public final boolean direction;
    private static final long serialVersionUID = 1L;
  }
  
  public Class<?> getColumnClass(int column) {
    switch(column) {
      case BIN: return String.class;
      case MIN_PEBBLES: return Integer.class;
      case MAX_PEBBLES: return Integer.class;
    }
    return null;
  }
  
  public String getColumnName(int column) {
    switch(column) {
    case BIN: return name;
    case MIN_PEBBLES: return "MinVars";
    case MAX_PEBBLES: return "MaxVars";
    }
    return null;
  }
  
  @Override
  public String toString()
  {
    return name;
  }
  
  /**
   * @return The current value of this as a {@link Range}.
   */
  public Range domain() {
    // Each Indexed takes the bin's current position 0..n-1, so the indices always follow the
    // present order.
    List<Indexed<Option>> tmp = new ArrayList<Indexed<Option>>(bins.size());
    for(int i = 0; i < bins.size(); i++) {
      tmp.add(new Indexed<Option>(i, bins.get(i)));
    }
    return new Range(name, new ImmutableArraySortedSet<Indexed<Option>>(tmp));
  }
}
