/*
 * State of the game in progress: position, money, difficulty, title, characters, turn, item counts
 * and pending-battle fields. It can be loaded from a row of the game table, and it can be logged
 * with DEBUG or printed with toString. The character methods do not reach the IGameDB passed to
 * them.
 */
package com.syderia.games.storyteller.model;

import android.database.Cursor;

import com.syderia.games.storyteller.db.IGameDB;
import com.syderia.games.storyteller.utility.GameLogger;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public class GameModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * These static fields are not serialVersionUID, so they play no part in serialization.
	 */
	public static long serialVersionUI0 = 1L;
	public static long serialVersionUIO = 1L;
	public static long serialVersionUIV = 1L;
	
	// Game
	public int Id; 
	public int RegionId; 
	public int SceneId; 
	public int Money;
	public int Difficulty;
	public String Title;
	public int Character;
    public int CharacterActive;
	public int Turn;
	public int BattleTurn;
	public int DomainCorruptionIndex;

	/**
	 * The map starts empty for every instance, and it is serialized along with the fields.
	 */
	public HashMap<Integer,Integer> ItemsArray = new HashMap<Integer, Integer>();
	
	// Current tile
	public int TileX;
	public int TileY;

	public GameModel( )
	{
		// A new game with no row behind it starts in region 1, with every other number at 0.
		this.RegionId = 1;
	}

    /**
     * The cursor must sit on a row ordered id, tile X, tile Y, region, money, difficulty, title,
     * character, active character, turn. SceneId, BattleTurn and the item map are not read, so
     * they keep their defaults.
     */
    public GameModel( Cursor c)
    {
        Id = c.getInt(0);
        TileX = c.getInt(1);
        TileY = c.getInt(2);
        Money = c.getInt(4);
        Difficulty = c.getInt(5);
        Title = c.getString(6);
        Character = c.getInt(7);
        CharacterActive = c.getInt(8);
        Turn = c.getInt(9);
        
        // Region is read from column 3, the only column between the tile values and money.
        RegionId = c.getInt(3);

        GameLogger.PerformLog("Reading Game DB: " + c.toString());
        
        // Any active-character value of 0 or less becomes 1. For example, a stored 0 loads as 1,
        // and 3 stays 3.
        this.CharacterActive = ( this.CharacterActive > 0 ) ? this.CharacterActive : 1;
    }
    
    public void DEBUG()
    {
        // Unlike toString, this leaves out BattleTurn, DomainCorruptionIndex and ItemsArray.
        GameLogger.PerformLog("GameModel [" +
                "Character=" + Character
                + ", CharacterActive="
                + CharacterActive
                + ", Difficulty="
                + Difficulty
                + ", Id="
                + Id
                + ", Money=" + Money
                + ", RegionId="
                + RegionId
                + ", SceneId="
                + SceneId
                + ", TileX="
                + TileX
                + ", TileY="
                + TileY
                + ", Title=" + Title
                + ", Turn=" + Turn
                + "]"
        );
    }

	@Override
	public String toString() {
		return "GameModel [Id=" + Id + ", RegionId=" + RegionId + ", SceneId="
				+ SceneId + ", Money=" + Money + ", Difficulty=" + Difficulty
				+ ", Title=" + Title + ", Character=" + Character
				+ ", CharacterActive=" + CharacterActive + ", Turn=" + Turn
				+ ", BattleTurn=" + BattleTurn + ", DomainCorruptionIndex="
				+ DomainCorruptionIndex + ", ItemsArray=" + ItemsArray
				+ ", TileY=" + TileY + ", TileX=" + TileX + "]";
	}

	public void addCharacter(int id, IGameDB db) { }

	public void addCharacterXP(int id, IGameDB db) { }
	
	public void addCharacterMove(int id, int move, IGameDB db) { }
	
	/**
	 * Always returns false.
	 */
	public boolean hasCharacter(int id, IGameDB db) {
		return false;
	}

	/**
	 * These pending-battle fields are not read from the cursor and are not in toString.
	 */
	public int pendingBattleId = 0;
	public int bossMonsterId = 0;
	public boolean isElite = false;


}
