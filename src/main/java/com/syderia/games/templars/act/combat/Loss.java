/*
 * Shows the defeat screen, replaces the saved game bundle and plays the defeat sound on creation,
 * then cleans up the database when the player taps done or presses back. The cleanup deletes every
 * game item of types 17 through 26 and sets each character whose status is STATUS_DEAD back to
 * STATUS_ACTIVE. It then returns RESULT_OK with empty extras and closes.
 */
package com.syderia.games.templars.act.combat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.syderia.games.storyteller.utility.LocalPersistence;
import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.model.GameCharacterModel;

public class Loss extends GameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_combat_loss);
		mHandler.post(musicGameRunner);
		connectGame();
		mDbGameAdapter.updateGameActiveCharacter(Codes.ID_OF_MAIN_CHAR);
		
		//Clear game data if the game was lost
		final GameBundle gb = new GameBundle();
		// Overwrites the file named game with a freshly constructed GameBundle, so the stored
		// state of the lost battle is discarded.
		LocalPersistence.writeObjectToFile(this, gb, "game");
		MusicManager.explode(MusicManager.SOUND_DEFEAT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;

		// Only the initial press (repeat count 0) runs the cleanup; auto-repeat events while the
		// key is held go to the superclass, so cleanup and finish run once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveAndFinish();
			used = true;
		}
		else {
			used = super.onKeyDown(keyCode, event);
		}

		return used;
	}
	
	public void click_done(View v) {
		saveAndFinish();
	}
	
	private void saveAndFinish() {
		
		connectDatabase();

		// Each item type is deleted with its own call; the contiguous range 17 to 26 inclusive
		// covers ten types.
		mDbGameAdapter.deleteAllGameItemByType(17);
		mDbGameAdapter.deleteAllGameItemByType(18);
		mDbGameAdapter.deleteAllGameItemByType(19);
		mDbGameAdapter.deleteAllGameItemByType(20);
		mDbGameAdapter.deleteAllGameItemByType(21);
		mDbGameAdapter.deleteAllGameItemByType(22);
		mDbGameAdapter.deleteAllGameItemByType(23);
		mDbGameAdapter.deleteAllGameItemByType(24);
		mDbGameAdapter.deleteAllGameItemByType(25);
		mDbGameAdapter.deleteAllGameItemByType(26);
		
		final Cursor characters = mDbGameAdapter.readGameCharacterStatsAnyStatus();
		GameCharacterModel gameChar = null;

		// On an empty result moveToFirst returns false, so no character rows means no status
		// updates.
		if (characters.moveToFirst()) {
			while (characters.isAfterLast() == false) {
				gameChar = new GameCharacterModel(characters);
				
				// Characters that fell in battle return to status 3
				if (gameChar.Status == Codes.CharacterStatus.STATUS_DEAD) {
					mDbGameAdapter.updateCharacterStatus(gameChar.Id, Codes.CharacterStatus.STATUS_ACTIVE);
				}
				
				characters.moveToNext();
			}
		}

		characters.close();
		
		final Bundle bundle = new Bundle();
		final Intent mIntent = new Intent();
		mIntent.putExtras(bundle);

		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}

}
