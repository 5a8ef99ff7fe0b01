/*
 * Manages the rows of a Games table through the SQLiteDatabase held in mDb: counting, reading,
 * inserting and deleting games, and tracking which one is active. The active column is used as a
 * marker, with 1 for the current game, 2 for the previously active one and 0 otherwise.
 * updateActiveGame rewrites these markers in a fixed order: read the current game, clear every
 * row, mark the old one as previous, then mark the new one. Every method except isOpen
 * dereferences mDb, so it must be assigned before they run.
 */
package com.syderia.games.storyteller.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base class. Contains all common constants and functions for table and interact with the db.
 *
 */
public class DbCoreAdapterBase extends BaseDbAdapter implements ICoreDB {

    public static final String DATABASE_NAME = "core";

    public static final String KEY_ROWID = "_id";

    protected static final String DB_COL_GAMES_DIFFICULT = "difficult";
    protected static final String DB_COL_GAMES_GAME_TITLE = "GameTitle";
    protected static final String DB_COL_GAMES_CHAR = "character_id";
    protected static final String DB_COL_GAMES_ACTIVE = "active";
    public static final String DATABASE_TABLE_GAMES = "Games";
    public static final String DROP_FORMAT = "DROP TABLE IF EXISTS %s";

    // all columns in the db
    public static final String[] GAME_COLS = {
            KEY_ROWID, DB_COL_GAMES_DIFFICULT, DB_COL_GAMES_GAME_TITLE, DB_COL_GAMES_CHAR, DB_COL_GAMES_ACTIVE};
    // only fetch the row id and the active status
    public static final String[] GAME_COLS_SHORT = {
            KEY_ROWID, DB_COL_GAMES_ACTIVE};

    /**
     * Shared by every query method; it is not assigned in this class, so it stays null until
     * something else sets it.
     */
    protected SQLiteDatabase mDb;
    protected Context mCtx;

    public boolean isOpen() {
        // Returns false for a null mDb instead of throwing, so callers can test it before using
        // the other methods.
        return mDb == null ? false : mDb.isOpen();
    }

    @Override
    public long count_Games() {
        // A COUNT aggregate always yields exactly one row, so moveToFirst and getLong(0) succeed
        // even on an empty table, which gives 0.
        Cursor c = mDb.rawQuery(String.format("SELECT COUNT(%s) as count FROM %s",
                KEY_ROWID, DATABASE_TABLE_GAMES), null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }


    @Override
    public Cursor readGames() {
        return mDb.query(DATABASE_TABLE_GAMES, GAME_COLS, null, null, null, null, null);
    }

    public Cursor readGame(int id) {
        // The id is concatenated into the where clause; an unknown id gives an empty cursor, and
        // the caller owns and must close the cursor.
        return this.mDb.query(DATABASE_TABLE_GAMES, GAME_COLS, KEY_ROWID + " =" + id, null, null, null, null);
    }

    /**
     * Create a new game using the title and difficulty and character
     *
     * @return rowId or -1 if failed
     */
    @Override
    public long createNewGame(int character_id, int diff, String name) {
        // The active column is not set here, so a new game takes whatever default the table
        // defines and does not become active by itself.
        ContentValues initialValues = new ContentValues();
        initialValues.put(DB_COL_GAMES_DIFFICULT, diff);
        initialValues.put(DB_COL_GAMES_GAME_TITLE, name);
        initialValues.put(DB_COL_GAMES_CHAR, character_id);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return mDb.insert(DATABASE_TABLE_GAMES, null, initialValues);
    }

    /**
     * Set the game with this id as the active one
     */
    @Override
    public int updateActiveGame(int id) {
        // The current active id must be read before the reset below, because the reset clears it.
        int intActive = this.getActiveGame();
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAMES_ACTIVE, 0);
        // With no where clause every row goes to 0, including any earlier previous marker (2), so
        // at most one row is left marked as previous afterwards.
        mDb.update(DATABASE_TABLE_GAMES, values, null, null);
        // Example: game 3 is active and id 5 is passed, so 3 becomes 2 and 5 becomes 1. Passing 3
        // again leaves no row at 2. With no active game (-1), nothing is marked as previous.
        if (intActive != id) {
            if (intActive != -1) {
                this.setActiveGamePrevious(intActive);
            }
        }
        // Returns id even if no row has that id, so the result does not confirm that anything was
        // marked.
        return this.setActiveGame(id);
    }

    private int setActiveGame(int id) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAMES_ACTIVE, 1);
        mDb.update(DATABASE_TABLE_GAMES, values, KEY_ROWID + " =" + id, null);
        return id;
    }

    private int setActiveGamePrevious(int id) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAMES_ACTIVE, 2);
        mDb.update(DATABASE_TABLE_GAMES, values, KEY_ROWID + " =" + id, null);
        return id;
    }

    /**
     * Get the current active game id.
     * If none found return -1
     */
    @Override
    public int getActiveGame() {
        int Id;
        // Only the first matching row is read; if several rows carry active=1, the others are
        // ignored.
        Cursor cursor = mDb.query(DATABASE_TABLE_GAMES, GAME_COLS_SHORT, "active=1", null, null, null, null);
        cursor.moveToFirst();
        // On an empty cursor moveToFirst leaves the position after the last row, which is how the
        // no-match case is detected.
        if (cursor.isAfterLast()) {
            cursor.close();
            return -1;
        }
        Id = cursor.getInt(0);
        cursor.close();
        return Id;
    }

    /**
     * Get the Previous active game id.
     * If none found return -1
     */
    @Override
    public int getActiveGamePrevious() {
        int Id;
        // Same lookup as getActiveGame, but for the previous marker (2).
        Cursor cursor = mDb.query(DATABASE_TABLE_GAMES, GAME_COLS_SHORT, "active=2", null, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return -1;
        }
        Id = cursor.getInt(0);
        cursor.close();
        return Id;
    }

    @Override
    public int deleteGame(int id) {
        // Returns the number of rows deleted, 0 for an unknown id; deleting the active game leaves
        // no row with active=1.
        return mDb.delete(DATABASE_TABLE_GAMES, KEY_ROWID + "=" + id, null);
    }

    /**
     * Get the first game.
     * If none found return -1
     */
    @Override
    public int getFirstGame() {
        int Id;
        // No ordering is given, so "first" is whichever row SQLite returns first, not necessarily
        // the lowest id.
        Cursor cursor = mDb.query(
                DATABASE_TABLE_GAMES,
                GAME_COLS_SHORT,
                null,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return -1;
        }
        Id = cursor.getInt(0);
        cursor.close();
        return Id;
    }

}
