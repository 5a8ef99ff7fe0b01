package com.syderia.games.pathfinding;

import java.util.ArrayList;

/**
 * A path found by a PathFinder: the cells to walk, in order, from the start to the target.
 */
public class PathSteps {

	private ArrayList<Step> steps = new ArrayList<Step>();

	public int getLength() {
		return steps.size();
	}

	/**
	 * index runs from 0 to getLength() - 1; any other value throws IndexOutOfBoundsException.
	 */
	public Step getStep(int index) {
		return steps.get(index);
	}

	public int getX(int index) {
		return getStep(index).x;
	}

	public int getY(int index) {
		return getStep(index).y;
	}

	public void appendStep(int x, int y) {
		steps.add(new Step(x, y));
	}

	/**
	 * Shifts every step up one; findPath prepends from the target back, leaving the start at 0.
	 */
	public void prependStep(int x, int y) {
		steps.add(0, new Step(x, y));
	}

	/**
	 * One cell of a path.
	 */
	public static class Step {
		private int x;
		private int y;

		public Step(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
