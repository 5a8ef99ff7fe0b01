/*
 * Builds the campaign picker: it lists the game regions ordered by difficulty and lets the player
 * start one or see why it is unavailable. onResume calls connectGame and then populateData.
 * populateData builds four maps: saved completion flags, a difficulty-ordered index, titles keyed
 * by completion state, and lock groups. It then inflates one row per top-level campaign through
 * displayRegion and places the campaigns it unlocks, indented, right after it. Tapping an open row
 * records the region and returns RESULT_OK to the caller, while click_done returns
 * RESULT_CANCELED.
 */
package com.syderia.games.templars.act.engine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.storyteller.db.GameDataManager;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.model.RegionMetadataModel;
import com.syderia.games.templars.utility.TaFontUtils;
import com.syderia.games.templars.utility.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RegionList extends GameActivity{


	/**
	 * Completion flags read from the game database, keyed by a region's completeState id; a true
	 * value marks that campaign as won.
	 */
	protected HashMap<Integer, Boolean> gameStates;
	/**
	 * Maps a composite sort key to a region id; as a TreeMap its values() come back in ascending
	 * key order.
	 */
	protected Map<Integer,Integer> difficultySortedMap;
	/**
	 * Display names of campaigns keyed by the completeState they set, used to tell the player
	 * which campaign unlocks a locked one.
	 */
	protected HashMap<Integer,String> campaignLockTitles;
	/**
	 * Groups region ids by the LockState value that locks them, so a campaign's followers are
	 * found by looking up its completeState.
	 */
	protected Map<Integer, ArrayList<Integer>> locksTree;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.act_engine_regionlist);



	}





	@Override
	protected void onResume() {
		super.onResume();
		connectGame();
		// populateData reads mDbGameAdapter through GameDataManager, so it runs after connectGame;
		// running it on every resume rebuilds the list with fresh completion flags.
		populateData();
	}


	private void populateData() {

		gameStates = GameDataManager.getGameStates(mDbGameAdapter);
		difficultySortedMap  = new TreeMap<Integer, Integer>();
		locksTree =  new TreeMap<Integer, ArrayList<Integer>>();
		RegionMetadataModel regionMeta;
		campaignLockTitles = new HashMap<Integer, String>();
		for (RegionModel region : rCat.GAME_REGIONS) {
			if (region!=null) {
			regionMeta = rCat.REGION_METADATA[region.mId];
			
			//Populate maps
			if (regionMeta.completeState>0) {
				// A blank CampaignTitle falls back to the region's name resource, the same rule
				// displayRegion uses for the row title.
				if (regionMeta.CampaignTitle.equals("")) {
					campaignLockTitles.put(regionMeta.completeState, getString(region.mNameRes));
				} else {
					campaignLockTitles.put(regionMeta.completeState, regionMeta.CampaignTitle);
				}
			}
			
             // Sorts by difficulty first, then by id: rating 2 and id 5 give key 2005, which sorts
             // after every rating-1 key (1000 to 1999) while ids stay below 1000.
             Integer key=Integer.valueOf(regionMeta.DifficultyRating*1000+region.mId);
             difficultySortedMap.put(key,region.mId);
             if (regionMeta.LockState!=0) { //this key is locked by something else
             if (locksTree.containsKey(regionMeta.LockState)) { //has been added as parent of other
            	
            	 locksTree.get(regionMeta.LockState).add(region.mId);
             } else {
            	 ArrayList<Integer> ar = new ArrayList<Integer>();
            	 ar.add(region.mId);
            	 locksTree.put(regionMeta.LockState, ar);
             }
            
             }
		 }
		}



		LayoutInflater lif = getLayoutInflater();

		LinearLayout container = (LinearLayout) findViewById(R.id.container1);
		// Clears the rows from an earlier resume so campaigns are not listed twice.
		container.removeAllViews();

		LinearLayout.LayoutParams layoutParamsIndented = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 90-pixel left margin indents unlocked campaigns under the campaign they depend on.
		layoutParamsIndented.setMargins(90, 0, 0, 0);
		
		LinearLayout ll;
		RegionModel regionChild;
		RegionMetadataModel regionMetaChild;
		// One running number is shared by parents and children, so the list reads 1, 2, 3 down the
		// page whatever the nesting.
		int counter = 1;
		for ( Integer key : difficultySortedMap.values()) {

			RegionModel region =  rCat.GAME_REGIONS[key];

			if (region!=null){

				regionMeta = rCat.REGION_METADATA[region.mId];
				// Only unlocked skirmish-level-1 regions are shown at the top level; locked ones
				// appear only as children below.
				if (regionMeta.SkirmishLevel==1 && regionMeta.LockState==0) {
					GameLogger.PerformErrorLog("ADDING: "+regionMeta.CampaignTitle );
					container.addView(displayRegion(region,counter)); 
					counter++;
				} 


				//Handle Children

				if (locksTree.containsKey(regionMeta.completeState)) {
					ArrayList<Integer> ar = locksTree.get(regionMeta.completeState);
					for(Integer i:ar) {
						regionChild = rCat.GAME_REGIONS[i];
						if (regionChild!=null) {
							regionMetaChild = rCat.REGION_METADATA[regionChild.mId];

							if (regionMetaChild.LockState!=0 && regionMetaChild.SkirmishLevel==1 && regionMetaChild.LockState==regionMeta.completeState) {
								GameLogger.PerformErrorLog("ADDING WITH INDENT: "+regionMetaChild.CampaignTitle );
								ll = displayRegion(regionChild,counter);
								ll.setLayoutParams(layoutParamsIndented);
								container.addView(ll);
								counter++;
							}
						}

					}
				} 
			}
		}



		// Runs after all rows are added so the custom font reaches every inflated TextView in the
		// container.
		TaFontUtils.setCustomFont(findViewById(R.id.container1), getAssets());

	}

	/**
	 * Inflates one campaign row, fills in title, difficulty, level count and description, marks it
	 * as won if gameStates says so, and attaches a click handler chosen from three cases:
	 * available, locked, or elite-only.
	 */
	private LinearLayout displayRegion(RegionModel regionMod,int counter) {
		LinearLayout ll;
		final RegionModel region = regionMod;
		final RegionMetadataModel regionMeta = rCat.REGION_METADATA[region.mId];
		LayoutInflater lif = getLayoutInflater();
		LinearLayout layout1= (LinearLayout) findViewById(R.id.container1);
		ll = (LinearLayout) lif.inflate(R.layout.widget_regionlist_map, null);

		if (regionMeta.CampaignTitle.equals("")) {
			((TextView) ll.findViewById(R.id.txt_load_game_title)).setText(counter+". "+getString(region.mNameRes));
		} else {
			((TextView) ll.findViewById(R.id.txt_load_game_title)).setText(counter+". "+regionMeta.CampaignTitle);
		}
		String [] campaignDiffList = getResources().getStringArray(R.array.campaign_difficulty_list);
		((TextView) ll.findViewById(R.id.levelDifficulty)).setText(campaignDiffList[regionMeta.DifficultyRating-1]);
		((TextView) ll.findViewById(R.id.levelCount)).setText(regionMeta.levelCount+" Levels");
		((TextView) ll.findViewById(R.id.textView1)).setText(regionMeta.SkirmishDesc);
		if (gameStates.containsKey(regionMeta.completeState)) {
			if (gameStates.get(regionMeta.completeState).booleanValue() == true) {
				ll.findViewById(R.id.levelDefeated).setVisibility(View.VISIBLE);
				ll.findViewById(R.id.linearLayout1).setBackgroundResource(R.drawable.ta_ui_list_item_alt);
			}
		}
		GameLogger.PerformErrorLog("mMETA = "+regionMeta.LockState);

		// Available when the elite rule passes (EliteOnly is 0, or it is 1 and this is the elite
		// build) and the region is unlocked (LockState is 0, or its LockState has a true
		// completion flag).
		if ( ((regionMeta.EliteOnly==1 && isElite()) || regionMeta.EliteOnly==0 ) && (regionMeta.LockState==0 || (gameStates.containsKey(regionMeta.LockState) && gameStates.get(regionMeta.LockState).booleanValue())) ) {
			//is currently available
			ll.findViewById(R.id.btn_load_game).setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View view) {
					KeepMusicOn = true;
					// Stores the chosen region with the current turn before returning RESULT_OK,
					// so the caller sees the new zone.
					mDbGameAdapter.updateGameZone(region.mId, 1, 1, mGame.Turn);
					setResult(RESULT_OK);
					RegionList.this.finish();
				}
			});

		} else if (regionMeta.LockState>0) { //is currently locked
			if (campaignLockTitles.containsKey(regionMeta.LockState)) {
				ll.findViewById(R.id.levelLocked).setVisibility(View.VISIBLE);
				((TextView) ll.findViewById(R.id.level_locked_text)).setText(getString(R.string.region_list_locked_by, campaignLockTitles.get(regionMeta.LockState)));
			} else {
				ll.findViewById(R.id.levelLocked).setVisibility(View.VISIBLE);
				((TextView) ll.findViewById(R.id.level_locked_text)).setText("This Campaign is locked by another.");
			}


			ll.findViewById(R.id.btn_load_game).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (campaignLockTitles.containsKey(regionMeta.LockState)) {
						Toaster.showBasicToast(RegionList.this, "You must victoriously complete the "+campaignLockTitles.get(regionMeta.LockState)+" Campaign to Unlock this Campiagn.", mPrefs);
					} else {
						Toaster.showBasicToast(RegionList.this, "This Campaign is locked by another Campaign.", mPrefs);
					}
					}
			});

		} else { //this is an elite only item
			ll.findViewById(R.id.btn_elite).setVisibility(View.VISIBLE);
			ll.findViewById(R.id.btn_load_game).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					Toaster.showBasicToast(RegionList.this, "This Campaign is available in the Elite game.", mPrefs);
					
				}
		});

		}




		return ll;
	}

	/**
	 * Opens the elite edition's store page through an ACTION_VIEW intent, picking one of two store
	 * URIs according to isAmazon().
	 */
	public void click_elite(View v) {
		if (!isAmazon()) { 
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("market://details?id=com.syderia.games.templarselite"), null);

			startActivity(i);
		} else {

			Intent i = new Intent(Intent.ACTION_VIEW);
			
			i.setDataAndType(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.syderia.games.templarassaultamzelite"), null);
			startActivity(i);

		}
		
		

	}


	public void click_done(View v) {
		KeepMusicOn = true;
		setResult(RESULT_CANCELED);
		RegionList.this.finish();
	}
}
