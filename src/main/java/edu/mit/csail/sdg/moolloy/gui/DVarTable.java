/*
 * A Swing table for a DVarModel that edits Function cells in a formatted text field, which parses
 * the input with FunctionLoader. It paints yellow any cell whose value is the "Invalid input / no
 * function" string, and a double click on such a cell clears it before editing starts. makeTable
 * chooses between this table and a plain JTable by a constant.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.ConstantFunction;
import edu.mit.csail.sdg.moolloy.records.Function;
import edu.mit.csail.sdg.moolloy.records.FunctionLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class DVarTable extends JTable {
  
  private static final long serialVersionUID = 1L;

  public static JTable makeTable(DVarModel m) {
    // With the flag false, makeTable returns a DVarTable.
    if(USE_SIMPLE_DVAR_TABLE) { 
      return new JTable(m);
    } else {
      return new DVarTable(m);
    }
  }
  
  public DVarTable(DVarModel m) {
    super(m);
    // Registered for the Function class, which DVarModel.getColumnClass reports for every column
    // after the first, so the option column keeps the default handling.
    setDefaultEditor(Function.class, new FunctionEditor());
    setDefaultRenderer(Function.class, new FunctionRenderer());
  }
  
  
  public static final boolean USE_SIMPLE_DVAR_TABLE = false;  

  private static class FunctionRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
  }

  @Override
  public boolean editCellAt(int row, int column, EventObject e) {
    if(e instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) e;
      // Only a double click on a metric cell holding the marker string clears it; any other click
      // goes straight to normal editing.
      if(mouseEvent.getClickCount() > 1) {
        if(column != 0) {
          Object value = getValueAt(row, column);
          if(value == "Invalid input / no function") {
            // Trash this invalid input
            setValueAt(null, row, column);          
          }
        }
      }
    }
    return super.editCellAt(row, column, e);
  };

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    // A selected cell keeps the selection colour, and an unselected one is first reset to white,
    // because the renderer component is reused from cell to cell.
    Component c= super.prepareRenderer(renderer, row, column);
    // The background of an unselected cell is reset on every call, since the renderer component
    // is reused from cell to cell; a selected cell keeps the selection colour.
    if (!isCellSelected(row, column))
      c.setBackground(Color.white);
    Object value = getValueAt(row, column);
    if(value == "Invalid input / no function") {
      c.setBackground(Color.yellow);
    }
    return c;
  }

  
  private static class FunctionEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    public FunctionEditor() {
      super(new JFormattedTextField(FunctionFormat.newInstance()));
    }
  }
  
  
  private static class FunctionFormat extends Format {
    private static final long serialVersionUID = 1L;

    /**
     * newInstance always hands back this one shared instance.
     */
    private static FunctionFormat instance = new FunctionFormat();
    
    public static FunctionFormat newInstance() {
      return instance;
    }
    
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      // Delegate processing to the default renderer
      return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // Parses with ConstantFunction.ONE as the default, whereas DVarModel.setValueAt passes a
      // null default.
      return FunctionLoader.parse(source, pos, ConstantFunction.ONE);
    }
    
  }
}
