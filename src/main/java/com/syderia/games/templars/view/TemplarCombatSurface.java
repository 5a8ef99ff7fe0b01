package com.syderia.games.templars.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import com.syderia.games.pathfinding.BlockMoverStub;
import com.syderia.games.pathfinding.IMover;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.scrollmap.IScrollMap;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.catalog.DialogCatalog;
import com.syderia.games.templars.catalog.WeaponCatalog;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.model.GameBundle;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.model.RegionMetadataModel;
import com.syderia.games.templars.model.WorldStateModel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;


/**
 * Tactical combat view. Player characters are kept in mGoodGuys and monsters in mBadGuys, each
 * keyed by its id, and sprite lookups for a map cell go through those maps.
 */
public class TemplarCombatSurface extends BaseSurfaceView implements SurfaceHolder.Callback, ICellMapSurface {
	
	private Matrix aMatrix;
	private Matrix bMatrix;
	private Matrix rMatrix;
	private BaseSprite mAnimatedSprite;
	private GameCharacterSpriteModel mComputerShootingTarget;
	
	public final ConcurrentHashMap<Integer, GameMonsterModel> mBadGuys = new ConcurrentHashMap<Integer, GameMonsterModel>();
	public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer, GameCharacterSpriteModel>();
	public final ConcurrentLinkedQueue<BaseSprite> turnQueue = new ConcurrentLinkedQueue<BaseSprite>();
	
	private BaseSprite bSprite;
	boolean isTurning;
	private boolean mIsClicking;
	private CoordModel tappedCoords = new CoordModel(0,0);
	private final Rect to = new Rect(0,1,0,1);
	private boolean mVictory = false;
	private boolean mDefeat = false;
	private long mExtendedTickTime = 0;
	private WeaponCatalog wc = new WeaponCatalog();
	public int switchToWeapon = 1;
	protected DialogCatalog cDialogs = new DialogCatalog();
	public int alien_kills = 0;
	private int frameCount = 0;
	private Paint alphaPaint = new Paint();
	private IMover blockMover = new BlockMoverStub();
	private boolean mScrollWithMover = false;
	private int tempPointX = -1;
	private int tempPointY = -1;
	public int badGuyId = 1;
	Runnable processBlockDialogStep = new Runnable() {
	    public void run() {
	    }
	};
	
	boolean mEnableTemplarAnimation = true;
	private RegionMetadataModel mRegionData;
	private WorldStateModel mWorldState;
	
	public boolean[][] mDoorsOpen;
	public int[][] mBloodSplatters;
	public boolean[][] mVisionRange;
	private int charLevel;
	public GameMonsterModel currentComputerSprite;
	
	// Starts a new combat with the party read from the database
	public TemplarCombatSurface(Context context, ICellSpriteMap map, RegionModel region, int direction, DbGameAdapter aDbAdapter, GameModel aGame, WorldStateModel cWorldState) {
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
		
		setMap(map);
		mapSprites = map;
		
		// These grids are sized to the map and indexed [x][y].
		mDoorsOpen = new boolean[map.getWidth()][map.getHeight()];
		mBloodSplatters = new int[map.getWidth()][map.getHeight()];
		mVisionRange = new boolean[map.getWidth()][map.getHeight()];
		
		Cursor cursor = mDbGameAdapter.readGameCharacterStatsForCombat();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				GameCharacterModel mCharacter = new GameCharacterModel(cursor);
				// charLevel adds up survived_score over the whole party read from the cursor.
				charLevel += mCharacter.survived_score;
				GameCharacterSpriteModel characterSprite = CharacterCatalog.Game_Characters[mCharacter.CharacterId].Copy();
				mCharacter.calculateActionPoints();
				characterSprite.addGameCharacter(mCharacter);
				// Attack range comes from the first weapon slot, and movement is fixed at one cell
				// per step.
				characterSprite.AttackRange = mCharacter.mWeaponModel1.Range;
				characterSprite.MoveRange = 1;
				characterSprite.facingDir = mRegionData.DefaultFacingDir;
				// The first character read becomes the main sprite
				if (mSprite == null) {
					mSprite = characterSprite;
				}
				mGoodGuys.put(mCharacter.Id, characterSprite);
				// The cursor advances before the log call, but the log still uses mCharacter,
				// which was built from the row just read.
				cursor.moveToNext();
				GameLogger.PerformLog(mCharacter.toString());
			}
		}
		cursor.close();
		
		// If the query returns no rows, mSprite stays null and setup still continues after this
		// log.
		if (mSprite == null) {
			GameLogger.PerformLog("Sprite turned up as NULL, FAIL");
		}
		
		mImageManager = act.getImageManagerSecondary();
		
		setupSpriteMatrix();
		setupSprite();
		setupSpriteGraphics();
		// Passing true to setupEvilSprite builds a fresh set of monsters, which the restore
		// constructor does not do.
		setupEvilSprite(true);
		
		cDialogs.indexDialogs();
		
		mCombatIsRunning = true;
		// A new combat always opens on the player's move.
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
		
		for(GameCharacterSpriteModel gameCharacterSprite: gameBundle.mGoodGuys) {
			mGoodGuys.put(gameCharacterSprite.gameCharacter.Id, gameCharacterSprite);
			// Vision is rebuilt around each restored character with radius 6 instead of being read
			// from the bundle.
			setVision(gameCharacterSprite.X, gameCharacterSprite.Y, 6);
		}
		for(GameMonsterModel gameMonster: gameBundle.mBadGuys) {
			mBadGuys.put(gameMonster.Id, gameMonster);
		}
		
		// Restoring badGuyId keeps newly created monster ids from colliding with the restored
		// ones.
		badGuyId = gameBundle.badGuyID;
		combat_phase = gameBundle.combat_phase;
		combat_turn = gameBundle.combat_turn;
		
		alien_kills = gameBundle.alien_kills;
		
		// The bundle's grids replace the empty arrays allocated above, so saved doors and blood
		// take precedence. mVisionRange keeps the fresh array, filled in only by the setVision
		// calls.
		mBloodSplatters = gameBundle.mBloodSplatters;
		mDoorsOpen = gameBundle.mDoorsOpen;
		
		mImageManager = act.getImageManagerSecondary();
		
		GameLogger.PerformLog(gameBundle.toString());
		
		
		// setupSprite is not called here because the characters arrive already built from the
		// bundle.
		setupSpriteMatrix();
		setupSpriteGraphics();
		setupEvilSpriteGraphics();

		// Only the side that held control when the combat was saved gets its ready flag set. If
		// neither side did, no turn flag is raised.
		if (gameBundle.playerInControl == true) {
			// If the saved id is no longer a key in the map, get returns null here.
			currentPlayerSprite = mGoodGuys.get(gameBundle.currentPlayerID);
			mPlayerInControl =  true;
			ready_flag_playerTurn_Move = true;
        } else if (gameBundle.computerInControl) {
        	currentComputerSprite = mBadGuys.get(gameBundle.currentComputerID);
        	ready_flag_computerTurn_Move = true;
        }
		
		cDialogs.indexDialogs();
    
		
        mCombatIsRunning = true;
	}

	@Override
	public Bitmap getSpriteBitmapForCell(int x, int y, int id) {
		// The id stored in the sprite map picks the character. If that id is not in mGoodGuys, or
		// facingDir is outside 1..4, the method logs and returns null, so callers must handle a
		// null bitmap.
		int id_value = mapSprites.getSpriteForCell(x, y);
		GameCharacterSpriteModel spriteModelCached = mGoodGuys.get(id_value);
		
		if(spriteModelCached != null) {
			if(spriteModelCached.runningAttackAnimation) {
				// A range of 1 counts as melee. Melee attack frames start 6 past the current frame
				// and ranged ones start 3 past it. For example, with mSpriteFrame 1 a melee attack
				// draws index 7 and a ranged attack draws index 4, so each direction array must
				// hold at least those indices.
				if(spriteModelCached.gameCharacter.getCurrentWeapon().Range == 1) {
					GameLogger.PerformErrorLog("Picked Melee Sprite: " + (spriteModelCached.mSpriteFrame+6) );
					// The direction codes map to arrays out of order: 1 uses Frame0, 2 uses
					// Frame3, 3 uses Frame2 and 4 uses Frame1. Keep this pairing when adding
					// frames.
					switch(spriteModelCached.facingDir) {
						case 1: //Left
							return spriteModelCached.spriteArray_Frame0[spriteModelCached.mSpriteFrame+6];
		
						case 2: //Right
							return spriteModelCached.spriteArray_Frame3[spriteModelCached.mSpriteFrame+6];
		
						case 3: //Up
							return spriteModelCached.spriteArray_Frame2[spriteModelCached.mSpriteFrame+6];
		
						case 4: //Down
							return spriteModelCached.spriteArray_Frame1[spriteModelCached.mSpriteFrame+6];
					}
				} else {
					GameLogger.PerformErrorLog("Picked Ranged Sprite: " + (spriteModelCached.mSpriteFrame+3));
					switch(spriteModelCached.facingDir) {
					case 1: //LEFT
						return spriteModelCached.spriteArray_Frame0[spriteModelCached.mSpriteFrame+3];
	
					case 2: //RIGHT
						return spriteModelCached.spriteArray_Frame3[spriteModelCached.mSpriteFrame+3];
	
					case 3: //UP
						return spriteModelCached.spriteArray_Frame2[spriteModelCached.mSpriteFrame+3];
	
					case 4: //DOWN
						return spriteModelCached.spriteArray_Frame1[spriteModelCached.mSpriteFrame+3];
	
					}
				}
			} else {
				switch(spriteModelCached.facingDir) {
					case 1: //LEFT
						return spriteModelCached.spriteArray_Frame0[spriteModelCached.mSpriteFrame];
	
					case 2: //RIGHT
						return spriteModelCached.spriteArray_Frame3[spriteModelCached.mSpriteFrame];
	
					case 3: //UP
						return spriteModelCached.spriteArray_Frame2[spriteModelCached.mSpriteFrame];
	
					case 4: //DOWN
						return spriteModelCached.spriteArray_Frame1[spriteModelCached.mSpriteFrame];
	
				}
			}
		}
		
		GameLogger.PerformLog("getSpriteBitmapForCell FAIL FAIL FAIL FAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAIL");
		return null;
	} //getSpriteBitmapForCell

	/**
	 * Monsters always draw frame 0 of their facing array, so they have no animation or attack
	 * frames. An unknown id or a facingDir outside 1..4 returns null.
	 */
	public Bitmap getMonsterSpriteBitmapForCell(int x, int y, int id) {
		int id_value = mapSprites.getMonsterSpriteForCell(x, y);
		GameMonsterModel spriteModelCached = mBadGuys.get(id_value);
		
		if(spriteModelCached != null) {
			switch(spriteModelCached.facingDir) {
				case 1: //LEFT
					return spriteModelCached.spriteArray_Frame0[0];
	
				case 2: //RIGHT
					return spriteModelCached.spriteArray_Frame3[0];

				case 3:
					return spriteModelCached.spriteArray_Frame2[0];

				case 4:
					return spriteModelCached.spriteArray_Frame1[0];
	
				}
		}
		
		GameLogger.PerformLog("getMonsterSpriteBitmapForCell FAIL FAIL FAIL FAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAILFAIL FAIL FAIL");
		return null;
	}



	
}
