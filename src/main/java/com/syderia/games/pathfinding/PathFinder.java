package com.syderia.games.pathfinding;

/**
 * A description of something that can find a path from one location to
 * another within a tile map.
 */
public interface PathFinder {
	/**
	 * Find a path from the starting location provided (sx,sy) to the target
	 * location (tx,ty) avoiding blockages and attempting to honour costs
	 * provided by the ICellSpriteMap.
	 *
	 * @param mover
	 *            The entity that will be moving along the path
	 * @param sx
	 *            The x coordinate of the start location
	 * @param sy
	 *            The y coordinate of the start location
	 * @param tx
	 *            The x coordinate of the target location
	 * @param ty
	 *            The y coordinate of the target location
	 * @return The path found from start to end
	 */
	public PathSteps findPath(IMover mover, int sx, int sy, int tx, int ty);
}
