package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

import edu.mit.csail.sdg.moolloy.solver.Poison;

import java.util.concurrent.BlockingQueue;

/**
 * Puts each solution on a queue, and the pill when solving is done.
 */
public final class BlockingQueueSolutionNotifier implements SolutionNotifier {

	private final BlockingQueue<MeasuredSolution> queue;

	public BlockingQueueSolutionNotifier(BlockingQueue<MeasuredSolution> queue) {
		this.queue = queue;
	}

	public void tell(MeasuredSolution solution) {
		// add never blocks. On a full bounded queue it throws IllegalStateException.
		queue.add(solution);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void done() {
		((BlockingQueue) queue).add(Poison.PILL);
	}
}
