package com.syderia.games.templars.view;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.model.block.event.BattleVictoryEvent;
import com.syderia.games.storyteller.model.block.event.BattleVictoryTeamEvent;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.utility.Toaster;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Combat map view that turns taps and drags into scrolling, character selection, attacks, single
 * steps, turns and pathing requests. Both touch handlers always return true, so every gesture is
 * consumed here.
 */
public class TemplarCombatSurface extends BaseSurfaceView implements
		SurfaceHolder.Callback, ICellMapSurface {

	/**
	 * Player characters keyed by character Id, the same Id that mapSprites.getSpriteForCell
	 * returns, so a tapped cell's value can be looked up here directly.
	 */
	public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer, GameCharacterSpriteModel>();
	public final ConcurrentLinkedQueue<BaseSprite> turnQueue = new ConcurrentLinkedQueue<BaseSprite>();
	private CoordModel tappedCoords = new CoordModel(0, 0);
	private int frameCount = 0;
	/**
	 * Set on ACTION_UP while a tap is handled and cleared before each return, so a second tap
	 * arriving mid-handling is ignored. Any new early return must clear it too, or all later taps
	 * are dropped.
	 */
	private boolean mIsClicking;
	private boolean mScrollWithMover = false;

	// stash a copy of the point touched by the player
	private int tempPointX = -1;
	private int tempPointY = -1;

	boolean isTurning = false;

	/**
	 * The sprite whose walk animation is running; set together with mCombatIsAnimatedWalk and
	 * frameCount = 1.
	 */
	private BaseSprite mAnimatedSprite;

	/**
	 * Handles touches during the player's move phase. A tap is checked in this order: ranged
	 * attack on a monster, movement blocked this turn, switch to another friendly character, tap
	 * on a highlighted move cell (full pathing), one step or turn next to the sprite, and
	 * otherwise pathing to the cell beside a distant talk or object target.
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
			// Drag distance from the press point, compared with 70% of a cell before the gesture
			// counts as a scroll rather than a tap.
			int differenceX = startXmove > lastTouchX ? startXmove - lastTouchX
					: lastTouchX - startXmove;
			int differenceY = startYmove > lastTouchY ? startYmove - lastTouchY
					: lastTouchY - startYmove;
			if (!isMoving && differenceX > cellHeight * .7 || differenceY > cellWidth * .7) {
				isMoving = true;
				mScrollWithMover = false;
			}
			// A finger moving right lowers the offset, so the map follows the finger.
			cellOffsetX += (lastTouchX - (int) event.getX());
			cellOffsetY += (lastTouchY - (int) event.getY());

			// Clamp so the view never shows past the map edge. For example, 20 cells of 64 px on a
			// 480 px wide view give a maximum offset of 1280 - 480 = 800.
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
				// Screen pixel to cell index. With an offset of 100, a touch at x = 50 and 64 px
				// cells: ceil(150 / 64) = 3, minus 1 gives cell 2. A touch exactly on a boundary
				// (128 px) maps to the left cell, 1.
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
								// The attack takes over from the move, and the target cell is kept
								// in tempPointX and tempPointY for when the attack runs.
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
					// Once the sprite has given up movement for this turn, a tap on an empty cell
					// only cancels the current selection.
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
					// This assumes every non-zero sprite Id on the map is present in mGoodGuys. A
					// missing Id would leave currentPlayerSprite null and fail on the next line.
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
					tappedCoords.Y = tappedCellY;
				
					// The walk itself is left to the pathing code, which uses tappedCoords as its
					// goal.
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
						if (tappedCellX == currentPlayerSprite.X
								&& tappedCellY > currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == 1) {
								destY = destY + 1;
							} else if (currentPlayerSprite.facingDir == 3
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destY = destY + 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == 3) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								// Return without turning, so a character too short on points to
								// retreat keeps its facing.
								return true;
							} else {
								isTurning = true;
								if (currentPlayerSprite.facingDir == 4
										|| currentPlayerSprite.facingDir == 2) {
									currentPlayerSprite.facingDir = 1;
								}
							}
						} else if (tappedCellX == currentPlayerSprite.X
								&& tappedCellY < currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == 3) {
								destY = destY - 1;
							} else if (currentPlayerSprite.facingDir == 1
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destY = destY - 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == 1) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								return true;
							} else {
								isTurning = true;
								if (currentPlayerSprite.facingDir == 4
										|| currentPlayerSprite.facingDir == 2) {
									currentPlayerSprite.facingDir = 3;
								}
							}
						} else if (tappedCellX > currentPlayerSprite.X
								&& tappedCellY == currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == 4) {
								destX = destX + 1;
							} else if (currentPlayerSprite.facingDir == 2
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destX = destX + 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == 2) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								return true;
							} else {
								isTurning = true;
								if (currentPlayerSprite.facingDir == 1
										|| currentPlayerSprite.facingDir == 3) {
									currentPlayerSprite.facingDir = 4;
								}
							}
						} else if (tappedCellX < currentPlayerSprite.X
								&& tappedCellY == currentPlayerSprite.Y) {
							if (currentPlayerSprite.facingDir == 2) {
								destX = destX - 1;
							} else if (currentPlayerSprite.facingDir == 4
									&& currentPlayerSprite.gameCharacter.ActionPoints >= 2) {
								destX = destX - 1;
								commit_flag_playerTurn_Move_wasRetreating = true;
							} else if (currentPlayerSprite.facingDir == 4) {
								// not enough action points to retreat - don't turn him around
								mIsClicking = false;
								return true;
							} else {
								isTurning = true;
								if (currentPlayerSprite.facingDir == 1
										|| currentPlayerSprite.facingDir == 3) {
									currentPlayerSprite.facingDir = 2;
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
									GameLogger.PerformLog("we just found a block trigger!");
									BlockModel block = mBlocks.myBlockModels.get(mapSprites
											.GetBlockForCell(destX, destY));
									// For a victory block the sprite is moved onto the block cell
									// first, so the victory event is processed with the character
									// already standing there.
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
									// Queue one item to mapThread after every accepted step, with
									// or without a block.
									mapThread.queue.add(1);
								} else {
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
							if (mapSprites.GetCitizenForCell(destX, destY) != -1) {
								// there's a citizen here
								GameLogger.PerformLog("CITIZEN: ");
							}
						}
					}

					// This is set even when the step or turn was refused, so the move phase
					// commits after any tap in this branch.
					commit_flag_playerTurn_Move = true;
					mIsClicking = false;

				} else {
					// a talk or important object out of reach - path to the cell beside it
					switch (currentPlayerSprite.facingDir) {
					case 1:
						tappedCoords.X = tappedCellX;
						tappedCoords.Y = tappedCellY - 1;
						break;
					case 2:
						tappedCoords.X = tappedCellX + 1;
						tappedCoords.Y = tappedCellY;
						break;
					case 3:
						tappedCoords.X = tappedCellX;
						tappedCoords.Y = tappedCellY + 1;
						break;
					case 4:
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
	 * Handles touches outside the move phase. A tap cancels pathing that is in progress, or, when
	 * the player is in control and no attack or move touch is pending, it readies an attack, a
	 * character switch or a walk.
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

					if (mCombatIsPathing) {
						// abort the pathing movement
						mCombatIsPathing = false;
						// Cancelling a path goes straight back to move selection, without reading
						// the tapped cell.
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
										.getCurrentWeapon().WeaponType != 6) {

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

				mIsClicking = false;

				if (mapThread != null) {
					// mapThread may be null at this point, so it is checked before a 1 is queued
					// after each handled tap.
					mapThread.queue.add(1);
				}
			}
		}
		return true;
	}

	
}
