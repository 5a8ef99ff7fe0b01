/*
 * Drives the new-game flow under Robolectric, from the main menu's New button through the campaign
 * pager, the configure screen and its difficulty and profession sub-screens, to the bridge
 * (GameEngine) showing a mission briefing. Each sub-screen is built as its own activity, and its
 * result code and intent are handed back to the configure screen by hand with receiveResult. A
 * created game is found by reading the active game id from the core database, then opening that
 * game's own database, named "secrets_" plus the id. Media info is registered before every test so
 * that screens creating a MediaPlayer get one.
 */
package com.syderia.games.templars.act.newgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.templars.R;
import com.syderia.games.templars.TestDevice;
import com.syderia.games.templars.TestGames;
import com.syderia.games.templars.act.engine.GameEngine;
import com.syderia.games.templars.act.engine.RegionList;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.db.DbCoreAdapter;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.WorldStateModel;
import com.syderia.games.templarselite.act.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Must run before any screen is built, so that MediaPlayer.create inside the screens gives
        // a player.
        TestDevice.registerMedia();
    }

    @Test
    public void menuNewGameToTutorialBriefing() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.btn_main_new).performClick();
        NewGame ng = Robolectric.buildActivity(NewGame.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // one page per offered campaign, the elite-only ones too
        assertEquals(9, ((ViewFlipper) ng.findViewById(R.id.vlp_newgame_flipper)).getChildCount());
        // The click on view 1001 starts the configure screen for campaign 1, as the "c" extra
        // checked below shows.
        ng.findViewById(1001).performClick();
        Intent toConf = shadowOf(ng).getNextStartedActivity();
        assertEquals(1, toConf.getIntExtra("c", 0));

        NewGame_Configure conf = Robolectric.buildActivity(NewGame_Configure.class, toConf).setup().get();
        // the configure screen's Change buttons sit beside their labels
        ((ViewGroup) conf.findViewById(R.id.txt_diff).getParent()).getChildAt(2).performClick();
        Intent toDiff = shadowOf(conf).getNextStartedActivityForResult().intent;
        NewGame_Configure_Difficulty diff = Robolectric.buildActivity(NewGame_Configure_Difficulty.class, toDiff).setup().get();
        // The third choice shows later as "Hard" and is stored as Difficulty 3.
        diff.click_3(null);
        // The sub-screen's own result code and intent are passed back, so the configure screen
        // applies the choice as it would when the sub-screen finishes.
        shadowOf(conf).receiveResult(toDiff, shadowOf(diff).getResultCode(), shadowOf(diff).getResultIntent());
        ((ViewGroup) conf.findViewById(R.id.txt_prof).getParent()).getChildAt(2).performClick();
        Intent toPro = shadowOf(conf).getNextStartedActivityForResult().intent;
        NewGame_Configure_Profession pro = Robolectric.buildActivity(NewGame_Configure_Profession.class, toPro).setup().get();
        // The second choice shows as "Templar Chaplain" and is stored as the hero's ProfessionId
        // 2.
        pro.click_2(null);
        shadowOf(conf).receiveResult(toPro, shadowOf(pro).getResultCode(), shadowOf(pro).getResultIntent());
        assertEquals("Hard", ((TextView) conf.findViewById(R.id.txt_diff)).getText().toString());
        assertEquals("Templar Chaplain", ((TextView) conf.findViewById(R.id.txt_prof)).getText().toString());

        ((EditText) conf.findViewById(R.id.edit_char_name)).setText("Godfrey");
        // Play: the last button of the form
        ViewGroup form = (ViewGroup) conf.findViewById(R.id.edit_char_name).getParent().getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
        // Advances the main looper by 200 ms, so that work Play posts runs before the started
        // activity is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent toEngine = shadowOf(conf).getNextStartedActivity();
        assertEquals(GameEngine.class.getName(), toEngine.getComponent().getClassName());

        // The new game becomes the active one in the core database, and its data lives in the
        // database named "secrets_" plus that id.
        DbCoreAdapter core = new DbCoreAdapter(ctx).open();
        int id = core.getActiveGame();
        core.close();
        DbGameAdapter game = new DbGameAdapter(ctx);
        game.open("secrets_" + id);
        Cursor c = game.readGame();
        assertTrue(c.moveToFirst());
        GameModel g = new GameModel(c);
        WorldStateModel w = new WorldStateModel(c);
        c.close();
        // Character 1 is the hero named on the form.
        Cursor d = game.readGameCharacterStats(1);
        assertTrue(d.moveToFirst());
        GameCharacterModel hero = new GameCharacterModel(d);
        d.close();
        assertEquals("Godfrey", g.Title);
        assertEquals(3, g.Difficulty);
        // Region 110 is campaign 1's start region; the briefing URL checked at the end names the
        // same region.
        assertEquals(110, g.RegionId);
        // Hard: {2,30,5,1}
        assertEquals(2, w.GameHandicap);
        assertEquals(30, w.HostilityIndex);
        assertEquals(5, w.EconIndex);
        assertEquals(1, w.DeathMode);
        assertEquals("Godfrey", hero.DisplayName);
        assertEquals(2, hero.ProfessionId);
        // The hero and two squad members are active.
        assertEquals(3, game.count_CharactersActive());
        game.close();
        // The engine is built from the intent Play started; with a start region, it shows that
        // region's briefing and enables Launch.
        GameEngine engine = Robolectric.buildActivity(GameEngine.class, toEngine).setup().get();
        assertEquals("Mission Briefing: " + ctx.getString(R.string.region_110),
                ((TextView) engine.findViewById(R.id.campaign_name)).getText().toString());
        assertEquals("file:///android_asset/regions/region_110_intro.html",
                shadowOf((WebView) engine.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(engine.findViewById(R.id.launch_region).isEnabled());
    }

    @Test
    public void emptyOrOneLetterNameCreatesNoGame() {
        Intent i = new Intent(ctx, NewGame_Configure.class).putExtra("c", 1);
        NewGame_Configure conf = Robolectric.buildActivity(NewGame_Configure.class, i).setup().get();
        // Both names are refused: each starts no screen and shows one toast, giving 2 toasts in
        // all and no game in the core database.
        for (String name : new String[]{"", "A"}) {
            ((EditText) conf.findViewById(R.id.edit_char_name)).setText(name);
            conf.btn_click_play(conf.findViewById(R.id.edit_char_name));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(conf).getNextStartedActivity());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        DbCoreAdapter core = new DbCoreAdapter(ctx).open();
        assertEquals(0, core.count_Games());
        core.close();
    }

    @Test
    public void everyOfferedCampaignReachesBriefingOrRegionList() {
        // Index 0 is skipped, and only campaigns flagged in Display_Character_Play are started;
        // each start makes its new game the active one, so the engine built with no intent below
        // loads it.
        for (int c = 1; c < CharacterCatalog.Game_Characters.length; c++) {
            if (!CharacterCatalog.Display_Character_Play[c]) {
                continue;
            }
            TestGames.start(c, "Knight " + c);
            ActivityController<GameEngine> ec = Robolectric.buildActivity(GameEngine.class).setup();
            GameEngine engine = ec.get();
            // No started screen means the engine showed a briefing itself; otherwise it sent the
            // player to the region list.
            Intent next = shadowOf(engine).getNextStartedActivity();
            if (next == null) {
                assertTrue("campaign " + c, ((TextView) engine.findViewById(R.id.campaign_name))
                        .getText().toString().startsWith("Mission Briefing: "));
            } else {
                // no start region: the region list, whose first row (region 50) is open and whose
                // second (region 71) is locked behind it
                assertEquals(RegionList.class.getName(), next.getComponent().getClassName());
                RegionList list = Robolectric.buildActivity(RegionList.class, next).setup().get();
                LinearLayout rows = (LinearLayout) list.findViewById(R.id.container1);
                assertEquals(2, rows.getChildCount());
                // The locked second row's button leaves the list open, while the first row's
                // finishes it with RESULT_OK.
                rows.getChildAt(1).findViewById(R.id.btn_load_game).performClick();
                assertFalse(list.isFinishing());
                rows.getChildAt(0).findViewById(R.id.btn_load_game).performClick();
                assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
                // The engine is paused, given the list's result, then resumed, so the briefing is
                // checked as it stands after the player returns from the list.
                ec.pause();
                shadowOf(engine).receiveResult(next, Activity.RESULT_OK, null);
                ec.resume();
                assertEquals("campaign " + c, "Mission Briefing: " + ctx.getString(R.string.region_50),
                        ((TextView) engine.findViewById(R.id.campaign_name)).getText().toString());
            }
            // Destroys this campaign's engine, so the next campaign's engine is a fresh one.
            ec.pause().stop().destroy();
        }
    }
}
