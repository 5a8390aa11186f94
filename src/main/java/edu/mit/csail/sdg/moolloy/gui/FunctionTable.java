/*
 * A plain JTable that shows a FunctionModel; its tableChanged comes from JTable.
 */
package edu.mit.csail.sdg.moolloy.gui;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;

public class FunctionTable extends JTable implements TableModelListener {

  private static final long serialVersionUID = 1L;

  public FunctionTable(FunctionModel fModel) {
    super(fModel);
  }
  
}
