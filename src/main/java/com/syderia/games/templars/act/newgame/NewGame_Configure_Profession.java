/*
 * Lets the user pick a profession code and returns it to the caller as the int extra "gamepro"
 * with RESULT_OK. Codes 0 and 4 are open to everyone, while codes 1 to 3 need isElite(); without
 * it the screen stays open and shows a toast instead.
 */
package com.syderia.games.templars.act.newgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.utility.Toaster;

public class NewGame_Configure_Profession extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newgame_configure_pro);

		// These two layout views are switched off, as on the difficulty screen.
		findViewById(R.id.ta_mgmt_new).setEnabled(false);
		findViewById(R.id.ta_bridge_brief).setEnabled(false);

	}

	public void click_0(View v) {
		saveAndFinish(0);
	}

	public void click_1(View v) {
		// A non-elite tap shows a toast through mPrefs and returns nothing, so the user can still
		// choose another profession.
		if (isElite())
			saveAndFinish(1);
		else
			Toaster.showBasicToast(this, "Fire Commander is Elite Only.", mPrefs);
	}

	public void click_2(View v) {
		if (isElite())
			saveAndFinish(2);
		else
			Toaster.showBasicToast(this, "Templar Chaplain is Elite Only.", mPrefs);
	}

	public void click_3(View v) {
		if (isElite())
			saveAndFinish(3);
		else
			Toaster.showBasicToast(this, "Naval Veteran is Elite Only.", mPrefs);
	}

	public void click_4(View v) {
		saveAndFinish(4);
	}

	private void saveAndFinish(int code) {

		final Bundle bundle = new Bundle();

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// Only "gamepro" is read by the caller, since the bundle put in before it is empty.
		mIntent.putExtra("gamepro", code);
		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}
}
