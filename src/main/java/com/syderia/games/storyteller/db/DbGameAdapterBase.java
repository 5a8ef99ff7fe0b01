/*
 * Provides data access for one saved game kept in its own SQLite database through mDb. A single
 * GameData row holds position, region, money, turn and current character. GameCharacters holds
 * party members with stats and equipment slots. GameItems, GameWeapons and GameArmor hold one row
 * per piece carried. GameStates holds status flags, GameBlocks holds visited blocks per region,
 * and ExternalGame holds one game id. GameData updates use no where clause, so they rely on that
 * table having one row. Read methods return open cursors the caller must close, count methods read
 * a single COUNT row, and mDb must be set before any call.
 */
package com.syderia.games.storyteller.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syderia.games.storyteller.utility.GameLogger;

/**
 * Base class. Contains all common constants and functions for table and interact with the db.
 *
 */
public class DbGameAdapterBase extends BaseDbAdapter implements IGameDB {

    public static final String DATABASE_NAME = "secrets";
    public static final int DATABASE_VERSION = 9;

    // root
    public static final String KEY_ROWID = "_id";

    /**
     * Format string with one %s for a table name, e.g. String.format(DROP_FORMAT, "GameItems")
     * gives "DROP TABLE IF EXISTS GameItems".
     */
    public static final String DROP_FORMAT = "DROP TABLE IF EXISTS %s";
    // Store the game data including title, character, region, money and turn
    public static final String DATABASE_TABLE_GAMEDATA = "GameData";
    protected static final String DB_COL_GAMES_TILE_X = "tile_x";
    protected static final String DB_COL_GAMES_TILE_Y = "tile_y";
    protected static final String DB_COL_GAMES_REGION_ID = "region_id";
    protected static final String DB_COL_GAMES_MONEY = "money";
    protected static final String DB_COL_GAMES_DIFFICULT = "difficult";
    protected static final String DB_COL_GAMES_GAME_TITLE = "GameTitle";
    protected static final String DB_COL_GAMES_CHAR = "character_id";
    protected static final String DB_COL_GAMES_CURR_CHAR = "current_character_id";
    protected static final String DB_COL_GAMES_TURN = "turn";
    /**
     * This order fixes the cursor indexes from readGame: 0 _id, 1 tile_x, 2 tile_y, 3 region_id, 4
     * money, 5 difficult, 6 GameTitle, 7 character_id, 8 current_character_id, 9 turn.
     */
    public static final String[] GAME_COLS = {
            KEY_ROWID, DB_COL_GAMES_TILE_X, DB_COL_GAMES_TILE_Y, DB_COL_GAMES_REGION_ID,
            DB_COL_GAMES_MONEY, DB_COL_GAMES_DIFFICULT, DB_COL_GAMES_GAME_TITLE,
            DB_COL_GAMES_CHAR, DB_COL_GAMES_CURR_CHAR, DB_COL_GAMES_TURN};

    // Store the current external game to management game functions
    public static final String DATABASE_TABLE_EXTERNAL_GAME = "ExternalGame";
    protected static final String DB_KEY_GAME_ID2 = "game_id";
    /**
     * A single-column projection, so readCurrentGameId can read the id at index 0.
     */
    protected static String[] DB_COLS_CURRENT_GAME = {DB_KEY_GAME_ID2};

    // Store all the chars in the game, the id, cur hp, sp, xp
    public static final String DATABASE_TABLE_GAMECHARACTERS = "GameCharacters";
    protected static final String DB_COL_GAME_CHARS_STS = "status";
    protected static final String DB_COL_GAME_CHARS_HP = "health";
    protected static final String DB_COL_GAME_CHARS_MP = "spirit";
    protected static final String DB_COL_GAME_CHARS_EXP = "experience";
    protected static final String DB_COL_GAME_CHARS_ARM = "armor_id";
    protected static final String DB_COL_GAME_CHARS_WEP1 = "weapon1_id";
    protected static final String DB_COL_GAME_CHARS_WEP2 = "weapon2_id";
    protected static final String DB_COL_GAME_CHARS_WEP3 = "weapon3_id";
    protected static final String DB_COL_GAME_CHARS_MOV1 = "move1_id";
    protected static final String DB_COL_GAME_CHARS_MOV2 = "move2_id";
    protected static final String DB_COL_GAME_CHARS_MOV3 = "move3_id";
    protected static final String DB_COL_GAME_CHARS_LVL = "level";
    protected static final String DB_KEY_CHARACTER_ID = "character_id";
    /**
     * Cursor indexes from readGameCharacters follow this order: 0 _id, 1 character_id, 2 health, 3
     * spirit, 4 experience, 5 armor_id, 6 weapon1_id, 7 weapon2_id, 8-10 move1-3, 11 level, 12
     * status; weapon3_id is not included.
     */
    public static final String[] GAME_CHARACTER_COLS = {KEY_ROWID, DB_KEY_CHARACTER_ID,
            DB_COL_GAME_CHARS_HP, DB_COL_GAME_CHARS_MP, DB_COL_GAME_CHARS_EXP,
            DB_COL_GAME_CHARS_ARM, DB_COL_GAME_CHARS_WEP1, DB_COL_GAME_CHARS_WEP2,
            DB_COL_GAME_CHARS_MOV1, DB_COL_GAME_CHARS_MOV2, DB_COL_GAME_CHARS_MOV3,
            DB_COL_GAME_CHARS_LVL, DB_COL_GAME_CHARS_STS
    };

    // Store all the current items the PC has
    public static final String DATABASE_TABLE_GAMEITEMS = "GameItems";
    /**
     * Holds the same column name as DB_KEY_ITEM_ID, so the two constants are used interchangeably.
     */
    protected static final String DB_COL_GAME_ITEMS_NAME = "item_id";
    protected static final String DB_COL_GAME_ITEMS_QTY = "item_qty";
    public static final String DB_KEY_ITEM_ID = "item_id";
    /**
     * Cursor indexes: 0 _id, 1 item_id, 2 item_qty.
     */
    public static final String[] GAME_ITEM_COLS = {KEY_ROWID, DB_KEY_ITEM_ID, DB_COL_GAME_ITEMS_QTY};


    // Store all the current game state changes
    public static final String DATABASE_TABLE_GAMESTATES = "GameStates";
    protected static final String DB_COL_GAME_STATE_NAME = "name";
    protected static final String DB_COL_GAME_STATE_STATUS = "status";
    public static final String[] GAME_STATE_COLS = {KEY_ROWID, DB_COL_GAME_STATE_STATUS, DB_COL_GAME_STATE_NAME};

    // Store all the current game blocks visited
    public static final String DATABASE_TABLE_GAMEBLOCKS = "GameBlocks";
    protected static final String DB_COL_GAME_BLOCK_ID = "block_id";
    protected static final String DB_COL_GAME_BLOCK_REGION = "region_id";
    protected static final String DB_COL_GAME_BLOCK_TURN = "turn";
    /**
     * Used by readGameBlocksByRegion, so its cursors carry only block_id at index 0.
     */
    public static final String[] GAME_BLOCK_COLS_KEYONLY = {DB_COL_GAME_BLOCK_ID};
    public static final String[] GAME_BLOCK_COLS = {KEY_ROWID, DB_COL_GAME_BLOCK_REGION, DB_COL_GAME_BLOCK_ID, DB_COL_GAME_BLOCK_TURN};

    // Store the armor held in the game
    public static final String DATABASE_TABLE_ARMOR = "GameArmor";
    protected static final String DB_COL_GAME_ARMOR_QTY = "item_qty";
    public static final String[] GAME_ARMOR_COLS = {KEY_ROWID, DB_KEY_ITEM_ID, DB_COL_GAME_ARMOR_QTY};

    // Store the weapons held in the game
    public static final String DATABASE_TABLE_WEAPONS = "GameWeapons";
    protected static final String DB_COL_GAME_WEAPON_QTY = "item_qty";
    /**
     * readGameArmor also uses this projection, which works because GameArmor has the same three
     * column names.
     */
    public static final String[] GAME_WEAPON_COLS = {KEY_ROWID, DB_KEY_ITEM_ID, DB_COL_GAME_WEAPON_QTY};

    public static final String DATABASE_TABLE_SCENES = "Scenes";
    public static final String DATABASE_TABLE_MOVES = "Moves";


    protected SQLiteDatabase mDb;
    protected Context mCtx;

    @Override
    public long insertNewGame(int character_id, int diff, String name) {
        // A new game row starts with the fixed region id 26 and 10 money; tile, turn and current
        // character are left to the table defaults.
        ContentValues initialValues = new ContentValues();
        initialValues.put(DB_COL_GAMES_CHAR, character_id);
        initialValues.put(DB_COL_GAMES_DIFFICULT, diff);
        initialValues.put(DB_COL_GAMES_GAME_TITLE, name);
        initialValues.put(DB_COL_GAMES_REGION_ID, 26);
        initialValues.put(DB_COL_GAMES_MONEY, 10);

        // Returns the new row id, or -1 if the insert fails.
        return mDb.insert(DATABASE_TABLE_GAMEDATA, null, initialValues);
    }

    @Override
    public long insertGameCharacter(int character_id) {
        GameLogger.PerformLog("insertGameCharacter");
        ContentValues values = new ContentValues();
        // Only character_id is written, so health, spirit, level and equipment start at the table
        // defaults; the returned value is the new row id or -1.
        values.put(DB_KEY_CHARACTER_ID, character_id);
        return mDb.insert(DATABASE_TABLE_GAMECHARACTERS, null, values);
    }

    /**
     * Sets the current game in the temporary table
     * It will empty the table that contains the current game before updating.
     */
    @Override
    public boolean setCurrentGame(long gameId) {
        // Emptying the table first keeps at most one row in it, which is the row readCurrentGameId
        // reads.
        mDb.delete(DATABASE_TABLE_EXTERNAL_GAME, null, null);

        ContentValues initialValues = new ContentValues();
        initialValues.put(DB_KEY_GAME_ID2, gameId);
        // Row ids are positive and a failed insert returns -1, so the comparison turns the result
        // into success or failure; if the insert fails, the delete above has already emptied the
        // table, and readCurrentGameId then gives -1.
        return mDb.insert(DATABASE_TABLE_EXTERNAL_GAME, null, initialValues) > 0;
    }

    @Override
    public int updateCharacter(long id, int hit_points, int spirit_points, int status, int level, int experience) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_CHARS_HP, hit_points);
        values.put(DB_COL_GAME_CHARS_MP, spirit_points);
        values.put(DB_COL_GAME_CHARS_STS, status);
        values.put(DB_COL_GAME_CHARS_LVL, level);
        values.put(DB_COL_GAME_CHARS_EXP, experience);
        // Matches on _id, so only one party member changes; the result is the number of rows
        // updated, 0 for an unknown id.
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, KEY_ROWID + "=" + id, null);
    }

    @Override
    public int deleteGameItemByType(int item_type_id) {
        // The subquery picks the lowest _id holding this item_id, so exactly one piece (the oldest
        // row) is removed when any exists.
        String sql = "DELETE FROM GameItems WHERE _id IN (SELECT _id FROM GameItems WHERE item_id=" + item_type_id + " ORDER BY _id ASC LIMIT 1)";
        GameLogger.PerformLog(sql);
        mDb.execSQL(sql, new String[]{});
        // Returns 1 however many rows were removed, including none.
        return 1;
    }

    @Override
    public int deleteAllGameItemByType(int item_type_id) {
        // Without a LIMIT, every row with this item_id is removed.
        String sql = "DELETE FROM GameItems WHERE _id IN (SELECT _id FROM GameItems WHERE item_id=" + item_type_id + " ORDER BY _id ASC)";
        GameLogger.PerformLog(sql);
        mDb.execSQL(sql, new String[]{});
        return 1;
    }

    @Override
    public int readCurrentGameId() {
        int gameId = -1;
        Cursor mCursor = mDb.query(DATABASE_TABLE_EXTERNAL_GAME, DB_COLS_CURRENT_GAME, null, null, null, null, null, null);
        // Falls back to -1 when the cursor is null or has no row, such as before setCurrentGame
        // has run.
        if (mCursor != null) {
            mCursor.moveToFirst();
            if (!mCursor.isAfterLast()) {
                gameId = mCursor.getInt(0);
            }
            mCursor.close();
        }
        return gameId;
    }

    @Override
    public int updateGameZone(int zone_id, int tile_x, int tile_y, int turn) {
        ContentValues values = new ContentValues();
        GameLogger.PerformLog("*** updateGameZone: " + zone_id);
        values.put(DB_COL_GAMES_REGION_ID, zone_id);
        values.put(DB_COL_GAMES_TURN, turn);
        values.put(DB_COL_GAMES_TILE_X, tile_x);
        values.put(DB_COL_GAMES_TILE_Y, tile_y);
        return mDb.update(DATABASE_TABLE_GAMEDATA, values, null,
                null);
    }

    @Override
    public int updateGameGold(int gold) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAMES_MONEY, gold);
        // Overwrites the stored money with the given total rather than adding to it.
        return mDb.update(DATABASE_TABLE_GAMEDATA, values, null,
                null);
    }

    @Override
    public Cursor readGameCharacters() {
        return mDb.query(DATABASE_TABLE_GAMECHARACTERS, GAME_CHARACTER_COLS,
                null, null, null,
                null, null);
    }

    @Override
    public Cursor readGameItems() {
        return mDb.query(DATABASE_TABLE_GAMEITEMS, GAME_ITEM_COLS,
                null, null, null,
                null, null);
    }

    @Override
    public Cursor readGame() {
        Cursor c = mDb.query(DATABASE_TABLE_GAMEDATA, GAME_COLS,
                null, null, null,
                null, null);
        // The cursor is already on its first row, so callers read columns straight away; if the
        // table is empty it sits after the last row instead.
        c.moveToFirst();
        return c;
    }

    @Override
    public Cursor readGameStates() {
        return mDb.query(DATABASE_TABLE_GAMESTATES, GAME_STATE_COLS,
                null, null, null,
                null, null);
    }

    @Override
    public int updateGameState(int id, int status) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_STATE_STATUS, status);
        // Matches the state row by _id, not by name.
        return mDb.update(DATABASE_TABLE_GAMESTATES, values, KEY_ROWID + "=" + id, null);
    }


    @Override
    public Cursor readGameBlocks() {
        return mDb.query(DATABASE_TABLE_GAMEBLOCKS, GAME_BLOCK_COLS,
                null, null, null,
                null, null);
    }

    @Override
    public Cursor readGameBlocksByRegion(int region_id) {
        // Only block_id is projected; the where clause filters on the region column.
        return mDb.query(DATABASE_TABLE_GAMEBLOCKS, GAME_BLOCK_COLS_KEYONLY,
                DB_COL_GAME_BLOCK_REGION + "=" + region_id, null, null,
                null, null);
    }


    @Override
    public int deleteGameBlock(int block_id) {
        // Matches on block_id rather than _id, so every row for that block is removed.
        return mDb.delete(DATABASE_TABLE_GAMEBLOCKS, DB_COL_GAME_BLOCK_ID + "=" + block_id, null);
    }

    @Override
    public long insertNewGameBlock(int block_id, int region_id, int turn) {
        // Counts existing rows for this block first, so each block_id is stored at most once.
        Cursor c = mDb.rawQuery(String.format("SELECT COUNT(%s) as count FROM %s WHERE %s=" + block_id,
                KEY_ROWID, DATABASE_TABLE_GAMEBLOCKS, DB_COL_GAME_BLOCK_ID), null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        // Example: inserting block 12 at turn 5 adds a row; inserting block 12 again at turn 8
        // skips this branch, returns -1 and keeps turn 5.
        if (count == 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(DB_COL_GAME_BLOCK_ID, block_id);
            initialValues.put(DB_COL_GAME_BLOCK_REGION, region_id);
            initialValues.put(DB_COL_GAME_BLOCK_TURN, turn);
            return mDb.insert(DATABASE_TABLE_GAMEBLOCKS, null, initialValues);
        }
        return -1;
    }

    /**
     * Not implemented, always throws.
     */
    @Override
    public Cursor readGameCharacterStats(int game_character_id) {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Add 1 xp and 1 level to all characters in the party, unless blockGrant is set.
     */
    @Override
    public void updateCharacter_AddCharacterXp(boolean blockGrant) {
        if (!blockGrant) {
            // No where clause, so every party member gains one experience and one level on each
            // call.
            mDb.execSQL("update GameCharacters set experience = experience+1, level = level+1", new String[]{});
        }
    }

    /**
     * Set the experience of a character
     */
    @Override
    public int updateCharacter_Exp(int id, int exp) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_CHARS_EXP, exp);
        // Replaces the stored experience rather than adding to it, exactly as updateCharacterExp
        // does.
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, KEY_ROWID + "=" + id, null);
    }


    /**
     * Count the total pieces of equipment the player has
     */
    @Override
    public long count_Equipment() {
        // Counts rows rather than summing item_qty, which matches one row per piece as written by
        // insertGameItem.
        Cursor c = mDb.rawQuery(String.format("SELECT COUNT(%s) as count FROM %s",
                KEY_ROWID, DATABASE_TABLE_GAMEITEMS), null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }

    /**
     * Count the total pieces of equipment the player has of specific type eg HENBANE
     */
    @Override
    public long count_Equipment(int type_id) {
        // The type id is compared against the item_id column.
        Cursor c = mDb.rawQuery(String.format("SELECT COUNT(%s) as count FROM %s WHERE %s=" + type_id,
                KEY_ROWID, DATABASE_TABLE_GAMEITEMS, DB_COL_GAME_ITEMS_NAME), null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }

    /**
     * Insert item into equipment
     */
    @Override
    public long insertGameItem(int item_id) {
        GameLogger.PerformLog("insertGameItem: " + item_id);
        ContentValues values = new ContentValues();
        // Each call adds a separate row with only item_id set, which is what count_Equipment and
        // the delete-by-type methods count and remove.
        values.put(DB_COL_GAME_ITEMS_NAME, item_id);
        return mDb.insert(DATABASE_TABLE_GAMEITEMS, null, values);
    }


    /**
     * Read the pieces of equipment the player has of specific type eg HENBANE
     */
    @Override
    public Cursor readGameItems(int type_id) {
        return mDb.query(DATABASE_TABLE_GAMEITEMS, GAME_ITEM_COLS,
                DB_COL_GAME_ITEMS_NAME + "=" + type_id, null, null,
                null, null);
    }

    /**
     * Delete item from equipment
     */
    @Override
    public int deleteGameItem(int id) {
        // Matches on the row _id, so it removes one specific piece, unlike deleteGameItemByType.
        return mDb.delete(DATABASE_TABLE_GAMEITEMS, KEY_ROWID + "=" + id, null);
    }

    /**
     * Insert weapon into equipment
     */
    @Override
    public long insertGameWeapon(int item_id) {
        GameLogger.PerformLog("insertGameWeapon");
        ContentValues values = new ContentValues();
        values.put(DB_KEY_ITEM_ID, item_id);
        // Each call adds a separate row, so duplicate weapons are held as several rows.
        return mDb.insert(DATABASE_TABLE_WEAPONS, null, values);
    }

    @Override
    public Cursor readGameWeapons() {
        // The final argument is the orderBy clause, so weapons come back sorted by item_id with
        // identical pieces next to each other.
        return mDb.query(DATABASE_TABLE_WEAPONS, GAME_WEAPON_COLS,
                null, null, null,
                null, DB_KEY_ITEM_ID);
    }

    @Override
    public int deleteGameWeapon(int id) {
        return mDb.delete(DATABASE_TABLE_WEAPONS, KEY_ROWID + "=" + id, null);
    }

    /**
     * Insert armor into equipment
     */
    @Override
    public long insertGameArmor(int item_id) {
        GameLogger.PerformLog("insertGameArmor");
        ContentValues values = new ContentValues();
        values.put(DB_KEY_ITEM_ID, item_id);
        return mDb.insert(DATABASE_TABLE_ARMOR, null, values);
    }

    @Override
    public Cursor readGameArmor() {
        // Sorted by item_id like readGameWeapons.
        return mDb.query(DATABASE_TABLE_ARMOR, GAME_WEAPON_COLS,
                null, null, null,
                null, DB_KEY_ITEM_ID);
    }

    @Override
    public int deleteGameArmor(int id) {
        // Matches on the row _id, so one armor piece is removed.
        return mDb.delete(DATABASE_TABLE_ARMOR, KEY_ROWID + "=" + id, null);
    }

    /**
     * Update the armor for a character
     *
     * @param id    the character id
     * @param armor the armor to assign
     * @return number of rows updated, hopefully 1
     */
    @Override
    public int updateCharacterArmor(int id, int armor)
    {
        GameLogger.PerformLog("updateCharacterArmor");
        ContentValues values = new ContentValues();
        // Matches on the row _id of GameCharacters.
        values.put(DB_COL_GAME_CHARS_ARM, armor);
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, KEY_ROWID + "=" + id, null);
    }


    /**
     * Update the weapons for a character
     *
     * @return number of rows updated, hopefully 1
     */
    @Override
    public int updateCharacterWeapons(int id, int weapon1, int weapon2) {
        // The values are concatenated without separators, e.g. id 2 with weapons 5 and 7 logs
        // "updateCharacterWeapons:257".
        GameLogger.PerformLog("updateCharacterWeapons:" + id + weapon1 + weapon2);
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_CHARS_WEP1, weapon1);
        values.put(DB_COL_GAME_CHARS_WEP2, weapon2);
        // weapon3_id is left unchanged.
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, KEY_ROWID + "=" + id, null);
    }


    @Override
    public int updateCharacterExp(int id, int exp) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_CHARS_EXP, exp);
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, KEY_ROWID + "=" + id, null);
    }

    /**
     * Update character status
     */
    @Override
    public int updateCharacterStatus(long id, int status) {
        GameLogger.PerformLog("updateCharacter  id: " + id + " status " + status);
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_CHARS_STS, status);
        // Only the status column changes; health, spirit and level are kept.
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, KEY_ROWID + "=" + id, null);
    }

    /**
     * Update character after combat
     *
     * @return number of rows updated, hopefully 1
     */
    @Override
    public int updateCharacterCombat(long id, int hit_points, int spirit_points) {
        GameLogger.PerformLog("updateCharacter :: " + id + " " + hit_points + " " + spirit_points);
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_CHARS_HP, hit_points);
        values.put(DB_COL_GAME_CHARS_MP, spirit_points);
        // Only health and spirit change; status, level and experience are kept.
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, KEY_ROWID + "=" + id, null);
    }


    @Override
    public int updateGameTurn(int turn) {
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAMES_TURN, turn);
        // With no where clause the turn is written to every GameData row.
        return mDb.update(DATABASE_TABLE_GAMEDATA, values, null,
                null);
    }

    @Override
    public int updateGameActiveCharacter(int character_id) {
        ContentValues values = new ContentValues();
        // Stores the character id in current_character_id, leaving the game's starting
        // character_id unchanged.
        values.put(DB_COL_GAMES_CURR_CHAR, character_id);
        return mDb.update(DATABASE_TABLE_GAMEDATA, values, null,
                null);
    }

    /**
     * Set the health and spirit of every character
     *
     * @return number of rows updated
     */
    @Override
    public int updateHitPoints(int health, int spirit) {
        GameLogger.PerformLog("updateHitPoints");
        ContentValues values = new ContentValues();
        values.put(DB_COL_GAME_CHARS_MP, spirit);
        values.put(DB_COL_GAME_CHARS_HP, health);
        // With no where clause every party member gets the same health and spirit, e.g. 20 and 10
        // for all rows.
        return mDb.update(DATABASE_TABLE_GAMECHARACTERS, values, null,
                null);
    }

    /**
     * Count the total pieces of weapons the player has
     */
    @Override
    public long count_Weapons() {
        // Counts rows in GameWeapons, one per piece held.
        Cursor c = mDb.rawQuery(String.format("SELECT COUNT(%s) as count FROM %s",
                KEY_ROWID, DATABASE_TABLE_WEAPONS), null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }

    /**
     * Count the characters the player has
     */
    @Override
    public long count_Characters() {
        // Counts rows in GameCharacters, one per party member inserted.
        Cursor c = mDb.rawQuery(String.format("SELECT COUNT(%s) as count FROM %s",
                KEY_ROWID, DATABASE_TABLE_GAMECHARACTERS), null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }

    /**
     * Count the total pieces of armor the player has
     */
    @Override
    public long count_Armor() {
        // Counts rows in GameArmor, one per piece held.
        Cursor c = mDb.rawQuery(String.format("SELECT COUNT(%s) as count FROM %s",
                KEY_ROWID, DATABASE_TABLE_ARMOR), null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }
}
