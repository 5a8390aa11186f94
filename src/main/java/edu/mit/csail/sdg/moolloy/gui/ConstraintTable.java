/*
 * Table view over a ConstraintModel that prints a line to standard output on each model change and
 * then lets JTable handle the event.
 */
package edu.mit.csail.sdg.moolloy.gui;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ConstraintTable extends JTable implements TableModelListener {
    private static final long serialVersionUID = 1L;

    public ConstraintTable(ConstraintModel cModel) {
        super(cModel);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        System.out.println("CHANGE!!");
        super.tableChanged(e);
    }

}
