/*
 * Extends the cell map with mutable game state: player, monster and citizen sprites, blocked
 * cells, per-cell selection and triggers. Movement checks and costs can depend on an IMover. It
 * also keeps per-cell visited flags for path searches, which clearVisited clears.
 */
package com.syderia.games.scrollmap;

import com.syderia.games.pathfinding.IMover;

public interface ICellSpriteMap extends ICellMap {

	/**
	 * Selection kind stored per cell by setSelectForCell and read by getSelectForCell;
	 * clearSelectCells is the matching bulk reset.
	 */
	public enum SelectType {

		NONE, MOVE, ATTACK, TURN, REVERSE, ALIEN, 
		MOVE_TALK,
		MOVE_OTHER,

		PRIMARY, SECONDARY,
		ATTACK_ALIEN, SPECIAL, ATTACK_SWORD, ATTACK_FIRE, ATTACK_ALIEN2,
		MOVE1, MOVE2, MOVE3, 
		TURN1, TURN2, TURN3, 
		REVERSE1, REVERSE2, REVERSE3
	};

	void ClearSprites();

	void clearVisited();

	void setBlockForCell(int x, int y);

	int getSpriteForCell(int x, int y);

	boolean blocked(IMover mover, int x, int y);

	boolean blocked(int tx, int ty);

	int getMonsterSpriteForCell(int x, int y);

	SelectType getSelectForCell(int x, int y);

	void clearTriggers();

	void setMonsterSprite(int monsterID, int startx, int starty);

	void movePlayerSprite(int playerID, int newX, int newY);

	int GetBlockForCell(int x, int y);

	int GetCitizenForCell(int cellx, int celly);

	void setPlayerSprite(int playerID, int startx, int starty);

	void moveMonsterSprite(int monsterID, int newX, int newY);

	/**
	 * Sets and queries the per-cell visited flag for path searches; clearVisited is the matching
	 * reset.
	 */
	void pathFinderVisited(int tx, int ty);

	boolean hasPathFinderVisited(int tx, int ty);

	float getCost(IMover mover, int tx, int ty, int startx, int starty);

	void clearSelectCells();

	void setSelectForCell(int selectedCol, int selectedRow, SelectType select);
}
