/*
 * Robolectric tests that drive the between-missions activity (GameEngine) and the screens it
 * starts, then check what they wrote to the game's database. Each test starts a fresh game with
 * TestGames.start, may seed its database first, builds GameEngine, clicks views and confirms
 * dialogs, and reads rows back through the static helpers. The helpers open a new adapter for
 * every read and close it, so each check sees what the activities have already written. Where a
 * button starts another screen, the test takes the intent from the shadow, pauses and stops the
 * bridge's controller, and only then builds the started screen from that intent.
 */
package com.syderia.games.templars.act.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.templars.R;
import com.syderia.games.templars.TestDevice;
import com.syderia.games.templars.TestGames;
import com.syderia.games.templars.act.menu.ManageGames;
import com.syderia.games.templars.act.status.StatusEquipment;
import com.syderia.games.templars.act.status.StatusKarma;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.model.GameCharacterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The bridge between missions, from a game started as the new-game screen starts it (the
 * tutorial, region 110, unless said otherwise). The package is the elite one, so isElite() holds
 * and the prestige total starts at 50.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Before
    public void device() {
        // Runs before every test, so media lookups work in each freshly built activity.
        TestDevice.registerMedia();
    }

    /**
     * The database name is "secrets_" plus the game id, so tests reach the same store as the
     * activities. Whoever calls this must close the adapter.
     */
    private static DbGameAdapter db(int gameId) {
        DbGameAdapter db = new DbGameAdapter(RuntimeEnvironment.getApplication());
        db.open("secrets_" + gameId);
        return db;
    }

    /**
     * The game table is read as a single row: the cursor is moved to the first row without a
     * check, and both the cursor and the adapter are closed before the model is returned.
     */
    private static GameModel game(int gameId) {
        DbGameAdapter db = db(gameId);
        Cursor c = db.readGame();
        c.moveToFirst();
        GameModel m = new GameModel(c);
        c.close();
        db.close();
        return m;
    }

    private static GameCharacterModel character(int gameId, int id) {
        DbGameAdapter db = db(gameId);
        Cursor c = db.readGameCharacterStats(id);
        // Unlike game(), this asserts that the row exists, so an unknown character id fails here
        // rather than when the model is built.
        assertTrue(c.moveToFirst());
        GameCharacterModel m = new GameCharacterModel(c);
        c.close();
        db.close();
        return m;
    }

    /**
     * Joins column 1 of each carried-weapon row, in cursor order, with spaces. The trim makes no
     * rows read as "" and two weapons read as "3 6".
     */
    private static String carried(int gameId) {
        DbGameAdapter db = db(gameId);
        Cursor c = db.readGameWeapons();
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getInt(1)).append(' ');
        }
        c.close();
        db.close();
        return sb.toString().trim();
    }

    /** Confirms the dialog on screen. */
    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only posts follow-up work. Idling the main looper runs it before the test
        // asserts on the database or the views.
        ShadowLooper.idleMainLooper();
    }

    /** The child of the container whose text view textId starts with text. */
    private static View row(Activity a, int containerId, int textId, String text) {
        // Returns the first child whose text view starts with the prefix. An empty prefix matches
        // any child that has that text view. Children without it are skipped because of the null
        // check.
        ViewGroup c = (ViewGroup) a.findViewById(containerId);
        for (int i = 0; i < c.getChildCount(); i++) {
            TextView t = (TextView) c.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().startsWith(text)) {
                return c.getChildAt(i);
            }
        }
        // Fails the test and names the missing prefix, so a changed label shows up clearly.
        throw new AssertionError("no row " + text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void squadRecruitsReadiesAndRenames() {
        // The honor is set to 1000, and recruiting a scout must spend all of it: 1000 becomes 0.
        int gameId = TestGames.start(1, "Tester");
        DbGameAdapter db = db(gameId);
        db.updateGameGold(1000);
        db.close();
        GameEngine g = Robolectric.buildActivity(GameEngine.class).setup().get();
        assertEquals(View.INVISIBLE, g.findViewById(R.id.region_abort).getVisibility());
        g.StartSquadControl(null);
        // The empty prefix picks the first row that carries a victory_list view, which is the
        // summary row that holds the prestige total.
        View recruits = row(g, R.id.container1, R.id.victory_list, "");
        assertEquals("50 Prestige", text(recruits, R.id.txt_prestige_score));

        g.findViewById(R.id.button_recruit_scout).performClick();
        yes();
        db = db(gameId);
        // The recruit becomes character 6, with Status 4 and ProfessionId 0.
        assertEquals(6, db.count_Characters());
        db.close();
        assertEquals(0, game(gameId).Money);
        GameCharacterModel recruit = character(gameId, 6);
        assertEquals(4, recruit.Status);
        assertEquals(0, recruit.ProfessionId);

        // refusals: the scout button is off without honor, and a confirmed recruit without it
        // adds no one
        assertFalse(g.findViewById(R.id.button_recruit_scout).isEnabled());
        // With 0 honor, confirming another recruit still adds no one, and the count stays at 6.
        g.findViewById(R.id.button_recruit_special2).performClick();
        yes();
        db = db(gameId);
        assertEquals(6, db.count_Characters());
        db.close();

        // five ready (or main) templars may launch, MaxSquad 5; a sixth may not
        row(g, R.id.container1, R.id.txt_character_name, recruit.DisplayName).findViewById(R.id.btn_activate).performClick();
        assertEquals(3, character(gameId, 6).Status);
        assertTrue(g.findViewById(R.id.launch_region).isEnabled());
        row(g, R.id.container1, R.id.txt_character_name, "Coldon Haratio").findViewById(R.id.btn_activate).performClick();
        assertFalse(g.findViewById(R.id.launch_region).isEnabled());

        // In the first dialog, item 5 picks the sixth listed templar, the recruit. The next
        // dialog's view is the name field.
        g.templar_rename(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(5);
        ShadowLooper.idleMainLooper();
        ((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("Newcomer");
        yes();
        assertEquals("Newcomer", character(gameId, 6).DisplayName);

        // the total is rebuilt, not added to, on every redraw of the squad
        recruits = row(g, R.id.container1, R.id.victory_list, "");
        assertEquals("50 Prestige", text(recruits, R.id.txt_prestige_score));
    }

    @Test
    public void armoryBuysAndGearEquips() {
        int gameId = TestGames.start(1, "Tester");
        DbGameAdapter db = db(gameId);
        // The numbers are traced with this budget. Weapon 3 costs 300, so 800 becomes 500. The
        // sword then costs 400, so 500 becomes 100. After that the 300 gun is disabled.
        db.updateGameGold(800);
        db.close();
        ActivityController<GameEngine> ac = Robolectric.buildActivity(GameEngine.class).setup();
        GameEngine g = ac.get();
        g.StartArmory(null);
        row(g, R.id.container_equip, R.id.txt_title, g.getString(R.string.weapon_name_3)).findViewById(R.id.choice_img_button).performClick();
        yes();
        assertEquals(500, game(gameId).Money);
        assertEquals("3", carried(gameId));

        // a captain's sword (21 prestige) stays for sale after a purchase
        g.change_filter_captain(null);
        View sword = row(g, R.id.container_equip, R.id.txt_title, g.getString(R.string.weapon_name_6));
        assertTrue(sword.findViewById(R.id.choice_img_button).isEnabled());
        sword.findViewById(R.id.choice_img_button).performClick();
        yes();
        assertEquals(100, game(gameId).Money);
        assertEquals("3 6", carried(gameId));

        // too little honor: the 300 gun can no longer be bought
        g.change_filter_gun(null);
        assertFalse(row(g, R.id.container_equip, R.id.txt_title, g.getString(R.string.weapon_name_3))
                .findViewById(R.id.choice_img_button).isEnabled());

        // Gear of Juron Angelous (id 2, a soldier)
        g.StartSquadControl(null);
        row(g, R.id.container1, R.id.txt_character_name, "Juron Angelous").findViewById(R.id.btn_gear).performClick();
        // The gear screen is started without a request code, so it is read with
        // getNextStartedActivity.
        Intent gear = shadowOf(g).getNextStartedActivity();
        assertEquals(StatusEquipment.class.getName(), gear.getComponent().getClassName());
        // The bridge is paused and stopped before the next screen is built, as the device would
        // do.
        ac.pause().stop();
        StatusEquipment se = Robolectric.buildActivity(StatusEquipment.class, gear).setup().get();
        se.click_carried_w(null);
        // The " (" suffix matches the carried-weapon label rather than any row whose name only
        // begins the same way. Juron is refused the sword: his Weapon1 stays 1 and the carried
        // list does not change.
        row(se, R.id.container2, R.id.txt_choice, se.getString(R.string.weapon_name_6) + " (").findViewById(R.id.choice_img_button).performClick();
        yes();
        assertEquals(se.getString(R.string.wrong_profession_for_this_weapon),
                text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
        assertEquals(1, character(gameId, 2).Weapon1);
        assertEquals("3 6", carried(gameId));

        // Equipping weapon 3 swaps the weapons. Weapon1 becomes 3, and weapon 1 goes back to the
        // carried list, which now reads "1 6".
        row(se, R.id.container2, R.id.txt_choice, se.getString(R.string.weapon_name_3) + " (").findViewById(R.id.choice_img_button).performClick();
        yes();
        assertEquals(3, character(gameId, 2).Weapon1);
        assertEquals("1 6", carried(gameId));
    }

    @Test
    public void warGearReadiesAtMostThree() {
        int gameId = TestGames.start(1, "Tester");
        DbGameAdapter db = db(gameId);
        // Items 5, 6 and 8 fill the three places. Item 1 is the one the test tries to ready.
        for (int item : new int[] {5, 6, 8, 1}) {   // three ready items and a kit to ready
            db.insertGameItem(item);
        }
        db.close();
        GameEngine g = Robolectric.buildActivity(GameEngine.class).setup().get();
        g.StartGear(null);
        row(g, R.id.container_wargear_list, R.id.txt_choice, g.getString(R.string.item_name_1))
                .findViewById(R.id.choice_img_button).performClick();
        yes();
        assertEquals("Only three War Gear can be activated per deployment.",
                text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
        db = db(gameId);
        // The refused item must not appear: the query with argument 4 returns no rows.
        Cursor readied = db.readGameItems(4);
        assertEquals(0, readied.getCount());
        readied.close();
        db.close();
    }

    @Test
    public void trainingSpendsExperience() {
        int gameId = TestGames.start(1, "Tester");
        DbGameAdapter db = db(gameId);
        // This seeds the experience that the training click spends. Afterwards Exp is 0, Strength
        // is 3, and another training button is disabled for lack of experience.
        db.updateCharacter_AddCharacterXp(false);
        db.close();
        ActivityController<GameEngine> ac = Robolectric.buildActivity(GameEngine.class).setup();
        GameEngine g = ac.get();
        g.StartSquadControl(null);
        row(g, R.id.container1, R.id.txt_character_name, "Juron Angelous").findViewById(R.id.btn_training).performClick();
        Intent training = shadowOf(g).getNextStartedActivity();
        ac.pause().stop();
        StatusKarma k = Robolectric.buildActivity(StatusKarma.class, training).setup().get();
        k.findViewById(R.id.btn_karma_str).performClick();
        GameCharacterModel juron = character(gameId, 2);
        assertEquals(0, juron.Exp);
        assertEquals(3, juron.Strength);
        assertFalse(k.findViewById(R.id.btn_karma_fire).isEnabled());
    }

    @Test
    public void abortListsRegionsAndKeepsLockedOnesShut() {
        // campaign 11 starts in region 50, which allows Abort; region 71 waits on its victory
        int gameId = TestGames.start(11, "Tester");
        ActivityController<GameEngine> ac = Robolectric.buildActivity(GameEngine.class).setup();
        GameEngine g = ac.get();
        // Abort needs a confirmation. The region list is started only after yes().
        g.findViewById(R.id.region_abort).performClick();
        yes();
        Intent list = shadowOf(g).getNextStartedActivity();
        assertEquals(RegionList.class.getName(), list.getComponent().getClassName());
        ac.pause().stop();

        RegionList rl = Robolectric.buildActivity(RegionList.class, list).setup().get();
        View open = row(rl, R.id.container1, R.id.txt_load_game_title, "1. Siege of Vestmarch");
        assertEquals("Medium", text(open, R.id.levelDifficulty));
        View locked = row(rl, R.id.container1, R.id.txt_load_game_title, "2. East Gatehouse");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.levelLocked).getVisibility());
        assertEquals("Locked until Siege of Vestmarch is won.", text(locked, R.id.level_locked_text));
        locked.findViewById(R.id.btn_load_game).performClick();
        assertFalse(rl.isFinishing());
        // Tapping a locked row neither closes the list nor changes RegionId, which stays -1.
        assertEquals(-1, game(gameId).RegionId);
        open.findViewById(R.id.btn_load_game).performClick();
        assertTrue(rl.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rl).getResultCode());
        // Choosing the open region finishes the list with RESULT_OK and stores region 50 as the
        // game's RegionId.
        assertEquals(50, game(gameId).RegionId);

        // once region 50 is won (as Victory records it) region 71 opens; Done leaves the bridge
        DbGameAdapter db = db(gameId);
        // Game state 35 set to 1 is what the rebuilt list reads as the win of region 50. That
        // shows row 1 as defeated and unlocks row 2.
        db.updateGameState(35, 1);
        db.close();
        rl = Robolectric.buildActivity(RegionList.class, list).setup().get();
        assertEquals(View.VISIBLE, row(rl, R.id.container1, R.id.txt_load_game_title, "1. ").findViewById(R.id.levelDefeated).getVisibility());
        assertEquals(View.GONE, row(rl, R.id.container1, R.id.txt_load_game_title, "2. ").findViewById(R.id.levelLocked).getVisibility());
        // Done finishes the list with RESULT_CANCELED. Delivering that result to the bridge makes
        // it finish and start ManageGames.
        rl.click_done(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rl).getResultCode());
        shadowOf(g).receiveResult(list, Activity.RESULT_CANCELED, null);
        assertTrue(g.isFinishing());
        Intent next = shadowOf(g).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ManageGames.class.getName(), next.getComponent().getClassName());
    }
}
