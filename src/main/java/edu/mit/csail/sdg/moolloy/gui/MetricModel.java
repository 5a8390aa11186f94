/*
 * Holds the list of metrics behind a five-column table node and maps each column constant to one
 * Metric field for headers, types, reading and editing. A cell edit replaces the whole Metric at
 * that row with a varied copy. It then notifies table listeners and flags the project tree as
 * changed. Adding, removing, clearing and loading fire the matching row events so attached views
 * stay in step. getMetrics hands out a sorted read-only snapshot instead of the backing list.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Metric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class MetricModel extends AbstractTableNode
{
	private static final long serialVersionUID = 1L;
	
	// Columns
	public static final int NAME = 0;
	/**
	 * These column indices are shared by every switch below, and MetricTable also uses OPERATOR
	 * and PREFERENCE to find the columns for its editors.
	 */
	public static final int OPERATOR = 1;
	public static final int PREFERENCE = 2;
	public static final int MIN = 3;
	public static final int MAX = 4;
	
	/**
	 * Kept so a cell edit can reach the project tree and set its dataChanged flag.
	 */
	private final ProjectTreeNode parent;
	private final List<Metric> metrics = new ArrayList<Metric>();
	
	public MetricModel(String name, ProjectTreeNode parent)
	{
		super(name, parent);
		this.parent = parent;
	}

	@Override
	public int getColumnCount()
	{
		return 5;
	}
	
	@Override
	public int getRowCount()
	{
		return metrics.size();
	}
	
	public Metric getMetric(int i) { return metrics.get(i); }
	
	public SortedSet<Metric> getMetrics()
	{
		// Copying into a TreeSet orders the result by Metric's natural ordering and keeps only one
		// of any metrics that compare equal. Later changes to the list do not show in the returned
		// set.
		return Collections.unmodifiableSortedSet(new TreeSet<Metric>(metrics));
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case NAME: return "Name";
			case OPERATOR: return "Operator";
			case PREFERENCE: return "Preference";
			case MIN: return "Min";
			case MAX: return "Max";
			default: return "";
		}
	}
	
	@Override
	public Class<?> getColumnClass(int column)
	{
		switch (column)
		{
			case NAME: return String.class;
			case OPERATOR: return Metric.Operator.class;
			case PREFERENCE: return Metric.Preference.class;
			case MIN: return Double.class;
			case MAX: return Double.class;
			default: return null;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Metric m = metrics.get(rowIndex);
		
		switch (columnIndex)
		{
			case NAME:
				return m.name;
			case OPERATOR:
				return m.op;
			case PREFERENCE:
				return m.pref;
			case MIN:
				return m.min;
			case MAX:
				return m.max;
			default:
				return null;
		}
	}
	
	@Override
	public void setValueAt(Object val, int rowIndex, int columnIndex)
	{
		// The row index must be in range, or the list throws before anything changes.
		Metric m = metrics.get(rowIndex), n;
		
		switch (columnIndex)
		{
			case NAME:
				n = m.vary("name", val);
				break;
			case OPERATOR:
				n = m.vary("op", val);
				break;
			case PREFERENCE:
				n = m.vary("pref", val);
				break;
			case MIN:
				n = m.vary("min", val);
				break;
			case MAX:
				n = m.vary("max", val);
				break;
			default:
				return;
		}
		
		// The varied Metric takes the old one's place at the same row. An unknown column has
		// already returned above, without firing an event or marking the tree.
		metrics.set(rowIndex, n);
		fireTableCellUpdated(rowIndex, columnIndex);
		parent.getProjectTree().dataChanged = true;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) { return true; }

	
	public void addMetric(String name)
	{
		Metric toAdd = new Metric(name);
		metrics.add(toAdd);
		
		int index = metrics.indexOf(toAdd);
		fireTableRowsInserted(index, index);
	}
	
	public boolean removeMetric(Metric m)
	{
		int index = metrics.indexOf(m);
		
		// A metric that is not in the list changes nothing and fires no event.
		if (index == -1) 
			return false;
		
		metrics.remove(index);
		fireTableRowsDeleted(index, index);
		return true;
	}
	
	public void clear()
	{
		metrics.clear();
		fireTableDataChanged();
	}
	
	public void load(Collection<Metric> ms)
	{
		// Clearing first means the loaded metrics fill rows 0 through size-1, which is the range
		// reported below.
		clear();
		metrics.addAll(ms);
		fireTableRowsInserted(0, metrics.size() - 1);
	}
}
