package com.syderia.games.templars.view;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.model.block.event.BattleVictoryEvent;
import com.syderia.games.storyteller.model.block.event.BattleVictoryTeamEvent;
import com.syderia.games.storyteller.model.block.event.DialogEvent;
import com.syderia.games.storyteller.model.block.trigger.RegionZoneTrigger;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.R;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.catalog.DialogCatalog;
import com.syderia.games.templars.catalog.RegionCatalog;
import com.syderia.games.templars.db.TaGameDataManager;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.utility.AnimationFactory;
import com.syderia.games.templars.utility.TaFontUtils;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Combat surface. Handles region zone trigger blocks, including victory
 * checks and the on-screen dialog steps and event completion that follow them.
 */
public class TemplarCombatSurface extends BaseSurfaceView implements SurfaceHolder.Callback, ICellMapSurface {
	public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer, GameCharacterSpriteModel>();
	private boolean mVictory;
	protected DialogCatalog cDialogs = new DialogCatalog();

	public void processBlockMain_RegionZoneTrigger(BlockModel block) {

        if( block.mPrecondition.evalPreCond( TaGameDataManager.getGameStates( mDbGameAdapterBase ), this.mGame, this.mGame.ItemsArray, 0, this.mDbGameAdapter ))  {

        	// Remove from the block models
        	
        	mBlocks.myBlockModels.remove(block.Id);

            if( block.mTrigger instanceof RegionZoneTrigger ) {
                GameLogger.PerformLog( "RegionZoneTrigger BLOCK: " + block.Name );
            	if ( block.mEvent instanceof BattleVictoryEvent ) {
            		mVictory = true;
            	} else if ( block.mEvent instanceof BattleVictoryTeamEvent ) {
            		// we need all allies in the zone; otherwise the block is put back
            		mVictory = true;
            		// A single ally standing in another block's cell clears the victory flag and
            		// re-inserts the block, so it is evaluated again later; re-inserting once per
            		// stray ally only overwrites the same key.
            		for ( GameCharacterSpriteModel gc : mGoodGuys.values() ) {
            			int b = this.mapSprites.GetBlockForCell(gc.X, gc.Y);
            			if ( b != block.Id ) {
            				mVictory = false;
            				mBlocks.myBlockModels.put(block.Id, block);
            			}
            		}
            	} else if ( block.mEvent instanceof DialogEvent ) {
                    // The queue is rebuilt from the dialog group for this event, so any steps left
                    // over from an earlier dialog are dropped.
                    this.dialogList.clear();
                    for ( int idx : cDialogs.IDX_GROUP.get(block.mEvent.Id) ) {
                        dialogList.add(cDialogs.DIALOG_CATALOG[idx].id);
                    }
                    if ( !dialogList.isEmpty() ) {
	                    // Only the first step is shown here; each later step is polled when the
	                    // previous view finishes fading out, which keeps steps on screen one at a
	                    // time and in catalog order.
	                    int dialogStep = dialogList.poll();
	                    
	                    processBlockDialogStep( dialogStep );
                	}
                    // The postcondition runs right after the first step is queued, not after the
                    // player has clicked through every step.
                    block.mPostcondition.executePostCondition(this.mDbGameAdapterBase, this.mGame, this.getResources(), block.Id, mBlocks, new RegionCatalog());
                                    		
            	} else {
            		processBlockEventFinish( block );
            	}
        	    // Runs for every region zone block whose precondition passed, including a team
        	    // victory that failed and put its block back.
        	    act.refreshRegionZoneBlocks();

            } else {
                GameLogger.PerformErrorLog( "ERROR ERROR ERROR TRIGGER: " + block.Name );
            }


            // A logId of 0 means the block has no log entry to record.
            if(	block.logId != 0 )	{
            	mDbGameAdapter.insertLog(this.mGame.Turn, ctx.getString(block.logId));
            }
        }
    }
	
	Runnable processBlockDialogStep = new Runnable() {
		public void run() {
			
		}
	};

	protected void processBlockDialogStep(final int dialogStep) {
		
		GameLogger.PerformLog( "processBlockDialogStep" );

		((Activity) ctx).runOnUiThread(new Runnable() {
            // Kept as a field of the runnable so the click and animation listeners can reach the
            // same view to remove it.
            View dialogView = null;

			@Override
			public void run() {
				GameLogger.PerformLog( "processBlockDialogStep: " + dialogList.size() );

				final LayoutInflater li = LayoutInflater.from(getContext());
                int layoutToInflate;
                // A positive onPlayersSide selects the left-hand layout; zero or negative selects
                // the right-hand one.
                if ( cDialogs.DIALOG_CATALOG[dialogStep].onPlayersSide > 0 ) {
                    layoutToInflate = R.layout.widget_dialog_left;
                } else {
                    layoutToInflate = R.layout.widget_dialog_right;
                }

				dialogView = li.inflate(layoutToInflate, null);
				TextView t1 = (TextView) dialogView.findViewById(R.id.toast_text);
				t1.setText(Html.fromHtml(ctx.getString(cDialogs.DIALOG_CATALOG[dialogStep].staticDiag1)));
				ImageView ivalert = (ImageView) dialogView.findViewById(R.id.toast_planet);
                // A value of 1 shows the current player character's profile instead of the
                // dialog's own portrait.
                if(cDialogs.DIALOG_CATALOG[dialogStep].asMainChar == 1){

                    ivalert.setImageBitmap(mImageManager.getBitmap(ctx,CharacterCatalog.Game_Characters[mGame.Character].vProfileResId));
                }
	            else{
                    ivalert.setImageBitmap(mImageManager.getBitmap(ctx,cDialogs.DIALOG_CATALOG[dialogStep].charProfileres));
                }
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.BOTTOM;
				// Pushes the dialog 400 pixels down from the top, toward the bottom of the content
				// area.
				lp.topMargin = 400; 
				
				Animation a = AnimationFactory.fadeInAnimation_Fast();
				TaFontUtils.setCustomFont(dialogView, ctx.getAssets());

				((Activity) getContext()).addContentView(dialogView, lp);
				dialogView.startAnimation(a);
				dialogView.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Animation a = AnimationFactory.fadeOutAnimation_Fast();
						a.setAnimationListener( new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								
								// The view is removed only after the fade-out ends, so the
								// animation is visible before the next step appears.
								if( dialogView != null ) {
									((ViewGroup)dialogView.getParent()).removeView(dialogView);
								}
								
								if( !dialogList.isEmpty() ) {
				                    processBlockDialogStep(dialogList.poll());
								} 
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
								
								
							}
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
						});
						dialogView.startAnimation(a);
						
					}
					
				});
			}

		});
	}
	protected void processBlockEventFinish(final BlockModel block) {
		
		GameLogger.PerformLog( "processBlockEventFinish" );

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
                act.executeBlockActivity(block.Id );
			}
		});
	}
	
}
