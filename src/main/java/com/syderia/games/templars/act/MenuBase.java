/*
 * Main menu. It decorates the layout, shows buttons by edition and by whether an active saved game
 * exists, starts menu music on every resume, and launches other screens or external pages. Loading
 * first picks the game id from the core database, then checks a persisted GameBundle. If that
 * bundle is active and belongs to this game's database, the player chooses between resuming the
 * paused battle in RegionEngine or going to GameEngine. Every launch of another screen of the app
 * sets KeepMusicOn so the menu track keeps playing.
 */
package com.syderia.games.templars.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syderia.games.storyteller.act.MoreGames;
import com.syderia.games.storyteller.utility.LocalPersistence;
import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.engine.GameEngine;
import com.syderia.games.templars.act.engine.RegionEngine;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templars.act.menu.ManageGames;
import com.syderia.games.templars.act.menu.Options;
import com.syderia.games.templars.act.newgame.NewGame;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.utility.AppRater;

public class MenuBase extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_main);

        decorateBackground(R.id.view_root, R.drawable.ui_metal);
        decorateImageView(R.id.imageView1, R.drawable.gametitle_main);
        decorateImageView(R.id.main_menu_deco_right,
                R.drawable.main_menu_rightside);
        decorateImageView(R.id.main_menu_deco_left,
                R.drawable.main_menu_leftside);


        // Non-elite editions show the upgrade button and the small new-game button in place of the
        // large one; the elite edition shows container9 instead.
        if (!isElite()) {
            findViewById(R.id.btn_upgrade_to_elite).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_main_newsmall).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_main_new).setVisibility(View.GONE);
        } else {
            findViewById(R.id.container9).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.textVersion)).setText("v" + this.getVersion());

        // AppRater is notified on each creation of the menu.
        AppRater.app_launched(MenuBase.this);
	
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Menu music is started on every return to this screen, after super.onResume has opened
        // the core database used below.
        mHandler.post(musicMenuRunner);
        //Check for Games

        if (mCoreDbAdapter.getActiveGame() != -1) {
            // An active game id other than -1 means a saved game exists, so the load button and
            // the small saves button are shown and the large saves button is hidden.
            findViewById(R.id.btn_main_load).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_main_savessmall).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_main_saves).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_main_load).setVisibility(View.GONE);
            findViewById(R.id.btn_main_savessmall).setVisibility(View.GONE);
            findViewById(R.id.btn_main_saves).setVisibility(View.VISIBLE);
        }

    }

    public void btn_main_manage_click(View v) {
        final Intent mI = new Intent(this, ManageGames.class);
        KeepMusicOn = true;

        startActivity(mI);
    }

    public void btn_main_load_click(View v) {
        startGame();
    }

    protected void startGame() {

        // Reconnecting is harmless when onResume already opened the adapter, since connectDatabase
        // only creates or opens what is missing.
        this.connectDatabase();
        int gameId;


        // With exactly one saved game, that game is made active and its id is used; otherwise the
        // stored active id is used as is.
        if (mCoreDbAdapter.count_Games() == 1) {
            gameId = mCoreDbAdapter.updateActiveGame(mCoreDbAdapter
                    .getFirstGame());
        } else {
            gameId = mCoreDbAdapter.getActiveGame();

        }

        // Reads the object persisted under the name game; it may be null or of another type, hence
        // the checks below.
        final Object game = LocalPersistence.readObjectFromFile(this, "game");

        // The bundle applies only if it is marked active and its gameID contains this game's
        // database name; for example, gameId 4 gives secrets_4.
        if (game != null && game instanceof GameBundle
                && ((GameBundle) game).isActive
                && ((GameBundle) game).gameID.contains(String.format("secrets_%d", gameId))) {
            AlertDialog.Builder ald = new AlertDialog.Builder(this);

            ald.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("In Progress Battle")
                    .setMessage("Do you want to continue your paused battle?");

            ald.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    final Intent mI = new Intent(MenuBase.this,
                            RegionEngine.class);
                    // Both choices keep the music on and leave the menu open beneath the next
                    // screen.
                    KeepMusicOn = true;

                    startActivity(mI);
                }
            }).setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    final Intent mI = new Intent(MenuBase.this,
                            GameEngine.class);
                    KeepMusicOn = true;

                    startActivity(mI);
                }
            }).show();
        } else {
            final Intent mI = new Intent(MenuBase.this, GameEngine.class);
            KeepMusicOn = true;

            startActivity(mI);
        }
    }

    public void btn_main_help_click(View v) {
        final Intent mI = new Intent(this, Help.class);
        KeepMusicOn = true;

        startActivity(mI);
    }

    public void btn_main_quit_click(View v) {
        // Quit only finishes the menu; System.gc merely requests a collection.
        this.finish();
        System.gc();
    }

    public void btn_main_new_click(View v) {
        final Intent mI = new Intent(this, NewGame.class);
        KeepMusicOn = true;

        startActivity(mI);
    }

    public void btn_main_options_click(View v) {
        final Intent mI = new Intent(this, Options.class);
        KeepMusicOn = true;

        startActivity(mI);
    }



    public void click_battleforce(View v) {

        // External pages open through a generic VIEW intent without setting KeepMusicOn, so
        // onPause stops the menu track.
        final Intent i = new Intent("android.intent.action.VIEW");
        i.setDataAndType(Uri
                .parse("http://link.example/battleforce"), null);
        startActivity(i);


    }

    public void click_forum(View v) {

        final Intent i = new Intent("android.intent.action.VIEW");
        i.setDataAndType(
                Uri.parse("http://forum.example/index.cgi?board=tatalk"),
                null);
        startActivity(i);


    }

    public void click_facebook(View v) {

        final Intent i = new Intent("android.intent.action.VIEW");
        i.setDataAndType(
                Uri.parse("https://social.example/pages/Templar-Assault"),
                null);
        startActivity(i);


    }

    public void click_blogger(View v) {

        final Intent i = new Intent("android.intent.action.VIEW");
        i.setDataAndType(
                Uri.parse("http://blog.example/"),
                null);
        startActivity(i);


    }

    public void click_twitter(View v) {

        final Intent i = new Intent("android.intent.action.VIEW");
        i.setDataAndType(Uri
                .parse("http://microblog.example/studio"), null);
        startActivity(i);


    }

    public void click_kick(View v) {

        final Intent i = new Intent("android.intent.action.VIEW");
        i.setDataAndType(Uri
                .parse("http://crowdfunding.example/projects/studio/heroes-of-steel-fantasy-rpg"), null);
        startActivity(i);


    }

    public void click_more_games(View v) {
        final Intent mI = new Intent(this, MoreGames.class);
        KeepMusicOn = true;

        startActivity(mI);
    }

    public void click_elite(View v) {
        // isAmazon picks which of two store pages the upgrade link opens.
        if (!MenuBase.this.isAmazon()) {
            final Intent i = new Intent("android.intent.action.VIEW");
            i.setDataAndType(
                    Uri.parse("market://details?id=com.example.games.templarselite"),
                    null);
            startActivity(i);
        } else {
            final Intent i = new Intent("android.intent.action.VIEW");
            i.setDataAndType(
                    Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.templarassaultamzelite"),
                    null);
            startActivity(i);
        }
    }
}
