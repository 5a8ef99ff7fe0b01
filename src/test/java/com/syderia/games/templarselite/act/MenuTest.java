/*
 * Drives the main Menu activity under Robolectric. Each test builds a fresh Menu, finds its
 * visible buttons by text or content description, clicks them, and reads the intents Robolectric
 * records instead of starting real screens. Whether a saved game exists, set up through TestGames,
 * changes which buttons are shown and brings up the licence refusal. The app rater's counters live
 * in SharedPreferences that persist across the menus built within one test, so their launches add
 * up. TestDevice.registerMedia runs before every test.
 */
package com.syderia.games.templarselite.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.games.storyteller.act.MoreGames;
import com.syderia.games.templars.R;
import com.syderia.games.templars.TestDevice;
import com.syderia.games.templars.TestGames;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templars.act.menu.Options;
import com.syderia.games.templars.act.newgame.NewGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void device() {
        TestDevice.registerMedia();
    }

    private static Menu menu() {
        // setup runs the create, start and resume steps, so the menu has laid out its views and
        // run its launch-time logic, such as the rater, before it is returned.
        return Robolectric.buildActivity(Menu.class).setup().get();
    }

    /** Words of the visible buttons: a button's text, or an image button's content description. */
    private static void words(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden groups are
        // pruned and the list holds only what a user sees, in layout order.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof Button) {
            out.add(((Button) v).getText().toString());
        } else if (v instanceof ImageView && v.isClickable()) {
            out.add(String.valueOf(v.getContentDescription()));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                words(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> buttons(Activity a) {
        List<String> out = new ArrayList<>();
        words(a.findViewById(android.R.id.content), out);
        return out;
    }

    private static View button(Activity a, String word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive substring, so the loop keeps only a Button
        // whose text equals the word exactly. For example, "Games" would also match "Saved Games"
        // and "More Games". An image button is never returned, and finding no match throws.
        a.findViewById(android.R.id.content).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && word.contentEquals(((Button) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no button " + word);
    }

    /** The program's start: launches Menu and prints what the main menu shows. */
    @Test
    public void start() {
        Menu m = menu();
        TextView version = (TextView) m.findViewById(R.id.textVersion);
        // A false isFinishing rules out a menu that closed itself during setup.
        assertTrue("main menu not shown", !m.isFinishing() && version.isShown());
        List<String> words = buttons(m);
        assertFalse("main menu shows no buttons", words.isEmpty());
        // The menu is printed so the test output shows the current buttons; the only assertions
        // are that the menu is shown and has at least one button.
        System.out.println("Main menu " + version.getText());
        for (String w : words) {
            System.out.println("  [" + w + "]");
        }
    }

    @Test
    public void menuShowsEliteButtonsAndContinueOnlyWithAGame() {
        Menu m = menu();
        assertEquals("v1.0", ((TextView) m.findViewById(R.id.textVersion)).getText().toString());
        // With no saved game, the exact list fails on any added, removed, renamed or reordered
        // button.
        assertEquals(List.of("New Game", "Saved Games", "Help", "Options", "Quit", "Store", "More From Us",
                "Our Next Game", "Forum", "Social Page", "Blog", "Microblog", "Crowdfunding", "Featured Game",
                "More Games"), buttons(m));

        // Once a game exists, a new menu puts Continue first and swaps the large saved-games
        // button for the small one.
        TestGames.start(1, "Ayla");
        m = menu();
        List<String> words = buttons(m);
        assertEquals(List.of("Continue", "New Game", "Saved Games"), words.subList(0, 3));
        assertTrue(m.findViewById(R.id.btn_main_savessmall).isShown());
        assertFalse(m.findViewById(R.id.btn_main_saves).isShown());
    }

    @Test
    public void continueAndManageAreRefusedByTheLicence() {
        TestGames.start(1, "Ayla");
        Menu m = menu();
        for (String word : new String[] {"Continue", "Saved Games"}) {
            button(m, word).performClick();
            // Idling runs the posted work, so the licence dialog exists before the latest alert is
            // read.
            ShadowLooper.idleMainLooper();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            assertEquals("Application Not Licensed", shadowOf(d).getTitle().toString());
            // No recorded activity shows that the refusal stops navigation.
            assertNull(shadowOf(m).getNextStartedActivity());
            // Dismissing the dialog before the next click means the next latest-dialog lookup
            // returns the dialog that click produced.
            d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void optionsSavesASettingInTheDefaultPreferences() {
        Menu m = menu();
        button(m, "Options").performClick();
        // Robolectric records the intent instead of launching it, so Options is built here from
        // that same intent.
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Options.class.getName(), i.getComponent().getClassName());
        Options o = Robolectric.buildActivity(Options.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) o.findViewById(android.R.id.list);
        ArrayList<View> title = new ArrayList<>();
        list.findViewsWithText(title, "Disable music", View.FIND_VIEWS_WITH_TEXT);
        int pos = list.getPositionForView(title.get(0));
        // getChildAt expects an index relative to the first visible row, so the adapter position
        // found from the title view is shifted by getFirstVisiblePosition.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(sp.getBoolean("disable_music", false));
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        Menu m = menu();
        String[] words = {"New Game", "Help", "Store", "More Games"};
        List<Class<? extends Activity>> screens = List.of(NewGame.class, Help.class, Store.class, MoreGames.class);
        // words and screens are parallel arrays, so index s pairs each button with the activity it
        // must start.
        for (int s = 0; s < words.length; s++) {
            button(m, words[s]).performClick();
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(screens.get(s).getName(), i.getComponent().getClassName());
            // Each target is built from its recorded intent to check that it opens without
            // finishing at once.
            assertFalse(Robolectric.buildActivity(screens.get(s), i).setup().get().isFinishing());
        }
    }

    @Test
    public void moreGamesEntryOpensItsStoreLink() {
        MoreGames g = Robolectric.buildActivity(MoreGames.class).setup().get();
        ViewGroup list = (ViewGroup) g.findViewById(R.id.ste_more_games_wrapper);
        // There is one row per entry in MoreGames.games, and the row at index 2 must take both its
        // title and its link from index 2 of the parallel arrays.
        assertEquals(MoreGames.games.length, list.getChildCount());
        assertEquals(MoreGames.games[2], ((TextView) list.getChildAt(2).findViewById(R.id.more_games_title)).getText().toString());
        list.getChildAt(2).performClick();
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(MoreGames.urls[2], i.getDataString());
    }

    @Test
    public void outsideLinksSendViewIntentsAndQuitFinishes() {
        Menu m = menu();
        for (String word : new String[] {"Forum", "Social Page", "Blog", "Microblog", "Crowdfunding",
                "Featured Game", "More From Us", "Our Next Game"}) {
            button(m, word).performClick();
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(word, Intent.ACTION_VIEW, i.getAction());
            assertNotNull(word, i.getData());
        }
        // click_elite is invoked directly with a null view, as a layout click handler would be.
        m.click_elite(null);
        assertEquals("market://details?id=com.example.games.templarselite",
                shadowOf(m).getNextStartedActivity().getDataString());
        // Quit is clicked last because it finishes the menu.
        button(m, "Quit").performClick();
        assertTrue(m.isFinishing());
    }

    /** Stores counts one launch short of the prompt, a day old, launches the menu; gives the new dialog, if any. */
    private static Dialog raterOnLaunch(SharedPreferences rater) {
        rater.edit().putLong("launch_count", 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(1).toMillis()).commit();
        // getLatestDialog keeps returning the last dialog shown in the test, so the dialog is
        // compared with the one from before the launch; null means this launch showed none.
        Dialog before = ShadowDialog.getLatestDialog();
        menu();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == before ? null : d;
    }

    @Test
    public void appRaterShowsOnceCountsAreMetAndItsButtonsDoWhatTheySay() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprate2x", 0);
        menu();
        menu();
        menu();
        // Three launches on the first day show nothing, so the age of the first launch blocks the
        // prompt on its own.
        assertNull("three launches on the first day", ShadowDialog.getLatestDialog());
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(1).toMillis()).commit();
        Menu m = menu();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("fourth launch, a day later", d.isShowing());

        // The first button opens the store page with a view intent and resets launch_count to 0.
        d.findViewById(R.id.button1).performClick();
        assertFalse(d.isShowing());
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.syderia.games.templarselite", i.getDataString());
        assertEquals(0, rater.getLong("launch_count", -1));

        d = raterOnLaunch(rater);
        // The third button also resets the count and restarts the day clock, so the stored
        // first-launch time falls within the last hour.
        d.findViewById(R.id.button3).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, rater.getLong("launch_count", -1));
        assertTrue(System.currentTimeMillis() - rater.getLong("date_firstlaunch", 0) < Duration.ofHours(1).toMillis());

        d = raterOnLaunch(rater);
        // The second button turns the prompt off for good: a later launch that meets both
        // conditions shows nothing.
        d.findViewById(R.id.button2).performClick();
        assertFalse(d.isShowing());
        assertNull("never asks again", raterOnLaunch(rater));
    }
}
