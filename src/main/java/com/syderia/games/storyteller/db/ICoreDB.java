/*
 * Methods the shown code calls on the store that holds the list of games: create, delete, count
 * and list them, and read or change which game is active.
 */
package com.syderia.games.storyteller.db;

import android.database.Cursor;

@SuppressWarnings("UnnecessaryInterfaceModifier")
public interface ICoreDB {

    public abstract int updateActiveGame(int gameID);
    public abstract int deleteGame(int gameID);
    /**
     * The arguments come in the order character, difficulty, title.
     */
    public abstract long createNewGame(int Character,
                                       int Difficulty,String gameTitle);

    public abstract long count_Games();

    public abstract Cursor readGames();

    public abstract int getActiveGame();
    public abstract int getActiveGamePrevious();
    public abstract int getFirstGame();

}
