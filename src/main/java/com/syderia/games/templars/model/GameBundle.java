/*
 * Serializable holder for one combat's state: both sides' units, a turn queue, block models, door
 * and blood grids, whose-turn flags and ids, and counters for kills, turn and phase. toString
 * prints only the flags, counters and ids, not the collections.
 */
package com.syderia.games.templars.model;

import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.block.BlockModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GameBundle implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public boolean isActive = false;

	public boolean computerInControl;
	public boolean playerInControl;

	public ArrayList<GameMonsterModel> mBadGuys = new ArrayList<GameMonsterModel>();
	public ArrayList<GameCharacterSpriteModel> mGoodGuys = new ArrayList<GameCharacterSpriteModel>();

	/**
	 * The turn queue, block map and grids start as null and must be assigned before use.
	 * Serializing the bundle needs every element type held here to be Serializable too.
	 */
	public ConcurrentLinkedQueue<BaseSprite> turnQueue;

	public HashMap<Integer, BlockModel> myBlockModels;
	public boolean[][] mDoorsOpen;
	public int[][] mBloodSplatters;

	public int currentPlayerID;
	public int currentComputerID;

	public int w;
	public int h;
	public String gameID;
	public int badGuyID;
	public int regionID;
	
	public int alien_kills = 0;
	/**
	 * Turns count from 1 while phases count from 0.
	 */
	public int combat_turn = 1;
	public int combat_phase = 0;
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("GameBundle [");
		sb.append("isActive=");
		sb.append(isActive);
		sb.append(", alien_kills=");
		sb.append(alien_kills);
		sb.append(", combat_turn=");
		sb.append(combat_turn);
		sb.append(", combat_phase=");
		sb.append(combat_phase);
		sb.append(", gameID=");
		sb.append(gameID);
		sb.append(", regionID=");
		sb.append(regionID);
		sb.append(", badGuyID=");
		sb.append(badGuyID);
		sb.append("]");
		
		return sb.toString();
	}
}
