package com.syderia.games.templars.view;
import android.view.SurfaceHolder;

import com.syderia.games.pathfinding.AStarPathFinder;
import com.syderia.games.pathfinding.PathFinder;
import com.syderia.games.pathfinding.PathSteps;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.model.RegionMetadataModel;
import com.syderia.games.templars.model.WorldStateModel;

import java.lang.reflect.Array;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TemplarCombatSurface extends BaseSurfaceView implements
		SurfaceHolder.Callback,
		ICellMapSurface {

	private RegionMetadataModel mRegionData;
	private BaseSprite mAnimatedSprite;
	private WorldStateModel mWorldState;
	
	public final ConcurrentHashMap<Integer, GameMonsterModel> mBadGuys = new ConcurrentHashMap<Integer, GameMonsterModel>();
	public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer, GameCharacterSpriteModel>();
	
	public final ConcurrentLinkedQueue<BaseSprite> turnQueue = new ConcurrentLinkedQueue<BaseSprite>();
	
	private CoordModel tappedCoords = new CoordModel(0, 0);
	
	public int[][] mBloodSplatters;
	public boolean[][] mVisionRange;
	
	public GameMonsterModel currentComputerSprite;
	
	private boolean mVictory = false;
	private boolean mDefeat = false;
	
	private long mExtendedTickTime = 0;

	public int alien_kills = 0;

	private int frameCount = 0;

	private boolean mScrollWithMover = false;

	@Override
	public void onUpdate() {
		
		long tick = System.currentTimeMillis();
		if (mLastTime != 0) {
			
			// While scrolling, the clock is only advanced so no combat logic runs until scrolling
			// stops.
			if (this.isScrolling && tick - mLastTime > 20) {
				mLastTime = tick;
			} else if (mCombatIsAnimatedWalk && tick - mLastTime > 90) {
				
				int spriteOffset = cellHeight / 4;
				
				if (mAnimatedSprite != null) {
					
					// The base frame is frameCount / 2.5 truncated; the explicit cases below
					// override it for frames 1 to 5 to cycle 1, 2, 0, 1, 2.
					mAnimatedSprite.mSpriteFrame = (int) (frameCount / 2.5);
					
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
						
					// Frames 1 to 4 each shift the sprite a quarter cell, so after four frames it
					// has moved one full cell; frame 5 settles it.
					if (frameCount <= 4) {
					
						if (mAnimatedSprite.facingDir == 1) {
							if (commit_flag_playerTurn_Move_wasRetreating) {
								// A retreating move slides the sprite the opposite way from where
								// it faces, so the sign of the offset flips.
								mAnimatedSprite.Yoff = -spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetY -= spriteOffset;
							} else {
								mAnimatedSprite.Yoff = spriteOffset * frameCount;
								if (mScrollWithMover)
									cellOffsetY += spriteOffset;
							}
							// The camera offset is clamped to the map, from 0 to map height times
							// cellHeight minus the view height, so scrolling with the mover never
							// shows past the edge.
							if (cellOffsetY < 0) { 
								cellOffsetY = 0; 
							} else if (cellOffsetY > (map.getHeight() * cellHeight)-this.getHeight()) {
								cellOffsetY = (map.getHeight() * cellHeight)-this.getHeight();
							}	
						} else if (mAnimatedSprite.facingDir == 3) {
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
						} else if (mAnimatedSprite.facingDir == 4) {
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
						} else if (mAnimatedSprite.facingDir == 2) {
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
						
						mAnimatedSprite.Xoff = 0;
						mAnimatedSprite.Yoff = 0;
						mAnimatedSprite.mSpriteFrame = 0;
						
						// The sprite map is only updated once the walk animation ends, so the grid
						// and the drawn position agree again.
						mapSprites.movePlayerSprite(mAnimatedSprite.X, mAnimatedSprite.Y, ((GameCharacterSpriteModel) mAnimatedSprite).gameCharacter.Id);

						mAnimatedSprite = null;
						
						mCombatIsAnimatedWalk = false;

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

				int timeDelay = 0;

				if (mAnimatedSprite != null) {

					GameLogger.PerformLog("mCombatIsAnimatedShoot != null: " + mAnimatedSprite.facingDir);
					
					// The shoot animation cycles frames 0, 1, 2 and ends once frameCount passes 4.
					mAnimatedSprite.mSpriteFrame = frameCount % 3;
					
					if (frameCount > 4) {
						
						mAnimatedSprite.mSpriteFrame = 0;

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

				mapSprites.clearVisited();

				// A fresh finder is built each pass because sprites may have moved since the last
				// step.
				PathFinder finder = new AStarPathFinder(mapSprites, 6, true);

				PathSteps pathStep = finder.findPath(currentPlayerSprite, currentPlayerSprite.X, currentPlayerSprite.Y, tappedCoords.X, tappedCoords.Y);

				if (pathStep != null) {
					
					// Step 0 is the sprite's own cell, so step 1 is the first cell to walk to;
					// only one cell is taken per pass and the pathing branch runs again after the
					// walk finishes.
					PathSteps.Step nextStep = pathStep.getStep(1);
						
					currentPlayerSprite.GoalX = nextStep.getX();
					currentPlayerSprite.GoalY = nextStep.getY();
					
		        	mAnimatedSprite = currentPlayerSprite;	

		    		// This runs while X and Y still hold the old cell, before the sprite is moved
		    		// to the next step.
		    		doUpdate_commit_flag_playerTurn_Move();

		    		currentPlayerSprite.X = nextStep.getX();
		    		currentPlayerSprite.Y = nextStep.getY();
					
		            int check_vision;
		            if (currentPlayerSprite.gameCharacter.ProfessionId == 7) {
		            	// Profession 7 ignores weapon range and starts from AtreusSystem plus 3.
		            	check_vision = currentPlayerSprite.gameCharacter.mArmorModel1.AtreusSystem + 3;
		            	if (currentPlayerSprite.gameCharacter.mWeaponModel2.WeaponType == 6) {
		            		check_vision += currentPlayerSprite.gameCharacter.mWeaponModel2.Range; 
		            	}
		            } else {
		            	// Non-profession-7 characters see as far as their longer-ranged weapon
		            	// plus the armour's AtreusSystem bonus, e.g. ranges 4 and 6 with
		            	// AtreusSystem 1 give 7.
		            	check_vision = (currentPlayerSprite.gameCharacter.mWeaponModel1.Range > currentPlayerSprite.gameCharacter.mWeaponModel2.Range ? currentPlayerSprite.gameCharacter.mWeaponModel1.Range : currentPlayerSprite.gameCharacter.mWeaponModel2.Range) + currentPlayerSprite.gameCharacter.mArmorModel1.AtreusSystem;
		            	if (currentPlayerSprite.gameCharacter.mWeaponModel2.WeaponType == 6) {
		            		check_vision += currentPlayerSprite.gameCharacter.mWeaponModel2.Range; 
		            	}
		            }
		            // Vision is never below 3 cells, whatever the gear gives.
		            if (check_vision < 3) {
		            	check_vision = 3;
		            }
					
					setVision(currentPlayerSprite.X, currentPlayerSprite.Y, check_vision);

					frameCount = 1;
					mCombatIsAnimatedWalk = true;
				} else {
					// No path to the tapped cell ends pathing and hands move control back to the
					// player.
					mCombatIsPathing = false;
		    		ready_flag_playerTurn_Move = true;
				}
				
				
			} else {
			
				if (!mCombatIsAnimatedWalk && !mCombatIsAnimatedShoot && !this.isScrolling) {
					// Combat steps run at most every 200 ms, plus any extra delay held in
					// mExtendedTickTime.
					if (mCombatHasStarted && tick - (mLastTime + mExtendedTickTime) > 200) {
						
						if (mCombatIsRunning) {
							
							mExtendedTickTime = 0;
							
							// Victory is checked before defeat, so a turn that sets both ends in
							// victory.
							if (mVictory) {
								mVictory = false;
								mCombatIsRunning=false;
								declare_victory();
							} else if (mDefeat || ready_flag_playerTurn_Surrender) {
								mDefeat = false;
								mCombatIsRunning=false;
								declare_defeat();
							} else {
				
								if (currentPlayerSprite != null) {
									
									onUpdate_playerSprite();
									
								} else if (currentComputerSprite != null) {
									
									onUpdate_computerSprite();
									
								} else if (turnQueue.isEmpty() && combat_phase > 0) {
									
									GameLogger.PerformVerboseLog("Combat Phase Start: " + combat_phase);
									
									for (GameCharacterSpriteModel gc : mGoodGuys.values()) {
										
										if (gc.gameCharacter.ActionPoints >= 1) {
											
											// A character with action points left only gets
											// another phase if checkAttackSelection finds a target
											// in range 4; otherwise one point is spent so the
											// phase loop cannot stall on it.
											if (checkAttackSelection(gc.X, gc.Y, 4, gc.facingDir)) {
												
												turnQueue.add(gc);
												
											} else {
												
												GameLogger.PerformLog("-1 in on update");
												
												gc.gameCharacter.ActionPoints--;
												
												mDbGameAdapter.updateCharacterActionPoints(gc.gameCharacter.Id, gc.gameCharacter.ActionPoints);
											}
										}
									}
									
									int[] dimensions = { mapSprites.getWidth(), mapSprites.getHeight() }; 
									// The vision grid is rebuilt empty each phase and filled only
									// from living characters below, so dead ones stop revealing
									// the map.
									mVisionRange = (boolean[][])Array.newInstance(Boolean.TYPE, dimensions);
									
									for (GameCharacterSpriteModel gcsm : mGoodGuys.values()) {
										
										if (gcsm.gameCharacter.HP <= 0) {
											
											// A downed character with Status 3 is set to status 5,
											// removed from the board and leaves a splatter of
											// value 6.
											if (gcsm.gameCharacter.Status == 3) {
												mDbGameAdapter.updateCharacterStatus(gcsm.gameCharacter.Id, 5);
												// Removing during iteration is allowed on the values
												// view of a ConcurrentHashMap.
												mGoodGuys.remove(gcsm.gameCharacter.Id);
												mapSprites.setPlayerSprite(gcsm.X, gcsm.Y, 0);
												
												mBloodSplatters[gcsm.X][gcsm.Y] = 6;
												
											}
										} else {
											
											setVision(gcsm.X, gcsm.Y, 6);
											
										}
										
									}
									
									// Dead monsters are removed before the queue is refilled, so
									// none of them get a turn.
									killXenos();
									
									for (GameMonsterModel gc : mBadGuys.values()) {
										if (gc.ActionPoints >= 1) {
											turnQueue.add(gc);
										}
									}									

									// An empty queue after the refill means nobody can act, so the
									// turn ends and phases reset to 0.
									if (turnQueue.isEmpty()) {
										combat_turn++;
										toast_turn();
										combat_phase = 0;
										
										// only one of these can be in play at a time
										if (mRegionData.TurnsSurvivedVictory > 0 && combat_turn > mRegionData.TurnsSurvivedVictory) {
											mVictory = true;
										} else if (mRegionData.AlienKilledVictory > 0 && alien_kills > mRegionData.AlienKilledVictory) {
											mVictory = true;
										} else if (mRegionData.TurnsSurvivedVictory < 0 && combat_turn > Math.abs(mRegionData.TurnsSurvivedVictory)) {
											mDefeat = true;
										}
										
										for (int i = 0; i < mapSprites.getWidth(); i++) {
											for (int j = 0; j < mapSprites.getHeight(); j++) {
												
												// Monster sprite remains at value 19 fall to 20 with
												// a one-in-four chance each turn, and 20 clears with
												// a one-in-two chance.
												if (mBloodSplatters[i][j] == 19) { // Monster Sprite Value
													if (MathUtil.RND.nextBoolean()) {
														if (MathUtil.RND.nextBoolean()) {
															
															GameLogger.PerformLog("Removed Monster Sprite from " + i + "," + j);
															
															mBloodSplatters[i][j] = 20;
														}
													}
												} else if (mBloodSplatters[i][j] == 20) { // Monster Sprite Value Lower
													if (MathUtil.RND.nextBoolean()) {
														mBloodSplatters[i][j] = 0;
													}
												}
												
											}
										}
										
									} else {
										combat_phase++;
									}
									
									act.updateHUD(true);
									
								} else if (turnQueue.isEmpty()) {
		
									GameLogger.PerformVerboseLog("Combat Round Start");
													
									mCombatIsInOverwatch = false;
									
									int howManyXeno = 0;
									for (GameMonsterModel gm : mBadGuys.values()) {
										gm.ActionPoints = gm.MaxActionPoints;
										// Only monsters with a positive maximum are counted as
										// active and can gain bonus points from hostility.
										if (gm.ActionPoints > 0) {
											howManyXeno++;
											
											// Hostility of 30 and 50 each add 0 or 1 extra action
											// point, so a monster can get up to 2 more.
											if (mWorldState.HostilityIndex >= 30) {
												gm.ActionPoints += MathUtil.RND.nextInt(2);
											}
											
											if (mWorldState.HostilityIndex >= 50) {
												gm.ActionPoints += MathUtil.RND.nextInt(2);
											}
											
											// A monster standing on elevation 0 or 4 has its hit
											// points set to 0 here and is removed by killXenos
											// later.
											if (map.GetElevation(gm.X, gm.Y) == 4 || map.GetElevation(gm.X, gm.Y) == 0)
												gm.HitPoints = 0;
										}
									}
									
									for (GameCharacterSpriteModel gc : mGoodGuys.values()) {
										gc.gameCharacter.calculateActionPoints();
										gc.turnPowerUsed = false;
										gc.turnAllowAttack = true;
										gc.turnAllowMove = true;
										
										mDbGameAdapter.updateCharacterActionPoints(gc.gameCharacter.Id, gc.gameCharacter.ActionPoints);
									}
									
									// make player turn first to walk/point	
									combat_phase = 1;
		
									// A new monster is only spawned while the active count is at
									// or below the region's AverageAlien.
									if (howManyXeno <= mRegionData.AverageAlien) {
										setupEvilSprite(false);
									}
									
									touch_flag_playerTurn_Attack = false;
									touch_flag_playerTurn_Move = false;
								
									ready_flag_playerTurn_Attack = false;
									ready_flag_playerTurn_Move = true;
									
									// The round starts with character key 1 and dereferences it at
									// once, so that key must be present in mGoodGuys.
									currentPlayerSprite = mGoodGuys.get(1);
									
									mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
									
									CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
		
									mPlayerInControl = true;
		
									act.updateHUD(true);
									
									// Every sprite is queued at the start of a round; those with
									// no HP or action points are skipped when polled.
									turnQueue.addAll(mGoodGuys.values());
									turnQueue.addAll(mBadGuys.values());
		
									act.updateHUD(true);
									
								} else {
									
									GameLogger.PerformVerboseLog("Combat Sprite Turn Start");
									
									BaseSprite currentTurnSprite = turnQueue.poll();
									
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
												currentPlayerSprite = null;
												mPlayerInControl = false;
											}
										} else if (currentTurnSprite instanceof GameMonsterModel) {
											// The camera only follows a monster's turn if its cell
											// is in vision, unless the disable_xeno preference is
											// set.
											if (!mSP.getBoolean("disable_xeno", false) && mVisionRange[currentTurnSprite.X][currentTurnSprite.Y]) {
												CenterMap(currentTurnSprite.X, currentTurnSprite.Y);
											}
											
											// A monster removed from mBadGuys after being queued
											// is skipped, even if it still has points.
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
						
						mLastTime = tick;
					}
				}
			}
		} else {
			// The first call only seeds the clock, so the first real tick measures from here.
			mLastTime = tick;
		}
	
	}

	/**
	 * Removes every monster with no hit points or no spirit points, counts it as a kill and leaves
	 * remains on its cell; returns whether any died.
	 */
	protected boolean killXenos() {
		
		boolean killerTurn = false;
		
		for (GameMonsterModel gc : mBadGuys.values()) {
			if (gc.HitPoints <= 0 || gc.SpiritPoints <= 0) {
				killerTurn = true;
				
				GameLogger.PerformLog("KILLING:" + gc.toString());
				alien_kills++;
				mBadGuys.remove(gc.Id);
				mapSprites.setMonsterSprite(gc.X, gc.Y, 0);
				
				// Killing a monster whose name contains "Xeno Lord" wins the fight outright.
				if (gc.DisplayName.contains("Xeno Lord")) {
					mVictory = true;
				}
				
				// A cell already showing remains of value 19 is only aged to 20, so no new
				// splatter or sound is added.
				if (mBloodSplatters[gc.X][gc.Y] == 19) { // Monster Sprite Value

					mBloodSplatters[gc.X][gc.Y] = 20;
					
				} else {
					// Each ReadyResId picks its own splatter value and explosion sound; ids
					// outside 1 to 11 leave the cell unchanged and silent.
					switch (gc.ReadyResId) {
					case 1 :
						mBloodSplatters[gc.X][gc.Y] = 5;
						MusicManager.explode(11);
						break;
					case 2 :
						mBloodSplatters[gc.X][gc.Y] = 16;
						MusicManager.explode(12);
						break;
					case 3 :
						mBloodSplatters[gc.X][gc.Y] = 15;
						MusicManager.explode(15);
						break;
					case 4 :
						mBloodSplatters[gc.X][gc.Y] = 17;
						MusicManager.explode(12);
						break;
					case 5 :
						mBloodSplatters[gc.X][gc.Y] = 18;
						MusicManager.explode(15);
						break;
					case 6 :
						mBloodSplatters[gc.X][gc.Y] = 21;
						MusicManager.explode(12);
						break;
					case 7 :
						mBloodSplatters[gc.X][gc.Y] = 22;
						MusicManager.explode(10);
						break;
					case 8 :
						mBloodSplatters[gc.X][gc.Y] = 22;
						MusicManager.explode(10);
						break;
					case 9 :
						mBloodSplatters[gc.X][gc.Y] = 22;
						MusicManager.explode(10);
						break;
					case 10 :
						mBloodSplatters[gc.X][gc.Y] = 23;
						MusicManager.explode(15);
						break;
					case 11 :
						mBloodSplatters[gc.X][gc.Y] = 28;
						MusicManager.explode(10);
						break;
					}
				}

				
			}
		}				
		
		return killerTurn;
	}
	
}
