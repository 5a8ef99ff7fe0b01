/*
 * Lists the saved games and lets the player resume, delete, start, or import one. Each resume
 * reads the core game list and inflates one row per game through populateGame. populateGame opens
 * the game's own "secrets_<id>" database for the details in the row, clears invalid character data
 * there, and closes it. Play handlers set the active game and open GameEngine. Delete removes both
 * the per-game database and the core record, then rebuilds the list. copy_game_launch starts an
 * export screen with request code 99, and onActivityResult copies the database file it returns
 * into a newly created game.
 */
package com.syderia.games.templars.act.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.storyteller.model.CoreGameModel;
import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.utility.FileUtility;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.engine.GameEngine;
import com.syderia.games.templars.act.newgame.NewGame;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.WorldStateModel;
import com.syderia.games.templars.utility.TaFontUtils;
import com.syderia.games.templars.utility.Toaster;

import java.io.File;
import java.io.IOException;

public class ManageGames extends BaseActivity {

	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.act_managegames);
		

		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		populateData();
	}
	
	
	protected void populateData() {
		
		findViewById(R.id.ta_bridge_brief).setEnabled(false);
		findViewById(R.id.ta_mgmt_new).setEnabled(true);
		
		// The copy button is only switched on in the elite build; otherwise it keeps its layout
		// state.
		if (isElite()) {
			findViewById(R.id.btn_copy_from_free).setEnabled(true);
		}
		
	      // Each cursor row becomes a CoreGameModel, and the cursor is closed after the loop even
	      // when it was empty.
	      Cursor gameList = mCoreDbAdapter.readGames(); 

		    ((LinearLayout) findViewById(R.id.container1)).removeAllViews();

		    // Get game rows, if any
		    if (gameList.moveToFirst()) {
		    	// Display game list
		    	while (!(gameList.isAfterLast())) {
		    	    CoreGameModel gm = new CoreGameModel(gameList);
		    	    populateGame(gm);
		    	    gameList.moveToNext();
		    	}
		    } 
		    
		    gameList.close();
		    
		    TaFontUtils.setCustomFont(findViewById(R.id.container1), getAssets());
		    
	}
	
	/**
	 * Builds one list row; gm is captured by the click listeners, so each row acts on its own game
	 * id.
	 */
	protected void populateGame(CoreGameModel gm) {
		
		
		
	      LayoutInflater lif = getLayoutInflater();
	      LinearLayout ll;
	      LinearLayout container = (LinearLayout) findViewById(R.id.container1);
	      ll = (LinearLayout) lif.inflate(R.layout.widget_loadgame_game, null);
	      
	      //Get the extended details
	      DbGameAdapter mDbGameAdapter = new DbGameAdapter(this);
	      // Each game keeps its details in a separate database named "secrets_" plus its core id,
	      // the same name the delete handler and the import path use.
	      mDbGameAdapter.open("secrets_" + gm.Id);
	      Cursor characterCursor = mDbGameAdapter.readGameCharacterStatsAnyStatus();
	      characterCursor.moveToFirst();
	  	  GameCharacterModel mCharacter = new GameCharacterModel(characterCursor);
	  	  characterCursor.close();
	      Cursor gameCursor = mDbGameAdapter.readGame();
	      gameCursor.moveToFirst();
	      GameModel mGame = new GameModel(gameCursor);
	      // GameModel and WorldStateModel both read the same current row of the game cursor, so
	      // the cursor is closed only after both are built.
	      WorldStateModel mWorldState = new WorldStateModel(gameCursor);
	      gameCursor.close();
	      
	      //Remove invalid character data from the save
	  	GameLogger.PerformLog("TRY TO DELETE INVALID DATA");
	  	// Cleanup runs on every listing, after the character row is read, so the row shows the
	  	// data as it was before the cleanup.
	  	mDbGameAdapter.cleanGameCharacters();
	  	
	  	mDbGameAdapter.close();
	  	
	  	
	  	
	  	
	  	
	      
	  		 ((TextView) ll.findViewById(R.id.txt_load_game_title)).setText(gm.Title);
		     ((TextView) ll.findViewById(R.id.txt_load_game_desc)).setText(getString(R.string.loc_date_4,
		    		 (CharacterCatalog.Game_Characters[mCharacter.CharacterId]).DisplayTitle,
		    		 getResources().getStringArray(R.array.professions_list)[mCharacter.ProfessionId],
		    		 getResources().getStringArray(R.array.game_difficulty_list)[mGame.Difficulty],
		    		 mWorldState.Prestige,
		    		 mGame.Money,
		    		 mGame.Turn));
		     ((ImageView) ll.findViewById(R.id.map_status_img_btn)).setImageBitmap(
						mImageManager.getBitmap(this, 
						(CharacterCatalog.Game_Characters[gm.Character]).vProfileResId));
		     ll.findViewById(R.id.click_to_play).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view) {
						mCoreDbAdapter.updateActiveGame(gm.Id);
						Intent mI = new Intent(ManageGames.this, GameEngine.class);
	            	
	    	        	KeepMusicOn = true;
		      	        // The activity finishes before GameEngine starts, so going back from the
		      	        // game does not return to this list; the Play button below does the same.
		      	        ManageGames.this.finish();
						startActivity(mI);
						
					}
				});
		     
		     ll.findViewById(R.id.btn_play_game).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view) {
						mCoreDbAdapter.updateActiveGame(gm.Id);
						Intent mI = new Intent(ManageGames.this, GameEngine.class);
            	
    	        	KeepMusicOn = true;
	      	        ManageGames.this.finish();
					startActivity(mI);
						
					}
				});
		     
		     ll.findViewById(R.id.btn_delete_game).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(final View v) {

						AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
						ald.setIcon(android.R.drawable.ic_dialog_alert).setTitle("Delete Game")
						.setMessage("Permently delete this game file?");
						ald.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										Toaster.showBasicToast(ManageGames.this, "Deleting game...", mPrefs);
										// The per-game file is deleted before the core record, and
										// the first remaining game then becomes active so the
										// active id does not point at the deleted game.
										v.getContext().deleteDatabase("secrets_" + gm.Id);
										mCoreDbAdapter.deleteGame(gm.Id);
										mCoreDbAdapter.updateActiveGame(mCoreDbAdapter.getFirstGame());
										
										// Rebuilds the whole list, which drops the deleted row.
										populateData();
										
									}
						}).setNegativeButton("No",null).show();

						

						
					}
				});
		     container.addView(ll);
		      
		      
		      
		      
		      
		      
		      
		      

	}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Preferences are reconnected first because the error toast below reads mPrefs.
		connectPreferences();
		// Invoked when activity returns.  We are primarily
		// just getting the data from the game file
		// an definition model object.
		if (resultCode == RESULT_OK) {
			// 99 is the request code sent by copy_game_launch. The export screen's Back (click_back)
			// also answers RESULT_OK, but with no data.
			if (requestCode == 99 && data != null) {
				Bundle extras = data.getExtras();  			
				CoreGameModel mGameModel = (CoreGameModel)extras.getSerializable("kgmfu");
				File mSrc = (File)extras.getSerializable("DB_PATH");
				
				// The core database is connected before createNewGame, whose new id names the
				// destination file.
				connectDatabase();
				
				// The imported game gets a fresh core id, and its database file is copied from the
				// path the export screen returned.
				long game_id = mCoreDbAdapter.createNewGame(mGameModel.Character, mGameModel.Difficulty, mGameModel.Title);
				File pOut =  getDatabasePath("secrets_" + game_id);
				
				try {
					FileUtility.copyFile(mSrc, pOut);
				} catch (IOException e) {
					GameLogger.PerformErrorLog("Copy database file error.",e);
					// Drops the partial database file and the new core record so no empty game is listed.
					deleteDatabase("secrets_" + game_id);
					mCoreDbAdapter.deleteGame((int) game_id);
					Toaster.showBasicToast(this, "ERROR.  Sorry.", mPrefs);
				}

			}
		}
	}	
	
	
	
	
	
	/**
	 * Builds the intent from resource strings and waits for a result with request code 99; if no
	 * activity answers, startActivityForResult throws and the catch shows a toast.
	 */
	public void copy_game_launch(View v) {
		//Opens the Free version to copy an old game
		try {
			Intent mI = new Intent(getString(R.string.com_syderia_games_templars_get_game));
			mI.setClassName(getString(R.string.com_syderia_games_cyberknights), getString(R.string.com_syderia_games_cyberknights_act_managegames_export));
			startActivityForResult(mI, 99);
			
		} catch (Exception e) {
			Toaster.showBasicToast(this, "Could not find Templar Assault Free.", mPrefs);
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press of Back is handled; key repeats go to the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    	    	
	      	KeepMusicOn = true;
	      	ManageGames.this.finish();
	      	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Starts the new-game screen and then finishes, so this list is not kept on the back stack.
	 */
	public void btn_main_new_click(View v) {
		Intent mI = new Intent(ManageGames.this, NewGame.class);
		KeepMusicOn = true;
		startActivity(mI);
		ManageGames.this.finish();
	}
	
	
	
	
	
	
	
	
	
	
}
