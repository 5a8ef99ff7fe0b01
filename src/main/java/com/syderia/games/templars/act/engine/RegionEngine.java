/*
 * Runs a region map as a tile-based combat surface and drives it from HUD buttons, menus, keys and
 * activity results. onCreate fits the zoom bar to the screen density and wires buttons that only
 * set public flags on the surface, then startMap builds a RegionViewModel from the region's data
 * and its passing blocks and hands it to readyRegionCellMapCombat, which creates the surface and
 * puts it in the root layout. onPause pauses the surface and writes a GameBundle snapshot to the
 * local file "game"; readyRegionCellMapCombat restores from that file when it holds an active
 * bundle. The click handlers, onResume, onKeyUp and updateHUD all read cellMapView directly, so
 * startMap has to have created it first.
 */
package com.syderia.games.templars.act.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syderia.games.scrollmap.IScrollMap;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.model.block.event.BattleEvent;
import com.syderia.games.storyteller.model.block.event.DialogEvent;
import com.syderia.games.storyteller.model.block.event.DialogRandomizedEvent;
import com.syderia.games.storyteller.model.block.event.WalkiEvent;
import com.syderia.games.storyteller.model.block.trigger.CitizenTrigger;
import com.syderia.games.storyteller.model.block.trigger.RegionTrigger;
import com.syderia.games.storyteller.model.block.trigger.RegionZoneTrigger;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.ImageManager;
import com.syderia.games.storyteller.utility.LocalPersistence;
import com.syderia.games.storyteller.utility.text.StyleableSpannableStringBuilder;
import com.syderia.games.storyteller.viewmodel.RegionViewModel;
import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templars.act.menu.Options;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.catalog.RegionCatalog;
import com.syderia.games.templars.catalog.TemplarTileSetCatalog;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.db.TaGameDataManager;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.utility.TaFontUtils;
import com.syderia.games.templars.view.TemplarCombatSurface;

import java.util.ArrayList;

/**
 * Region map engine
 * <p/>
 * Handles the Controller and View functions of the region map
 * Bridges from a GameActivity into the TemplarCombatSurface view object
 *
 */
public class RegionEngine extends GameActivity
        implements IScrollMap {

    // Caching
    public static int maxTileSize = 64;
    /**
     * Set together with maxTileSize in onCreate from the screen density: 1 for high and TV, 2 for
     * extra-high, 4 for xx-high, 6 for xxx-high and 16 for medium, low and any other density. Both
     * fields are static, so the values are shared by every instance and every class that reads
     * them.
     */
    public static int tileSizeSkip = 1;

    // Game Controller
    private RegionModel current;
    /**
     * Reused while each HUD row is built: it points first at the row's HP box strip and then at
     * its CP box strip, so after updateHUD it refers to the last row's CP strip.
     */
    private LinearLayout container1;
    /**
     * Holds one inflated row per character from the HUD cursor; updateHUD empties it before adding
     * the rows again.
     */
    private LinearLayout container2;

    // Map Elements
    private ViewGroup viewGroup;
    /**
     * Built by startMap for the current region; refreshRegionZoneBlocks later swaps in a new
     * trigger list without rebuilding it.
     */
    private RegionViewModel map;
    /**
     * The block being processed, shared by executeBlockActivity, prepareRegionZoneBlocks and
     * runEventActivities, which reads it without a null check. It is cleared only after a
     * successful battle result has run its post-condition. Otherwise it keeps the last block that
     * was examined.
     */
    private BlockModel activeBlock;
    /**
     * Null until readyRegionCellMapCombat runs. It is replaced each time a map starts or a battle
     * event is readied, so references held elsewhere to an older surface are not updated.
     */
    private TemplarCombatSurface cellMapView = null;
    /**
     * Created on demand by getImageManagerSecondary. startMap recycles its bitmaps and drops it,
     * so the next request after a map change builds a fresh manager.
     */
    private ImageManager mImageManagerCombat;

    // Zoomer
    private SeekBar bar;

    // Combat Actions
    private ImageButton combat_btn_finish;
    /**
     * Each combat button's handler only raises a flag on cellMapView and never calls the surface
     * directly.
     */
    private ImageButton combat_btn_move;
    private ImageButton combat_btn_item;
    private ImageButton combat_btn_abort_attack;
    private ImageButton combat_btn_attack;
    private ImageButton combat_btn_abort;

    // Weapons
    private LinearLayout combat_weapon_1btn_wrapper;
    /**
     * The weapon-switch widget: updateHUD sets its image and its text from the active character's
     * weapon that is not currently in use.
     */
    private ImageView combat_weapon_1btn_image;
    private TextView combat_weapon_1btn_desc;

    // Menu state
    private boolean menuItemResolved = true;

    // Retries unpausing the surface view until it succeeds
    Runnable unpauseRunner = new Runnable() {
        // unpauseSurfaceView reports success as a boolean. On false the runnable posts itself
        // again after 333 ms, so the loop ends only when the call returns true.
        public void run() {
            if (cellMapView.unpauseSurfaceView() == false) {
                mHandler.postDelayed(unpauseRunner, 333);
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set Screen Content
        setContentView(R.layout.map_regionmap);

        // Initialize the Music Manager
        MusicManager.initSounds(this);

        // Root Container
        viewGroup = (ViewGroup) findViewById(R.id.mapLayout);

        // Scale Bar
        bar = (SeekBar) findViewById(R.id.seekBar1);
        // Read the display density; the branches below use it to pick the zoom range and the
        // static tile settings.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // DPI handling
        if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                || metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
            // The zoom range follows from updateZoom's cell size of (progress + 4) * 8. With max 6
            // and progress 6, cells range from 32 to 80 and start at 80.
            GameLogger.PerformLog("HDPI");
            bar.setMax(6);
            bar.setProgress(6);
            maxTileSize = 64;
            tileSizeSkip = 1;
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            GameLogger.PerformLog("XHDPI");
            // Max 10 allows cells up to (10 + 4) * 8 = 112; progress 6 starts them at 80.
            bar.setMax(10);
            bar.setProgress(6);
            maxTileSize = 96;
            tileSizeSkip = 2;
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            GameLogger.PerformLog("XXHDPI");
            // Max 14 allows cells up to (14 + 4) * 8 = 144, with the same starting point of 80.
            bar.setMax(14);
            bar.setProgress(6);
            maxTileSize = 128;
            tileSizeSkip = 4;
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
            GameLogger.PerformLog("XXXHDPI");
            // Max 20 allows cells up to (20 + 4) * 8 = 192, which equals maxTileSize here;
            // progress 12 starts them at (12 + 4) * 8 = 128.
            bar.setMax(20);
            bar.setProgress(12);
            maxTileSize = 192;
            tileSizeSkip = 6;
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            GameLogger.PerformLog("MDPI");
            bar.setMax(6);
            // Progress 4 starts cells at (4 + 4) * 8 = 64; max 6 caps them at 80.
            bar.setProgress(4);
            maxTileSize = 64;
            tileSizeSkip = 16;
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
            GameLogger.PerformLog("LDPI");
            bar.setMax(6);
            bar.setProgress(4);
            maxTileSize = 64;
            tileSizeSkip = 16;
        } else {
            // An unlisted density gets the high-density zoom range but the tile skip of the medium
            // and low branches.
            GameLogger.PerformLog("UNKNOWN DPI!");
            bar.setMax(6);
            bar.setProgress(6);
            maxTileSize = 64;
            tileSizeSkip = 16;
        }

        bar.setSecondaryProgress(0);

        // cellMapView is still null at this point, so this call leaves the cell size alone. The
        // surface created by startMap starts at 64 or at the size saved in the bundle, and the
        // bar's setting is applied on the first release of the thumb.
        updateZoom();

        // Only the release of the thumb has an effect: the cell size is recomputed, the view is
        // recentred and a redraw is forced. Movement during the drag is ignored.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
                updateZoom();

                // After the cell size changes, the map is centred on the current player's tile so
                // the player stays in view. When no player sprite is current, the map keeps its
                // offset.
                if (cellMapView.currentPlayerSprite != null) {
                    cellMapView.CenterMap(cellMapView.currentPlayerSprite.X,
                            cellMapView.currentPlayerSprite.Y);
                }
                cellMapView.ForceDraw();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // HUD rows
        container2 = (LinearLayout) findViewById(R.id.zone_buttons);

        // Controls
        combat_btn_finish = (ImageButton) findViewById(R.id.combat_btn_finish);
        combat_btn_attack = (ImageButton) findViewById(R.id.combat_btn_attack);
        combat_btn_move = (ImageButton) findViewById(R.id.combat_btn_move);
        combat_btn_item = (ImageButton) findViewById(R.id.combat_btn_item);
        combat_btn_finish = (ImageButton) findViewById(R.id.combat_btn_finish);
        combat_btn_abort = (ImageButton) findViewById(R.id.combat_btn_abort);
        combat_btn_abort_attack = (ImageButton) findViewById(R.id.combat_btn_abort_attack);

        // Raises the surface's special-action flag, not a move flag, despite the button's name.
        combat_btn_move.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cellMapView.ready_flag_playerTurn_Special = true;
            }
        });

        combat_weapon_1btn_wrapper = (LinearLayout) findViewById(R.id.combat_weapon_1btn_wrapper);
        combat_weapon_1btn_image = (ImageView) findViewById(R.id.combat_weapon_1btn_image);
        combat_weapon_1btn_desc = (TextView) findViewById(R.id.combat_weapon_1btn_desc);

        // The abort button cancels the move-selection mode on the surface; the attack mode has its
        // own abort button below.
        combat_btn_abort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cellMapView.abort_flag_playerTurn_Move = true;
            }
        });

        // Requests attack selection for the current player's turn.
        combat_btn_attack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cellMapView.ready_flag_playerTurn_Attack = true;
            }
        });

        // Requests item use for the current player's turn.
        combat_btn_item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cellMapView.ready_flag_playerTurn_Item = true;
            }
        });

        combat_btn_finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With the confirm_turn preference off (the default), the phase is committed at
                // once. With it on, a non-cancellable dialog asks first. Both answers post
                // unpauseRunner, so the surface is unpaused again after the dialog closes.
                if (mPrefs.getBoolean("confirm_turn", false) == true) {
                    AlertDialog.Builder ald = new AlertDialog.Builder(
                            v.getContext());
                    ald.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("End Turn")
                            .setMessage("End this phase of the Turn?");

                    ald.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Committing sets the done flag before the runner is posted,
                                    // so the surface sees the flag once it resumes.
                                    cellMapView.commit_flag_playerTurn_Done = true;
                                    int delayMillis = 47;
                                    // On API level 17 the runner is delayed 475 ms instead of 47
                                    // ms; it keeps retrying every 333 ms in either case.
                                    if (Build.VERSION.SDK_INT == 17) {
                                        delayMillis = 475;
                                    }
                                    mHandler.postDelayed(unpauseRunner,
                                            delayMillis);
                                }
                            }
                    ).setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Declining posts the runner after 17 ms, or 475 ms on API
                                    // level 18, and leaves the turn unchanged.
                                    int delayMillis = 17;
                                    if (Build.VERSION.SDK_INT == 18) {
                                        delayMillis = 475;
                                    }
                                    mHandler.postDelayed(unpauseRunner,
                                            delayMillis);
                                }
                            }
                    ).setCancelable(false).show();
                } else {
                    cellMapView.commit_flag_playerTurn_Done = true;
                }
            }
        });

        // Tapping the weapon widget raises the switch flag and sets switchToWeapon to -1 at the
        // same time.
        combat_weapon_1btn_wrapper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cellMapView.ready_flag_playerTurn_Switch = true;
                cellMapView.switchToWeapon = -1;
            }
        });

        // Cancels the attack-selection mode on the surface.
        combat_btn_abort_attack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cellMapView.abort_flag_playerTurn_Attack = true;
            }
        });

        // Begin
        startMap(-1);
    }

    /**
     * Cells are always square at (progress + 4) * 8 pixels: progress 0 gives 32, 4 gives 64 and 6
     * gives 80. Nothing changes while the surface or the bar is null.
     */
    protected void updateZoom() {
        if (cellMapView != null && bar != null) {
            cellMapView.cellWidth = (bar.getProgress() + 4) * 8;
            cellMapView.cellHeight = (bar.getProgress() + 4) * 8;
        }
    }

    /**
     * Override On Activity Result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GameLogger.PerformLog("onActivityResult "
                + getClass().toString() + " res: " + resultCode + " req "
                + requestCode);
        // The game is reloaded and the surface reconnected before any branch runs, so each result
        // is handled against the state the child activity left in the database.
        connectGame();
        mGame.DEBUG();

        cellMapView.connectDatabase(mDbGameAdapter, mGame);

        // Handle a result
        if (requestCode == Codes.Request.ACTIVITY_BATTLE_SCREEN
                && resultCode == Activity.RESULT_OK) {
            // A successful battle runs the active block's post-condition with the block's own id
            // and then clears activeBlock, so a later result cannot run it again. A battle result
            // other than RESULT_OK matches none of the later branches and ends in the error log.
            if (activeBlock != null) {

                activeBlock.mPostcondition.executePostCondition(
                        mDbGameAdapter, mGame, getResources(),
                        activeBlock.Id, mBlocks, new RegionCatalog());

                activeBlock = null;
            }
        } else if (requestCode == Codes.Request.ACTIVITY_SCREEN_STATUS) {
            // Returning from the status screen only rebuilds the HUD rows.
            updateHUD(false);
        } else if (requestCode == Codes.Request.ACTIVITY_COMBAT_STATUS) {
            // The combat status result is passed unchanged to the surface to handle.
            cellMapView.viewProcessActivityResult(requestCode,
                    resultCode, data);
        } else if (requestCode == Codes.Request.ACTIVITY_COMBAT_VICTORY) {
            // Victory and loss are handled the same way: the game is reloaded, music is kept
            // playing and the activity closes.
            connectGame();
            KeepMusicOn = true;
            finish();
        } else if (requestCode == Codes.Request.ACTIVITY_COMBAT_LOSS) {
            connectGame();
            KeepMusicOn = true;
            finish();
        } else {
            GameLogger.PerformErrorLog("Invalid Game Return Sequence -- RES / REQ alignment failure RES:"
                    + resultCode + " REQ: " + requestCode);
        }
    }

    @Override
    protected void onResume() {
        // Sounds are set up again before super.onResume and again on every resume, not only in
        // onCreate.
        MusicManager.initSounds(this);
        super.onResume();

        // A missing character is logged and the game is reloaded before the HUD reads mCharacter.
        if (mCharacter == null) {
            GameLogger.PerformErrorLog("NULL CHARACTER IN RESUME");
            connectGame();
        }

        // Load Items
        lazyLoadItems();

        // Resync Database
        cellMapView.connectDatabase(mDbGameAdapter, mGame);

        // Play Music
        mHandler.postDelayed(musicBattleRunner, 100);

        // Update HUD
        updateHUD(true);

        // Make sure the view launches
        int delayMillis = 17;
        // The first unpause attempt is posted after 17 ms, or after 475 ms on API level 18. Later
        // attempts follow unpauseRunner's own retry interval.
        if (Build.VERSION.SDK_INT == 18) {
            delayMillis = 475;
        }
        mHandler.postDelayed(unpauseRunner, delayMillis);
    }

    @Override
    public void onPause() {
        GameLogger.PerformLog("RegionMap:onPause ()");

        // With no surface there is nothing to snapshot, and neither the bundle nor the game state
        // is written.
        if (cellMapView != null) {
            // Pause the view
            cellMapView.pauseSurfaceView();

            // Do the Serialization here...
            GameBundle gm = new GameBundle();

            // Bad Guys
            for (GameMonsterModel gmm : cellMapView.mBadGuys.values()) {
                // The bundle gets every monster and player sprite from the surface's maps, in the
                // maps' iteration order.
                gm.mBadGuys.add(gmm);
            }
            // Good Guys
            for (GameCharacterSpriteModel gcsm : cellMapView.mGoodGuys
                    .values()) {
                gm.mGoodGuys.add(gcsm);
            }

            // The turn order, the phase and turn counters and the kill count let
            // readyRegionCellMapCombat rebuild the battle where it stopped.
            gm.turnQueue = cellMapView.turnQueue;
            gm.combat_phase = cellMapView.combat_phase;
            gm.combat_turn = cellMapView.combat_turn;
            gm.alien_kills = cellMapView.alien_kills;
            gm.myBlockModels = mBlocks.myBlockModels;
            // Marking the bundle active is what makes readyRegionCellMapCombat restore from this
            // file instead of starting a fresh surface.
            gm.isActive = true;
            gm.gameID = db;
            gm.badGuyID = cellMapView.badGuyId;
            gm.regionID = mGame.RegionId;
            gm.mBloodSplatters = cellMapView.mBloodSplatters;
            gm.mDoorsOpen = cellMapView.mDoorsOpen;
            // The cell size is stored so that a restored surface keeps the zoom the player had
            // chosen.
            gm.h = cellMapView.cellHeight;
            gm.w = cellMapView.cellWidth;

            // Player Special Information
            if (cellMapView.currentPlayerSprite != null)
                gm.currentPlayerID = cellMapView.currentPlayerSprite.gameCharacter.Id;
            // These control flags are only ever set to true here, never to false.
            if (cellMapView.mPlayerInControl == true) {
                gm.playerInControl = true;
            }
            // The computer sprite's own Id is stored, whereas the player sprite is stored by its
            // game character's Id.
            if (cellMapView.currentComputerSprite != null)
                gm.currentComputerID = cellMapView.currentComputerSprite.Id;
            if (cellMapView.ready_flag_computerTurn_Move == true) {
                gm.computerInControl = true;
            }

            // Write the Bundle
            LocalPersistence.writeObjectToFile(this, gm, "game");

            // Make sure to save now before we leave
            cellMapView.updateGameState(mDbGameAdapter);
        }

        // super.onPause runs after the snapshot and the database save, and it runs even when no
        // surface exists.
        super.onPause();

    }

    @Override
    public void executeRegionNavigation(int direction) {
        // The surface state is written to the database before the game is reloaded, so the move
        // starts from the saved position. Direction 1 is north, 2 east, 3 south and 4 west.
        // startMap gets direction minus one, 0 to 3.
        connectDatabase();

        cellMapView.updateGameState(mDbGameAdapter);
        connectGame();

        if (direction == 1) {
            // This local shadows the field; populateTurn updates the field to the destination
            // region. A neighbour of -1 means there is no move, and the method then does nothing.
            RegionModel current = rCat.GAME_REGIONS[mGame.RegionId];

            if (current.mNorth != -1) {
                // The cached destination coordinates are reset to -1 before each move. A direction
                // outside 1 to 4 leaves them and the map untouched.
                Codes.Cache.Y_DEST = -1;
                Codes.Cache.X_DEST = -1;
                populateTurn(current.mNorth);
                startMap(0);
                GameLogger.PerformLog("mNorth");
            }
        } else if (direction == 2) {
            RegionModel current = rCat.GAME_REGIONS[mGame.RegionId];

            if (current.mEast != -1) {
                Codes.Cache.Y_DEST = -1;
                Codes.Cache.X_DEST = -1;
                populateTurn(current.mEast);
                startMap(1);

                GameLogger.PerformLog("mEast");
            }
        } else if (direction == 3) {
            RegionModel current = rCat.GAME_REGIONS[mGame.RegionId];

            if (current.mSouth != -1) {
                Codes.Cache.Y_DEST = -1;
                Codes.Cache.X_DEST = -1;
                populateTurn(current.mSouth);
                startMap(2);

                GameLogger.PerformLog("mSouth");
            }
        } else if (direction == 4) {
            RegionModel current = rCat.GAME_REGIONS[mGame.RegionId];

            if (current.mWest != -1) {
                Codes.Cache.Y_DEST = -1;
                Codes.Cache.X_DEST = -1;
                populateTurn(current.mWest);
                startMap(3);

                GameLogger.PerformLog("mWest");
            }
        }
    }

    @Override
    public void executeBlockActivity(int blockId) {
        // Block 0 is rejected with an error log, and its block lookup is skipped.
        if (blockId != 0) {
            lazyLoadItems();

            // The block is looked up in the loaded block map and its Name is read without a null
            // check, so blockId has to be a key in that map.
            activeBlock = mBlocks.myBlockModels.get(blockId);

            GameLogger.PerformLog("RETURN TO REGION ENGINE: REGION ZONE BLOCK: "
                    + activeBlock.Name);

            // The precondition is checked against the cached mStates, unlike the region slot loop
            // in prepareRegionZoneBlocks, which reads fresh states from the database.
            boolean pass = activeBlock.mPrecondition.evalPreCond(
                    mStates, mGame, mGame.ItemsArray, 0,
                    mDbGameAdapter);

            if (pass) {

                // Only region-zone, citizen and plain region triggers may run here. Any other
                // trigger type is logged and its event is not run.
                if (activeBlock.mTrigger instanceof RegionZoneTrigger == true
                        || activeBlock.mTrigger instanceof CitizenTrigger == true
                        || activeBlock.mTrigger instanceof RegionTrigger == true) {

                    // A trigger region of -1 matches any region; otherwise it has to equal the
                    // current region's id.
                    if (activeBlock.mTrigger.region == current.mId
                            || activeBlock.mTrigger.region == -1) {

                        GameLogger.PerformLog(" *** HIT : GAME BLOCK REGION BLOCK: "
                                + activeBlock.Name);

                        runEventActivities();
                    } else {
                        GameLogger.PerformErrorLog("Invalid Region Value");
                    }
                } else {
                    GameLogger.PerformErrorLog("Invalid Region Class Instance");
                }

                // Append Log
                if (activeBlock.logId != 0) {
                    // The log entry is written whenever the precondition passes, even when the
                    // trigger type or region check failed and no event ran.
                    mDbGameAdapter.insertLog(mGame.Turn,
                            getString(activeBlock.logId));
                }
            } else {
                GameLogger.PerformErrorLog("Invalid State ERROR -- onActivityResult with Block 0");
            }
        } else {
            GameLogger.PerformErrorLog("BLOCK 0 REQUESTED ERROR");
        }
    }

    /**
     * Only a BattleEvent has an effect: its id becomes the pending battle and a new surface
     * replaces the old one with direction -1. Dialog, randomized dialog and walkie events are
     * logged as invalid here, and any other type is logged with its class name.
     */
    public void runEventActivities() {

        // Only battle events are handled on the region map
        if (activeBlock.mEvent instanceof BattleEvent) {
            mGame.pendingBattleId = activeBlock.mEvent.Id;
            readyRegionCellMapCombat(-1);
        } else if (activeBlock.mEvent instanceof DialogEvent == true) {
            GameLogger.PerformErrorLog(" *** WARNING : BLOCK ACTIVITY INVALID");
        } else if (activeBlock.mEvent instanceof DialogRandomizedEvent == true) {
            GameLogger.PerformErrorLog(" *** WARNING : BLOCK ACTIVITY INVALID");
        } else if (activeBlock.mEvent instanceof WalkiEvent == true) {
            GameLogger.PerformErrorLog(" *** WARNING : BLOCK ACTIVITY INVALID");
        } else {
            GameLogger.PerformErrorLog("INVALID EVENT TYPE"
                    + activeBlock.mEvent.getClass().toString());
        }
    }


    private void startMap(int direction) {
        // The combat bitmaps are recycled and the manager dropped before the new region loads, so
        // images from the previous map are not held across maps.
        if (mImageManagerCombat != null) {
            mImageManagerCombat.recycleBitmaps();
            System.gc();
            mImageManagerCombat = null;
        }

        connectGame();

        // A region id outside the catalog closes the activity instead of building a map.
        if (mGame.RegionId >= 0 && mGame.RegionId < rCat.GAME_REGIONS.length) {
            current = rCat.GAME_REGIONS[mGame.RegionId];

            // Building the zone list can itself run a region battle event. Any surface built that
            // way uses the map that existed before the assignment below, and the call at the end
            // of this branch replaces it with one on the new map.
            ArrayList<BlockModel> regionZoneBlocks = prepareRegionZoneBlocks();

            map = new RegionViewModel(
                    this,
                    current.mTmx,
                    regionZoneBlocks,
                    new TemplarTileSetCatalog(),
                    false,
                    mImageManager);

            // Passes the entry direction on: -1 from onCreate, 0 to 3 from region navigation.
            readyRegionCellMapCombat(direction);
        } else {
            finish();
        }
    }

    /**
     * Gathers region-zone blocks from two sources: the database blocks for the region and the
     * region's twelve block slots. Region-trigger blocks found along the way run their event at
     * once instead of being returned. activeBlock is left at the last block examined.
     */
    protected ArrayList<BlockModel> prepareRegionZoneBlocks() {
        ArrayList<BlockModel> regionZoneBlocks = new ArrayList<BlockModel>();

        lazyLoadItems();

        // Column 0 of each cursor row holds a block id that is looked up in the block map.
        Cursor blocksCursor = mDbGameAdapter.readGameBlocksByRegion(mGame.RegionId);
        if (blocksCursor.moveToFirst() != false) {
            while (blocksCursor.isAfterLast() == false) {
                activeBlock = mBlocks.myBlockModels.get(blocksCursor
                        .getInt(0));
                GameLogger.PerformLog(activeBlock.toString());

                boolean pass = activeBlock.mPrecondition.evalPreCond(
                        mStates, mGame, mGame.ItemsArray, 0,
                        mDbGameAdapter);

                // The scan stops at the first block whose precondition passes. If it is a region
                // trigger for this region, its event runs; if it is a region-zone trigger, it is
                // added to the list. Blocks that fail are skipped, and the cursor moves on.
                if (pass) {
                    if (activeBlock.mTrigger instanceof RegionTrigger == true) {
                        GameLogger.PerformLog("GAME BLOCK REGION BLOCK: "
                                + activeBlock.Name);

                        if (activeBlock.mTrigger.region == current.mId) {
                            GameLogger.PerformLog(" *** HIT : GAME BLOCK REGION BLOCK: "
                                    + activeBlock.Name);

                            runEventActivities();
                        }
                        break;
                    } else if (activeBlock.mTrigger instanceof RegionZoneTrigger == true) {
                        GameLogger.PerformLog("GAME BLOCK REGION ZONE: "
                                + activeBlock.Name);

                        regionZoneBlocks.add(activeBlock);
                    }
                    break;
                }
                blocksCursor.moveToNext();
            }
        }
        blocksCursor.close();

        // All twelve slots are looked up whether or not they are set, so the map must return a
        // block for each slot id.
        BlockModel[] mBlockArray = {
                mBlocks.myBlockModels.get(current.block1),
                mBlocks.myBlockModels.get(current.block2),
                mBlocks.myBlockModels.get(current.block3),
                mBlocks.myBlockModels.get(current.block4),
                mBlocks.myBlockModels.get(current.block5),
                mBlocks.myBlockModels.get(current.block6),
                mBlocks.myBlockModels.get(current.block7),
                mBlocks.myBlockModels.get(current.block8),
                mBlocks.myBlockModels.get(current.block9),
                mBlocks.myBlockModels.get(current.block10),
                mBlocks.myBlockModels.get(current.block11),
                mBlocks.myBlockModels.get(current.block12)};

        for (BlockModel block : mBlockArray) {
            // Slots whose block has Id 0 are skipped. For the rest, region triggers run their
            // event at once, without the region-id comparison used in the cursor loop, and
            // region-zone blocks are collected.
            if (block.Id != 0) {
                if (block.mPrecondition.evalPreCond(
                        TaGameDataManager.getGameStates(mDbGameAdapter),
                        mGame, mGame.ItemsArray, 0, mDbGameAdapter)) {
                    if (block.mTrigger instanceof RegionTrigger == true) {
                        GameLogger.PerformLog("REGION BLOCK: "
                                + block.Name);

                        GameLogger.PerformLog(" *** HIT : GAME BLOCK REGION BLOCK: "
                                + block.Name);

                        activeBlock = block;

                        runEventActivities();
                    } else if (block.mTrigger instanceof RegionZoneTrigger == true) {
                        GameLogger.PerformLog("REGION ZONE: "
                                + block.Name);

                        regionZoneBlocks.add(block);
                    }
                }
            }
        }

        return regionZoneBlocks;
    }

    /**
     * Refresh Region Zone Blocks to ensure Triggers are up-to-date
     */
    @Override
    public void refreshRegionZoneBlocks() {
        // Re-runs the full block scan, so any region-trigger block that still passes its
        // precondition runs its event again before the map receives the new zone triggers.
        ArrayList<BlockModel> regionZoneBlocks = prepareRegionZoneBlocks();
        map.setTriggers(regionZoneBlocks);
    }

    public void readyRegionCellMapCombat(int dir) {
        connectGame();

        // The saved file is used only when it holds a GameBundle marked active. A missing file or
        // any other object leads to a fresh surface.
        Object game = LocalPersistence.readObjectFromFile(this,
                "game");
        if (game != null
                && game instanceof GameBundle == true
                && ((GameBundle) game).isActive == true) {
            GameLogger.PerformLog("LocalPersistence!!!");
            GameBundle gameBundle = (GameBundle) game;
            cellMapView = new TemplarCombatSurface(this, map, current, dir,
                    mDbGameAdapter, mGame, mWorldState, gameBundle);
            // The restored surface keeps the cell size saved in onPause.
            cellMapView.cellHeight = gameBundle.h;
            cellMapView.cellWidth = gameBundle.w;
        } else {
            GameLogger.PerformLog("new TemplarCombatSurface");
            cellMapView = new TemplarCombatSurface(this, map, current, dir,
                    mDbGameAdapter, mGame, mWorldState);
            // A fresh surface always starts with 64-pixel cells, whatever the zoom bar shows.
            cellMapView.cellHeight = 64;
            cellMapView.cellWidth = 64;
        }

        GameLogger.PerformLog("RegionSurfaceView_Combat: " + map);

        // The root layout is emptied so that only the newest surface is attached.
        viewGroup.removeAllViews();
        viewGroup.addView(cellMapView);
    }

    private void populateTurn(int region) {
        GameLogger.PerformLog("Populate Turn: " + region);
        // Updates the in-memory region and writes it together with the unchanged tile position and
        // turn. The player's tile coordinates are not reset when the region changes.
        mGame.DEBUG();

        // Populate
        mGame.RegionId = region;
        current = rCat.GAME_REGIONS[region];

        // Update Game
        mDbGameAdapter.updateGameZone(mGame.RegionId, mGame.TileX,
                mGame.TileY, mGame.Turn);
    }

    /**
     * Properly close the activity
     */
    @Override
    public void finishActivity(int result, Intent data) {
        // Both branches finish the activity; the only difference is whether an Intent is passed
        // back with the result.
        if (data != null) {
            setResult(result, data);
            finish();
        } else {
            setResult(result);
            finish();
        }
    }

    // Activity Listeners
    /**
     * on KeyUp - handles the back and menu keys
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back (not repeated) cancels the selection mode on the surface, checking move, special
        // and attack in that order. The special mode is cancelled through the move-abort flag.
        // When none of the three touch flags is set, back is still reported as handled and nothing
        // else happens.
        boolean handled = true;
        GameLogger.PerformLog("ACTIVITY INPUT: " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (cellMapView.touch_flag_playerTurn_Move == true) {
                cellMapView.abort_flag_playerTurn_Move = true;
            } else if (cellMapView.touch_flag_playerTurn_Special == true) {
                cellMapView.abort_flag_playerTurn_Move = true;
            } else if (cellMapView.touch_flag_playerTurn_Attack == true) {
                cellMapView.abort_flag_playerTurn_Attack = true;
            } else if (cellMapView instanceof TemplarCombatSurface == false) {
                handled = this.cellMapView.onKeyDown(keyCode,
                        event);
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens the same dialog as the select button.
            showGameMenu(null);
        }
        // Else return the key to the player
        else {
            // Any other key is reported as unhandled so the system can process it.
            handled = false;
        }
        return handled;
    }

    /**
     * Allow the game menu to appear on a select button click
     *
     * @param v the clicked view, may be null
     */
    public void showGameMenu(View v) {
        // The item order in the array fixes the switch cases: 0 help, 1 center, 2 options, 3
        // surrender. Choosing an item dismisses the list without calling the cancel listener
        // below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Templar Assault RPG");
        builder.setIcon(R.drawable.icon);

        String[] items = {
                getString(R.string.help),
                getString(R.string.center),
                getString(R.string.options),
                getString(R.string.surrender)};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                switch (item) {
                    default:
                        break;

                    case 0: {
                        // Each item sets KeepMusicOn before starting another screen. That screen's
                        // return goes through onResume, which posts unpauseRunner again.
                        menuItemResolved = true;

                        Intent mI = new Intent(RegionEngine.this,
                                Help.class);
                        KeepMusicOn = true;
                        startActivity(mI);
                    }
                    break;

                    // The item labelled center starts RegionIntro.
                    case 1: // Center
                        menuItemResolved = true;

                        // Prepare Activity
                        KeepMusicOn = true;
                        startActivity(new Intent(RegionEngine.this,
                                RegionIntro.class));
                        break;

                    case 2: // "Options"
                        menuItemResolved = true;

                        KeepMusicOn = true;
                        startActivity(new Intent(RegionEngine.this,
                                Options.class));
                        break;

                    // Surrender asks again in a non-cancellable dialog. Both answers post
                    // unpauseRunner, so the surface restarts whatever the choice.
                    case 3: // Surrender
                        menuItemResolved = true;

                        AlertDialog.Builder ald = new AlertDialog.Builder(
                                RegionEngine.this);
                        ald.setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.really_give_up_)
                                .setMessage(
                                        R.string.you_will_be_shot_in_the_street_);

                        ald.setPositiveButton(R.string.quit,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Quitting only raises the surrender flag; the surface
                                        // handles the surrender once it is unpaused after 47 ms,
                                        // or 475 ms on API level 17.
                                        cellMapView.ready_flag_playerTurn_Surrender = true;
                                        int delayMillis = 47;
                                        if (Build.VERSION.SDK_INT == 17) {
                                            delayMillis = 475;
                                        }
                                        mHandler.postDelayed(unpauseRunner,
                                                delayMillis);
                                    }
                                }
                        ).setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Declining posts the runner after 17 ms, or 475 ms on API
                                        // level 18.
                                        int delayMillis = 17;
                                        if (Build.VERSION.SDK_INT == 18) {
                                            delayMillis = 475;
                                        }
                                        mHandler.postDelayed(unpauseRunner,
                                                delayMillis);
                                    }
                                }
                        ).setCancelable(false).show();
                        break;
                }
            }
        });

        // Cancelling the list by back or by touching outside it still posts unpauseRunner, with
        // the same 17 ms or 475 ms delay.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                int delayMillis = 17;
                if (Build.VERSION.SDK_INT == 18) {
                    delayMillis = 475;
                }
                mHandler.postDelayed(unpauseRunner, delayMillis);
            }
        });

        builder.create().show();
    }

    /**
     * Update the HUD with Updates
     */
    @Override
    public void updateHUD(Boolean isCombat) {
        // The rebuild runs on the UI thread, so it can be requested from any thread. The game is
        // reloaded first so that the active character and its stats are current.
        runOnUiThread(new Runnable() {
            public void run() {
                GameLogger.PerformVerboseLog("updateHUD");

                connectGame();

                container2.removeAllViews();

                LayoutInflater lif = getLayoutInflater();

                LinearLayout tRow;

                Cursor hudCursor = mDbGameAdapter
                        .readGameCharacterStatsForHUD();

                if (hudCursor.moveToFirst() != false) {
                    while (hudCursor.isAfterLast() == false) {
                        tRow = (LinearLayout) lif.inflate(
                                R.layout.widget_regionmap_hud, null);
                        // Each cursor row becomes a character model; the final local lets the
                        // row's click listener capture this row's id.
                        final GameCharacterModel mTmpChar = new GameCharacterModel(hudCursor);

                        TextView textView2 = (TextView) tRow
                                .findViewById(R.id.txt_map_name);

                        StyleableSpannableStringBuilder sssbD = new StyleableSpannableStringBuilder();
                        textView2.setTextColor(Color.WHITE);
                        // The active character gets the selected background and its portrait. The
                        // switch widget then shows the weapon not in use: WeaponActive 1 shows
                        // weapon 2, and any other value shows weapon 1.
                        if (mTmpChar.Id == mGame.CharacterActive) {

                            TextView textView = (TextView) tRow
                                    .findViewById(R.id.txt_map_name);
                            sssbD.append(mTmpChar.DisplayName);
                            textView.setText(sssbD);
                            textView.setTextColor(Color.WHITE);

                            tRow.setBackgroundResource(R.drawable.ta_hud_char_bg_selected);
                            ((ImageView) tRow
                                    .findViewById(R.id.map_status_img_btn))
                                    .setImageBitmap(mImageManager
                                            .getBitmap(
                                                    RegionEngine.this,
                                                    CharacterCatalog.Game_Characters[mTmpChar.CharacterId].HudResId));

                            // Update Weapons
                            if (cellMapView != null
                                    && cellMapView.mGoodGuys != null
                                    && cellMapView.mGoodGuys.get(mTmpChar.Id) != null) {
                                if (cellMapView.mGoodGuys
                                        .get(mTmpChar.Id).gameCharacter.WeaponActive == 1) {
                                    // A shield in the second slot shows the fixed shield text and
                                    // disables the widget. Any other weapon shows "Switch" with
                                    // that weapon's clip count.
                                    combat_weapon_1btn_image.setImageBitmap(mImageManager
                                            .getBitmap(
                                                    RegionEngine.this,
                                                    mTmpChar.mWeaponModel2.ResHUD));

                                    // Weapon type 6 is a shield
                                    if (mTmpChar.mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {
                                        combat_weapon_1btn_desc
                                                .setText("Shield\n-");
                                        combat_weapon_1btn_wrapper
                                                .setEnabled(false);
                                    } else {
                                        combat_weapon_1btn_desc
                                                .setText(getString(
                                                        R.string.weapon_and_ammo_hud,
                                                        "Switch",
                                                        mTmpChar.Weapon2_Clip));
                                        combat_weapon_1btn_wrapper
                                                .setEnabled(true);
                                    }
                                } else {
                                    combat_weapon_1btn_image.setImageBitmap(mImageManager
                                            .getBitmap(
                                                    RegionEngine.this,
                                                    mTmpChar.mWeaponModel1.ResHUD));

                                    combat_weapon_1btn_desc.setText(getString(
                                            R.string.weapon_and_ammo_hud,
                                            "Switch",
                                            mTmpChar.Weapon1_Clip));
                                    combat_weapon_1btn_wrapper.setEnabled(true);
                                }
                            }
                        } else if (mTmpChar.Status == Codes.CharacterStatus.STATUS_DEAD) {
                            sssbD.appendItalic(mTmpChar.DisplayName);
                            TextView textView = (TextView) tRow
                                    .findViewById(R.id.txt_map_name);
                            ((ImageView) tRow
                                    .findViewById(R.id.map_status_img_btn))
                                    .setImageBitmap(mImageManager
                                            .getBitmap(
                                                    RegionEngine.this,
                                                    R.drawable.char_portrait_static));
                            sssbD.append("[Dead] " + mTmpChar.DisplayName);
                            textView.setText(sssbD);
                            textView.setTextColor(Color.WHITE);

                            tRow.setBackgroundResource(R.drawable.ta_hud_char_bg);
                        } else {
                            final TextView textView = (TextView) tRow
                                    .findViewById(R.id.txt_map_name);
                            ((ImageView) tRow
                                    .findViewById(R.id.map_status_img_btn))
                                    .setImageBitmap(mImageManager
                                            .getBitmap(
                                                    RegionEngine.this,
                                                    CharacterCatalog.Game_Characters[mTmpChar.CharacterId].HudResId));

                            sssbD.append(mTmpChar.DisplayName);
                            textView.setText(sssbD);
                            textView.setTextColor(Color.WHITE);

                            tRow.setBackgroundResource(R.drawable.ta_hud_char_bg);
                        }

                        // textView2 and each branch's textView come from the same view id in the
                        // row, so this sets that label once more with the same text.
                        textView2.setText(sssbD);

                        // Process Logic for Non Dead (status 5 is dead)

                        // Weapon
                        if (mTmpChar.Status != Codes.CharacterStatus.STATUS_DEAD) {
                            // The row's weapon indicator shows weapon 2 when WeaponActive is 2 and
                            // weapon 1 otherwise. The clip count is written only when it is
                            // non-zero and the weapon is not a shield.
                            if (cellMapView != null
                                    && cellMapView.mGoodGuys != null
                                    && cellMapView.mGoodGuys.get(mTmpChar.Id) != null) {
                                if (cellMapView.mGoodGuys
                                        .get(mTmpChar.Id).gameCharacter.WeaponActive == 2) {
                                    ((TextView) tRow
                                            .findViewById(R.id.map_status_img_hud))
                                            .setBackgroundResource(mTmpChar.mWeaponModel2.ResHUD);

                                    if (mTmpChar.Weapon2_Clip != 0
                                            && mTmpChar.mWeaponModel2.WeaponType != Codes.WeaponTypes.STORM_SHIELD) {
                                        ((TextView) tRow
                                                .findViewById(R.id.map_status_img_hud))
                                                .setText(String
                                                        .format(" %d",
                                                                mTmpChar.Weapon2_Clip));
                                    }
                                } else {
                                    ((TextView) tRow
                                            .findViewById(R.id.map_status_img_hud))
                                            .setBackgroundResource(mTmpChar.mWeaponModel1.ResHUD);

                                    if (mTmpChar.Weapon1_Clip != 0
                                            && mTmpChar.mWeaponModel1.WeaponType != Codes.WeaponTypes.STORM_SHIELD) {
                                        ((TextView) tRow
                                                .findViewById(R.id.map_status_img_hud))
                                                .setText(String
                                                        .format(" %d",
                                                                mTmpChar.Weapon1_Clip));
                                    }
                                }
                            }

                            // HP
                            container1 = (LinearLayout) tRow
                                    .findViewById(R.id.phy_mon);
                            container1.removeAllViews();

                            // Seven HP slots are counted down from 7, and slot i is filled when i
                            // is at most HP. HP 3 gives i = 7 to 4 gray and 3 to 1 filled, which
                            // shows as four gray boxes then three health boxes. HP 7 or more fills
                            // all of them, and HP 0 or less fills none.
                            int m = 7;
                            for (int i = m; i > 0; i--) {
                                if (i <= mTmpChar.HP) {
                                    ImageView img = new ImageView(
                                            RegionEngine.this);
                                    img.setImageBitmap(mImageManager
                                            .getBitmap(RegionEngine.this,
                                                    R.drawable.hud_box_health_horiz));
                                    container1.addView(img);
                                } else {
                                    ImageView img = new ImageView(
                                            RegionEngine.this);
                                    img.setImageBitmap(mImageManager
                                            .getBitmap(RegionEngine.this,
                                                    R.drawable.hud_box_gray_horiz));
                                    container1.addView(img);
                                }
                            }

                            // CP
                            container1 = (LinearLayout) tRow
                                    .findViewById(R.id.cp_mon);
                            container1.removeAllViews();

                            // Seven CP slots run from 6 down to 0, and slot i is filled when i is
                            // below ActionPoints. Filled slots 0 and 1 use the defensive image.
                            // ActionPoints 4 gives gray at 6, 5 and 4, normal at 3 and 2, and
                            // defensive at 1 and 0.
                            m = 6;
                            for (int i = m; i >= 0; i--) {
                                if (i < 2 && i < mTmpChar.ActionPoints) {
                                    ImageView img = new ImageView(
                                            RegionEngine.this);
                                    img.setImageBitmap(mImageManager
                                            .getBitmap(
                                                    RegionEngine.this,
                                                    R.drawable.hud_box_cp_defensive_horiz));
                                    container1.addView(img);
                                } else if (i < mTmpChar.ActionPoints) {
                                    ImageView img = new ImageView(
                                            RegionEngine.this);
                                    img.setImageBitmap(mImageManager
                                            .getBitmap(
                                                    RegionEngine.this,
                                                    R.drawable.hud_box_cp_horiz));
                                    container1.addView(img);
                                } else {
                                    ImageView img = new ImageView(
                                            RegionEngine.this);
                                    img.setImageBitmap(mImageManager
                                            .getBitmap(RegionEngine.this,
                                                    R.drawable.hud_box_gray_horiz));
                                    container1.addView(img);
                                }
                            }
                        }

                        // Only living characters get a click listener. Tapping one asks the
                        // surface to switch to that character through a requested id and a flag.
                        if (mTmpChar.Status != Codes.CharacterStatus.STATUS_DEAD) {
                            tRow.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    cellMapView.combat_character_id_requested = mTmpChar.Id;
                                    cellMapView.ready_flag_playerTurn_Change_Characters = true;
                                }
                            });
                        }

                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Each row is sized to its content before it is appended in cursor order.
                        tRow.setLayoutParams(param);
                        container2.addView(tRow);

                        hudCursor.moveToNext();
                    }
                }

                // The cursor is closed whether or not it had any rows.
                hudCursor.close();

                // The custom font is applied after all rows are added, so it reaches every new
                // row.
                TaFontUtils.setCustomFont(container2,
                        getAssets());

                // The button set depends on the selection mode. Idle shows only finish. Move shows
                // the item button and may show the move button. Special shows abort. Attack shows
                // abort attack and the weapon switch. With no player control, everything is hidden.
                if (cellMapView.mPlayerInControl == true
                        && cellMapView.touch_flag_playerTurn_Attack == false
                        && cellMapView.touch_flag_playerTurn_Move == false
                        && cellMapView.touch_flag_playerTurn_Special == false) {
                    combat_btn_attack.setVisibility(View.GONE);
                    combat_btn_move.setVisibility(View.GONE);
                    combat_btn_item.setVisibility(View.GONE);
                    combat_btn_abort_attack.setVisibility(View.GONE);
                    // INVISIBLE keeps the weapon widget's space in the layout, whereas GONE
                    // removes a button's space, so the HUD does not shift when the attack mode
                    // shows the widget again.
                    combat_weapon_1btn_wrapper.setVisibility(View.INVISIBLE);
                    combat_btn_abort.setVisibility(View.GONE);
                    combat_btn_finish.setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.textView1))
                            .setText(cellMapView.summaryInfo);
                } else if (cellMapView.mPlayerInControl == true
                        && cellMapView.touch_flag_playerTurn_Move == true) {
                    combat_btn_attack.setVisibility(View.GONE);

                    // The move button uses mCharacter, not the surface's current sprite. It shows
                    // when MP is at least 1 and the character is the main character or has one of
                    // the two listed professions. Otherwise it shows only when weapon 1 is a hydra
                    // cannon, whatever the MP.
                    if (mCharacter.MP >= 1
                            && (mCharacter.ProfessionId == Codes.CharacterProfessions.FIRE_COMMAND
                            || mCharacter.ProfessionId == Codes.CharacterProfessions.CHAPLAIN || mCharacter.Id == Codes.ID_OF_MAIN_CHAR)) {
                        combat_btn_move.setVisibility(View.VISIBLE);
                    } else {
                        if (mCharacter.mWeaponModel1.WeaponType == Codes.WeaponTypes.HYDRA_CANNON) {
                            combat_btn_move.setVisibility(View.VISIBLE);
                        } else {
                            combat_btn_move.setVisibility(View.GONE);
                        }
                    }

                    combat_btn_item.setVisibility(View.VISIBLE);
                    combat_btn_abort_attack.setVisibility(View.GONE);
                    combat_weapon_1btn_wrapper.setVisibility(View.INVISIBLE);
                    combat_btn_abort.setVisibility(View.GONE);
                    combat_btn_finish.setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.textView1))
                            .setText(cellMapView.summaryInfo);
                } else if (cellMapView.mPlayerInControl == true
                        && cellMapView.touch_flag_playerTurn_Special == true) {
                    combat_btn_attack.setVisibility(View.GONE);
                    combat_btn_move.setVisibility(View.GONE);
                    combat_btn_item.setVisibility(View.GONE);
                    combat_btn_abort_attack.setVisibility(View.GONE);
                    combat_btn_abort.setVisibility(View.VISIBLE);
                    combat_btn_finish.setVisibility(View.GONE);
                    combat_weapon_1btn_wrapper.setVisibility(View.INVISIBLE);

                    ((TextView) findViewById(R.id.textView1))
                            .setText(cellMapView.summaryInfo);
                } else if (cellMapView.mPlayerInControl == true
                        && cellMapView.touch_flag_playerTurn_Attack == true) {
                    combat_btn_attack.setVisibility(View.GONE);
                    combat_btn_move.setVisibility(View.GONE);
                    combat_btn_item.setVisibility(View.GONE);
                    combat_btn_abort_attack.setVisibility(View.VISIBLE);
                    combat_btn_abort.setVisibility(View.GONE);
                    // In attack mode the finish button stays in place but hidden, and only the
                    // attack abort and the weapon switch can be used.
                    combat_btn_finish.setVisibility(View.INVISIBLE);
                    combat_weapon_1btn_wrapper.setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.textView1))
                            .setText(cellMapView.summaryInfo);
                } else {

                    // Without player control every action button is hidden and the finish button
                    // keeps its space. The summary text is still refreshed.
                    combat_weapon_1btn_wrapper.setVisibility(View.INVISIBLE);
                    combat_btn_attack.setVisibility(View.GONE);
                    combat_btn_move.setVisibility(View.GONE);
                    combat_btn_item.setVisibility(View.GONE);
                    combat_btn_abort_attack.setVisibility(View.GONE);
                    combat_btn_abort.setVisibility(View.GONE);
                    combat_btn_finish.setVisibility(View.INVISIBLE);

                    ((TextView) findViewById(R.id.textView1))
                            .setText(cellMapView.summaryInfo);
                }
            }
        });
    }

    @Override
    public void setKeepMusic() {
        // Lets the surface ask for music to keep playing across the next screen change.
        KeepMusicOn = true;
    }

    @Override
    public ImageManager getImageManager() {
        // Created on first request and then reused for the life of the activity; startMap does not
        // recycle this manager.
        if (mImageManager == null) {
            mImageManager = new ImageManager();
        }
        return mImageManager;
    }

    @Override
    public ImageManager getImageManagerSecondary() {
        // Created on demand. Because startMap sets it back to null, each map gets its own combat
        // image manager.
        if (mImageManagerCombat == null) {
            mImageManagerCombat = new ImageManager();
        }
        return mImageManagerCombat;
    }
}
