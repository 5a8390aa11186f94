/*
 * Exercises the GUI project model through its table models, without showing a window. It watches
 * metric inserts and removes through the TableModelEvents they fire, and renames a metric through
 * setValueAt. It then builds a domain of years, inserts and reorders its values, and checks that a
 * decision variable made from the domain keeps one row per domain value.
 */
package edu.mit.csail.sdg.moolloy.tests;

import edu.mit.csail.sdg.moolloy.gui.DVarModel;
import edu.mit.csail.sdg.moolloy.gui.DomainModel;
import edu.mit.csail.sdg.moolloy.gui.MappingsNode;
import edu.mit.csail.sdg.moolloy.gui.MetricModel;
import edu.mit.csail.sdg.moolloy.gui.ProjectTreeModel;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.Option;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import junit.framework.TestCase;

public class ProjectModelTest extends TestCase {

	
	/**
	 * setUp creates a new model before each test, so no state carries over between tests.
	 */
	public ProjectTreeModel model;
	
    protected void setUp() {
    	model = new ProjectTreeModel("Test Project");
    }	
    
    /**
     * Holds the most recent event the listener saw; it is reset to null before a step so that a
     * non-null value proves that step fired an event.
     */
    TableModelEvent currentEvent = null;
    
    public void testModel() {
    	
    	assertNotNull(model);
    	assertNotNull(model.root);
    	assertNotNull(model.root.metrics);
    	
    	
    	// Test adding and removing metrics from the MetricsTable
    	MetricModel metrics = model.root.metrics;
    	metrics.addTableModelListener(new TableModelListener () {
			public void tableChanged(TableModelEvent e) {
				currentEvent = e;
			}});

    	// The first metric lands at row 0, so its insert event covers rows 0 to 0.
    	metrics.addMetric("name1");
    	
		assertNotNull("No TableModelEvent fired", currentEvent);
		assertEquals("TableModelEvent - type should be 'insert'", 
					TableModelEvent.INSERT, currentEvent.getType());
		assertEquals("TableModelEvent - row should be '0'", 0, currentEvent.getFirstRow());
		assertEquals("TableModelEvent - row should be '0'", 0, currentEvent.getLastRow());

    	
    	metrics.addMetric("name2");
    	metrics.addMetric("name3");
    	metrics.addMetric("name4");
    	metrics.addMetric("name5");
    	
    	// The four adds above also fired events; clearing here means the checks below see only the
    	// removal's event.
    	currentEvent = null;
    	
    	// Rows are 0-based, so index 2 is the third metric added, "name3".
    	Metric third = metrics.getMetric(2);
    	assertEquals("Metric should be name3", "name3", third.name);
    	
    	// Removing row 2 of five leaves name1, name2, name4 and name5, hence four rows and a
    	// delete event for row 2.
    	metrics.removeMetric(metrics.getMetric(2));
    	
		assertNotNull("No TableModelEvent fired", currentEvent);
		assertEquals("TableModelEvent - type should be 'delete'", 
					TableModelEvent.DELETE, currentEvent.getType());
		assertEquals("TableModelEvent - row should be '2'", 2, currentEvent.getFirstRow());
		assertEquals("TableModelEvent - row should be '2'", 2, currentEvent.getLastRow());
	    
    	assertEquals("There should be four metrics", 4, metrics.getRowCount());
    	
    	// Column 0 is the name column, as the next assertion reads it back.
    	metrics.setValueAt("Foo", 0, 0);
    	
    	assertEquals("Name of the first metric should be 'Foo'", "Foo", metrics.getValueAt(0, 0));
    	
    	
    	// Test (programmatic) modifications to domains, and the corresponding Decision Variables
    	
    	assertNotNull(model.root.mappings);
    	
    	MappingsNode mappings = model.root.mappings;
    	
    	currentEvent = null;
    	
    	mappings.addDomain("Years", "2010", "2011", "2012", "2013");
    	
    	DomainModel years = mappings.getChildAt(0);
    	
    	assertNotNull("Mappings should contain a Domain", years);
    	assertEquals("Domain should have four values", 4, years.getRowCount());
		// Inserting at index 2 gives the order 2010, 2011, 2011.5, 2012, 2013.
		years.addBin(2, "2011.5");
		assertEquals("Domain should have five values", 5, years.getRowCount());
		assertEquals("Years (2) in wrong order", "2011.5", ((Option) years.getValueAt(2, 0)).getName());
		
		years.addPebble("Name");
		try {
			// invokeAndWait with an empty task returns only after the events queued ahead of it on
			// the Swing event thread have run, so work queued by addPebble is done before the
			// child is read.
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		} catch (Exception e) {
			fail(e.toString());
		}
		
		// The pebble is the domain's first child and gets one row per domain value, five here.
		DVarModel peb = years.children().nextElement();
		
		assertNotNull("Null decision variable", peb);
		assertEquals("Peb should have five rows", 5, peb.getRowCount());
		
		peb.setValueAt(0.5, 0, 1);
		
		// The assertions expect moveBin(from, to) to take the value at from and reinsert it at to:
		// 2010 moves to index 2, back to 0, then to 2 again, ending 2011, 2011.5, 2010, 2012,
		// 2013.
		years.moveBin(0, 2);
		years.moveBin(2, 0);
		years.moveBin(0, 2);
				
		assertEquals("Peb should have five rows", 5, peb.getRowCount());
		
		assertEquals("Years (0) in wrong order", "2011", ((Option) years.getValueAt(0, 0)).getName());
		assertEquals("Years (1) in wrong order", "2011.5", ((Option) years.getValueAt(1, 0)).getName());
		assertEquals("Years (2) in wrong order", "2010", ((Option) years.getValueAt(2, 0)).getName());
		assertEquals("Years (3) in wrong order", "2012", ((Option) years.getValueAt(3, 0)).getName());
		assertEquals("Years (4) in wrong order", "2013", ((Option) years.getValueAt(4, 0)).getName());
	
		
    }

	
}
