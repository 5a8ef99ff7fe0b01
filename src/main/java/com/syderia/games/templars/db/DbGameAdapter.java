/*
 * Wraps one SQLite game database behind typed calls: open builds a DatabaseHelper for the named
 * file, which runs the bundled SQL script when the file is first created and drops and rebuilds
 * the tables when DATABASE_VERSION rises. Every later read and write goes through the writable
 * handle mDb that open stores, so open must come before any other call and close ends that use.
 * Reads return open cursors, mostly over GameCharacters joined to CharacterStats and filtered by
 * the status column, and the caller must close them. Writes fill GameData, GameLog, WorldStates,
 * GameCharacters and CharacterStats, with most CharacterStats updates keyed on game_character_id.
 */
package com.syderia.games.templars.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.syderia.games.storyteller.db.DbGameAdapterBase;
import com.syderia.games.storyteller.db.IGameDB;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.StreamUtility;
import com.syderia.games.templars.R;

import java.io.IOException;

/**
 * Game database access utility class for 
 * simplified open, close, query, insert, update, and delete calls
 *
 */
public class DbGameAdapter extends DbGameAdapterBase implements IGameDB {
	

	
	/**
	 * Table names used by the insert, update and drop calls below; the other tables are named by
	 * literal strings inside each query.
	 */
	private static final String DATABASE_TABLE_CHARSTATS = "CharacterStats";
	private static final String DATABASE_TABLE_JOBS = "Jobs";
	private static final String DATABASE_TABLE_LOG = "GameLog";
	private static final String DATABASE_TABLE_WORLDSTATE = "WorldStates";
	
	
	/** DATABASE VERSION!!! */
	public static final int DATABASE_VERSION = 1;

	   
	/**
	 * Column names in CharacterStats. The projections below and every ContentValues key use these
	 * constants, so renaming a column in the SQL script means changing the value here.
	 */
	public static final String DB_COL_CHARSTATS_NAME = "character_name";
	public static final String KEY_GAME_CHARACTER_ID = "game_character_id";
	
	/**
	 * Base attribute columns, written together by insertCharacterStats and one at a time by the
	 * updateCharacter_Att_ methods.
	 */
	public static final String DB_COL_CHARSTATS_STR = "str";
	public static final String DB_COL_CHARSTATS_DEX = "dex";
	public static final String DB_COL_CHARSTATS_BODY = "body";	
	public static final String DB_COL_CHARSTATS_MIND = "mind";
	public static final String DB_COL_CHARSTATS_INTELLIGENCE = "intelligence";
	public static final String DB_COL_CHARSTATS_CHA = "cha";
	
	/**
	 * Skill level columns, written in bulk by updateCharacterSkills and singly by the
	 * updateCharacter_Sk_ methods.
	 */
	public static final String DB_COL_CHARSTATS_FIREARMS = "firearms";
	public static final String DB_COL_CHARSTATS_BRAWLING = "brawling";	
	public static final String DB_COL_CHARSTATS_ELECTRONICS = "electronics";
	public static final String DB_COL_CHARSTATS_HACKING = "hacking";
	public static final String DB_COL_CHARSTATS_NEGOTIATE = "negotiate";
	public static final String DB_COL_CHARSTATS_INTIMIDATE = "intimidate";
	public static final String DB_COL_CHARSTATS_ATHLETICS = "athletics";
	public static final String DB_COL_CHARSTATS_STEALTH = "stealth";
	
	/**
	 * Score columns paired with each skill by the _s suffix, written by updateCharacterSkills and
	 * the updateCharacter_Score_ methods.
	 */
	public static final String DB_COL_CHARSTATS_FIREARMS_S = "firearms_s";
	public static final String DB_COL_CHARSTATS_BRAWLING_S = "brawling_s";	
	public static final String DB_COL_CHARSTATS_ELECTRONICS_S = "electronics_s";
	public static final String DB_COL_CHARSTATS_HACKING_S = "hacking_s";
	public static final String DB_COL_CHARSTATS_NEGOTIATE_S = "negotiate_s";
	public static final String DB_COL_CHARSTATS_INTIMIDATE_S = "intimidate_s";
	public static final String DB_COL_CHARSTATS_ATHLETICS_S = "athletics_s";
	public static final String DB_COL_CHARSTATS_STEALTH_S = "stealth_s";
	
	public static final String DB_COL_CHARSTATS_ACTIONPOINTS = "action_points";
	public static final String DB_COL_CHARSTATS_WEAPON1_CLIP = "weapon1_clip";
	public static final String DB_COL_CHARSTATS_WEAPON2_CLIP = "weapon2_clip";
	public static final String DB_COL_CHARSTATS_PROFESSION = "profession";
	
	/**
	 * Column names for the Jobs table. Nothing in this class writes them; they back the
	 * DB_JOB_COLS projection.
	 */
	public static final String DB_COL_JOBS_EMPIRE = "empire_id";
	public static final String DB_COL_JOBS_EMPIRE_HOSTILE = "hostile_empire_id";
	public static final String DB_COL_JOBS_TYPE = "type";
	public static final String DB_COL_JOBS_START = "shop_id_start";
	public static final String DB_COL_JOBS_END = "shop_id_end";
	public static final String DB_COL_JOBS_ACTION = "action";
	public static final String DB_COL_JOBS_PAYMENT = "payment";
	public static final String DB_COL_JOBS_REMOVES = "counter";
	public static final String DB_COL_JOBS_TURN = "last_turn";
	public static final String DB_COL_JOBS_CONTACT = "contact_id";
	
	
	public static final String KEY_EMPIRES_NAME = "empire_display_name";
	public static final String KEY_EMPIRES_TYPE = "empire_type";

	/**
	 * Projection for reading Jobs rows, with _id first, so a cursor index is this array's index
	 * (for example payment is column 7).
	 */
	public static final String[] DB_JOB_COLS = new String[] {
			"_id", DB_COL_JOBS_EMPIRE, DB_COL_JOBS_EMPIRE_HOSTILE, DB_COL_JOBS_TYPE, 
			DB_COL_JOBS_START, DB_COL_JOBS_END, DB_COL_JOBS_ACTION, DB_COL_JOBS_PAYMENT, 
			DB_COL_JOBS_REMOVES, DB_COL_JOBS_TURN, DB_COL_JOBS_CONTACT };
	

	/**
	 * Projection over CharacterStats alone, keyed by game_character_id rather than _id, and
	 * without the GameCharacters columns that DB_CHARSTATS_COLS2 adds.
	 */
	public static final String[] DB_CHARSTATS_COLS = new String[] {
			KEY_GAME_CHARACTER_ID, DB_COL_CHARSTATS_BODY, 
			DB_COL_CHARSTATS_STR, DB_COL_CHARSTATS_DEX, DB_COL_CHARSTATS_MIND, 
			DB_COL_CHARSTATS_INTELLIGENCE, DB_COL_CHARSTATS_CHA, 
			DB_COL_CHARSTATS_FIREARMS, DB_COL_CHARSTATS_BRAWLING, DB_COL_CHARSTATS_ELECTRONICS, 
			DB_COL_CHARSTATS_HACKING, DB_COL_CHARSTATS_NEGOTIATE, DB_COL_CHARSTATS_INTIMIDATE, 
			DB_COL_CHARSTATS_ATHLETICS, DB_COL_CHARSTATS_STEALTH, 
			DB_COL_CHARSTATS_FIREARMS_S, DB_COL_CHARSTATS_BRAWLING_S, DB_COL_CHARSTATS_ELECTRONICS_S, 
			DB_COL_CHARSTATS_HACKING_S, DB_COL_CHARSTATS_NEGOTIATE_S, DB_COL_CHARSTATS_INTIMIDATE_S,
			DB_COL_CHARSTATS_ATHLETICS_S, DB_COL_CHARSTATS_STEALTH_S, 
			DB_COL_CHARSTATS_ACTIONPOINTS, DB_COL_CHARSTATS_WEAPON1_CLIP,
			DB_COL_CHARSTATS_WEAPON2_CLIP, DB_COL_CHARSTATS_NAME,
			DB_COL_CHARSTATS_PROFESSION };
	
	/**
	 * Projection used by every joined stats read. The id is written as GameCharacters._id because
	 * both tables have an _id column (updateCharacterSkills filters CharacterStats on _id), and an
	 * unqualified _id would be ambiguous in the join. Each other name must exist in only one of
	 * the two tables.
	 */
	public static final String[] DB_CHARSTATS_COLS2 = new String[] {
		"GameCharacters._id", DB_COL_CHARSTATS_BODY, 
		DB_COL_CHARSTATS_STR, DB_COL_CHARSTATS_DEX, DB_COL_CHARSTATS_MIND, 
		DB_COL_CHARSTATS_INTELLIGENCE, DB_COL_CHARSTATS_CHA, 
		DB_COL_CHARSTATS_FIREARMS, DB_COL_CHARSTATS_BRAWLING, DB_COL_CHARSTATS_ELECTRONICS, 
		DB_COL_CHARSTATS_HACKING, DB_COL_CHARSTATS_NEGOTIATE, DB_COL_CHARSTATS_INTIMIDATE, 
		DB_COL_CHARSTATS_ATHLETICS, DB_COL_CHARSTATS_STEALTH, 
		DB_COL_CHARSTATS_FIREARMS_S, DB_COL_CHARSTATS_BRAWLING_S, DB_COL_CHARSTATS_ELECTRONICS_S, 
		DB_COL_CHARSTATS_HACKING_S, DB_COL_CHARSTATS_NEGOTIATE_S, DB_COL_CHARSTATS_INTIMIDATE_S,
		DB_COL_CHARSTATS_ATHLETICS_S, DB_COL_CHARSTATS_STEALTH_S, 
		"health", "spirit", 
		"experience", "armor_id",
		"weapon1_id", "weapon2_id", 
		"move1_id", "move2_id",
		"move3_id", "level",
		"status", DB_COL_CHARSTATS_ACTIONPOINTS, 
		DB_COL_CHARSTATS_WEAPON1_CLIP, DB_COL_CHARSTATS_WEAPON2_CLIP,
		"character_id", DB_COL_CHARSTATS_NAME,
		DB_COL_CHARSTATS_PROFESSION };
	
	/**
	 * Projection for the armor inventory rows; item_qty is also exposed as DB_COL_GAME_ARMOR_QTY.
	 */
	public static final String[] GAME_ARMOR_COLS = new String[] {
		"_id", "item_id", "item_qty" };	
	protected static final String DB_COL_GAME_ARMOR_QTY = "item_qty";
	
	/**
	 * Same three columns as GAME_ARMOR_COLS, kept separate so the weapon projection can change on
	 * its own.
	 */
	public static final String[] GAME_WEAPON_COLS = new String[] {
		"_id", "item_id", "item_qty" };	
	protected static final String DB_COL_GAME_WEAPON_QTY = "item_qty";

	public static final String DB_COL_WORLDSTATE_HEAT = "heat";
	public static final String DB_COL_WORLDSTATE_LAST_REST = "last_turn_rest";
	public static final String DB_COL_WORLDSTATE_LAST_REST_SHOP = "last_rest_shop_id";  
	public static final String DB_COL_WORLDSTATE_PUSH_TURNS = "push_turns";  
	public static final String DB_COL_WORLDSTATE_HEAT_MATRIX = "matrix_heat"; 
	public static final String DB_COL_WORLDSTATE_TURNS_MATRIX = "matrix_turns_trace";  
	public static final String DB_COL_WORLDSTATE_HANDCAP = "game_handicap";  
	public static final String DB_COL_WORLDSTATE_HOST_IDX = "hostile_index";  
	public static final String DB_COL_WORLDSTATE_ECON_IDX = "econ_index";  
	public static final String DB_COL_WORLDSTATE_DEATH_MODE = "death_mode"; 
	
	
	/**
	 * The WorldStates columns on their own. They are also appended to GAME_COLS2 for the readGame
	 * join.
	 */
	public static final String[] DB_WORLDSTATE_COLS = new String[] {
		DB_COL_WORLDSTATE_HEAT, 
		DB_COL_WORLDSTATE_LAST_REST, 
		DB_COL_WORLDSTATE_LAST_REST_SHOP, 
		DB_COL_WORLDSTATE_PUSH_TURNS, 
		DB_COL_WORLDSTATE_HEAT_MATRIX, 
		DB_COL_WORLDSTATE_TURNS_MATRIX, 
		DB_COL_WORLDSTATE_HANDCAP, 
		DB_COL_WORLDSTATE_HOST_IDX, 
		DB_COL_WORLDSTATE_ECON_IDX,
		DB_COL_WORLDSTATE_DEATH_MODE
		 };

	/**
	 * Projection for readGame, mixing GameData columns (position, money, difficult, title, turn)
	 * with the WorldStates columns, so one cursor row carries both.
	 */
	public static final String[] GAME_COLS2 = new String[] {
		"_id", "tile_x", "tile_y", "region_id", 
		"money", "difficult", "GameTitle", 
		"character_id", "current_character_id", 
		"turn", DB_COL_WORLDSTATE_HEAT, DB_COL_WORLDSTATE_LAST_REST, 
		DB_COL_WORLDSTATE_LAST_REST_SHOP, DB_COL_WORLDSTATE_PUSH_TURNS, 
		DB_COL_WORLDSTATE_HEAT_MATRIX, DB_COL_WORLDSTATE_TURNS_MATRIX, 
		DB_COL_WORLDSTATE_HANDCAP, DB_COL_WORLDSTATE_HOST_IDX, DB_COL_WORLDSTATE_ECON_IDX,
		DB_COL_WORLDSTATE_DEATH_MODE };

	public static final String DB_COL_LOG_TURN = "turn";
	public static final String DB_COL_LOG_ENTRY = "entry";

	/**
	 * Projection for readLog: row id, the turn number and the entry text.
	 */
	public static final String[] DB_LOG_COLS = new String[] {
		"_id", DB_COL_LOG_TURN, DB_COL_LOG_ENTRY
	};	
	
	/** Database helper for interaction with SQLite */
	protected DatabaseHelper          mDbHelper;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 *
	 * @param ctx the Context within which to work
	 */
	public DbGameAdapter(Context ctx) {
		// Only keeps the context; no database is opened until open is called.
		this.mCtx = ctx;
	}

	/**
	 * Open the base game database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 *
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws android.database.SQLException if the database could be neither opened or created
	 */
	public DbGameAdapterBase open(String dbToUse) throws SQLException {
		// A new helper is built on each open, so dbToUse chooses which database file this adapter
		// works on until the next open.
		mDbHelper = new DatabaseHelper(mCtx, dbToUse);
		// getWritableDatabase makes SQLiteOpenHelper create the file and call onCreate on first
		// use, or onUpgrade when the stored version is below DATABASE_VERSION; it throws
		// SQLException if the database can be neither opened nor created.
		mDb = mDbHelper.getWritableDatabase();
		GameLogger.PerformVerboseLog("OPEN DB [" + dbToUse + "] " + this.getClass().getName()); 
		return this;
	}

	public void close() {
		// Closing the helper also closes mDb. Calling this before open fails because mDbHelper is
		// still null.
		mDbHelper.close();
		GameLogger.PerformVerboseLog("CLOSE DB " + this.getClass().getName());
	}

	public boolean isOpen() {
		// Returns false rather than failing when open has never been called and mDb is null.
		return mDb == null ? false : mDb.isOpen();
	}

	@Override
	public long insertNewGame(int character_id, int diff, String name) {
		// Logs the three inputs before inserting, so a failed insert can be matched to its
		// arguments.
		GameLogger.PerformLog("insertNewGame :: " + character_id + " " + diff + " " +name);
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("character_id", character_id);
		initialValues.put("difficult", diff);
		initialValues.put("GameTitle", name);
		// A new game starts with region 37 and 150 money; tile position, turn and other GameData
		// columns are left to their table defaults.
		initialValues.put("region_id", 37);
		initialValues.put("money", 150);
		
		// Returns the new row id, or -1 if SQLite rejected the row.
		return mDb.insert("GameData", null, initialValues );  

	}
	
	/*
	 * INSERT CHARACTER STATS
	 */
	public long insertCharacterStats(int character_id, int bod, 
			int str, int dex, int mind,  int intel, int per) {
		
		// Only the base attributes are set here; the skill, score, name and profession columns
		// stay at their defaults until updateCharacterSkills fills them.
		GameLogger.PerformLog("insertCharacterStats");
		
		ContentValues values = new ContentValues();
		values.put(KEY_GAME_CHARACTER_ID, character_id);
		values.put(DB_COL_CHARSTATS_BODY, bod);
		values.put(DB_COL_CHARSTATS_STR, str);
		values.put(DB_COL_CHARSTATS_DEX, dex);
		values.put(DB_COL_CHARSTATS_MIND, mind);
		values.put(DB_COL_CHARSTATS_INTELLIGENCE, intel);
		values.put(DB_COL_CHARSTATS_CHA, per);

		return mDb.insert( DATABASE_TABLE_CHARSTATS, null, values );		
	}
	
	/*
	 * UPDATE CHARACTER STATS
	 */
	public long updateCharacterSkills(long id, int fa, int bra, 
			int ele, int hack, int neg, int inti, 
			int ath, int stea,
			int fs, int bs,
			int es, int hs,
			int ns, int is,
			int as, int ss,
			String name, int profession) {
		
		// Fills every skill, skill score, name and profession column of one CharacterStats row in
		// a single update.
		GameLogger.PerformLog("insertCharacterStats");
		
		//canconical use of ContentValues for setting the fields
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_NAME, name);
		values.put(DB_COL_CHARSTATS_FIREARMS, fa);
		values.put(DB_COL_CHARSTATS_BRAWLING, bra);
		values.put(DB_COL_CHARSTATS_ELECTRONICS, ele);
		values.put(DB_COL_CHARSTATS_HACKING, hack);
		values.put(DB_COL_CHARSTATS_NEGOTIATE, neg);
		values.put(DB_COL_CHARSTATS_INTIMIDATE, inti);
		values.put(DB_COL_CHARSTATS_ATHLETICS, ath);
		values.put(DB_COL_CHARSTATS_STEALTH, stea);
		values.put(DB_COL_CHARSTATS_FIREARMS_S, fs);
		values.put(DB_COL_CHARSTATS_BRAWLING_S, bs);
		values.put(DB_COL_CHARSTATS_ELECTRONICS_S, es);
		values.put(DB_COL_CHARSTATS_HACKING_S, hs);
		values.put(DB_COL_CHARSTATS_NEGOTIATE_S, ns);
		values.put(DB_COL_CHARSTATS_INTIMIDATE_S, is);
		values.put(DB_COL_CHARSTATS_ATHLETICS_S, as);
		values.put(DB_COL_CHARSTATS_STEALTH_S, ss);
		values.put(DB_COL_CHARSTATS_PROFESSION, profession);

		// Unlike the other CharacterStats updates, this one matches the row by its own _id, not by
		// game_character_id. The int count of changed rows is widened to long for the return.
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, "_id=" + id, null);
	}	
	
	/**
	 * RETURN GAME CHARACTER BASIC INFO
	 * @return an open cursor
	 */	
	@Override
	public Cursor readGameCharacters() {

		// GAME_CHARACTER_COLS is not declared in this class; only characters with status 1 are
		// returned.
		return mDb.query("GameCharacters", GAME_CHARACTER_COLS, "status=1", null, null, null, null);
	}
	
	/**
	 * RETURN GAME CHARACTER STATS
	 * @return an open cursor
	 */	
	@Override
	public Cursor readGameCharacterStats(int game_character_id) {
		
		// Joins each stats row to its character through GameCharacters._id =
		// CharacterStats.game_character_id, so a character with no stats row does not appear.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("CharacterStats INNER JOIN GameCharacters ON ( GameCharacters._id = CharacterStats.game_character_id) ");
		
		// Filters on one game character id and returns the DB_CHARSTATS_COLS2 columns; the cursor
		// is empty if that id has no stats row.
		return qb.query(mDb, DB_CHARSTATS_COLS2, "game_character_id=" + game_character_id, null, null, null, null );
	}		
	
	/**
	 * Same join and columns as the id-based version, limited to characters with status 1.
	 */
	public Cursor readGameCharacterStats() {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("CharacterStats INNER JOIN GameCharacters ON ( GameCharacters._id = CharacterStats.game_character_id) ");
		
		return qb.query(mDb, DB_CHARSTATS_COLS2, "status=1", null, null, null, null );
	}
	
	/**
	 * No where clause, so every joined character is returned, whatever its status.
	 */
	public Cursor readGameCharacterStatsAnyStatus() {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("CharacterStats INNER JOIN GameCharacters ON ( GameCharacters._id = CharacterStats.game_character_id) ");
		
		return qb.query(mDb, DB_CHARSTATS_COLS2, null, null, null, null, null );
	}
	
	/**
	 * used for combat calculations primarily
	 * @return an open cursor
	 */
	public Cursor readGameCharacterStatsForCombat() {
		
		// Same join as the other stats reads; the filter keeps status 1 and status 3 rows only.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("CharacterStats INNER JOIN GameCharacters ON ( GameCharacters._id = CharacterStats.game_character_id) ");
		
		 //ONLY STATUS 1 AND 3 INCLUDED IN COMBAT
		return qb.query(mDb, DB_CHARSTATS_COLS2, "status=3 OR status=1", null, null, null, null );

	}	
	
	/**
	 * used for ui
	 * @return an open cursor
	 */
	public Cursor readGameCharacterStatsForHUD() {
		
		// Keeps every status except 4 and 6. A row whose status is NULL is also dropped, since any
		// comparison with NULL is not true in SQL.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("CharacterStats INNER JOIN GameCharacters ON ( GameCharacters._id = CharacterStats.game_character_id) ");
		
		//STATUS 4 AND 6 NOT INCLUDED IN HUD
		return qb.query(mDb, DB_CHARSTATS_COLS2, "status!=4 AND status!=6", null, null, null, null );

	}	

	/**
	 * RETURN GAME MAIN DATA
	 * @return an open cursor
	 */	
	@Override
	public Cursor readGame() {
		
		// Comma-joined with no condition, this is a cross join: each GameData row is paired with
		// each WorldStates row, so with one row in each table the cursor has exactly one row.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("GameData,WorldStates");
		
		return qb.query(mDb, GAME_COLS2, null, null, null, null, null );

	}
	
	
	
	public long count_CharactersActive() {
		// Counts only status 3 characters. COUNT always yields one row, even on an empty table, so
		// moveToFirst succeeds and getLong(0) reads 0 when none match.
		Cursor c = mDb.rawQuery("SELECT COUNT(_id) as count FROM GameCharacters WHERE status=3", null);
		c.moveToFirst();
		long i = c.getLong(0);
		// The cursor is closed here because only the number leaves the method.
		c.close();
		return i;
	}

	
	
	/**Delete a game character and its stats
	 * @param rowId
	 */
	public void deleteGameCharacter(int rowId) {
		// The character row is deleted first, then its stats row. The two statements are not in a
		// transaction, so a failure between them leaves a stats row with no character.
		mDb.execSQL("DELETE FROM GameCharacters WHERE _id = " + rowId);
		mDb.execSQL("DELETE FROM CharacterStats WHERE game_character_id = " + rowId);
	}
	
	
	public void cleanGameCharacters() {
		// Removes characters that have no CharacterStats row. If any game_character_id in
		// CharacterStats is NULL, NOT IN matches nothing and no row is deleted.
		mDb.execSQL("DELETE FROM GameCharacters WHERE _id NOT IN ( SELECT game_character_id FROM CharacterStats)");
	}

	/**
	 * Like the other single-column updates below, this one matches on game_character_id and
	 * returns the number of rows changed, 0 when no stats row has that id.
	 */
	public int updateCharacterActionPoints(int rowId, int action_points) {
		GameLogger.PerformLog("updateCharacterActionPoints");

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_ACTIONPOINTS, action_points);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + rowId, null);
	}
	
	/**
	 * Changes only the character_name column of the stats row.
	 */
	public int updateCharacterDisplayName(int rowId, String displayName) {
		GameLogger.PerformLog("updateCharacterActionPoints");

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_NAME, displayName);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + rowId, null);
	}
	
	/**
	 * Writes both clip counts in one update so the two weapons never hold values from different
	 * moments.
	 */
	public int updateGameAmmoClips(int rowId, int clip1, int clip2 ) {
		GameLogger.PerformLog("");

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_WEAPON1_CLIP, clip1);
		values.put(DB_COL_CHARSTATS_WEAPON2_CLIP, clip2);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + rowId, null );
	}	
	
	/**
	 * Update clips and set action points levels
	 * @param rowId
	 * @param clip1
	 * @param clip2
	 * @param action_points
	 * @return the number of rows affected
	 */
	public int updateGameActionAndAmmoClips(int rowId, int clip1, int clip2, int action_points) {
		// Same as updateGameAmmoClips, with action points added to the same update so all three
		// values change together.
		GameLogger.PerformLog("");

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_WEAPON1_CLIP, clip1);
		values.put(DB_COL_CHARSTATS_WEAPON2_CLIP, clip2);
		
		values.put(DB_COL_CHARSTATS_ACTIONPOINTS, action_points);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + rowId, null );
	}	
	
	/**
	 * With a null where clause, every WorldStates row gets these four setup values. The return
	 * value is how many rows were changed.
	 */
	public int updateWorldState_Setup(int cap, int hostil, int econ, int death) {

		ContentValues values = new ContentValues();
		
		values.put(DB_COL_WORLDSTATE_HANDCAP, cap);
		values.put(DB_COL_WORLDSTATE_HOST_IDX, hostil);
		values.put(DB_COL_WORLDSTATE_ECON_IDX, econ);
		values.put(DB_COL_WORLDSTATE_DEATH_MODE, death);

		return mDb.update(DATABASE_TABLE_WORLDSTATE, values, null, null) ;
	}	
	
	/**
	 * Writes the value into the heat column of every WorldStates row.
	 */
	public int updateWorldState_Prestige(int mPrest) {
		
		ContentValues values = new ContentValues();
		values.put(DB_COL_WORLDSTATE_HEAT, mPrest);

		return mDb.update(DATABASE_TABLE_WORLDSTATE, values, null, null) ;
	}	
	
	
	
	/**
	 * Load log entries
	 * @return an open cursor
	 */
	public Cursor readLog(){

		// No filter or sort order is given, so the rows come back in whatever order SQLite returns
		// them.
		return mDb.query(DATABASE_TABLE_LOG, 
					 	DB_LOG_COLS, 
					 	null, 
					 	null, 
					 	null, 
					 	null, 
					 	null);
	}
	
	/**
	 * Insert new log entry
	 * 
	 * @param Turn
	 * @param Entry
	 * @return the row id of the new entry
	 */
	public long insertLog(int Turn, String Entry) {
		
		// Only turn and entry are set; _id is assigned by SQLite and returned by insert, or -1 on
		// failure.
		ContentValues values = new ContentValues();
		values.put(DB_COL_LOG_TURN, Turn);
		values.put(DB_COL_LOG_ENTRY, Entry);
		
		return mDb.insert( DATABASE_TABLE_LOG, null, values ); 

	}	

	 
	/**
	 * The updateCharacter_Att_ methods each overwrite one attribute column of the stats row found
	 * by game_character_id: Quickness writes dex, Int writes intelligence, Cha writes cha.
	 */
	public int updateCharacter_Att_Str(int char_id, int att) {

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_STR, att);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Att_Quickness(int char_id, int att) {

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_DEX, att);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}

	/**
	 * The updateCharacter_Sk_ methods each overwrite one skill column: Tactics writes athletics,
	 * Warrior writes brawling, Ranged writes firearms, Stealth writes stealth, Hack writes
	 * hacking, Elt writes electronics, Nego writes negotiate, Intim writes intimidate.
	 */
	public int updateCharacter_Sk_Tactics(int char_id, int skill) {

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_ATHLETICS, skill);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Sk_Warrior(int char_id, int skill) {

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_BRAWLING, skill);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Sk_Ranged(int char_id, int skill) {

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_FIREARMS, skill);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Sk_Stealth(int char_id, int skill) {

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_STEALTH, skill);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Att_Int(int char_id, int att) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_INTELLIGENCE, att);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Att_Cha(int char_id, int att) {

		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_CHA, att);

		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Att_Body(int char_id, int att) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_BODY, att);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}	
	
	public int updateCharacter_Att_Mind(int char_id, int att) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_MIND, att);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Sk_Hack(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_HACKING, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Sk_Elt(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_ELECTRONICS, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Sk_Nego(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_NEGOTIATE, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Sk_Intim(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_INTIMIDATE, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	/**
	 * The updateCharacter_Score_ setters overwrite a score column: Warrior writes brawling_s,
	 * Ranged writes firearms_s, Survival writes negotiate_s.
	 */
	public int updateCharacter_Score_Warrior(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_BRAWLING_S, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	public int updateCharacter_Score_Ranged(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_FIREARMS_S, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	/**
	 * Adds one to electronics_s inside SQLite, so no read is needed first. For example, a value of
	 * 4 becomes 5. The empty array means no bind arguments.
	 */
	public void updateCharacter_Score_Warrior_Level(int char_id) {
		mDb.execSQL("update CharacterStats set electronics_s = electronics_s+1 " +
						"WHERE game_character_id = " + char_id, new String[]{} );
	}
	
	/**
	 * Same in-place increment as the Warrior version, applied to hacking_s.
	 */
	public void updateCharacter_Score_Ranged_Level(int char_id) {
		mDb.execSQL("update CharacterStats set hacking_s = hacking_s+1 " +
						"WHERE game_character_id = " + char_id, new String[]{} );
	}
	
	/**
	 * This overload sets electronics_s to a given value, where the no-value overload of the same
	 * name adds one.
	 */
	public int updateCharacter_Score_Warrior_Level(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_ELECTRONICS_S, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	/**
	 * Sets hacking_s to a given value, the counterpart of the increment overload above.
	 */
	public int updateCharacter_Score_Ranged_Level(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_HACKING_S, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}
	
	/**
	 * Overwrites negotiate_s for the given character.
	 */
	public int updateCharacter_Score_Survival(int char_id, int skill) {
		ContentValues values = new ContentValues();
		values.put(DB_COL_CHARSTATS_NEGOTIATE_S, skill);
		return mDb.update(DATABASE_TABLE_CHARSTATS, values, KEY_GAME_CHARACTER_ID + "=" + char_id, null);
	}	
	
	@Override
	public void updateCharacter_AddCharacterXp(boolean blockGrant) {
		// When blockGrant is false, every GameCharacters row gains one experience point, whatever
		// its status; when true, nothing is written.
		if ( !blockGrant ) {
			mDb.execSQL("update GameCharacters set experience = experience+1", new String[]{} );
		}
	}
	
	/**
	 * This creates/opens the database.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Kept so onCreate can load the raw SQL script from the app resources.
		 */
		public final Context mICtx;

		DatabaseHelper(Context context, String DATABASE_NAME) {
			// The version passed here is what SQLiteOpenHelper checks against the stored version
			// to choose between onCreate, onUpgrade or neither.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mICtx = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "";
			
		    try {
				// If the resource is missing or cannot be read, the stack trace is printed and sql
				// stays empty, so the loop below runs no statements and no tables are created.
				sql =  StreamUtility.readInputStreamAsString(mICtx.getResources().openRawResource(R.raw.database));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // the script holds one statement per line
		    for (String sqlStatements : sql.split("\n")) {
		    	// Lines of length 0 or 1 are skipped, so blank lines and a lone carriage return
		    	// left by CRLF line endings are not sent to execSQL. A statement that spans more
		    	// than one line would reach SQLite in pieces.
		    	if (sqlStatements.length() > 1) {
		    		db.execSQL(sqlStatements);
		    	}
		    }
			
		    // Logged whether or not any statements actually ran.
		    GameLogger.PerformLog("Script for Version " + DATABASE_VERSION + " Complete.");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Runs only when the stored version is below DATABASE_VERSION, so raising that
			// constant wipes the listed tables on the next open.
			Log.w("com.syderia.games.templars", "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			
			// Drops each listed table, skipping any that do not exist. A table added to the script
			// must also be added here, or the onCreate rerun may meet a table that is still there.
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "GameArmor"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "GameCharacters"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "GameItems"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "GameData"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "ExternalGame"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "Moves"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "Scenes"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "GameWeapons"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", DATABASE_TABLE_JOBS));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", DATABASE_TABLE_CHARSTATS));
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", DATABASE_TABLE_WORLDSTATE));

			// Rebuilds the schema from the same raw script, so after an upgrade the database
			// matches a fresh install, minus any player data in the dropped tables.
			onCreate(db);

		}
	}



}
