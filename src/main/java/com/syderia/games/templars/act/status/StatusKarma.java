/*
 * Shows a character's unspent experience, two attributes and four skills, and lets each point of
 * experience buy a single raise. populateData runs on every resume and again after each purchase,
 * so every spend is followed by a full redraw and a fresh set of listeners. Each purchase takes
 * one Exp, adds one Level, writes the new Exp and the raised stat to the database under the signal
 * lock, and then redraws. The back key returns RESULT_OK to the caller.
 */
package com.syderia.games.templars.act.status;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.db.Codes;

public class StatusKarma extends GameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_karma);
	}

	@Override
	protected void onResume() {
		super.onResume();
		populateData();
	}

	void populateData() {
		// Called again on every redraw, so the values drawn below come from whatever mCharacter
		// holds after connecting.
		connectGame();
		((TextView)findViewById(R.id.textView1)).setText(getString(R.string.raise_attributes_1_d_experience, mCharacter.Exp));

		final Button btn_karma_str = (Button)findViewById(R.id.btn_karma_str);
		final Button btn_karma_dex = (Button)findViewById(R.id.btn_karma_dex);
		final Button btn_ath = (Button)findViewById(R.id.btn_karma_ath);
		final Button btn_brawl = (Button)findViewById(R.id.btn_karma_brawl);
		final Button btn_stl = (Button)findViewById(R.id.btn_karma_stl);
		final Button btn_fire = (Button)findViewById(R.id.btn_karma_fire);

		TextView txt_str = (TextView)findViewById(R.id.txt_str);
		TextView txt_dex = (TextView)findViewById(R.id.txt_dex);
		TextView txt_ath = (TextView)findViewById(R.id.txt_ath);
		TextView txt_brawl = (TextView)findViewById(R.id.txt_brawl);
		TextView txt_stl = (TextView)findViewById(R.id.txt_stl);
		TextView txt_fire = (TextView)findViewById(R.id.txt_fire);

		// Each line passes the current value and the number 1 into its format string.
		txt_dex.setText(getString(R.string.dexterity_d_4, mCharacter.Quickness, 1));
		txt_str.setText(getString(R.string.strength_d_4, mCharacter.Strength, 1));
		txt_ath.setText(getString(R.string.athletics_d_karma, mCharacter.skillTactics, 1));
		txt_brawl.setText(getString(R.string.brawling_d_karma, mCharacter.skillWarrior, 1));
		txt_stl.setText(getString(R.string.stealth_d_karma, mCharacter.skillStealth, 1));
		txt_fire.setText(getString(R.string.firearms_d_karma, mCharacter.skillRanged, 1));

		// Listeners are attached only while experience remains; at zero or below, every button is
		// disabled in the else branch.
		if(mCharacter.Exp>0){
			btn_karma_str.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// Disabling all six buttons before the update stops a second tap from spending
					// another point; the redraw inside the lock enables them again when experience
					// remains.
					mBlockTouchEvents = true;
					btn_ath.setEnabled(false);
					btn_brawl.setEnabled(false);
					btn_stl.setEnabled(false);
					btn_fire.setEnabled(false);
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
					// The Exp change and the stat write run while holding the inherited signal
					// lock, so other code holding the same lock cannot interleave with them.
					synchronized( signal ){

						connectDatabase();
						mCharacter.Exp -= 1;
						mCharacter.Level += 1;
						mDbGameAdapter.updateCharacterExp(mCharacter.Id, mCharacter.Exp);
						// The raised strength is written only to the database, not to mCharacter,
						// so the redraw shows the new value only if connectGame loads it from
						// there.
						mDbGameAdapter.updateCharacter_Att_Str(mCharacter.Id, mCharacter.Strength+1);
						populateData();
					}

					mBlockTouchEvents = false;
				}
			});

			btn_karma_dex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					mBlockTouchEvents = true;
					btn_ath.setEnabled(false);
					btn_brawl.setEnabled(false);
					btn_stl.setEnabled(false);
					btn_fire.setEnabled(false);
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
					synchronized( signal ){
						connectDatabase();
						mCharacter.Exp -= 1;
						mCharacter.Level += 1;
						mDbGameAdapter.updateCharacterExp(mCharacter.Id, mCharacter.Exp);
						mDbGameAdapter.updateCharacter_Att_Quickness(mCharacter.Id, mCharacter.Quickness+1);
						populateData();
					}
					mBlockTouchEvents = false;
				}
			});

			btn_ath.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					mBlockTouchEvents = true;
					btn_ath.setEnabled(false);
					btn_brawl.setEnabled(false);
					btn_stl.setEnabled(false);
					btn_fire.setEnabled(false);
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
					synchronized( signal ){

						mCharacter.Exp -= 1;
						mCharacter.Level += 1;
						mDbGameAdapter.updateCharacter_Exp(mCharacter.Id, mCharacter.Exp);
						mDbGameAdapter.updateCharacter_Sk_Tactics(mCharacter.Id, mCharacter.skillTactics+1);
						populateData();
					}
					mBlockTouchEvents = false;
				}
			});

			btn_brawl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					mBlockTouchEvents = true;
					btn_ath.setEnabled(false);
					btn_brawl.setEnabled(false);
					btn_stl.setEnabled(false);
					btn_fire.setEnabled(false);
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
					synchronized( signal ){

						connectDatabase();
						mCharacter.Exp -= 1;
						mCharacter.Level += 1;
						mDbGameAdapter.updateCharacter_Exp(mCharacter.Id, mCharacter.Exp);
						mDbGameAdapter.updateCharacter_Sk_Warrior(mCharacter.Id, mCharacter.skillWarrior+1);
						populateData();
					}
					mBlockTouchEvents = false;
				}
			});

			btn_stl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					mBlockTouchEvents = true;
					btn_ath.setEnabled(false);
					btn_brawl.setEnabled(false);
					btn_stl.setEnabled(false);
					btn_fire.setEnabled(false);
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
					synchronized( signal ){

						connectDatabase();
						mCharacter.Exp -= 1;
						mCharacter.Level += 1;
						mDbGameAdapter.updateCharacter_Exp(mCharacter.Id, mCharacter.Exp);
						mDbGameAdapter.updateCharacter_Sk_Stealth(mCharacter.Id, mCharacter.skillStealth+1);
						populateData();
					}
					mBlockTouchEvents = false;
				}
			});

			btn_fire.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					btn_ath.setEnabled(false);
					btn_brawl.setEnabled(false);
					btn_stl.setEnabled(false);
					btn_fire.setEnabled(false);
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
					synchronized( signal ){

						connectDatabase();
						mCharacter.Exp -= 1;
						mCharacter.Level += 1;
						mDbGameAdapter.updateCharacter_Exp(mCharacter.Id, mCharacter.Exp);
						mDbGameAdapter.updateCharacter_Sk_Ranged(mCharacter.Id, mCharacter.skillRanged+1);
						populateData();
					}
					mBlockTouchEvents = false;
				}
			});

			// All six buttons are enabled first, and the cap below can then turn strength and
			// dexterity back off.
			btn_ath.setEnabled(true);
			btn_brawl.setEnabled(true);
			btn_stl.setEnabled(true);
			btn_fire.setEnabled(true);
			btn_karma_dex.setEnabled(true);
			btn_karma_str.setEnabled(true);
			// Strength and dexterity share a cap: the main character may buy while their sum is 6
			// or less and others while it is 5 or less. For example, a main character with
			// strength 4 and quickness 3 has a sum of 7, which exceeds 6, so both buttons are
			// disabled.
			if(mCharacter.Id==Codes.ID_OF_MAIN_CHAR){
				if(mCharacter.Quickness+mCharacter.Strength>6){
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
				}
			}else{
				if(mCharacter.Quickness+mCharacter.Strength>5){
					btn_karma_dex.setEnabled(false);
					btn_karma_str.setEnabled(false);
				}
			}
		}else{
			btn_ath.setEnabled(false);
			btn_brawl.setEnabled(false);
			btn_stl.setEnabled(false);
			btn_fire.setEnabled(false);
			btn_karma_dex.setEnabled(false);
			btn_karma_str.setEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handled = true;
			// The result is set before finish, so the caller receives RESULT_OK when this screen
			// closes.
			setResult(RESULT_OK);
			KeepMusicOn = true;
			finish();
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
