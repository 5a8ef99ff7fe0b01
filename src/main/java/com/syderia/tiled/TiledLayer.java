package com.syderia.tiled;

/**
 * One tile layer: tile[row][column] holds the global tile id with the flip bits cleared, 0 where
 * the cell is empty.
 */
public class TiledLayer {

	public String name;

	public int width;

	public int height;

	/**
	 * So tile[y][x], with height rows of width entries each.
	 */
	public int[][] tile;
}
