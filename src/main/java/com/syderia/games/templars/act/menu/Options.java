package com.syderia.games.templars.act.menu;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;

/**
 * Edits the default shared preferences that the game reads (R.xml.options).
 */
public class Options extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			// The fragment fills android.R.id.content, the activity's root, so no layout is set.
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new OptionsFragment()).commit();
		}
	}

	public static class OptionsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Changes are written to the default shared preferences under the keys in
			// R.xml.options.
			addPreferencesFromResource(R.xml.options);
		}
	}
}
