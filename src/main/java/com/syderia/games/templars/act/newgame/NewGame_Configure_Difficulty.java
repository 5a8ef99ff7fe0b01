/*
 * Lets the user pick one of six difficulty codes, 0 to 5, and returns the choice to the calling
 * activity as the int extra "gd" with RESULT_OK. Each click handler just passes its own code to
 * saveAndFinish.
 */
package com.syderia.games.templars.act.newgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;

public class NewGame_Configure_Difficulty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newgame_configure_diff);
		
		
		// These two views in the layout are switched off on this screen.
		findViewById(R.id.ta_mgmt_new).setEnabled(false);
		findViewById(R.id.ta_bridge_brief).setEnabled(false);
		
		
	}
	
	public void click_0(View v){
		saveAndFinish(0);
	}
	
	public void click_1(View v){
		saveAndFinish(1);
	}
	
	public void click_2(View v){
		saveAndFinish(2);
	}
	
	public void click_3(View v){
		saveAndFinish(3);
	}
	
	public void click_4(View v){
		saveAndFinish(4);
	}
	
	public void click_5(View v){
		saveAndFinish(5);
	}
	
	private void saveAndFinish(int code) {
		
		final Bundle bundle = new Bundle();
		
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// The empty bundle adds nothing, so "gd" is the only extra the caller reads.
		mIntent.putExtra("gd", code);
		setResult(RESULT_OK, mIntent);
		finish();
		// finish only schedules the close, so the flag is set before the activity is actually
		// paused.
		KeepMusicOn=true;
	}
}
