package com.syderia.games.templars.act.menu;

import android.os.Bundle;

import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;

/**
 * Help page; click_back leaves with RESULT_OK and keeps the music playing.
 */
public class Help extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; everything else comes from BaseActivity.
		setContentView(R.layout.act_help);
	}
}
