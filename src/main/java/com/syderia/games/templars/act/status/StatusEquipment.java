/*
 * Shows a character's equipment in three views that share one container: the equipped armor and up
 * to two weapons, the stored weapons, and the stored armor. Each card is inflated from the same
 * widget layout and filled from the character's loaded models, or from catalog entries looked up
 * by the item_id of each stored row. Clicking an equipped item's image offers to move it back to
 * storage. Clicking a stored item's image offers to equip it, subject to profession or
 * main-character checks, and its sell button offers to sell it for half its cost. Each change is
 * written through mDbGameAdapter, and then the shown view is rebuilt so the cards match the stored
 * state. The three buttons act as tabs, with the button for the shown view disabled.
 */
package com.syderia.games.templars.act.status;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.text.StyleableSpannableStringBuilder;
import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.catalog.ArmorCatalog;
import com.syderia.games.templars.catalog.WeaponCatalog;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.model.ArmorModel;
import com.syderia.games.templars.model.WeaponModel;
import com.syderia.games.templars.utility.TaFontUtils;
import com.syderia.games.templars.utility.Toaster;

/**
 * Uses the inherited mCharacter, mGame, mDbGameAdapter, mImageManager and mPrefs. onCreate calls
 * connectGame before building any cards, and each handler that changes equipment calls it again
 * before rebuilding.
 */
public class StatusEquipment extends GameActivity {

	/**
	 * Holds the cards of whichever view is shown. Every rebuild empties it first, so cards from
	 * only one view are present at a time.
	 */
	private LinearLayout viewFlipper;
	/**
	 * Tab buttons. The click_ handlers disable the button for the view they show and enable the
	 * others; click_carried_g enables all three.
	 */
	private View eq_button = null;
	private View carried_button_w = null;
	private View carried_button_a = null;
	
	/**
	 * Catalog arrays indexed by the item_id column of stored rows. An item_id outside GAME_WEAPONS
	 * or GAME_ARMORS throws ArrayIndexOutOfBoundsException while the list is being built.
	 */
	private WeaponCatalog wc = new WeaponCatalog();
	ArmorCatalog ac = new ArmorCatalog();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// Runs before populateViewData, which reads mCharacter and its equipped models.
		connectGame();
		
		setContentView(R.layout.status_equipment);
		
		eq_button = (Button)findViewById(R.id.eq_button);
		carried_button_w = (Button)findViewById(R.id.carried_button_w);
		carried_button_a = (Button)findViewById(R.id.carried_button_a);
		
		viewFlipper = (LinearLayout)findViewById(R.id.container2);
		
		// The equipped view is built first, so its tab starts disabled; the carried tabs keep the
		// state the layout gives them.
		eq_button.setEnabled(false);
		populateViewData();
	}
	
	/**
	 * Builds the equipped view as up to three cards, in the order armor, first weapon, second
	 * weapon. Each card is added only when its model on mCharacter is non-null. The unequip
	 * handlers call connectGame and then this method again, so the view redraws itself after a
	 * change.
	 */
	private void populateViewData(){
		
		LayoutInflater lif = getLayoutInflater();
		
		// Without this, a redraw after an unequip would stack a second set of cards under the
		// first.
		viewFlipper.removeAllViews();
		
		//Armor		
		if (mCharacter.mArmorModel1 != null) {	
			
			LinearLayout ll = (LinearLayout)lif.inflate(R.layout.status_equipment_widget, null);
			
			// Image Button
			ImageButton imgButton = (ImageButton) ll.findViewById(R.id.choice_img_button);
			imgButton.setImageBitmap(mImageManager.getBitmap(this, mCharacter.mArmorModel1.Res));
			
			// Text for armor Description 1
			TextView txt = (TextView) ll.findViewById(R.id.txt_choice);
			
			// armor_desc_1 is a format string filled with both name strings and then the ballistic
			// and impact values.
			txt.setText(
				StatusEquipment.this.getString(
					R.string.armor_desc_1, 
					getString(mCharacter.mArmorModel1.NameRes), 
					getString(mCharacter.mArmorModel1.NameRes2), 
					mCharacter.mArmorModel1.Ballistic, 
					mCharacter.mArmorModel1.Impact));
			
			// Text for armor Description 2
			txt = (TextView) ll.findViewById(R.id.txt_info);
		
			// AtreusSystem and WardSaves are used as indexes into Codes.Items.yes_no, so each must
			// be a valid index of that array.
			txt.setText(
				StatusEquipment.this.getString(
					R.string.armor_desc_2, 
					mCharacter.mArmorModel1.Dodge, 
					Codes.Items.yes_no[mCharacter.mArmorModel1.AtreusSystem],  
					mCharacter.mArmorModel1.Cost, 
					Codes.Items.yes_no[mCharacter.mArmorModel1.WardSaves]));

			StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
			sssb.append(getString(mCharacter.mArmorModel1.Desc1Res));
			sssb.append("\n");
			
			// The newline is always added, but the bold second line is appended only when its text
			// is non-empty.
			if(!getString(mCharacter.mArmorModel1.Desc2Res).equals(""))
				sssb.appendBold(getString(mCharacter.mArmorModel1.Desc2Res));
			
			txt = (TextView) ll.findViewById(R.id.txt_summary);
			txt.setText(sssb);

			// Items in this view are not sold, so the sell button is hidden; only the carried
			// views use it.
			ll.findViewById(R.id.sellButton).setVisibility(View.GONE);

			// Only if we are wearing armor
			if(mCharacter.Armor != 0)
				// Listener for the images
				ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
					
					// The listener exists only while Armor is nonzero, because 0 is the no-armor
					// value. When the player confirms, the worn armor ID goes back into storage
					// and Armor is saved as 0. Then state is reloaded and this view is rebuilt.
					public void onClick(View v) {
						
						AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
						ald.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.change_armor)					
							.setMessage(R.string.unequip_this_armor);
						
						ald.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							// The storage insert has to run before Armor is zeroed, because it
							// needs the old ID. The save after zeroing runs before connectGame is
							// called.
							public void onClick(DialogInterface dialog, int which) {
								
								// Insert the old armor into the database for later 
								mDbGameAdapter.insertGameArmor(mCharacter.Armor);
								
								// Set current model to none
								mCharacter.Armor = 0;
								
								//Store the new armor
								mDbGameAdapter.updateCharacterArmor(
									mCharacter.Id,
									mCharacter.Armor);
								
								// refresh the character
								connectGame();
								
								// Update the displayed set of game information
								populateViewData();
							}})
							.setNegativeButton(R.string.no, null).show();						
					}
				});
			
			// Only the armor card gets this background; the weapon cards in this view are added
			// without it.
			decorateBackground(R.id.container1, R.drawable.simple_button, ll);
			
			viewFlipper.addView(ll);
		}	

		//Weapons
		
		
		if (mCharacter.mWeaponModel1 != null) {
			
			LinearLayout ll = (LinearLayout)lif.inflate(R.layout.status_equipment_widget, null);
			
			// Text for weapon description 1
			TextView txt = (TextView) ll.findViewById(R.id.txt_choice);
			
			// Weapon card text: the first string takes the two names, then damage, mass and
			// accuracy. The second takes clip, range, cost, action points, speed and an ammo
			// label.
			txt.setText(
				StatusEquipment.this.getString(
					R.string.light_pistol_mayatech_damage_3m5, 
					getString(mCharacter.mWeaponModel1.NameRes), 
					getString(mCharacter.mWeaponModel1.NameRes2), 
					mCharacter.mWeaponModel1.Damage, 
					mCharacter.mWeaponModel1.Mass, 
					mCharacter.mWeaponModel1.Accurate));

			// Text for weapon description 2
			
			txt = (TextView) ll.findViewById(R.id.txt_info);
			// The ammo label comes from Codes.Items.ammos indexed by WeaponType, so every
			// WeaponType must be a valid index of it.
			txt.setText(
				StatusEquipment.this.getString(
					R.string.clip_15_range_4_450, 
					mCharacter.mWeaponModel1.Clip, 
					mCharacter.mWeaponModel1.Range, 
					mCharacter.mWeaponModel1.Cost, 
					mCharacter.mWeaponModel1.ActionPoints, 
					mCharacter.mWeaponModel1.Speed,  
					Codes.Items.ammos[mCharacter.mWeaponModel1.WeaponType]));			
			
			StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
			sssb.append(getString(mCharacter.mWeaponModel1.Desc1Res));
			sssb.append("\n");
			// Unlike the armor card, the bold line is appended here without checking for empty
			// text.
			sssb.appendBold(getString(mCharacter.mWeaponModel1.Desc2Res));
			
			txt = (TextView) ll.findViewById(R.id.txt_summary);
			txt.setText(sssb);

			// Image button for weapons
			ImageButton imgButton = (ImageButton)ll.findViewById(R.id.choice_img_button);
						
			imgButton.setImageBitmap(mImageManager.getBitmap(this, mCharacter.mWeaponModel1.Res));
			
			ll.findViewById(R.id.sellButton).setVisibility(View.GONE);
					
			// Only add the listener when the sale type is not 0
			if(mCharacter.mWeaponModel1.SaleType != 0)
				ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
					
					// The listener is attached only for a nonzero SaleType, and the dialog opens
					// only while Weapon1 is nonzero. When the player confirms, slot 1's weapon
					// returns to storage and the slot is saved as 0.
					public void onClick(View v) {
						
						if (mCharacter.Weapon1 != 0){
							
							AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
							ald.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.change_weapon)					
								.setMessage(R.string.unequip_this_weapon);
							
							ald.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								// updateCharacterWeapons takes both slot IDs, so Weapon2 is passed
								// through unchanged while only Weapon1 is cleared.
								public void onClick(DialogInterface dialog, int which) {
									
									// Insert the old weapon into the database for later 
									mDbGameAdapter.insertGameWeapon(mCharacter.Weapon1);
									
									// Set current model to none
									mCharacter.Weapon1 = 0;
									
									//Store the new weapons
									mDbGameAdapter.updateCharacterWeapons(
										mCharacter.Id, 
										mCharacter.Weapon1, 
										mCharacter.Weapon2);
									
									// refresh the character
									connectGame();
									
									// Update the displayed set of game information
									populateViewData();
								}})
								.setNegativeButton(R.string.no, null).show();						
						}
					}
				});
			
			viewFlipper.addView(ll);
		}

		// Second slot card. A STORM_SHIELD uses the shield strings, and every other type uses the
		// same strings as the first slot.
		if (mCharacter.mWeaponModel2 != null) {	
			
			LinearLayout ll = (LinearLayout)lif.inflate(R.layout.status_equipment_widget, null);
			
			// Text for weapon description 1
			TextView txt = (TextView) ll.findViewById(R.id.txt_choice);
			
			// weapon type 6 is a shield
			if (mCharacter.mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {
				txt.setText(
					StatusEquipment.this.getString(
						R.string.shield_3m5, 
						getString(mCharacter.mWeaponModel2.NameRes), 
						getString(mCharacter.mWeaponModel2.NameRes2), 
						mCharacter.mWeaponModel2.Damage, 
						mCharacter.mWeaponModel2.Mass, 
						mCharacter.mWeaponModel2.Accurate));
			
				txt = (TextView) ll.findViewById(R.id.txt_info);
				// For shields, Clip and Range are not shown as numbers; each is used as an index
				// into Codes.Items.yes_no.
				txt.setText(
					StatusEquipment.this.getString(
							R.string.shield_450, 
							Codes.Items.yes_no[mCharacter.mWeaponModel2.Clip], 
							Codes.Items.yes_no[mCharacter.mWeaponModel2.Range], 
							mCharacter.mWeaponModel2.Cost, 
							mCharacter.mWeaponModel2.ActionPoints, 
							mCharacter.mWeaponModel2.Speed,  
						Codes.Items.ammos[mCharacter.mWeaponModel2.WeaponType]));
			} else {
				txt.setText(
					StatusEquipment.this.getString(
						R.string.light_pistol_mayatech_damage_3m5, 
						getString(mCharacter.mWeaponModel2.NameRes), 
						getString(mCharacter.mWeaponModel2.NameRes2), 
						mCharacter.mWeaponModel2.Damage, 
						mCharacter.mWeaponModel2.Mass, 
						mCharacter.mWeaponModel2.Accurate));

				txt = (TextView) ll.findViewById(R.id.txt_info);
				txt.setText(
					StatusEquipment.this.getString(
						R.string.clip_15_range_4_450, 
						mCharacter.mWeaponModel2.Clip, 
						mCharacter.mWeaponModel2.Range, 
						mCharacter.mWeaponModel2.Cost, 
						mCharacter.mWeaponModel2.ActionPoints, 
						mCharacter.mWeaponModel2.Speed,  
						Codes.Items.ammos[mCharacter.mWeaponModel2.WeaponType]));
			}
						
			StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
			sssb.append(getString(mCharacter.mWeaponModel2.Desc1Res));
			sssb.append("\n");
			sssb.appendBold(getString(mCharacter.mWeaponModel2.Desc2Res));
			
			txt = (TextView) ll.findViewById(R.id.txt_summary);
			txt.setText(sssb);

			// Image button for weapons
			ImageButton imgButton = (ImageButton)ll.findViewById(R.id.choice_img_button);
			
			imgButton.setImageBitmap(mImageManager.getBitmap(this, mCharacter.mWeaponModel2.Res)); 

			ll.findViewById(R.id.sellButton).setVisibility(View.GONE);

			// Only add the listener when the sale type is not 0
			if(mCharacter.mWeaponModel2.SaleType != 0)
				ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
					
					// Same flow as the first slot, but it checks and clears Weapon2 and passes
					// Weapon1 through unchanged to the save.
					public void onClick(View v) {
						
						if (mCharacter.Weapon2 != 0){
							
							AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
							ald.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.change_weapon)					
								.setMessage(R.string.unequip_this_weapon);
							
							ald.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									// Insert the old weapon into the database for later 
									mDbGameAdapter.insertGameWeapon(mCharacter.Weapon2);
									
									// Set current model to none
									mCharacter.Weapon2 = 0;
									
									//Store the new weapons
									mDbGameAdapter.updateCharacterWeapons(
										mCharacter.Id, 
										mCharacter.Weapon1, 
										mCharacter.Weapon2);
									
									// refresh the character
									connectGame();
									
									// Update the displayed set of game information
									populateViewData();
								}})
								.setNegativeButton(R.string.no, null).show();						
						}
					}
				});
			
			viewFlipper.addView(ll);
		}
		
		// Called last, once every card of the rebuilt view is inside viewFlipper.
		TaFontUtils.setCustomFont(viewFlipper, getAssets());
	}
	
	/**
	 * Builds the stored-weapons view from readGameWeapons. The caller clears viewFlipper first;
	 * refresh_carried_w does that. For each row, item_id selects the catalog model and _id
	 * identifies the storage row that sell and equip delete. Each card's listeners capture that
	 * row's wm and db_item_id, so a click acts on its own row after the cursor has moved on.
	 */
	public void do_weapon() {

		LayoutInflater lif = getLayoutInflater();
		int item_id;

		Cursor c = mDbGameAdapter.readGameWeapons();
		
		// An empty result skips the loop entirely. Otherwise moveToFirst positions the cursor on
		// the first row before any column is read.
		if (!c.isAfterLast()) {
			
			c.moveToFirst();
			
			while (!c.isAfterLast()){
				int db_item_id;
				// item_id indexes the catalog; deletes for this card use db_item_id, the row's
				// _id, not item_id.
				item_id = c.getInt(c.getColumnIndexOrThrow("item_id"));
				db_item_id = c.getInt(c.getColumnIndexOrThrow("_id"));

				// Logs the catalog index of each row as it is read.
				GameLogger.PerformLog(item_id+ "");

				final WeaponModel wm = wc.GAME_WEAPONS[item_id];

				LinearLayout ll1 = (LinearLayout)lif.inflate(R.layout.status_equipment_widget, null);
				
				// weapon type 6 is a shield
				if (wm.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {
					
					((TextView) ll1.findViewById(R.id.txt_choice)).setText(
						StatusEquipment.this.getString(
							R.string.shield_3m5, 
							getString(wm.NameRes), 
							getString(wm.NameRes2), 
							wm.Damage, 
							wm.Mass, 
							wm.Accurate));
						
					((TextView) ll1.findViewById(R.id.txt_info)).setText(
						StatusEquipment.this.getString(
							R.string.shield_450, 
							Codes.Items.yes_no[wm.Clip], 
							Codes.Items.yes_no[wm.Range], 
							wm.Cost, 
							wm.ActionPoints, 
							wm.Speed,  
							Codes.Items.ammos[wm.WeaponType]));

				} else {
					((TextView) ll1.findViewById(R.id.txt_choice)).setText(
						StatusEquipment.this.getString(
							R.string.light_pistol_mayatech_damage_3m5, 
							getString(wm.NameRes), 
							getString(wm.NameRes2), 
							wm.Damage, 
							wm.Mass, 
							wm.Accurate));

					((TextView) ll1.findViewById(R.id.txt_info)).setText(
						StatusEquipment.this.getString(
							R.string.clip_15_range_4_450, 
							wm.Clip, 
							wm.Range, 
							wm.Cost, 
							wm.ActionPoints, 
							wm.Speed,  
							Codes.Items.ammos[wm.WeaponType]));
				}

				((ImageButton) ll1.findViewById(R.id.choice_img_button)).setImageBitmap(
					mImageManager.getBitmap(this, wm.Res));

				// Summary text, built the same way as on the armor card: a newline, then a bold
				// second line only when it is non-empty.
				StyleableSpannableStringBuilder sssb = new StyleableSpannableStringBuilder();
				sssb.append(getString(wm.Desc1Res));
				sssb.append("\n");
				
				if(!getString(wm.Desc2Res).equals(""))
					sssb.appendBold(getString(wm.Desc2Res));
				
				// Stored weapon cards get the same background as the equipped armor card.
				decorateBackground(R.id.container1, R.drawable.simple_button, ll1);
				((TextView) ll1.findViewById(R.id.txt_summary)).setText(sssb);


				// A sale pays Cost/2 in integer division, raised to 25 when that gives 0. For
				// example, Cost 450 pays 225, while Cost 1 gives 0 and so pays 25. The dialog
				// message shows the plain Cost/2 figure.
				ll1.findViewById(R.id.sellButton).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {	
						AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
						ald.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.change_weapon)					
							.setMessage(StatusEquipment.this.getString(R.string.sell_this_weapon, wm.Cost/2));
						
						ald.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {														
								// The row is deleted first. Then the payment is added to
								// mGame.Money, the new total is saved with updateGameGold, and the
								// list is rebuilt so the sold card disappears.
								mDbGameAdapter.deleteGameWeapon(db_item_id);
								
								int cost = (wm.Cost/2);
								
								// minimum sale price
								if(cost == 0)
									cost = 25;
								
								mGame.Money += cost;
								
								mDbGameAdapter.updateGameGold(mGame.Money);
								
								refresh_carried_w();
								
							}})
							.setNegativeButton(R.string.no, null).show();						
					}

				});
				
				// Confirming picks a slot by WeaponType. Each branch is gated either by character
				// ID or by ProfessionId. A failed gate only sets wrongProfession and leaves the
				// character unchanged. A type that matches no branch changes nothing, and the list
				// is still rebuilt.
				ll1.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {	
						AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
						ald.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.change_weapon)					
							.setMessage(R.string.equip_this_weapon);
						
						ald.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {	
								
							// Set by whichever gate fails, and checked once after the branches, so
							// one toast covers every weapon type.
							boolean wrongProfession = false;
								
							// Types 7, 1 and 6 go into the second slot, the rest into the first
							if(wm.WeaponType == Codes.WeaponTypes.SIDEARMS) {
								// Sidearms are limited by character ID rather than profession:
								// only the character whose Id equals Codes.ID_OF_MAIN_CHAR may
								// equip them.
								if(mCharacter.Id == Codes.ID_OF_MAIN_CHAR) {
									// A slot whose model is DEF_GUANTLET is treated as empty, so
									// nothing is stored. Any other model's ID goes back into
									// storage, and the slot is saved as 0 before the new weapon is
									// placed.
									if(mCharacter.mWeaponModel2.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) {// make sure second weapon isnt equipped
										// Insert the old weapon into the database for later 
										mDbGameAdapter.insertGameWeapon(mCharacter.Weapon2);
										
										// Set current model to none
										mCharacter.Weapon2 = 0;
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
									// The new ID is set in memory first. It is saved only if
									// deleting the storage row removed at least one row. Every
									// branch below repeats this pattern for its own slot.
									mCharacter.Weapon2 = wm.ID;
									
									if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
								}
								else
								{
									wrongProfession = true;
								}
							}							
							else if(wm.WeaponType == Codes.WeaponTypes.GUANTLET){
								// The GUANTLET type has no gate; any character may equip it into
								// slot 2.
								if(mCharacter.mWeaponModel2.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) { // make sure second weapon isnt equipped
									// Insert the old weapon into the database for later 
									mDbGameAdapter.insertGameWeapon(mCharacter.Weapon2);
									
									// Set current model to none
									mCharacter.Weapon2 = 0;
									
									//Store the new weapons
									mDbGameAdapter.updateCharacterWeapons(
										mCharacter.Id, 
										mCharacter.Weapon1, 
										mCharacter.Weapon2);
								}
								
								mCharacter.Weapon2 = wm.ID;
								
								if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
									
									//Store the new weapons
									mDbGameAdapter.updateCharacterWeapons(
										mCharacter.Id, 
										mCharacter.Weapon1, 
										mCharacter.Weapon2);
								}								
							}
							else if(wm.WeaponType == Codes.WeaponTypes.STORM_SHIELD){
								// Shields are limited to the BERSERKER profession.
								if(mCharacter.ProfessionId == Codes.CharacterProfessions.BERSERKER){
									
									if(mCharacter.mWeaponModel2.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) {// make sure second weapon isnt equipped
										// Insert the old weapon into the database for later 
										mDbGameAdapter.insertGameWeapon(mCharacter.Weapon2);
										
										// Set current model to none
										mCharacter.Weapon2 = 0;
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
									mCharacter.Weapon2 = wm.ID;
									
									if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
	
								}
								else
								{
									wrongProfession = true;
								}
							}
							else if(wm.WeaponType == Codes.WeaponTypes.NORMAL_WEAPONS){
								// NORMAL_WEAPONS are open to every profession except BERSERKER,
								// the reverse of the shield and AXE gates.
								if(mCharacter.ProfessionId == Codes.CharacterProfessions.BERSERKER){
									wrongProfession = true;
								}
								else
								{
									// Slot 1 branches check mWeaponModel1 for DEF_GUANTLET in the
									// same way the slot 2 branches check mWeaponModel2.
									if(mCharacter.mWeaponModel1.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) { // make sure first weapon isnt equipped
										// Insert the old weapon into the database for later 
										mDbGameAdapter.insertGameWeapon(mCharacter.Weapon1);
										
										// Set current model to none
										mCharacter.Weapon1 = 0;
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
									
									mCharacter.Weapon1 = wm.ID;
									
									if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
								}
							}
							else if(wm.WeaponType == Codes.WeaponTypes.SWORDS){
								// Swords, like sidearms, are limited to the main character by ID.
								if(mCharacter.Id == Codes.ID_OF_MAIN_CHAR){
									if(mCharacter.mWeaponModel1.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) { // make sure first weapon isnt equipped
										// Insert the old weapon into the database for later 
										mDbGameAdapter.insertGameWeapon(mCharacter.Weapon1);
										
										// Set current model to none
										mCharacter.Weapon1 = 0;
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
									
									mCharacter.Weapon1 = wm.ID;
									
									if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}	
								}
								else
								{
									wrongProfession = true;
								}
							}
							else if(wm.WeaponType == Codes.WeaponTypes.AXE){
								// AXE is limited to BERSERKER.
								if(mCharacter.ProfessionId == Codes.CharacterProfessions.BERSERKER){
									if(mCharacter.mWeaponModel1.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) { // make sure first weapon isnt equipped
										// Insert the old weapon into the database for later 
										mDbGameAdapter.insertGameWeapon(mCharacter.Weapon1);
										
										// Set current model to none
										mCharacter.Weapon1 = 0;
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
									
									mCharacter.Weapon1 = wm.ID;
									
									if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
								}
								else
								{
									wrongProfession = true;
								}
							}
							else if(wm.WeaponType == Codes.WeaponTypes.HYDRA_CANNON){
								// HYDRA_CANNON is limited to the HYDRA profession.
								if(mCharacter.ProfessionId == Codes.CharacterProfessions.HYDRA){
									if(mCharacter.mWeaponModel1.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) { // make sure first weapon isnt equipped
										// Insert the old weapon into the database for later 
										mDbGameAdapter.insertGameWeapon(mCharacter.Weapon1);
										
										// Set current model to none
										mCharacter.Weapon1 = 0;
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
									
									mCharacter.Weapon1 = wm.ID;
									
									if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
								}
								else
								{
									wrongProfession = true;
								}
							}	
							else if(wm.WeaponType == Codes.WeaponTypes.NEPTUNE_CANNON){
								// NEPTUNE_CANNON is limited to the NEPTUNE profession.
								if(mCharacter.ProfessionId == Codes.CharacterProfessions.NEPTUNE){
									if(mCharacter.mWeaponModel1.WeaponType != Codes.WeaponTypes.DEF_GUANTLET) { // make sure first weapon isnt equipped
										// Insert the old weapon into the database for later 
										mDbGameAdapter.insertGameWeapon(mCharacter.Weapon1);
										
										// Set current model to none
										mCharacter.Weapon1 = 0;
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
									
									mCharacter.Weapon1 = wm.ID;
									
									if(mDbGameAdapter.deleteGameWeapon(db_item_id) > 0) {
										
										//Store the new weapons
										mDbGameAdapter.updateCharacterWeapons(
											mCharacter.Id, 
											mCharacter.Weapon1, 
											mCharacter.Weapon2);
									}
								}
								else
								{
									wrongProfession = true;
								}
							}
							
							// The toast is the only feedback for a refused equip; the dialog has
							// already closed.
							if (wrongProfession)
								Toaster.showBasicToast(StatusEquipment.this, getString(R.string.wrong_profession_for_this_weapon), mPrefs); 
							
							// Runs whether or not anything changed, so the list is reloaded from
							// storage after every confirmation.
							refresh_carried_w();
							
						}})
						.setNegativeButton(R.string.no, null).show();						
				}
			});
					
			// Cards are appended in cursor order.
			viewFlipper.addView(ll1);
	     		
			c.moveToNext();
		}

	}
	// Closing here is fine for the listeners, because they hold copied values rather than the
	// cursor.
	c.close();
}
	

/**
 * Shows the equipped view and makes its tab the disabled one. mCharacter is used as last loaded,
 * which the refresh methods and unequip handlers keep current by calling connectGame.
 */
public void click_equip(View v){

	populateViewData();
	carried_button_w.setEnabled(true);
	carried_button_a.setEnabled(true);
	eq_button.setEnabled(false);
}

/**
 * Reloads state, clears the container and lists the stored weapons. Used by the weapons tab and
 * after each weapon sale or equip.
 */
protected void refresh_carried_w(){
	connectGame();

	viewFlipper.removeAllViews();
	do_weapon();
	
	TaFontUtils.setCustomFont(viewFlipper, getAssets());
}

/**
 * Armor counterpart of refresh_carried_w, used by the armor tab and after each armor sale or
 * equip.
 */
protected void refresh_carried_a(){
	connectGame();

	viewFlipper.removeAllViews();
	do_armor();
	
	TaFontUtils.setCustomFont(viewFlipper, getAssets());
}


/**
 * Shows stored weapons and leaves the other two tabs enabled.
 */
public void click_carried_w(View v){

	refresh_carried_w();
	
	carried_button_a.setEnabled(true);
	carried_button_w.setEnabled(false);
	eq_button.setEnabled(true);
}

/**
 * Shows stored armor and leaves the other two tabs enabled.
 */
public void click_carried_a(View v){
	
	refresh_carried_a();

	carried_button_a.setEnabled(false);
	carried_button_w.setEnabled(true);
	eq_button.setEnabled(true);
}

/**
 * Enables all three tabs but does not change the cards on screen.
 */
public void click_carried_g(View v){

	carried_button_a.setEnabled(true);
	carried_button_w.setEnabled(true);
	eq_button.setEnabled(true);
}

/**
 * Same structure as do_weapon, but for stored armor rows, using GAME_ARMORS and deleteGameArmor,
 * with the same half-cost sale and floor of 25. Equipping goes through a switch on ArmorType. Each
 * case is gated by one profession, except CAPTAIN, which is gated by the main character's ID.
 */
public void do_armor() {

	LayoutInflater lif = getLayoutInflater();
	int item_id;

	Cursor c = mDbGameAdapter.readGameArmor();

	if (!c.isAfterLast()) {
    	
		c.moveToFirst();
    	
    	while (!c.isAfterLast()){
    		int db_item_id;
    		item_id = c.getInt(c.getColumnIndexOrThrow("item_id"));
    		db_item_id = c.getInt(c.getColumnIndexOrThrow("_id"));

    		// Named wm as in do_weapon, but it holds an ArmorModel taken from ac.
    		final ArmorModel wm = ac.GAME_ARMORS[item_id];
    		
    		LinearLayout ll = (LinearLayout)lif.inflate(R.layout.status_equipment_widget, null);
	   		
	   		((TextView)ll.findViewById(R.id.txt_choice)).setText(
	   			this.getString(R.string.armor_desc_1, 
	   				getString(wm.NameRes), 
	   				getString(wm.NameRes2), 
	   				wm.Ballistic, 
	   				wm.Impact));

	   		((TextView)ll.findViewById(R.id.txt_info)).setText(
	   			this.getString(
	   				R.string.armor_desc_2, 
	   				wm.Dodge, 
	   				Codes.Items.yes_no[wm.AtreusSystem],  
	   				wm.Cost, 
	   				Codes.Items.yes_no[wm.WardSaves]));
			
				
			ll.findViewById(R.id.sellButton).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {	
					AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
					ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.change_weapon)					
						.setMessage(StatusEquipment.this.getString(R.string.sell_this_weapon, wm.Cost/2));
					
					ald.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {														
							// Same order as the weapon sale: delete the row, credit the payment to
							// mGame.Money, save it, then rebuild the armor list.
							mDbGameAdapter.deleteGameArmor(db_item_id);
							
							// For example, Cost 300 pays 150, and Cost 1 gives 0 and so pays 25.
							int cost = (wm.Cost/2);
							
							// minimum sale price
							if(cost == 0)
								cost = 25;
							
							mGame.Money += cost;
							
							mDbGameAdapter.updateGameGold(mGame.Money);
							
							refresh_carried_a();
							
						}})
						.setNegativeButton(R.string.no, null).show();						
				}

			});
				
			((ImageButton)ll.findViewById(R.id.choice_img_button)).setImageBitmap(mImageManager.getBitmap(this, wm.Res)); 
			
			ll.findViewById(R.id.choice_img_button).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {					
					
					AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
					ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.change_armor)					
						.setMessage(R.string.wear_this_armor);
					
					ald.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// Set by whichever profession or ID check fails; checked once after
							// the switch.
							boolean wrongProfession = false;
							
							// Each armor type may only be worn by one profession or character
							switch(wm.ArmorType) {
								// Armor 0 means nothing is worn, so only a nonzero Armor is
								// returned to storage and saved as 0 before the new armor is set.
								case Codes.ArmorTypes.SOLDIER:{
									if(mCharacter.ProfessionId == Codes.CharacterProfessions.SOLDIER){	
										if(mCharacter.Armor != 0) { // make sure no armor is worn
											// Insert the old armor into the database for later 
											mDbGameAdapter.insertGameArmor(mCharacter.Armor);
											
											// Set current model to none
											mCharacter.Armor = 0;
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
										
										// As with weapons, the new ID is saved only if the storage
										// row was actually deleted.
										mCharacter.Armor = wm.ID;
										
										if(mDbGameAdapter.deleteGameArmor(db_item_id) > 0) {
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
													mCharacter.Id, 
													mCharacter.Armor);
										}
									}
									else
									{
										wrongProfession = true;
									}
									break;
								}
								// CAPTAIN armor checks the character ID against
								// Codes.ID_OF_MAIN_CHAR instead of a profession.
								case Codes.ArmorTypes.CAPTAIN:{
									if(mCharacter.Id == Codes.ID_OF_MAIN_CHAR){
										
										if(mCharacter.Armor != 0) { // make sure no armor is worn
											// Insert the old armor into the database for later 
											mDbGameAdapter.insertGameArmor(mCharacter.Armor);
											
											// Set current model to none
											mCharacter.Armor = 0;
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
										
										mCharacter.Armor = wm.ID;
										
										if(mDbGameAdapter.deleteGameArmor(db_item_id) > 0) {
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
									}	
									else
									{
										wrongProfession = true;
									}
									break;
								}
								// HYDRA armor requires the HYDRA profession.
								case Codes.ArmorTypes.HYDRA:{
									if(mCharacter.ProfessionId == Codes.CharacterProfessions.HYDRA){		
										if(mCharacter.Armor != 0) { // make sure no armor is worn
											// Insert the old armor into the database for later 
											mDbGameAdapter.insertGameArmor(mCharacter.Armor);
											
											// Set current model to none
											mCharacter.Armor = 0;
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
										
										mCharacter.Armor = wm.ID;
										
										if(mDbGameAdapter.deleteGameArmor(db_item_id) > 0) {
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
										
									}
									else
									{
										wrongProfession = true;
									}
									break;
								}
								// NEPTUNE armor requires the NEPTUNE profession.
								case Codes.ArmorTypes.NEPTUNE:{
									if(mCharacter.ProfessionId == Codes.CharacterProfessions.NEPTUNE){											
										if(mCharacter.Armor != 0) { // make sure no armor is worn
											// Insert the old armor into the database for later 
											mDbGameAdapter.insertGameArmor(mCharacter.Armor);
											
											// Set current model to none
											mCharacter.Armor = 0;
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
										
										mCharacter.Armor = wm.ID;
										
										if(mDbGameAdapter.deleteGameArmor(db_item_id) > 0) {
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
									}
									else
									{
										wrongProfession = true;
									}
									break;
								}
								// SCOUT armor requires the EXO_SCOUT profession.
								case Codes.ArmorTypes.SCOUT:{
									if(mCharacter.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT){
										if(mCharacter.Armor != 0) { // make sure no armor is worn
											// Insert the old armor into the database for later 
											mDbGameAdapter.insertGameArmor(mCharacter.Armor);
											
											// Set current model to none
											mCharacter.Armor = 0;
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id,
												mCharacter.Armor);
										}
										
										mCharacter.Armor = wm.ID;
										
										if(mDbGameAdapter.deleteGameArmor(db_item_id) > 0) {
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
									}
									else
									{
										wrongProfession = true;
									}
									break;
								}
								// BERSERKER armor requires the BERSERKER profession.
								case Codes.ArmorTypes.BERSERKER:{
									if(mCharacter.ProfessionId == Codes.CharacterProfessions.BERSERKER){	
										if(mCharacter.Armor != 0) { // make sure no armor is worn
											// Insert the old armor into the database for later 
											mDbGameAdapter.insertGameArmor(mCharacter.Armor);
											
											// Set current model to none
											mCharacter.Armor = 0;
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
										
										mCharacter.Armor = wm.ID;
										
										if(mDbGameAdapter.deleteGameArmor(db_item_id) > 0) {
											
											//Store the new armor
											mDbGameAdapter.updateCharacterArmor(
												mCharacter.Id, 
												mCharacter.Armor);
										}
									}
									else
									{
										wrongProfession = true;
									}
									break;
								}
							}
							
							// An ArmorType matching no case leaves wrongProfession false and the
							// armor unchanged, so no toast is shown.
							if (wrongProfession)
								Toaster.showBasicToast(
									StatusEquipment.this, 
									getString(R.string.wrong_profession_for_this_armor), 
									mPrefs); 
							
							// Rebuilds the armor list after every confirmation, whether or not
							// anything changed.
							refresh_carried_a();
							
						}})
						.setNegativeButton(R.string.no, null).show();
									
				}
			});
				
   			// Stored armor cards are added without the background that decorateBackground gives
   			// the weapon cards.
   			viewFlipper.addView(ll);

   			c.moveToNext();
		}

    }
	// Closed after the loop. The card listeners hold only copied row values, so they do not need
	// the cursor.
	c.close();
}

}
