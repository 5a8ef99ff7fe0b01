package com.syderia.games.templars.act.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.utility.LocalPersistence;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.storyteller.view.CellMapSurfaceView;
import com.syderia.games.storyteller.view.MapThread;
import com.syderia.games.templars.R;
import com.syderia.games.templars.TestDevice;
import com.syderia.games.templars.TestGames;
import com.syderia.games.templars.act.combat.Loss;
import com.syderia.games.templars.act.combat.Victory;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templars.act.menu.Options;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.db.TaGameDataManager;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.view.TemplarCombatSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The battle of region 1 (Rift of Larudhu), launched from the bridge. The squad spawns round
 * (6,6), the dialog zone is at x 12..13, y 6..7 and the victory zone at x 30..31, y 6..7, behind
 * the inner wall at x 20.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BattleTest {

    private int game;
    private DbGameAdapter data;
    private IntentForResult launched;
    private ActivityController<GameEngine> bridge;
    private ActivityController<RegionEngine> battle;
    private TemplarCombatSurface map;
    private MapThread thread;
    private int sentry;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));

    @Before
    public void device() {
        TestDevice.registerMedia();
        MathUtil.RND.setSeed(11);
    }

    @After
    public void close() {
        data.close();
    }

    /** A new game of region 1, its bridge, and Launch. */
    private void launch() throws Exception {
        game = TestGames.start(3, "Cato");
        data = (DbGameAdapter) new DbGameAdapter(RuntimeEnvironment.getApplication()).open("secrets_" + game);
        bridge = Robolectric.buildActivity(GameEngine.class).setup();
        bridge.get().StartRegionMap(null);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        launched = started(RegionEngine.class, 21);
        bridge.pause();
        open(launched.intent);
        sentry = map.mapSprites.getMonsterSpriteForCell(34, 8);   // the one monster always there
    }

    /**
     * Opens the battle and plays the device's part for its SurfaceView: the surface is created and
     * sized, which starts the map thread; that thread is stopped, and frames() runs its loop's work.
     */
    private void open(Intent i) throws Exception {
        battle = Robolectric.buildActivity(RegionEngine.class, i).setup();
        map = (TemplarCombatSurface) ((ViewGroup) battle.get().findViewById(R.id.mapLayout)).getChildAt(0);
        map.surfaceCreated(map.getHolder());
        map.surfaceChanged(map.getHolder(), 0, map.getWidth(), map.getHeight());
        Field f = CellMapSurfaceView.class.getDeclaredField("mapThread");
        f.setAccessible(true);
        thread = (MapThread) f.get(map);
        thread.interrupt();
        thread.join();
        frames(2);
    }

    /** n turns of the map thread's loop, each one past the view's tick time. */
    private void frames(int n) throws Exception {
        Field last = CellMapSurfaceView.class.getDeclaredField("mLastTime");
        last.setAccessible(true);
        for (int k = 0; k < n; k++) {
            last.set(map, 1L);
            map.onUpdate();
            if (!thread.queue.isEmpty()) {
                thread.queue.clear();
                map.onDraw(canvas);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A finger on cell (x, y) of the map, as the screen delivers it; then a walk of up to 4 cells. */
    private void tap(int x, int y) throws Exception {
        float sx = x * map.cellWidth - map.getCellOffsetX() + map.cellWidth / 2f;
        float sy = y * map.cellHeight - map.getCellOffsetY() + map.cellHeight / 2f;
        assertTrue("cell on screen", sx > 0 && sx < map.getWidth() && sy > 0 && sy < map.getHeight());
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sx, sy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, sx, sy, 0));
        frames(30);
    }

    /** Puts templar t (or monster m when t is 0) on a cell, where the walk there is left out. */
    private void place(int t, int m, int x, int y) {
        if (t != 0) {
            map.mGoodGuys.get(t).X = x;
            map.mGoodGuys.get(t).Y = y;
            map.mapSprites.movePlayerSprite(x, y, t);
            map.setVision(x, y, 6);
        } else {
            map.mBadGuys.get(m).X = x;
            map.mBadGuys.get(m).Y = y;
            map.mapSprites.moveMonsterSprite(x, y, m);
        }
    }

    /** The HUD row of the n-th templar listed. */
    private View hud(int n) {
        return ((ViewGroup) battle.get().findViewById(R.id.zone_buttons)).getChildAt(n);
    }

    private void at(int t, int x, int y, int ap) {
        GameCharacterSpriteModel s = map.mGoodGuys.get(t);
        assertEquals(x + "," + y + " " + ap, s.X + "," + s.Y + " " + s.gameCharacter.ActionPoints);
    }

    private GameModel gameRow() {
        Cursor c = data.readGame();
        c.moveToFirst();
        GameModel g = new GameModel(c);
        c.close();
        return g;
    }

    private GameCharacterModel character(int id) {
        Cursor c = data.readGameCharacterStats(id);
        c.moveToFirst();
        GameCharacterModel m = new GameCharacterModel(c);
        c.close();
        return m;
    }

    /** The screen started last (with request -1 when not for a result). */
    private IntentForResult started(Class<?> screen, int request) {
        IntentForResult i = shadowOf(bridge.get()).getNextStartedActivityForResult();
        assertEquals(screen.getName() + " " + request, i.intent.getComponent().getClassName() + " " + i.requestCode);
        return i;
    }

    /** A screen the battle started for a result closes; the battle gets its result. */
    private void back(IntentForResult started, Activity closed) {
        shadowOf(battle.get()).receiveResult(started.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /** The battle is over: back on the bridge, which shows the briefing of the mission ahead. */
    private void bridgeShows(int region) {
        assertTrue(battle.get().isFinishing());
        shadowOf(bridge.get()).receiveResult(launched.intent, shadowOf(battle.get()).getResultCode(), null);
        bridge.resume();
        WebView w = (WebView) bridge.get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/regions/region_" + region + "_intro.html", shadowOf(w).getLastLoadedUrl());
        assertFalse(((GameBundle) LocalPersistence.readObjectFromFile(bridge.get(), "game")).isActive);
    }

    @Test
    public void wonThroughDialogAndVictoryZones() throws Exception {
        launch();
        assertEquals(4, ((ViewGroup) battle.get().findViewById(R.id.zone_buttons)).getChildCount());
        int honor = gameRow().Money;
        // the captain walks up to the dialog zone and steps on it: the dialog shows, its state is set
        tap(10, 6);
        tap(11, 6);
        at(1, 11, 6, 1);
        tap(12, 6);
        assertTrue(TaGameDataManager.getGameStates(data).get(2));
        ViewGroup content = (ViewGroup) battle.get().findViewById(android.R.id.content);
        for (int line = 0; line < 2; line++) {   // its two lines, each tapped away
            View dialog = content.getChildAt(1);
            assertTrue(((TextView) dialog.findViewById(R.id.toast_text)).getText().length() > 0);
            assertTrue(((ImageView) dialog.findViewById(R.id.toast_planet)).getDrawable() != null);
            dialog.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(1, content.getChildCount());
        // Martius, brought beside the now open victory zone, shoots the sentry there and steps in
        place(2, 0, 29, 6);
        place(0, sentry, 31, 5);
        hud(1).performClick();
        frames(3);
        for (int shot = 0; shot < 3 && map.mBadGuys.containsKey(sentry); shot++) {
            tap(31, 5);
            tap(31, 5);
        }
        assertEquals(1, map.alien_kills);
        int clip = map.mGoodGuys.get(2).gameCharacter.Weapon1_Clip;
        assertTrue(clip < 16);
        assertEquals(" " + clip, ((TextView) hud(1).findViewById(R.id.map_status_img_hud)).getText().toString());
        tap(30, 6);
        IntentForResult won = started(Victory.class, 18);
        battle.pause();

        Victory victory = Robolectric.buildActivity(Victory.class, won.intent).setup().get();
        assertEquals("Your squad has earned 204 Honor.", ((TextView) victory.findViewById(R.id.txt_victory_honor)).getText().toString());
        assertEquals("Your squad suffered no casualties.", ((TextView) victory.findViewById(R.id.txt_victory_losses)).getText().toString());
        ViewGroup squad = (ViewGroup) victory.findViewById(R.id.container_victory_characters);
        assertEquals(4, squad.getChildCount());
        assertEquals("Killed 1 enemies in this battle.", ((TextView) squad.getChildAt(1).findViewById(R.id.txt_character_kills)).getText().toString());
        victory.click_done(null);
        // honor for the region (doubled, elite) and the kill, experience, the victory state, the next region
        GameModel g = gameRow();
        assertEquals(honor + 200 + 4, g.Money);
        assertEquals(1, character(2).Exp);
        assertEquals(1, character(2).ranged_total_score);
        assertTrue(TaGameDataManager.getGameStates(data).get(31));
        assertEquals(2, g.RegionId);
        back(won, victory);
        bridgeShows(2);
    }

    @Test
    public void lostBySurrender() throws Exception {
        launch();
        data.insertGameItem(17);
        data.updateCharacterStatus(3, 5);   // Darius has fallen
        battle.get().showGameMenu(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        frames(1);
        IntentForResult lost = started(Loss.class, 19);
        battle.pause();

        Loss loss = Robolectric.buildActivity(Loss.class, lost.intent).setup().get();
        loss.click_done(null);
        Cursor items = data.readGameItems(17);
        assertEquals(0, items.getCount());
        items.close();
        assertEquals(3, character(3).Status);
        assertEquals(1, gameRow().RegionId);
        back(lost, loss);
        bridgeShows(1);
    }

    @Test
    public void movesAndAttacksKeepTheRules() throws Exception {
        launch();
        // Martius (4 AP, facing east) is chosen with a tap on him
        tap(4, 8);
        assertEquals(2, map.currentPlayerSprite.gameCharacter.Id);
        tap(3, 8);   // a step back costs 2 AP
        at(2, 3, 8, 2);
        tap(2, 8);   // a step back into the outer wall is refused
        at(2, 3, 8, 2);
        tap(4, 8);   // a step forward costs 1
        at(2, 4, 8, 1);
        tap(3, 8);   // a step back is refused with 1 AP left
        at(2, 4, 8, 1);
        // Darius faces south beside the inner wall; a monster stands behind it, in his arc
        place(3, 0, 19, 10);
        map.mGoodGuys.get(3).facingDir = 1;
        place(0, sentry, 21, 12);
        hud(2).performClick();
        frames(3);
        tap(21, 12);
        assertTrue(map.touch_flag_playerTurn_Attack);
        tap(21, 12);
        assertEquals("Out of range!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(1, map.mBadGuys.get(sentry).HitPoints);
        at(3, 19, 10, 4);
        // a shot that beats the defence by more than 9 is critical
        place(0, sentry, 19, 11);
        map.mGoodGuys.get(3).gameCharacter.skillRanged = 1000;
        hud(2).performClick();
        frames(3);
        tap(19, 11);
        tap(19, 11);
        assertEquals("Critical Hit!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }

    @Test
    public void savedBattleRestored() throws Exception {
        launch();
        tap(10, 6);
        at(1, 10, 6, 2);
        battle.pause().stop().destroy();
        // what the main menu's Continue looks for, then its Yes
        GameBundle saved = (GameBundle) LocalPersistence.readObjectFromFile(battle.get(), "game");
        assertTrue(saved.isActive && saved.gameID.equals("secrets_" + game));
        open(new Intent(RuntimeEnvironment.getApplication(), RegionEngine.class));
        at(1, 10, 6, 2);
        assertEquals(1, map.currentPlayerSprite.gameCharacter.Id);
        assertEquals(sentry, map.mapSprites.getMonsterSpriteForCell(34, 8));
        tap(11, 6);
        at(1, 11, 6, 1);
    }

    @Test
    public void gameMenuAndItem() throws Exception {
        launch();
        Class<?>[] screens = {Help.class, RegionIntro.class, Options.class};
        for (int item = 0; item < 3; item++) {
            battle.get().showGameMenu(null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            IntentForResult i = started(screens[item], -1);
            battle.pause();
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[item], i.intent).setup().get();
            if (item == 1) {
                assertEquals("file:///android_asset/regions/region_1_intro.html",
                        shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            }
            battle.resume();
            frames(2);
            assertTrue(map.touch_flag_playerTurn_Move);
        }
        SeekBar bar = (SeekBar) battle.get().findViewById(R.id.seekBar1);
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(48, map.cellWidth);
        // the item button opens Help, and the battle goes on when it closes
        View item = battle.get().findViewById(R.id.combat_btn_item);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        frames(1);
        IntentForResult help = started(Help.class, 27);
        battle.pause();
        Help h = Robolectric.buildActivity(Help.class, help.intent).setup().get();
        h.click_back(null);
        back(help, h);
        battle.resume();
        frames(3);
        at(1, 6, 6, 0);
        assertEquals(2, map.currentPlayerSprite.gameCharacter.Id);
    }
}
