/*
 * Runs a turn-based tactical fight on a scrolling cell map between a party of characters and
 * monsters spawned from marker cells. The party is either read from the game database or restored
 * from a saved bundle. onUpdate is the game loop: it advances walk and shot animations and follows
 * a tapped path one cell at a time. Otherwise it drives a flag-based state machine in which
 * turnQueue hands control to one character or monster at a time, through onUpdate_playerSprite and
 * onUpdate_computerSprite. Touch handlers, chosen by the touch_flag fields, turn taps into those
 * flags, and the selection painters mark cells on mapSprites that both the handlers and onDraw
 * read. Per-cell grids for blood, fire and vision are shared by the loop, the handlers and onDraw,
 * and map blocks stepped on can end the battle or open dialogs.
 */
package com.syderia.games.templars.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syderia.games.pathfinding.AStarPathFinder;
import com.syderia.games.pathfinding.BlockMoverStub;
import com.syderia.games.pathfinding.IMover;
import com.syderia.games.pathfinding.MoverStub;
import com.syderia.games.pathfinding.PassMoverStub;
import com.syderia.games.pathfinding.PathFinder;
import com.syderia.games.pathfinding.PathSteps;
import com.syderia.games.scrollmap.ICellMap;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap.SelectType;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.scrollmap.IScrollMap;
import com.syderia.games.storyteller.db.DbGameAdapterBase;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.model.block.event.BattleVictoryEvent;
import com.syderia.games.storyteller.model.block.event.BattleVictoryTeamEvent;
import com.syderia.games.storyteller.model.block.event.DialogEvent;
import com.syderia.games.storyteller.model.block.trigger.RegionZoneTrigger;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.combat.Loss;
import com.syderia.games.templars.act.combat.Victory;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.catalog.DialogCatalog;
import com.syderia.games.templars.catalog.MonsterCatalog;
import com.syderia.games.templars.catalog.RegionCatalog;
import com.syderia.games.templars.catalog.WeaponCatalog;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.db.TaGameDataManager;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.model.RegionMetadataModel;
import com.syderia.games.templars.model.WorldStateModel;
import com.syderia.games.templars.utility.AnimationFactory;
import com.syderia.games.templars.utility.Bresenham;
import com.syderia.games.templars.utility.TaFontUtils;
import com.syderia.games.templars.utility.Toaster;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;


/**
 * Keeps all combat state in fields shared by the update loop, the touch handlers and onDraw. Many
 * of the flags it reads and writes (ready_flag_*, touch_flag_*, combat_phase, mapSprites,
 * mapThread) belong to BaseSurfaceView. The order in which those flags are set and cleared is what
 * moves a turn forward.
 */
public class TemplarCombatSurface extends BaseSurfaceView implements SurfaceHolder.Callback, ICellMapSurface {
	
	/**
	 * Flip matrices built once by setupSpriteMatrix: aMatrix negates X and bMatrix negates Y.
	 * Facing frames are derived from the south frame: a vertical flip gives north, the 270 degree
	 * rotation gives east, and a horizontal flip of east gives west.
	 */
	private Matrix aMatrix;
	private Matrix bMatrix;
	/**
	 * Rotation of 270 degrees that turns a south-facing frame into the east-facing one, which
	 * aMatrix then mirrors again to get west.
	 */
	private Matrix rMatrix;
	/**
	 * Sprite whose walk or shot animation onUpdate is stepping. Each animation branch sets it back
	 * to null when the animation ends, and finding it null on a later tick ends the animation at
	 * once.
	 */
	private BaseSprite mAnimatedSprite;
	/**
	 * Character picked by the monster planning stage as the target of an attack. The attack stage
	 * reads it on a later call and then clears it, so it only has meaning while
	 * ready_flag_computerTurn_Attack is set.
	 */
	private GameCharacterSpriteModel mComputerShootingTarget;
	
	/**
	 * Live monsters keyed by Id, the same number that is written into mapSprites' monster layer.
	 * killXenos removes entries while iterating values(); ConcurrentHashMap's weakly consistent
	 * iterators allow this without throwing.
	 */
	public final ConcurrentHashMap<Integer, GameMonsterModel> mBadGuys = new ConcurrentHashMap<Integer, GameMonsterModel>();
	/**
	 * Living party members keyed by gameCharacter.Id, which is the number stored in mapSprites'
	 * player layer. A dead character is removed from here and its cell is set to 0.
	 */
	public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer, GameCharacterSpriteModel>();
	/**
	 * Sprites still due a turn in the current phase. Round start adds every character and then
	 * every monster, and each idle turn step polls one entry to hand over control.
	 */
	public final ConcurrentLinkedQueue<BaseSprite> turnQueue = new ConcurrentLinkedQueue<BaseSprite>();
	
	/**
	 * Scratch reference that onDraw reuses for the sprite found in the cell being drawn.
	 */
	private BaseSprite bSprite;
	/**
	 * Set by the move touch handler when a tap turns the character instead of stepping it.
	 * doUpdate_commit_flag_playerTurn_Move clears it and charges one action point for the turn.
	 */
	boolean isTurning;
	/**
	 * Guard that is true while a tap is being handled. onTouchEvent swallows every event while it
	 * is set, so each handler has to reset it on every exit path.
	 */
	private boolean mIsClicking;
	/**
	 * Target cell for the step-by-step pathing that onUpdate runs while mCombatIsPathing is set;
	 * the move touch handler fills it in.
	 */
	private CoordModel tappedCoords = new CoordModel(0,0);
	/**
	 * Destination rectangle reused for every cell drawn in onDraw. All four edges are overwritten
	 * before each drawBitmap, which avoids allocating a Rect per cell.
	 */
	private final Rect to = new Rect(0,1,0,1);
	/**
	 * Outcome flags that any handler or the monster AI can raise. onUpdate acts on them at its
	 * next idle turn step, checking victory first, and clears them as it stops the combat.
	 */
	private boolean mVictory = false;
	private boolean mDefeat = false;
	/**
	 * Extra milliseconds added to the 200 ms idle wait in onUpdate before the next turn step; each
	 * turn step resets it to 0. Code that wants a pause sets it together with mLastTime = 0. For
	 * example, with 500 the next step comes about 700 ms after the clock restarts.
	 */
	private long mExtendedTickTime = 0;
	/**
	 * Weapon table indexed by a monster's WeaponId. It is used to check the AP cost of a monster's
	 * attack and to give monsters their weapon model and range.
	 */
	private WeaponCatalog wc = new WeaponCatalog();
	/**
	 * Weapon that the next switch request selects: 1 or 2 picks that slot directly, and -1 toggles
	 * between the two slots. The switch branch of onUpdate_playerSprite sets it back to -1 after
	 * each use.
	 */
	public int switchToWeapon = 1;
	protected DialogCatalog cDialogs = new DialogCatalog();
	/**
	 * Count of monsters removed by killXenos plus monsters killed by fire while moving. It is
	 * compared with the region's AlienKilledVictory at each turn end, shown in the turn toast and
	 * saved in the bundle.
	 */
	public int alien_kills = 0;
	/**
	 * Step counter for the running animation. It is set to 1 when a walk or shot starts and rises
	 * by one per animation tick; both animations end on step 5.
	 */
	private int frameCount = 0;
	/**
	 * Paint with alpha 128 out of 255, set in setupSpriteMatrix. It draws terrain outside the
	 * party's vision at about half strength.
	 */
	private Paint alphaPaint = new Paint();
	/**
	 * Mover passed to mapSprites.blocked when checking the line of a Neptune cannon shot; other
	 * weapons pass null instead.
	 */
	private IMover blockMover = new BlockMoverStub();
	/**
	 * When true, the walk animation scrolls the view along with the walking sprite. A drag sets it
	 * to false; surfaceCreated and a character change reload it from the disable_follow_scrolling
	 * preference.
	 */
	private boolean mScrollWithMover = false;
	// stash a copy of the point touched by the player
	private int tempPointX = -1;
	/**
	 * Both coordinates stay -1 when no tap is pending. setAttackSelection uses the stashed cell to
	 * prefer that monster's odds text and then resets both to -1.
	 */
	private int tempPointY = -1;
	/**
	 * Id given to the next spawned monster. It rises after each spawn and is restored from the
	 * bundle, so reinforcements never reuse the id of a live monster.
	 */
	public int badGuyId = 1;
	Runnable processBlockDialogStep = new Runnable() {
	    public void run() {
	    }
	};
	
	/**
	 * Loaded from the disable_templar_animation preference in surfaceCreated.
	 */
	boolean mEnableTemplarAnimation = true;
	/**
	 * Region rules looked up by region id. They give the party's default facing, the survive-turns
	 * and kill-count goals, and AverageAlien, the monster count at or below which reinforcements
	 * spawn.
	 */
	private RegionMetadataModel mRegionData;
	/**
	 * World state used in two ways: HostilityIndex raises monster spawn chances and adds extra
	 * monster action points, and GameHandicap is added to every player hit roll.
	 */
	private WorldStateModel mWorldState;
	
	/**
	 * Per-cell grid sized to the map. A restored combat replaces it with the grid saved in the
	 * bundle.
	 */
	public boolean[][] mDoorsOpen;
     // blood map for entire map
	// Blood splatter tile per map cell
	public int[][] mBloodSplatters;
	/**
	 * Cells the party can see, indexed [x][y]. setVision only ever sets cells to true; at each
	 * phase start the grid is replaced by an all-false one and refilled from the living
	 * characters. onDraw draws sprites and decals only on visible cells.
	 */
	public boolean[][] mVisionRange;
	/**
	 * Sum of the party's survived_score values, read in the first constructor. setupEvilSprite
	 * turns it into random stat bonuses for spawned monsters.
	 */
	private int charLevel;
	/**
	 * Monster whose turn is running, or null. onUpdate_computerSprite runs one stage of its action
	 * per call and sets it back to null when the action ends.
	 */
	public GameMonsterModel currentComputerSprite;
	
	// Starts a new combat with the party read from the database
	public TemplarCombatSurface(Context context, ICellSpriteMap map, RegionModel region, int direction, DbGameAdapter aDbAdapter, GameModel aGame, WorldStateModel cWorldState) {
		super(context);
		ctx = context;
		// The context must be an activity that implements IScrollMap, because the HUD, the image
		// manager, dialogs and the result screens all go through this reference.
		act = (IScrollMap)context;
		resources = getResources();
		mDbGameAdapterBase = aDbAdapter;
		mDbGameAdapter = aDbAdapter;
		mGame = aGame;
		mRegion = region;
		// Every region rule read later comes from this entry, so the region id must be a valid
		// index into REGION_METADATA.
		mRegionData = rCat.REGION_METADATA[mRegion.mId];
		mWorldState = cWorldState;
		
		// setMap stores the map as terrain and registers the surface callback. The same object
		// also serves as the sprite, selection and block layer through mapSprites.
		setMap(map);
		mapSprites = map;
		
		// All three grids are indexed [x][y] with the map's width and height, and start all false
		// or 0.
		mDoorsOpen = new boolean[map.getWidth()][map.getHeight()];
		mBloodSplatters = new int[map.getWidth()][map.getHeight()];
		mVisionRange = new boolean[map.getWidth()][map.getHeight()];
		
		// Each cursor row becomes one character model and one sprite. The loop stops when the
		// cursor passes its last row, and an empty result leaves the party empty.
		Cursor cursor = mDbGameAdapter.readGameCharacterStatsForCombat();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				GameCharacterModel mCharacter = new GameCharacterModel(cursor);
				// Builds the level sum used to strengthen spawned monsters; for example, three
				// characters with scores 10, 20 and 15 give 45.
				charLevel += mCharacter.survived_score;
				// The sprite template is looked up by the character's CharacterId and then given
				// that character's model.
				GameCharacterSpriteModel characterSprite = CharacterCatalog.Game_Characters[mCharacter.CharacterId].Copy();
				mCharacter.calculateActionPoints();
				characterSprite.addGameCharacter(mCharacter);
				// The starting attack range is weapon 1's. The switch branch of
				// onUpdate_playerSprite resets it whenever the active weapon changes.
				characterSprite.AttackRange = mCharacter.mWeaponModel1.Range;
				characterSprite.MoveRange = 1;
				characterSprite.facingDir = mRegionData.DefaultFacingDir;
				// The first character read becomes the main sprite
				if (mSprite == null) {
					mSprite = characterSprite;
				}
				// The key is the character Id, the same number setupSpriteGraphics writes into the
				// map cell, so map lookups resolve to this sprite.
				mGoodGuys.put(mCharacter.Id, characterSprite);
				cursor.moveToNext();
				GameLogger.PerformLog(mCharacter.toString());
			}
		}
		cursor.close();
		
		// A failed read is only logged, and the setup below then runs with whatever party was
		// read.
		if (mSprite == null) {
			GameLogger.PerformLog("Sprite turned up as NULL, FAIL");
		}
		
		mImageManager = act.getImageManagerSecondary();
		
		// Order matters here. The matrices must exist before any frames are derived. setupSprite
		// has to place the characters before setupSpriteGraphics writes their ids into cells.
		// setupEvilSprite runs last, so spawns skip cells that already hold a character.
		setupSpriteMatrix();
		setupSprite();
		setupSpriteGraphics();
		// true lets the first-time spawn codes place monsters; later reinforcements call this with
		// false.
		setupEvilSprite(true);
		
		// Builds IDX_GROUP, which processBlockMain_RegionZoneTrigger uses to find the dialog lines
		// of a dialog event.
		cDialogs.indexDialogs();
		
		mCombatIsRunning = true;
		// Leaves the first move prompt armed. onUpdate still takes idle turn steps only after the
		// base class's mCombatHasStarted is set.
		ready_flag_playerTurn_Move = true;
	}
	
	// Restores a combat saved in a bundle
	public TemplarCombatSurface(Context context, ICellSpriteMap map, RegionModel region, int direction, DbGameAdapter aDbAdapter, GameModel aGame, WorldStateModel cWorldState, GameBundle gameBundle) {
		super(context);
		ctx = context;
		act = (IScrollMap)context;
		resources = getResources();
		mDbGameAdapterBase = aDbAdapter;
		mDbGameAdapter = aDbAdapter;
		mGame = aGame;
		mRegion = region;
		mRegionData = rCat.REGION_METADATA[mRegion.mId];
		mWorldState = cWorldState;
		
		GameLogger.PerformLog(this.mRegion.toString() + " in RegionSurfaceView_Combat II");
		setMap(map);
		mapSprites = map;
		
		mDoorsOpen = new boolean[map.getWidth()][map.getHeight()];
		mBloodSplatters = new int[map.getWidth()][map.getHeight()];
		mVisionRange = new boolean[map.getWidth()][map.getHeight()];
		
		// Characters come back with their saved positions. Vision is rebuilt around each one with
		// radius 6, since only the blood and door grids are restored from the bundle.
		for(GameCharacterSpriteModel gameCharacterSprite: gameBundle.mGoodGuys) {
			mGoodGuys.put(gameCharacterSprite.gameCharacter.Id, gameCharacterSprite);
			setVision(gameCharacterSprite.X, gameCharacterSprite.Y, 6);
		}
		// Monsters come back under their saved Id, the key setupEvilSpriteGraphics later writes
		// into the monster layer.
		for(GameMonsterModel gameMonster: gameBundle.mBadGuys) {
			mBadGuys.put(gameMonster.Id, gameMonster);
		}
		
		// Restoring the next id stops new reinforcements from taking an id that a restored monster
		// already uses.
		badGuyId = gameBundle.badGuyID;
		combat_phase = gameBundle.combat_phase;
		combat_turn = gameBundle.combat_turn;
		
		alien_kills = gameBundle.alien_kills;
		
		// The freshly allocated grids are replaced by the saved ones, so the saved grids must have
		// this map's dimensions.
		mBloodSplatters = gameBundle.mBloodSplatters;
		mDoorsOpen = gameBundle.mDoorsOpen;
		
		mImageManager = act.getImageManagerSecondary();
		
		GameLogger.PerformLog(gameBundle.toString());
		
		
		// Neither setupSprite nor setupEvilSprite runs here, because positions come from the
		// bundle and no new monsters spawn. Only the frame bitmaps are built, and the ids are
		// written back into the map layers.
		setupSpriteMatrix();
		setupSpriteGraphics();
		setupEvilSpriteGraphics();

		// Control resumes with whichever side held it when the game was saved. If neither side
		// did, both current sprites stay null and onUpdate's queue logic picks the next turn.
		if (gameBundle.playerInControl == true) {
			currentPlayerSprite = mGoodGuys.get(gameBundle.currentPlayerID);
			mPlayerInControl =  true;
			ready_flag_playerTurn_Move = true;
        } else if (gameBundle.computerInControl) {
        	currentComputerSprite = mBadGuys.get(gameBundle.currentComputerID);
        	ready_flag_computerTurn_Move = true;
        }
		
		cDialogs.indexDialogs();
    
		
        // Unlike the first constructor, this one arms the move prompt only when the player side
        // was in control.
        mCombatIsRunning = true;
	}

	/**
	 * Picks the bitmap for the character in a cell. The id argument is ignored; the id is read
	 * from the player layer instead. Each facing array holds 9 frames: 0-2 walking, 3-5 ranged
	 * attack and 6-8 melee. During an attack the current frame is offset by 6 for range-1 weapons
	 * and by 3 otherwise. Frame0 is south, Frame1 east, Frame2 north and Frame3 west.
	 */
	@Override
	public Bitmap getSpriteBitmapForCell(int x, int y, int id) {
		int id_value = mapSprites.getSpriteForCell(x, y);
		GameCharacterSpriteModel spriteModelCached = mGoodGuys.get(id_value);
		
		if(spriteModelCached != null) {
			if(spriteModelCached.runningAttackAnimation) {
				// A weapon range of 1 is what marks a melee weapon throughout this class; for
				// example, mSpriteFrame 2 with a sword picks index 8.
				if(spriteModelCached.gameCharacter.getCurrentWeapon().Range == 1) {
					GameLogger.PerformErrorLog("Picked Melee Sprite: " + (spriteModelCached.mSpriteFrame+6) );
					switch(spriteModelCached.facingDir) {
						case Codes.FacingDirection.SOUTH:
							return spriteModelCached.spriteArray_Frame0[spriteModelCached.mSpriteFrame+6];
		
						case Codes.FacingDirection.WEST:
							return spriteModelCached.spriteArray_Frame3[spriteModelCached.mSpriteFrame+6];
		
						case Codes.FacingDirection.NORTH:
							return spriteModelCached.spriteArray_Frame2[spriteModelCached.mSpriteFrame+6];
		
						case Codes.FacingDirection.EAST:
							return spriteModelCached.spriteArray_Frame1[spriteModelCached.mSpriteFrame+6];
					}
				} else {
					GameLogger.PerformErrorLog("Picked Ranged Sprite: " + (spriteModelCached.mSpriteFrame+3));
					switch(spriteModelCached.facingDir) {
					case Codes.FacingDirection.SOUTH:
						return spriteModelCached.spriteArray_Frame0[spriteModelCached.mSpriteFrame+3];
	
					case Codes.FacingDirection.WEST:
						return spriteModelCached.spriteArray_Frame3[spriteModelCached.mSpriteFrame+3];
	
					case Codes.FacingDirection.NORTH:
						return spriteModelCached.spriteArray_Frame2[spriteModelCached.mSpriteFrame+3];
	
					case Codes.FacingDirection.EAST:
						return spriteModelCached.spriteArray_Frame1[spriteModelCached.mSpriteFrame+3];
	
					}
				}
			} else {
				// Outside an attack, the plain walking frame 0, 1 or 2 is used.
				switch(spriteModelCached.facingDir) {
					case Codes.FacingDirection.SOUTH:
						return spriteModelCached.spriteArray_Frame0[spriteModelCached.mSpriteFrame];
	
					case Codes.FacingDirection.WEST:
						return spriteModelCached.spriteArray_Frame3[spriteModelCached.mSpriteFrame];
	
					case Codes.FacingDirection.NORTH:
						return spriteModelCached.spriteArray_Frame2[spriteModelCached.mSpriteFrame];
	
					case Codes.FacingDirection.EAST:
						return spriteModelCached.spriteArray_Frame1[spriteModelCached.mSpriteFrame];
	
				}
			}
		}
		
		// Reached for an empty cell or a facing that is none of the four; onDraw only asks for
		// cells whose id it has found in mGoodGuys.
		GameLogger.PerformLog("getSpriteBitmapForCell FAIL FAIL FAIL FAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAIL");
		return null;
	} //getSpriteBitmapForCell

	/**
	 * Monsters are drawn using only frame 0 of the array for their facing, because they have no
	 * walk or attack animation. The id argument is ignored, and null is returned for an empty cell
	 * or an unknown facing.
	 */
	public Bitmap getMonsterSpriteBitmapForCell(int x, int y, int id) {
		int id_value = mapSprites.getMonsterSpriteForCell(x, y);
		GameMonsterModel spriteModelCached = mBadGuys.get(id_value);
		
		if(spriteModelCached != null) {
			switch(spriteModelCached.facingDir) {
				case Codes.FacingDirection.SOUTH:
					return spriteModelCached.spriteArray_Frame0[0];
	
				case Codes.FacingDirection.WEST:
					return spriteModelCached.spriteArray_Frame3[0];

				case Codes.FacingDirection.NORTH:
					return spriteModelCached.spriteArray_Frame2[0];

				case Codes.FacingDirection.EAST:
					return spriteModelCached.spriteArray_Frame1[0];
	
				}
		}
		
		GameLogger.PerformLog("getMonsterSpriteBitmapForCell FAIL FAIL FAIL FAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAIL");
		return null;
	}


	/**
	 * One step of the game loop; the first branch that applies wins. The branches are scrolling, a
	 * walk animation step, a shot animation step, one step of tap pathing, or one turn step once
	 * the loop has been idle for 200 ms plus mExtendedTickTime. A turn step checks victory and
	 * defeat, lets the sprite in control act, runs phase bookkeeping when the queue is empty,
	 * starts a new round, or hands control to the next queued sprite. Setting mLastTime to 0 only
	 * restarts the clock, which other code uses to force a fresh delay.
	 */
	@Override
	public void onUpdate() {
		
		long tick = System.currentTimeMillis();
		if (mLastTime != 0) {
			
			// While the player scrolls, nothing else advances; the clock is only kept current.
			if (this.isScrolling && tick - mLastTime > 20) {
				mLastTime = tick;
			} else if (mCombatIsAnimatedWalk && tick - mLastTime > 90) {
				
				// Each walk tick moves the sprite a quarter cell, so four ticks cross one cell;
				// with cellHeight 64 the offset goes 16, 32, 48, 64. X and Y already hold the new
				// cell, but the player layer keeps the old one until the last tick, so the offset
				// is measured from the old cell. Horizontal moves also use cellHeight.
				int spriteOffset = cellHeight / 4;
				
				if (mAnimatedSprite != null) {
					
					mAnimatedSprite.mSpriteFrame = (int) (frameCount / 2.5);
					
					// For frameCount 1 to 5 this chain gives walking frames 1, 2, 0, 1, 2,
					// overriding the division above.
					if (frameCount == 1) {
						mAnimatedSprite.mSpriteFrame = 1;
					} else if (frameCount == 2) {
						mAnimatedSprite.mSpriteFrame = 2;
					} else if (frameCount == 3) {						
						mAnimatedSprite.mSpriteFrame = 0;
					} else if (frameCount == 4) {
						mAnimatedSprite.mSpriteFrame = 1;
					} else if (frameCount == 5) {
						mAnimatedSprite.mSpriteFrame = 2;
					} 
						
					// A retreat moves against the facing, so its offset and scroll use the
					// opposite sign. After each step the camera is clamped to between 0 and the
					// map size minus the view size.
					if (frameCount <= 4) {
					
						if (mAnimatedSprite.facingDir == Codes.FacingDirection.SOUTH) {
							if (commit_flag_playerTurn_Move_wasRetreating) {
								mAnimatedSprite.Yoff = -spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetY -= spriteOffset;
							} else {
								mAnimatedSprite.Yoff = spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetY += spriteOffset;
							}
							// Example of the clamp: a 20-cell map of 64 px cells shown in an 800
							// px tall view allows vertical offsets up to 480.
							if (cellOffsetY < 0) { 
								cellOffsetY = 0; 
							} else if (cellOffsetY > (map.getHeight() * cellHeight)-this.getHeight()) {
								cellOffsetY = (map.getHeight() * cellHeight)-this.getHeight();
							}	
						} else if (mAnimatedSprite.facingDir == Codes.FacingDirection.NORTH) {
							if (commit_flag_playerTurn_Move_wasRetreating) {
								mAnimatedSprite.Yoff = spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetY += spriteOffset;
							} else {
								mAnimatedSprite.Yoff = -spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetY -= spriteOffset;
							}
							if (cellOffsetY < 0) { 
								cellOffsetY = 0; 
							} else if (cellOffsetY > (map.getHeight() * cellHeight)-this.getHeight()) {
								cellOffsetY = (map.getHeight() * cellHeight)-this.getHeight();
							}	
						} else if (mAnimatedSprite.facingDir == Codes.FacingDirection.EAST) {
							if (commit_flag_playerTurn_Move_wasRetreating) {
								mAnimatedSprite.Xoff = -spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetX -= spriteOffset;
							} else {	
								mAnimatedSprite.Xoff = spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetX += spriteOffset;
							}
							if (cellOffsetX < 0) { 
								cellOffsetX = 0; 
							} else if (cellOffsetX > (map.getWidth() * cellWidth)-this.getWidth()) {
								cellOffsetX = (map.getWidth() * cellWidth)-this.getWidth();
							}									
						} else if (mAnimatedSprite.facingDir == Codes.FacingDirection.WEST) {
							if (commit_flag_playerTurn_Move_wasRetreating) {
								mAnimatedSprite.Xoff = spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetX += spriteOffset;
							} else {
								mAnimatedSprite.Xoff = -spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetX -= spriteOffset;
							}
							if (cellOffsetX < 0) { 
								cellOffsetX = 0; 
							} else if (cellOffsetX > (map.getWidth() * cellWidth)-this.getWidth()) {
								cellOffsetX = (map.getWidth() * cellWidth)-this.getWidth();
							}									
						}

					} else {
						
						// On step 5 the offset is dropped and the player layer moves to the
						// sprite's X and Y, so from now on the sprite is drawn in its new cell.
						// The cast holds because only characters walk this way; monsters jump
						// straight to their goal.
						mAnimatedSprite.Xoff = 0;
						mAnimatedSprite.Yoff = 0;
						mAnimatedSprite.mSpriteFrame = 0;
						
						mapSprites.movePlayerSprite(mAnimatedSprite.X, mAnimatedSprite.Y, ((GameCharacterSpriteModel) mAnimatedSprite).gameCharacter.Id);

						mAnimatedSprite = null;
						
						mCombatIsAnimatedWalk = false;

						// The HUD is refreshed once the walk is over, so it shows the new position
						// and the remaining points.
						act.updateHUD(true);
					}
					
					frameCount++;
					
					calculateLoopBorders();
					
					// force a redraw
					mapThread.queue.add(1);	
				
				} else {
					mCombatIsAnimatedWalk = false;
				}
				
				mLastTime = tick;
			} else  if (mCombatIsAnimatedShoot && tick - mLastTime > 90) {

				// timeDelay stays 0, so the clock simply restarts at this tick.
				int timeDelay = 0;

				if (mAnimatedSprite != null) {

					GameLogger.PerformLog("mCombatIsAnimatedShoot != null: " + mAnimatedSprite.facingDir);
					
					// Frames cycle 1, 2, 0, 1 over ticks 1 to 4. While runningAttackAnimation is
					// set, getSpriteBitmapForCell adds 3 or 6, and tick 5 ends the shot.
					mAnimatedSprite.mSpriteFrame = frameCount % 3;
					
					if (frameCount > 4) {
						
						mAnimatedSprite.mSpriteFrame = 0;

						// Clearing runningAttackAnimation returns the character to its walking
						// frames.
						mAnimatedSprite.runningAttackAnimation = false;

						mAnimatedSprite = null;
						
						mCombatIsAnimatedShoot = false;

						act.updateHUD(true);
					}
					
					frameCount++;
					
					calculateLoopBorders();
					
					// force a redraw
					mapThread.queue.add(1);	
				
				} else {
					mCombatIsAnimatedShoot = false;
				}
				
				mLastTime = tick + timeDelay;
				
			} else if (mCombatIsPathing && tick - mLastTime > 90) {

				// Takes one cell of a tapped path per pass. A* runs again from the current cell
				// each time, and step 1 of the result is taken because step 0 is the start. The
				// walk branch above is tested first, so the next path step waits until this step's
				// animation is done.
				mapSprites.clearVisited();

				PathFinder finder = new AStarPathFinder(mapSprites, 6, true);

				// The search always runs from the character's current cell to the tapped cell, so
				// each pass follows only the part of the route that is left.
				PathSteps pathStep = finder.findPath(currentPlayerSprite, currentPlayerSprite.X, currentPlayerSprite.Y, tappedCoords.X, tappedCoords.Y);

				if (pathStep != null) {
					
					PathSteps.Step nextStep = pathStep.getStep(1);
						
					currentPlayerSprite.GoalX = nextStep.getX();
					currentPlayerSprite.GoalY = nextStep.getY();
					
		        	mAnimatedSprite = currentPlayerSprite;	

		    		// The step is priced before X and Y change. GoalX and GoalY hold the next cell
		    		// and X and Y the current one, so the commit measures exactly the one-cell
		    		// move between them.
		    		doUpdate_commit_flag_playerTurn_Move();

		    		currentPlayerSprite.X = nextStep.getX();
		    		currentPlayerSprite.Y = nextStep.getY();
					
		            // Vision radius after the step. A Berserker sees AtreusSystem + 3; everyone
		            // else sees the longer weapon range plus AtreusSystem. A storm shield in slot
		            // 2 adds its range, and the result is at least 3. For example, ranges 6 and 1
		            // with AtreusSystem 1 give 7.
		            int check_vision;
		            if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.BERSERKER) {
		            	check_vision = currentPlayerSprite.gameCharacter.mArmorModel1.AtreusSystem + 3;
		            	if (currentPlayerSprite.gameCharacter.mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {
		            		check_vision += currentPlayerSprite.gameCharacter.mWeaponModel2.Range; 
		            	}
		            } else {
		            	check_vision = (currentPlayerSprite.gameCharacter.mWeaponModel1.Range > currentPlayerSprite.gameCharacter.mWeaponModel2.Range ? currentPlayerSprite.gameCharacter.mWeaponModel1.Range : currentPlayerSprite.gameCharacter.mWeaponModel2.Range) + currentPlayerSprite.gameCharacter.mArmorModel1.AtreusSystem;
		            	if (currentPlayerSprite.gameCharacter.mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {
		            		check_vision += currentPlayerSprite.gameCharacter.mWeaponModel2.Range; 
		            	}
		            }
		            if (check_vision < 3) {
		            	check_vision = 3;
		            }
					
					// Vision only grows here; it is rebuilt with radius 6 around each character at
					// the next phase start.
					setVision(currentPlayerSprite.X, currentPlayerSprite.Y, check_vision);

					// Starting the walk makes the walk branch win on the following ticks, which
					// pauses pathing until the animation ends.
					frameCount = 1;
					mCombatIsAnimatedWalk = true;
				} else {
					// Finding no path ends pathing, whether the character has arrived or the cell
					// cannot be reached, and brings back the move prompt.
					mCombatIsPathing = false;
		    		ready_flag_playerTurn_Move = true;
				}
				
				
			} else {
			
				// Turn steps wait until every animation and scroll has finished, and then for 200
				// ms plus any extra delay since the clock was last set.
				if (!mCombatIsAnimatedWalk && !mCombatIsAnimatedShoot && !this.isScrolling) {
					if (mCombatHasStarted && tick - (mLastTime + mExtendedTickTime) > 200) {
						
						if (mCombatIsRunning) {
							
							mExtendedTickTime = 0;
							
							// Victory is checked before defeat, so if both are raised on the same
							// step the result is victory; a surrender request counts as defeat.
							if (mVictory) {
								mVictory = false;
								mCombatIsRunning=false;
								declare_victory();
							} else if (mDefeat || ready_flag_playerTurn_Surrender) {
								mDefeat = false;
								mCombatIsRunning=false;
								declare_defeat();
							} else {
				
								// A sprite in control takes the whole step; the queue is only
								// touched once both current sprites are null.
								if (currentPlayerSprite != null) {
									
									onUpdate_playerSprite();
									
								} else if (currentComputerSprite != null) {
									
									onUpdate_computerSprite();
									
								} else if (turnQueue.isEmpty() && combat_phase > 0) {
									
									// End of a phase: the queue is empty but a round is running.
									// Characters with points left and a monster in their range-4
									// cone get another pass; the rest lose one point. Dead
									// characters are removed and vision rebuilt. Dead monsters are
									// removed, and monsters with points get another pass. The turn
									// only ends when nobody is queued.
									GameLogger.PerformVerboseLog("Combat Phase Start: " + combat_phase);
									
									for (GameCharacterSpriteModel gc : mGoodGuys.values()) {
										
										if (gc.gameCharacter.ActionPoints >= 1) {
											
											// checkAttackSelection also clears the selection marks
											// as a side effect.
											if (checkAttackSelection(gc.X, gc.Y, 4, gc.facingDir)) {
												
												turnQueue.add(gc);
												
											} else {
												
												GameLogger.PerformLog("-1 in on update");
												
												// The lost point is saved at once, so the database
												// matches the in-memory value.
												gc.gameCharacter.ActionPoints--;
												
												mDbGameAdapter.updateCharacterActionPoints(gc.gameCharacter.Id, gc.gameCharacter.ActionPoints);
											}
										}
									}
									
									int[] dimensions = { mapSprites.getWidth(), mapSprites.getHeight() }; 
									// A new all-false grid, the same as new
									// boolean[width][height], so vision now reflects only the
									// living characters.
									mVisionRange = (boolean[][])Array.newInstance(Boolean.TYPE, dimensions);
									
									for (GameCharacterSpriteModel gcsm : mGoodGuys.values()) {
										
										if (gcsm.gameCharacter.HP <= 0) {
											
											// The Status check stops a character from being
											// processed twice. The database status, the map cell
											// and the corpse tile are all updated together.
											if (gcsm.gameCharacter.Status == Codes.CharacterStatus.STATUS_ACTIVE) {
												mDbGameAdapter.updateCharacterStatus(gcsm.gameCharacter.Id, Codes.CharacterStatus.STATUS_DEAD);
												mGoodGuys.remove(gcsm.gameCharacter.Id);
												// Clearing the player layer frees the cell for
												// movement and for the selection painters.
												mapSprites.setPlayerSprite(gcsm.X, gcsm.Y, 0);
												
												mBloodSplatters[gcsm.X][gcsm.Y] = Codes.BloodMapTiles.DEAD_TMPLAR;
												
											}
										} else {
											
											// Each living character sees radius 6 around its cell.
											setVision(gcsm.X, gcsm.Y, 6);
											
										}
										
									}
									
									// Monsters at 0 HP or 0 spirit are removed before the queue is
									// refilled, so they get no further turn.
									killXenos();
									
									// Monsters keep their points across the phases of a round and
									// come back for another action while any remain.
									for (GameMonsterModel gc : mBadGuys.values()) {
										if (gc.ActionPoints >= 1) {
											turnQueue.add(gc);
										}
									}									

									// Nobody has points left, so the turn ends. The turn counter
									// advances, the goals are checked and the fire tiles burn
									// down. combat_phase returns to 0, so the next idle step
									// starts a new round.
									if (turnQueue.isEmpty()) {
										combat_turn++;
										toast_turn();
										combat_phase = 0;
										
										// only one of these can be in play at a time
										if (mRegionData.TurnsSurvivedVictory > 0 && combat_turn > mRegionData.TurnsSurvivedVictory) {
											// All three comparisons are strict: with
											// TurnsSurvivedVictory 10 the win comes when
											// combat_turn reaches 11, and a kill goal needs one
											// kill more than AlienKilledVictory. A negative
											// TurnsSurvivedVictory is a deadline instead, so -10
											// means defeat once combat_turn reaches 11.
											mVictory = true;
										} else if (mRegionData.AlienKilledVictory > 0 && alien_kills > mRegionData.AlienKilledVictory) {
											mVictory = true;
										} else if (mRegionData.TurnsSurvivedVictory < 0 && combat_turn > Math.abs(mRegionData.TurnsSurvivedVictory)) {
											mDefeat = true;
										}
										
										// Fire burns down over turns. A big fire tile becomes a
										// small one only when two coin flips both come up true, a
										// 1 in 4 chance; a small one clears on a single flip, a 1
										// in 2 chance.
										for (int i = 0; i < mapSprites.getWidth(); i++) {
											for (int j = 0; j < mapSprites.getHeight(); j++) {
												
												if (mBloodSplatters[i][j] == Codes.BloodMapTiles.FIRE_TILE_BIG) { // Monster Sprite Value
													if (MathUtil.RND.nextBoolean()) {
														if (MathUtil.RND.nextBoolean()) {
															
															GameLogger.PerformLog("Removed Monster Sprite from " + i + "," + j);
															
															mBloodSplatters[i][j] = Codes.BloodMapTiles.FIRE_TILE_SMALL;
														}
													}
												} else if (mBloodSplatters[i][j] == Codes.BloodMapTiles.FIRE_TILE_SMALL) { // Monster Sprite Value Lower
													if (MathUtil.RND.nextBoolean()) {
														mBloodSplatters[i][j] = 0;
													}
												}
												
											}
										}
										
									} else {
										// Someone is still queued, so another phase of the same
										// turn starts.
										combat_phase++;
									}
									
									act.updateHUD(true);
									
								} else if (turnQueue.isEmpty()) {
		
									GameLogger.PerformVerboseLog("Combat Round Start");
													
									mCombatIsInOverwatch = false;
									
									int howManyXeno = 0;
									for (GameMonsterModel gm : mBadGuys.values()) {
										// Hostility adds 0 or 1 extra point at 30 and another 0 or
										// 1 at 50, so a monster with 2 max points gets 2 to 4 at
										// hostility 60. Only monsters with positive max points are
										// counted for reinforcement.
										gm.ActionPoints = gm.MaxActionPoints;
										if (gm.ActionPoints > 0) {
											howManyXeno++;
											
											if (mWorldState.HostilityIndex >= 30) {
												gm.ActionPoints += MathUtil.RND.nextInt(2);
											}
											
											if (mWorldState.HostilityIndex >= 50) {
												gm.ActionPoints += MathUtil.RND.nextInt(2);
											}
											
											// A monster standing on elevation 4 or 0 is set to 0
											// HP, and killXenos removes it at the next phase.
											if (map.GetElevation(gm.X, gm.Y) == 4 || map.GetElevation(gm.X, gm.Y) == 0)
												gm.HitPoints = 0;
										}
									}
									
									// Per-turn allowances come back: fresh action points, the
									// profession power, attacking and moving. The points are saved
									// so the database matches.
									for (GameCharacterSpriteModel gc : mGoodGuys.values()) {
										gc.gameCharacter.calculateActionPoints();
										gc.turnPowerUsed = false;
										gc.turnAllowAttack = true;
										gc.turnAllowMove = true;
										
										mDbGameAdapter.updateCharacterActionPoints(gc.gameCharacter.Id, gc.gameCharacter.ActionPoints);
									}
									
									// make player turn first to walk/point	
									combat_phase = 1;
		
									// Reinforcements spawn only when the monsters counted above
									// number at or below the region's AverageAlien. They come only
									// from spawn codes that are not limited to the first setup.
									if (howManyXeno <= mRegionData.AverageAlien) {
										setupEvilSprite(false);
									}
									
									touch_flag_playerTurn_Attack = false;
									touch_flag_playerTurn_Move = false;
								
									ready_flag_playerTurn_Attack = false;
									ready_flag_playerTurn_Move = true;
									
									// Each round opens with the main character in control,
									// whatever order the queue is in.
									currentPlayerSprite = mGoodGuys.get(Codes.ID_OF_MAIN_CHAR);
									
									mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
									
									// The view is centred on the main character before control is
									// handed over.
									CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
		
									mPlayerInControl = true;
		
									act.updateHUD(true);
									
									// Characters are queued ahead of monsters; the player can also
									// pick any party member by tapping it.
									turnQueue.addAll(mGoodGuys.values());
									turnQueue.addAll(mBadGuys.values());
		
									act.updateHUD(true);
									
								} else {
									
									// Hands control to the next queued sprite. A character gets
									// control only if it has HP and action points. A monster gets
									// control only if it is alive, has points and is still in
									// mBadGuys, since it may have died after being queued. A
									// sprite that fails these checks is dropped, and the next idle
									// step polls again.
									GameLogger.PerformVerboseLog("Combat Sprite Turn Start");
									
									BaseSprite currentTurnSprite = turnQueue.poll();
									
									// mSprite follows whichever sprite's turn it is.
									mSprite = currentTurnSprite;
								
									if (currentTurnSprite != null) {
										if (currentTurnSprite instanceof GameCharacterSpriteModel) {
			
											currentPlayerSprite = (GameCharacterSpriteModel) currentTurnSprite;
										
											CenterMap(currentTurnSprite.X, currentTurnSprite.Y);
											
											if (currentPlayerSprite.gameCharacter.HP > 0 && currentPlayerSprite.gameCharacter.ActionPoints > 0) {
											
												touch_flag_playerTurn_Attack = false;
												touch_flag_playerTurn_Move = false;
						
												ready_flag_playerTurn_Attack = false;
												ready_flag_playerTurn_Move = true;
										
												mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
											
												mPlayerInControl = true;
											
												act.updateHUD(true);
												
											} else {
												// A character with no HP or no points is skipped and
												// stays out of the queue.
												currentPlayerSprite = null;
												mPlayerInControl = false;
											}
										} else if (currentTurnSprite instanceof GameMonsterModel) {
											// The view follows a monster only onto cells the party
											// can see, and not at all when the disable_xeno
											// preference is set.
											if (!mSP.getBoolean("disable_xeno", false) && mVisionRange[currentTurnSprite.X][currentTurnSprite.Y]) {
												CenterMap(currentTurnSprite.X, currentTurnSprite.Y);
											}
											
											if (currentTurnSprite.HitPoints > 0 && ((GameMonsterModel) currentTurnSprite).ActionPoints > 0 && mBadGuys.containsKey(currentTurnSprite.Id)) {
												
												currentComputerSprite = (GameMonsterModel) currentTurnSprite;
											
												mPlayerInControl = false;
												ready_flag_computerTurn_Move = true;
												
												act.updateHUD(true);
											}
										}
										
										mapThread.queue.add(1);	
									}
									
								}
							}
							
						}
						
						// The clock restarts only after a turn step has run, so every step is at
						// least 200 ms apart.
						mLastTime = tick;
					}
				}
			}
		} else {
			// On the first tick, or after a forced restart, no step runs; the clock is just set.
			mLastTime = tick;
		}
	
	}

	/**
	 * Removes every monster whose HitPoints or SpiritPoints are at or below 0. For each one it
	 * counts the kill, clears the map cell, leaves a corpse tile with a death sound, and raises
	 * victory if the monster's name contains Xeno Lord. Returns true if at least one monster was
	 * removed, which callers use to award score.
	 */
	protected boolean killXenos() {
		
		boolean killerTurn = false;
		
		for (GameMonsterModel gc : mBadGuys.values()) {
			if (gc.HitPoints <= 0 || gc.SpiritPoints <= 0) {
				killerTurn = true;
				
				GameLogger.PerformLog("KILLING:" + gc.toString());
				alien_kills++;
				// Removing entries during the values() loop is allowed. A monster removed here may
				// still sit in turnQueue; the turn step guards against that with containsKey.
				mBadGuys.remove(gc.Id);
				// Clearing the monster layer frees the cell for movement and for the selection
				// painters.
				mapSprites.setMonsterSprite(gc.X, gc.Y, 0);
				
				if (gc.DisplayName.contains("Xeno Lord")) {
					mVictory = true;
				}
				
				if (mBloodSplatters[gc.X][gc.Y] == Codes.BloodMapTiles.FIRE_TILE_BIG) { // Monster Sprite Value

					mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.FIRE_TILE_SMALL;
					
				} else {
					// The corpse tile and the sound follow ReadyResId; a type not listed leaves no
					// corpse.
					switch (gc.ReadyResId) {
					case Codes.ReadyResType.NPC_ALIEN :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_XENO;
						MusicManager.explode(MusicManager.SOUND_XENO_DIE);
						break;
					case Codes.ReadyResType.NPC_ALIEN2 :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_XENO2;
						MusicManager.explode(MusicManager.SOUND_XENO_DIE2);
						break;
					case Codes.ReadyResType.NPC_PDF2 :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_PDF2;
						MusicManager.explode(MusicManager.SOUND_FDF_DIE);
						break;
					case Codes.ReadyResType.NPC_EGG :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_EGG;
						MusicManager.explode(MusicManager.SOUND_XENO_DIE2);
						break;
					case Codes.ReadyResType.NPC_PDF :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_PDF;
						MusicManager.explode(MusicManager.SOUND_FDF_DIE);
						break;
					case Codes.ReadyResType.NPC_LORD :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_XENO_D;
						MusicManager.explode(MusicManager.SOUND_XENO_DIE2);
						break;
					case Codes.ReadyResType.NPC_CANNON :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_NARV;
						MusicManager.explode(MusicManager.SOUND_NARV_DIE);
						break;
					case Codes.ReadyResType.NPC_SPEAR :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_NARV;
						MusicManager.explode(MusicManager.SOUND_NARV_DIE);
						break;
					case Codes.ReadyResType.NPC_NARV :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_NARV;
						MusicManager.explode(MusicManager.SOUND_NARV_DIE);
						break;
					case Codes.ReadyResType.NPC_PDF3 :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_PDF3;
						MusicManager.explode(MusicManager.SOUND_FDF_DIE);
						break;
					case Codes.ReadyResType.NPC_DRONE :
						mBloodSplatters[gc.X][gc.Y] = Codes.BloodMapTiles.DEAD_DRONE;
						MusicManager.explode(MusicManager.SOUND_NARV_DIE);
						break;
					}
				}

				
			}
		}				
		
		return killerTurn;
	}

	
	
	/**
	 * Runs one stage of the current monster's action per call, chosen by flags. The stages are:
	 * resolve an attack planned earlier; plan, which means pick a target in the line of fire or
	 * choose where to walk; and commit the planned move. Planning always sets the attack or commit
	 * flag, so a monster normally takes two calls, and it gives up control after its attack or
	 * move.
	 */
	protected void onUpdate_computerSprite()
	{

		if (ready_flag_computerTurn_Attack) {
			GameLogger.PerformPerLog("runComputerTurn_Execute_Attack FOR MOB:" + this.currentComputerSprite.DisplayName);
			mapSprites.clearVisited();
			PathFinder pathFinder = new AStarPathFinder(mapSprites, 20, true);
			PathSteps pathStep = pathFinder.findPath(currentComputerSprite, currentComputerSprite.X, currentComputerSprite.Y,
											  mComputerShootingTarget.X, mComputerShootingTarget.Y);
			if(pathStep!=null)
			{
				pathStep.getLength();
			}	
			// The attack roll is 0 to Attack-1, minus a defence roll. Both bounds must be
			// positive, because Random.nextInt rejects 0 or less. A melee defence sums warrior
			// skill, strength and armour Ballistic, plus the shield's damage for a storm shield; a
			// ranged defence sums stealth, quickness and Ballistic.
			int res = MathUtil.RND.nextInt(this.currentComputerSprite.Attack);				
				
			if(this.currentComputerSprite.AttackRange == 1){
				//Attack
				if(mComputerShootingTarget.gameCharacter.mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD){
						res = res - MathUtil.RND.nextInt(
								mComputerShootingTarget.gameCharacter.skillWarrior +
								mComputerShootingTarget.gameCharacter.Strength +
								mComputerShootingTarget.gameCharacter.mArmorModel1.Ballistic +
								mComputerShootingTarget.gameCharacter.mWeaponModel2.Damage
						);
				}else{
					res = res - MathUtil.RND.nextInt(
							mComputerShootingTarget.gameCharacter.skillWarrior +
							mComputerShootingTarget.gameCharacter.Strength +
							mComputerShootingTarget.gameCharacter.mArmorModel1.Ballistic);	
				}
			}else{
				//Shoot				
				res = res - MathUtil.RND.nextInt(
						mComputerShootingTarget.gameCharacter.skillStealth +
						mComputerShootingTarget.gameCharacter.Quickness +
						mComputerShootingTarget.gameCharacter.mArmorModel1.Ballistic);
			}
			boolean hitFlag = false;
			// Any result of 0 or more hits, with damage depending on the band. 0-2 rolls 0 to
			// Damage-1, 3-5 rolls 0 to Damage, and 6 or more rolls 1 to Damage. With Damage 4 that
			// is 0-3, 0-4 and 1-4, so a hit in the lower bands can still do no damage.
			if(res >= 0){
				if(res < 3){
					hitFlag = true;
					mComputerShootingTarget.gameCharacter.HP = 
						mComputerShootingTarget.gameCharacter.HP - MathUtil.RND.nextInt(this.currentComputerSprite.mWeaponModel.Damage);							
				}else
				if(res < 6){
					hitFlag = true;
					mComputerShootingTarget.gameCharacter.HP = 
						mComputerShootingTarget.gameCharacter.HP - MathUtil.RND.nextInt(this.currentComputerSprite.mWeaponModel.Damage+1);				
				}else{
					hitFlag = true;
					mComputerShootingTarget.gameCharacter.HP = 
						mComputerShootingTarget.gameCharacter.HP - (MathUtil.RND.nextInt(this.currentComputerSprite.mWeaponModel.Damage)+1);									
				}
			}
			if(hitFlag){
				// The splatter goes on the target's neighbour in the monster's facing direction,
				// which is the far side of the target.
				switch (this.currentComputerSprite.facingDir) {
				case Codes.FacingDirection.SOUTH:
					mBloodSplatters[mComputerShootingTarget.X][mComputerShootingTarget.Y+1] = Codes.BloodMapTiles.BST_SOUTH;
					break;
				case Codes.FacingDirection.WEST:
					mBloodSplatters[mComputerShootingTarget.X-1][mComputerShootingTarget.Y] = Codes.BloodMapTiles.BST_WEST;
					break;
				case Codes.FacingDirection.NORTH:
					mBloodSplatters[mComputerShootingTarget.X][mComputerShootingTarget.Y-1] = Codes.BloodMapTiles.BST_NORTH;
					break;
				case Codes.FacingDirection.EAST:
					mBloodSplatters[mComputerShootingTarget.X+1][mComputerShootingTarget.Y] = Codes.BloodMapTiles.BST_EAST;
					break;
				}
				
				// A hit taken while holding a storm shield gives the defender one action point
				// back, capped at 6.
				if(mComputerShootingTarget.gameCharacter.mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD){
					mComputerShootingTarget.gameCharacter.ActionPoints++;
					mComputerShootingTarget.gameCharacter.ActionPoints = mComputerShootingTarget.gameCharacter.ActionPoints>6?6:mComputerShootingTarget.gameCharacter.ActionPoints;
				}
				
			}
				
			// Ward saves only trigger at exactly 0 HP and lift the character to 1; a hit that
			// takes HP below 0 is not saved. The second save needs a storm shield with Clip 1 and
			// a won coin flip. It cannot fire once the first save has already raised HP to 1.
			if (mComputerShootingTarget.gameCharacter.HP == 0 &&
				mComputerShootingTarget.gameCharacter.mArmorModel1.WardSaves == 1 ) 
			{
				toast_ward_save();
				mComputerShootingTarget.gameCharacter.HP++;
			}
			
			if (mComputerShootingTarget.gameCharacter.HP == 0 &&
				mComputerShootingTarget.gameCharacter.mWeaponModel2.WeaponType  == Codes.WeaponTypes.STORM_SHIELD && 
				mComputerShootingTarget.gameCharacter.mWeaponModel2.Clip == 1 &&
				MathUtil.RND.nextBoolean()) 
			{
				toast_ward_save();
				mComputerShootingTarget.gameCharacter.HP++;
			}
			
			mDbGameAdapter.updateCharacterCombat(
					mComputerShootingTarget.gameCharacter.Id, 
					mComputerShootingTarget.gameCharacter.HP,
					mComputerShootingTarget.gameCharacter.MP);	
			
			// The attack's cost comes from the monster's weapon model, which setupEvilSprite fills
			// in from the weapon table.
			this.currentComputerSprite.ActionPoints = this.currentComputerSprite.ActionPoints - this.currentComputerSprite.mWeaponModel.ActionPoints;
			// Losing the main character means defeat, however many others are still standing.
			if(mGoodGuys.get(Codes.ID_OF_MAIN_CHAR).gameCharacter.HP <= 0){																	
				mDefeat = true;
				mLastTime = 0;	
				mExtendedTickTime = 750;				
				}				
			// Characters at 0 HP or below leave the fight now rather than at the next phase: their
			// status is saved as dead, the cell is cleared and a corpse is drawn.
			for(GameCharacterSpriteModel gcsm:mGoodGuys.values()){
				if(gcsm.gameCharacter.HP <= 0 && gcsm.gameCharacter.Status == Codes.CharacterStatus.STATUS_ACTIVE){
					mDbGameAdapter.updateCharacterStatus(gcsm.gameCharacter.Id, Codes.CharacterStatus.STATUS_DEAD);
					mGoodGuys.remove(gcsm.gameCharacter.Id);
					mapSprites.setPlayerSprite(gcsm.X, gcsm.Y, 0);
					mBloodSplatters[gcsm.X][gcsm.Y] = Codes.BloodMapTiles.DEAD_TMPLAR;
				}
			}							

			// End of the monster's action: the marks are cleared and the target dropped. The next
			// turn step waits an extra 500 ms after the clock restarts.
			mapSprites.clearSelectCells();
			mapThread.queue.add(1);
			ready_flag_computerTurn_Attack = false;
			this.currentComputerSprite = null;
			mComputerShootingTarget = null;			
			mExtendedTickTime = 500;
			mLastTime = 0;		
			
			
		}else
		if(ready_flag_computerTurn_Move){
			GameLogger.PerformPerLog(
					"runComputerTurn_Planning_Move" +
					" @ X: " + this.currentComputerSprite.X + 
					" Y: "	 + this.currentComputerSprite.Y +
					" FOR MOB:" + this.currentComputerSprite.DisplayName
				);
			//Check for any good guys near
			ArrayList<BaseSprite> targets = this.getSprites(this.currentComputerSprite.X, this.currentComputerSprite.Y, this.currentComputerSprite.AttackRange);
				// Targets are party members on the monster's row or column, within AttackRange and
				// with a clear line of sight; the first one found is attacked. A monster with
				// WeaponId 0 never attacks and always moves.
				if(targets.size() > 0 && currentComputerSprite.WeaponId > 0){
					//Shoot them
					if(wc.GAME_WEAPONS[this.currentComputerSprite.WeaponId].ActionPoints <= this.currentComputerSprite.ActionPoints){
						// The shot is planned only if the weapon's AP cost fits; the attack itself
						// is resolved on a later call.
						GameLogger.PerformLog("runComputerTurn_Planning_Move: SHOOTING");
						this.currentComputerSprite.GoalX = this.currentComputerSprite.X;
						this.currentComputerSprite.GoalY = this.currentComputerSprite.Y;							
						this.ready_flag_computerTurn_Attack = true;
						this.ready_flag_computerTurn_Move= false;
						// The cast holds because getSprites only collects party members.
						mComputerShootingTarget = (GameCharacterSpriteModel)targets.get(0);
						
						// Faces the target by testing X before Y; since the target shares a row or
						// column with the monster, only one of the tests can differ.
						if(mComputerShootingTarget.X > this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = Codes.FacingDirection.EAST;} else
						if(mComputerShootingTarget.X < this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = Codes.FacingDirection.WEST;} else
						if(mComputerShootingTarget.Y > this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = Codes.FacingDirection.SOUTH;} else
						if(mComputerShootingTarget.Y < this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = Codes.FacingDirection.NORTH;}							
							
						CenterMap(currentComputerSprite.X,currentComputerSprite.Y);
						// PDF-type monsters and cannons need a clear line of sight to mark their
						// target; other monsters mark the first character they find in line.
						if(
								(currentComputerSprite.ReadyResId != Codes.ReadyResType.NPC_PDF) &&
								(currentComputerSprite.ReadyResId != Codes.ReadyResType.NPC_PDF2) && 
								(currentComputerSprite.ReadyResId != Codes.ReadyResType.NPC_PDF3) && 
								(currentComputerSprite.ReadyResId != Codes.ReadyResType.NPC_CANNON)
						)
						{
							setAttackSelectionMonster(currentComputerSprite.X,currentComputerSprite.Y,this.currentComputerSprite.AttackRange,false);
						}else{
							setAttackSelectionMonster(currentComputerSprite.X,currentComputerSprite.Y,this.currentComputerSprite.AttackRange,true);
						}

						mapThread.queue.add(1);
					}else{
						//monster needs to reload
						this.currentComputerSprite.ActionPoints = 0;
						// Too few points to fire, so the monster gives up the rest of its points.
						// It goes to the commit stage with whatever goal it already holds.
						this.commit_flag_computerTurn_Move = true;
						this.ready_flag_computerTurn_Move= false;
					}
				}else{
					// No one to attack. Free cells up to MoveRange are marked ALIEN, which also
					// limits how far the route below may be followed, and one action point is
					// spent on the move.
					mapSprites.clearSelectCells();
					this.setMoveSelection(this.currentComputerSprite.X, this.currentComputerSprite.Y, this.currentComputerSprite.MoveRange);
					mapThread.queue.add(1);
					//Hunt for players
					GameLogger.PerformLog("runComputerTurn_Planning_Move: MOVING TO GOAL");					
					this.currentComputerSprite.ActionPoints--;
					// Two searches with different reaches: DetectRange for long routes to the
					// party or to other monsters, and twice the move range for the nearby
					// aggressive check.
					AStarPathFinder aStarPathFinder = new AStarPathFinder(mapSprites, this.currentComputerSprite.DetectRange, false);	
					PathFinder pathFinder = new AStarPathFinder(mapSprites, this.currentComputerSprite.MoveRange*2, false);
					// These mover objects are passed to the path finder: ptm for the primary
					// search and tm for the aggressive one.
					PassMoverStub ptm = new PassMoverStub();
					MoverStub tm = new MoverStub();
					
					// Cleared so the goal searches below can tell whether any route was found.
					this.currentComputerSprite.spritePath = null;
					//aggressive live HP goal system
					ArrayList<BaseSprite> targetsMoving = this.getSprites(this.currentComputerSprite.X, this.currentComputerSprite.Y, this.currentComputerSprite.MoveRange*2);
					// Aggressive goal: looks at the party members in line within twice the move
					// range. For the first one with a path, the path is found from that character
					// to the monster and then reversed so it starts at the monster.
					for(BaseSprite gc:targetsMoving){	
						mapSprites.clearVisited();
						final PathSteps findPath=pathFinder.findPath(tm, gc.X, gc.Y, currentComputerSprite.X,currentComputerSprite.Y);
						if(findPath!=null)
						{
							// Reversal example: a path of length 4 is appended as steps 3, 2, 1,
							// 0, which puts the monster's cell first.
							int pathStepLength = findPath.getLength() ;
							int pathstepIndex = pathStepLength - 1;
							PathSteps newpathSteps = new PathSteps();
							while (pathstepIndex >= 0)
							{
								PathSteps.Step pathStep = findPath.getStep(pathstepIndex);
								newpathSteps.appendStep(pathStep.getX(), pathStep.getY());
								pathstepIndex --;
							}
							currentComputerSprite.spritePath = newpathSteps;
							GameLogger.PerformLog("runComputerTurn_Planning_Move: AGRESSIVE GOAL SYSTEM ROUTE HITS: "
									+ currentComputerSprite.X + " " + currentComputerSprite.Y + " " + gc.X + " " + gc.Y);
							break;
						}
					}
					
					
					// Primary goal: a path to each party member within DetectRange, keeping the
					// shortest. Once the first route is found, a coin flip may stop the search
					// early.
					if (currentComputerSprite.spritePath == null){
						
						for(GameCharacterSpriteModel gc:mGoodGuys.values()){
							mapSprites.clearVisited();
							PathSteps findPath=aStarPathFinder.findPath(ptm, currentComputerSprite.X,currentComputerSprite.Y,
													    gc.X,gc.Y);
							if(findPath!=null){										
								if (currentComputerSprite.spritePath == null){									
										this.currentComputerSprite.spritePath = findPath;
										if(MathUtil.RND.nextBoolean()){ break;}
								}else
									if (findPath.getLength()<currentComputerSprite.spritePath.getLength()){									
										this.currentComputerSprite.spritePath = findPath;
										
								}
								GameLogger.PerformLog("runComputerTurn_Planning_Move: PRIMARY GOAL SYSTEM ROUTE HITS: "
										+ currentComputerSprite.X + " " + currentComputerSprite.Y + " " + gc.X + " " + gc.Y);
							}
						}
					
					}
					// Backup goal: if no party member can be reached, the route heads for the
					// first other monster that can.
					if (this.currentComputerSprite.spritePath == null){
						
						for(GameMonsterModel gc:mBadGuys.values()){
							mapSprites.clearVisited();
							// The monster itself is never its own destination.
							if(gc.Id!=currentComputerSprite.Id)									
							{
								this.currentComputerSprite.spritePath = aStarPathFinder.findPath(currentComputerSprite, currentComputerSprite.X,currentComputerSprite.Y,
										    gc.X,gc.Y);
								if(this.currentComputerSprite.spritePath!=null){
									GameLogger.PerformLog("runComputerTurn_Planning_Move: BACKUP GOAL SYSTEM ROUTE HITS: "
											+ currentComputerSprite.X + " " + currentComputerSprite.Y + " " + gc.X + " " + gc.Y);
									break;
								}
							}
								
						}
					}
					//Move
					if(this.currentComputerSprite.spritePath!=null && this.currentComputerSprite.spritePath.getLength() > 1){
					// Walks the route from step 1 while each cell is marked ALIEN and empty, and
					// the last such cell becomes the goal; the first unmarked or occupied cell
					// ends the walk. With MoveRange 2, a route of 6 cells gets at most 2 cells
					// along.
					for(int idx=1; idx<this.currentComputerSprite.spritePath.getLength(); idx++)
					{										
							int searchX = this.currentComputerSprite.spritePath.getX(idx);
							int searchY = this.currentComputerSprite.spritePath.getY(idx);
							final com.syderia.games.scrollmap.ICellSpriteMap.SelectType selectModeForCell = mapSprites.getSelectForCell(searchX,searchY);
							if(selectModeForCell == ICellSpriteMap.SelectType.ALIEN){
								int spriteIdForCell = mapSprites.getSpriteForCell(searchX,searchY);
								int alienIdForCell = mapSprites.getMonsterSpriteForCell(searchX,searchY);
								if(spriteIdForCell == 0 && alienIdForCell == 0){
									this.currentComputerSprite.GoalX = searchX;
									this.currentComputerSprite.GoalY = searchY;			

									// Facing is updated for each cell taken, so it ends up
									// pointing along the last step.
									if(this.currentComputerSprite.GoalX > this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = Codes.FacingDirection.EAST;} else
									if(this.currentComputerSprite.GoalX < this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = Codes.FacingDirection.WEST;} else
									if(this.currentComputerSprite.GoalY > this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = Codes.FacingDirection.SOUTH;} else
									if(this.currentComputerSprite.GoalY < this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = Codes.FacingDirection.NORTH;}																		

									// cells marked 19 or 20 hurt a monster that walks onto them
									int bloodIdForCell = mBloodSplatters[searchX][searchY];
									if(bloodIdForCell == Codes.BloodMapTiles.FIRE_TILE_BIG || bloodIdForCell == Codes.BloodMapTiles.FIRE_TILE_SMALL){
										this.currentComputerSprite.HitPoints = this.currentComputerSprite.HitPoints - MathUtil.RND.nextInt(3);
										// A monster killed by fire while walking counts as a kill,
										// and a random Hydra in the party gets ranged score. Its
										// removal waits for killXenos at the next phase.
										if(this.currentComputerSprite.HitPoints<=0){
											alien_kills++;	
											ArrayList<GameCharacterSpriteModel> gList = new ArrayList<GameCharacterSpriteModel>(mGoodGuys.values());
											Collections.shuffle(gList);
											for(GameCharacterSpriteModel gc:gList){
												if(gc.gameCharacter.ProfessionId == Codes.CharacterProfessions.HYDRA)
												{
														mDbGameAdapter.updateCharacter_Score_Ranged_Level(gc.gameCharacter.Id);
														break;
												}
											}											
										}
									}
								
								}else{
									break;
								}
							}else{
								break;
							}
					}//END FOR LOOP
				}else{
					// No route at all: the monster's points are spent and it gives up control with
					// nothing to commit.
					mapSprites.clearSelectCells();
					mapThread.queue.add(1);
					GameLogger.PerformLog("runComputerTurn_Planning_Move: GOAL SYSTEM FAILED");
					this.currentComputerSprite.ActionPoints = 0;
					this.currentComputerSprite = null;					
				}				
					// Set even when planning failed and control was released. The next monster
					// begins with planning, which is tested before commit and sets this flag
					// again.
					this.commit_flag_computerTurn_Move = true;
					this.ready_flag_computerTurn_Move = false;
			}
			if(currentComputerSprite!=null){
				GameLogger.PerformPerLog(
					"END: runComputerTurn_Planning_Move" +
					" @ X: " + this.currentComputerSprite.X + 
					" Y: "	 + this.currentComputerSprite.Y
					);
			}
		}else
		if(commit_flag_computerTurn_Move){
			// A goal of 0,0 is treated as no goal, so cell 0,0 is never a monster destination.
			if(currentComputerSprite.GoalX== 0 && currentComputerSprite.GoalY==0){
				commit_flag_computerTurn_Move = false;												
				mapSprites.clearSelectCells();
				mapThread.queue.add(1);
				GameLogger.PerformPerLog(
						"SUPER FAIL *** AI ROUTE ENDS IN NULL SPACE: runComputerTurn_Execute_Move" +
						" @ X: " + this.currentComputerSprite.GoalX + 
						" Y: "	 + this.currentComputerSprite.GoalY
					);
				// Control is released without a move.
				currentComputerSprite = null;
			}
			else{
				GameLogger.PerformPerLog(
						"runComputerTurn_Execute_Move" +
						" @ X: " + this.currentComputerSprite.X + 
						" Y: "	 + this.currentComputerSprite.Y +
						" FOR MOB:" + this.currentComputerSprite.DisplayName
					);
				// Monsters jump straight to their goal with no walk animation, and the monster
				// layer is updated in the same step.
				this.currentComputerSprite.X = this.currentComputerSprite.GoalX;
				this.currentComputerSprite.Y = this.currentComputerSprite.GoalY;
				mapSprites.moveMonsterSprite(this.currentComputerSprite.X, this.currentComputerSprite.Y, this.currentComputerSprite.Id);
		
				commit_flag_computerTurn_Move = false;												
				mapSprites.clearSelectCells();
				mapThread.queue.add(1);
				GameLogger.PerformPerLog(
						"END: runComputerTurn_Execute_Move" +
						" @ X: " + this.currentComputerSprite.X + 
						" Y: "	 + this.currentComputerSprite.Y
					);
				// Control is released after one move. A monster with points left acts again only
				// once the phase ends and re-queues it.
				currentComputerSprite = null;
			}
		}
	}


    /**
     * Handles one pending player request per call, in a fixed priority order. The order is:
     * character change, move prompt, special prompt, attack prompt, attack abort, item screen, end
     * of turn, committed move, move abort, weapon switch. Each branch clears its own ready flag
     * and usually sets a touch_flag, which picks the touch handler for the next taps.
     */
    protected void onUpdate_playerSprite() {

        // Switches to the character requested through combat_character_id_requested. If that id is
        // not a living party member, currentPlayerSprite becomes null and the queue logic takes
        // over on the next idle step.
        if (ready_flag_playerTurn_Change_Characters) {
            ready_flag_playerTurn_Change_Characters = false;
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            ready_flag_playerTurn_Move = false;

            summaryInfo = "";
            mapSprites.clearSelectCells();
            mapSprites.clearVisited();

            currentPlayerSprite = mGoodGuys.get(combat_character_id_requested);

            if (currentPlayerSprite != null) {
                mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
                ready_flag_playerTurn_Move = true;
                CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
                mScrollWithMover = !mSP.getBoolean("disable_follow_scrolling", false);
            }
            act.updateHUD(true);
            mapThread.queue.add(1);
        } else if (ready_flag_playerTurn_Move) {
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Move");

            // From here on, taps go to the move handler.
            touch_flag_playerTurn_Move = true;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            ready_flag_playerTurn_Move = false;
            currentPlayerSprite.GoalX = currentPlayerSprite.X;
            currentPlayerSprite.GoalY = currentPlayerSprite.Y;

            setMoveSelectionPlayer(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.gameCharacter.ActionPoints, currentPlayerSprite.facingDir);
            // The HUD line is built from a string resource using the current weapon's range and
            // the sum of the ranged and warrior scores.
            summaryInfo = act.getString(R.string.ap_ammo_4_hud, currentPlayerSprite.gameCharacter.getCurrentWeapon().Range, currentPlayerSprite.gameCharacter.ranged_level_score + currentPlayerSprite.gameCharacter.warrior_level_score);
            // A recentre request, left when control passed to the next character, is served once
            // here.
            if (mCenterViewOnReady) {
                CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
                mCenterViewOnReady = false;
            }
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (ready_flag_playerTurn_Special) {
            // Special prompt. A Hydra cannon in slot 1 turns this into an attack prompt.
            // Otherwise, with MP left, allies in a diamond are marked as targets. The radius is
            // skillTactics capped at 3, or at 6 for an Exo Scout, plus an equipment bonus. Only
            // the first matching equipment test counts, so a Chaplain owning both kits gets +1,
            // not +2; skillTactics 5 with USED_KIT gives 4.
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Special");
            ready_flag_playerTurn_Special = false;

            if (currentPlayerSprite.gameCharacter.mWeaponModel1.WeaponType == Codes.WeaponTypes.HYDRA_CANNON)
                ready_flag_playerTurn_Attack = true;
            else {
                if (currentPlayerSprite.gameCharacter.MP >= 1) {
                    touch_flag_playerTurn_Special = true;
                    touch_flag_playerTurn_Attack = false;
                    touch_flag_playerTurn_Move = false;
                    if (!(currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT)) {
                        int SR = currentPlayerSprite.gameCharacter.skillTactics > 3 ? 3 : currentPlayerSprite.gameCharacter.skillTactics;
                        if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.CHAPLAIN && mDbGameAdapter.count_Equipment(Codes.Items.USED_KIT) > 0) {
                            SR++;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.NAVAL_OFF && mDbGameAdapter.count_Equipment(Codes.Items.USED_LOADER) > 0) {
                            SR++;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.CHAPLAIN && mDbGameAdapter.count_Equipment(Codes.Items.USED_KIT2) > 0) {
                            SR += 2;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.NAVAL_OFF && mDbGameAdapter.count_Equipment(Codes.Items.USED_LOADER2) > 0) {
                            SR += 2;
                        }


                        setSpecialSelection(currentPlayerSprite.X, currentPlayerSprite.Y, SR);

                    } else {
                        int SR = currentPlayerSprite.gameCharacter.skillTactics > 6 ? 6 : currentPlayerSprite.gameCharacter.skillTactics;
                        if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT && mDbGameAdapter.count_Equipment(Codes.Items.USED_SCOPE) > 0) {
                            SR++;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT && mDbGameAdapter.count_Equipment(Codes.Items.USED_SCOPE2) > 0) {
                            SR += 2;
                        }

                        setSpecialSelection(currentPlayerSprite.X, currentPlayerSprite.Y, SR);
                    }
                } else {
                    // With no MP left, the prompt shows nothing.
                    mapSprites.clearSelectCells();
                    summaryInfo = "";
                }
            }
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (ready_flag_playerTurn_Attack) {
            // Attack prompt. The painter depends on the weapon: a Hydra cannon marks a fire line,
            // melee weapons mark the first monster straight ahead, and anything else marks visible
            // monsters in a widening cone.
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Attack");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Special = false;
            touch_flag_playerTurn_Attack = true;
            ready_flag_playerTurn_Attack = false;

            // Set Attack select
            if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.HYDRA_CANNON) {
                setAttackSelectionHydra(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir);
            } else if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.GUANTLET ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.SWORDS ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.AXE ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.DEF_GUANTLET){
                setAttackSelectionMelee(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK_SWORD);
            } else {
                setAttackSelection(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK);
            }
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (abort_flag_playerTurn_Attack) {
            // Attack cancelled: the marks are cleared and the move prompt comes back on the next
            // call.
            GameLogger.PerformVerboseLog("Combat abort_flag_playerTurn_Attack");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            abort_flag_playerTurn_Attack = false;
            mapSprites.clearSelectCells();
            summaryInfo = "";
            act.updateHUD(true);
            mapThread.queue.add(1);

            ready_flag_playerTurn_Move = true;


        }  else if (ready_flag_playerTurn_Item) {
            // Using an item ends this character's turn. Its points go to 0 and are saved, and the
            // player side gives up control. Combat pauses until viewProcessActivityResult sets
            // mCombatIsRunning again.
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Item");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            ready_flag_playerTurn_Item = false;
            currentPlayerSprite.gameCharacter.ActionPoints = 0;
            mDbGameAdapter.updateGameActionAndAmmoClips(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.Weapon1_Clip, currentPlayerSprite.gameCharacter.Weapon2_Clip, currentPlayerSprite.gameCharacter.ActionPoints);
            mCombatIsRunning = false;

            Intent mI = new Intent(ctx, Help.class);


            act.setKeepMusic();
            // The result comes back through viewProcessActivityResult, which resumes the combat.
            act.startActivityForResult(mI, Codes.Request.ACTIVITY_COMBAT_STATUS);
            currentPlayerSprite = null;
            mPlayerInControl = false;
            summaryInfo = "";
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (commit_flag_playerTurn_Done) {
            // End of turn for the whole party, keeping up to 2 points per character. More than 2
            // drops to 2, and 1 or 2 loses one point only after the first phase. For example, 5
            // becomes 2, 2 in phase 1 stays 2, and 2 in phase 3 becomes 1. Overwatch stays on for
            // the rest of the round.
            GameLogger.PerformVerboseLog("Combat commit_flag_playerTurn_Done");

            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            ready_flag_playerTurn_Item = false;
            commit_flag_playerTurn_Done = false;
            summaryInfo = "";
            mapSprites.clearSelectCells();
            mapSprites.clearVisited();
            mCombatIsInOverwatch = true;

            for (GameCharacterSpriteModel gc : mGoodGuys.values()) {
                if (gc.gameCharacter.ActionPoints > 2) {
                    gc.gameCharacter.ActionPoints = 2;
                } else if (gc.gameCharacter.ActionPoints < 1) {
                    // do nothing
                } else if (combat_phase > 1) {
                    gc.gameCharacter.ActionPoints -= 1;

                    GameLogger.PerformLog("-1 in commit_flag_playerTurn_Done");

                }
                // Every character leaves the queue; the phase bookkeeping re-queues those that can
                // still attack something.
                turnQueue.remove(gc);
                mDbGameAdapter.updateGameActionAndAmmoClips(gc.gameCharacter.Id, gc.gameCharacter.Weapon1_Clip, gc.gameCharacter.Weapon2_Clip, gc.gameCharacter.ActionPoints);
            }

            act.updateHUD(true);
            mapThread.queue.add(1);

            // mLastTime 0 restarts the idle clock, so the next turn step waits the full delay.
            currentPlayerSprite = null;
            mPlayerInControl = false;
            mLastTime = 0;

            return;

        } else if (commit_flag_playerTurn_Move) {
            // Commits a step or turn made by tapping. If that used the last point, control moves
            // to the first character that still has points, with an extra 1333 ms wait and the
            // view recentred.
            doUpdate_commit_flag_playerTurn_Move();
            // Finished your turn
            if (currentPlayerSprite.gameCharacter.ActionPoints == 0) {
                turnQueue.remove(currentPlayerSprite);
                currentPlayerSprite = null;
                for (GameCharacterSpriteModel gc : mGoodGuys.values()) {
                    if (gc.gameCharacter.ActionPoints < 1) {
                        // do nothing
                    } else {
                        currentPlayerSprite = gc;
                        mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
                        // This is the extra wait before the next turn step once the clock
                        // restarts.
                        mExtendedTickTime = 1333L;

                        mCenterViewOnReady = true;
                        act.updateHUD(true);

                        break;
                    }
                }
                // If no characters with APs, switch to enemy turn
                if (currentPlayerSprite == null) {
                    // No character has points left, so the queue moves on to the monsters.
                    mPlayerInControl = false;
                }
            }

            // The retreat flag only applies to the one step it priced.
            commit_flag_playerTurn_Move_wasRetreating = false;
            ready_flag_playerTurn_Move = true;

            // Abort Move
        } else if (abort_flag_playerTurn_Move) {
            // Move cancelled: the marks are cleared and the prompt returns on the next call.
            GameLogger.PerformVerboseLog("Combat abort_flag_playerTurn_Move");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Special = false;
            touch_flag_playerTurn_Attack = false;
            abort_flag_playerTurn_Move = false;
            mapSprites.clearSelectCells();
            summaryInfo = "";
            act.updateHUD(true);
            mapThread.queue.add(1);

            ready_flag_playerTurn_Move = true;


        } else if (ready_flag_playerTurn_Switch) {

            // -1 toggles between the two weapons, and 1 or 2 selects that slot directly.
            // AttackRange follows the chosen weapon and the attack marks are redrawn for it; the
            // touch mode is left as it was.
            if (switchToWeapon == -1) {
                GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Switch");
                if (currentPlayerSprite.gameCharacter.WeaponActive == 1) {
                    currentPlayerSprite.AttackRange = currentPlayerSprite.gameCharacter.mWeaponModel2.Range;
                    currentPlayerSprite.gameCharacter.WeaponActive = 2;
                } else {
                    currentPlayerSprite.AttackRange = currentPlayerSprite.gameCharacter.mWeaponModel1.Range;
                    currentPlayerSprite.gameCharacter.WeaponActive = 1;
                }
            } else {
                if (switchToWeapon == 1)
                {
                    currentPlayerSprite.AttackRange = currentPlayerSprite.gameCharacter.mWeaponModel1.Range;
                } else
                {
                    currentPlayerSprite.AttackRange = currentPlayerSprite.gameCharacter.mWeaponModel2.Range;
                }
                currentPlayerSprite.gameCharacter.WeaponActive = switchToWeapon;
            }
            switchToWeapon = -1;
            act.updateHUD(true);

            if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.HYDRA_CANNON) {
                setAttackSelectionHydra(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir);
            } else if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.GUANTLET ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.DEF_GUANTLET ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.SWORDS ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.AXE){
                setAttackSelectionMelee(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK_SWORD);
            } else
                setAttackSelection(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK);

            
            mapThread.queue.add(1);

            ready_flag_playerTurn_Switch = false;


        }
    }

    /**
     * Prices a finished step or turn and saves the points. The step length is the A* path length
     * minus one between GoalX,GoalY and X,Y, which callers set to the cells before and after the
     * step. One cell costs 1 and a retreat costs 2, but an Exo Scout's first step each turn is
     * free. A turn in place costs 1 only when isTurning is set; any other length is only logged.
     */
    protected void doUpdate_commit_flag_playerTurn_Move() {
        GameLogger.PerformVerboseLog("Combat commit_flag_playerTurn_Move");
        touch_flag_playerTurn_Move = false;
        touch_flag_playerTurn_Attack = false;
        touch_flag_playerTurn_Special = false;
        commit_flag_playerTurn_Move = false;
        summaryInfo = "";
        mapSprites.clearSelectCells();
        mapSprites.clearVisited();
        PathFinder finder = new AStarPathFinder(mapSprites, 2, true);
        PathSteps pathStep = finder.findPath(currentPlayerSprite, currentPlayerSprite.GoalX, currentPlayerSprite.GoalY, currentPlayerSprite.X, currentPlayerSprite.Y);

        int range = 0;
        if (pathStep != null) {
            range = pathStep.getLength() - 1;
        }

        // Standing in fire may hurt. A roll of 0 to Impact that comes out at 2 or less costs 0 to
        // 2 HP, and a storm shield adds its Mass to Impact; with Impact 5 that is 3 rolls in 6.
        // The cell checked is whatever X and Y hold when this runs.
        if ((mBloodSplatters[currentPlayerSprite.X][currentPlayerSprite.Y] == Codes.BloodMapTiles.FIRE_TILE_BIG) || (mBloodSplatters[currentPlayerSprite.X][currentPlayerSprite.Y] == Codes.BloodMapTiles.FIRE_TILE_SMALL)) {

            if (currentPlayerSprite.gameCharacter.mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {
                if (MathUtil.RND.nextInt((currentPlayerSprite.gameCharacter.mArmorModel1.Impact + currentPlayerSprite.gameCharacter.mWeaponModel2.Mass) + 1) <= 2) {
                    currentPlayerSprite.gameCharacter.HP = currentPlayerSprite.gameCharacter.HP - MathUtil.RND.nextInt(3);
                    mDbGameAdapter.updateCharacterCombat(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.HP, currentPlayerSprite.gameCharacter.MP);
                }
            } else {
                if (MathUtil.RND.nextInt((currentPlayerSprite.gameCharacter.mArmorModel1.Impact) + 1) <= 2) {
                    currentPlayerSprite.gameCharacter.HP = currentPlayerSprite.gameCharacter.HP - MathUtil.RND.nextInt(3);
                    mDbGameAdapter.updateCharacterCombat(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.HP, currentPlayerSprite.gameCharacter.MP);
                }
            }
        }



        // For example, a retreat with 3 points leaves 1. An Exo Scout's first forward step keeps
        // all points but uses up the profession power for the turn.
        if (range == 1) {
            if (commit_flag_playerTurn_Move_wasRetreating) {
                currentPlayerSprite.gameCharacter.ActionPoints -= 2;

            } else if (!(currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT) || currentPlayerSprite.turnPowerUsed) {
                currentPlayerSprite.gameCharacter.ActionPoints -= 1;
            } else {
                currentPlayerSprite.turnPowerUsed = true;
            }
            mDbGameAdapter.updateGameActionAndAmmoClips(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.Weapon1_Clip, currentPlayerSprite.gameCharacter.Weapon2_Clip, currentPlayerSprite.gameCharacter.ActionPoints);

        } else if (range == 0 && isTurning){
            isTurning = false;
            currentPlayerSprite.gameCharacter.ActionPoints -= 1;
            mDbGameAdapter.updateGameActionAndAmmoClips(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.Weapon1_Clip, currentPlayerSprite.gameCharacter.Weapon2_Clip, currentPlayerSprite.gameCharacter.ActionPoints);

        } else {
            GameLogger.PerformLog("************************************* commit_flag_playerTurn_Move FAUK FAUK FAIL");
        }
        act.updateHUD(true);
        mapThread.queue.add(1);

    }
    /**
     * Each toast_ method posts its toast through mHandler rather than showing it directly; this
     * one shows the string resource it is given.
     */
    protected void toast_switched_weapons (final int NameRes) {
        final int mNameRes = NameRes;
        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, ctx.getString(mNameRes), mSP);
            }
        });
    }

    /**
     * The count is captured when the toast is posted; callers pass the caster's remaining MP.
     */
    protected void toast_special_scout (final int count) {

        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, "Exo Scout AP Boost Activated - " + count + " left.", mSP);
            }
        });
    }

    protected void toast_special_chaplain (final int count) {

        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, "Chaplain Healing Activated - " + count + " left.", mSP);
            }
        });
    }

    protected void toast_special_naval (final int count) {

        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, "Naval Officer Reload Activated - " + count + " left.", mSP);
            }
        });
    }

    protected void toast_attack_failed () {

        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, "Out of range!", mSP);
            }
        });
    }
	protected void toast_ward_save () {

		mHandler.post(new Runnable() {
			public void run() {
				Toaster.showBasicToast(ctx, "Ward Save Activated!", mSP);
			}
		});
	}

    protected void toast_no_line_of_sight () {

        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, "No clear shot!", mSP);
            }
        });
    }

    protected void toast_attack_freefire () {

        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, "Ready to Fire!", mSP);
            }
        });
    }

	
	/**
	 * The text is built when the runnable runs, so it shows combat_turn and alien_kills at that
	 * moment. With a negative TurnsSurvivedVictory it counts down, so -10 at turn 3 shows 7 turns
	 * remaining; otherwise it shows the turn number.
	 */
	protected void toast_turn(){
		mHandler.post(new Runnable() {
			public void run() {
				if (mRegionData.TurnsSurvivedVictory < 0)
				{
					int t = Math.abs(mRegionData.TurnsSurvivedVictory) - combat_turn;
					
					Toaster.showBasicToast(ctx, t + " Turns Remain" + "\n" + "Kills: " + alien_kills, mSP);
				}
				else
				{
					Toaster.showBasicToast(ctx, "Turn #" + combat_turn + "\n" + "Kills: " + alien_kills, mSP);
				}
			}
		});
	}
	protected void toast_not_enough_ap(){
		mHandler.post(new Runnable() {
			public void run() {
				Toaster.showBasicToast(ctx, "To few AP.", mSP);
			}
		});
	}
	
	/**
	 * Draws three passes over the visible cells: terrain with decals and overlays, then sprites,
	 * then selection marks. The scroll position is copied into the pvt fields first so that all
	 * three passes place cells the same way.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.drawColor(Color.BLACK);
		
		pvtCellScrollOffsetX = cellScrollOffsetX;
		pvtCellScrollOffsetY = cellScrollOffsetY;
		pvtCurCellColumn = curCellColumn;
		pvtCurCellRow = curCellRow;
				
		int i, j;		
		
		// Two extra columns and rows cover partly shown cells. A 480 px wide view with 64 px cells
		// draws 7 + 2 columns from the first one, capped at the map width.
		maxCol = Math.min(map.getWidth(), pvtCurCellColumn + getWidth()/cellWidth + 2);
		maxRow = Math.min(map.getHeight(), pvtCurCellRow + getHeight()/cellHeight + 2);
		sawSprite = false;
		
		// destX starts at minus the scroll offset into the first cell and moves one cell width per
		// column.
		for (i = pvtCurCellColumn, destX = -pvtCellScrollOffsetX; i < maxCol; destX += cellWidth, i++){
			for (j = pvtCurCellRow, destY = -pvtCellScrollOffsetY; j < maxRow; destY += cellHeight, j++){
				// Cells with elevation 0 are skipped and stay black.
				if (map.GetElevation(i, j) != 0){
					bSprite = null;
					to.left = destX; to.top = destY; to.right = destX + cellWidth; to.bottom = destY + cellHeight;
					// Visible cells get full terrain plus their decal. Other cells get terrain at
					// half alpha with no decal, so corpses, blood and fire only show where the
					// party can see.
					if (mVisionRange[i][j])
					{
						//Normal draw area
						canvas.drawBitmap(map.getBitmapForCell(i, j), map.getRectForCell(i, j), to, null);
						if (mBloodSplatters[i][j] != 0)
						{
							// Each decal code maps to one image; code 0 never reaches this switch
							// and unknown codes draw nothing.
							switch (mBloodSplatters[i][j])
							{
							case Codes.BloodMapTiles.BST_SOUTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter), null, to, null);
								break;
							case Codes.BloodMapTiles.BST_WEST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_side2), null, to, null);
								break;
							case Codes.BloodMapTiles.BST_NORTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_back), null, to, null);
								break;
							case Codes.BloodMapTiles.BST_EAST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_side), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_XENO:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.alien_dead), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_TMPLAR:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.marine1_dead), null, to, null);
								break;
							case Codes.BloodMapTiles.BSX_SOUTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien), null, to, null);
								break;
							case Codes.BloodMapTiles.BSX_WEST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien_side2), null, to, null);
								break;
							case Codes.BloodMapTiles.BSX_NORTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien_back), null, to, null);
								break;
							case Codes.BloodMapTiles.BSX_EAST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien_side), null, to, null);
								break;
							case Codes.BloodMapTiles.BSP_SOUTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2), null, to, null);
								break;
							case Codes.BloodMapTiles.BSP_WEST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2_side2), null, to, null);
								break;
							case Codes.BloodMapTiles.BSP_NORTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2_back), null, to, null);
								break;
							case Codes.BloodMapTiles.BSP_EAST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2_side), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_PDF2:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_pdf_dead), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_XENO2:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.alien2_dead), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_EGG:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_egg_dead), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_PDF:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_pdf_dead2), null, to, null);
								break;
							case Codes.BloodMapTiles.FIRE_TILE_BIG:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.tile_fire2), null, to, null);
								break;
							case Codes.BloodMapTiles.FIRE_TILE_SMALL:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.tile_fire_smaller1), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_XENO_D:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.alien_d_dead), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_NARV:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_narvidian_corpse), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_PDF3:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_pdf3_dead2), null, to, null);
								break;
							case Codes.BloodMapTiles.BSN_SOUTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv), null, to, null);
								break;
							case Codes.BloodMapTiles.BSN_WEST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv_side2), null, to, null);
								break;
							case Codes.BloodMapTiles.BSN_NORTH:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv_back), null, to, null);
								break;
							case Codes.BloodMapTiles.BSN_EAST:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv_side), null, to, null);
								break;
							case Codes.BloodMapTiles.DEAD_DRONE:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_narvidian_drone_dead), null, to, null);
								break;
							default:
								break;
							}
						}
					}
					else
					{
						//Draw it transparent
						canvas.drawBitmap(map.getBitmapForCell(i, j), map.getRectForCell(i, j), to, alphaPaint);
					}
					
					// The overlay is drawn for any cell that has one, visible or not, except where
					// elevation is -1.
					if (map.getCellOver(i, j) && map.GetElevation(i, j) != -1)
					{
						canvas.drawBitmap(map.getBitmapForCellOver(i, j), map.getRectOverlayForCell(i, j), to, null);
					}
				}
				
			}
		}
		// Sprites are drawn only on visible cells, and a character in a cell hides any monster
		// there. Each sprite is shifted by its Xoff and Yoff so walks slide between cells.
		for (i = pvtCurCellColumn, destX = -pvtCellScrollOffsetX; i < maxCol; destX += cellWidth, i++){
			for (j = pvtCurCellRow, destY = -pvtCellScrollOffsetY; j < maxRow; destY += cellHeight, j++){
				if (mVisionRange[i][j]){
					if (mapSprites.getSpriteForCell(i, j) > 0){
						bSprite = mGoodGuys.get(mapSprites.getSpriteForCell(i, j));
						if (bSprite != null){
							//Draw the combat selector first
							if (currentPlayerSprite != null && bSprite == currentPlayerSprite)
							{
								// A selector is drawn under the sprite in control, except during
								// animations.
								to.left = destX; to.top = destY; to.right = destX + cellWidth; to.bottom = destY + cellHeight;
								if (!mCombatIsAnimatedWalk && !mCombatIsAnimatedShoot)
								{
									canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.combat_selector), null, to, null);
								}
							}
							to.left = destX + bSprite.Xoff; to.top = destY + bSprite.Yoff; to.right = destX + cellWidth + bSprite.Xoff; to.bottom = destY + cellHeight + bSprite.Yoff;
							canvas.drawBitmap(getSpriteBitmapForCell(i, j, mapSprites.getSpriteForCell(i, j)), null, to, null);
						}
				}
					else if (mapSprites.getMonsterSpriteForCell(i, j) != 0) {
						bSprite = mBadGuys.get(mapSprites.getMonsterSpriteForCell(i, j));
						if (bSprite != null){
							//Draw the combat selector first
							if (currentComputerSprite != null && bSprite == currentComputerSprite)
							{
								to.left = destX; to.top = destY; to.right = destX + cellWidth; to.bottom = destY + cellHeight;
								if (!mCombatIsAnimatedWalk && !mCombatIsAnimatedShoot)
								{
									canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.combat_selector), null, to, null);
								}
							}
							to.left = destX + bSprite.Xoff; to.top = destY + bSprite.Yoff; to.right = destX + cellWidth + bSprite.Xoff; to.bottom = destY + cellHeight + bSprite.Yoff;
							canvas.drawBitmap(getMonsterSpriteBitmapForCell(i, j, mapSprites.getMonsterSpriteForCell(i, j)), null, to, null);
						}
					}
				}
			}
		}
		//Draw selectors last
		if (!mCombatIsAnimatedWalk && !mCombatIsAnimatedShoot)
		{
			// Selection marks are drawn last so they sit on top of sprites; during an animation
			// they are not drawn at all.
			for (i = pvtCurCellColumn, destX = -pvtCellScrollOffsetX; i < maxCol; destX += cellWidth, i++){
				for (j = pvtCurCellRow, destY = -pvtCellScrollOffsetY; j < maxRow; destY += cellHeight, j++){
					to.left = destX; to.top = destY; to.right = destX + cellWidth; to.bottom = destY + cellHeight;				
					if (mapSprites.getSelectForCell(i, j) != null)
					{
						// Each selection type maps to one marker image; NONE and any unlisted type
						// draw nothing.
						switch (mapSprites.getSelectForCell(i, j)){
						case MOVE:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector), null, to, null);
							break;
						case ATTACK:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_target), null, to, null);
							break;
						case TURN:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector), null, to, null);
							break;
						case REVERSE:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_back), null, to, null);
							break;
						case MOVE_TALK:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_dialog), null, to, null);
							break;
						case MOVE_OTHER:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_action), null, to, null);
							break;
						case ATTACK_ALIEN:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_target_xeno), null, to, null);
							break;
						case SPECIAL:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.power_selector), null, to, null);
							break;
						case ATTACK_SWORD:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_melee_target), null, to, null);
							break;
						case ATTACK_FIRE:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_fire_target), null, to, null);
							break;
						case ATTACK_ALIEN2:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_pdf_target), null, to, null);
							break;
						case MOVE1:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector1), null, to, null);
							break;
						case MOVE2:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector2), null, to, null);
							break;
						case MOVE3:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector3), null, to, null);
							break;
						case TURN1:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector1), null, to, null);
							break;
						case TURN2:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector2), null, to, null);
							break;
						case TURN3:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector3), null, to, null);
							break;
						case REVERSE1:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_back1), null, to, null);
							break;
						case REVERSE2:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_back2), null, to, null);
							break;
						case REVERSE3:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_back3), null, to, null);
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Places the party using citizen codes in the map. A code 1 cell takes the main character, and
	 * code 2 cells take the others in scan order, x outer and y inner. The map needs one code 1
	 * cell and enough code 2 cells, since a missing one leaves a null coordinate. With several
	 * code 1 cells, the last one scanned wins. Each placed character gets vision radius 6.
	 */
	protected void setupSprite(){
		ConcurrentLinkedQueue<CoordModel> coords = new ConcurrentLinkedQueue<CoordModel>();
		CoordModel oCoords = null;
		for (int ix = 0; ix < mapSprites.getWidth(); ix++){
			for (int iy = 0; iy < mapSprites.getHeight(); iy++){
    			int citizenType = mapSprites.GetCitizenForCell(ix, iy);
        		if (citizenType == 1){
        			oCoords = new CoordModel(ix, iy);
        		}
        		else if (citizenType == 2){
        			coords.add(new CoordModel(ix, iy));
        		}
        	}
        }
		for (GameCharacterSpriteModel gSpriteModel : mGoodGuys.values()){
			if (gSpriteModel.gameCharacter.Id == Codes.ID_OF_MAIN_CHAR){
				gSpriteModel.X = oCoords.X;
				gSpriteModel.Y = oCoords.Y;
				setVision(gSpriteModel.X,
    					gSpriteModel.Y,
    					6);
			}else{
				CoordModel coord = coords.poll();
				gSpriteModel.X = coord.X;
				gSpriteModel.Y = coord.Y;
				setVision(gSpriteModel.X,
    					gSpriteModel.Y,
    					6);
			}
		}
	}


    /**
     * Builds 9 frames per facing for every character from three sheets of 3 images each: 0-2 from
     * mSprite0, 3-5 from mSprite1 and 6-8 from mSprite2. For each sheet the south frames come from
     * the catalog, and the other facings are derived from them with the matrices. Offsets are
     * zeroed and the id is written into the character's cell, so positions must already be set.
     */
    protected void setupSpriteGraphics() {
        GameLogger.PerformLog(mImageManager.toString());
        for (GameCharacterSpriteModel gSpriteModel : mGoodGuys.values()) {
            if (null != gSpriteModel) {
                // define sprite bitmap arrays based on sprite frame
                gSpriteModel.spriteArray_Frame0 = new Bitmap[+9];
                gSpriteModel.spriteArray_Frame1 = new Bitmap[+9];
                gSpriteModel.spriteArray_Frame2 = new Bitmap[+9];
                gSpriteModel.spriteArray_Frame3 = new Bitmap[+9];

                for (int i = +0; i < 3; i++) {
                    gSpriteModel.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            CharacterCatalog.Game_Characters[gSpriteModel.gameCharacter.CharacterId].mSprite0[i]);
                }
                for (int i = +0; i < 3; i++) {
                    // North frames are the vertical flip of the south frames.
                    gSpriteModel.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                for (int i = +0; i < 3; i++) {
                    // East frames are the south frames rotated by 270 degrees.
                    gSpriteModel.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +0; i < 3; i++) {
                    // West frames are the horizontal flip of the east frames.
                    gSpriteModel.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame1[i], +0, +0,
                            gSpriteModel.spriteArray_Frame1[i].getWidth(),
                            gSpriteModel.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                // Sprite Sheet 2
                for (int i = +3; i < 6; i++) {
                    // The second sheet goes into slots 3-5 and is shown while a ranged attack
                    // runs.
                    gSpriteModel.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            CharacterCatalog.Game_Characters[gSpriteModel.gameCharacter.CharacterId].mSprite1[i - 3]);
                }
                for (int i = +3; i < 6; i++) {
                    gSpriteModel.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                for (int i = +3; i < 6; i++) {
                    gSpriteModel.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +3; i < 6; i++) {
                    gSpriteModel.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame1[i], +0, +0,
                            gSpriteModel.spriteArray_Frame1[i].getWidth(),
                            gSpriteModel.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                // Sprite Sheet 3
                for (int i = +6; i < 9; i++) {
                    GameLogger.PerformErrorLog("Loading Melee Sprites: " + i + ", length: " + gSpriteModel.spriteArray_Frame0.length);
                    // The third sheet goes into slots 6-8 and is shown while a melee attack runs.
                    gSpriteModel.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            CharacterCatalog.Game_Characters[gSpriteModel.gameCharacter.CharacterId].mSprite2[i - 6]);
                }
                for (int i = +6; i < 9; i++) {
                    gSpriteModel.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                for (int i = +6; i < 9; i++) {
                    gSpriteModel.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +6; i < 9; i++) {
                    gSpriteModel.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame1[i], +0, +0,
                            gSpriteModel.spriteArray_Frame1[i].getWidth(),
                            gSpriteModel.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                // reset draw offset and place the sprite on the map
                gSpriteModel.Xoff = +0;
                gSpriteModel.Yoff = +0;
                // Writes the character's id into the player layer at its cell; this is how onDraw
                // and taps find the character.
                mapSprites.setPlayerSprite(gSpriteModel.X, gSpriteModel.Y, gSpriteModel.gameCharacter.Id);
            }
        }
    }

    /**
     * Builds the same four facings for restored monsters, filling 3 of the 4 slots. ArrayId 0
     * means the monster's own image ids are used; otherwise the catalog entry's are. Each
     * monster's id is written into the monster layer at its cell.
     */
    protected void setupEvilSpriteGraphics() {
        for (GameMonsterModel xSprite : mBadGuys.values()) {
            // define sprite bitmap arrays based on sprite frame
            xSprite.spriteArray_Frame0 = new Bitmap[+4];
            xSprite.spriteArray_Frame1 = new Bitmap[+4];
            xSprite.spriteArray_Frame2 = new Bitmap[+4];
            xSprite.spriteArray_Frame3 = new Bitmap[+4];

            for (int i = +0; i < 3; i++) {
                if (xSprite.ArrayId == 0)
                    // use the monster's own sprite names
                    xSprite.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx, xSprite.mSprite0[i]);
                else {
                    xSprite.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            MonsterCatalog.ZoneOne_Monsters[xSprite.ArrayId].mSprite0[i]);
                }
            }
            for (int i = +0; i < 3; i++) {
                xSprite.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                        xSprite.spriteArray_Frame0[i], +0, +0,
                        xSprite.spriteArray_Frame0[i].getWidth(),
                        xSprite.spriteArray_Frame0[i].getHeight(),
                        bMatrix, false);
            }
            for (int i = +0; i < 3; i++) {
                xSprite.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                        xSprite.spriteArray_Frame0[i], +0, +0,
                        xSprite.spriteArray_Frame0[i].getWidth(),
                        xSprite.spriteArray_Frame0[i].getHeight(),
                        rMatrix, false);
            }
            for (int i = +0; i < 3; i++) {
                xSprite.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                        xSprite.spriteArray_Frame1[i], +0, +0,
                        xSprite.spriteArray_Frame1[i].getWidth(),
                        xSprite.spriteArray_Frame1[i].getHeight(),
                        aMatrix, false);
            }

            mapSprites.moveMonsterSprite(xSprite.X, xSprite.Y, xSprite.Id);
        }
    }

    /**
     * Has to run before any frame setup, because the flip and rotation matrices are used there.
     */
    protected void setupSpriteMatrix() {
        // half-transparent paint
        alphaPaint.setAlpha(128);

        aMatrix = getMirrorMatrix();
        bMatrix = getMirrorMatrix2();
        rMatrix = getRotateMatrix();
    }

    // -1,1 = static horizontal flip
    protected Matrix getMirrorMatrix() {
        // The values are a row-major 3x3 matrix; -1 in the first slot negates X, mirroring left to
        // right.
        Matrix aMatrix = new Matrix();
        aMatrix.setValues(new float[]{-1.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f, 1.f});

        return aMatrix;
    }

    // 1,-1 = static vertical flip
    protected Matrix getMirrorMatrix2() {
        Matrix aMatrix = new Matrix();
        // -1 in the middle diagonal slot negates Y, flipping top to bottom.
        aMatrix.setValues(new float[]{1.f, 0.f, 0.f, 0.f, -1.f, 0.f, 0.f, 0.f, 1.f});

        return aMatrix;
    }

    // counter clock wise
    protected Matrix getRotateMatrix() {
        Matrix aMatrix = new Matrix();
        // createBitmap maps the source bounds through the matrix and shifts the result to start at
        // 0,0, so rotating a square frame keeps its size and position.
        aMatrix.setRotate(270);

        return aMatrix;
    }

    /**
     * Spawns monsters on empty marker cells. The scan fills three queues in step: cell, catalog
     * type and percent chance. Each citizen code maps to one type, or a coin flip between two,
     * with chance HostilityIndex plus a base. Codes 5, 7, 9, 10, 12, 14, 16, 18 and 20 spawn only
     * on the first call, with base 245. Codes 3, 4, 6, 8, 11, 13, 15, 17 and 19 spawn both times
     * with lower bases. Code 21 uses 245 first and 45 later.
     */
    protected void setupEvilSprite(boolean firstTime) {

        ConcurrentLinkedQueue<CoordModel> coords = new ConcurrentLinkedQueue<CoordModel>();
        ConcurrentLinkedQueue<Integer> coordsTypes = new ConcurrentLinkedQueue<Integer>();
        ConcurrentLinkedQueue<Integer> coordsChance = new ConcurrentLinkedQueue<Integer>();
        // citizen codes on empty cells map to monster catalog types and spawn chances
        for (int ix = +0; ix < mapSprites.getWidth(); ix++) {
            for (int iy = +0; iy < mapSprites.getHeight(); iy++) {
                // Only cells without a character are considered, and each code also requires that
                // no monster is there yet.
                if (mapSprites.getSpriteForCell(ix, iy) == 0) {
                    int citi = mapSprites.GetCitizenForCell(ix, iy);
                    if (citi == 3) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(1);
                            else
                                coordsTypes.add(7);
                            // Hostility 20 on a code 3 cell gives an 85 percent chance of type 1
                            // or 7. A base of 245 always passes unless HostilityIndex is below
                            // -145.
                            coordsChance.add(mWorldState.HostilityIndex + 65);
                        }
                    } else if (citi == 4) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(2);
                            else
                                coordsTypes.add(8);
                            coordsChance.add(mWorldState.HostilityIndex + 45);
                        }
                    } else if (citi == 5) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(3);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 6) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            coordsTypes.add(4);
                            coordsChance.add(mWorldState.HostilityIndex + 25);
                        }
                    } else if (citi == 7) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(5);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 8) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            coordsTypes.add(2);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 9) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(6);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 10) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(10);
                                else
                                    coordsTypes.add(11);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 11) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(10);
                            else
                                coordsTypes.add(11);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 12) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(12);
                                else
                                    coordsTypes.add(13);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 13) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(12);
                            else
                                coordsTypes.add(13);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 14) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(14);
                                else
                                    coordsTypes.add(15);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 15) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(14);
                            else
                                coordsTypes.add(15);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 16) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(16);
                                else
                                    coordsTypes.add(17);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 17) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(16);
                            else
                                coordsTypes.add(17);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 18) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(18);
                                else
                                    coordsTypes.add(19);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 19) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(18);
                            else
                                coordsTypes.add(19);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 20) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(20);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 21) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(21);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        } else {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(21);
                                coordsChance.add(mWorldState.HostilityIndex + 45);
                            }
                        }
                    }
                }
            }
        }

        // Party level bonuses, each a capped random extra; take charLevel 45. 45/4 = 11 caps HP at
        // +0 to 3, and 45/20 = 2 gives move range +0 to 1. 45/30 = 1 gives defence and attack +0
        // to 1, and 45/40 = 1 gives action points +0 to 1. Below 4, no bonus applies.
        int by1 = charLevel / 4;
        int by10 = charLevel / 20;
        int by20 = charLevel / 30;
        int by40 = charLevel / 40;
        int extraHP = Math.min(3, by1);
        int extraMP = Math.min(2, by10);
        int extraDef = Math.min(5, by20);
        int extraAtt = Math.min(5, by20);
        int extraAP = Math.min(2, by40);
        for (CoordModel disCoordModel : coords) {
            // A monster spawns when a roll of 0 to 99 is below the cell's chance. The chance and
            // the type are both polled for every cell, so the three queues stay aligned.
            if (MathUtil.RND.nextInt(100) < coordsChance.poll()) {
                // The polled type is an index into ZoneOne_Monsters.
                GameMonsterModel xSprite = MonsterCatalog.ZoneOne_Monsters[coordsTypes.poll()].Copy();
                xSprite.Xoff = +0;
                xSprite.Yoff = +0;
                xSprite.X = disCoordModel.X;
                xSprite.Y = disCoordModel.Y;
                // Takes the next free id, which is also written into the monster layer below.
                xSprite.Id = badGuyId;
                //handle monster char level
                if (extraHP > 0)
                    xSprite.HitPoints += MathUtil.RND.nextInt(extraHP + 1);
                // Move range gets 0 to extraMP-1, one value less spread than the other bonuses.
                if (extraMP > 0)
                    xSprite.MoveRange += MathUtil.RND.nextInt(extraMP);
                if (extraDef > 0)
                    xSprite.Defense += MathUtil.RND.nextInt(extraDef + 1);
                if (extraAtt > 0)
                    xSprite.Attack += MathUtil.RND.nextInt(extraAtt + 1);
                if (extraAP > 0)
                    xSprite.ActionPoints += MathUtil.RND.nextInt(extraAP + 1);

                xSprite.spriteArray_Frame0 = new Bitmap[+4];
                xSprite.spriteArray_Frame1 = new Bitmap[+4];
                xSprite.spriteArray_Frame2 = new Bitmap[+4];
                xSprite.spriteArray_Frame3 = new Bitmap[+4];

                xSprite.spriteArray_Frame0[0] = mImageManager.getBitmap(ctx, xSprite.mSprite0[0]);

                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx, xSprite.mSprite0[i]);
                }
                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            xSprite.spriteArray_Frame0[i], +0, +0,
                            xSprite.spriteArray_Frame0[i].getWidth(),
                            xSprite.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            xSprite.spriteArray_Frame0[i], +0, +0,
                            xSprite.spriteArray_Frame0[i].getWidth(),
                            xSprite.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            xSprite.spriteArray_Frame1[i], +0, +0,
                            xSprite.spriteArray_Frame1[i].getWidth(),
                            xSprite.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                mapSprites.moveMonsterSprite(xSprite.X, xSprite.Y, xSprite.Id);
                mBadGuys.put(xSprite.Id, xSprite);
                badGuyId++;
            } else //sprite chance not matched, remove its type
                coordsTypes.poll();
        }

        // pick up requisite weapon/items
        for (GameMonsterModel gmm : mBadGuys.values()) {
            // Runs over every monster, old ones included, giving each its weapon model and an
            // attack range equal to that weapon's range.
            gmm.mWeaponModel = wc.GAME_WEAPONS[gmm.WeaponId];
            gmm.AttackRange = gmm.mWeaponModel.Range;
        }
    }


	/**
	 * Touch handler while the move prompt is shown. A drag scrolls the map. A tap may start an
	 * attack on a monster, switch to another party member, start pathing to a marked move cell, or
	 * walk or turn one cell. It may also path next to a dialog or object cell that is out of
	 * reach. Most outcomes only set flags that onUpdate acts on later.
	 */
	private boolean onTouchEvent_PlayerTurn_Move(MotionEvent event) {
		// Process touch drag
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isMoving = false;
			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			startXmove = lastTouchX;
			startYmove = lastTouchY;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int differenceX = startXmove > lastTouchX ? startXmove - lastTouchX
					: lastTouchX - startXmove;
			int differenceY = startYmove > lastTouchY ? startYmove - lastTouchY
					: lastTouchY - startYmove;
			// A drag counts once the finger has moved 0.7 of a cell from where it went down;
			// dragging also stops the view from following the walker.
			if (!isMoving && differenceX > cellHeight * .7 || differenceY > cellWidth * .7) {
				isMoving = true;
				mScrollWithMover = false;
			}
			// The map moves with the finger, so the offset changes by the opposite of the finger's
			// movement and is then clamped to the map.
			cellOffsetX += (lastTouchX - (int) event.getX());
			cellOffsetY += (lastTouchY - (int) event.getY());

			if (cellOffsetX < 0)
				cellOffsetX = 0;
			else if (cellOffsetX > (map.getWidth() * cellWidth) - getWidth())
				cellOffsetX = (map.getWidth() * cellWidth) - getWidth();

			if (cellOffsetY < 0)
				cellOffsetY = 0;
			else if (cellOffsetY > (map.getHeight() * cellHeight)
					- getHeight())
				cellOffsetY = (map.getHeight() * cellHeight)
						- getHeight();

			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			ForceDraw();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!isMoving && !mIsClicking) {
				mIsClicking = true;
				// Screen to cell is ceil((offset + touch) / cell) - 1. With offset 100, touch 30
				// and 64 px cells, the cell is ceil(2.03) - 1 = 2. A point exactly on a border
				// belongs to the left or upper cell.
				int tappedCellX = (int) Math.ceil((cellOffsetX + event.getX())
						/ cellWidth) - 1;
				int tappedCellY = (int) Math.ceil((cellOffsetY + event.getY())
						/ cellHeight) - 1;

				GameLogger.PerformPerLog("TouchX: " + tappedCellX + " TouchY: "
						+ tappedCellY +
						"  SpriteX:" + currentPlayerSprite.X + " SpriteY:"
						+ currentPlayerSprite.Y);
				// destination cell, stepped from the sprite's current position
				int destX = currentPlayerSprite.X;
				int destY = currentPlayerSprite.Y;

				// An unmarked monster starts the attack flow if some monster is in the range-4
				// cone and the character has a point left. The tapped cell is stashed so that this
				// monster's odds are shown. Otherwise the tap falls through to the checks below.
				if (mapSprites.getMonsterSpriteForCell(tappedCellX,
						tappedCellY) != 0) {
					// there is an attack-able sprite here
					if (mapSprites.getSelectForCell(tappedCellX, tappedCellY) == ICellSpriteMap.SelectType.NONE) {
						// the tapped cell is not in our selection

						// Verify that a ranged attack can be made
						if (checkAttackSelection(currentPlayerSprite.X, currentPlayerSprite.Y, 4, currentPlayerSprite.facingDir)) {
							// we are ready to execute an attack!
							if (currentPlayerSprite.gameCharacter.ActionPoints >= 1) {
						
								// we are ready to shoot bullets!
								ready_flag_playerTurn_Attack = true;
								ready_flag_playerTurn_Move = false;
		
								// clear any selected cells
								mapSprites.clearSelectCells();
		
								mIsClicking = false;
		
								// stash the tappedCell's coordinates
								tempPointX = tappedCellX;
								tempPointY = tappedCellY;
		
								return true;
							}
						} else {
							toast_no_line_of_sight();
						}
					}
				}	
				
				
				// is movement blocked for this turn?
				if (!currentPlayerSprite.turnAllowMove
						&& mapSprites.getSpriteForCell(tappedCellX, tappedCellY) == 0) {
					// After a Neptune cannon shot, turnAllowMove is false for the rest of the
					// turn, so taps on empty cells are refused.
					ready_flag_playerTurn_Attack = false;
					ready_flag_playerTurn_Move = false;
					mapSprites.clearSelectCells();

					mIsClicking = false;

					Toaster.showBasicToast(ctx, "Cannot Move after firing Neptune.", mSP);

				// Was a friendly sprite clicked?
				} else if (mapSprites.getSelectForCell(tappedCellX, tappedCellY) == ICellSpriteMap.SelectType.NONE &&
						mapSprites.getSpriteForCell(tappedCellX, tappedCellY) != 0 &&
								mapSprites.getSpriteForCell(tappedCellX, tappedCellY) != currentPlayerSprite.gameCharacter.Id ) {

					// new character was selected - 
					int newActiveCharacter = mapSprites.getSpriteForCell(tappedCellX, tappedCellY); 
					// Tapping another party member outside the marks makes it the active character
					// and brings up its move prompt.
					currentPlayerSprite = mGoodGuys.get(newActiveCharacter);
					
					// store in GAME DB
					mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
					
					ready_flag_playerTurn_Move = true;
					act.updateHUD(true);
					mIsClicking = false;
					
					CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
					ForceDraw();
				} else 
					
					
					// Was a movement cell clicked?
				if (mapSprites.getSelectForCell(tappedCellX, tappedCellY) == ICellSpriteMap.SelectType.MOVE 
						|| mapSprites.getSelectForCell(tappedCellX, tappedCellY) == ICellSpriteMap.SelectType.MOVE1 
						|| mapSprites.getSelectForCell(tappedCellX, tappedCellY) == ICellSpriteMap.SelectType.MOVE2 
						|| mapSprites.getSelectForCell(tappedCellX, tappedCellY) == ICellSpriteMap.SelectType.MOVE3) {
					// user has clicked a selected, empty cell

					// pathfind dat booty!
					tappedCoords.X = tappedCellX;
					// A marked move cell is reached by the pathing branch of onUpdate, one cell
					// per walk animation.
					tappedCoords.Y = tappedCellY;
				
					mCombatIsPathing = true;
					mIsClicking = false;
					mapSprites.clearSelectCells();
					ForceDraw();
				
					
				// Any other cell, or a talk or important object right next to the character
				} else if (  (mapSprites.getSelectForCell(tappedCellX, tappedCellY) != ICellSpriteMap.SelectType.MOVE_OTHER 
						&& mapSprites.getSelectForCell(tappedCellX, tappedCellY) != ICellSpriteMap.SelectType.MOVE_TALK) 

						|| (Math.abs(destX - tappedCellX) <= 1 && Math
								.abs(destY - tappedCellY) <= 1)) {

					// step one cell or turn the character
					// facing: 1 = +Y, 2 = -X, 3 = -Y, 4 = +X
					if (currentPlayerSprite.gameCharacter.ActionPoints >= 1) {
						// A tap straight ahead steps one cell. A tap straight behind retreats one
						// cell if 2 points remain, and does nothing otherwise. A tap to the side
						// turns the character. A diagonal tap changes nothing, so the commit below
						// costs nothing.
						if (tappedCellX == currentPlayerSprite.X
								&& tappedCellY > currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == Codes.FacingDirection.SOUTH) {
								destY = destY + 1;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.NORTH
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destY = destY + 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.NORTH) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								return true;
							} else {
								// Turning keeps the character in its cell; isTurning makes the
								// commit charge one point.
								isTurning = true;
								if (currentPlayerSprite.facingDir == Codes.FacingDirection.EAST
										|| currentPlayerSprite.facingDir == Codes.FacingDirection.WEST) {
									currentPlayerSprite.facingDir = Codes.FacingDirection.SOUTH;
								}
							}
						} else if (tappedCellX == currentPlayerSprite.X
								&& tappedCellY < currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == Codes.FacingDirection.NORTH) {
								destY = destY - 1;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.SOUTH
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destY = destY - 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.SOUTH) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								return true;
							} else {
								isTurning = true;
								if (currentPlayerSprite.facingDir == Codes.FacingDirection.EAST
										|| currentPlayerSprite.facingDir == Codes.FacingDirection.WEST) {
									currentPlayerSprite.facingDir = Codes.FacingDirection.NORTH;
								}
							}
						} else if (tappedCellX > currentPlayerSprite.X
								&& tappedCellY == currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == Codes.FacingDirection.EAST) {
								destX = destX + 1;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.WEST
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destX = destX + 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.WEST) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								return true;
							} else {
								isTurning = true;
								if (currentPlayerSprite.facingDir == Codes.FacingDirection.SOUTH
										|| currentPlayerSprite.facingDir == Codes.FacingDirection.NORTH) {
									currentPlayerSprite.facingDir = Codes.FacingDirection.EAST;
								}
							}
						} else if (tappedCellX < currentPlayerSprite.X
								&& tappedCellY == currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == Codes.FacingDirection.WEST) {
								destX = destX - 1;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.EAST
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destX = destX - 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == Codes.FacingDirection.EAST) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								return true;
							} else {
								isTurning = true;
								if (currentPlayerSprite.facingDir == Codes.FacingDirection.SOUTH
										|| currentPlayerSprite.facingDir == Codes.FacingDirection.NORTH) {
									currentPlayerSprite.facingDir = Codes.FacingDirection.WEST;
								}
							}
						}

						GameLogger.PerformPerLog("POST TouchX: " + tappedCellX + "   POST TouchY: "
								+ tappedCellY + "   POST SpriteX:"
								+ destX +
								"   POST SpriteY:" + destY + "   H:"
								+ map.getHeight() + "  EVE:"
								+ map.GetElevation(destX, destY));
						mRegion.DEBUG();

						// check the destination is open, selectable and unoccupied
						if (map.GetElevation(destX, destY) != 0
								&& map.GetElevation(destX, destY) != 4
								&& mapSprites.getSelectForCell(destX, destY) != ICellSpriteMap.SelectType.NONE
								&& mapSprites.getMonsterSpriteForCell(destX, destY) == 0
								&& mapSprites.getSpriteForCell(destX, destY) == 0

						) {
							// do we have a legal jump?
							if (map.GetElevation(destX, destY) == -1
									|| map.GetElevation(currentPlayerSprite.X, currentPlayerSprite.Y) == -1
									|| map.GetElevation(destX, destY) == map
											.GetElevation(currentPlayerSprite.X, currentPlayerSprite.Y)) {

								// check for blocks here
								if (mapSprites.GetBlockForCell(destX, destY) != 0
										&& mBlocks.myBlockModels.get(mapSprites
												.GetBlockForCell(destX, destY)) != null) {
									// The target cell has a block with a known model.
									// Battle-victory blocks move the character in first, so the
									// team check sees it standing there; other blocks run without
									// moving the character.
									GameLogger.PerformLog("we just found a block trigger!");
									BlockModel block = mBlocks.myBlockModels.get(mapSprites
											.GetBlockForCell(destX, destY));
									if (block.mEvent instanceof BattleVictoryTeamEvent
											|| block.mEvent instanceof BattleVictoryEvent) {
										// place the sprite before the victory event is processed
										currentPlayerSprite.X = destX;
										currentPlayerSprite.Y = destY;

										mAnimatedSprite = currentPlayerSprite;
										mapSprites.clearSelectCells();
										mCombatIsAnimatedWalk = true;
										frameCount = 1;
									}
									processBlockMain_RegionZoneTrigger(block);
									mapThread.queue.add(1);
								} else {
									// Reached only when both cells have the same elevation or
									// either one is -1. The sprite moves now and the walk starts;
									// the player layer catches up on the last frame.
									currentPlayerSprite.X = destX;
									currentPlayerSprite.Y = destY;

									mAnimatedSprite = currentPlayerSprite;
									mapSprites.clearSelectCells();
									mCombatIsAnimatedWalk = true;
									frameCount = 1;
									mapThread.queue.add(1);
								}
							}
						} else if (map.GetElevation(destX, destY) == 4) {
							// An elevation 4 target only logs a citizen there; the character does
							// not move.
							if (mapSprites.GetCitizenForCell(destX, destY) != -1) {
								// there's a citizen here
								GameLogger.PerformLog("CITIZEN: ");
							}
						}
					}

					// Commit is flagged even when nothing moved. It prices the step by the path
					// from the old cell, so a refused step is free unless the character turned.
					commit_flag_playerTurn_Move = true;
					mIsClicking = false;

				} else {
					// a talk or important object out of reach - path to the cell beside it
					switch (currentPlayerSprite.facingDir) {
					// The path target is the cell just before the tapped one along the facing;
					// facing south, a tap on 5,8 paths to 5,7.
					case Codes.FacingDirection.SOUTH:
						tappedCoords.X = tappedCellX;
						tappedCoords.Y = tappedCellY - 1;
						break;
					case Codes.FacingDirection.WEST:
						tappedCoords.X = tappedCellX + 1;
						tappedCoords.Y = tappedCellY;
						break;
					case Codes.FacingDirection.NORTH:
						tappedCoords.X = tappedCellX;
						tappedCoords.Y = tappedCellY + 1;
						break;
					case Codes.FacingDirection.EAST:
						tappedCoords.X = tappedCellX - 1;
						tappedCoords.Y = tappedCellY;
						break;
					}

					mCombatIsPathing = true;
					mIsClicking = false;
					mapSprites.clearSelectCells();
					ForceDraw();
				}

			}

		}
		
		return true;
	}


	/**
	 * Touch handler when no prompt is active. A tap during pathing cancels it. Otherwise, when the
	 * player side has control and no attack or move prompt is up, a tap acts by what it hits. On a
	 * monster it asks for an attack unless a storm shield is held; on an ally it switches
	 * characters. Anywhere else it asks for the move prompt. The attack and move requests need a
	 * point left.
	 */
	private boolean onTouchEvent_Default(MotionEvent event) {
		// Process touch drag
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isMoving = false;
			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			startXmove = lastTouchX;
			startYmove = lastTouchY;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int differenceX = startXmove > lastTouchX ? startXmove - lastTouchX
					: lastTouchX - startXmove;
			int differenceY = startYmove > lastTouchY ? startYmove - lastTouchY
					: lastTouchY - startYmove;
			if (!isMoving && differenceX > cellHeight * .7 || differenceY > cellWidth * .7) {
				isMoving = true;
				mScrollWithMover = false;
			}
			cellOffsetX += (lastTouchX - (int) event.getX());
			cellOffsetY += (lastTouchY - (int) event.getY());

			if (cellOffsetX < 0)
				cellOffsetX = 0;
			else if (cellOffsetX > (map.getWidth() * cellWidth) - getWidth())
				cellOffsetX = (map.getWidth() * cellWidth) - getWidth();

			if (cellOffsetY < 0)
				cellOffsetY = 0;
			else if (cellOffsetY > (map.getHeight() * cellHeight)
					- getHeight())
				cellOffsetY = (map.getHeight() * cellHeight)
						- getHeight();

			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			ForceDraw();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!isMoving && !mIsClicking) {
				mIsClicking = true;

				if (currentPlayerSprite != null) {

					// A tap during pathing stops it after the current step, and the move prompt
					// returns.
					if (mCombatIsPathing) {
						// abort the pathing movement
						mCombatIsPathing = false;
						ready_flag_playerTurn_Move = true;

					} else if (mPlayerInControl) {

						if (!touch_flag_playerTurn_Attack
								&& !touch_flag_playerTurn_Move) {

							int tappedCellX = (int) Math
									.ceil((cellOffsetX + event.getX())
											/ cellWidth) - 1;
							int tappedCellY = (int) Math
									.ceil((cellOffsetY + event.getY())
											/ cellHeight) - 1;

							GameLogger.PerformPerLog("TouchX: " + tappedCellX
									+ " TouchY: " + tappedCellY +
									"  SpriteX:" + currentPlayerSprite.X
									+ " SpriteY:" + currentPlayerSprite.Y);

							if (mapSprites.getMonsterSpriteForCell(
									tappedCellX, tappedCellY) != 0) {
								// there is an attack-able sprite here
								// no attack with weapon type 6
								if (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().WeaponType != Codes.WeaponTypes.STORM_SHIELD) {

									// combat - do we have enough action points?
									if (currentPlayerSprite.gameCharacter.ActionPoints >= 1) {
										
										ready_flag_playerTurn_Attack = true;
										
									}

								}
							} else if (mapSprites.getSpriteForCell(tappedCellX,
									tappedCellY) != 0) {
								// new character was selected - 
								int newActiveCharacter = mapSprites.getSpriteForCell(tappedCellX, tappedCellY); 
								
								// player is shifting the focus to a new sprite on the map
								
								// remove a character with no action points left from the turn queue
								if (currentPlayerSprite.gameCharacter.ActionPoints == 0) {
									// A character left with 0 points leaves the queue when the
									// player switches away from it.
									turnQueue.remove(currentPlayerSprite);
								}

								currentPlayerSprite = mGoodGuys.get(newActiveCharacter);
								
								// store in GAME DB
								mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
								
								ready_flag_playerTurn_Move = true;
								act.updateHUD(true);
								CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
							} else {
								if (currentPlayerSprite.gameCharacter.ActionPoints >= 1) {

									// we are ready to walk!
									ready_flag_playerTurn_Move = true;

								}
							}
						}
					}
				}

				// Cleared on every path, with a redraw queued if the map thread exists.
				mIsClicking = false;

				if (mapThread != null) {
					mapThread.queue.add(1);
				}
			}
		}
		return true;
	}

	
	/**
	 * Touch handler for the special prompt. A drag scrolls as elsewhere. A tap on a SPECIAL-marked
	 * ally costs 1 point and 1 MP, both saved, and then applies the profession's effect to that
	 * ally.
	 */
	private boolean onTouchEvent_PlayerTurn_Special(MotionEvent event)	
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
        	isMoving = false;
        	lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
        	startXmove = lastTouchX;
            startYmove = lastTouchY;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {        	    
        	if (!isMoving)
        	{
        		int difX = (startXmove > lastTouchX) ? startXmove - lastTouchX : lastTouchX - startXmove;
        		int difY = (startYmove > lastTouchY) ? startYmove - lastTouchY : lastTouchY - startYmove;
        		if(difX > (cellHeight * 0.7) || difY > (cellWidth * 0.7))
        		{
        			isMoving = true;
        		}
        	}
        	cellOffsetX += (lastTouchX - (int) event.getX());
        	cellOffsetY += (lastTouchY - (int) event.getY());
        	 
        	// Don't scroll any further than the maps width and height.
        	if (cellOffsetX < 0) cellOffsetX = 0;
        	else if (cellOffsetX > (map.getWidth() * cellWidth) - getWidth()) 
        	{
        		cellOffsetX = (map.getWidth() * cellWidth) - getWidth();
        	}
        	if (cellOffsetY < 0) cellOffsetY = 0;
        	else if (cellOffsetY > (map.getHeight() * cellHeight) - getHeight()) 
        	{
        		cellOffsetY = (map.getHeight() * cellHeight) - getHeight();
        	}
        
        	lastTouchX = (int)event.getX();
        	lastTouchY = (int)event.getY();
        	
        	ForceDraw();
        } 
		else if (event.getAction() == MotionEvent.ACTION_UP) 
			   {
			if (!isMoving)
        	{
				if (!mIsClicking)
				{
					mIsClicking = true;
					if(currentPlayerSprite != null && mPlayerInControl) 
						 if (!touch_flag_playerTurn_Attack && !touch_flag_playerTurn_Move)
					     {
								// translate the touch position from screen pixels to cells
								int sx = (int) Math
										.ceil((((float) cellOffsetX + event.getX()) / (float) cellWidth));
								int sy = (int) Math
										.ceil((((float) cellOffsetY + event.getY()) / (float) cellHeight));

								// cell indexes are zero-based, compensate now
								sx--;
								sy--;

							GameLogger.PerformPerLog("TouchX: " + sx + " TouchY: " + sy + "  SpriteX:" + currentPlayerSprite.X + " SpriteY:" + currentPlayerSprite.Y);

							// Taps on unmarked cells, or with no point left, do nothing here.
							if ((mapSprites.getSelectForCell(sx, sy) == ICellSpriteMap.SelectType.SPECIAL) && (currentPlayerSprite.gameCharacter.ActionPoints >= 1))
							{
								currentPlayerSprite.gameCharacter.ActionPoints--;
								currentPlayerSprite.gameCharacter.MP--;
								mDbGameAdapter.updateCharacterCombat(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.HP, currentPlayerSprite.gameCharacter.MP);
								mDbGameAdapter.updateGameActionAndAmmoClips(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.Weapon1_Clip, currentPlayerSprite.gameCharacter.Weapon2_Clip, currentPlayerSprite.gameCharacter.ActionPoints);

								// SPECIAL - SCOUT
								if(currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT)
								{
									// Give the target 3 AP if equipment 38 is owned, 2 AP if not.
									GameCharacterSpriteModel gameCharacterSpriteModel = mGoodGuys.get(mapSprites.getSpriteForCell(sx, sy));
									
									if(mDbGameAdapter.count_Equipment(Codes.Items.USED_TACTICS_MODULE) > 0L)
									{
										// For example, an ally with 1 point ends with 4 when the
										// tactics module is owned.
										gameCharacterSpriteModel.gameCharacter.ActionPoints += 3;
									}
									else
									{
										gameCharacterSpriteModel.gameCharacter.ActionPoints += 2;
									}
									mDbGameAdapter.updateGameActionAndAmmoClips(gameCharacterSpriteModel.gameCharacter.Id, gameCharacterSpriteModel.gameCharacter.Weapon1_Clip, gameCharacterSpriteModel.gameCharacter.Weapon2_Clip, gameCharacterSpriteModel.gameCharacter.ActionPoints);
									// The toast shows the caster's MP left after this use.
									toast_special_scout(currentPlayerSprite.gameCharacter.MP);
								}
								// SPECIAL - CHAPLAIN
								else if(currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.CHAPLAIN)
								{
									// Set the target's HP to 6 if equipment 40 is owned, to 5 if not
									GameCharacterSpriteModel gameCharacterSpriteModel = mGoodGuys.get(mapSprites.getSpriteForCell(sx, sy));
									
									if(mDbGameAdapter.count_Equipment(Codes.Items.USED_KIT_3) > 0L)
									{
										gameCharacterSpriteModel.gameCharacter.HP = 6;
										// The ally ends at exactly this value whatever its HP was,
										// higher or lower.
										gameCharacterSpriteModel.gameCharacter.HP = (gameCharacterSpriteModel.gameCharacter.HP <= 6 ? gameCharacterSpriteModel.gameCharacter.HP : 6);
									}
									else
									{
										gameCharacterSpriteModel.gameCharacter.HP = 5;
										gameCharacterSpriteModel.gameCharacter.HP = (gameCharacterSpriteModel.gameCharacter.HP <= 5 ? gameCharacterSpriteModel.gameCharacter.HP : 5);
									}
									mDbGameAdapter.updateCharacterCombat(gameCharacterSpriteModel.gameCharacter.Id, gameCharacterSpriteModel.gameCharacter.HP, gameCharacterSpriteModel.gameCharacter.MP);
									toast_special_chaplain(currentPlayerSprite.gameCharacter.MP);
								}
								// SPECIAL - NAVAL OFFICER
								else if(currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.NAVAL_OFF)
								{
									// Refill both weapon clips of the target
									GameCharacterSpriteModel gameCharacterSpriteModel = mGoodGuys.get(mapSprites.getSpriteForCell(sx, sy));
									
									// Each clip is refilled to its weapon's full Clip; the ally's
									// action points are saved unchanged.
									gameCharacterSpriteModel.gameCharacter.Weapon1_Clip = gameCharacterSpriteModel.gameCharacter.mWeaponModel1.Clip;
									gameCharacterSpriteModel.gameCharacter.Weapon2_Clip = gameCharacterSpriteModel.gameCharacter.mWeaponModel2.Clip;
									mDbGameAdapter.updateGameActionAndAmmoClips(gameCharacterSpriteModel.gameCharacter.Id, gameCharacterSpriteModel.gameCharacter.Weapon1_Clip, gameCharacterSpriteModel.gameCharacter.Weapon2_Clip, gameCharacterSpriteModel.gameCharacter.ActionPoints);
									toast_special_naval(currentPlayerSprite.gameCharacter.MP);
								}
								
								// AND THE SPECIAL SOUND
								MusicManager.explode(MusicManager.SOUND_POWER_UP); // special sound								
								abort_flag_playerTurn_Move = true; // cancel out any ongoing movement
							}
					     }
						// The HUD refresh, click release and redraw happen for every tap that was
						// not a drag, whether it hit a marked cell or not.
						act.updateHUD(true);
						mIsClicking = false;
						mapThread.queue.add(1);
					}
				}
        }
        
        return true;
	}

/**
 * Scrollable combat map; handles the player's touch input during the attack
 * turn, covering target selection, hit and damage resolution, blood splatter
 * placement and turn progression.
 */

	private boolean onTouchEvent_PlayerTurn_Attack(MotionEvent event) {
		// Handle all 3 states
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Touch-down resets drag tracking; the start point is where the 0.7-cell drag test
			// measures from.
			isMoving = false;
			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();
			startXmove = lastTouchX;
			startYmove = lastTouchY;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// Determine if we are really moving the mouse or we want to
			// click
			int XDiff = startXmove > lastTouchX ? startXmove - lastTouchX
					: lastTouchX - startXmove;
			int YDiff = startYmove > lastTouchY ? startYmove - lastTouchY
					: lastTouchY - startYmove;

			// Once a drag is detected it stays a drag until the next touch-down, so lifting the
			// finger after scrolling does not fire.
			if (isMoving || XDiff > cellHeight * .7 || YDiff > cellWidth * .7) {
				isMoving = true;
			}

			cellOffsetX += lastTouchX - (int) event.getX();
			cellOffsetY += lastTouchY - (int) event.getY();

			// Constrain to Screen boundaries
			if (cellOffsetX < 0)
				cellOffsetX = 0;
			else if (cellOffsetX > map.getWidth() * cellWidth - getWidth())
				cellOffsetX = map.getWidth() * cellWidth - getWidth();

			if (cellOffsetY < 0)
				cellOffsetY = 0;
			else if (cellOffsetY > map.getHeight() * cellHeight - getHeight())
				cellOffsetY = map.getHeight() * cellHeight - getHeight();

			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			ForceDraw();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			// If we got invoked during a scroll ignore
			if (!isMoving && !mIsClicking && mCombatIsRunning
					&& currentPlayerSprite != null) {

				/*
				 * ATTACK MODE DETERMINE ACTION FOR ATTACKING
				 */
				mIsClicking = true;

				// row holds the tapped x and column the tapped y, using the same ceil-minus-one
				// conversion as the move handler. Only cells marked ATTACK, ATTACK_SWORD or
				// ATTACK_FIRE lead to an attack.
				int row = (int) Math.ceil(((cellOffsetX + event.getX())
						/ cellWidth)) - 1;
				int column = (int) Math.ceil(((cellOffsetY + event.getY())
						/ cellHeight)) - 1;

				GameLogger.PerformPerLog("TouchX: " + row + " TouchY: "
						+ column + "  SpriteX:" + currentPlayerSprite.X
						+ " SpriteY:" + currentPlayerSprite.Y);

				/*
				 * CONFIRM ACTION
				 */
				if (mapSprites.getSelectForCell(row, column) == ICellSpriteMap.SelectType.ATTACK
						|| mapSprites.getSelectForCell(row, column) == ICellSpriteMap.SelectType.ATTACK_SWORD
						|| mapSprites.getSelectForCell(row, column) == ICellSpriteMap.SelectType.ATTACK_FIRE) {

					// A weapon whose model Clip is 0 never runs out. Otherwise an empty active
					// clip blocks the attack with a toast, and nothing else happens.
					if (currentPlayerSprite.gameCharacter.WeaponActive == 1
							&& currentPlayerSprite.gameCharacter.mWeaponModel1.Clip != 0
							&& currentPlayerSprite.gameCharacter.Weapon1_Clip == 0) {

						// The toast names the ammunition by indexing Codes.Items.ammos with the
						// weapon type.
						Toaster.showBasicToast(ctx,
								"Weapon #1 Ammo Exhausted ("
										+ Codes.Items.ammos[currentPlayerSprite.gameCharacter.mWeaponModel1.WeaponType]
										+ ")", mSP);
					} else if (currentPlayerSprite.gameCharacter.mWeaponModel2.Clip != 0
							&& currentPlayerSprite.gameCharacter.WeaponActive == 2
							&& currentPlayerSprite.gameCharacter.Weapon2_Clip == 0) {

						Toaster.showBasicToast(ctx,
								"Weapon #2 Ammo Exhausted. ("
										+ Codes.Items.ammos[currentPlayerSprite.gameCharacter.mWeaponModel2.WeaponType]
										+ ")", mSP);
					} else {

						// Hydra cannon: damage is rolled against any monster in the tapped cell,
						// and then the area around that cell is set on fire whether or not a
						// monster was there.
						if (currentPlayerSprite.gameCharacter
								.getCurrentWeapon().WeaponType == Codes.WeaponTypes.HYDRA_CANNON) {

							int attackScore = 0;

							GameMonsterModel monsterModel = mBadGuys
									.get(mapSprites
											.getMonsterSpriteForCell(row, column));
							if (monsterModel != null) {

								// The hit score is a roll under ranged skill + quickness +
								// accuracy + handicap, minus a roll under the monster's Defense;
								// both sums must be positive for nextInt.
								attackScore = MathUtil.RND
										.nextInt(currentPlayerSprite.gameCharacter.skillRanged
												+ currentPlayerSprite.gameCharacter.Quickness
												+ currentPlayerSprite.gameCharacter
														.getCurrentWeapon().Accurate
												+ mWorldState.GameHandicap)
										- MathUtil.RND
												.nextInt(monsterModel.Defense);
								GameLogger.PerformLog("HIT: " + attackScore);

								int damageScore = MathUtil
										.RND
										.nextInt(currentPlayerSprite.gameCharacter
												.getCurrentWeapon().Damage);
								GameLogger.PerformLog("nextInt pre: "
										+ damageScore);

								// Damage starts at 0 to Damage-1 and is then adjusted by the hit
								// score. Below 0 it drops by one, 0 to 3 leaves it, and 4 to 6
								// adds one. 7 to 9 takes the higher of it and a fresh 0 to Damage
								// roll, and above 9 gives full Damage. With Damage 5 and a score
								// of 10, the monster loses 5.
								if (attackScore < 0) {
									// Attack missed

									damageScore--;
								} else if (attackScore > 3 && attackScore <= 6) {
									// Attack was hit
									damageScore++;
								} else if (attackScore > 6 && attackScore <= 9) {
									// Attack was hit with bonus
									int bonusDamage = MathUtil
											.RND
											.nextInt(currentPlayerSprite.gameCharacter
													.getCurrentWeapon().Damage + 1);
									if (bonusDamage > damageScore) {
										damageScore = bonusDamage;
									}
									Toaster.showBasicToast(ctx, "Piercing Hit!", mSP);
								} else if (attackScore > 9) {
									// Attack was crit
									damageScore = currentPlayerSprite.gameCharacter
											.getCurrentWeapon().Damage;
									Toaster.showBasicToast(ctx,  "Critical Hit!", mSP);
								}

								GameLogger.PerformLog("nextInt post: "
										+ damageScore);
								monsterModel.HitPoints -= damageScore;

							}

							// Adds an extra 500 ms before the next turn step.
							mExtendedTickTime = 500;
							mLastTime = 0;

							mapSprites.clearSelectCells();

							summaryInfo = "";
							// The fire radius is the weapon's Speed. Every passable cell in that
							// diamond becomes a big fire tile, replacing any corpse or blood
							// there.
							setHydraFire(row, column,
									currentPlayerSprite.gameCharacter
											.getCurrentWeapon().Speed); // Range
							// One point is spent, never going below 0, and the round is taken from
							// clip 1.
							currentPlayerSprite.gameCharacter.ActionPoints = currentPlayerSprite.gameCharacter.ActionPoints - 1;
							currentPlayerSprite.gameCharacter.ActionPoints = currentPlayerSprite.gameCharacter.ActionPoints < 0 ? 0
									: currentPlayerSprite.gameCharacter.ActionPoints;
							currentPlayerSprite.gameCharacter.Weapon1_Clip = currentPlayerSprite.gameCharacter.Weapon1_Clip - 1;
							mDbGameAdapter.updateGameActionAndAmmoClips(
									currentPlayerSprite.gameCharacter.Id,
									currentPlayerSprite.gameCharacter.Weapon1_Clip,
									currentPlayerSprite.gameCharacter.Weapon2_Clip,
									currentPlayerSprite.gameCharacter.ActionPoints);

							// Any kill from this shot gives ranged score.
							if (killXenos()) {

								// Update score
								mDbGameAdapter
										.updateCharacter_Score_Ranged_Level(currentPlayerSprite.gameCharacter.Id);
							}

							// The same player is still the active player
							ready_flag_playerTurn_Move = true;
							ready_flag_playerTurn_Attack = false;

							MusicManager.explode(MusicManager.SOUND_FIRE_1);

							act.updateHUD(true);

							mapThread.queue.add(1);

						} else {

							GameMonsterModel monsterModel = mBadGuys
									.get(mapSprites.getMonsterSpriteForCell(
											row, column));
							// An empty marked cell means no attack and no cost.
							if (monsterModel == null) {
								mIsClicking = false;
								return true;
							}

							currentPlayerSprite.turnAllowAttack = true;

							// Line of sight runs from shooter to target, and the loop checks the
							// points between them, skipping both ends. A Neptune cannon is blocked
							// by cells the block mover cannot pass; other weapons by any blocked
							// cell. Each case has its own toast, and no cost.
							Bresenham attackLine = new Bresenham();

							int steps = attackLine.plot(
									currentPlayerSprite.X,
									currentPlayerSprite.Y, row, column);

							// Determine LOS
							for (int i = 0; i < (steps - 2); i++) {
								attackLine.next();
								int xtmp = attackLine.getX();
								int ytmp = attackLine.getY();
								GameLogger.PerformLog("X:" + xtmp + " Y:"
										+ ytmp);

								if (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().WeaponType == Codes.WeaponTypes.NEPTUNE_CANNON) {
									if (mapSprites.blocked(blockMover, xtmp,
											ytmp)) {

										this.toast_no_line_of_sight();
										mIsClicking = false;
										return true;
									}
								} else {
									if (mapSprites.blocked(null, xtmp, ytmp)) {

										this.toast_attack_failed();
										mIsClicking = false;
										return true;
									}
								}
							}

							// The shot animation starts here, before the point check below.
							mAnimatedSprite = currentPlayerSprite;

							mapSprites.clearSelectCells();
							frameCount = 1;
							mCombatIsAnimatedShoot = true;
							mAnimatedSprite.runningAttackAnimation = true;
							int hitScore = 0;
							mapThread.queue.add(1);
							boolean wasRanged = false;

							// The attack needs the weapon's AP cost in points; without it only a
							// toast is shown.
							if (currentPlayerSprite.gameCharacter
									.getCurrentWeapon().ActionPoints <= currentPlayerSprite.gameCharacter.ActionPoints) {
								// Check SoundFx and fire attacking sounds
								switch (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().SoundFx) {
								case 0:
									MusicManager.explode(MusicManager.MELEE_ATTACK);
									break;
								case 1:
									MusicManager.explode(MusicManager.SOUND_EXPLO_21);
									break;
								case 2:
									MusicManager.explode(MusicManager.SOUND_EXPLO_64);
									break;
								case 3:
									MusicManager.explode(MusicManager.SOUND_EXPLO_65);
									break;
								case 4:
									MusicManager.explode(MusicManager.SOUND_EXPLO_67);
									break;
								case 5:
									MusicManager.explode(MusicManager.SOUND_EXPLO_72);
									break;
								case 6:
									MusicManager.explode(MusicManager.SOUND_FIRE_1);
									break;
								}

								// Could be a melee attack, if so then check
								// melee skills
								if (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().Range == 1) {
									// Melee hits use warrior skill + strength in place of ranged
									// skill + quickness; wasRanged records which score a kill
									// should raise.
									hitScore = MathUtil.RND
											.nextInt(currentPlayerSprite.gameCharacter.skillWarrior
													+ currentPlayerSprite.gameCharacter.Strength
													+ currentPlayerSprite.gameCharacter
															.getCurrentWeapon().Accurate
													+ mWorldState.GameHandicap)
											- MathUtil.RND
													.nextInt(monsterModel.Defense);
								} else {
									wasRanged = true;
									hitScore = MathUtil.RND
											.nextInt(currentPlayerSprite.gameCharacter.skillRanged
													+ currentPlayerSprite.gameCharacter.Quickness
													+ currentPlayerSprite.gameCharacter
															.getCurrentWeapon().Accurate
													+ mWorldState.GameHandicap)
											- MathUtil.RND
													.nextInt(monsterModel.Defense);
								}
								GameLogger.PerformLog("HIT: " + hitScore);

								int damageScore = MathUtil.RND
										.nextInt(currentPlayerSprite.gameCharacter
												.getCurrentWeapon().Damage);
								GameLogger.PerformLog("nextInt pre: "
										+ damageScore);

								// Same damage bands as the Hydra shot, except that here a result
								// of 0 or less counts as a miss and is clamped to 0.
								if (hitScore < 0) {
									// Attack missed

									damageScore--;
								} else if (hitScore > 3 && hitScore <= 6) {
									// Attack was hit
									damageScore++;
								} else if (hitScore > 6 && hitScore <= 9) {
									// Attack was hit with bonus
									int bonusDamage = MathUtil.RND
											.nextInt(currentPlayerSprite.gameCharacter
													.getCurrentWeapon().Damage + 1);
									if (bonusDamage > damageScore) {
										damageScore = bonusDamage;
									}
									Toaster.showBasicToast(ctx, "Piercing Hit!", mSP);
								} else if (hitScore > 9) {
									// Attack was crit
									damageScore = currentPlayerSprite.gameCharacter
											.getCurrentWeapon().Damage;
									Toaster.showBasicToast(ctx, "Critical Hit!", mSP);
								}

								GameLogger.PerformLog("nextInt post: "
										+ damageScore);

								boolean hit = damageScore > 0;
								damageScore = damageScore > 0 ? damageScore
										: 0;
								monsterModel.HitPoints -= damageScore;

								// Clear summary info
								summaryInfo = "";
								// Deduct Action Points
								currentPlayerSprite.gameCharacter.ActionPoints = currentPlayerSprite.gameCharacter.ActionPoints
										- currentPlayerSprite.gameCharacter
												.getCurrentWeapon().ActionPoints;
								// Only ranged weapons use ammunition, taken from the active
								// weapon's clip.
								if (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().Range > 1) {
									if (currentPlayerSprite.gameCharacter.WeaponActive == 1)
										currentPlayerSprite.gameCharacter.Weapon1_Clip--;
									else
										currentPlayerSprite.gameCharacter.Weapon2_Clip--;
								}
								mapThread.queue
										.add(1);

								// Profession powers
								if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.EXO_SCOUT
										&& !currentPlayerSprite.turnPowerUsed) {
									// Marking the Exo Scout's power as used means its free step is
									// gone for this turn.
									currentPlayerSprite.turnPowerUsed = true;
								}

								// A miss refunds one action point once per turn
								if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.FIRE_COMMAND
										&& !hit
										&& !currentPlayerSprite.turnPowerUsed) {
									// The refund fires at most once per turn and only on a miss; a
									// hit leaves the power unused.
									currentPlayerSprite.turnPowerUsed = true;
									currentPlayerSprite.gameCharacter.ActionPoints++;
								}

								// Overwatch is on from the end of the party's turn until the next
								// round starts, and gives a Soldier a 1 in 2 chance of getting a
								// point back.
								if (mCombatIsInOverwatch) {
									if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.SOLDIER) {
										if (MathUtil.RND.nextBoolean())
											currentPlayerSprite.gameCharacter.ActionPoints++;
									}
								}

								// A Berserker gets a point back on a coin flip after every attack.
								if (currentPlayerSprite.gameCharacter.ProfessionId == Codes.CharacterProfessions.BERSERKER
										&& MathUtil.RND.nextBoolean()) {
									currentPlayerSprite.gameCharacter.ActionPoints++;
								}

								// A Neptune cannon refunds a point on a hit, but forbids moving
								// for the rest of the turn.
								if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == Codes.WeaponTypes.NEPTUNE_CANNON) {
									if (hit) {
										currentPlayerSprite.gameCharacter.ActionPoints++;
									}
									currentPlayerSprite.turnAllowMove = false;
									MusicManager.explode(MusicManager.SOUND_EXPLO_72);
								}

								// The blood colour depends on the monster type and lands on the
								// cell past the monster in the shooter's facing direction; other
								// monster types leave none.
								if (hit) {
									// Check type of blood splatter
									if (monsterModel.ReadyResId == Codes.ReadyResType.NPC_ALIEN) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case Codes.FacingDirection.SOUTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = Codes.BloodMapTiles.BSX_SOUTH;
											break;
										case Codes.FacingDirection.WEST:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = Codes.BloodMapTiles.BSX_WEST;
											break;
										case Codes.FacingDirection.NORTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = Codes.BloodMapTiles.BSX_NORTH;
											break;
										case Codes.FacingDirection.EAST:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = Codes.BloodMapTiles.BSX_EAST;
											break;
										}
									} else if (monsterModel.ReadyResId == Codes.ReadyResType.NPC_ALIEN2
											|| monsterModel.ReadyResId == Codes.ReadyResType.NPC_EGG) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case Codes.FacingDirection.SOUTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = Codes.BloodMapTiles.BSP_SOUTH;
											break;
										case Codes.FacingDirection.WEST:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = Codes.BloodMapTiles.BSP_WEST;
											break;
										case Codes.FacingDirection.NORTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = Codes.BloodMapTiles.BSP_NORTH;
											break;
										case Codes.FacingDirection.EAST:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = Codes.BloodMapTiles.BSP_EAST;
											break;
										}
									} else if (monsterModel.ReadyResId == Codes.ReadyResType.NPC_PDF
											|| monsterModel.ReadyResId == Codes.ReadyResType.NPC_PDF2
											|| monsterModel.ReadyResId == Codes.ReadyResType.NPC_PDF3) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case Codes.FacingDirection.SOUTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = Codes.BloodMapTiles.BST_SOUTH;
											break;
										case Codes.FacingDirection.WEST:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = Codes.BloodMapTiles.BST_WEST;
											break;
										case Codes.FacingDirection.NORTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = Codes.BloodMapTiles.BST_NORTH;
											break;
										case Codes.FacingDirection.EAST:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = Codes.BloodMapTiles.BST_EAST;
											break;
										}
									} else if (monsterModel.ReadyResId == Codes.ReadyResType.NPC_NARV
											|| monsterModel.ReadyResId == Codes.ReadyResType.NPC_CANNON
											|| monsterModel.ReadyResId == Codes.ReadyResType.NPC_SPEAR
											|| monsterModel.ReadyResId == Codes.ReadyResType.NPC_DRONE) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case Codes.FacingDirection.SOUTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = Codes.BloodMapTiles.BSN_SOUTH;
											break;
										case Codes.FacingDirection.WEST:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = Codes.BloodMapTiles.BSN_WEST;
											break;
										case Codes.FacingDirection.NORTH:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = Codes.BloodMapTiles.BSN_NORTH;
											break;
										case Codes.FacingDirection.EAST:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = Codes.BloodMapTiles.BSN_EAST;
											break;
										}
									}

								}

								// Update Player Sprite Stats
								mDbGameAdapter
										.updateGameActionAndAmmoClips(
												currentPlayerSprite.gameCharacter.Id,
												currentPlayerSprite.gameCharacter.Weapon1_Clip,
												currentPlayerSprite.gameCharacter.Weapon2_Clip,
												currentPlayerSprite.gameCharacter.ActionPoints);

								// A kill raises the warrior score for melee or the ranged score
								// for ranged weapons, both in memory and in the database.
								boolean ret = killXenos();

								if (ret) {

									// Update score
									if (!wasRanged) {
										currentPlayerSprite.gameCharacter.warrior_level_score++;
										mDbGameAdapter
												.updateCharacter_Score_Warrior_Level(
														currentPlayerSprite.gameCharacter.Id);
									} else {
										currentPlayerSprite.gameCharacter.ranged_level_score++;
										mDbGameAdapter
												.updateCharacter_Score_Ranged_Level(currentPlayerSprite.gameCharacter.Id);
									}
								}

								ready_flag_playerTurn_Attack = false;

								// Out of points: the character leaves the queue and control goes
								// to the first party member with points, with an extra 1333 ms
								// wait and the view recentred. If nobody has points, the player
								// side gives up control.
								if (currentPlayerSprite.gameCharacter.ActionPoints == 0) {
									// Trigger the next hero to move
									
									MusicManager.explode(MusicManager.SOUND_SHIELD_DOWN);
									
									// Remove the hero from the action queue/list
									turnQueue.remove(currentPlayerSprite);

									// Select next player
									currentPlayerSprite = null;
									
									for (GameCharacterSpriteModel sprite : mGoodGuys
											.values()) {
										
										if (sprite.gameCharacter.ActionPoints < 1) {
											continue;
										}
										
										currentPlayerSprite = sprite;

										// Set this character as the last
										// active on the character record
										mDbGameAdapter
												.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);

										mExtendedTickTime = 1333;

										mCenterViewOnReady = true;

										// Set a flag that the movement is
										// ready
										// to be performed
										ready_flag_playerTurn_Move = true;

										act.updateHUD(true);

										break;
									}
									
									if (currentPlayerSprite == null) {
										// No hero has action points left
										mPlayerInControl = false;
									}
								} else {
									// With points left, a melee kill returns to the move prompt.
									// Otherwise the attack prompt stays up if a monster is still
									// in the cone, and the move prompt returns if not.
									if (ret && !wasRanged) {

										ready_flag_playerTurn_Move = true;

									} else {

										//Re-select position with alloted Action Points that are left
										if (currentPlayerSprite.gameCharacter.ActionPoints >= 1
												&& checkAttackSelection(
														currentPlayerSprite.X,
														currentPlayerSprite.Y,
														currentPlayerSprite.AttackRange,
														currentPlayerSprite.facingDir))
											ready_flag_playerTurn_Attack = true;
										else {
											ready_flag_playerTurn_Move = true;
										}

									}
								}

								act.updateHUD(true);

								mapThread.queue.add(1);

							} else {
								this.toast_not_enough_ap();
							}

						}

					}
				}

				// Turn off since we finished click
				mIsClicking = false;
			}

		}
		return true;
	}


    /**
     * Routes each event to one handler. The gesture detector gets first refusal; then come the
     * attack, move and special prompt handlers in that order, and finally the default handler if a
     * character is selected. While a tap is being handled, every event is swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsClicking && (gestures == null || !gestures.onTouchEvent(event))) {
            if (touch_flag_playerTurn_Attack) {
                return onTouchEvent_PlayerTurn_Attack(event);
            }
            if (touch_flag_playerTurn_Move) {
                return onTouchEvent_PlayerTurn_Move(event);
            }
            if (touch_flag_playerTurn_Special) {
                onTouchEvent_PlayerTurn_Special(event);
            } else if (currentPlayerSprite != null) {
                return onTouchEvent_Default(event);
            }
        }
        return true;
    }

    /**
     * Registers this view for its own surface callbacks and takes focus.
     */
    @Override
    public void setMap(ICellMap map) {
        this.map = map;
        getHolder().addCallback(this);
        setFocusable(true);
        requestFocus();
    }

    /**
     * Preferences are read each time the surface is created, after the base class has set the
     * surface up.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        GameLogger.PerformLog("surfaceCreated");
        super.surfaceCreated(holder);
        mScrollWithMover = !mSP.getBoolean("disable_follow_scrolling", false);
        mEnableTemplarAnimation = !mSP.getBoolean("disable_templar_animation", false);
    }

    /**
     * After a size change, the view is recentred on the active character and a redraw is queued.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DLOG("surfaceChanged W:" + width + " H:" + height);
        super.surfaceChanged(holder, format, width, height);
        if (currentPlayerSprite != null) { CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y); }
        mapThread.queue.add(1);
    }

    /**
     * x and y must lie inside the map, because the grid is read without a bounds check.
     */
    public boolean checkVisibility (int x, int y) {
        return mVisionRange[x][y];
    }

    // Marks every passable cell in a diamond of the given range around the position as a move target
    public void setSelection(int row, int column, int range) {

        // Diamond scan shared by several painters. Rows run from column-range to column+range. The
        // half-width xSize grows by one per row up to the centre row and then shrinks, so with
        // range 2 the rows are 1, 3, 5, 3 and 1 cells wide. Cells off the map or with elevation 4
        // are skipped.
        GameLogger.PerformLog("ROW:" + row + " COL: " + column);
        mapSprites.clearSelectCells();
        int yStart = column - range;
        int yEnd = column + range;
        int pX;

        int xSize = 0;

        for (int yCount = yStart; yCount <= yEnd; yCount++) {
            for (int xCount = 0; xCount <= xSize; xCount++) {
                pX = row + xCount;
                if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                    if (mapSprites.GetElevation(pX, yCount) != 4) {
                        mapSprites.setSelectForCell(pX, yCount, SelectType.MOVE);
                    }
                }
                if (xCount != 0) {
                    pX = row - xCount;
                    if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                        if (mapSprites.GetElevation(pX, yCount) != 4) {
                            mapSprites.setSelectForCell(pX, yCount, SelectType.MOVE);
                        }
                    }
                }
            }
            if (yCount < column)
                xSize++;
            else if (yCount >= column)
                xSize--;
        }
    }

    // Selects visible monsters in a cone that widens by one cell per step in the facing direction
    public void setAttackSelection(int row, int column, int range, int facing, SelectType type) {

        // Walks up to range cells straight ahead, stopping before an elevation 4 cell. At step k
        // it also checks the cells up to k to either side, so range 3 covers 3 + 5 + 7 = 15 cells.
        // Only visible monsters are marked, and the odds text shows the last one marked. A visible
        // monster in the stashed tapped cell takes the text instead.
        GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: " + range + " FACE: " + facing);
        mapSprites.clearSelectCells();

        boolean hitIt = false;
        // range is counted down as the loop counter, and spread is the half-width of the current
        // step.
        int spread = 1;
        switch (facing) {
            case Codes.FacingDirection.SOUTH:
                // The loop test reads the elevation first, so an elevation 4 cell ends the cone
                // before its row is checked.
                for (int i = column + 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0 && checkVisibility(row,i)) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(row-ispread, i) != 0 && checkVisibility(row-ispread,i)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(row-ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row-ispread,i)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(row+ispread, i) != 0 && checkVisibility(row+ispread,i)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(row+ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row+ispread,i)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
            case Codes.FacingDirection.WEST:
                for (int i = row - 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0 && checkVisibility(i,column)) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(i,column-ispread) != 0 && checkVisibility(i,column-ispread)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(i,column-ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column-ispread)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(i,column+ispread) != 0 && checkVisibility(i,column+ispread)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(i, column+ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column+ispread)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
            case Codes.FacingDirection.NORTH:
                for (int i = column - 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0 && checkVisibility(row,i)) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(row-ispread, i) != 0 && checkVisibility(row-ispread,i)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(row-ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row-ispread,i)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(row+ispread, i) != 0 && checkVisibility(row+ispread,i)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(row+ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row+ispread,i)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
            case Codes.FacingDirection.EAST:
                for (int i = row + 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0 && checkVisibility(i,column)) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(i,column-ispread) != 0 && checkVisibility(i,column-ispread)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(i,column-ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column-ispread)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(i,column+ispread) != 0 && checkVisibility(i,column+ispread)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(i, column+ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column+ispread)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
        }
        // Prefer the attack text of the monster at the tapped cell
        if (hitIt && tempPointX != -1 && mapSprites.getMonsterSpriteForCell(tempPointX, tempPointY) != 0 && checkVisibility(tempPointX,tempPointY)) {
            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(tempPointX,tempPointY)));
        }
        tempPointX = -1;
        tempPointY = -1;

        // When nothing is marked, an out-of-range toast appears and the odds text is cleared.
        if (!hitIt) {
            toast_attack_failed();
            summaryInfo = "";
        }
    }

    // Selects the first monster in a straight line in the facing direction
    public void setAttackSelectionMelee(int row, int column, int range, int facing, SelectType type) {

        // Marks only the first monster within range straight ahead, with no vision check; an
        // elevation 4 cell ends the search.
        GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: " + range + " FACE: " + facing);

        mapSprites.clearSelectCells();

        boolean hitIt = false;
        switch (facing) {
            case Codes.FacingDirection.SOUTH:
                for (int i = column + 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    }
                }
                break;
            case Codes.FacingDirection.WEST:
                for (int i = row - 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    }
                }
                break;
            case Codes.FacingDirection.NORTH:
                for (int i = column - 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    }
                }
                break;
            case Codes.FacingDirection.EAST:
                for (int i = row + 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    }
                }
                break;
        }

        if (!hitIt) {
            toast_attack_failed();
            summaryInfo = "";
        }

    }

    // Marks the fire line in the facing direction up to the first monster or other sprite
    public void setAttackSelectionHydra(int row, int column, int range, int facing) {

        // Every empty cell along the line is marked as a fire target, so the player can also fire
        // at empty ground. A monster ends the line and is included; a party member ends it and is
        // not. If no monster is found, a ready-to-fire toast appears.
        GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: " + range + " FACE: " + facing);

        mapSprites.clearSelectCells();

        boolean hitIt = false;
        switch (facing) {
            case Codes.FacingDirection.SOUTH:
                for (int i = column + 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(row, i) != 0) {
                        // A party member blocks the line and is left unmarked.
                        break;
                    } else {
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                    }
                }
                break;
            case Codes.FacingDirection.WEST:
                for (int i = row - 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(i, column) != 0) {
                        break;
                    } else {
                        mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                    }
                }
                break;
            case Codes.FacingDirection.NORTH:
                for (int i = column - 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(row, i) != 0) {
                        break;
                    } else {
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                    }
                }
                break;
            case Codes.FacingDirection.EAST:
                for (int i = row + 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(i, column) != 0) {
                        break;
                    } else {
                    mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                }
                }
                break;
        }

        if (!hitIt) {
            toast_attack_freefire();
            summaryInfo = "";
        }

    }

    // Puts the fire overlay on every passable cell in a diamond of the given range
    public void setHydraFire(int row, int column, int range) {
        // Uses the same diamond as setSelection, but writes big fire tiles into the blood grid
        // instead of marks; the selection is cleared first.
        GameLogger.PerformLog("ROW:" + row + " COL: " + column);
        mapSprites.clearSelectCells();
        int yStart = column - range;
        int yEnd = column + range;
        int pX;

        int xSize = 0;

        for (int yCount = yStart; yCount <= yEnd; yCount++) {
            for (int xCount = 0; xCount <= xSize; xCount++) {
                pX = row + xCount;
                if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                    if (mapSprites.GetElevation(pX, yCount) != 4) {
                        mBloodSplatters[pX][yCount] = Codes.BloodMapTiles.FIRE_TILE_BIG;
                    }
                }
                if (xCount != 0) {
                    pX = row - xCount;
                    if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                        if (mapSprites.GetElevation(pX, yCount) != 4) {
                            mBloodSplatters[pX][yCount] = Codes.BloodMapTiles.FIRE_TILE_BIG;
                        }
                    }
                }
            }
            if (yCount < column)
                xSize++;
            else if (yCount >= column)
                xSize--;
        }
    }

    /**
     * Odds text for the HUD: the same skill sums used in the hit rolls, minus the monster's
     * Defense, times 5. Ranged skill 4, quickness 3, accuracy 2 and handicap 0 against Defense 3
     * show 30 percent. The value can fall below 0 or go above 100.
     */
    protected void setAttackText (GameMonsterModel value) {
        int hit;
        if (currentPlayerSprite.gameCharacter.getCurrentWeapon().Range == 1) {
             hit = currentPlayerSprite.gameCharacter.skillWarrior +
                    currentPlayerSprite.gameCharacter.Strength +
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().Accurate +
                    mWorldState.GameHandicap -
                    value.Defense;
        } else {
             hit = currentPlayerSprite.gameCharacter.skillRanged +
                    currentPlayerSprite.gameCharacter.Quickness +
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().Accurate +
                    mWorldState.GameHandicap -
                    value.Defense;
        }

        summaryInfo = "Crit: " + (hit * 5) + "%\nHP: " + value.HitPoints;
    }

    // Looks for the first sprite in a straight line from the monster; with pdfs the line of sight must be clear
    public void setAttackSelectionMonster(int x, int y, int range, boolean pdfs) {

        // The names are swapped here: yCount runs over x coordinates around x and pX over y
        // coordinates around y, and cells are addressed as (yCount, pX). Only party members on the
        // monster's row or column count, and the first one found is marked and ends the search. A
        // blocked line makes break label skip the rest of that x.
        GameLogger.PerformLog("ROW:" + x + " COL: " + y);

        mapSprites.clearSelectCells();

        int yStart = x - range;
        int yEnd = x + range;
        int pX;

        int xSize = 0;

        for (int yCount = yStart; yCount <= yEnd; yCount++) {
            label:
            for (int xCount = 0; xCount <= xSize; xCount++) {
                pX = y + xCount;
                if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                    if (mapSprites.getSpriteForCell(yCount, pX) != 0) {
                        if (yCount == x || pX == y) {
                            if (pdfs) {
                                GameLogger.PerformLog("FDF Hit");
                                Bresenham breLos = new Bresenham();
                                // range is reused for the line length. The scan bounds were
                                // already fixed from it, so this does not change the area
                                // searched.
                                range = breLos.plot(yCount, pX, x, y);
                                for (int i = 0; i < range-2; i++) {
                                    breLos.next();
                                    int X = breLos.getX();
                                    int Y = breLos.getY();
                                    GameLogger.PerformLog("X:" + X + " Y:" + Y);
                                    if (mapSprites.blocked(X,Y)) {
                                        GameLogger.PerformLog("VIEW MISS");
                                        break label;
                                    }
                                }
                                mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN2);
                                return;
                            } else {
                                GameLogger.PerformLog("Xeno Hit");
                                mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN);
                                return;
                            }
                        }
                    }
                }
                if (xCount != 0) {
                    pX = y - xCount;
                    if (pX > 0 && pX < map.getWidth() && yCount > 0 && yCount < map.getHeight()) {
                        if (mapSprites.getSpriteForCell(yCount, pX) != 0) {
                            if (yCount == x || pX == y) {
                                if (pdfs) {
                                    GameLogger.PerformLog("FDF Hit");
                                    Bresenham breLos = new Bresenham();
                                    range = breLos.plot(yCount, pX, x, y);
                                    for (int i = 0; i < range-2; i++) {
                                        breLos.next();
                                        int X = breLos.getX();
                                        int Y = breLos.getY();
                                        GameLogger.PerformLog("X:" + X + " Y:" + Y);
                                        if (mapSprites.blocked(X,Y)) {
                                            GameLogger.PerformLog("VIEW MISS");
                                            break label;
                                        }
                                    }
                                    mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN2);
                                    return;
                                } else {
                                    GameLogger.PerformLog("Xeno Hit");
                                    mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (yCount < x)
                xSize++;
            else if (yCount >= x)
                xSize--;
        }
    }


	/**
	 * Checks whether a monster lies within the widening attack cone in front
	 * of us, stopping at blocking cells.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param range
	 *            Range of attack
	 * @param face
	 *            Our Direction
	 */
	public boolean checkAttackSelection(int row, int column, int range, int face) {

		// Uses the same cone as setAttackSelection, but with no vision check, side cells of
		// elevation 4 are ignored, and it returns at the first monster. It also clears all
		// selection marks as a side effect.
		GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: "
				+ range + " FACE: " + face);

        mapSprites.clearSelectCells();

		// start is the sideways half-width, one more at each step, like spread in
		// setAttackSelection.
		int start = 0;
        switch (face) {
            case Codes.FacingDirection.SOUTH:

                start = 1;
                for (int i = column + 1; ((range > 0) && (mapSprites.GetElevation(
                        row, i) != 4)); i++, range--, start++) {

                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        return true;
                    }

                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(row - j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row - j, i) != 0)))
                                || ((mapSprites.GetElevation(row + j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row + j, i) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            case Codes.FacingDirection.WEST:
                start = 1;

                for (int i = row - 1; ((range > 0) && (mapSprites.GetElevation(i,
                        column) != 4)); i--, range--, start++) {

                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        return true;
                    }

                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(i, column - j) != 4 && (mapSprites.getMonsterSpriteForCell(i,
                                column - j) != 0)))
                                || ((mapSprites.GetElevation(i, column + j) != 4 && (mapSprites.getMonsterSpriteForCell(i,
                                column + j) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            case Codes.FacingDirection.NORTH:
                start = 1;

                for (int i = column - 1; ((range > 0) && (mapSprites.GetElevation(
                        row, i) != 4)); i--, range--, start++) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        return true;
                    }

                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(row - j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row - j, i) != 0)))
                                || ((mapSprites.GetElevation(row + j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row + j, i) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            case Codes.FacingDirection.EAST:
                start = 1;

                for (int i = row + 1; ((range > 0) && (mapSprites.GetElevation(i,
                        column) != 4)); i++, range--, start++) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        return true;
                    }

                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(i, column - j) != 4 && (mapSprites.getMonsterSpriteForCell(
                                i, column - j) != 0)))
                                || ((mapSprites.GetElevation(i, column + j) != 4 && (mapSprites.getMonsterSpriteForCell(
                                i, column + j) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            default:
                break;
		}

		return false;
	}

	/**
	 * Handle Special Attack mapping selection. Paints every other sprite in a
	 * diamond of the given range as a special target.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param specialRange
	 *            Range of special
	 */
	public void setSpecialSelection(int row, int column,
			int specialRange) {

		// Marks the other party members in the diamond, skipping elevation 4 cells and the
		// caster's own cell.
		GameLogger.PerformLog("ROW:" + row + " COL: " + column);

        mapSprites.clearSelectCells();

        int count = 0;
		int startX, startY;

		startX = column - specialRange;
		startY = column + specialRange;

        for (int i = startX; i <= startY; i++) {

            for (int j = 0; j <= count; j++) {

                if ((row + j >= 0) && (row + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())
                        && (mapSprites.GetElevation(row + j, i) != 4)) {

                    GameLogger.PerformLog("Attack Paint: " + j + " and "
                            + (i - column) + " ... first cond");
                    if ((mapSprites.getSpriteForCell(row + j, i) != 0)
                            && (mapSprites.getSpriteForCell(row + j, i) != currentPlayerSprite.gameCharacter.Id)) {
                        mapSprites.setSelectForCell(row + j,
                                i, ICellSpriteMap.SelectType.SPECIAL);
                    }
                }

                if (j != 0) {

                    if ((row - j >= 0) && (row - j < map.getWidth())
                            && (i >= 0) && (i < map.getHeight())
                            && (mapSprites.GetElevation(row - j, i) != 4)) {

                        GameLogger.PerformLog("Attack Paint: " + j + " and "
                                + (i - column) + " ... second cond");
                        if ((mapSprites.getSpriteForCell(row - j, i) != 0)
                                && (mapSprites.getSpriteForCell(row - j, i) != currentPlayerSprite.gameCharacter.Id)) {
                            mapSprites.setSelectForCell(row
                                            - j, i, ICellSpriteMap.SelectType.SPECIAL);
                        }
                    }
                }

            }

            if (i < column) {
                count++;
            } else if (i >= column) {
                count--;
            }

        }
	}

    /**
     * Specifies which cells visible by player sprite
     *
     * @param x - X co-ordinate
     * @param y - Y co-ordinate
     * @param range - Range of vision
     */
    public void setVision(int x, int y, int range) {

        // Sets the diamond of the given radius around x,y to true and never clears anything;
        // radius 6 covers 2*36 + 12 + 1 = 85 cells. It also clears the selection marks.
        GameLogger.PerformLog("ROW:" + x + " COL: " + y);

        mapSprites.clearSelectCells();

        int count = 0;
        int startX, startY;

        startX = y - range;
        startY = y + range;

        for (int i = startX; i <= startY; i++) {

            for (int j = 0; j <= count; j++) {

                if ((x + j >= 0) && (x + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())) {

                    mVisionRange[x+j][i] = true;
                }

                if (j != 0) {

                    if ((x - j >= 0) && (x - j < map.getWidth())
                            && (i >= 0) && (i < map.getHeight())) {

                        mVisionRange[x-j][i] = true;
                    }
                }

            }

            if (i < y) {
                count++;
            } else if (i >= y) {
                count--;
            }

        }
    }

	/**
	 * Marks every free, unblocked cell in a diamond of the given range as a
	 * possible move target.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param range
	 *            Range of movement
	 */
	public void setMoveSelection(int row, int column,
			int range) {

		// ALIEN marks go on free, passable cells in the diamond; the monster planning follows its
		// route only through cells marked here.
		GameLogger.PerformLog("ROW:" + row + " COL: " + column);

        mapSprites.clearSelectCells();

        int count = 0;
		int startX, startY;

		startX = column - range;
		startY = column + range;

        for (int i = startX; i <= startY; i++) {
            for (int j = 0; j <= count; j++) {

                if ((row + j >= 0) && (row + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())
                        && (mapSprites.GetElevation(row + j, i) != 4)
                        && (mapSprites.getMonsterSpriteForCell(row + j, i) == 0)
                        && (mapSprites.getSpriteForCell(row + j, i) == 0)) {

                    mapSprites.setSelectForCell(row + j, i,
                            ICellSpriteMap.SelectType.ALIEN);
                }

                if (j != 0) {

                    if ((row - j >= 0) && (row - j < map.getWidth())
                            && (i >= 0) && (i < map.getHeight())
                            && (mapSprites.GetElevation(row - j, i) != 4)
                            && (mapSprites.getMonsterSpriteForCell(row - j, i) == 0)
                            && (mapSprites.getSpriteForCell(row - j, i) == 0)) {

                        mapSprites.setSelectForCell(row - j, i,
                                ICellSpriteMap.SelectType.ALIEN);
                    }

                }
            }

            if (i < column) {
                count++;
            } else if (i >= column) {
                count--;
            }
        }
	}

	/**
	 * Shows the turn, reverse and forward move cells for the player, based
	 * on the current face. Forward movement stops at blocked cells, sprites
	 * and block events.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param movementRange
	 *            Range of movement
	 * @param preface
	 *            current face
	 */
	public void setMoveSelectionPlayer(int row, int column,
			int movementRange, int preface) {

		// Side cells get turn marks with no checks at all. The cell behind gets a reverse mark if
		// it is empty and not elevation 4. Forward cells are marked up to movementRange until a
		// blocked or occupied cell. Each facing uses its own numbered variant so onDraw can pick
		// matching arrow images. A block cell ahead is marked as talk or other action and ends the
		// line.
		GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: "
				+ movementRange + " FACE: " + preface);

        mapSprites.clearSelectCells();

        switch (preface) {

		case Codes.FacingDirection.SOUTH:

			mapSprites.setSelectForCell(row + 1,
					column, ICellSpriteMap.SelectType.TURN3);
			mapSprites.setSelectForCell(row - 1,
					column, ICellSpriteMap.SelectType.TURN1);

			// The back cell is the one the retreat branch of the move handler steps into.
			if ((mapSprites.getSpriteForCell(row, column - 1) == 0)
					&& (mapSprites.GetElevation(row, column - 1) != 4)) {

				mapSprites.setSelectForCell(row,
						column - 1, ICellSpriteMap.SelectType.REVERSE2);
			}

			// The forward scan starts one cell ahead of the character.
			column = column + 1;

			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					column++, movementRange--) {

				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));

					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE);
			}
			break;

		case Codes.FacingDirection.WEST:

			mapSprites.setSelectForCell(row,
					column + 1, ICellSpriteMap.SelectType.TURN);
			mapSprites.setSelectForCell(row,
					column - 1, ICellSpriteMap.SelectType.TURN2);

			if ((mapSprites.getSpriteForCell(row + 1, column) == 0)
					&& (mapSprites.GetElevation(row + 1, column) != 4)) {
				mapSprites.setSelectForCell(row + 1,
						column, ICellSpriteMap.SelectType.REVERSE3);
			}

			row = row - 1;

			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					row--, movementRange--) {

				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));
					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE1);
			}
			break;

		case Codes.FacingDirection.NORTH:

			mapSprites.setSelectForCell(row + 1,
					column, ICellSpriteMap.SelectType.TURN3);
			mapSprites.setSelectForCell(row - 1,
					column, ICellSpriteMap.SelectType.TURN1);

			if ((mapSprites.getSpriteForCell(row, column + 1) == 0)
					&& (mapSprites.GetElevation(row, column + 1) != 4)) {
				mapSprites.setSelectForCell(row,
						column + 1, ICellSpriteMap.SelectType.REVERSE);
			}

			column = column - 1;

			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					column--, movementRange--) {

				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));
					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE2);
			}
			break;

		case Codes.FacingDirection.EAST:

			mapSprites.setSelectForCell(row,
					column + 1, ICellSpriteMap.SelectType.TURN);
			mapSprites.setSelectForCell(row,
					column - 1, ICellSpriteMap.SelectType.TURN2);

			if ((mapSprites.getSpriteForCell(row - 1, column) == 0)
					&& (mapSprites.GetElevation(row - 1, column) != 4)) {
				mapSprites.setSelectForCell(row - 1,
						column, ICellSpriteMap.SelectType.REVERSE1);
			}

			row = row + 1;

			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					row++, movementRange--) {

				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));
					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE3);
			}
			break;

		default:
			break;
		}

	}

    /**
     * Get the free ground cells in range
     *
     * @param column
     * @param row
     * @param range
     * @return
     */
    public ArrayList<CoordModel> getCellRange(int column, int row,
                                              int range) {

        // i spans column-range to column+range and is used as the first coordinate, with row plus
        // or minus j as the second. Only empty cells with elevation exactly 1 are returned, and on
        // the minus side coordinate 0 is left out.
        ArrayList<CoordModel> mArray = new ArrayList<CoordModel>();

        int count = 0;
        int startX, startY;

        startX = column - range;
        startY = column + range;

        for (int i = startX; i <= startY; i++) {
            for (int j = 0; j <= count; j++) {

                if ((row + j >= 0) && (row + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())
                        && (mapSprites.getSpriteForCell(i, row + j) == 0)
                        && (mapSprites.getMonsterSpriteForCell(i, row + j) == 0)
                        && (mapSprites.GetElevation(i, row + j) == 1)) {

                    mArray.add(new CoordModel(i, row + j));
                }

                if (j != 0) {

                    if ((row - j > 0) && (row - j < map.getWidth())
                            && (i > 0) && (i < map.getHeight())
                            && (mapSprites.getSpriteForCell(i, row - j) == 0)
                            && (mapSprites.getMonsterSpriteForCell(i, row - j) == 0)
                            && (mapSprites.GetElevation(i, row - j) == 1)) {

                        mArray.add(new CoordModel(i, row - j));
                    }

                }
            }

            if (i < column)
                count++;
            else if (i >= column)
                count--;
        }

        return mArray;
    }

    /**
     * Returns the good guys in range on the same row or column as the given
     * cell. A blocked line of sight ends the scan of the current row.
     *
     * @param x
     * @param y
     * @param range
     * @return
     */
    public ArrayList<BaseSprite> getSprites(int x, int y,
                                            int range) {

        // i spans x-range to x+range as the first coordinate, with y plus or minus j as the
        // second. Only party members sharing x or y with the start count. A sprite is added only
        // if the Bresenham points between the two ends are clear; a blocked line skips the rest of
        // that i. Results come in scan order, and the monster AI attacks the first.
        ArrayList<BaseSprite> mArray = new ArrayList<BaseSprite>();

        int count = 0;
        int startX, startY;

        startX = x - range;
        startY = x + range;

        for (int i = startX; i <= startY; i++) {
            now: for (int j = 0; j <= count; j++) {

                if ((y + j >= 0) && (y + j < map.getWidth()) && (i >= 0)
                        && (i < map.getHeight())
                        && (mapSprites.getSpriteForCell(i, y + j) != 0)
                        && ((i == x) || ((y + j) == y))) {

                    Bresenham b = new Bresenham();
                    int icount = b.plot(i, (y + j), x, y);
                    int k = 0; // Bresenham plot iterates through all
                    // points, so ignore the first one
                    // and the last one
                    while (k < (icount - 2)) {
                        b.next();
                        int bx = b.getX();
                        int by = b.getY();
                        GameLogger.PerformLog("X:" + bx + " Y:" + by);
                        if (mapSprites.blocked(bx, by))
                        {
                            GameLogger.PerformLog("VIEW MISS");
                            break now;
                        }
                        k++;
                    }

                    /*
                     * Package up the sprites for the selector
                     */
                    mArray
                            .add(mGoodGuys.get(mapSprites
                                    .getSpriteForCell(i,
                                            y + j)));
                }

                if (j != 0) {

                    if ((y - j > 0) && (y - j < map.getWidth())
                            && (i > 0) && (i < map.getHeight())
                            && (mapSprites.getSpriteForCell(i, y - j) != 0)
                            && ((i == x) || ((y - j) == y))) {

                        Bresenham b = new Bresenham();
                        int icount = b.plot(i, (y - j), x, y);
                        int k = 0; // Bresenham plot iterates through all
                        // points, so ignore the first one
                        // and the last one
                        while (k < (icount - 2)) {
                            b.next();
                            int bx = b.getX();
                            int by = b.getY();
                            GameLogger.PerformLog("X:" + bx + " Y:" + by);
                            if (mapSprites.blocked(bx, by))
                            {
                                GameLogger.PerformLog("VIEW MISS");
                                break now;
                            }
                            k++;
                        }

                        /*
                         * Package up the sprites for the selector
                         */
                        mArray
                                .add(mGoodGuys.get(mapSprites
                                        .getSpriteForCell(i,
                                                y - j)));
                    }

                }
            }

            if (i < x)
                count++;
            else if (i >= x)
                count--;
        }

        return mArray;
    }

    /**
     * Resumes combat after any activity returns, which undoes the pause set before opening the
     * item screen.
     */
    @Override
    public void viewProcessActivityResult(int requestCode, int resultCode,
                                          Intent data) {

        GameLogger.PerformLog("viewProcessActivityResult");

        super.viewProcessActivityResult(requestCode, resultCode, data);

        mCombatIsRunning = true;
    }

    /**
     * Saves the region and the active character's cell along with the game turn; no position is
     * saved when no character is active.
     */
    @Override
    public void updateGameState(DbGameAdapterBase mGameDbAdapter) {
        super.updateGameState(mGameDbAdapter);
        // We are only concerned about the player X, Y values,
        // so lets save that
        if (currentPlayerSprite != null) {
            mDbGameAdapterBase.updateGameZone(mGame.RegionId,
                    currentPlayerSprite.X, currentPlayerSprite.Y,
                    mGame.Turn);
        }
    }

    /**
     * Keeps the specific adapter only when it is a DbGameAdapter. Otherwise mDbGameAdapter keeps
     * its earlier value while the base reference is replaced.
     */
    @Override
    public void connectDatabase(DbGameAdapterBase mDb, GameModel game) {

        GameLogger.PerformLog("connectDatabase");

        if (mDb instanceof DbGameAdapter) {
            GameLogger.PerformLog("connectDatabase: db instanceof DbGameAdapter");
            mDbGameAdapter = (DbGameAdapter) mDb;
        }

        mDbGameAdapterBase = mDb;
        mGame = game;

    }

    /**
     * Opens the victory screen for a result after setKeepMusic; the defeat screen below is opened
     * without that call.
     */
    protected void declare_victory() {
        Intent mI = new Intent(ctx, Victory.class);
        act.setKeepMusic();
        act.startActivityForResult(mI, Codes.Request.ACTIVITY_COMBAT_VICTORY);
    }

    // Declare defeat!
    protected void declare_defeat() {
        Intent mI = new Intent(ctx, Loss.class);
        act.startActivityForResult(mI, Codes.Request.ACTIVITY_COMBAT_LOSS);
    }

/**
 * Combat surface. Handles region zone trigger blocks, including victory
 * checks and the on-screen dialog steps and event completion that follow them.
 */

	public void processBlockMain_RegionZoneTrigger(BlockModel block) {

        // Runs only if the block's precondition holds. The block is removed first so it cannot
        // fire twice, and the team check puts it back if it fails.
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
            		// Team victory needs every member of mGoodGuys to stand on a cell of this
            		// block; anyone elsewhere cancels it and puts the block back.
            		for ( GameCharacterSpriteModel gc : mGoodGuys.values() ) {
            			int b = this.mapSprites.GetBlockForCell(gc.X, gc.Y);
            			if ( b != block.Id ) {
            				mVictory = false;
            				mBlocks.myBlockModels.put(block.Id, block);
            			}
            		}
            	} else if ( block.mEvent instanceof DialogEvent ) {
                    // The ids of the event's dialog group are queued and the first one is shown;
                    // each click shows the next. The ids are used as indexes into DIALOG_CATALOG,
                    // so each entry's id must equal its index. The postcondition runs now, not
                    // after the dialogs.
                    this.dialogList.clear();
                    for ( int idx : cDialogs.IDX_GROUP.get(block.mEvent.Id) ) {
                        dialogList.add(cDialogs.DIALOG_CATALOG[idx].id);
                    }
                    if ( !dialogList.isEmpty() ) {
	                    int dialogStep = dialogList.poll();
	                    
	                    processBlockDialogStep( dialogStep );
                	}
                    block.mPostcondition.executePostCondition(this.mDbGameAdapterBase, this.mGame, this.getResources(), block.Id, mBlocks, new RegionCatalog());
                                    		
            	} else {
            		// Any other event is passed to the activity on the UI thread.
            		processBlockEventFinish( block );
            	}
        	    // Zone blocks are refreshed in the activity after every trigger, whatever its
        	    // event.
        	    act.refreshRegionZoneBlocks();

            } else {
                GameLogger.PerformErrorLog( "ERROR ERROR ERROR TRIGGER: " + block.Name );
            }


            // A non-zero logId adds a game log entry for the current turn.
            if(	block.logId != 0 )	{
            	mDbGameAdapter.insertLog(this.mGame.Turn, ctx.getString(block.logId));
            }
        }
    }

	/**
	 * Shows one dialog line over the activity on the UI thread. The layout is left or right
	 * depending on onPlayersSide, the text is HTML, and the portrait is either the main
	 * character's or the dialog's own. The view is added at the bottom with a 400 px top margin
	 * and fades in. A click fades it out, removes it and shows the next queued line, so lines
	 * appear one at a time.
	 */
	protected void processBlockDialogStep(final int dialogStep) {
		
		GameLogger.PerformLog( "processBlockDialogStep" );

		((Activity) ctx).runOnUiThread(new Runnable() {
            View dialogView = null;

			@Override
			public void run() {
				GameLogger.PerformLog( "processBlockDialogStep: " + dialogList.size() );

				final LayoutInflater li = LayoutInflater.from(getContext());
                int layoutToInflate;
                if ( cDialogs.DIALOG_CATALOG[dialogStep].onPlayersSide > 0 ) {
                    layoutToInflate = R.layout.widget_dialog_left;
                } else {
                    layoutToInflate = R.layout.widget_dialog_right;
                }

				dialogView = li.inflate(layoutToInflate, null);
				TextView t1 = (TextView) dialogView.findViewById(R.id.toast_text);
				t1.setText(Html.fromHtml(ctx.getString(cDialogs.DIALOG_CATALOG[dialogStep].staticDiag1)));
				ImageView ivalert = (ImageView) dialogView.findViewById(R.id.toast_planet);
                if(cDialogs.DIALOG_CATALOG[dialogStep].asMainChar == 1){

                    // Main-character lines use the current game character's profile image.
                    ivalert.setImageBitmap(mImageManager.getBitmap(ctx,CharacterCatalog.Game_Characters[mGame.Character].vProfileResId));
                }
	            else{
                    ivalert.setImageBitmap(mImageManager.getBitmap(ctx,cDialogs.DIALOG_CATALOG[dialogStep].charProfileres));
                }
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.BOTTOM;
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
	/**
	 * Hands the block to the activity on the UI thread, identified by its id.
	 */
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
