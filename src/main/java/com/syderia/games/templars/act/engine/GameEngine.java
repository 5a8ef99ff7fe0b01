/*
 * Drives the screen a player sees between campaign missions: a web briefing, a squad roster with
 * prestige totals and recruiting, an armory shop narrowed by Filter, and a war-gear list for
 * activating or selling items. onResume reloads the game record through the inherited adapter and
 * recomputes prestige. It then either hands skirmish games (RegionId -1) to RegionList or redraws
 * whichever panel currentMode names. Every purchase, recruit, rename or item use writes through
 * mDbGameAdapter first, then reloads mGame where needed and rebuilds the panel from the database.
 * Launching a mission shows a loading dialog and posts runner, which resets per-battle character
 * state before starting RegionEngine.
 */
package com.syderia.games.templars.act.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syderia.games.storyteller.db.GameDataManager;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.LocalPersistence;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.storyteller.utility.text.StyleableSpannableStringBuilder;
import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.menu.ManageGames;
import com.syderia.games.templars.act.status.StatusEquipment;
import com.syderia.games.templars.act.status.StatusKarma;
import com.syderia.games.templars.catalog.ArmorCatalog;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.catalog.ItemCatalog;
import com.syderia.games.templars.catalog.RegionCatalog;
import com.syderia.games.templars.catalog.WeaponCatalog;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.model.ArmorModel;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.ItemModel;
import com.syderia.games.templars.model.RegionMetadataModel;
import com.syderia.games.templars.model.WeaponModel;
import com.syderia.games.templars.utility.TaFontUtils;
import com.syderia.games.templars.utility.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameEngine extends GameActivity {

	/**
	 * Pool that every recruit handler draws a display name from with MathUtil.RND. Picks are
	 * independent, so two recruits can end up with the same name. The array is public, static and
	 * non-final, so other code can replace it.
	 */
	public static String[] TEMPLAR_NAMES = {"Guillaume Huronus", "Marcus Adrienn", "Roustan Seguis", "Arnaud Morgus",
			"Fabienn Vadez", "Raimbaud Gaiuz", "Alaman Palas", "Hugues Scipio", "Jordanus Toruni", "Johannes Magistro",
			"Irmengaud Payne", "Gimblard de Voque", "Lorencio Warza", "Dagravian Valtox", "Demes Scipio",
			"Nyxos Krayne", "Marius Aleo", "Mondhein Fist", "Azason Nasor", "Uthus Angelous", "Alaten Salvin",
			"Tizhiel Lucius", "Kharazes Invictus", "Tremez Otreus", "Juron Angelous", "Corbulo Salvin", "Huron Lucius",
			"Martius Invictus", "Darius Otreus", "Guillauman Bellator", "Azrael Morden", "Fortius Crassian",
			"Marcus Thorbjorn", "Ragnar Nicolai", "Xavier Ortao", "Kincaid Magnus", "Adovar Taurus", "Corbulo Occulus",
			"Sapphon Atheos", "Logan Epsilon", "Vonreuter Tulux", "Aron Hedron", "Xavier Vox", "Shelnix Magnus",
			"Corith Alizt", "Xlinth Zin", "Voveno Tormens", "Damascai Marc"};

	/**
	 * Region whose briefing is shown, looked up in onResume from rCat.GAME_REGIONS by
	 * mGame.RegionId. Its mNorth is read as the index of the following region when the squad
	 * notices are built.
	 */
	private RegionModel current;
	/**
	 * Panel that onResume rebuilds after returning from a child screen. Each Start* method sets it
	 * after filling its panel, and the back key resets it to INTRO.
	 */
	private Mode currentMode = Mode.INTRO;
	/**
	 * Guards StartRegionMap so repeated taps queue runner only once. onResume clears it so a later
	 * launch works after coming back.
	 */
	private boolean startedRunner;
	/**
	 * Metadata for the current region, read from rCat.REGION_METADATA with the same index as
	 * current. Its sell levels, squad size limit, skirmish level and squad-change flag gate the
	 * buttons on every panel.
	 */
	private RegionMetadataModel mMeta;

	/**
	 * Preferences file named "tmp", opened in onCreate. Both prestige calculations read the unlock
	 * flag from it, so it must be opened before onResume first runs.
	 */
	private SharedPreferences mPrefs2;
	protected String[] yes_no = {"No", "Yes"};

	/**
	 * Which of the four panels is visible. There is no separate value for the skirmish redirect,
	 * which leaves the activity instead.
	 */
	private enum Mode {
		INTRO,
		SQUAD,
		GEAR,
		ARMORY
	}

	/**
	 * Armory view filter. NONE shows every weapon, armor and item; ARMOR shows armor only; WARGEAR
	 * shows items only; the other values show a subset of weapons and armor and no items.
	 */
	private enum Filter {
		GUN,
		MELEE,
		CAPTAIN,
		ARMOR,
		SHIELDS,
		HEAVY,
		NONE,
		WARGEAR
	}

	/**
	 * Starts as GUN, so the first armory visit shows only non-shield weapons whose Range is above
	 * 1, with no armor or items.
	 */
	private Filter currentFilter = Filter.GUN;
	/**
	 * Catalogue used by do_wargear. Item ids read from the database index its GAME_ITEMS array
	 * directly, after a length check.
	 */
	private ItemCatalog itmCat = new ItemCatalog();

	/**
	 * Loading dialog shown by StartRegionMap. onResume dismisses it when the player comes back
	 * from RegionEngine or any other child screen.
	 */
	private ProgressDialog pd;

	/**
	 * Prepares every character for a fresh battle, then opens RegionEngine. StartRegionMap posts
	 * it through mHandler 200 ms after the loading dialog appears.
	 */
	private Runnable runner = new Runnable() {
		public void run() {

			// connectDatabase is called here as well as in onResume, so mDbGameAdapter is set
			// before any of the writes below.
			connectDatabase();			

			// Replaces whatever was stored under the name "game" with a freshly constructed
			// GameBundle before the battle starts.
			LocalPersistence.writeObjectToFile(GameEngine.this, new GameBundle(), "game");

			// The main character becomes the active one, matching onResume. This means whichever
			// roster member was last opened from the training or gear button is no longer active.
			mDbGameAdapter.updateGameActiveCharacter(Codes.ID_OF_MAIN_CHAR);

			// Reset game states.
			mDbGameAdapter.updateGameState(1, 0);
			// Only state ids 1 to 20 are cleared here; any state id above 20 keeps its stored
			// value.
			mDbGameAdapter.updateGameState(2, 0);
			mDbGameAdapter.updateGameState(3, 0);
			mDbGameAdapter.updateGameState(4, 0);
			mDbGameAdapter.updateGameState(5, 0);
			mDbGameAdapter.updateGameState(6, 0);
			mDbGameAdapter.updateGameState(7, 0);
			mDbGameAdapter.updateGameState(8, 0);
			mDbGameAdapter.updateGameState(9, 0);
			mDbGameAdapter.updateGameState(10, 0);
			mDbGameAdapter.updateGameState(11, 0);
			mDbGameAdapter.updateGameState(12, 0);
			mDbGameAdapter.updateGameState(13, 0);
			mDbGameAdapter.updateGameState(14, 0);
			mDbGameAdapter.updateGameState(15, 0);
			mDbGameAdapter.updateGameState(16, 0);
			mDbGameAdapter.updateGameState(17, 0);
			mDbGameAdapter.updateGameState(18, 0);
			mDbGameAdapter.updateGameState(19, 0);
			mDbGameAdapter.updateGameState(20, 0);

			// Reads every character whatever its status, so reserve, dead and fallen members are
			// all reset too.
			Cursor d = mDbGameAdapter.readGameCharacterStatsAnyStatus(); 

			if (d.moveToFirst()) {
				while (!d.isAfterLast()) {
					// mCharacter is built from the same row only to take its Id. Both level scores
					// are zeroed for every character before the combat numbers are set below.
					GameCharacterModel mCharacter = new GameCharacterModel(d);									
					mDbGameAdapter.updateCharacter_Score_Warrior_Level(mCharacter.Id, 0);
					mDbGameAdapter.updateCharacter_Score_Ranged_Level(mCharacter.Id, 0);

					GameCharacterModel gameChar = new GameCharacterModel(d);
					// Every character starts the battle at 5 HP and 1 MP, whatever the stored
					// values were. Only the main character's MP is raised below.
					gameChar.HP = 5;
					gameChar.MP = 1;


					// Additional Precheck Effects of Armor / Items

					if (gameChar.Id == Codes.ID_OF_MAIN_CHAR) {
						// The main character gets +1 MP, and the profession chain adds at most one
						// more bonus. The first matching branch wins, and each basic kit is tested
						// before its upgraded one, so owning both gives +1, not +3. Example: a
						// chaplain main character owning only USED_KIT2 gets 1 + 1 + 3 = 5 MP.
						gameChar.MP = gameChar.MP + 1;

						// captain armor effects
						if (gameChar.ProfessionId == Codes.CharacterProfessions.CHAPLAIN && mDbGameAdapter.count_Equipment(Codes.Items.USED_KIT) > 0) {
							gameChar.MP = gameChar.MP + 1;
						} else if (gameChar.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT && mDbGameAdapter.count_Equipment(Codes.Items.USED_SCOPE) > 0) {
							gameChar.MP = gameChar.MP + 1;
						} else if (gameChar.ProfessionId == Codes.CharacterProfessions.NAVAL_OFF && mDbGameAdapter.count_Equipment(Codes.Items.USED_LOADER) > 0) {
							gameChar.MP = gameChar.MP + 1;
						}else if (gameChar.ProfessionId == Codes.CharacterProfessions.CHAPLAIN && mDbGameAdapter.count_Equipment(Codes.Items.USED_KIT2) > 0) {
							gameChar.MP = gameChar.MP + 3;
						} else if (gameChar.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT && mDbGameAdapter.count_Equipment(Codes.Items.USED_SCOPE2) > 0) {
							gameChar.MP = gameChar.MP + 3;
						} else if (gameChar.ProfessionId == Codes.CharacterProfessions.NAVAL_OFF && mDbGameAdapter.count_Equipment(Codes.Items.USED_LOADER2) > 0) {
							gameChar.MP = gameChar.MP + 3;
						}
					}


					// HP and MP are saved here, before the status change and the clip maths, which
					// only touch other columns.
					mDbGameAdapter.updateCharacterCombat(gameChar.Id, gameChar.HP, gameChar.MP);

					// Status 5 is set back to Ready (3) for this battle.
					if (gameChar.Status == Codes.CharacterStatus.STATUS_DEAD) {
						// A character in STATUS_DEAD is written back as STATUS_ACTIVE, so it
						// enters this battle with the reset HP and MP. STATUS_FALLEN is not
						// affected by this check.
						mDbGameAdapter.updateCharacterStatus(gameChar.Id, Codes.CharacterStatus.STATUS_ACTIVE);
						gameChar.Status = Codes.CharacterStatus.STATUS_ACTIVE;
					}        				

					// Apply the clip changes for gear.				
					gameChar.Weapon1_Clip = gameChar.mWeaponModel1.Clip;
					// Clips start from the weapon model's base size. Every multiplier below scales
					// the model's Clip, not the current value, so a later rule replaces an earlier
					// one instead of stacking with it.
					gameChar.Weapon2_Clip = gameChar.mWeaponModel2.Clip;


					// Check for item ammo count increaser 
					if (mDbGameAdapter.count_Equipment(Codes.Items.USED_AMMO_KIT3) > 0) {
						// Only the best owned ammo kit applies: KIT3 doubles the clip, KIT2
						// multiplies it by 1.5 and KIT by 1.25, and the result is cut to an int.
						// Weapons with a zero clip and both cannon types are skipped. Example: a
						// clip of 5 with only USED_AMMO_KIT becomes (int) 6.25 = 6.
						if (gameChar.Weapon1_Clip > 0
								&& gameChar.mWeaponModel1.WeaponType != Codes.WeaponTypes.HYDRA_CANNON
								&& gameChar.mWeaponModel1.WeaponType != Codes.WeaponTypes.NEPTUNE_CANNON) {
							gameChar.Weapon1_Clip = (int) (gameChar.mWeaponModel1.Clip * 2.0);
						}
						if (gameChar.Weapon2_Clip > 0
								&& gameChar.mWeaponModel2.WeaponType != Codes.WeaponTypes.HYDRA_CANNON
								&& gameChar.mWeaponModel2.WeaponType != Codes.WeaponTypes.NEPTUNE_CANNON) {
							gameChar.Weapon2_Clip = (int) (gameChar.mWeaponModel2.Clip * 2.0);
						}
					} else 
						if (mDbGameAdapter.count_Equipment(Codes.Items.USED_AMMO_KIT2) > 0) {
							if (gameChar.Weapon1_Clip > 0
									&& gameChar.mWeaponModel1.WeaponType != Codes.WeaponTypes.HYDRA_CANNON
									&& gameChar.mWeaponModel1.WeaponType != Codes.WeaponTypes.NEPTUNE_CANNON) {
								gameChar.Weapon1_Clip = (int) (gameChar.mWeaponModel1.Clip * 1.5);
							}
							if (gameChar.Weapon2_Clip > 0
									&& gameChar.mWeaponModel2.WeaponType != Codes.WeaponTypes.HYDRA_CANNON
									&& gameChar.mWeaponModel2.WeaponType != Codes.WeaponTypes.NEPTUNE_CANNON) {
								gameChar.Weapon2_Clip = (int) (gameChar.mWeaponModel2.Clip * 1.5);
							}				
						} else 
							if (mDbGameAdapter.count_Equipment(Codes.Items.USED_AMMO_KIT) > 0) {
								if (gameChar.Weapon1_Clip > 0 
										&& gameChar.mWeaponModel1.WeaponType != Codes.WeaponTypes.HYDRA_CANNON
										&& gameChar.mWeaponModel1.WeaponType != Codes.WeaponTypes.NEPTUNE_CANNON) {
									gameChar.Weapon1_Clip = (int) (gameChar.mWeaponModel1.Clip * 1.25);
								}
								if (gameChar.Weapon2_Clip > 0
										&& gameChar.mWeaponModel2.WeaponType != Codes.WeaponTypes.HYDRA_CANNON
										&& gameChar.mWeaponModel2.WeaponType != Codes.WeaponTypes.NEPTUNE_CANNON) {
									gameChar.Weapon2_Clip = (int) (gameChar.mWeaponModel2.Clip * 1.25);
								}				
							}

					// Ammo items for specific primary weapon types
					if (gameChar.mWeaponModel1.WeaponType == Codes.WeaponTypes.HYDRA_CANNON) {
						if (mDbGameAdapter.count_Equipment(Codes.Items.USED_AMMO_HYDRA) > 0) {				
							gameChar.Weapon1_Clip = (int) (gameChar.mWeaponModel1.Clip * 1.25);
						}
					}

					if (gameChar.mWeaponModel1.WeaponType == Codes.WeaponTypes.NEPTUNE_CANNON) {
						if (mDbGameAdapter.count_Equipment(Codes.Items.USED_AMMO_NEPTUNE) > 0) {
							gameChar.Weapon1_Clip = (int) (gameChar.mWeaponModel1.Clip * 1.25);
						}
					}	

					// This check runs after the plain Neptune check and recomputes from the base
					// clip. Owning USED_AMMO_NEPTUNE2 therefore gives 1.5 times whether or not
					// USED_AMMO_NEPTUNE is also owned. Example: a base clip of 8 gives 12, not 10.
					if (gameChar.mWeaponModel1.WeaponType == Codes.WeaponTypes.NEPTUNE_CANNON) {
						if (mDbGameAdapter.count_Equipment(Codes.Items.USED_AMMO_NEPTUNE2) > 0) {
							gameChar.Weapon1_Clip = (int) (gameChar.mWeaponModel1.Clip * 1.5);
						}
					}							


					// ActionPoints is passed through as it was read from the cursor; nothing in
					// this loop changes it.
					mDbGameAdapter.updateGameActionAndAmmoClips(gameChar.Id, gameChar.Weapon1_Clip, gameChar.Weapon2_Clip, gameChar.ActionPoints);

					d.moveToNext();
				}
			}

			d.close();

			KeepMusicOn = true;
			Intent mI = new Intent(GameEngine.this, RegionEngine.class);
			// RegionEngine is started for a result under ACTIVITY_REGIONENGINE, but
			// onActivityResult acts only on the region-list code. Coming back from the mission
			// goes through onResume, which dismisses the loading dialog and rebuilds the current
			// panel.
			startActivityForResult(mI, Codes.Request.ACTIVITY_REGIONENGINE);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_engine_game);

		//get preferences
		mPrefs2 = getSharedPreferences("tmp", MODE_PRIVATE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// pd exists only once StartRegionMap has run. Dismissing it here closes the loading dialog
		// when the player returns from RegionEngine.
		if (pd != null) {
			pd.dismiss();
		}

		// Cleared so the next tap on the launch button queues runner again.
		startedRunner = false;

		mHandler.post(musicReadyHitRunner);

		connectDatabase();
		// The main character is made active again each time the screen returns. This undoes the
		// selection the training and gear buttons make before opening their child screens.
		mDbGameAdapter.updateGameActiveCharacter(Codes.ID_OF_MAIN_CHAR);

		connectGame();
		// Runs before any panel is drawn, so mWorldState.Prestige already holds the totals that
		// the armory header and buy buttons compare against.
		calcualtePrestige();

		// A RegionId of -1 skips the briefing panels and opens RegionList. current and mMeta are
		// not loaded on this path, and enableButtons is not called.
		if (mGame.RegionId == -1) {
			// Override Campains for 'Skirmish' mode.
			GameLogger.PerformLog(" Excuting region list for skirmish. ");
			run_RegionList();
		} else {

			// Campaign Games
			GameLogger.PerformLog(" Loading campain region: " + mGame.RegionId + " with mode: " +  currentMode);

			// The same RegionId indexes both arrays, so each region's metadata must sit at the
			// same position as its model.
			current = rCat.GAME_REGIONS[mGame.RegionId];
			mMeta = rCat.REGION_METADATA[mGame.RegionId];		

			// currentMode survives pause and resume. Returning from StatusKarma or StatusEquipment
			// therefore redraws the panel that was open, not the briefing.
			if (currentMode == Mode.INTRO) {
				populateData_intro();
			} else if (currentMode == Mode.SQUAD) {
				populateData_squad();
			} else if (currentMode == Mode.ARMORY) {
				populateData_armory(0);
			} else  if (currentMode == Mode.GEAR) {
				do_wargear();
			}

			enableButtons();
		}
	}



	protected void enableButtons() {

		// The armory button is disabled only when neither weapons and armor (SellWargear) nor
		// items (SellEquip) are on sale here.
		if (mMeta.SellWargear == 0 && mMeta.SellEquip == 0) {
			findViewById(R.id.ta_bridge_armory).setEnabled(false);
		} else {
			findViewById(R.id.ta_bridge_armory).setEnabled(true);
		}


		// Abort is offered for skirmish levels 1 and 2 and hidden at any other level. Nothing in
		// this class makes it visible again.
		if (mMeta.SkirmishLevel == 1 || mMeta.SkirmishLevel == 2) {
			findViewById(R.id.region_abort).setEnabled(true);
		} else {
			findViewById(R.id.region_abort).setVisibility(View.INVISIBLE);
		}
	}

	protected void run_RegionList() {
		KeepMusicOn = true;
		// RegionList receives the current id under the extra key "regionidd" and reports back
		// under ACTIVITY_REGIONENGINE_LIST.
		Intent mI = new Intent(GameEngine.this, RegionList.class);					
		mI.putExtra("regionidd", mGame.RegionId);
		startActivityForResult(mI, Codes.Request.ACTIVITY_REGIONENGINE_LIST);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		

		// Only a cancelled region list is handled: the engine closes and ManageGames opens. Any
		// other result leaves the screen in place, and onResume, which Android runs afterwards,
		// reloads mGame and redraws.
		if (requestCode == Codes.Request.ACTIVITY_REGIONENGINE_LIST) {
			if (resultCode == RESULT_CANCELED) {	
				KeepMusicOn = true;
				// finish is called before startActivity. The new activity still opens, because
				// finish only schedules this one to close.
				finish();
				Intent mI = new Intent(GameEngine.this, ManageGames.class);
				KeepMusicOn = true;				
				startActivity(mI);				
			} 
		}
	}

	/**
	 * Rebuilds the shop list from three catalogues in order: weapons, then armor, then items. Each
	 * row is tested against currentFilter and gets a card with its prices. Its buy button is
	 * disabled when the player lacks Honor (mGame.Money) or Prestige, or when the row is
	 * elite-only and the player is not elite. A confirmed purchase debits money, reloads the game,
	 * recomputes prestige and calls this method again, so the list and header show the new
	 * balance.
	 */
	private void populateData_armory(final int shop_type_request) {


		// campain_name
		((TextView) findViewById(R.id.campaign_name)).setText("Armory (Honor: " + mGame.Money + ", Prestige "+ mWorldState.Prestige + ")");


		LayoutInflater lif = getLayoutInflater();
		final LinearLayout viewLayoutContainer = (LinearLayout) findViewById(R.id.container_equip);
		// Old cards are removed first, because this method runs again after every purchase and
		// every filter change.
		viewLayoutContainer.removeAllViews();

		if (mMeta.SellWargear > 0) {
			WeaponCatalog wc = new WeaponCatalog();
			// Weapon offers depend on the region's SellWargear level; the catalogue returns them
			// by price for that level.
			ArrayList<WeaponModel> list = wc.weaponCatalogByPrice(mMeta.SellWargear);

			Iterator<WeaponModel> itr = list.iterator();
			while (itr.hasNext()) {
				final WeaponModel wm = itr.next();


				// The if branch is empty: a weapon that matches this condition is hidden, and only
				// the else branch draws a card. GUN shows non-shield weapons with Range above 1,
				// MELEE shows non-shield weapons with Range 1 or less, and SHIELDS shows only
				// storm shields. CAPTAIN shows only swords and sidearms, and HEAVY shows the types
				// not listed. NONE shows every weapon, while ARMOR and WARGEAR show none.
				if (currentFilter == Filter.WARGEAR ||
						(currentFilter == Filter.GUN && (wm.WeaponType == Codes.WeaponTypes.STORM_SHIELD || wm.Range == 1) )
						|| currentFilter == Filter.ARMOR ||
						(currentFilter == Filter.MELEE && (wm.WeaponType == Codes.WeaponTypes.STORM_SHIELD || wm.Range > 1) )
						|| 
						(currentFilter == Filter.SHIELDS && (wm.WeaponType != Codes.WeaponTypes.STORM_SHIELD) )
						|| 
						(currentFilter == Filter.CAPTAIN && (wm.WeaponType != Codes.WeaponTypes.SWORDS && wm.WeaponType != Codes.WeaponTypes.SIDEARMS) )
						||
						(currentFilter == Filter.HEAVY && (wm.WeaponType == Codes.WeaponTypes.STORM_SHIELD || wm.WeaponType == Codes.WeaponTypes.AXE || 
						wm.WeaponType == Codes.WeaponTypes.GUANTLET || wm.WeaponType == Codes.WeaponTypes.DEF_GUANTLET || wm.WeaponType == Codes.WeaponTypes.SIDEARMS || wm.WeaponType == Codes.WeaponTypes.SWORDS || wm.WeaponType == Codes.WeaponTypes.NORMAL_WEAPONS)
								)
						) {

				} else {

					LinearLayout ll = (LinearLayout) lif.inflate( R.layout.screen_shop_weapon_choice, null);
					((TextView) ll.findViewById(R.id.txt_title)).setText(getString(wm.NameRes));

					// Storm shields reuse the weapon fields. Damage is shown as blocking, Mass as
					// armor, Clip 1 as relic wards and Range 1 as the Atreus system. ActionPoints
					// is shown as a signed AP bonus or penalty, and zero hides that line.
					if (wm.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {

						((TextView) ll.findViewById(R.id.txt_line1)).setText(wm.Damage + " Blocking and " + wm.Mass + " Armor");
						if (wm.Clip == 1) {
							((TextView) ll.findViewById(R.id.txt_line2)).setText("Relic Wards provide additional protection");
						} else {
							ll.findViewById(R.id.txt_line2).setVisibility(View.GONE);
						}

						if (wm.Range == 1) {
							((TextView) ll.findViewById(R.id.txt_line3)).setText("Atreus System provides additional sensory range");
						} else {
							ll.findViewById(R.id.txt_line3).setVisibility(View.GONE);
						}

						if (wm.ActionPoints < 0) {
							((TextView) ll.findViewById(R.id.txt_line4)).setText(wm.ActionPoints + " AP Penalty");	
						} else if (wm.ActionPoints > 0){ 
							((TextView) ll.findViewById(R.id.txt_line4)).setText("+" + wm.ActionPoints + " AP Bonus");
						} else {
							ll.findViewById(R.id.txt_line4).setVisibility(View.GONE);
						}

					} else {



						// For other weapons, Mass picks the card form. A value of 1 shows damage,
						// range and clip; 2 adds Speed as the flame range; any other value is
						// shown as a melee weapon with only its damage.
						if (wm.Mass == 1) {
							((TextView) ll.findViewById(R.id.txt_line1)).setText(wm.Damage + " Damage " + wm.Range + " Range");
							ll.findViewById(R.id.txt_line2).setVisibility(View.GONE);
							((TextView) ll.findViewById(R.id.txt_line3)).setText("Holds " + wm.Clip +  " Ammo");
						} else if (wm.Mass == 2) {
							((TextView) ll.findViewById(R.id.txt_line1)).setText(wm.Damage + " Damage " + wm.Range + " Range");
							((TextView) ll.findViewById(R.id.txt_line2)).setText(wm.Speed + " Flame Range");
							((TextView) ll.findViewById(R.id.txt_line3)).setText("Holds " + wm.Clip +  " Ammo");
						} else {
							((TextView) ll.findViewById(R.id.txt_line1)).setText(wm.Damage + " Melee Damage");
							ll.findViewById(R.id.txt_line2).setVisibility(View.GONE);
							ll.findViewById(R.id.txt_line3).setVisibility(View.GONE);
						}

						((TextView) ll.findViewById(R.id.txt_line4)).setText("+" + wm.Accurate + " Attack Skill");	
					}


					((TextView) ll.findViewById(R.id.txt_honor)).setText("Costs " + wm.Cost + " Honor");
					((TextView) ll.findViewById(R.id.txt_prestige)).setText("Needs " + wm.Prestige + " Prestige");

					// picture 
					((ImageButton) ll.findViewById(R.id.choice_img_button)).setImageBitmap(mImageManager.getBitmap(this, wm.Res));

					// description
					StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
					sssb.append(getString(wm.Desc1Res));	
					sssb.appendBold(getString(wm.Desc2Res));

					// Elite Check
					if (wm.EliteOnly && !isElite()) {
						ll.findViewById(R.id.choice_img_button).setEnabled(false);
						sssb.append("\n");
						sssb.appendBold("ELITE ONLY");				
					}

					((TextView) ll.findViewById(R.id.txt_summary)).setText(sssb);

					// Confirming inserts the weapon, subtracts wm.Cost from mGame.Money and saves
					// it. It then reloads the game, so mGame matches the database before prestige
					// and the list are rebuilt.
					ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
							ald.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.confirm_purchase)
							.setMessage(R.string.are_you_sure_you_want_to_buy_that);
							ald.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mDbGameAdapter.insertGameWeapon(wm.ID);
									// Debit their cash account
									mGame.Money = mGame.Money - wm.Cost;
									mDbGameAdapter.updateGameGold(mGame.Money);
									connectGame();
									calcualtePrestige();
									populateData_armory(shop_type_request);									
								}
							}).setNegativeButton(R.string.no, null).show();


						}});

					// Example: with 900 Honor and 120 Prestige, a weapon costing 1000 or needing
					// 150 Prestige is listed with its button disabled. mWorldState.Prestige here
					// includes the elite and unlock bonuses added by calcualtePrestige.
					if (wm.Cost > mGame.Money || wm.Prestige > mWorldState.Prestige) {
						ll.findViewById(R.id.choice_img_button).setEnabled(false);
					} 

					viewLayoutContainer.addView(ll);
				}
			}
		}

		// ==== Armor ========================================================
		if (mMeta.SellWargear > 0) {
			// Armor is gated by SellWargear, like weapons, so a region that sells only items
			// (SellEquip) shows no armor.
			ArmorCatalog ac = new ArmorCatalog();
			ArrayList<ArmorModel> list = ac.armorCatalogByPrice(mMeta.SellWargear);

			Iterator<ArmorModel> itr = list.iterator();
			while (itr.hasNext()) {
				final ArmorModel wm = itr.next();



				// Same empty-branch pattern as the weapons. WARGEAR, GUN, MELEE and SHIELDS hide
				// all armor, CAPTAIN keeps only captain armor, and HEAVY keeps only Neptune and
				// Hydra armor. NONE and ARMOR show every piece.
				if (currentFilter == Filter.WARGEAR ||
						currentFilter == Filter.GUN
						|| currentFilter == Filter.MELEE
						|| currentFilter == Filter.SHIELDS
						|| (currentFilter == Filter.CAPTAIN && wm.ArmorType != Codes.ArmorTypes.CAPTAIN)
						|| (currentFilter == Filter.HEAVY && (wm.ArmorType != Codes.ArmorTypes.NEPTUNE && wm.ArmorType != Codes.ArmorTypes.HYDRA)
								)
						) {

				} else {

					LinearLayout ll = (LinearLayout) lif.inflate( R.layout.screen_shop_weapon_choice, null);
					((TextView) ll.findViewById(R.id.txt_title)).setText(getString(wm.NameRes));					
					((TextView) ll.findViewById(R.id.txt_line1)).setText(wm.Ballistic + " Plating and " + wm.Impact +  " Shielding");

					if (wm.WardSaves == 1) {
						((TextView) ll.findViewById(R.id.txt_line2)).setText("Relic Wards provide additional protection");
					} else {
						ll.findViewById(R.id.txt_line2).setVisibility(View.GONE);
					}					

					if (wm.AtreusSystem == 1) {
						((TextView) ll.findViewById(R.id.txt_line3)).setText("Atreus System provides additional sensory range");
					} else {
						ll.findViewById(R.id.txt_line3).setVisibility(View.GONE);
					}

					// Dodge is shown as an AP modifier. Negative values print as a penalty with
					// their own minus sign, positive values get a plus, and zero hides the line.
					if (wm.Dodge < 0) {
						((TextView) ll.findViewById(R.id.txt_line4)).setText(wm.Dodge + " AP Penalty");	
					} else if (wm.Dodge > 0){ 
						((TextView) ll.findViewById(R.id.txt_line4)).setText("+" + wm.Dodge + " AP Bonus");
					} else {
						ll.findViewById(R.id.txt_line4).setVisibility(View.GONE);
					}	

					((TextView) ll.findViewById(R.id.txt_honor)).setText("Costs " + wm.Cost + " Honor");
					((TextView) ll.findViewById(R.id.txt_prestige)).setText("Needs " + wm.Prestige + " Prestige");

					StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
					sssb.append(getString(wm.Desc1Res));
					sssb.append("\n");
					sssb.appendBold(getString(wm.Desc2Res));


					if (wm.EliteOnly && !isElite()) {
						ll.findViewById(R.id.choice_img_button).setEnabled(false);
						sssb.append("\n");
						sssb.appendBold("ELITE ONLY");				
					}

					((TextView) ll.findViewById(R.id.txt_summary)).setText(sssb);

					// image
					((ImageButton) ll.findViewById(R.id.choice_img_button)).setImageBitmap(mImageManager.getBitmap(this, wm.Res));
					ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
							ald.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.confirm_purchase)
							.setMessage(R.string.are_you_sure_you_want_to_buy_that);
							ald.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Same purchase flow as for weapons, but the piece is recorded
									// with insertGameArmor.
									mDbGameAdapter.insertGameArmor(wm.ID);
									// Debit their cash account
									mGame.Money = mGame.Money - wm.Cost;
									mDbGameAdapter.updateGameGold(mGame.Money);
									connectGame();									
									calcualtePrestige();
									populateData_armory(shop_type_request);										
								}
							}).setNegativeButton(R.string.no, null).show();									
						}});

					if (wm.Cost > mGame.Money || wm.Prestige > mWorldState.Prestige) {
						ll.findViewById(R.id.choice_img_button).setEnabled(false);
					} 

					viewLayoutContainer.addView(ll);
				}
			}	
		}

		// ==== Item ========================================================
		if (mMeta.SellEquip > 0) {
			// Items use the separate SellEquip level and are drawn only under the NONE or WARGEAR
			// filter. Unlike weapons and armor, the matching branch here is the one that draws.
			ItemCatalog ic = new ItemCatalog();
			ArrayList<ItemModel> list = ic.itemCatalogByPrice(mMeta.SellEquip);

			Iterator<ItemModel> itr = list.iterator();
			while (itr.hasNext()) {
				final ItemModel wm = itr.next();



				if (currentFilter == Filter.WARGEAR || currentFilter == Filter.NONE) {

					LinearLayout ll = (LinearLayout) lif.inflate( R.layout.screen_shop_weapon_choice, null);
					((TextView) ll.findViewById(R.id.txt_title)).setText(getString(wm.Name));					
					((TextView) ll.findViewById(R.id.txt_line1)).setText(getString(wm.Desc2Res));
					ll.findViewById(R.id.txt_line2).setVisibility(View.GONE);	
					ll.findViewById(R.id.txt_line3).setVisibility(View.GONE);	
					ll.findViewById(R.id.txt_line4).setVisibility(View.GONE);					

					((TextView) ll.findViewById(R.id.txt_honor)).setText("Costs " + wm.Cost + " Honor");
					((TextView) ll.findViewById(R.id.txt_prestige)).setText("Needs " + wm.Prestige + " Prestige");

					StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
					sssb.append(getString(wm.Desc1Res));

					if (wm.EliteOnly && !isElite()) {
						ll.findViewById(R.id.choice_img_button).setEnabled(false);
						sssb.append("\n");
						sssb.appendBold("ELITE ONLY");				
					}

					((TextView) ll.findViewById(R.id.txt_summary)).setText(sssb);

					// image
					((ImageButton) ll.findViewById(R.id.choice_img_button)).setImageBitmap(mImageManager.getBitmap(this, wm.Res));

					ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
							ald.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.confirm_purchase)
							.setMessage(R.string.are_you_sure_you_want_to_buy_that);
							ald.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mDbGameAdapter.insertGameItem(wm.ID);
									// Debit their cash account
									mGame.Money = mGame.Money - wm.Cost;
									mDbGameAdapter.updateGameGold(mGame.Money);
									connectGame();
									calcualtePrestige();
									populateData_armory(shop_type_request);
								}
							}).setNegativeButton(R.string.no, null).show();			

						}});

					if (wm.Cost > mGame.Money || wm.Prestige > mWorldState.Prestige) {
						ll.findViewById(R.id.choice_img_button).setEnabled(false);
					}

					viewLayoutContainer.addView(ll);
				}
			}	
		}


		// apply custom font
		TaFontUtils.setCustomFont(findViewById(R.id.container1), getAssets());
	}


	/**
	 * Recomputes mWorldState.Prestige from scratch. Each character adds prestige from kills and
	 * battles survived, and each completed region adds a fixed amount by difficulty. That base is
	 * stored as PrestigeBase and written to the database before the elite bonus (+50) and the
	 * unlock bonus (+2500) are added to the in-memory total. populateData_squad repeats the same
	 * arithmetic while drawing the roster, so the two must be changed together.
	 */
	private void calcualtePrestige() {
		connectDatabase();

		// Reset first, because the loops below only add to it.
		mWorldState.Prestige = 0;

		int kills;
		int presB;
		int i = 0;

		Cursor d = mDbGameAdapter.readGameCharacterStatsAnyStatus(); 

		if (d.moveToFirst()) {
			while (!d.isAfterLast()) {
				GameCharacterModel gameChar = new GameCharacterModel(d);

				// Example: the main character with 30 kills and 10 battles scores 30/2 + 10*2 =
				// 35, capped at 100. Another templar with the same record scores 30/4 + 10 = 17
				// using integer division, capped at 50.
				kills = gameChar.ranged_total_score
						+ gameChar.warrior_total_score;

				presB = 0;

				if (gameChar.Id == Codes.ID_OF_MAIN_CHAR) {
					presB += (kills / 2);
					presB += (gameChar.survived_score * 2);

					presB = Math.min(100, presB);

					gameChar.Prestige = presB;
				} else {
					presB += (kills / 4);
					presB += (gameChar.survived_score);

					presB = Math.min(50, presB);

					gameChar.Prestige = presB;
				}

				mWorldState.Prestige += presB;
				d.moveToNext();
			}
		}

		d.close();


		i = mWorldState.Prestige;

		// getGameStates maps state ids to flags. A region counts as won when its completeState id
		// is present and true; regions with completeState 0 are never counted.
		HashMap<Integer, Boolean> gameStates = GameDataManager.getGameStates(mDbGameAdapter);


		RegionCatalog rCat = new RegionCatalog();
		// Null slots in GAME_REGIONS are skipped, and each region's metadata is looked up by its
		// own mId.
		for (RegionModel region : rCat.GAME_REGIONS) {
			if (region != null) {
				RegionMetadataModel regionMeta = rCat.REGION_METADATA[region.mId];

				if (regionMeta.completeState != 0) {
					// A won region adds 50, 75, 100 or 125 for difficulty 1 to 4; any other rating
					// adds nothing. Example: wins at difficulty 1 and 3 add 150.
					if (gameStates.containsKey(regionMeta.completeState) && gameStates.get(regionMeta.completeState)) {
						// Add
						if (regionMeta.DifficultyRating == 1) {
							mWorldState.Prestige += 50;
						} else if (regionMeta.DifficultyRating == 2) {
							mWorldState.Prestige += 75;
						} else if (regionMeta.DifficultyRating == 3) {
							mWorldState.Prestige += 100;
						} else if (regionMeta.DifficultyRating == 4) {
							mWorldState.Prestige += 125;
						}
					}
				}

			}
		}

		// PrestigeBase and the stored value leave out the two bonuses below, which exist only in
		// mWorldState.Prestige for this screen.
		mWorldState.PrestigeBase = mWorldState.Prestige;


		mDbGameAdapter.updateWorldState_Prestige(mWorldState.Prestige);

		if (isElite()) {
			mWorldState.Prestige = mWorldState.Prestige + 50;
		}

		Boolean hasUnlock = false;
		// Reads the "ta_elite_unlock_all" string from the "tmp" preferences, defaulting to
		// "purchased". The unlock bonus is granted only when that string equals the fixed string
		// here, ignoring case.
		if (mPrefs2.getString("ta_elite_unlock_all", "purchased").equalsIgnoreCase("2fc7d43961f4e35afbc21671749e2a")) {
			hasUnlock = true;	
		}

		if (hasUnlock) {
			mWorldState.Prestige += 2500;
		}

	}

	/**
	 * Rebuilds the squad panel: optional deployment notices, then one widget per character with
	 * live ones before fallen ones, then a summary widget with prestige, victories and recruit
	 * buttons. While looping it counts the characters going into battle, for the launch limit. It
	 * also subtracts each living non-main templar from the recruit slots of its profession group.
	 * Every toggle, rename and recruit calls this method again, so the counts come fresh from the
	 * database.
	 */
	private void populateData_squad() {
		connectDatabase();

		// campain_name
		((TextView) findViewById(R.id.campaign_name)).setText(getString(R.string.squad_bridge));

		LayoutInflater lif = getLayoutInflater();
		final LinearLayout squadContainer = (LinearLayout) findViewById(R.id.container1);
		squadContainer.removeAllViews();

		String[] proList = getResources().getStringArray(
				R.array.professions_list);

		// Each group starts with 4 open slots. Example: two living exo scouts leave scoutsRecruit
		// at 2; at 0 or below, both scout buttons are disabled.
		int scoutsRecruit = 4;
		int soldiersRecruit = 4;
		int specialRecruit = 4;
		int heavyRecruit = 4;

		enableButtons();

		// A region with AllowSquadChange 0 gets a notice here and, further down, locked active
		// checkboxes. If the next region (current.mNorth, when above 0) also forbids changes, the
		// second notice is added to the same text.
		if (mMeta.AllowSquadChange == 0) {
			TextView tv = new TextView(getApplicationContext());
			StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
			sssb.appendItalic(getString(R.string.this_squad_is_on_an_extended_deployment));

			if (current.mNorth > 0) {
				RegionMetadataModel mInnerMeta = rCat.REGION_METADATA[current.mNorth];

				if (mInnerMeta.AllowSquadChange == 0) {
					sssb.appendItalic(" " + getString(R.string.this_squad_is_about_to_embark_on_an_extended_deployment));
				} 
			}

			tv.setText(sssb);

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 10, 25);
			tv.setLayoutParams(params);		

			squadContainer.addView(tv);	
		} else {
			// When changes are allowed here but not in the next region, only the advance notice is
			// shown.
			if (current.mNorth > 0) {
				RegionMetadataModel mInnerMeta = rCat.REGION_METADATA[current.mNorth];

				if (mInnerMeta.AllowSquadChange == 0) {
					TextView tv = new TextView(getApplicationContext());

					StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
					sssb.appendItalic(getString(R.string.this_squad_is_about_to_embark_on_an_extended_deployment));

					tv.setText(sssb);

					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 10, 25);
					tv.setLayoutParams(params);		

					squadContainer.addView(tv);
				}
			}
		}

		ArrayList<LinearLayout> liveTemplars = new ArrayList<LinearLayout>();
		ArrayList<LinearLayout> deadTemplars = new ArrayList<LinearLayout>();

		// Counts roster rows that are the main character or active. At the end this is compared
		// with mMeta.MaxSquad to enable launching.
		int charCounter = 0;

		// The total is rebuilt from zero on every pass, as in calcualtePrestige.
		mWorldState.Prestige = 0;

		Cursor d = mDbGameAdapter.readGameCharacterStatsAnyStatus(); 

		if (d.moveToFirst()) {
			while (!d.isAfterLast()) {
				final GameCharacterModel gameChar = new GameCharacterModel(d);

				// layout
				LinearLayout container;
				container = (LinearLayout) lif.inflate(
						R.layout.act_engine_game_widget, null);
				// The sprite is chosen by CharacterId, not by the row Id.
				final GameCharacterSpriteModel mSprite = CharacterCatalog.Game_Characters[gameChar.CharacterId];

				// name
				((TextView) container.findViewById(R.id.txt_character_name))
				.setText(gameChar.DisplayName);

				// profession
				((TextView) container.findViewById(R.id.txt_character_profession))
				.setText(proList[gameChar.ProfessionId] + " (" + gameChar.survived_score + " Battles)");
				// Same per-character formula as calcualtePrestige; keep the two in step.
				int kills;
				int presB;

				kills = gameChar.ranged_total_score
						+ gameChar.warrior_total_score;

				presB = 0;

				if (gameChar.Id == Codes.ID_OF_MAIN_CHAR) {
					presB += (kills / 2);
					presB += (gameChar.survived_score * 2);

					presB = Math.min(100, presB);

					gameChar.Prestige = presB;

					((TextView) container.findViewById(R.id.txt_prestige))
					.setText(gameChar.calculatePrestigeTitle_Captain());
					((TextView) container.findViewById(R.id.txt_prestige_score))
					.setText(String.format("%d Prestige", presB));

					((ImageView) container
							.findViewById(R.id.icon_prestige))
							.setImageResource(gameChar
									.calculatePrestigeIcon());
				} else {
					presB += (kills / 4);
					presB += (gameChar.survived_score);
					presB = Math.min(50, presB);

					gameChar.Prestige = presB;

					((TextView) container.findViewById(R.id.txt_prestige))
					.setText(gameChar.calculatePrestigeTitle_Knight());
					((TextView) container.findViewById(R.id.txt_prestige_score))
					.setText(String.format("%d Prestige", presB));

					((ImageView) container
							.findViewById(R.id.icon_prestige))
							.setImageResource(gameChar.calculatePrestigeIcon());
				}

				mWorldState.Prestige += presB;

				// primary
				((TextView) container.findViewById(R.id.txt_character_weapon))
				.setText(getText(gameChar.mWeaponModel1.NameRes)
						+ " (" + kills + " Kills)");			

				((TextView) container.findViewById(R.id.txt_strength)).setText(
						getString(R.string.label_strength, gameChar.Strength));
				((TextView) container.findViewById(R.id.txt_quickness))
				.setText(getString(R.string.label_quickness,
						gameChar.Quickness));

				((TextView) container.findViewById(R.id.txt_warrior))
				.setText(getString(R.string.label_warrior,
						gameChar.skillWarrior));
				((TextView) container.findViewById(R.id.txt_tactics))
				.setText(getString(R.string.label_tactics,
						gameChar.skillTactics));
				((TextView) container.findViewById(R.id.txt_evasion))
				.setText(getString(R.string.label_evasion,
						gameChar.skillStealth));
				((TextView) container.findViewById(R.id.txt_ranged))
				.setText(getString(R.string.label_ranged,
						gameChar.skillRanged));

				// The main character is shown checked and disabled so it cannot be benched; active
				// rows are checked and ready rows unchecked. Any other status keeps the layout's
				// default state. Status also indexes StatusTitle for the label.
				if (gameChar.Status == Codes.CharacterStatus.STATUS_MAIN_CHARACTER) {
					// main
					((CheckBox) container.findViewById(R.id.btn_activate))
					.setChecked(true);
					((CheckBox) container.findViewById(R.id.btn_activate))
					.setEnabled(false);
				} else if (gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE) {
					// ready
					((CheckBox) container.findViewById(R.id.btn_activate))
					.setChecked(true);
				} else if (gameChar.Status == Codes.CharacterStatus.STATUS_READY) {
					// reserve
					((CheckBox) container.findViewById(R.id.btn_activate))
					.setChecked(false);
				}

				((CheckBox) container.findViewById(R.id.btn_activate))
				.setText(Codes.CharacterStatus.StatusTitle[gameChar.Status]);
				((CheckBox) container.findViewById(R.id.btn_activate))
				.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);

				// charCounter includes the main character.
				if (gameChar.Status == Codes.CharacterStatus.STATUS_MAIN_CHARACTER || gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE) {
					charCounter = charCounter + 1;
				}

				// Fallen templars and the main character use no slot. Hydra and Neptune share the
				// heavy group, and chaplain and berserker share the special group; professions not
				// listed here use no slot.
				if (gameChar.Id != Codes.ID_OF_MAIN_CHAR && gameChar.Status != Codes.CharacterStatus.STATUS_FALLEN) {
					if (gameChar.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT) {
						scoutsRecruit = scoutsRecruit - 1;
					} else if (gameChar.ProfessionId == Codes.CharacterProfessions.CHAPLAIN) {
						specialRecruit = specialRecruit - 1;
					} else if (gameChar.ProfessionId == Codes.CharacterProfessions.SOLDIER) {
						soldiersRecruit = soldiersRecruit - 1;
					} else if (gameChar.ProfessionId == Codes.CharacterProfessions.HYDRA) {
						heavyRecruit = heavyRecruit - 1;
					} else if (gameChar.ProfessionId == Codes.CharacterProfessions.NEPTUNE) {
						heavyRecruit = heavyRecruit - 1;
					} else if (gameChar.ProfessionId == Codes.CharacterProfessions.BERSERKER) {
						specialRecruit = specialRecruit - 1;
					}
				}

				// upgrade button
				if (gameChar.Status != Codes.CharacterStatus.STATUS_FALLEN && gameChar.Exp > 0) {
					((Button) container.findViewById(R.id.btn_training))
					.setText(getString(R.string.label_XP, gameChar.Exp));
					((Button) container.findViewById(R.id.btn_training))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							KeepMusicOn = true;
							connectDatabase();
							// This row's Id is made the active character just before StatusKarma
							// opens; onResume makes the main character active again on return.
							mDbGameAdapter.updateGameActiveCharacter(gameChar.Id);
							Intent mI = new Intent(v.getContext(),
									StatusKarma.class);
							startActivityForResult(mI, Codes.Request.ACTIVITY_SCREEN_STATUS_KARMA);
						}
					});
				} else {
					((Button) container.findViewById(R.id.btn_training))
					.setEnabled(false);
					((Button) container.findViewById(R.id.btn_training))
					.setText("0 XP");
				}

				if (gameChar.Status == Codes.CharacterStatus.STATUS_FALLEN) {
					((Button) container.findViewById(R.id.btn_training))
					.setEnabled(false);
					((Button) container.findViewById(R.id.btn_gear))
					.setEnabled(false);
				} else {

					// gear
					((Button) container.findViewById(R.id.btn_gear))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							KeepMusicOn = true;
							connectDatabase();
							// As with training, the gear screen opens with this row's character
							// made active.
							mDbGameAdapter.updateGameActiveCharacter(gameChar.Id);
							Intent mI = new Intent(v.getContext(),
									StatusEquipment.class);
							startActivityForResult(mI, Codes.Request.ACTIVITY_SCREEN_STATUS);
						}
					});

					// active checkbox
					((CheckBox) container.findViewById(R.id.btn_activate))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Toggles only between READY and ACTIVE, writing the status first. It
							// then redraws the whole panel, so charCounter, the launch button and
							// the totals are recounted. The main character's box is disabled, so
							// clicks on it do not reach this handler.
							if (gameChar.Status == Codes.CharacterStatus.STATUS_READY) {
								mDbGameAdapter.updateCharacterStatus(gameChar.Id, Codes.CharacterStatus.STATUS_ACTIVE);
								gameChar.Status = Codes.CharacterStatus.STATUS_ACTIVE;
								((CheckBox) v).setText(Codes.CharacterStatus.StatusTitle[gameChar.Status]);
							} else if (gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE) {
								mDbGameAdapter.updateCharacterStatus(gameChar.Id, Codes.CharacterStatus.STATUS_READY);
								gameChar.Status = Codes.CharacterStatus.STATUS_READY;
								((CheckBox) v).setText(Codes.CharacterStatus.StatusTitle[gameChar.Status]);
							}

							populateData_squad();	
						}
					});




					// The box is locked after its listener is set. A disabled box ignores clicks,
					// so the squad is fixed for regions that forbid changes.
					if (mMeta.AllowSquadChange == 0) {
						((CheckBox) container.findViewById(R.id.btn_activate))
						.setEnabled(false);
					}
				}

				ImageView sprite = (ImageView) container.findViewById(R.id.btn_portrait);
				sprite.setImageBitmap(mImageManager.getBitmap(this, mSprite.HudResId)); 



				// Live and fallen widgets are collected separately and added after the loop, so
				// fallen templars are listed last.
				if (gameChar.Status != Codes.CharacterStatus.STATUS_FALLEN) {
					liveTemplars.add(container);
				} else {
					deadTemplars.add(container);
				}
				
				d.moveToNext();
			}
		}

		d.close();

		
		// squadPrest holds only the roster's share, taken before victories and bonuses are added.
		// The summary shows it on its own line and subtracts it to get the campaign share.
		int squadPrest = mWorldState.Prestige;

		// Victory Check
		HashMap<Integer, Boolean> gameStates = GameDataManager.getGameStates(mDbGameAdapter);


		// The header "\nVictories:\n" is 12 characters long; the length check below relies on this
		// to tell that no region was added.
		StringBuilder sb = new StringBuilder("\nVictories:\n");
		RegionCatalog rCat = new RegionCatalog();
		for (RegionModel region : rCat.GAME_REGIONS) {
			if (region != null) {

				RegionMetadataModel regionMeta = rCat.REGION_METADATA[region.mId];

				if (regionMeta.completeState != 0) {

					RegionModel regionModel = rCat.GAME_REGIONS[region.mId];

					if (gameStates.containsKey(regionMeta.completeState)
							&& gameStates.get(regionMeta.completeState)) {
						// Add
						if (regionMeta.DifficultyRating == 1) {
							// Won regions are listed with one star per difficulty step above 1 and
							// a trailing comma. The prestige for each difficulty matches
							// calcualtePrestige.
							sb.append(getString(regionModel.mNameRes) + ",");
							mWorldState.Prestige += 50;
						} else if (regionMeta.DifficultyRating == 2) {
							sb.append(getString(regionModel.mNameRes) + "*,");
							mWorldState.Prestige += 75;
						} else if (regionMeta.DifficultyRating == 3) {
							sb.append(getString(regionModel.mNameRes) + "**,");
							mWorldState.Prestige += 100;
						} else if (regionMeta.DifficultyRating == 4) {
							mWorldState.Prestige += 125;
							sb.append(getString(regionModel.mNameRes) + "***,");
						}
					}
				}

			}
		}		




		// A length still at 12 means no victories were added, so "None." is appended.
		if (sb.length() == 12) {
			sb.append("None.");
		}

		// Drops the last character. That is the comma after the final region name or, when there
		// are no victories, the period of "None.", which leaves "None".
		if (sb.length() > 1) {
			sb.delete(sb.length() - 1, sb.length());
		}



		mWorldState.PrestigeBase = mWorldState.Prestige;

		// Summary widget. Its title is computed here, before the elite and unlock bonuses are
		// added below.
		LinearLayout container = (LinearLayout) lif.inflate(R.layout.act_engine_game_recruit_widget, null);
		((TextView) container.findViewById(R.id.txt_prestige))
		.setText(mWorldState.calculatePrestigeTitle_Game());	
		// The stored value is roster plus victories, the same as in calcualtePrestige.
		mDbGameAdapter.updateWorldState_Prestige(mWorldState.Prestige);

		if (isElite()) {
			mWorldState.Prestige = mWorldState.Prestige + 50;
		}

		Boolean hasUnlock = false;
		if (mPrefs2.getString("ta_elite_unlock_all", "purchased").equalsIgnoreCase("2fc7d43961f4e35afbc21671749e2a")) {
			hasUnlock = true;	
		}

		// Add live first!
		for (LinearLayout l : liveTemplars) {
			squadContainer.addView(l);
		}
		for (LinearLayout l : deadTemplars) {
			squadContainer.addView(l);
		}

		
		// The bonuses are applied before the recruit checks, so they count toward every Prestige
		// threshold.
		if (hasUnlock) {
			mWorldState.Prestige += 2500;
		}
		// Standard recruits need a free slot, enough Honor (1000 scout, 1200 soldier, 2200 heavy,
		// 2600 special) and enough Prestige (10, 60, 100, 200). Heavy and special recruits also
		// need elite. Example: 1100 Honor and 80 Prestige enable only the scout button. The
		// confirm handlers check Honor again but not Prestige.
		if (scoutsRecruit <= 0 || mGame.Money < 1000 ||
				mWorldState.Prestige < 10) {
			container.findViewById(R.id.button_recruit_scout).setEnabled(false);
		}
		if (soldiersRecruit <= 0 || mGame.Money < 1200 ||
				mWorldState.Prestige < 60) {
			container.findViewById(R.id.button_recruit_soldier).setEnabled(false);
	}
		// One condition disables both heavy buttons, since they share the heavy slot count and
		// price.
		if (heavyRecruit <= 0 || mGame.Money < 2200 ||
				!isElite() || mWorldState.Prestige < 100) {
			container.findViewById(R.id.button_recruit_heavy).setEnabled(false);
			container.findViewById(R.id.button_recruit_hydra).setEnabled(false);
	}
		if (specialRecruit <= 0 || mGame.Money < 2600 ||
				!isElite() || mWorldState.Prestige < 200) {
			container.findViewById(R.id.button_recruit_special).setEnabled(false);
	}
		// The experienced variants cost the same Honor as the standard ones but need 1000 Prestige
		// (scout, soldier) or 1500 (heavy, special).
		if (scoutsRecruit <= 0 || mGame.Money < 1000 ||
				mWorldState.Prestige < 1000) {
			container.findViewById(R.id.button_recruit_scout_xp).setEnabled(false);
	}
		if (soldiersRecruit <= 0 || mGame.Money < 1200 ||
				mWorldState.Prestige < 1000) {
			container.findViewById(R.id.button_recruit_soldier_xp).setEnabled(false);
		}
		if (heavyRecruit <= 0 || mGame.Money < 2200 ||
				!isElite() || mWorldState.Prestige < 1500) {
			container.findViewById(R.id.button_recruit_heavy_xp).setEnabled(false);
			container.findViewById(R.id.button_recruit_hydra_xp).setEnabled(false);
	}   
		if (specialRecruit <= 0 || mGame.Money < 2600 ||
				!isElite() || mWorldState.Prestige < 1500) {
			container.findViewById(R.id.button_recruit_special_xp).setEnabled(false);
		}

		((TextView) container
				.findViewById(R.id.victory_list)).setText(sb
						.toString());

		((TextView) container.findViewById(R.id.txt_prestige_score))
		.setText(String.format("%d Prestige", mWorldState.Prestige));
		
		((TextView) container.findViewById(R.id.txt_prestige_score_s))
		.setText(String.format("%d Prestige", squadPrest));
		

		// The campaign line takes the bonuses and the roster share back out of the total. Example:
		// an elite player with the unlock, roster 40 and one difficulty-3 win has a total of 40 +
		// 100 + 50 + 2500 = 2690, shown as 2690 - 2550 - 40 = 100.
		if (hasUnlock && isElite()) {
			((TextView) container.findViewById(R.id.txt_prestige_score_c))
			.setText(String.format("%d Prestige", mWorldState.Prestige - 2550 - squadPrest));
		} else if (isElite()) {
			((TextView) container.findViewById(R.id.txt_prestige_score_c))
			.setText(String.format("%d Prestige", mWorldState.Prestige -  50 - squadPrest));
		} else if (hasUnlock) {
			((TextView) container.findViewById(R.id.txt_prestige_score_c))
			.setText(String.format("%d Prestige", mWorldState.Prestige - 2500 - squadPrest));
		} else {
			((TextView) container.findViewById(R.id.txt_prestige_score_c))
			.setText(String.format("%d Prestige", mWorldState.Prestige - squadPrest));
		}

		((ImageView) container.findViewById(R.id.icon_prestige))
		.setImageResource(mWorldState.calculatePrestigeIcon());

		// Non-elite players get the elite-only wording on two labels and no elite prestige line.
		if (!isElite()) {
			((TextView) container.findViewById(R.id.textView3))
			.setText(R.string.add_templar_support_elite);
			((TextView) container.findViewById(R.id.textView4))
			.setText(R.string.add_templar_command_elite);
			container.findViewById(R.id.prestige_elite).setVisibility(View.GONE);
		}


		if (!hasUnlock) {
			container.findViewById(R.id.prestige_unlock).setVisibility(View.GONE);
		}

		// Finish adding
		squadContainer.addView(container);




		// Launch is allowed while the count of main and active rows does not exceed MaxSquad.
		// Example: MaxSquad 4 with the main character and three active templars gives 4 and stays
		// enabled. Activating a fifth disables it until one is set back to ready.
		if (mMeta.MaxSquad >= charCounter) {
			findViewById(R.id.launch_region).setEnabled(true);
		} else {
			findViewById(R.id.launch_region).setEnabled(false);
		}


		if (mMeta.SkirmishLevel == 1 || mMeta.SkirmishLevel == 2) {
			findViewById(R.id.region_abort).setEnabled(true);
		} else {
			findViewById(R.id.region_abort).setVisibility(View.INVISIBLE);
		}


		TaFontUtils.setCustomFont(findViewById(R.id.container1), getAssets());
	}


	/**
	 * Shows the region briefing. The WebView loads mMeta.RegionIntroHTML as a URL with JavaScript
	 * on and zoom off. The launch and abort buttons are then set, and the title shows the region
	 * name.
	 */
	protected void populateData_intro() {

		GameLogger.PerformLog(" start populateData_intro()");

		WebView mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();

		mWebView.setVisibility(View.VISIBLE);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);		
		webSettings.setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient());


		enableButtons();


		mWebView.loadUrl(mMeta.RegionIntroHTML);


		GameLogger.PerformLog(" end populateData_intro()");

		// Here the adapter's active-character count plus one is compared with MaxSquad, while the
		// squad panel counts main and active rows itself. When changing either check, keep the two
		// in agreement so the launch button does not change state when switching panels.
		if (mMeta.MaxSquad >= (mDbGameAdapter.count_CharactersActive()+1)) { 
			findViewById(R.id.launch_region).setEnabled(true);
		} else {
			findViewById(R.id.launch_region).setEnabled(false);
		}

		if (mMeta.SkirmishLevel == 1 || mMeta.SkirmishLevel == 2) {
			findViewById(R.id.region_abort).setEnabled(true);
		} else {
			findViewById(R.id.region_abort).setVisibility(View.INVISIBLE);
		}

		((TextView) findViewById(R.id.campaign_name)).setText("Mission Briefing: " + getString(current.mNameRes));
	}


	/**
	 * Each Start* handler makes one panel visible, hides the others, fills the panel and records
	 * the mode so onResume can redraw it. The filter row is shown only for the armory.
	 */
	public void StartSquadControl(View v) {

		findViewById(R.id.filter_buttons).setVisibility(View.GONE);
		findViewById(R.id.view_root).setVisibility(View.VISIBLE);
		findViewById(R.id.view_root_armory).setVisibility(View.GONE);
		findViewById(R.id.view_root_wargear).setVisibility(View.GONE);
		findViewById(R.id.webview).setVisibility(View.GONE);

		populateData_squad();

		currentMode = Mode.SQUAD;
	}

	public void StartArmory(View v) {
		findViewById(R.id.filter_buttons).setVisibility(View.VISIBLE);
		findViewById(R.id.view_root).setVisibility(View.GONE);
		findViewById(R.id.view_root_armory).setVisibility(View.VISIBLE);
		findViewById(R.id.view_root_wargear).setVisibility(View.GONE);
		findViewById(R.id.webview).setVisibility(View.GONE);		

		populateData_armory(0);

		currentMode = Mode.ARMORY;
	}

	public void StartGear(View v) {
		findViewById(R.id.filter_buttons).setVisibility(View.GONE);
		findViewById(R.id.view_root).setVisibility(View.GONE);
		findViewById(R.id.view_root_armory).setVisibility(View.GONE);
		findViewById(R.id.view_root_wargear).setVisibility(View.VISIBLE);
		findViewById(R.id.webview).setVisibility(View.GONE);		

		do_wargear();

		currentMode = Mode.GEAR;
	}


	public void StartRegionMapBriefing(View v) {

		findViewById(R.id.filter_buttons).setVisibility(View.GONE);
		findViewById(R.id.view_root).setVisibility(View.GONE);
		findViewById(R.id.view_root_armory).setVisibility(View.GONE);
		findViewById(R.id.view_root_wargear).setVisibility(View.GONE);		
		findViewById(R.id.webview).setVisibility(View.VISIBLE);

		populateData_intro();	

		currentMode = Mode.INTRO;
	}

	/**
	 * The recruit handlers share one pattern. Touch events are blocked, a confirm dialog that
	 * cannot be cancelled opens, and either button unblocks them. Confirming checks Honor again
	 * and inserts a character. It writes the stats, skills, a random name from TEMPLAR_NAMES and
	 * the gear, then debits the fixed price. The squad is redrawn even if nothing was bought.
	 */
	public void recruit_scout(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {
			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Scout?")
			.setMessage("Are you sure you want to recruit this Exo Scout?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The button was enabled from values read when the panel was drawn, so Honor
					// is checked again here. Example: with 950 Honor, nothing is inserted or
					// charged and the panel is just redrawn.
					if (mGame.Money >= 1000) {
						long id2 = mDbGameAdapter.insertGameCharacter(14);
						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 0);
						// insertCharacterStats is keyed by the new character id. Its returned row
						// id (idx), not id2, is what updateCharacterSkills receives.
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 2, 3, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								0);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 1, 0);	
						mDbGameAdapter.updateCharacterArmor((int) id2, 8);

						// Debit their cash account
						mGame.Money = mGame.Money - 1000;
						mDbGameAdapter.updateGameGold(mGame.Money);
					} 
					populateData_squad();
					mBlockTouchEvents = false;
				}

			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();			
		}

	}

	/**
	 * Same flow as recruit_scout, with a price of 1200 and different insert, stats and skills
	 * arguments; no armor call is made here.
	 */
	public void recruit_soldier(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {
			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Soldier?")
			.setMessage("Are you sure you want to recruit this Soldier?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 1200) {						
						long id2 = mDbGameAdapter.insertGameCharacter(2);
						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 0);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 3, 2, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								4);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 1, 0);	

						// Unblocked early here and again after the redraw. The second assignment
						// is the one that runs when money is short.
						mBlockTouchEvents = false;
						// Debit their cash account
						mGame.Money = mGame.Money - 1200;
						mDbGameAdapter.updateGameGold(mGame.Money);
					} 
					populateData_squad();
					mBlockTouchEvents = false;					
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();			
		}

	}


	/**
	 * Heavy recruit at 2200 Honor. It shares the heavy slot and price with recruit_neptune and
	 * differs in its insert, stats, skills and gear arguments.
	 */
	public void recruit_hydra(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {

			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Hydra?")
			.setMessage("Are you sure you want to recruit this heavy weapon specialist?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 2200) {
						long id2 = mDbGameAdapter.insertGameCharacter(9);
						mDbGameAdapter.updateCharacter(id2, 5, 5,
								4, 0, 0);
						long idx = mDbGameAdapter.insertCharacterStats(
								(int) id2, 0, 2, 2, 0, 0, 0);
						mDbGameAdapter
						.updateCharacterSkills(
								idx,
								3,
								1,
								0,
								0,
								0,
								0,
								1,
								4,
								0,
								0,
								0,
								0,
								0,
								0,
								0,
								0,
								TEMPLAR_NAMES[MathUtil.RND
								                          .nextInt(TEMPLAR_NAMES.length)],
								                          5);

						mDbGameAdapter.updateCharacterWeapons((int) id2, 8, 0);
						mDbGameAdapter.updateCharacterArmor((int) id2, 5);

						// Debit their cash account
						mGame.Money = mGame.Money - 2200;
						mDbGameAdapter.updateGameGold(mGame.Money);
					}
					populateData_squad();
					mBlockTouchEvents = false;
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Same price and slot as recruit_hydra; only the insert, skills and gear arguments differ.
	 */
	public void recruit_neptune(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {

			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Neptune?")
			.setMessage("Are you sure you want to recruit this heavy weapon specialist?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 2200) {
						long id2 = mDbGameAdapter.insertGameCharacter(10);
						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 0);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 2, 3, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								6);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 9, 0);	
						mDbGameAdapter.updateCharacterArmor((int) id2, 3);

						// Debit their cash account
						mGame.Money = mGame.Money - 2200;
						mDbGameAdapter.updateGameGold(mGame.Money);
					}
					populateData_squad();
					mBlockTouchEvents = false;
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Special recruit at 2600 Honor, sharing the special slot. recruit_special2 differs only in
	 * the insertGameCharacter argument and the last skills argument.
	 */
	public void recruit_special(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {

			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Berserker?")
			.setMessage("Are you sure you want to recruit this Berserker?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 2600) {

						long id2 = mDbGameAdapter.insertGameCharacter(16);

						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 0);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 2, 3, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 
								0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								7);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 47, 11);
						// Debit their cash account
						mGame.Money = mGame.Money - 2600;
						mDbGameAdapter.updateGameGold(mGame.Money);
					}

					populateData_squad();
					mBlockTouchEvents = false;
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}
	}        

	/**
	 * Passes 17 to insertGameCharacter instead of 16 and 2 as the last skills argument instead of
	 * 7. The price and gear are the same as recruit_special.
	 */
	public void recruit_special2(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {
			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Berserker?")
			.setMessage("Are you sure you want to recruit this Berserker?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 2600) {

						long id2 = mDbGameAdapter.insertGameCharacter(17);

						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 0);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 2, 3, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 
								0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								2);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 47, 11);	

						// Debit their cash account
						mGame.Money = mGame.Money - 2600;
						mDbGameAdapter.updateGameGold(mGame.Money);
					}

					populateData_squad();
					mBlockTouchEvents = false;
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Lists every character, fallen ones included, in a chooser. The chosen position indexes the
	 * parallel items and chars arrays, which are filled in cursor order. The new name is written
	 * exactly as typed, so an empty entry is stored empty, and the squad panel is then redrawn.
	 */
	public void templar_rename(View v) {

		Cursor d = mDbGameAdapter.readGameCharacterStatsAnyStatus();


		// The arrays are sized from getCount before the loop, so each position matches the cursor
		// row read into it.
		final String[] items = new String[d.getCount()];
		final GameCharacterModel[] chars = new GameCharacterModel[d.getCount()];
		int charCounter = 0;
		if (d.moveToFirst()) {
			while (!d.isAfterLast()) {
				GameCharacterModel gameChar = new GameCharacterModel(d);					
				items[charCounter] = gameChar.DisplayName;
				chars[charCounter] = gameChar;	
				charCounter = charCounter + 1;
				d.moveToNext();
			}
		}
		d.close();



		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_a_templar);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, final int item) {



				AlertDialog.Builder alert = new AlertDialog.Builder(GameEngine.this);

				alert.setTitle("Rename Templar");

				// Set an EditText view to get user input 
				final EditText input = new EditText(GameEngine.this);
				input.setText(items[item]);
				alert.setView(input);

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();	


						mDbGameAdapter.updateCharacterDisplayName(chars[item].Id, value);

						populateData_squad();
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Canceled.
					}
				});

				alert.show();


			}	       
		});   


		// show templar chooser. 
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Experienced scout: same as recruit_scout except that the last updateCharacter argument is 6
	 * instead of 0. The higher Prestige requirement exists only in the button enabling in
	 * populateData_squad.
	 */
	public void recruit_scout_xp(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {
			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Scout?")
			.setMessage("Are you sure you want to recruit this experienced Exo Scout?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					if (mGame.Money >= 1000) {
						long id2 = mDbGameAdapter.insertGameCharacter(14);
						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 6);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 2, 3, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								0);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 1, 0);	
						mDbGameAdapter.updateCharacterArmor((int) id2, 8);

						// Debit their cash account
						mGame.Money = mGame.Money - 1000;
						mDbGameAdapter.updateGameGold(mGame.Money);
					} 
					populateData_squad();
					mBlockTouchEvents = false;
				}		
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}

	}

	/**
	 * Same as recruit_soldier apart from the last updateCharacter argument, 6, and the dialog
	 * text.
	 */
	public void recruit_soldier_xp(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {
			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Soldier?")
			.setMessage("Are you sure you want to recruit this experienced Soldier?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 1200) {						
						long id2 = mDbGameAdapter.insertGameCharacter(2);
						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 6);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 3, 2, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 1, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								4);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 1, 0);	

						mBlockTouchEvents = false;
						// Debit their cash account
						mGame.Money = mGame.Money - 1200;
						mDbGameAdapter.updateGameGold(mGame.Money);
					} 
					populateData_squad();
					mBlockTouchEvents = false;					
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();			
		}

	}


	/**
	 * Same as recruit_hydra except for the last updateCharacter argument, 6.
	 */
	public void recruit_hydra_xp(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {

			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Hydra?")
			.setMessage("Are you sure you want to recruit this experienced heavy weapon specialist?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 2200) {
						long id2 = mDbGameAdapter.insertGameCharacter(9);
						mDbGameAdapter.updateCharacter(id2, 5, 5,
								4, 0, 6);
						long idx = mDbGameAdapter.insertCharacterStats(
								(int) id2, 0, 2, 2, 0, 0, 0);
						mDbGameAdapter
						.updateCharacterSkills(
								idx,
								3,
								1,
								0,
								0,
								0,
								0,
								1,
								4,
								0,
								0,
								0,
								0,
								0,
								0,
								0,
								0,
								TEMPLAR_NAMES[MathUtil.RND
								                          .nextInt(TEMPLAR_NAMES.length)],
								                          5);

						mDbGameAdapter.updateCharacterWeapons((int) id2, 8, 0);
						mDbGameAdapter.updateCharacterArmor((int) id2, 5);

						// Debit their cash account
						mGame.Money = mGame.Money - 2200;
						mDbGameAdapter.updateGameGold(mGame.Money);
					}
					populateData_squad();
					mBlockTouchEvents = false;
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Same as recruit_neptune except for the last updateCharacter argument, 6.
	 */
	public void recruit_neptune_xp(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {

			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Neptune?")
			.setMessage("Are you sure you want to recruit this experienced heavy weapon specialist?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 2200) {
						long id2 = mDbGameAdapter.insertGameCharacter(10);
						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 6);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 2, 3, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								6);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 9, 0);	
						mDbGameAdapter.updateCharacterArmor((int) id2, 3);

						// Debit their cash account
						mGame.Money = mGame.Money - 2200;
						mDbGameAdapter.updateGameGold(mGame.Money);
					}
					populateData_squad();
					mBlockTouchEvents = false;
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Same as recruit_special except for the last updateCharacter argument, 6.
	 */
	public void recruit_special_xp(View v) {

		mBlockTouchEvents = true;
		synchronized (signal) {
			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Recruit Berserker?")
			.setMessage("Are you sure you want to recruit this experienced Berserker?");
			ald.setPositiveButton("Recruit",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (mGame.Money >= 2600) {

						long id2 = mDbGameAdapter.insertGameCharacter(16);

						mDbGameAdapter.updateCharacter(id2, 5, 5, 4, 0, 6);
						long idx = mDbGameAdapter.insertCharacterStats((int) id2, 
								0, 2, 3, 0, 0, 0);
						mDbGameAdapter.updateCharacterSkills(idx, 
								2, 2, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 
								0, 
								TEMPLAR_NAMES[MathUtil.RND.nextInt(TEMPLAR_NAMES.length)],
								7);	
						mDbGameAdapter.updateCharacterWeapons((int) id2, 47, 11);
						// Debit their cash account
						mGame.Money = mGame.Money - 2600;
						mDbGameAdapter.updateGameGold(mGame.Money);
					}

					populateData_squad();
					mBlockTouchEvents = false;
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mBlockTouchEvents = false;
				}
			}).setCancelable(false).show();
		}
	}



	/**
	 * Stores the filter, shows its label as a toast and redraws the armory. The field is never
	 * reset, so reopening the armory during this activity's life keeps the last filter.
	 */
	public void change_filter(Filter val, String toast) {
		currentFilter = val;
		Toaster.showBasicToast(this, toast, mPrefs);

		populateData_armory(0);					
	}

	/**
	 * Layout click handlers; each one maps a button to one Filter value and a label.
	 */
	public void change_filter_all(View v) {
		change_filter(Filter.NONE, "All");
	}

	public void change_filter_gun(View v) {
		change_filter(Filter.GUN, "Normal Firearms");
	}

	public void change_filter_melee(View v) {
		change_filter(Filter.MELEE, "Melee Weapons");
	}	

	public void change_filter_captain(View v) {
		change_filter(Filter.CAPTAIN, "Captain Only");
	}

	public void change_filter_heavy(View v) {
		change_filter(Filter.HEAVY, "Specialist Arms and Armor");
	}	

	public void change_filter_armor(View v) {
		change_filter(Filter.ARMOR, "Armor");
	}

	public void change_filter_shields(View v) {
		change_filter(Filter.SHIELDS, "Shields");		
	}	
	public void change_filter_wargear(View v) {
		change_filter(Filter.WARGEAR, "War Gear");			
	}	





	/**
	 * Shows a loading dialog and posts runner 200 ms later, so the dialog is up before the
	 * database work starts. startedRunner stops extra taps from queuing the runner twice, though
	 * each tap still opens a new dialog.
	 */
	public void StartRegionMap(View v) {

		pd = ProgressDialog.show(GameEngine.this, "", "Loading. Please wait...", true);


		// Start the runner once, after a short delay.
		if (!startedRunner) {
			startedRunner = true;
			mHandler.postDelayed(runner, 200);
		}



	}

	/**
	 * Confirming calls updateGameZone with -1 and the current turn, then opens RegionList. mGame
	 * is not reloaded in between, so the extra carries the RegionId held in memory.
	 */
	public void AbortRegionMap(View v) {

		AlertDialog.Builder ald = new AlertDialog.Builder(this);
		ald.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.confirm_abort)
		.setMessage(R.string.are_you_sure_you_want_to_abort);
		ald.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				mDbGameAdapter.updateGameZone(-1, 1, 1, mGame.Turn);

				// Launch a fresh Region List page. 
				run_RegionList();
				KeepMusicOn = true;
			}
		}).setNegativeButton(R.string.no, null).show();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true; other keys return the parent's result.
		boolean result = true;


		// Only the first back-key event is handled here; auto-repeats go to the parent. From any
		// panel other than the briefing, back returns to the briefing. From the briefing it saves
		// and finishes through saveAndFinishResult_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (currentMode == Mode.INTRO) {
				saveAndFinishResult_OK();
			} else {
				currentMode = Mode.INTRO;
				StartRegionMapBriefing(null);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Builds the war-gear list. It reads owned items and groups the rows by item_id with a count.
	 * For each group it keeps the first database row id, which is the copy that selling or using
	 * removes. Each card can sell at half price or be used. Using an active item swaps it for the
	 * item whose id is its Rating; other kinds are swapped the same way, limited to three ready
	 * items.
	 */
	public void do_wargear() {


		((TextView) findViewById(R.id.campaign_name)).setText(getString(R.string.wargear_title));


		((LinearLayout) findViewById(R.id.container_wargear_list)).removeAllViews();

		LayoutInflater lif = getLayoutInflater();


		Cursor c = mDbGameAdapter.readGameItems();


		HashMap<Integer, Integer> itemCounterMap = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> itemOwnerIdMap = new HashMap<Integer, Integer>();

		int readyItemCount = 0;
		int itemCount = 0;


		// An empty cursor reports isAfterLast, so the loop is skipped and itemCount stays 0.
		if (!c.isAfterLast()) {
			c.moveToFirst();

			while (!c.isAfterLast()) {

				int item_id = c.getInt(c.getColumnIndexOrThrow("item_id"));
				int db_item_id = c.getInt(c.getColumnIndexOrThrow("_id"));

				// Items listed in READY_ITEMS raise readyItemCount, the count checked against the
				// limit of three when an item is used. They also raise itemCount.
				for (int type : Codes.Items.READY_ITEMS) {
					if (type == item_id) {
						readyItemCount = readyItemCount + 1;
						itemCount = itemCount + 1;
					}
				}

				// Ids not below GAME_ITEMS.length are logged and left out of the list.
				if (itmCat.GAME_ITEMS.length > item_id) {
					itemCount = itemCount + 1;

					// Example: three rows with item_id 7 give one card reading "x3", and the row
					// id kept is the first of the three.
					if (itemCounterMap.containsKey(item_id)) {
						itemCounterMap.put(item_id, itemCounterMap.get(item_id) + 1);
					} else {
						itemCounterMap.put(item_id, 1);
						itemOwnerIdMap.put(item_id, db_item_id);
					}

				} else {
					GameLogger.PerformErrorLog("Bad Item: " + item_id);
				}						


				c.moveToNext();
			}
		}

		c.close();

		// itemCount is used only for this empty check.
		if (itemCount == 0) {
			findViewById(R.id.war_gear_none).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.war_gear_none).setVisibility(View.GONE);
		}


		LinearLayout viewLayoutContainer = (LinearLayout) findViewById(R.id.container_wargear_list);
		// HashMap order is unspecified, so the cards have no fixed order.
		for (int item_id : itemCounterMap.keySet()) {

			final int db_item_id = itemOwnerIdMap.get(item_id);
			// The ready count is captured as it stood when the list was drawn. refresh_carried_g
			// redraws after each use, so the next card sees the new count.
			final int fReadyItemCount = readyItemCount;
			int size = itemCounterMap.get(item_id);
			final ItemModel wm = itmCat.GAME_ITEMS[item_id];

			final LinearLayout ll = (LinearLayout) lif.inflate(
					R.layout.status_equipment_widget, null);

			StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
			sssb.append(getString(wm.Desc1Res));
			sssb.append("\n");

			// A blank second description is left out, so no empty bold line is added.
			if (!getString(wm.Desc2Res).equals("")) {
				sssb.appendBold(getString(wm.Desc2Res));
			}

			((TextView) ll.findViewById(R.id.txt_summary)).setText(sssb);
			((TextView) ll.findViewById(R.id.txt_choice)).setText(getString(wm.Name) + " ( x" + size + ")");
			((TextView) ll.findViewById(R.id.txt_info)).setText("");


			ll.findViewById(R.id.sellButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
					ald.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.change_weapon)
					.setMessage(getString(R.string.sell_this_weapon, wm.Cost / 2));					
					ald.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mDbGameAdapter.deleteGameItem(db_item_id);

							// The payout is half the cost, using integer division; when that comes
							// to 0, the player gets 25. Example: cost 1 pays 25, and cost 45 pays
							// 22.
							int i = (wm.Cost / 2);
							if (i == 0) {
								i = 25;
							}



							mGame.Money += i;
							mDbGameAdapter.updateGameGold(mGame.Money);
							refresh_carried_g();
						}
					}).setNegativeButton(R.string.no, null).show();
				}
			});


			((ImageButton) ll.findViewById(R.id.choice_img_button)).setImageBitmap(mImageManager.getBitmap(this, wm.Res));

			ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
					ald.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.use_item)
					.setMessage(R.string.use_this_item);					
					ald.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {


							// Active items can be switched back without the limit check. The item
							// whose id is Rating is inserted and this copy is deleted.
							if (wm.Action == Codes.ItemActions.ACTIVE_ITEM) {
								Toaster.showBasicToast(GameEngine.this, "This item has been deactivated.", mPrefs);
								mDbGameAdapter.insertGameItem(wm.Rating);								
								mDbGameAdapter.deleteGameItem(db_item_id);
								connectGame();


								refresh_carried_g();
							} else if (fReadyItemCount < 3)  {



								// Each of the four kinds that can be activated swaps this copy for
								// the item whose id is its Rating and shows a matching toast. Any
								// other Action changes nothing, but the list is still redrawn.
								if (wm.Action == Codes.ItemActions.MEDICAL_HEALING) {
									Toaster.showBasicToast(GameEngine.this, "The Kit will enhance Templar Chaplain skills on the next level.", mPrefs);
									mDbGameAdapter.insertGameItem(wm.Rating);								
									mDbGameAdapter.deleteGameItem(db_item_id);
									connectGame();
								} else if (wm.Action == Codes.ItemActions.RELOAD_BONUS) {
									Toaster.showBasicToast(GameEngine.this, "The Kit will enhance Naval Officer skills on the next level.", mPrefs);
									mDbGameAdapter.insertGameItem(wm.Rating);								
									mDbGameAdapter.deleteGameItem(db_item_id);
									connectGame();
								} else if (wm.Action == Codes.ItemActions.AP_GEN_BONUS) {
									Toaster.showBasicToast(GameEngine.this, "The Kit will enhance Exo-Scout skills on the next level.", mPrefs);
									mDbGameAdapter.insertGameItem(wm.Rating);								
									mDbGameAdapter.deleteGameItem(db_item_id);
									connectGame();
								} else if (wm.Action == Codes.ItemActions.AMMO_BONUS) {
									Toaster.showBasicToast(GameEngine.this, "The Kit will enhance ammo capacity on the next level.", mPrefs);
									mDbGameAdapter.insertGameItem(wm.Rating);								
									mDbGameAdapter.deleteGameItem(db_item_id);
									connectGame();
								} 	

								refresh_carried_g();
							} else {
								// Reached at three or more ready items; nothing in the database
								// changes.
								Toaster.showBasicToast(GameEngine.this, "Only three War Gear can be activated per deployment.", mPrefs);
							}
						}
					}).setNegativeButton(R.string.no, null).show();
				}
			});					

			viewLayoutContainer.addView(ll);

		}			
	}

	/**
	 * Reloads mGame so the new balance after a sale is in memory, then redraws the list and
	 * applies the custom font to the new cards.
	 */
	protected void refresh_carried_g() {
		connectGame();
		((LinearLayout) findViewById(R.id.container_wargear_list)).removeAllViews();


		// do_wargear clears the container again itself.
		do_wargear();

		TaFontUtils.setCustomFont((LinearLayout) findViewById(R.id.container_wargear_list), getAssets());

	}
}
