package com.syderia.games.templars.utility;

/**
 * Walks the cells of a straight line between two cells, one cell at a time.
 */
public class Bresenham {

	private int x;
	private int y;
	private int dx;
	private int dy;
	private int sx;
	private int sy;
	private int err;

	/**
	 * Starts a line from (x0, y0) to (x1, y1) and stands on (x0, y0).
	 *
	 * @return The number of points on the line, both ends counted
	 */
	public int plot(int x0, int y0, int x1, int y1) {
		x = x0;
		y = y0;
		dx = Math.abs(x1 - x0);
		dy = Math.abs(y1 - y0);
		sx = x0 < x1 ? 1 : -1;
		sy = y0 < y1 ? 1 : -1;
		// From (0, 0) to (4, 2): dx 4, dy 2, err 2; next() then visits (1, 0), (2, 1), (3, 1), (4,
		// 2), and plot returns 5.
		err = dx - dy;
		return Math.max(dx, dy) + 1;
	}

	/**
	 * Steps to the following point of the line.
	 */
	public void next() {
		// Call this at most plot's count minus one times; past the end it keeps going beyond (x1,
		// y1).
		int e2 = 2 * err;
		if (e2 > -dy) {
			err -= dy;
			x += sx;
		}
		if (e2 < dx) {
			err += dx;
			y += sy;
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
