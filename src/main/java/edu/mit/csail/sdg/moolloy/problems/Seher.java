/*
 * Reads panel, instrument and utility triples from preprocess.rsf and turns every distinct name
 * and utility value into a Kodkod atom. It then binds a fixed ternary relation p2i to one
 * (instrument, panel, utility) tuple per distinct line. Those bounds, a TRUE constraint and the
 * set from objectives() go into a MultiObjectiveProblem, which the guided improvement solver runs
 * with a queue-backed notifier. A separate thread prints each solution taken from that queue until
 * it sees Poison.PILL.
 */
package edu.mit.csail.sdg.moolloy.problems;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.ReferenceEquality;
import edu.mit.csail.sdg.moolloy.solver.Poison;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.BlockingQueueSolutionNotifier;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.GuidedImprovementAlgorithm;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.MeasuredSolution;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.MultiObjectiveProblem;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.MultiObjectiveSolver;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.Objective;
import edu.mit.csail.sdg.moolloy.solver.kodkod.api.SolutionNotifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kodkod.ast.Formula;
import kodkod.ast.Relation;
import kodkod.instance.Bounds;
import kodkod.instance.Tuple;
import kodkod.instance.TupleFactory;
import kodkod.instance.TupleSet;
import kodkod.instance.Universe;

@ReferenceEquality
public final class Seher {
	/**
	 * Relative path, resolved against the process working directory.
	 */
	private static final String PATH = "models/seher/";
	/**
	 * Passed unchanged as the third argument of moosolve.
	 */
	private static final boolean magnifyingGlass = false;
	private static final String Health = "Health".intern();
	private static final String Ecosystems = "Ecosystems".intern();
	private static final String SolidEarth = "SolidEarth".intern();
	private static final String Climate = "Climate".intern();
	private static final String Weather = "Weater".intern();
	private static final String Water = "Water".intern();
	
	//Triples of (instrument, panel, utility)
		@ConcreteEquality
		private static final class p2i extends StandardObjectImpl
		{
			/**
			 * The fields are in a different order from the input file, which lists the panel
			 * first; list() sets the tuple's column order.
			 */
			final String panel;
			final String instrument;
			final int utility;

			private p2i( final String instrument
					,final String panel
					,final int utility )
			{
				this.instrument = instrument;
				this.panel = panel;
				this.utility = utility;
			}

		
			/**
			 * Returns the atoms in the column order of p2iRelation: instrument, panel, utility.
			 * The utility is boxed to an Integer so it matches the Integer atom added to the
			 * universe.
			 */
			public List<Object> list() {
				final ArrayList<Object> list = new ArrayList<Object>(3);
				list.add(this.instrument);
				list.add(this.panel);
				list.add(this.utility);
				return list;
			}	
		}	

	public static void main(final String[] args) throws FileNotFoundException {

		Bounds bounds = null;
		Formula constraints = Formula.TRUE;
		final SortedSet<Objective> objectives = objectives();

		
		//preprocessing 
		final Set<Object> atoms = new HashSet<Object>();
		
		// Kept apart from atoms because the tuples can only be built once the universe exists.
		final List<p2i> p2iData = new ArrayList<p2i>();
		
		final Scanner preScanner = new Scanner(new File(PATH + "preprocess.rsf"));
		while (preScanner.hasNextLine()) {
			// Each line must hold two tokens and then an integer, or Scanner throws
			// NoSuchElementException or InputMismatchException and main aborts; tokens past the
			// third are ignored.
			final Scanner line = new Scanner(preScanner.nextLine());
			// p2pvar: panel instrument utility
			final String panel = line.next().intern();
			final String instrument = line.next().intern();
			final int utility = line.nextInt();
			//todo: Do we need to make sure that misc. input data is "well formed"? e.g. it should have 3 samples on each line? 
			p2iData.add(new p2i(instrument, panel, utility));
			// Because atoms is a set, a panel, instrument or utility that appears on several lines
			// becomes one atom, and two lines with the same utility share that Integer atom.
			atoms.add(panel);
			atoms.add(instrument);
			atoms.add(utility);
		}
		preScanner.close();
		
		
		// An empty preprocess.rsf leaves atoms empty, which Kodkod's Universe rejects.
		final Universe universe = new Universe(atoms);
		bounds = new Bounds(universe);
		final TupleFactory factory = universe.factory();
		
		// Duplicate input lines give equal tuples and collapse here into one.
		final Set<Tuple> raw = new HashSet<Tuple>();
		for (final p2i p2i_ : p2iData) {
			final Tuple t = factory.tuple(p2i_.list());
			raw.add(t);
		}
		final TupleSet p2iTuples = factory.setOf(raw);
		
		
		final Relation p2iRelation = Relation.ternary("p2i");
		// An exact bound makes p2i fixed input data rather than something the solver chooses.
		bounds.boundExactly(p2iRelation, p2iTuples);
		
		
		
		
		
		
		// set up this problem instance
		final MultiObjectiveProblem p = new MultiObjectiveProblem(bounds,constraints,objectives);
		final MultiObjectiveSolver solver = new GuidedImprovementAlgorithm("Seher");

		// set up solution notification system (BlockingQueues to prevent
		// polling)
		final BlockingQueue<MeasuredSolution> q = new LinkedBlockingQueue<MeasuredSolution>();
		// The solver pushes each MeasuredSolution into q, so the reader thread blocks on take()
		// instead of polling.
		final SolutionNotifier n = new BlockingQueueSolutionNotifier(q);
		
		// begin solving
		solver.moosolve(p, n, magnifyingGlass);

		// full, formatted solution as it comes in until we see POISON
		final Thread full = new Thread() {

			@Override
			public void run() {
				Object soln = null;

				// If take() is interrupted, soln keeps its previous value, so the loop goes on
				// waiting unless that value was the pill.
				do {
					try {
						soln = q.take();
						System.out.println(soln);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

				} while (!Poison.PILL.equals(soln));

			}
		};
		// main returns right after starting this thread, which then does all the printing on its
		// own.
		full.start();

	
	};
	/**
	 * Wrapped as an unmodifiable view so callers cannot change the objective set handed to the
	 * problem.
	 */
	private static SortedSet<Objective> objectives() {
		final SortedSet<Objective> objectives = new TreeSet<Objective>();
	
		final Objective health = Objective.newMaxObjective(Health, null);
		
		return Collections.unmodifiableSortedSet(objectives);
	}
	
}
