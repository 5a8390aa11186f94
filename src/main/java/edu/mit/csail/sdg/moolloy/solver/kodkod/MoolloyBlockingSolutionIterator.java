package edu.mit.csail.sdg.moolloy.solver.kodkod;

import edu.mit.csail.sdg.moolloy.solver.Poison;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

import kodkod.engine.Solution;

public class MoolloyBlockingSolutionIterator implements Iterator<Solution> {

	private final BlockingQueue<Solution> queue;
	private Solution current = null;

	public MoolloyBlockingSolutionIterator(BlockingQueue<Solution> queue) {
		this.queue = queue;
	}

	@Override
	public boolean hasNext() {
		// This spins on peek without waiting until the queue holds an element.
		while (current == null)
			current = queue.peek();

		// A poison pill marks the end of the stream, so hasNext is false once one sits at the
		// head.
		return current != null && !Poison.isPoisonPill(current);
	}

	@Override
	public Solution next() {
		try {
			// take removes the head, so hasNext must be called again before each next.
			current = queue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (java.lang.ClassCastException cce) {
			return null;
		}
		return current;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
