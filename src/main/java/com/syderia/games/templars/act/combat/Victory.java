/*
 * Shows the victory screen for the current region and applies the battle's rewards. onCreate
 * selects the region's metadata and region by mGame.RegionId, replaces the saved game bundle,
 * loads the region's victory page into a WebView and calls populateData, which lists each
 * character's fate and kills and previews the honor total. click_accept swaps the score panel for
 * the page. click_done and the back key run saveAndFinish, which writes the turn, zone, world
 * state, loot, statuses, experience, scores and honor, while click_retry only zeroes each
 * character's kill scores for this battle. Both exits return RESULT_OK, and killHonor serves both
 * the preview and the final award.
 */
package com.syderia.games.templars.act.combat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.utility.LocalPersistence;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.catalog.ItemCatalog;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.ItemModel;
import com.syderia.games.templars.model.RegionMetadataModel;
import com.syderia.games.templars.utility.TaFontUtils;
import com.syderia.games.templars.utility.Toaster;

public class Victory extends GameActivity {

	/**
	 * Set in onCreate by mGame.RegionId; supplies the base honor, the victory page and the
	 * world-state change used by the other methods.
	 */
	private RegionMetadataModel mMeta;
	/**
	 * Region for mGame.RegionId; saveAndFinish moves the party to its mNorth zone.
	 */
	private RegionModel mRegion;
	
	/**
	 * Catalog indexed by the item_id column of game item rows; rows whose id is at or past its
	 * length are skipped.
	 */
	ItemCatalog iCat = new ItemCatalog();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_combat_victory);
		mHandler.post(musicVictoryRunner);

		connectGame();
		mDbGameAdapter.updateGameActiveCharacter(Codes.ID_OF_MAIN_CHAR);

		mMeta = rCat.REGION_METADATA[mGame.RegionId];
		mRegion = rCat.GAME_REGIONS[mGame.RegionId];
		
		final WebView mWebView = (WebView) findViewById(R.id.webview);
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient());

		// Clear the saved game bundle
		final GameBundle gb = new GameBundle();
		// The saved game bundle is replaced before any reward is written, so the stored battle
		// state is discarded.
		LocalPersistence.writeObjectToFile(this, gb, "game");
		mWebView.loadUrl(mMeta.RegionVictoryHTML);
		
		populateData();
		MusicManager.explode(MusicManager.SOUND_VICTORY);
	}
	
	public void populateData() {

		final LayoutInflater lif = this.getLayoutInflater();

		connectGame();

		// Fill out the honor award region
		int honorBonus = 0;
		// Base honor doubles in elite mode: a region with Honor 50 shows 100 when elite and 50
		// otherwise.
		if (isElite() == true) {
			honorBonus = mMeta.Honor * 2;
		}
		else {
			honorBonus = mMeta.Honor;
		}

		// Collect and total any artifacts claimed during this battle.
		int foundArtifactBonus = 1;

		// In this preview only BONUS_XP items change the shown honor, each rating 2 one adding
		// 100; no item rows are deleted here.
		Cursor items = mDbGameAdapter.readGameItems();
		ItemModel wm;
		int item_id = 0;
		
		if (items.isAfterLast() == false) {
			items.moveToFirst();

			while (items.isAfterLast() == false) {

				item_id = items.getInt(items.getColumnIndexOrThrow("item_id"));
				items.getInt(items.getColumnIndexOrThrow("_id"));

				// An item_id equal to or above GAME_ITEMS.length is ignored instead of indexing
				// past the array.
				if (iCat.GAME_ITEMS.length > item_id) {
					wm = iCat.GAME_ITEMS[item_id];

					if (wm.Action == Codes.ItemActions.BONUS_XP) {
						if (wm.Rating == 1) {
							foundArtifactBonus++;
						}
						else if (wm.Rating == 2) {
							honorBonus += 100;
						}
					}
				}
				items.moveToNext();
			}
		}

		items.close();
		
		// Read and display all characters involved in combat
		final LinearLayout container = (LinearLayout) findViewById(R.id.container_victory_characters);
		final Cursor characters = mDbGameAdapter.readGameCharacterStatsAnyStatus();
		GameCharacterModel gameChar = null;
		LinearLayout ll;
		TextView txt;
		ImageView iv;
		int casualtyCount = 0;
		boolean updateDB;
		if (characters.moveToFirst()) {
			while (characters.isAfterLast() == false) {
				ll = (LinearLayout)lif.inflate(R.layout.widget_combat_victory_character, null);
				gameChar = new GameCharacterModel(characters);
				updateDB = false;

				txt = (TextView)ll.findViewById(R.id.txt_character_name);
				txt.setText(gameChar.DisplayName);

				// Character fell in battle and death is permanent
				if ((gameChar.Status == Codes.CharacterStatus.STATUS_DEAD && mWorldState.DeathMode > Codes.GameDifficulty.DEATH_EASY)) {
					iv = (ImageView)ll.findViewById(R.id.btn_portrait);

					iv.setImageBitmap(mImageManager.getBitmap(this, R.drawable.char_portrait_static));

					txt = (TextView)ll.findViewById(R.id.txt_character_levels);
					txt.setText("Died in battle.");
					casualtyCount++;
					updateDB = true;
				}
				// Character fell in battle but survives when death mode is off
				else if (gameChar.Status == Codes.CharacterStatus.STATUS_DEAD && mWorldState.DeathMode == Codes.GameDifficulty.DEATH_EASY) {
					iv = (ImageView)ll.findViewById(R.id.btn_portrait);

					iv.setImageBitmap(mImageManager.getBitmap(this, R.drawable.char_portrait_static));

					txt = (TextView)ll.findViewById(R.id.txt_character_levels);
					if(gameChar.survived_score == 0) {
						txt.setText("Suffered greivous wounds but survived his first battle.");
					} else {
						txt.setText("Suffered greivous wounds but survived.");
					}
					updateDB = true;
				}
				// Character left at one HP dies of wounds in death mode 2
				else if (gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE && gameChar.HP == 1 && mWorldState.DeathMode == Codes.GameDifficulty.DEATH_DEADLY_AT_ZERO) {
					iv = (ImageView)ll.findViewById(R.id.btn_portrait);

					iv.setImageBitmap(mImageManager.getBitmap(this, R.drawable.char_portrait_static));

					txt = (TextView)ll.findViewById(R.id.txt_character_levels);
					txt.setText("Died of grievous wounds after the battle.");
					updateDB = true;
					casualtyCount++;
				}
				// Character survived
				else if (gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE) {
					iv = (ImageView)ll.findViewById(R.id.btn_portrait);


					// Survivors show their HUD portrait, looked up in the character catalog by
					// CharacterId; fallen characters above use the static portrait.
					iv.setImageBitmap(mImageManager.getBitmap(this, CharacterCatalog.Game_Characters[gameChar.CharacterId].HudResId));

					txt = (TextView)ll.findViewById(R.id.txt_character_levels);
					if(gameChar.survived_score == 0) {
						txt.setText("Has survived his first battle.");
					} else {
						// survived_score is only raised for this battle by saveAndFinish, so one
						// is added here: a score of 2 reads as 3 battles.
						txt.setText("Has survived " + (gameChar.survived_score+1) + " battles.");
					}
					updateDB = true;
				}
				// Character survived
				else if (gameChar.Status == Codes.CharacterStatus.STATUS_MAIN_CHARACTER) {
					iv = (ImageView)ll.findViewById(R.id.btn_portrait);

					iv.setImageBitmap(mImageManager.getBitmap(this, CharacterCatalog.Game_Characters[gameChar.CharacterId].HudResId));

					txt = (TextView)ll.findViewById(R.id.txt_character_levels);
					if(gameChar.survived_score == 0) {
						txt.setText("Has survived his first battle.");
					} else {
						txt.setText("Has survived " + (gameChar.survived_score+1) + " battles.");
					}
					updateDB = true;
				}

				if (updateDB == true) {
					txt = (TextView)ll.findViewById(R.id.txt_character_kills);
					// Kills are this battle's level scores summed: 3 ranged plus 2 melee shows 5
					// enemies.
					txt.setText("Killed " + 
							(gameChar.ranged_level_score + gameChar.warrior_level_score)
							+ " enemies in this battle.");
					
					container.addView(ll);
				}
				// Add the per-kill honor, counted the same way as in saveAndFinish
				honorBonus += killHonor(gameChar);
				characters.moveToNext();
			}
		}

		characters.close();
		
		txt = (TextView)findViewById(R.id.txt_victory_honor);
		txt.setText("Your squad has earned " + honorBonus + " Honor.");
		
		// A count of 0 gives the no-casualties text, 1 the singular, and any larger count is
		// printed as a number.
		if (casualtyCount == 0) {
			txt = (TextView)findViewById(R.id.txt_victory_losses);
			txt.setText("Your squad suffered no casualties.");
		}
		else if (casualtyCount == 1) {
			txt = (TextView)findViewById(R.id.txt_victory_losses);
			txt.setText("Your squad suffered one casualty.");
		}
		else {
			txt = (TextView)findViewById(R.id.txt_victory_losses);
			txt.setText("Your squad suffered " + casualtyCount + " casualties.");
		}
		
		// Runs last, so the character rows added to the container are already under view_root.
		TaFontUtils.setCustomFont (findViewById(R.id.view_root), getAssets());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveAndFinish();
			used = true;
		}
		else {
			used = super.onKeyDown(keyCode, event);
		}

		return used;
	}
	
	public void click_accept(View v) {
		// Hides the accept button and the score scroller, and shows the done button and the
		// region's victory page.
		findViewById(R.id.btn_accept_victory).setVisibility(View.GONE);
		findViewById(R.id.btn_victory).setVisibility(View.VISIBLE);
		findViewById(R.id.scroller).setVisibility(View.GONE);
		findViewById(R.id.webview).setVisibility(View.VISIBLE);
	}
	
	public void click_retry(View v) {
		saveAndAbort();
	}
	
	/**
	 * Zeroes every character's warrior and ranged level scores and closes with RESULT_OK; this
	 * method writes no statuses, experience, items, honor or turn.
	 */
	private void saveAndAbort() {

		final Bundle bundle = new Bundle();
		final Intent mIntent = new Intent();

		connectGame();
		
		final Cursor characters = mDbGameAdapter.readGameCharacterStatsAnyStatus();
		GameCharacterModel mCharacter = null;

		if (characters.moveToFirst()) {
			while (characters.isAfterLast() == false) {
				mCharacter = new GameCharacterModel(characters);
				mDbGameAdapter.updateCharacter_Score_Warrior_Level(mCharacter.Id, 0);
				mDbGameAdapter.updateCharacter_Score_Ranged_Level(mCharacter.Id, 0);
				
				characters.moveToNext();
			}
		}

		characters.close();
		mIntent.putExtras(bundle);

		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}
	
	/**
	 * Honor for this battle's kills: ranged kills earn 2 and melee kills 5, or 4 and 7 when elite.
	 */
	private int killHonor(GameCharacterModel gameChar) {
		// Example: 3 ranged and 2 melee kills give 3*2+2*5 = 16 honor, or 3*4+2*7 = 26 in elite
		// mode.
		if (isElite() == true) {
			return gameChar.ranged_level_score * 4 + gameChar.warrior_level_score * 7;
		}
		return gameChar.ranged_level_score * 2 + gameChar.warrior_level_score * 5;
	}
	
	public void click_done(View v) {
		saveAndFinish();
	}
	
	/**
	 * Applies the victory to the database in a fixed order: turn and zone, ready items, world
	 * state, loot, then per-character status, experience, scores and honor, and finally the new
	 * gold total.
	 */
	private void saveAndFinish() {
		
		connectGame();
		
		// Advance the turn and move to the region's north zone
		mGame.Turn++;
		// mGame.Turn is raised in memory first, so the value written with the zone change is the
		// incremented turn.
		mDbGameAdapter.updateGameZone(mRegion.mNorth, 1, 1, mGame.Turn);
		
		// Remove all ready items
		for (int i : Codes.Items.READY_ITEMS) {
			mDbGameAdapter.deleteGameItemByType(i);
		}
		
		// When conquered, change the state of the world
		if (mMeta.VictoryState > 0) {
			mDbGameAdapter.updateGameState(mMeta.VictoryState, 1);
		}

		connectGame();
		
		int honorBonus = 0;
		if (isElite() == true) {
			honorBonus = mMeta.Honor * 2;
		}
		else {
			honorBonus = mMeta.Honor;
		}

		// Starts at 1, so the main character always gains at least one experience point; each
		// rating 1 BONUS_XP item adds one more.
		int foundArtifactBonus = 1;

		Cursor items = mDbGameAdapter.readGameItems();
		int db_item_id;
		ItemModel wm;
		int item_id = 0;
		
		if (items.isAfterLast() == false) {
			items.moveToFirst();

			while (items.isAfterLast() == false) {

				item_id = items.getInt(items.getColumnIndexOrThrow("item_id"));
				db_item_id = items.getInt(items.getColumnIndexOrThrow("_id"));

				if (iCat.GAME_ITEMS.length > item_id) {
					wm = iCat.GAME_ITEMS[item_id];

					// Only items with one of the three bonus actions have their row deleted; items
					// with any other action stay in the table.
					if (wm.Action == Codes.ItemActions.BONUS_XP) {
						if (wm.Rating == 1) {
							foundArtifactBonus++;
						}
						else if (wm.Rating == 2) {
							honorBonus += 100;
						}

						mDbGameAdapter.deleteGameItem(db_item_id);
					}
					else if (wm.Action == Codes.ItemActions.BONUS_WEAPON) {
						// Weapon and armor bonuses are converted into a weapon or armor of the
						// item's rating before their item row is removed.
						mDbGameAdapter.insertGameWeapon(wm.Rating);
						mDbGameAdapter.deleteGameItem(db_item_id);
					}
					else if (wm.Action == Codes.ItemActions.BONUS_ARMOR) {
						mDbGameAdapter.insertGameArmor(wm.Rating);
						mDbGameAdapter.deleteGameItem(db_item_id);
					}
				}
				items.moveToNext();
			}
		}

		items.close();

		// Advance the team of heroes.
		final Cursor characters = mDbGameAdapter.readGameCharacterStatsAnyStatus();
		GameCharacterModel gameChar = null;

		if (characters.moveToFirst()) {
			while (characters.isAfterLast() == false) {
				gameChar = new GameCharacterModel(characters);

				// Update the wound status of any character
				// that fell in battle if we're in any
				// mode in which they can be permanently dead
				if (gameChar.Status == Codes.CharacterStatus.STATUS_DEAD &&
						mWorldState.DeathMode > Codes.GameDifficulty.DEATH_EASY) {
					mDbGameAdapter.updateCharacterStatus(gameChar.Id, Codes.CharacterStatus.STATUS_FALLEN);
				}
				// Characters that fell survive when death mode is off
				else if ((gameChar.Status == Codes.CharacterStatus.STATUS_DEAD &&
						mWorldState.DeathMode == Codes.GameDifficulty.DEATH_EASY)) {
					mDbGameAdapter.updateCharacterStatus(gameChar.Id, Codes.CharacterStatus.STATUS_ACTIVE);
				}
				// Characters left at one HP die in death mode 2
				else if (gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE &&
						gameChar.HP == 1 &&
						mWorldState.DeathMode == Codes.GameDifficulty.DEATH_DEADLY_AT_ZERO) {

					mDbGameAdapter.updateCharacterStatus(gameChar.Id, Codes.CharacterStatus.STATUS_FALLEN);
				}
				// Award one experience point
				else if (gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE) {
					mDbGameAdapter.updateCharacter_Exp(gameChar.Id, gameChar.Exp + 1);
				}
				// Award the artifact bonus and possibly one extra point
				else if (gameChar.Status == Codes.CharacterStatus.STATUS_MAIN_CHARACTER) {
					// Example: with two rating 1 BONUS_XP items foundArtifactBonus is 3, so Exp 10
					// becomes 13, or 14 when the coin flip succeeds and DeathMode is above
					// DEATH_EASY.
					int score_bonus = 0;
					if (MathUtil.RND.nextBoolean() == true && mWorldState.DeathMode > Codes.GameDifficulty.DEATH_EASY) {
						score_bonus = 1;
					}

					mDbGameAdapter.updateCharacter_Exp(gameChar.Id, gameChar.Exp + foundArtifactBonus + score_bonus);
				}
				
				// This battle's level scores are added to the running totals, which are written
				// back; the level scores themselves are not reset here.
				gameChar.ranged_total_score += gameChar.ranged_level_score;
				
				// Now we'll figure out the ultimate honor awarded from this victory
				honorBonus += killHonor(gameChar);
				
				mDbGameAdapter.updateCharacter_Score_Ranged(gameChar.Id, gameChar.ranged_total_score);
				
				gameChar.warrior_total_score += gameChar.warrior_level_score;
				
				mDbGameAdapter.updateCharacter_Score_Warrior(gameChar.Id, gameChar.warrior_total_score);
				
				// The status tested is the one read from the cursor before the updates above, so a
				// character revived from STATUS_DEAD in easy mode gains no survival point.
				if (gameChar.Status == Codes.CharacterStatus.STATUS_ACTIVE || gameChar.Status == Codes.CharacterStatus.STATUS_MAIN_CHARACTER) {
					gameChar.survived_score++;
					mDbGameAdapter.updateCharacter_Score_Survival(gameChar.Id, gameChar.survived_score);
				}

				characters.moveToNext();
			}
		}

		characters.close();
		// Honor is stored in the game's Money field: Money 200 plus an award of 166 writes 366.
		int newHonor = mGame.Money + honorBonus;
		mDbGameAdapter.updateGameGold(newHonor);
		Toaster.showBasicToast(this, "Honor Award: " + honorBonus, mPrefs);
		
		final Bundle bundle = new Bundle();
		final Intent mIntent = new Intent();
		mIntent.putExtras(bundle);

		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}
	
}
