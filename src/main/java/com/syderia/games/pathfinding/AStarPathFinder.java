package com.syderia.games.pathfinding;

import com.syderia.games.scrollmap.ICellSpriteMap;

import java.util.ArrayList;

/**
 * AStar path finder over an ICellSpriteMap. Every cell it looks at is marked on the map with
 * pathFinderVisited; callers clear the marks with clearVisited before each search.
 */
public class AStarPathFinder implements PathFinder {

	private ICellSpriteMap map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;
	private AStarHeuristic heuristic;

	/**
	 * Sized from the map at construction; findPath indexes it with the map's current size, so the
	 * map must not change size afterwards.
	 */
	private Node[][] nodes;
	private ArrayList<Node> open = new ArrayList<Node>();

	/**
	 * @param map The map to search
	 * @param maxSearchDistance The most steps a path may take
	 * @param allowDiagMovement True if a step may go diagonally
	 */
	public AStarPathFinder(ICellSpriteMap map, int maxSearchDistance, boolean allowDiagMovement) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
		this.heuristic = new ClosestHeuristic();
		nodes = new Node[map.getWidth()][map.getHeight()];
	}

	/**
	 * Step 0 of the path is the start and the last step is the target. Returns null when start and
	 * target are the same cell or no path of at most maxSearchDistance steps reaches the target.
	 * The target itself is never refused as blocked, so a path may end on an occupied cell.
	 */
	public PathSteps findPath(IMover mover, int sx, int sy, int tx, int ty) {
		if (sx == tx && sy == ty) {
			return null;
		}

		// Fresh nodes every search, so costs, parents and open or closed flags of the last search
		// never carry over.
		for (int x = 0; x < map.getWidth(); x++) {
			for (int y = 0; y < map.getHeight(); y++) {
				nodes[x][y] = new Node(x, y);
			}
		}
		open.clear();

		Node start = nodes[sx][sy];
		start.cost = 0;
		start.depth = 0;
		start.inOpen = true;
		open.add(start);

		Node target = null;
		while (!open.isEmpty()) {
			// Linear scan for the lowest cost plus heuristic; on a tie the node earliest in the
			// open list wins.
			Node current = open.get(0);
			for (Node node : open) {
				if (node.cost + node.heuristic < current.cost + current.heuristic) {
					current = node;
				}
			}
			if (current.x == tx && current.y == ty) {
				target = current;
				break;
			}
			open.remove(current);
			current.inOpen = false;
			current.inClosed = true;

			// depth counts steps from the start. A node at maxSearchDistance is not expanded, so a
			// path has at most maxSearchDistance steps: 5,5 to 15,5 needs 10 and fails with 9.
			if (current.depth >= maxSearchDistance) {
				continue;
			}

			for (int dx = -1; dx < 2; dx++) {
				for (int dy = -1; dy < 2; dy++) {
					if (dx == 0 && dy == 0) {
						continue;
					}
					if (!allowDiagMovement && dx != 0 && dy != 0) {
						continue;
					}
					int xp = current.x + dx;
					int yp = current.y + dy;
					if (!isValidLocation(mover, xp, yp, tx, ty)) {
						continue;
					}
					map.pathFinderVisited(xp, yp);

					Node neighbour = nodes[xp][yp];
					// getCost takes the cell stepped onto first, then the cell stepped from
					float nextStepCost = current.cost + map.getCost(mover, xp, yp, current.x, current.y);
					// A cheaper route reopens the neighbour even when it is closed. A first visit
					// also lands here, since cost starts at Float.MAX_VALUE.
					if (nextStepCost < neighbour.cost) {
						open.remove(neighbour);
						neighbour.inOpen = false;
						neighbour.inClosed = false;
					}
					if (!neighbour.inOpen && !neighbour.inClosed) {
						neighbour.cost = nextStepCost;
						neighbour.heuristic = heuristic.getCost(map, mover, xp, yp, tx, ty);
						neighbour.parent = current;
						neighbour.depth = current.depth + 1;
						neighbour.inOpen = true;
						open.add(neighbour);
					}
				}
			}
		}

		if (target == null) {
			return null;
		}

		PathSteps path = new PathSteps();
		for (Node node = target; node != null; node = node.parent) {
			path.prependStep(node.x, node.y);
		}
		return path;
	}

	/**
	 * A cell on the map may be entered when the map does not block it for the mover; the target
	 * may always be entered.
	 */
	protected boolean isValidLocation(IMover mover, int x, int y, int tx, int ty) {
		if (x < 0 || y < 0 || x >= map.getWidth() || y >= map.getHeight()) {
			return false;
		}
		// The target is accepted before the blocked test, so a hunt can end on the occupied cell.
		if (x == tx && y == ty) {
			return true;
		}
		return !map.blocked(mover, x, y);
	}

	/**
	 * Search state of one cell.
	 */
	private class Node {
		private int x;
		private int y;
		private float cost = Float.MAX_VALUE;
		private float heuristic;
		private int depth;
		private Node parent;
		private boolean inOpen;
		private boolean inClosed;

		public Node(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
