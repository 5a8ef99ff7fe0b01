/*
 * Creates a new game through the given IGameDB: inserts the game row, inserts a character for the
 * chosen class, sets that character's starting values, and returns the new game's id.
 */
package com.syderia.games.templars.db;

import com.syderia.games.storyteller.db.GameDataManager;
import com.syderia.games.storyteller.db.IGameDB;

public class TaGameDataManager extends GameDataManager {

	public static long CreateNewGame(int gameDiff, String name, int classType, IGameDB mGameDb) {
		long game_id = 0;
		
		game_id = mGameDb.insertNewGame(classType, gameDiff, name);
		long id = mGameDb.insertGameCharacter(classType);
		mGameDb.updateCharacter(id, 8, 8, 1, 0, 0);
		
		return game_id;
	}
	
	public static final String COMBAT_RANDOMIZATION_SEEDS = "YOUR_BASE64_PUBLIC_KEY";

    
}
