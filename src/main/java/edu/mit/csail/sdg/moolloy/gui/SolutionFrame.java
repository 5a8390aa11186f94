package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.MoolloySolution;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Window showing the solutions of one Solve in a table, with a button that charts two metrics of
 * them against each other. Closing it only disposes it.
 */
public class SolutionFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The solutions so far; the solve observer replaces the list as solutions come in. */
	public List<MoolloySolution> solutions = new ArrayList<MoolloySolution>();

	@SuppressWarnings("serial")
	public SolutionFrame(String title, final SolutionModel model) {
		super("Solutions - " + title);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);

		final JButton chart = new JButton(new AbstractAction("2D chart...") {
			public void actionPerformed(ActionEvent e) {
				// The boxes hold the Metric objects of model.metrics, so the casts to Metric below
				// hold.
				final JComboBox<Object> x = new JComboBox<Object>(model.metrics.toArray());
				final JComboBox<Object> y = new JComboBox<Object>(model.metrics.toArray());
				// x starts at the first metric and y at the last, so with two or more metrics the
				// axes differ; with one metric they are the same.
				y.setSelectedIndex(model.metrics.size() - 1);
				final JPanel axes = new JPanel(new GridLayout(2, 2));
				axes.add(new JLabel("x axis:"));
				axes.add(x);
				axes.add(new JLabel("y axis:"));
				axes.add(y);
				// The chart is made only on OK, from whatever list the solutions field holds at
				// that moment.
				if (JOptionPane.showConfirmDialog(SolutionFrame.this, axes, "2D chart", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
					new Chart2DPareto((Metric) x.getSelectedItem(), (Metric) y.getSelectedItem(), solutions);
			}
		});
		// a chart needs a metric to draw
		chart.setEnabled(!model.metrics.isEmpty());
		add(chart, BorderLayout.SOUTH);
		// Sizes the window to the table and the button.
		pack();
	}
}
