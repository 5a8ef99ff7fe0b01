package com.syderia.games.templars;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syderia.games.templars.act.newgame.NewGame_Configure;
import com.syderia.games.templars.db.DbCoreAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts games the way the new-game screen does, for the tests of the screens after it. */
public final class TestGames {

    private TestGames() {
    }

    /**
     * Creates a game of campaign c (CharacterCatalog id) through NewGame_Configure's Play, with
     * its default difficulty and profession; returns the new game's id, which is then active.
     */
    public static int start(int c, String name) {
        return start(c, -1, name);
    }

    /**
     * As start(c, name), with the difficulty that the difficulty screen hands back ("gd"), or the
     * configure screen's default when difficulty is -1.
     */
    public static int start(int c, int difficulty, String name) {
        // Extra "c" picks the campaign; the configure screen reads its defaults from it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewGame_Configure.class).putExtra("c", c);
        ActivityController<NewGame_Configure> ac = Robolectric.buildActivity(NewGame_Configure.class, i).setup();
        NewGame_Configure conf = ac.get();
        if (difficulty != -1) {
            // This starts the difficulty screen for a result. That screen is never run; its answer
            // is handed straight back below.
            conf.btn_click_diff(conf.findViewById(R.id.txt_diff));
            Intent toDiff = org.robolectric.Shadows.shadowOf(conf).getNextStartedActivityForResult().intent;
            // The intent passed must be the one that was started, so that the configure screen
            // matches the result to its request.
            org.robolectric.Shadows.shadowOf(conf).receiveResult(toDiff, Activity.RESULT_OK,
                    new Intent().putExtra("gd", difficulty));
        }
        ((EditText) conf.findViewById(R.id.edit_char_name)).setText(name);
        conf.btn_click_play(conf.findViewById(R.id.edit_char_name));
        // Play's work is posted to the main looper, and 200 ms lets it run before the next screen
        // is checked.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // No started screen means Play refused, and no game was created.
        assertNotNull(org.robolectric.Shadows.shadowOf(conf).getNextStartedActivity());
        // The caller opens "secrets_" + this id as the game's own database.
        DbCoreAdapter core = new DbCoreAdapter(RuntimeEnvironment.getApplication()).open();
        int id = core.getActiveGame();
        core.close();
        return id;
    }
}
