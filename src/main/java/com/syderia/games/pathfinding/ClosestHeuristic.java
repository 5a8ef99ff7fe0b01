package com.syderia.games.pathfinding;

import com.syderia.games.scrollmap.ICellSpriteMap;

/**
 * Default heuristic for the AStar pathfinder: the number of single steps, straight or diagonal,
 * from the tile to the target with nothing in the way. It never exceeds the real cost of a path
 * when every step costs at least 1.
 */
public class ClosestHeuristic implements AStarHeuristic {

	public float getCost(ICellSpriteMap map, IMover mover, int x, int y, int tx, int ty) {
		// From (2, 3) to (5, 4): max(3, 1) gives 3, since one diagonal step covers both axes.
		return Math.max(Math.abs(tx - x), Math.abs(ty - y));
	}
}
