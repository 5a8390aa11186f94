/*
 * Plots a list of solutions as a scatter chart over two chosen metrics and opens the chart in its
 * own window as soon as the object is constructed. getDataPoints turns each solution into one
 * point, using the two metrics as x and y.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.MoolloySolution;

import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.DefaultXYDataset;

public class Chart2DPareto {
    private final Metric xAxis;
    private final Metric yAxis;
    private final List<MoolloySolution> solutions;
    
    public Chart2DPareto(Metric xAxis, Metric yAxis, List<MoolloySolution> solutions) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.solutions = solutions;
        DefaultXYDataset xy = new DefaultXYDataset();
        xy.addSeries("Pareto-Solutions", getDataPoints());
        JFreeChart c = ChartFactory.createScatterPlot(
            "Pareto-Front",
            xAxis.name,
            yAxis.name,
            xy,
            PlotOrientation.VERTICAL,
            true,
            true,
            false
            );
        ChartFrame frame = new ChartFrame("Moolloy - 2D Chart", c);
        frame.pack();
        frame.setVisible(true);
    }

    private double[][] getDataPoints() {
        // DefaultXYDataset expects row 0 to hold the x values and row 1 the y values, with one
        // column per solution in list order.
        double[][] data = new double[2][solutions.size()];
        int counter = 0;
        for(MoolloySolution sol : solutions) {
            Double x = sol.get(xAxis);
            Double y = sol.get(yAxis);
            // Unboxing throws NullPointerException if a solution has no value for one of the
            // metrics.
            data[0][counter] = x;
            data[1][counter] = y;
            counter++;
        }
        return data;
    }
}
