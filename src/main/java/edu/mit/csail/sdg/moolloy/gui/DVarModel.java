/*
 * Backs a Swing table for one decision variable of a domain. Each row is one of the domain's
 * options, column 0 shows that option, and each further column holds a Function for the metric at
 * that position in the project's metric table. Cell values live in values, which the listeners set
 * up in init keep in step when the domain inserts, deletes or moves rows and when metrics are
 * inserted or deleted. dvar() reads the grid back into a Decision, and the Decision constructor
 * fills the grid from one; both constructors queue init's row setup on the Swing event thread, so
 * the grid is empty until that runs.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Decision;
import edu.mit.csail.sdg.moolloy.records.Function;
import edu.mit.csail.sdg.moolloy.records.FunctionLoader;
import edu.mit.csail.sdg.moolloy.records.Indexed;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.Option;
import edu.mit.csail.sdg.util.collections.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DVarModel extends AbstractTableNode {
  private static final long serialVersionUID = 1L;

  private final DomainModel domain;
  
  /**
   * Indexed by row, then by metric position; table column c is stored at index c-1, because column
   * 0 comes from the domain and is not stored here.
   */
  private final List<List<Function>> values;

  /**
   * blockSize and mayAbstain are only copied from a loaded Decision into the one dvar() builds;
   * nothing here changes them afterwards.
   */
  private int blockSize = 0;

  private boolean mayAbstain = false;

  public DVarModel(String name,final DomainModel parent)
  {
    super(name, parent);
    // The name check is made only in this constructor; the Decision constructor takes
    // decision.name as it is.
    if (name.contains(" ")) {
      throw new IllegalArgumentException("DVar names cannot have spaces: " + name);
    }
    domain = parent;
    values = new ArrayList<List<Function>>(domain.getRowCount());
    init();
  }

  public DVarModel(final Decision decision, final DomainModel parent)
  {
    super(decision.name,parent);
    this.blockSize = decision.blockSize;
    this.mayAbstain = decision.mayAbstain;
    domain = parent;
    values = new ArrayList<List<Function>>(domain.getRowCount());
    init();
    // This task is queued after init's row setup, so values already holds one row per option when
    // the cells are filled, and each value passes through setValueAt and so through
    // FunctionLoader.parse.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        /* First copy over all the non-forbidden values*/
        for(Indexed<Option> iv : decision.domain.values) {
          for(int i = 0; i < getMetricModel().getRowCount(); i++) {
            Object value;
            // A forbidden option gets null in every metric cell, which dvar() counts as empty in
            // all columns and so marks forbidden again on the way out.
            if(decision.forbiddenValues.contains(iv.object)) {
              value = null; // These values will ultimately cause things to be marked as forbidden...
            } else {
              Metric m = getMetricModel().getMetric(i);
              Pair<Option, Metric> p = new Pair<Option, Metric>(iv.object, m);
              value = decision.mfunctions.get(p);
            }
            // Metric i sits in table column i+1, because column 0 is the option.
            setValueAt(value, iv.index, i+1);
          }
          /* setValueAt marks data as changed; loading the values is not a user change. */
          domain.parent.getProjectTree().dataChanged = false;
        }
      }
    });
  }

  /** Shared initialization code that doesn't fit in the constructor */
  private void init() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Builds one row per option that the domain holds when this task runs, padded with one
        // null per metric so that setValueAt can set col-1 without going past the end of the row.
        for(int i = 0; i < domain.getRowCount(); i++) {
          int size = 0;
          if(getMetricModel().getRowCount() > 0) {
            size = getMetricModel().getRowCount()-1;
          }
          List<Function> toAdd = new ArrayList<Function>(size);
          for(int j = 0; j < getMetricModel().getRowCount(); j++) {
            toAdd.add(null); // TODO: Eliminate need for this once we can add/remove columns
          }
          values.add(toAdd);
        }
      }
    });
    
    domain.addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        if(e == null) throw new Error();

        if(e.getType() == TableModelEvent.INSERT) {
          // Each inserted row gets one null per metric and is placed at its own index, so rows
          // stay aligned with the domain's options; the insert is then refired as this model's own
          // event.
          for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
            int numberOfMetrics = getMetricModel().getRowCount();
            ArrayList<Function> newRow = new ArrayList<Function>();
            for(int j = 0; j < numberOfMetrics; j++) {
              newRow.add(j, null);
            }
            values.add(i, newRow);
          }
          fireTableRowsInserted(e.getFirstRow(), e.getLastRow());
        }
        
        if(e.getType() == TableModelEvent.DELETE) {
          // Each removal shifts the later rows down, so every pass removes at the first row.
          for(int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
            values.remove(e.getFirstRow());
          }
          fireTableRowsDeleted(e.getFirstRow(), e.getLastRow());
        }
                
        if(e.getType() == TableModelEvent.UPDATE && e.getColumn() == TableModelEvent.ALL_COLUMNS) {
          // This is a weird situation in which the user has moved an option bin up or down.
          assert e instanceof DomainModel.BinMovedEvent;
          DomainModel.BinMovedEvent b = (DomainModel.BinMovedEvent) e;

          // Mirrors DomainModel.moveBin, which fires firstRow as the smaller index and lastRow as
          // the larger one: DOWN moved the bin from lastRow to firstRow, UP from firstRow to lastRow.
          if(b.direction == DomainModel.BinMovedEvent.DOWN) {
            // Example: moveBin(4, 1) fires firstRow 1, lastRow 4 and DOWN, so the row at 4 is
            // removed and reinserted at 1. This branch fires no table event of its own.
            values.add(b.getFirstRow(), values.remove(b.getLastRow()));
          } else {
            values.add(b.getLastRow(), values.remove(b.getFirstRow()));
          }
        }
      }
    });
    
    
    // Metric inserts and deletes are expected one row at a time; every option row gains or loses a
    // slot at that metric's index, and the structure change tells the table that its column count
    // and headers moved.
    getMetricModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        if(e.getType() == TableModelEvent.INSERT) {
          assert e.getFirstRow() == e.getLastRow();
          for(List<Function> l : values) {
            l.add(e.getFirstRow(), null);
          }
          fireTableStructureChanged();
        }
        if(e.getType() == TableModelEvent.DELETE) {
          assert e.getFirstRow() == e.getLastRow();
          for(List<Function> l : values) {
            l.remove(e.getFirstRow());
          }
          fireTableStructureChanged();
        }
        // A renamed metric changes only a column header, yet a full structure change is fired so
        // the header is redrawn.
        if(e.getType() == TableModelEvent.UPDATE && e.getColumn() == MetricModel.NAME) {
          fireTableStructureChanged();
        }
      }
    });
  }

  private MetricModel getMetricModel()
  {
    // Metrics come from the project tree root, so every decision variable shares one metric list
    // and one column layout.
    return getProjectTree().root.metrics;
  }
  
  public Metric getMetric(int i) {
    return getMetricModel().getMetric(i);
  }

  public int getColumnCount()
  {
    // There is one column more than there are metrics, for the option column.
    return getMetricModel().getRowCount()+1;
  }

  public int getRowCount()
  {
    return domain.getRowCount();
  }

  public boolean isCellEditable(int row, int col)
  {
    if (col != 0) {
      return true;
    } else {
      return false;
    }
  }

  public String getColumnName(int col)
  {
    if (col == 0) {
      return this.getName();
    } else {
      return (String)getMetricModel().getValueAt(col-1, MetricModel.NAME);
    }
  }

  public Class<?> getColumnClass(int col)
  {
    return col == 0 ? Option.class : Function.class;
  }

  public void setValueAt(Object obj, int row, int col)
  {
    // Parsed with a null default, so an empty or unparsable entry may be stored as null, which
    // dvar() later treats as an empty cell.
    Function val = FunctionLoader.parse(obj, null);
    values.get(row).set(col-1, val);
    this.fireTableCellUpdated(row, col);
    // Any edit marks the whole project as changed.
    domain.parent.getProjectTree().dataChanged = true;
  }

  public Object getValueAt(int row, int col)
  {
    if (col == 0) {
      // Column 0 is read live from the domain's BIN column, so a renamed option shows here at
      // once.
      return domain.getValueAt(row, DomainModel.BIN);
    }
    return values.get(row).get(col-1);
  }

  /**
   * Maps each (option, metric) pair to a Function. A null cell or a blank one gets the metric
   * operator's identity-element function and is counted as empty. An option with every metric cell
   * empty is forbidden. Example: with three metrics, the cells [null, "", f] count 2 empty cells,
   * so the option stays allowed. With no metrics at all, 0 equals 0 and every option is forbidden.
   */
  public Decision dvar()
  {
    Map<Pair<Option,Metric>, Function> m = new HashMap<Pair<Option, Metric>, Function>();
    Set<Option> forbiddenValues = new HashSet<Option>();

    for(int r = 0; r < getRowCount(); r++) {
      Option bin = (Option) getValueAt(r, 0);
      int nullColumnCount = 0;

      for(int c = 1; c < getColumnCount(); c++) {
        Metric m2 = this.getMetric(c-1);
        Object cellValue = this.getValueAt(r, c);
        Function f;
        if(cellValue != null && cellValue.toString().length() != 0) {
          // Non-blank input is parsed again, with the identity element as the default value.
          f = FunctionLoader.parse(cellValue, m2.op.identityElementFunction());
        } else {
          f = m2.op.identityElementFunction(); // Default value.
          nullColumnCount++;
        }
        m.put(new Pair<Option,Metric>(bin, m2), f);
      }
      if(nullColumnCount == (getColumnCount()-1)) {
        System.out.println("disallowed due to no metric values: " + this.getName() + " " + bin);
        // This means that the user hasn't entered anything for any function,
        // so this option is forbidden.
        forbiddenValues.add(bin);
      }
    }
    // domain.domain() rebuilds the Range from the current options, so the Decision reflects any
    // bins moved or renamed since loading.
    return new Decision(getName(), domain.domain(), blockSize, mayAbstain,
                        Collections.unmodifiableMap(m), Collections.unmodifiableSet(forbiddenValues));
  }

  /** Returns the values of this decision variable as a string.*/
  public String serializedValues() {
    // Uses the nested ArrayList.toString form, with rows in option order and null printed for
    // empty cells.
    return values.toString();
  }
}
