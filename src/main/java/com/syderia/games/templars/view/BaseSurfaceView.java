/*
 * Shared base for the game's region surface views, adding turn and combat state and the choice of
 * gesture handling. The many boolean flags and the turn, phase and requested-character counters
 * are public fields with no locking or checks here. setupGestures picks a plain or a fling-based
 * gesture listener based on the "disable_smooth_scrolling" preference. clearGestures tears down
 * the current listener and detector and rebuilds them, so a changed preference takes effect.
 */
package com.syderia.games.templars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.syderia.games.storyteller.db.DbGameAdapterBase;
import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.view.GestureListenerBase;
import com.syderia.games.storyteller.view.GestureListenerFling;
import com.syderia.games.storyteller.view.RegionSurfaceViewBase;
import com.syderia.games.templars.catalog.BlockCatalog;
import com.syderia.games.templars.catalog.RegionCatalog;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.model.GameCharacterSpriteModel;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BaseSurfaceView extends RegionSurfaceViewBase {

    // passed in
    protected DbGameAdapter mDbGameAdapter;

    //game state
    public GameCharacterSpriteModel currentPlayerSprite;
    public boolean mPlayerInControl;

    // flags
    public boolean touch_flag_playerTurn_Move = false;
    public boolean touch_flag_playerTurn_Attack = false;
    public boolean touch_flag_playerTurn_Special = false;
    public boolean ready_flag_playerTurn_Move = false;
    public boolean ready_flag_playerTurn_Attack = false;
    public boolean ready_flag_playerTurn_Item = false;
    public boolean ready_flag_playerTurn_Surrender = false;
    public boolean ready_flag_playerTurn_Special = false;
    public boolean ready_flag_playerTurn_Switch = false;
    public boolean ready_flag_playerTurn_Change_Characters = false;
    public boolean commit_flag_playerTurn_Move = false;
    public boolean commit_flag_playerTurn_Move_wasRetreating = false;
    public boolean commit_flag_playerTurn_Done = false;
    public boolean abort_flag_playerTurn_Move = false;
    public boolean abort_flag_playerTurn_Attack = false;
    public boolean ready_flag_computerTurn_Move = false;
    public boolean ready_flag_computerTurn_Attack = false;
    public boolean commit_flag_computerTurn_Move = false;
    public boolean mCombatIsRunning = false;
    /**
     * Unlike the other flags, this one starts true.
     */
    public boolean mCombatHasStarted = true;
    public boolean mCombatIsAnimatedWalk = false;
    public boolean mCombatIsAnimatedShoot = false;
    public boolean mCombatIsPathing = false;
    public boolean mCenterViewOnReady = false;
    public boolean mCombatIsInOverwatch = false;
    protected final long animTickTime = 90; //earliest time permitted for changing sprite frames
    /**
     * Turns count from 1, while the phase counts from 0.
     */
    public int combat_turn = 1;
    public int combat_phase = 0;
    public int combat_character_id_requested = 0;
    public String summaryInfo = "";
    protected BlockCatalog mBlocks = new BlockCatalog();

    // gen
    protected ConcurrentLinkedQueue<Integer> dialogList = new ConcurrentLinkedQueue<Integer>();

    protected RegionCatalog rCat = new RegionCatalog();


    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSurfaceView(Context context) {
        super(context);
    }

    /**
     * This method is empty here, so a view that does not override it ignores the call.
     */
    public void updateGameState(DbGameAdapterBase mGameDbAdapter) {

    }

    public void connectDatabase(DbGameAdapterBase db, GameModel gm) {
    }

    /**
     * Does nothing when no listener exists yet, so calling it before setup leaves the view
     * unchanged.
     */
    public void clearGestures() {
        if (gestureListener != null) {
            // Removes the old listener's posted action first, so that action cannot run after the
            // listener is replaced.
            this.removeCallbacks(((GestureListenerBase) gestureListener).action);
            this.gestureListener = null;
            this.gestures = null;
            // Rebuilds from the current preference value, so toggling smooth scrolling applies
            // without recreating the view.
            this.setupGestures();
        }
    }

    @Override
    protected void setupGestures() {
        // True selects the base listener. Otherwise the fling listener is used, which is also the
        // default when the preference was never set.
        if (mSP.getBoolean("disable_smooth_scrolling", false)) {
            gestureListener = new GestureListenerBase(this);
            gestures = new GestureDetector(gestureListener);
        } else {
            gestureListener = new GestureListenerFling(this);
            gestures = new GestureDetector(gestureListener);
        }
    }

}
