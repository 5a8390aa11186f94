package edu.mit.csail.sdg.moolloy.solver.kodkod.api;

import kodkod.ast.Formula;
import kodkod.ast.IntConstant;
import kodkod.ast.IntExpression;

/**
 * A named integer expression to be maximized or minimized. Objectives are ordered by name.
 */
public final class Objective implements Comparable<Objective> {

	public final String name;
	public final IntExpression expression;
	private final boolean maximize;

	private Objective(String name, IntExpression expression, boolean maximize) {
		this.name = name;
		this.expression = expression;
		this.maximize = maximize;
	}

	public static Objective newMaxObjective(String name, IntExpression expression) {
		return new Objective(name, expression, true);
	}

	public static Objective newMinObjective(String name, IntExpression expression) {
		return new Objective(name, expression, false);
	}

	/** The objective is strictly better than the given value. */
	Formula betterThan(int value) {
		final IntConstant c = IntConstant.constant(value);
		// Strict comparison: when a maximized objective is at 5, only 6 and above are better.
		return maximize ? expression.gt(c) : expression.lt(c);
	}

	/** The objective is no worse than the given value. */
	Formula notWorseThan(int value) {
		final IntConstant c = IntConstant.constant(value);
		// Inclusive comparison: when a maximized objective is at 5, the value 5 itself still
		// passes.
		return maximize ? expression.gte(c) : expression.lte(c);
	}

	public int compareTo(Objective other) {
		// Only the name is compared, so objectives with one name are equal even if their
		// expressions or directions differ.
		return name.compareTo(other.name);
	}

	public String toString() {
		return name;
	}
}
