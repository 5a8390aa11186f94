/*
 * Shows a metric table model in a JTable whose Operator and Preference columns edit through combo
 * boxes. Each box offers only a fixed set of enum values. Both editors are static, so every
 * MetricTable shares the same editor and combo box instances.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Metric;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class MetricTable extends JTable
{
	private static final long serialVersionUID = 1L;
	private static final MetricOperatorEditor met = new MetricOperatorEditor(new JComboBox());
	private static final PreferenceOperatorEditor pref = new PreferenceOperatorEditor(new JComboBox());
	
	public MetricTable(TableModel m)
	{
		super(m);
		// Editors are bound by column header text, so the OPERATOR and PREFERENCE columns must keep
		// the model's Operator and Preference names.
		getColumn(getColumnName(MetricModel.OPERATOR)).setCellEditor(met);
		getColumn(getColumnName(MetricModel.PREFERENCE)).setCellEditor(pref);
	}
	
	@SuppressWarnings("unchecked")
	private static class MetricOperatorEditor extends DefaultCellEditor
	{
		private static final long serialVersionUID = 1L;
		
		public MetricOperatorEditor(JComboBox box)
		{
			super(box);
			// Offers only PLUS and TIMES. The item the user picks is what the model's setValueAt
			// receives for the OPERATOR column.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(Metric.Operator.PLUS);
			model.addElement(Metric.Operator.TIMES);
			box.setModel(model);
		}
	}

	@SuppressWarnings("unchecked")
	private static class PreferenceOperatorEditor extends DefaultCellEditor
	{
		private static final long serialVersionUID = 1L;
		
		public PreferenceOperatorEditor(JComboBox box)
		{
			super(box);
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// These three choices replace whatever the combo box held, so the box passed in needs
			// no items of its own.
			model.addElement(Metric.Preference.NONE);
			model.addElement(Metric.Preference.MAX);
			model.addElement(Metric.Preference.MIN);
			box.setModel(model);
		}
	}
}
