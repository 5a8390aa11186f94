package edu.mit.csail.sdg.moolloy.solver;

import edu.mit.csail.sdg.moolloy.records.MoolloySolution;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * Last stage of the solving pipeline: keeps every solution and, after each one, shows the observer
 * all of them so far. It stops at the pill.
 */
public class PassThroughFilter extends Thread {

	/** Told the solutions so far; called on the filter's thread. */
	public interface PFObserver {
		void update(Set<MoolloySolution> intermediateResult);
	}

	private final BlockingQueue<MoolloySolution> in;
	private final PFObserver observer;

	public PassThroughFilter(BlockingQueue<MoolloySolution> in, PFObserver observer) {
		super("PassThroughFilter");
		this.in = in;
		this.observer = observer;
	}

	@Override
	public void run() {
		// in arrival order
		final Set<MoolloySolution> solutions = new LinkedHashSet<MoolloySolution>();
		try {
			// Taken as an Object, since the pill is no MoolloySolution.
			for (Object s = in.take(); !Poison.isPoisonPill(s); s = in.take()) {
				solutions.add((MoolloySolution) s);
				// The same set is passed every time, not a copy, and it changes as further
				// solutions arrive.
				observer.update(solutions);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the filter.
			e.printStackTrace();
		}
	}
}
