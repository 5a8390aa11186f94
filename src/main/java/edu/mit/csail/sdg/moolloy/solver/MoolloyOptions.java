package edu.mit.csail.sdg.moolloy.solver;

/**
 * The options of the Options menu, used for solving. Both are off at first, as the menu starts
 * unticked.
 */
public class MoolloyOptions {

	/** Tell every solution of a Pareto point, not just one (the magnifying glass). */
	private boolean allSolutionsPerPoint = false;
	/** Let kodkod break symmetries (its default amount), or not at all. */
	private boolean useSymmetryBreaking = false;

	/**
	 * APISolver reads both options once, when its thread runs, so a later change does not affect a
	 * solve in progress.
	 */
	public boolean isAllSolutionsPerPoint() {
		return allSolutionsPerPoint;
	}

	public void setAllSolutionsPerPoint(boolean allSolutionsPerPoint) {
		this.allSolutionsPerPoint = allSolutionsPerPoint;
	}

	public boolean isUseSymmetryBreaking() {
		return useSymmetryBreaking;
	}

	public void setUseSymmetryBreaking(boolean useSymmetryBreaking) {
		this.useSymmetryBreaking = useSymmetryBreaking;
	}
}
