/*
 * Common base for the game's screens. It requests landscape orientation, applies a custom font to
 * the content view on each resume, and stops music on pause unless the screen asked to keep it.
 * Tracks are started by posting one of the Runnable fields to mHandler. KeepMusicOn is a one-shot
 * flag: it is set just before leaving for another screen and cleared by the next onPause.
 */
package com.syderia.games.templars;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.syderia.games.storyteller.act.SuperActivity;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.utility.TaFontUtils;

public class TemplarActivityBase extends SuperActivity {

    /**
     * Set right before launching or finishing into another screen so the track is not paused;
     * onPause resets it to false.
     */
    protected boolean KeepMusicOn;

    protected Runnable musicGameRunner = new Runnable() {
        public void run() {
            // Each runner starts one music track and is posted through mHandler.
            MusicManager.start(TemplarActivityBase.this, MusicManager.MUSIC_GAME_OVER);
        }
    };

    protected Runnable musicBattleRunner = new Runnable() {
        public void run() {
            MusicManager.start(TemplarActivityBase.this, MusicManager.MUSIC_BATTLE);
        }
    };

    protected Runnable musicMenuRunner = new Runnable() {
        public void run() {
            MusicManager.start(TemplarActivityBase.this, MusicManager.MUSIC_MENU);
        }
    };

    protected Runnable musicReadyHitRunner = new Runnable() {
        public void run() {
            MusicManager.start(TemplarActivityBase.this, MusicManager.MUSIC_GETREADY);
        }
    };

    protected Runnable musicVictoryRunner = new Runnable() {
        public void run() {
            MusicManager.start(TemplarActivityBase.this, MusicManager.MUSIC_STAGECOMPLETE);
        }
    };

    protected Runnable musicBossRunner = new Runnable() {
        public void run() {
            MusicManager.start(TemplarActivityBase.this, MusicManager.MUSIC_BOSS);
        }
    };

    /**
     * Posted on pause; any exception thrown while pausing the player is ignored.
     */
    Runnable musicStopper = new Runnable() {
        public void run() {
            try {
                MusicManager.pause();
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested again on every resume, not only in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        TaFontUtils.setCustomFont(findViewById(android.R.id.content), getAssets());

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Consuming the flag here means it covers exactly one pause, so later pauses stop music
        // again unless it is set anew.
        if (KeepMusicOn) {
            KeepMusicOn = false;
        } else {
            mHandler.post(musicStopper);
        }
    }

    protected void saveAndFinishResult_OK() {
        // Marks music to keep playing through the pause caused by finish, then reports RESULT_OK
        // to the caller.
        KeepMusicOn = true;
        setResult(RESULT_OK);
        finish();
    }

    public void click_back(View v) {
        this.saveAndFinishResult_OK();
    }


    protected boolean isElite() {
        // Edition checks are substring matches on the package name.
        return getPackageName().contains("elite");
    }

    protected boolean isAmazon() {
        return getPackageName().contains("amz");
    }

    /**
     * Returns the installed version name, or an empty string if the package lookup fails.
     */
    protected String getVersion() {
        String s = "";
        try {
            s = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // skip
        }
        return s;
    }

}
