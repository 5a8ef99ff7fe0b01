package com.syderia.games.templars.act.newgame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.engine.GameEngine;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.db.TaGameDataManager;
import com.syderia.games.templars.utility.Toaster;

public class NewGame_Configure extends BaseActivity {
	
	/**
	 * Defaults to 1, which selects the second row of setup_diffs and the second entry of
	 * game_difficulty_list until the difficulty screen returns another value.
	 */
	int game_diff = 1;
	/**
	 * Index into R.array.professions_list. It is also stored as the player's profession in every
	 * scenario case.
	 */
	int profession = 0;
	
	/**
	 * One row per difficulty, indexed directly by game_diff, so row order must match the entries
	 * of R.array.game_difficulty_list. Any game_diff outside 0..5 throws when the world state is
	 * written. For example, game_diff 2 selects {4,10,2,1}: map difficulty 4, threat difficulty
	 * 10, map decays 2, threat decays 1.
	 */
	private int [][] setup_diffs = {
			// map difficulty - threat difficulty - map decays - threat decays
			{8,0,0,0},
			{6,5,0,0},   // Easy
			{4,10,2,1},  // Medium
			{2,30,5,1},  // Hard
			{0,40,7,2},  // Deadly
			{0,50,10,2}  // Diabolical			
	};

	/**
	 * Scenario selector read from the "c" extra. A value of 0 closes the screen at once, and a
	 * nonzero value picks the case in mDoNewGame.
	 */
	private int id_2;
	
	/**
	 * Set once the new-game runnable has been posted, so repeated play clicks never create a
	 * second game.
	 */
	private boolean startedRunner;
	
	private TextView diff;
	private TextView prof;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.act_newgame_configure);
        
        Bundle extras = getIntent().getExtras();
		id_2 = extras.getInt("c");
		
		// A value of 0 means no scenario was chosen. The views are not bound in that branch, so
		// populateData must not run.
		if (id_2 == 0) {
			// return
			finish();
		} else {
			findViewById(R.id.ta_mgmt_new).setEnabled(false);
			findViewById(R.id.ta_bridge_brief).setEnabled(false);
			diff = (TextView) findViewById(R.id.txt_diff);
			prof = (TextView)findViewById(R.id.txt_prof);
			
			// Shows the default profession and difficulty before either picker has been opened.
			populateData();
		}
	
    }
	
	/**
	 * Opens the difficulty picker. Its result comes back under request code 30 in
	 * onActivityResult.
	 */
	public void btn_click_diff(View _src) {
		Intent mI = new Intent(_src.getContext(), NewGame_Configure_Difficulty.class);
		// Request code 30 must match the check in onActivityResult, or the chosen difficulty is
		// ignored.
		startActivityForResult(mI, Codes.Request.ACTIVITY_NEW_GAME_SETUP_DIFF);
		
		// Set before each hand-off to another screen of this game, as on the back-key and play
		// paths.
		KeepMusicOn = true;
	}
	
	public void btn_click_pro(View _src){

		Intent mI = new Intent(_src.getContext(), NewGame_Configure_Profession.class);
		// Request code 2 must match the profession branch in onActivityResult.
		startActivityForResult(mI, Codes.Request.ACTIVITY_NEW_GAME_SETUP_PRO);
		
		KeepMusicOn = true;
	}
	
	/**
	 * Starts game creation only when the name has at least two characters. Otherwise a toast is
	 * shown and nothing is written.
	 */
	public void btn_click_play(View _src) {

		// check for name:
		String strName = ((EditText) findViewById(R.id.edit_char_name)).getText().toString();
		
		// A one-character or empty name is rejected.
		if(strName.length() > 1){
		
			// Disables the button so it cannot be pressed again while the game is being built.
			_src.setEnabled(false);
			
			ProgressDialog.show(NewGame_Configure.this, "", "Loading. Please wait...", true);
					
			// The button is disabled, but this flag is a second guard so the runnable is posted at
			// most once for this screen.
			if(startedRunner == false)
			{
				startedRunner = true;

				// The database work is posted rather than run here, so this click handler returns
				// before the work starts.
				mHandler.postDelayed(mDoNewGame, 100);
			}
		}
		else
		{
			Toaster.showBasicToast(this, "You must supply a name for this Templar Knight.", mPrefs);       	
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Results are applied only when they are RESULT_OK and the intent is not null. A cancelled
        // picker keeps the previous choice.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Codes.Request.ACTIVITY_NEW_GAME_SETUP_DIFF && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // If "gd" is missing, the current game_diff is kept. A returned value must stay
                // within 0..5, or populateData and setup_diffs index past their arrays.
                game_diff = data.getIntExtra("gd", game_diff);
               
                populateData();
            }
        }
        else if(requestCode == Codes.Request.ACTIVITY_NEW_GAME_SETUP_PRO && resultCode == Activity.RESULT_OK){
        	if(data != null){
        		// If "gamepro" is missing, the current profession is kept. A returned value must
        		// be a valid index into professions_list.
        		profession = data.getIntExtra("gamepro", profession);
        		
        		populateData();
        	}
        }
       
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only the first back press is handled, because repeats from a held key have a nonzero
            // repeat count. Returning true stops the default back handling.
            if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
            	
            	KeepMusicOn = true;
    			finish();

                return true;
            }

            // All other keys keep the default behaviour.
            return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Refreshes both labels from the current selections. profession and game_diff are used
     * directly as array indexes.
     */
    private void populateData()
    {
    	String [] pro_array = this.getResources().getStringArray(R.array.professions_list);
        prof.setText(pro_array[profession]);
        
        // pro_array is reused here to hold the difficulty names.
        pro_array = this.getResources().getStringArray(R.array.game_difficulty_list);
        diff.setText(pro_array[game_diff]);
        
    }
    
    /**
     * Builds the whole new game and then switches to GameEngine. The order matters: the core
     * record comes first, then the per-game database, then the characters, then the world
     * settings, and last the active-game pointer.
     */
    Runnable mDoNewGame = new Runnable() {
         public void run() {
                 

			// Opens the core database, which provides mCoreDbAdapter for createNewGame and
			// updateActiveGame. It is released by disconnectDatabase at the end.
			connectDatabase();
				
			// The name is read again when the runnable runs, so it is the text present at that
			// moment, not at click time.
			String strName = ((EditText) findViewById(R.id.edit_char_name)).getText().toString();
			
			Intent mI = new Intent();
			
			long stats_id;
			long char_id;
			
			DbGameAdapter mDbGameAdapter = new DbGameAdapter(NewGame_Configure.this);
        	// The returned game_id names this game's own database, so createNewGame must run
        	// before the open call below.
        	long game_id = mCoreDbAdapter.createNewGame(id_2, game_diff, strName);

        	// Each game gets its own database file named "secrets_" followed by its id. All
        	// character and world writes below go to it.
        	mDbGameAdapter.open("secrets_" + game_id);
        	
        	// Create a generic player
           	char_id = TaGameDataManager.CreateNewGame(game_diff, strName,id_2, mDbGameAdapter);

			// log - need better log func 
			GameLogger.PerformLog("Just did newgame for: " + char_id + " with switch id: " + id_2);
			
			// Each case adds the scenario's party to the player created above. An id_2 with no
			// matching case adds no companions and leaves mI without a target class.
			switch (id_2) {
			// In every case, the player rows come first and then the companions. Each companion
			// follows the same sequence: insertGameCharacter supplies char_id, updateCharacter
			// sets the base stats, insertCharacterStats supplies stats_id for
			// updateCharacterSkills, then weapons and sometimes armor are keyed by char_id.
			case 1: //  Vestmarch Siege (Tussle Mixed)
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				// The player's skills row carries the name and profession chosen on this screen.
				// The companions below use fixed names and profession codes.
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				// For the player, stats_id is cast and passed where later calls pass char_id.
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id, 1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        // Only this case also sets starting gold, to 100.
		        mDbGameAdapter.updateGameZone(110, 1, 1, 1);  // Arena
		        mDbGameAdapter.updateGameGold(100);
		        
		        // Player INSERT Juron Angelous
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);
				
				// set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Juron Angelous", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);

		        // Player INSERT Corbulo Salvin
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 3, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Corbulo Salvin", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);

		        // Later assignments overwrite char_id, so each companion's calls must stay
		        // together, before the next insertGameCharacter.
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Huron Lucius", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        // Armor is set only for some companions. The others keep whatever default
		        // insertGameCharacter gives them.
		        mDbGameAdapter.updateCharacterArmor((int)char_id,8);

		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Coldon Haratio", 0);
		        
		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id,8);
		        
		        // Every handled case targets GameEngine. The class has to be set before
		        // startActivity below.
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
				
				break;
			case 3: //  Vestmarch Siege (Enter from Sewers)
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        // The first argument of updateGameZone differs between cases, for example 110 in
		        // case 1, 1 here, and -1 in cases 4, 5 and 12.
		        mDbGameAdapter.updateGameZone(1, 27, 9, 1);  // sewers
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);
				
				// set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 3, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Martius Invictus", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);

		        // Player INSERT Darius Otreus
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Darius Otreus", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);

		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Scout Bellator", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Azrael Crassian", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
				
				break;
			case 4: //  Vestmarch Siege (Mission Mode)
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        // Same zone arguments as case 12 except for the scenario. It differs from case 3
		        // only in the first value, -1 instead of 1.
		        mDbGameAdapter.updateGameZone(-1, 27, 9, 1);  // sewers
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);
				
				// set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 3, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Fortius Morden", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);

		        // Player INSERT Marcus Nicolai
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Marcus Nicolai", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);

		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Ragnar Thorbjorn", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id,8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Xavier Magnus", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
				
				break;
			
			case 5: //  Templar Squad
				// The log text says case 7, but this is case 5.
				GameLogger.PerformLog(" Creating new Templar Squad - case 7");
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        mDbGameAdapter.updateGameZone(-1, 1, 1, 1);
		       
		        
		        // This case has the largest party. It has more types than the other cases,
		        // including two companions with weapon values 47 and 11.
		        char_id = mDbGameAdapter.insertGameCharacter(9);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Udan Yuriah", 5);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,8,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id,5);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(10);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Martus Victin", 6);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,9,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 3);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(8);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Rinn Barr", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(8);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Corith Zin", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Shelnix Vox", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Iain Gray", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(15);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Voveno Marc", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Xlinth Alizt", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(16);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Tullius Cicero", 7);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,47,11);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(16);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Scipio Gaiuz", 7);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,47,11);
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
		        
		        break;
				
			// Same label as cases 5 and 7, but it has a different zone and party.
			case 6: //  Templar Squad
				GameLogger.PerformLog(" Creating new Templar Squad - case 6");
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        // Starting zone for this case only.
		        mDbGameAdapter.updateGameZone(22, 7, 16, 1);
		       
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 3, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Donovan Kole", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Kincaid Ortao", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Scout Bhevian", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Adovar Occulus", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Scout Bhavass", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
		        
		        break;        
				
			case 7: //  Templar Squad
				// Case 7 shares the name "Xavier Magnus" with case 4. Each game has its own
				// database, so the two never share a file.
				GameLogger.PerformLog(" Creating new Templar Squad - case 7");
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        mDbGameAdapter.updateGameZone(17, 1, 1, 1);
		       
		        
		        char_id = mDbGameAdapter.insertGameCharacter(8);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Bellator Merrick", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(8);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Corbulo Taurus", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Sapphon Epsilon", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(9);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Ion Victus", 5);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,8,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 5);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Logan Atheos", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Vonreuter Hedron", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 1, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Aron Tulux", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Xavier Magnus", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(9);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Uriel Morgan", 5);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,8,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 5);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(10);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Marcus Vader", 6);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,9,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 3);
		        
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
		        
		        break;
	        
			case 11: // Vestmarch Siege #2 - Hydra Cannon
				// The log text says case 8, but this is case 11.
				GameLogger.PerformLog(" Vestmarch Siege #2 - Hydra Cannon - case 8");
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        // Same second and third zone values as case 13, with a different first value (50
		        // against 71).
		        mDbGameAdapter.updateGameZone(50, 27, 58, 1);  // stk-siege wtower
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(9);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, "Maximus Orvell", 5);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,8,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 5);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Onyx Andato", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Aomar Kariezan", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Scout Menthos", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Damascai Tormens", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Kazlan Empiir", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Ocra Tolkine", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
		        
		        break;
		        
			case 12: // Incinerator Squad with Hydra
				// The log text says case 8, but this is case 12.
				GameLogger.PerformLog(" Incinerator Squad with Hydra - case 8");
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        mDbGameAdapter.updateGameZone(-1, 27, 9, 1);  // sewers
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(9);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, "Svaen Terk", 5);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,8,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 5);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Mullox Qui", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Adovar Liss", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Scout Urviel", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
		        
		        break;      
				
			case 13: // Vestmarch Siege #3 - Eastern Gatehouse
				GameLogger.PerformLog(" Vestmarch Siege #3 - East Gatehouse - Case 13");
				// Player UPDATE (Original Player first)
				
				stats_id = mDbGameAdapter.insertCharacterStats(1, 0, 3, 2 , 0, 0, 0);
				mDbGameAdapter.updateCharacterSkills(stats_id, 3, 2, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, strName, profession);
				mDbGameAdapter.updateCharacterWeapons((int)stats_id,5,4);
				mDbGameAdapter.updateCharacterArmor((int)stats_id,1);
				mDbGameAdapter.updateGameState((int)stats_id, 1);
		        mDbGameAdapter.updateGameZone(71, 27, 58, 1);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(9);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, "Olivan Thetus", 5);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,8,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 5);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(9);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, "Kerning Kueblood", 5);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,8,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 5);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Gurth Vomus", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 3, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Eodon Azimar", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        char_id = mDbGameAdapter.insertGameCharacter(14);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 2 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 3, 1, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, "Scout Quenthon", 0);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        mDbGameAdapter.updateCharacterArmor((int)char_id, 8);
		        
		        char_id = mDbGameAdapter.insertGameCharacter(2);

		        // set initial char stats
		        mDbGameAdapter.updateCharacter(char_id, 5, 5, 4, 0, 0);

		        // Insert into char skills
		        stats_id = mDbGameAdapter.insertCharacterStats((int)char_id,  0, 2, 3 , 0, 0, 0);
		        // id, combat, tactics, medicine, stealth, diplomacy, lockpick, swordplay, bows, xbows, stafftip, pole, axes, maces, hammers, unarmed, barbarian, name, profession
		        mDbGameAdapter.updateCharacterSkills(stats_id, 2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, "Damarchas Tuenins", 4);

		        // set weapons
		        mDbGameAdapter.updateCharacterWeapons((int)char_id,1,0);
		        
		        
		        mI.setClass(NewGame_Configure.this, GameEngine.class);
		        // Cases 2 and 8 to 10 are not handled here.
		        break;
			}
			
			// Update setup diffs, pass in the game_diff
			mDbGameAdapter.updateWorldState_Setup(setup_diffs[game_diff][0], setup_diffs[game_diff][1], setup_diffs[game_diff][2], setup_diffs[game_diff][3]);
			// Closes the per-game database after all writes, including the world setup, and before
			// switching screens.
			mDbGameAdapter.close();

			KeepMusicOn = true;
			// finish only schedules this activity to close, so the active-game update and
			// startActivity below still run.
			finish();
			
			// Update active game in coredb to active game id
			mCoreDbAdapter.updateActiveGame((int)game_id);
			
			// Starts the scenario chosen by the switch. The core database is disconnected only
			// after the active game id has been saved.
			startActivity(mI);
	       
       	
        	disconnectDatabase();
    }
    };
 
}
