package edu.mit.csail.sdg.moolloy.solver.kodkod;

import edu.mit.csail.sdg.moolloy.solver.Poison;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

import kodkod.engine.Solution;

public class MoolloyBlockingSolutionIterator implements Iterator<Solution> {

	private final BlockingQueue<Solution> queue;
	private Object current = null;

	public MoolloyBlockingSolutionIterator(BlockingQueue<Solution> queue) {
		this.queue = queue;
	}

	@Override
	public boolean hasNext() {
		// Waits until the queue holds an element, which then waits in current for next.
		try {
			while (current == null)
				current = ((BlockingQueue<?>) queue).take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A poison pill marks the end of the stream, so hasNext is false once one is taken.
		return current != null && !Poison.isPoisonPill(current);
	}

	@Override
	public Solution next() {
		// At the pill there is no next solution.
		if (!hasNext())
			return null;
		final Solution solution = (Solution) current;
		current = null;
		return solution;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
