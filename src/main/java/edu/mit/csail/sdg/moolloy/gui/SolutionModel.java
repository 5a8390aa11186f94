package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.MoolloySolution;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the solutions found: one row per solution, its label in column 0 and then one
 * column per metric, in the order of the given list.
 */
public class SolutionModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private so that SolutionFrame can fill its axis choices from it.
	 */
	final List<Metric> metrics;
	private List<MoolloySolution> solutions = new ArrayList<MoolloySolution>();

	public SolutionModel(List<Metric> metrics) {
		this.metrics = metrics;
	}

	/** Shows the given solutions instead of the earlier ones; call it on the event thread. */
	public void setSolutions(List<MoolloySolution> solutions) {
		// The given list is kept as it is, not copied.
		this.solutions = solutions;
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		// For example, three metrics give four columns.
		return 1 + metrics.size();
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Solution" : metrics.get(column - 1).name;
	}

	@Override
	public int getRowCount() {
		return solutions.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		final MoolloySolution s = solutions.get(row);
		// Column c, for c above 0, shows metric c - 1; column 2 shows the second metric.
		return column == 0 ? s.label : s.get(metrics.get(column - 1));
	}
}
