/*
 * An editable table of Condition and Value text with a fixed four rows, stored sparsely as a map
 * from row to a map from column to string, so only non-empty cells take space. Every edit fires a
 * cell update and marks the project as changed.
 */
package edu.mit.csail.sdg.moolloy.gui;

import java.util.HashMap;
import java.util.Map;

public class FunctionModel extends AbstractTableNode {

  private static final long serialVersionUID = 1L;

  private final Map<Integer,Map<Integer,String>> data;
  String name;
  ProjectTreeNode parent;

  public FunctionModel(String n, ProjectTreeNode p)
  {
    super(n, p);
    data = new HashMap<Integer,Map<Integer,String>>();
    name = n;
    parent = p;
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getRowCount()
  {
    return 4;
  }

  public String getColumnName(int column)
  {
    switch (column) {
      case 0:
        return "Condition";
      case 1:
        return "Value";
    }
    return "";
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (data.containsKey(rowIndex)) {
      Map<Integer, String> coldata = data.get(rowIndex);
      if (coldata.containsKey(columnIndex)) {
        return coldata.get(columnIndex);
      }
    }
    return null;
  }

  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  /**
   * Null or an empty string removes the cell, leaving an empty inner map in place. Any other value
   * is cast to String, so a non-String value throws ClassCastException.
   */
  public void setValueAt(Object val, int rowIndex, int columnIndex)
  {
    if ((val == null) || ((String)val).equals("")) {
      if (data.get(rowIndex) != null) {
        data.get(rowIndex).remove(columnIndex);
      }
    } else {
      Map<Integer, String> coldata;
      if (data.get(rowIndex) != null) {
        coldata = data.get(rowIndex);
      } else {
        coldata = new HashMap<Integer, String>();
      }

      coldata.put(columnIndex, (String)val);
      // Put back each time, so that a newly created inner map gets stored.
      data.put(rowIndex, coldata);
    }
    fireTableCellUpdated(rowIndex,columnIndex);
    parent.getProjectTree().dataChanged = true;
  }
}
