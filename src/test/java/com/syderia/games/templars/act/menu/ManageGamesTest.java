/*
 * Robolectric tests that drive the game-management screen from start to end. Games are seeded
 * through TestGames, ManageGames is built, and its rows are read back with the helpers below. Each
 * click is then checked against the intent it starts, the core database rows and the per-game
 * secrets_<id> database files. One test covers play, delete and new game. The other routes a copy
 * through the export screen and feeds that screen's result back into ManageGames.
 */
package com.syderia.games.templars.act.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.templars.R;
import com.syderia.games.templars.TestDevice;
import com.syderia.games.templars.TestGames;
import com.syderia.games.templars.act.ManageGames_Export;
import com.syderia.games.templars.act.engine.GameEngine;
import com.syderia.games.templars.act.newgame.NewGame;
import com.syderia.games.templars.db.DbCoreAdapter;
import com.syderia.games.templars.db.DbGameAdapter;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ManageGamesTest {

    /**
     * Runs before each test, ahead of any activity being built.
     */
    @Before
    public void device() {
        TestDevice.registerMedia();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * has no such view.
     */
    private static String text(LinearLayout row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the titles of container1's rows in display order; an empty list gives an empty
     * array, which joins to "".
     */
    private static String[] titles(ManageGames mg) {
        LinearLayout list = mg.findViewById(R.id.container1);
        String[] t = new String[list.getChildCount()];
        for (int i = 0; i < t.length; i++) {
            t[i] = text((LinearLayout) list.getChildAt(i), R.id.txt_load_game_title);
        }
        return t;
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains label, ignoring case; the first
     * match is taken, and an IndexOutOfBoundsException fails the test when nothing matches.
     */
    private static View button(Activity act, String label) {
        ArrayList<View> found = new ArrayList<View>();
        act.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void listsPlaysDeletesAndStartsNew() {
        // The returned ids are checked later against the active game and the per-game database
        // files.
        int a = TestGames.start(1, "Alpha");
        int b = TestGames.start(3, "Bravo");

        ManageGames mg = Robolectric.buildActivity(ManageGames.class).setup().get();
        LinearLayout list = mg.findViewById(R.id.container1);
        assertEquals("Alpha,Bravo", String.join(",", titles(mg)));
        String desc = text((LinearLayout) list.getChildAt(0), R.id.txt_load_game_desc);
        // The description holds three comma-separated fields, then a line with Prestige, Honor
        // fixed at 100, and Turn.
        assertTrue(desc, desc.matches("(?s)[^,]+, [^,]+, [^,]+\nPrestige \\d+, Honor 100, Turn \\d+"));

        // Playing the first row (Alpha) starts GameEngine, finishes ManageGames and makes game a
        // the active game.
        list.getChildAt(0).findViewById(R.id.btn_play_game).performClick();
        Intent play = shadowOf(mg).getNextStartedActivity();
        assertEquals(GameEngine.class.getName(), play.getComponent().getClassName());
        assertTrue(mg.isFinishing());
        DbCoreAdapter core = new DbCoreAdapter(RuntimeEnvironment.getApplication()).open();
        assertEquals(a, core.getActiveGame());
        core.close();
        // The captured intent is replayed so the engine opens the game that was just activated.
        ActivityController<GameEngine> gc = Robolectric.buildActivity(GameEngine.class, play).setup();
        assertEquals("Mission Briefing: " + gc.get().getString(R.string.region_110),
                ((TextView) gc.get().findViewById(R.id.campaign_name)).getText().toString());
        // Pausing and stopping the engine before ManageGames is rebuilt leaves one foreground
        // activity.
        gc.pause().stop();

        mg = Robolectric.buildActivity(ManageGames.class).setup().get();
        ((LinearLayout) mg.findViewById(R.id.container1)).getChildAt(0)
                .findViewById(R.id.btn_delete_game).performClick();
        // The delete button only asks for confirmation; the positive button does the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper so the list is refreshed before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Bravo", String.join(",", titles(mg)));
        // Deleting game a removes its database file and its core row, and game b becomes the
        // active game.
        assertFalse(mg.getDatabasePath("secrets_" + a).exists());
        assertTrue(mg.getDatabasePath("secrets_" + b).exists());
        core = new DbCoreAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor c = core.readGame(a);
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(b, core.getActiveGame());
        core.close();

        mg.findViewById(R.id.ta_mgmt_new).performClick();
        assertEquals(NewGame.class.getName(), shadowOf(mg).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Copy: the export screen's Back answers RESULT_OK with no data and copies nothing; Load copies;
     * a file that cannot be copied leaves no game behind.
     */
    @Test
    public void copiesAGameThroughTheExportScreen() {
        TestGames.start(1, "Alpha");
        TestGames.start(3, "Bravo");

        ActivityController<ManageGames> mc = Robolectric.buildActivity(ManageGames.class).setup();
        ManageGames mg = mc.get();
        Intent chosen = null;
        assertEquals(ManageGames_Export.class.getName(), mg.getPackageManager().resolveActivity(
                new Intent("com.syderia.games.templars.GET_GAME"), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The first pass presses Back and the second presses Copy; both navigate the same way and
        // land on Bravo, the second game.
        for (String press : new String[] {"Back", "Copy this game"}) {
            mg.findViewById(R.id.btn_copy_from_free).performClick();
            ShadowActivity.IntentForResult ask = shadowOf(mg).getNextStartedActivityForResult();
            assertEquals(99, ask.requestCode);
            assertEquals("com.syderia.games.templars.GET_GAME", ask.intent.getAction());
            assertEquals(ManageGames_Export.class.getName(), ask.intent.getComponent().getClassName());
            // ManageGames is stopped while the export screen runs, the way it would be on a
            // device.
            mc.pause().stop();

            ManageGames_Export ex = Robolectric.buildActivity(ManageGames_Export.class, ask.intent).setup().get();
            LinearLayout card = ex.findViewById(R.id.container1);
            assertEquals("Alpha", text((LinearLayout) card.getChildAt(0), R.id.txt_load_game_title));
            button(ex, "Next").performClick();
            button(ex, "Next").performClick();
            button(ex, "Previous").performClick();
            button(ex, "Next").performClick();
            assertEquals("Bravo", text((LinearLayout) card.getChildAt(0), R.id.txt_load_game_title));
            button(ex, press).performClick();
            assertTrue(ex.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(ex).getResultCode());
            // After the loop this holds the result of the Copy pass, whose extras are reused
            // below.
            chosen = shadowOf(ex).getResultIntent();

            // The export result is fed back under the original request, and then ManageGames
            // restarts and rebuilds its list.
            shadowOf(mg).receiveResult(ask.intent, shadowOf(ex).getResultCode(), shadowOf(ex).getResultIntent());
            mc.restart().resume();
        }
        // Back added nothing, and Copy added a third row titled Bravo.
        assertEquals("Alpha,Bravo,Bravo", String.join(",", titles(mg)));
        mg.findViewById(R.id.btn_copy_from_free).performClick();
        Intent ask = shadowOf(mg).getNextStartedActivityForResult().intent;
        mc.pause().stop();
        // Same result, but DB_PATH now points at a file that does not exist; the list keeps three
        // rows, so the failed copy left no game.
        shadowOf(mg).receiveResult(ask, Activity.RESULT_OK, new Intent(chosen).putExtra("DB_PATH", new File("missing")));
        mc.restart().resume();
        assertEquals("Alpha,Bravo,Bravo", String.join(",", titles(mg)));

        DbCoreAdapter core = new DbCoreAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor c = core.readGames();
        assertEquals(3, c.getCount());
        c.moveToLast();
        int copy = c.getInt(0);
        // Column 3 of the copy equals 3, the first argument Bravo was started with.
        assertEquals(3, c.getInt(3));
        c.close();
        core.close();
        DbGameAdapter game = new DbGameAdapter(RuntimeEnvironment.getApplication());
        // The copy has its own database, named from its new id.
        game.open("secrets_" + copy);
        c = game.readGame();
        assertTrue(c.moveToFirst());
        assertEquals("Bravo", c.getString(6));
        c.close();
        c = game.readGameCharacterStatsAnyStatus();
        // More than one character row shows the copy carries Bravo's game data, not only its game
        // record.
        assertTrue(c.getCount() > 1);
        c.close();
        game.close();
    }
}
