package edu.mit.csail.sdg.moolloy.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import kodkod.ast.Relation;
import kodkod.instance.Bounds;
import kodkod.instance.Tuple;
import kodkod.instance.TupleFactory;
import kodkod.instance.TupleSet;
import kodkod.instance.Universe;

/**
 * Reads the RSF format into Kodkod objects.
 * 
 * rsf2bounds reads in a Kodkod Bounds from a pair of inputs, one specifying
 * the relation declarations, the other giving the RSF content.  
 * 
 * Relations are processed in order.  The tuples of each relation become its bound;
 * the user is asked whether the relation is bounded or bounded exactly.
 * A declared name ending in "!" marks a binary relation as a function.
 * 
 * Words are all interned, and every atom encountered is added to the universe.
 */
public class RSF2KK {
	
	

	/**
	 * Parse command line input. 
	 * 
	 * If arguments are of the form "X Y", X is interpreted as a filename from which the
	 * declarations are read, and Y is interpreted as a filename from which input tuples are read.
	 * 
	 * If no arguments are provided, input dialogs ask for both file paths; a lone argument is
	 * refused.
	 * <ul>
	 *  <li> arg0 the declaration file.	  </li>
	 *  <li> arg1 the input file.	</li>
	 *	</ul>
	 * 
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		Bounds b = rsf2bounds(args);
		System.out.println("atoms: \n "+b.universe());
		System.out.println(b);
	}
	
	public static Bounds rsf2bounds(String[] args) throws IOException {
		String rsfDeclName;
		String rsfName;
		
		if (args.length == 0) { 
			rsfDeclName = JOptionPane.showInputDialog("Input filepath for declaration file:");
			rsfName = JOptionPane.showInputDialog("Input filepath for input file:");
		}  else if (args.length == 1) {
			throw new IllegalArgumentException("No input file given after the declaration file " + args[0]);
		}  else {
			rsfDeclName = args[0];
			rsfName = args[1];
		}
		try (BufferedReader declReader = new BufferedReader(new FileReader(rsfDeclName));
				BufferedReader rsfReader = new BufferedReader(new FileReader(rsfName))) {
			return rsf2bounds(declReader, rsfReader);
		}
	}

	public static Bounds rsf2bounds(BufferedReader declReader, BufferedReader rsfReader) throws IOException {
		Map<String, Relation> relations;
		relations = readDeclarations(declReader);
		
		List<List<Object>> records = slurpRSF(rsfReader);
		
		Set<Object> atoms = new HashSet<Object>();
		for(List<Object> words : records) {
			// Index 0 is the relation name, so names become atoms only if they also appear in an
			// atom position.
			for (int i = 1; i < words.size(); i++) {
				atoms.add(words.get(i));
			}
		}
		// Atoms come from a HashSet, so universe order follows hash order, not file order.
		Universe u = new Universe(atoms);
		Bounds bounds = new Bounds(u);

		TupleFactory tuplefactory = u.factory();
		
		List<List<Object>> workingRecords = records;
		
		
		// Iteration follows the HashMap, not declaration order, so the dialogs appear in hash
		// order.
		for(Relation r : relations.values()) {
			List<List<Object>> newWorkingRecords = 
				new ArrayList<List<Object>>(records.size());

			List<Tuple> rawTuples = new ArrayList<Tuple>();
			
			for(List<Object> words : workingRecords) {
				Object relName = words.get(0);
				// A numeric first word was parsed as an Integer and never equals a relation name,
				// so its record stays unmatched.
				if(relName.equals(r.name())) {
					List<Object> subList = words.subList(1, words.size());
					// The tuple's arity is the number of words after the name, which should match
					// the declared arity.
					Tuple t = tuplefactory.tuple(subList);
					rawTuples.add(t);
					// Bound integers exactly to their atoms
					for (Object word : words) {
						if (word instanceof Integer) {
							Integer n = (Integer) word;
							bounds.boundExactly(n,tuplefactory.setOf(n));
						}
					}
					
				} else {
					newWorkingRecords.add(words);
				}
			}
			
			// A declared relation with no records gets no bound at all, only this warning.
			if(rawTuples.size()==0) {
				System.err.println(r.name() + " has no tuples!");
			} else {
				TupleSet tuples = tuplefactory.setOf(rawTuples);

	            int boundSpec = JOptionPane.showOptionDialog(null, 
	            			"Please specify whether relation "
						+ r.name() + " is bounded or bounded exactly."
						, "Options", 
	            			JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
	            			null, new Object[] {"Bounds exactly","Bounds"},
	            				"Bounds exactly");
	            // "Bounds exactly" is option 0, which equals YES_OPTION; closing the dialog
	            // returns CLOSED_OPTION and falls through to an upper bound only.
	            if (boundSpec == JOptionPane.YES_OPTION) {
	                bounds.boundExactly(r, tuples);        				
	            }
	            else {
	            		bounds.bound(r, tuples);
	            }
			}
            		
			// Matched records are dropped, so later relations scan only what is left, and
			// leftovers are reported after the loop.
			workingRecords = newWorkingRecords;
		}
		
		if (workingRecords.size()!=0) {
			System.err.println("Some records didn't fit in any relation!");
			for(List<Object> words : workingRecords) {
				System.err.println(words);
			}
		}
		return bounds;
	}

	private static List<List<Object>> slurpRSF(BufferedReader rsf) throws IOException {
		List<List<Object>> records = new ArrayList<List<Object>>();
		String line;
		while((line = rsf.readLine()) != null) {
			// Tested before trimming, so a line with leading spaces before "#" is read as data.
			if (!line.startsWith("#")) {
				line = line.trim();
				// Splitting on a single space turns runs of spaces into empty words.
				String[] words = line.split(" ");
				// Lines with only a relation name, or empty lines, are skipped.
				if (words.length > 1) { //at least a relation name and one atom
					intern(words);  //not sure this is necessary
					
					// Replace numbers with Integers, and leave the rest as
					// Strings.  Wrap everything with Object.  Shoot me.
					Object[] objects = new Object[words.length];
					for (int i = 0; i < words.length; i++) {
						try {
							// Words out of int range, such as 12345678901, fail to parse and stay
							// Strings.
							Integer n = Integer.valueOf(words[i]);
							objects[i] = n;
						} catch (NumberFormatException nfe) {
							objects[i] = words[i];
						}
					}

					records.add(Collections.unmodifiableList(Arrays.asList(objects)));
				}
			}
		}
		return Collections.unmodifiableList(records);
	}

	private static Map<String, Relation> readDeclarations(BufferedReader declInput) throws IOException {
		Map<String, Relation> relations = new HashMap<String, Relation>();
		String line;
		while((line = declInput.readLine()) != null) {
			line = line.trim();
			// Blank lines are skipped; unlike the RSF input, "#" lines are not.
			if (line.isEmpty()) {
				continue;
			}
	        String[] words = line.split(" ");
	        intern(words);  //not sure this is necessary
	        boolean isDeclaredFunction = false;  // isDeclaredFunction is being used as a control flag
	        // Set the flag true if words[0] ends in a "!" and strip it off;
	        // it indicates the relation is supposed to be a "function"
	        if (words[0].charAt(words[0].length()-1) == '!') {
	        		words[0] = words[0].substring(0,words[0].length()-1).intern();
	        		isDeclaredFunction = true;
	        }
	        // A line of n words declares a relation of arity n-1, or arity 1 for a lone name:
	        // "edge node node" gives a binary edge.
	        if(words.length == 1) {
	        	relations.put(words[0],
	        			Relation.unary(words[0]) ); 
	        } else {
	        	// Declaring the same name again replaces the earlier relation.
	        	relations.put(words[0],
	        			Relation.nary(words[0], words.length-1));
	        	if (isDeclaredFunction) {
	        		if  (words.length == 3) {
	        			// The domain and range are looked up by name, so they resolve only if
	        			// declared on an earlier line.
	        			relations.get(words[0]).function(relations.get(words[1]), relations.get(words[2]));	
	        		} else {
	        			System.err.println(words[0] + " is declared as function, but not binary") ;
	        		}
	        	}
	        }
		}
		return Collections.unmodifiableMap(relations);
	}

	/**
	 * Replaces each element of the array in place with its interned String.
	 */
	private static void intern(String[] words) {
		for (int i = 0; i < words.length; i++) {
			words[i] = words[i].intern();
		}
	}

	

}
