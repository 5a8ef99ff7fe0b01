package com.syderia.games.templars.view;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.templars.R;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.model.RegionMetadataModel;
import com.syderia.games.templars.utility.Toaster;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TemplarCombatSurface extends BaseSurfaceView implements
	SurfaceHolder.Callback, ICellMapSurface {

	private static int[] $SWITCH_TABLE$com$syderia$games$scrollmap$ICellSpriteMap$SelectType;

	private RegionMetadataModel mRegionData;
	
	public int[][] mBloodSplatters;
	public boolean[][] mVisionRange;
	public final ConcurrentHashMap<Integer, GameMonsterModel> mBadGuys = new ConcurrentHashMap<Integer, GameMonsterModel>();
	public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer, GameCharacterSpriteModel>();
	public GameMonsterModel currentComputerSprite;
	
	public int alien_kills = 0;
	
	private BaseSprite bSprite;
	private final Rect to = new Rect(0,1,0,1);
	
	private Paint alphaPaint = new Paint();
	
	/**
	 * A negative TurnsSurvivedVictory is a survive-N-turns goal, so the toast shows turns left;
	 * otherwise it shows the current turn number. The toast is posted to mHandler so it runs on
	 * that handler's thread, not the drawing thread.
	 */
	protected void toast_turn(){
		mHandler.post(new Runnable() {
			public void run() {
				if (mRegionData.TurnsSurvivedVictory < 0)
				{
					// With TurnsSurvivedVictory at -10 and combat_turn at 3 this shows 7; the
					// value can go negative once the turn passes the goal.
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
	
	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.drawColor(Color.BLACK);
		
		// The scroll offsets and the top-left cell are copied once per frame so all three passes
		// use the same origin even if scrolling updates the shared fields while drawing.
		pvtCellScrollOffsetX = cellScrollOffsetX;
		pvtCellScrollOffsetY = cellScrollOffsetY;
		pvtCurCellColumn = curCellColumn;
		pvtCurCellRow = curCellRow;
				
		int i, j;		
		
		// The last column drawn is the first visible column plus the cells that fit on screen plus
		// 2, so partly scrolled cells at the far edge are covered. With a width of 480, 32-pixel
		// cells and column 10 this gives min(width, 27).
		maxCol = Math.min(map.getWidth(), pvtCurCellColumn + getWidth()/cellWidth + 2);
		maxRow = Math.min(map.getHeight(), pvtCurCellRow + getHeight()/cellHeight + 2);
		sawSprite = false;
		
		// destX starts at minus the scroll offset and grows by one cell per column, so the first
		// column may be drawn partly off screen.
		for (i = pvtCurCellColumn, destX = -pvtCellScrollOffsetX; i < maxCol; destX += cellWidth, i++){
			for (j = pvtCurCellRow, destY = -pvtCellScrollOffsetY; j < maxRow; destY += cellHeight, j++){
				// Cells with elevation 0 are skipped, so nothing is drawn there and they stay
				// black.
				if (map.GetElevation(i, j) != 0){
					bSprite = null;
					to.left = destX; to.top = destY; to.right = destX + cellWidth; to.bottom = destY + cellHeight;
					// Cells inside vision get full terrain plus any splatter; cells outside get
					// terrain only, drawn with alphaPaint, so corpses and blood stay hidden there.
					if (mVisionRange[i][j])
					{
						//Normal draw area
						canvas.drawBitmap(map.getBitmapForCell(i, j), map.getRectForCell(i, j), to, null);
						// A value of 0 means the cell has no splatter; any value from 1 to 28
						// picks one overlay, and values outside that range draw nothing.
						if (mBloodSplatters[i][j] != 0)
						{
							switch (mBloodSplatters[i][j])
							{
							case 1:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter), null, to, null);
								break;
							case 2:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_side2), null, to, null);
								break;
							case 3:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_back), null, to, null);
								break;
							case 4:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_side), null, to, null);
								break;
							case 5:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.alien_dead), null, to, null);
								break;
							case 6:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.marine1_dead), null, to, null);
								break;
							case 7:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien), null, to, null);
								break;
							case 8:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien_side2), null, to, null);
								break;
							case 9:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien_back), null, to, null);
								break;
							case 10:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien_side), null, to, null);
								break;
							case 11:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2), null, to, null);
								break;
							case 12:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2_side2), null, to, null);
								break;
							case 13:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2_back), null, to, null);
								break;
							case 14:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_alien2_side), null, to, null);
								break;
							case 15:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_pdf_dead), null, to, null);
								break;
							case 16:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.alien2_dead), null, to, null);
								break;
							case 17:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_egg_dead), null, to, null);
								break;
							case 18:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_pdf_dead2), null, to, null);
								break;
							case 19:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.tile_fire2), null, to, null);
								break;
							case 20:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.tile_fire_smaller1), null, to, null);
								break;
							case 21:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.alien_d_dead), null, to, null);
								break;
							case 22:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_narvidian_corpse), null, to, null);
								break;
							case 23:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.npc_pdf3_dead2), null, to, null);
								break;
							case 24:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv), null, to, null);
								break;
							case 25:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv_side2), null, to, null);
								break;
							case 26:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv_back), null, to, null);
								break;
							case 27:
								canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.blood_splatter_narv_side), null, to, null);
								break;
							case 28:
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
					
					// The overlay is drawn whether or not the cell is in vision, except on cells
					// with elevation -1.
					if (map.getCellOver(i, j) && map.GetElevation(i, j) != -1)
					{
						canvas.drawBitmap(map.getBitmapForCellOver(i, j), map.getRectOverlayForCell(i, j), to, null);
					}
				}
				
			}
		}
		// Second pass draws units after the whole terrain pass, so a sprite whose offset spills
		// into a neighbouring cell is never painted over by that cell's tile.
		for (i = pvtCurCellColumn, destX = -pvtCellScrollOffsetX; i < maxCol; destX += cellWidth, i++){
			for (j = pvtCurCellRow, destY = -pvtCellScrollOffsetY; j < maxRow; destY += cellHeight, j++){
				// Units are drawn only on cells in vision, so units outside it stay hidden.
				if (mVisionRange[i][j]){
					// A positive player sprite id takes priority; the monster id on the same cell
					// is checked only when there is none.
					if (mapSprites.getSpriteForCell(i, j) > 0){
						bSprite = mGoodGuys.get(mapSprites.getSpriteForCell(i, j));
						if (bSprite != null){
							//Draw the combat selector first
							if (currentPlayerSprite != null && bSprite == currentPlayerSprite)
							{
								to.left = destX; to.top = destY; to.right = destX + cellWidth; to.bottom = destY + cellHeight;
								if (!mCombatIsAnimatedWalk && !mCombatIsAnimatedShoot)
								{
									canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.combat_selector), null, to, null);
								}
							}
							// The sprite rectangle is moved by Xoff and Yoff, letting a unit be
							// drawn between cells during walk animation.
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
			// Third pass comes last so move, turn and target markers sit on top of units; it is
			// skipped entirely while a walk or shoot animation runs.
			for (i = pvtCurCellColumn, destX = -pvtCellScrollOffsetX; i < maxCol; destX += cellWidth, i++){
				for (j = pvtCurCellRow, destY = -pvtCellScrollOffsetY; j < maxRow; destY += cellHeight, j++){
					to.left = destX; to.top = destY; to.right = destX + cellWidth; to.bottom = destY + cellHeight;				
					if (mapSprites.getSelectForCell(i, j) != null)
					{
						//Select types are mapped through the switch table built from their ordinals
						switch ($SWITCH_TABLE$com$syderia$games$scrollmap$ICellSpriteMap$SelectType()[mapSprites.getSelectForCell(i, j).ordinal()]){
						case 2:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector), null, to, null);
							break;
						case 3:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_target), null, to, null);
							break;
						case 4:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector), null, to, null);
							break;
						case 5:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_back), null, to, null);
							break;
						case 7:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_dialog), null, to, null);
							break;
						case 8:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_action), null, to, null);
							break;
						case 11:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_target_xeno), null, to, null);
							break;
						case 12:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.power_selector), null, to, null);
							break;
						case 13:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_melee_target), null, to, null);
							break;
						case 14:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_fire_target), null, to, null);
							break;
						case 15:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.hud_pdf_target), null, to, null);
							break;
						case 16:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector1), null, to, null);
							break;
						case 17:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector2), null, to, null);
							break;
						case 18:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector3), null, to, null);
							break;
						case 19:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector1), null, to, null);
							break;
						case 20:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector2), null, to, null);
							break;
						case 21:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.turn_selector3), null, to, null);
							break;
						case 22:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_back1), null, to, null);
							break;
						case 23:
							canvas.drawBitmap(mImageManager.getBitmap(ctx, R.drawable.move_selector_back2), null, to, null);
							break;
						case 24:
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
	 * Places the party on spawn cells marked in the sprite map: citizen type 1 is the spot for the
	 * character with Id 1, and each type 2 cell takes one other party member.
	 */
	protected void setupSprite(){
		ConcurrentLinkedQueue<CoordModel> coords = new ConcurrentLinkedQueue<CoordModel>();
		CoordModel oCoords = null;
		for (int ix = 0; ix < mapSprites.getWidth(); ix++){
			for (int iy = 0; iy < mapSprites.getHeight(); iy++){
    			int citizenType = mapSprites.GetCitizenForCell(ix, iy);
        		// If several cells have type 1, the last one scanned wins; if none do, oCoords
        		// stays null and placing the Id 1 character fails.
        		if (citizenType == 1){
        			oCoords = new CoordModel(ix, iy);
        		}
        		else if (citizenType == 2){
        			// Type 2 cells are queued in scan order, column by column and top to bottom
        			// within a column, and handed out in that order.
        			coords.add(new CoordModel(ix, iy));
        		}
        	}
        }
		// Party members are placed in map iteration order, not by id. If there are more of them
		// than type 2 cells, poll returns null and reading its X fails.
		for (GameCharacterSpriteModel gSpriteModel : mGoodGuys.values()){
			if (gSpriteModel.gameCharacter.Id == 1){
				gSpriteModel.X = oCoords.X;
				gSpriteModel.Y = oCoords.Y;
				// Each placed member reveals vision with a radius argument of 6 around its cell.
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
}
