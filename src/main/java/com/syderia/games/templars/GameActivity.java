/*
 * Base for in-game screens. On resume it opens the core database and then the per-game database
 * named from the core's active game id; on pause it closes both. connectGame loads the state map,
 * the game row into GameModel and WorldStateModel, and the active character's stats, and falls
 * back to the main character when that character has no stats row. If no game row exists, the
 * screen finishes with RESULT_CANCELED. The date helpers turn a turn count into in-game time at
 * one minute per turn, and they and lazyLoadItems need mGame loaded first.
 */
package com.syderia.games.templars;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.catalog.BlockCatalog;
import com.syderia.games.templars.catalog.RegionCatalog;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.db.DbCoreAdapter;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.db.TaGameDataManager;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.WorldStateModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public abstract class GameActivity extends TemplarActivityBase {

    protected GameModel mGame;
    protected GameCharacterModel mCharacter;
    protected BlockCatalog mBlocks;
    protected WorldStateModel mWorldState;

    protected DbCoreAdapter mCoreDbAdapter;
    protected DbGameAdapter mDbGameAdapter;

    /**
     * Game state flags keyed by id, filled by connectGame and null until then.
     */
    protected HashMap<Integer, Boolean> mStates = null;

    /**
     * Name of the per-game database last opened, set in connectDatabase.
     */
    protected String db;

    protected RegionCatalog rCat = new RegionCatalog();

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    String[] strDays = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
            "Sat"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBlocks = new BlockCatalog();

    }

    @Override
    protected void onPause() {
        super.onPause();

        GameLogger.PerformVerboseLog("GameActivity:OnPause of " + getClass().getName());

        disconnectDatabase();
    }


    @Override
    protected void onResume() {
        super.onResume();
        connectDatabase();

        GameLogger.PerformVerboseLog("GameActivity:OnResume " + getClass().getName());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        GameLogger.PerformLog("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        GameLogger.PerformVerboseLog("GameActivity:onStart " + getClass().getName());
    }

    @Override
    protected void onStop() {
        GameLogger.PerformVerboseLog("GameActivity:onStop " + getClass().getName());

        super.onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameLogger.PerformVerboseLog("GameActivity:onActivityResult " + getClass().getName() + "RES: " + resultCode + " REQ: " + requestCode);
    }

    /**
     * Calls connectDatabase first so both adapters exist before any read; this is harmless when
     * already connected, because connectDatabase only creates or opens what is missing.
     */
    protected void connectGame() {
        GameLogger.PerformLog("######################## ##### connectGame");
        connectDatabase();

        this.mStates = TaGameDataManager.getGameStates(mDbGameAdapter);
        //Read Data from db
        Cursor c = mDbGameAdapter.readGame();
        //GAME
        c.moveToFirst();

        if (!c.isAfterLast()) {
            mGame = new GameModel(c);
            mWorldState = new WorldStateModel(c);
            c.close();
            //Get Current Character
            Cursor d = mDbGameAdapter.readGameCharacterStats(mGame.CharacterActive);
            // An empty result means the stored active character has no stats row, so the main
            // character is made active both in the database and in mGame, and the query is
            // repeated for it.
            if (!d.moveToFirst()) {
                //Reset to First Hero
                mDbGameAdapter.updateGameActiveCharacter(Codes.ID_OF_MAIN_CHAR);
                mGame.CharacterActive = Codes.ID_OF_MAIN_CHAR;
                d.close();
                d = mDbGameAdapter.readGameCharacterStats(mGame.CharacterActive);
                d.moveToFirst();
            }
            this.mCharacter = new GameCharacterModel(d);
            d.close();
        } else {
            // No game row: the caller is told the screen was cancelled, and mGame and mCharacter
            // keep whatever they held before.
            setResult(RESULT_CANCELED);
            finish();
        }

        c.close();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void disconnectDatabase() {
        if (mCoreDbAdapter != null) {
            mCoreDbAdapter.close();
        }
        mCoreDbAdapter = null;

        // Both adapters are closed and nulled so the next connectDatabase builds fresh ones.
        if (mDbGameAdapter != null) {
            mDbGameAdapter.close();
        }
        mDbGameAdapter = null;
    }

    protected void connectDatabase() {
        if (mCoreDbAdapter == null) {
            mCoreDbAdapter = new DbCoreAdapter(this);
        }
        if (!mCoreDbAdapter.isOpen()) {
            mCoreDbAdapter.open();
        }
        if (mDbGameAdapter == null) {
            mDbGameAdapter = new DbGameAdapter(this);
        }
        if (!mDbGameAdapter.isOpen()) {
            // The core adapter must already be open here because it supplies the active game id;
            // for example, active game 3 opens secrets_3.
            db = "secrets_" + mCoreDbAdapter.getActiveGame();
            mDbGameAdapter.open(db);
        }
    }

    public String calculateGameDateString() {

        Calendar c = Calendar.getInstance();
        // Fixed start at 12:15, with month 1 being February because Calendar months start at zero.
        // Each turn adds one minute: Turn 90 gives 13:45 on the start day, and Turn 720 rolls past
        // midnight to 00:15 the next day.
        c.set(2217, 1, 1, 12, 15);
        c.add(Calendar.MINUTE, mGame.Turn);
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(
                c.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(
                c.getTime());

        return (time + " " + date);
    }


    /**
     * Same conversion as calculateGameDateString, but for any given turn instead of the loaded
     * game's.
     */
    public String calculateDateString(int turn) {

        Calendar c = Calendar.getInstance();
        c.set(2217, 1, 1, 12, 15);
        c.add(Calendar.MINUTE, turn);
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(
                c.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(
                c.getTime());

        return (time + " " + date);
    }

    public String[] calculateGameDate() {

        Calendar c = Calendar.getInstance();
        c.set(2217, 1, 1, 12, 15);
        c.add(Calendar.MINUTE, mGame.Turn);
        new SimpleDateFormat("EEEE");

        // Order is short time, short date, then the three-letter weekday from strDays.
        String[] x = new String[]{
                DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime()),
                DateFormat.getDateInstance(DateFormat.SHORT).format(c.getTime()),
                strDays[c.get(Calendar.DAY_OF_WEEK) - 1]};

        return x;
    }

    public String[] calculateGameDateLong() {

        Calendar c = Calendar.getInstance();
        c.set(2217, 1, 1, 12, 15);
        c.add(Calendar.MINUTE, mGame.Turn);

        // Same layout as calculateGameDate, with MEDIUM formats for time and date.
        String[] x = new String[]{DateFormat.getTimeInstance(DateFormat.MEDIUM).format(c.getTime()),
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(c.getTime()),
                (strDays[c.get(Calendar.DAY_OF_WEEK) - 1])};

        return x;
    }

    protected void decorateCombatImages() {
    }

    protected void lazyLoadItems() {
        // Items are queried only when mGame holds none and the game database is connected, so
        // repeated calls do not re-read. Each item_id is stored with value 1, so duplicate rows
        // collapse into one key.
        if (mGame.ItemsArray.isEmpty() && mDbGameAdapter != null) {
            Cursor c = mDbGameAdapter.readGameItems();
            c.moveToFirst();
            int item_id;
            if (!c.isAfterLast()) {
                while (!c.isAfterLast()) {
                    item_id = c.getInt(c.getColumnIndexOrThrow("item_id"));
                    mGame.ItemsArray.put(item_id, 1);
                    c.moveToNext();
                }
            }
            c.close();
        }

    }

}
