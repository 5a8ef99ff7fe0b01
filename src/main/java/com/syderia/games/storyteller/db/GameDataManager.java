/*
 * Static helpers that run game setup and progress through an IGameDB adapter: they create a game
 * with its starting characters, record blocks, select the current game and turn stored state rows
 * into a lookup map. They keep no state; every call goes straight to the adapter it is given, and
 * the caller owns that adapter.
 */
package com.syderia.games.storyteller.db;

import android.content.Context;
import android.database.Cursor;

import com.syderia.games.storyteller.model.GameStateModel;
import com.syderia.games.storyteller.model.block.BlockModel;

import java.io.File;
import java.util.HashMap;

@SuppressWarnings("unused")
public class GameDataManager {

    // Create
    public static long CreateNewGame(int gameDiff, String gameName, int characterId, IGameDB mSecretDbAdapter)
    {
        // New Game
        long game_id = mSecretDbAdapter.insertNewGame(characterId, gameDiff, gameName);

        // load characters into GameDB tables
        mSecretDbAdapter.insertGameCharacter(1);
        // Characters 1 to 4 are inserted for every new game, after the game row.
        mSecretDbAdapter.insertGameCharacter(2);
        mSecretDbAdapter.insertGameCharacter(3);
        mSecretDbAdapter.insertGameCharacter(4);

        return game_id;
    }

    /**
     * Only characterId reaches the database here. The value returned is the row id of the
     * character insert.
     */
    public static long InsertCharacter(String gameName, int characterId, IGameDB mSecretDbAdapter, int status, int profession)
    {
        // load characters into GameDB tables
        return mSecretDbAdapter.insertGameCharacter(characterId);
    }

    public static boolean GameIsLoaded(Context ctx, String database_location, IGameDB mGameDbAdapter)
    {
        File f = new File(database_location);
        boolean exists = f.exists();

        // If the file is missing, the adapter is never queried; if it exists, -1 from
        // readCurrentGameId counts as no current game.
        return (exists && mGameDbAdapter.readCurrentGameId() != -1);
    }

    public static boolean SetCurrentGame(long game_id, IGameDB mSecretDbAdapter)
    {
        mSecretDbAdapter.setCurrentGame(game_id);
        // The result is always true; the adapter's own boolean is not passed on.
        return true;
    }

    // Add new block
    public static void InsertBlock(BlockModel mBlock, IGameDB mDbGameAdapter, int turn) {
        // mBlock.mTrigger must be non-null, because its region is stored with the block id and the
        // turn.
        mDbGameAdapter.insertNewGameBlock(mBlock.Id, mBlock.mTrigger.region, turn);
    }

    public static HashMap<Integer, Boolean> getGameStates(IGameDB mDbGameAdapter) {

        HashMap<Integer, Boolean> hm = new HashMap<Integer, Boolean>();

        // add default state 0
        hm.put(0, true);

        Cursor c = mDbGameAdapter.readGameStates();

        // Each row is read through GameStateModel, with column 0 as the id and column 1 as the
        // status.
        if(c.moveToFirst()) {
            while(!c.isAfterLast()) {
                GameStateModel gsm = new GameStateModel(c);
                // Only status 1 adds a key. Any other status leaves the id absent, so a lookup
                // returns null, not false. A repeated id just writes true again, and key 0 stays
                // true even if row 0 has another status.
                if (gsm.status == 1) {
                    hm.put(gsm.id, true);
                }
                c.moveToNext();
            }
        }
        c.close();

        return hm;
    }


}
