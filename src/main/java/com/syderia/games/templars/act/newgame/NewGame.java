/*
 * Builds a swipeable character picker: each catalog character marked for display becomes one page
 * in a ViewFlipper, with a portrait, a numbered title and a bio. Pages change through the next and
 * previous handlers, either from buttons or from horizontal flings that MyGestureDetector
 * recognises in touches forwarded by onTouchEvent. A character's id is stored in its portrait
 * button's view id, so btn_click_play_as can open NewGame_Configure for that character and close
 * this screen. Portraits of characters that may not be played, or that need an elite user who is
 * absent, are disabled but still shown.
 */
package com.syderia.games.templars.act.newgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syderia.games.storyteller.model.CharacterModel;
import com.syderia.games.storyteller.utility.ui.anim.AnimationFactory;
import com.syderia.games.templars.BaseActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.model.GameCharacterSpriteModel;

import java.util.ArrayList;

public class NewGame extends BaseActivity  {
	
	
		protected int toggle =0;
		/**
		 * Fling limits used by MyGestureDetector: a swipe must travel more than 120 pixels
		 * horizontally, drift no more than 250 pixels vertically, and move faster than 200 pixels
		 * per second horizontally.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
	    private static final int SWIPE_MAX_OFF_PATH = 250;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	    private GestureDetector gestureDetector;
	    View.OnTouchListener gestureListener;
	    
	    private Animation slideRightIn;
		private Animation slideRightOut;
		private ViewFlipper viewFlipper;
	    
	
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.act_newgame);
	        
	        // These in and out animations apply to every page change, from buttons and from swipes
	        // alike.
	        viewFlipper = (ViewFlipper) findViewById(R.id.vlp_newgame_flipper);
			slideRightIn = AnimationFactory.fadeInAnimation_Flipper();
			slideRightOut = AnimationFactory.fadeOutAnimation_Flipper();
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			
			
			ArrayList<View> layouts = new ArrayList<View>();
			// Numbers only the pages that are shown, so titles stay consecutive; if the second
			// catalog entry is hidden, the third is titled "2. ".
			int count = 1;
			View layout;
			for (GameCharacterSpriteModel c : CharacterCatalog.Game_Characters) {
				
				if(c !=null){
					// Id indexes the catalog's flag arrays directly, while the bios array below is
					// read at Id-1, so bios[0] belongs to the character with Id 1.
					if (CharacterCatalog.Display_Character_Play[c.Id]) {
						LayoutInflater inflater = LayoutInflater.from(this);
						layout = inflater.inflate(R.layout.widget_newgame_character, null);
						String[] bios = getResources().getStringArray(R.array.character_bios);
						
						((ImageView) layout.findViewById(R.id.character_port_img)).setImageBitmap(
								mImageManager.getBitmap(this, c.vPortraitResId));
						((TextView) layout.findViewById(R.id.txv_chararcter_title)).setText(
								new StringBuilder(String.valueOf(count)).append(". ").append(c.DisplayTitle).toString());
						count++;
						
						((TextView) layout.findViewById(R.id.txv_character_desc)).setText(
								bios[c.Id-1]);
						
						// Either of these two checks disables the portrait, and the page still
						// stays in the flipper.
						if (!CharacterCatalog.Allow_Character_Play[c.Id]){
							layout.findViewById(R.id.character_port_img).setEnabled(false);
						}
						if (CharacterCatalog.Require_Character_Play_Elite[c.Id] && !isElite()){
							layout.findViewById(R.id.character_port_img).setEnabled(false);
						}
						
						((ImageButton) layout.findViewById(R.id.character_port_img)).setId(c.Id+1000);
						layouts.add(layout);
					}
				} 
			}
			
			
			// Pages are added after the loop in catalog order, so the first displayed character is
			// the flipper's first page.
			for (View v : layouts) {
				viewFlipper.addView(v);
			}
			
			// Gesture detection
	        gestureDetector = new GestureDetector(new MyGestureDetector());
		
		}
		
	    public void btn_click_play_as(View v) {
	    	// The portrait's id was set to c.Id+1000 when its page was built, so a view id of 1003
	    	// yields character 3, which is passed under the extra "c".
	    	int id = v.getId()-1000;
	    	Intent intent = new Intent(v.getContext(), NewGame_Configure.class);
	    	intent.putExtra("c", id);
	    	startActivity(intent);
	    	KeepMusicOn=true;
	    	// Finishing here means that leaving the configure screen does not return to this
	    	// picker.
	    	this.finish();		
	    	
	    }
		
	    public void click_next(View v) {
			viewFlipper.showNext();
		}

		public void click_previous(View v) {
			viewFlipper.showPrevious();
		}
	
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			boolean handled = false;
			// Only the first back event of a press closes the screen, with KeepMusicOn raised
			// first; repeated and other keys go to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				handled = true;
				KeepMusicOn=true;
				this.finish();
				
			}
			if (!handled) {
				handled = super.onKeyDown(keyCode, event);
			}

			return handled;

		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every touch reaching the activity goes through the detector, which calls onFling
			// when it sees a fling.
			return gestureDetector.onTouchEvent(event);
		}
		
		class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
	            try {
	                // e1 is where the fling began and e2 where it ended; for example, going from
	                // x=400 to x=250 at 800 px/s is a 150 pixel leftward swipe and shows the next
	                // page. Any exception is swallowed, and false is returned on every path.
	                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                    return false;
	                // right to left swipe
	                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                	click_next(null);
	                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                	click_previous(null);
	                }
	            } catch (Exception e) {
	            }
	            return false;
	        }
	    }
}
