/*
 * Writes a random 0/1 knapsack model as moolloy XML to the given writer, all from the constructor.
 * The output holds one maximised metric per index and a domain Item with the values used and
 * unused. Each decision variable gets a function table giving every metric a random whole weight
 * for used and 0.0 for unused, and each metric gets one capacity constraint. main writes such a
 * model with five metrics and twenty variables to a file.
 */
package edu.mit.csail.sdg.moolloy.problems;

import edu.mit.csail.sdg.moolloy.records.XMLWriter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class XML01KnapSackGenerator {
	
	private final PrintWriter out;
	private final int numOfMetrics;
	private final int numOfVariables;
	private final double maxRandom;
	

	private final String[] domainValues = new String[] { "used", "unused" };
	
	/**
	 * The whole document is written during construction, so out must already be open; the caller
	 * still flushes and closes it.
	 */
	public XML01KnapSackGenerator(final PrintWriter out, final int numOfMetrics,
			final int numOfVariables, double maxRandom) {
		this.out = out;
		this.numOfMetrics = numOfMetrics;
		this.numOfVariables = numOfVariables;
		this.maxRandom = maxRandom;
		
		buildXML();
	}
	
	private void buildXML() {
		this.out.println("<?xml version=" + "\"1.0\"" + " encoding=" + "\"ISO-8859-1\"" + "?>");
		this.out.println("<moolloy>");
		for (int i = 0; i < this.numOfMetrics; i++) {
			this.out.println("  <metric>");			
			this.out.println("    <name>v" + i + "</name>");
			this.out.println("    <min>0.0 </min>");
			this.out.println("    <max>null</max>");
			this.out.println("    <op>+</op>");
			this.out.println("    <pref>max</pref>");		
			this.out.println("  </metric>");
		}
			
		this.out.println("  <domain>");
		this.out.println("    <name>Item</name>");
		for ( int i = 0; i < domainValues.length; i++) {
			this.out.println("    <dvalue>");
			this.out.println("      <name>" + domainValues[i] + "</name>");
			this.out.println("      <min>null</min>");
			this.out.println("      <max>null</max>");
			this.out.println("    </dvalue>");
		}
		this.out.println("  </domain>");
		
		// Holds, per metric, the total of all used weights, which is the base for that metric's
		// capacity.
		int [] metricSum = new int [this.numOfMetrics];
		
		for (int i = 0; i < this.numOfVariables; i++) {
			this.out.println("  <dvar>");
			this.out.println("    <name>var" + i + "</name>");
			this.out.println("    <domain>Item</domain>");
			this.out.println("    <functiontable>");
			for ( int j = 0; j < domainValues.length; j++) {
				for (int k = 0; k < this.numOfMetrics; k++) {
					double rand = 0.0;
					// Only used entries get weights; unused entries keep 0.0.
					if (domainValues[j].equals("used")) {
						// Rounds to a whole number from 0 to maxRandom: with maxRandom 10, a draw
						// of 0.73 gives 7.3 and then 7, printed as 7.0.
						rand = Math.round(Math.random() * maxRandom);
						metricSum[k] += (int) rand;
					}
					this.out.println("      <mapping>");
					this.out.println("        <dvalue>" + domainValues[j] + "</dvalue>");
					this.out.println("        <metric>v" + k + "</metric>");
					this.out.println("        <fun>" + rand + "</fun>");
					this.out.println("      </mapping>");
				}
			}
			this.out.println("    </functiontable>");
			this.out.println("  </dvar>");
		}
		
		for ( int i=0; i < metricSum.length; i++ ) {
			this.out.println("   <constraint>");
			this.out.println("     <cname>Weight_v" + i + "</cname>");
			this.out.println("     <cvalue>");
			this.out.println("       <row>0</row>");
			// Capacity is half the total weight, using integer division: a sum of 101 gives 50.
			// The "<" is escaped as &lt; to keep the XML well formed.
			this.out.println("       <cdata>$sum(v" + i + ", Item, used, 0) &lt;= $" + (metricSum[i] / 2) + "</cdata>");
			this.out.println("     </cvalue>");
			this.out.println("   </constraint>");
		}
		
			
		this.out.println("</moolloy>");
		
	}

	public static void main(String[] args) {
		
		final String filename = "KnapSack20_5.moolloy";
		
		System.out.println("attempting to build XML " + filename);

		try {
			final PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			final XMLWriter xmlv = new XMLWriter(out);
			final XML01KnapSackGenerator xmlGen = new XML01KnapSackGenerator(out, 5, 20, 10.0);
			xmlv.flush();
			// Closing flushes the buffered text to the file; PrintWriter reports write errors
			// through checkError rather than by throwing.
			out.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
