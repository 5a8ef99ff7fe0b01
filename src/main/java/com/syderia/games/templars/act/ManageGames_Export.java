/*
 * Lets the player pick one saved game to export. On each resume it reloads the game list from the
 * core database and shows the first game. Previous and next buttons then page through the games
 * one at a time in a single container. Choosing the shown game returns RESULT_OK with the game
 * model and the path of that game's database file to the caller.
 */
package com.syderia.games.templars.act;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.storyteller.model.CoreGameModel;
import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.newgame.NewGame;
import com.syderia.games.templars.catalog.CharacterCatalog;

import java.util.ArrayList;

public class ManageGames_Export extends BaseActivity {

    /**
     * Saved games in cursor order; indx points at the one on screen.
     */
    protected ArrayList<CoreGameModel> games = new ArrayList<CoreGameModel>();
    protected int indx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_managegames_export);

    }

    @Override
    protected void onResume() {
        super.onResume();


        // super.onResume opens mCoreDbAdapter, which populateData reads, so that call must come
        // first.
        populateData();

        indx = 0;
        // With no saved games nothing is drawn.
        if (games.size() > 0)
            populateGame(games.get(indx));

    }

    protected void populateData() {

        // Cleared first so repeated resumes do not duplicate entries.
        games.clear();

        Cursor gameList = this.mCoreDbAdapter.readGames();
        CoreGameModel gm;

        if (gameList.moveToFirst()) {

            while (!gameList.isAfterLast()) {

                gm = new CoreGameModel(gameList);
                games.add(gm);
                gameList.moveToNext();

            }
        }
        gameList.close();
    }

    protected void populateGame(final CoreGameModel gm) {

        final LayoutInflater lif = getLayoutInflater();

        final LinearLayout container = (LinearLayout) findViewById(R.id.container1);
        // Only one game widget is shown at a time; the previous one is removed.
        container.removeAllViews();
        final LinearLayout ll = (LinearLayout) lif.inflate(
                R.layout.widget_loadgame_game_export, null);
        TextView txt = (TextView) ll.findViewById(R.id.txt_load_game_desc);
        txt.setText(gm.toString());

        txt = (TextView) ll.findViewById(R.id.txt_load_game_title);
        txt.setText(gm.Title);

        ImageView img = (ImageView) ll.findViewById(R.id.map_status_img_btn);
        // gm.Character indexes the character catalog to pick the portrait.
        img.setImageBitmap(mImageManager.getBitmap(this,
                CharacterCatalog.Game_Characters[gm.Character].vProfileResId));

        Button btn = (Button) ll.findViewById(R.id.btn_load_game);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Bundle bundle = new Bundle();
                bundle.putSerializable("kgmfu", gm);
                // A game's database file is named secrets_ plus its id, matching the name
                // GameActivity opens.
                bundle.putSerializable("DB_PATH", getDatabasePath("secrets_" + gm.Id));

                final Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        container.addView(ll);

    }

    /**
     * Moves to the next game and redraws it. At the last game indx stays put and the button is
     * disabled, which happens at once when there is a single game.
     */
    public void click_next(View v) {

        if (indx < games.size() - 1) {
            indx++;
            populateGame(games.get(indx));
        } else {
            v.setEnabled(false);
        }

        if (indx > 0) {
            v.setEnabled(true);
        }

    }

    /**
     * Moves back one game and redraws it; at the first game indx stays at 0.
     */
    public void click_previous(View v) {

        if (indx > 0) {
            indx--;
            populateGame(games.get(indx));
        } else {
            v.setEnabled(false);
        }

        if (indx < games.size() - 1) {
            v.setEnabled(true);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keeps music playing and finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            KeepMusicOn = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void btn_main_new_click(View v) {
        final Intent mI = new Intent(this, NewGame.class);
        // This screen finishes right after launching NewGame, so going back from NewGame skips it.
        KeepMusicOn = true;

        startActivity(mI);
        finish();
    }
}
