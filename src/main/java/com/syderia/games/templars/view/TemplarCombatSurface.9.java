package com.syderia.games.templars.view;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import com.syderia.games.pathfinding.BlockMoverStub;
import com.syderia.games.pathfinding.IMover;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.model.WorldStateModel;
import com.syderia.games.templars.utility.Bresenham;
import com.syderia.games.templars.utility.Toaster;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Scrollable combat map; handles the player's touch input during the attack
 * turn, covering target selection, hit and damage resolution, blood splatter
 * placement and turn progression.
 */
public class TemplarCombatSurface extends BaseSurfaceView implements
		SurfaceHolder.Callback, ICellMapSurface {

	private BaseSprite mAnimatedSprite;
	private boolean mIsClicking;
	public final ConcurrentHashMap<Integer, GameMonsterModel> mBadGuys = new ConcurrentHashMap<>();
	public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<>();
	public final ConcurrentLinkedQueue<BaseSprite> turnQueue = new ConcurrentLinkedQueue<>();
	private long mExtendedTickTime = 0L;
	private int frameCount = 0;
	private IMover blockMover = new BlockMoverStub();
	private WorldStateModel mWorldState;
	// Blood splatter tile per map cell
	public int[][] mBloodSplatters;

	/**
	 * Touch handler for the attack phase of a player turn. DOWN records the start point, MOVE
	 * scrolls the map, and only a non-scrolling UP resolves an attack on the tapped cell. It
	 * always returns true, so the whole gesture stays with this view.
	 */
	private boolean onTouchEvent_PlayerTurn_Attack(MotionEvent event) {
		// Handle all 3 states
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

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

			// Once the drag passes 70% of a cell in either axis, isMoving stays true until the
			// next ACTION_DOWN, so the ACTION_UP that ends a scroll never counts as an attack tap.
			// The X distance is compared with cellHeight and the Y distance with cellWidth.
			if (isMoving || XDiff > cellHeight * .7 || YDiff > cellWidth * .7) {
				isMoving = true;
			}

			// Dragging the finger right moves the view left, so the offset grows by the previous
			// position minus the new one.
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

			// The last touch point is updated only after the offset is applied, so each MOVE
			// scrolls by its own delta rather than the total drag.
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

				// Cell index from absolute pixel position: ceil(pos / cell) - 1, so with 32-pixel
				// cells a pixel sum of 40 gives ceil(1.25) - 1 = 1. A pixel sum of exactly 0 gives
				// -1. Despite the names, row is the horizontal index and column the vertical one,
				// matching currentPlayerSprite.X and Y.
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

					// An ammo check applies only to weapons whose model has a nonzero Clip; melee
					// weapons with Clip 0 never block here.
					if (currentPlayerSprite.gameCharacter.WeaponActive == 1
							&& currentPlayerSprite.gameCharacter.mWeaponModel1.Clip != 0
							&& currentPlayerSprite.gameCharacter.Weapon1_Clip == 0) {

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

						// WeaponType 4 takes a separate path. It does not check line of sight,
						// monster presence or the weapon's action point cost, and always spends
						// exactly one action point, which is then floored at 0.
						if (currentPlayerSprite.gameCharacter
								.getCurrentWeapon().WeaponType == 4) {

							int attackScore = 0;

							GameMonsterModel monsterModel = mBadGuys
									.get(mapSprites
											.getMonsterSpriteForCell(row, column));
							if (monsterModel != null) {

								// The hit roll is a uniform draw over the attacker's total minus a
								// draw over the monster's Defense. Random.nextInt throws if either
								// bound is 0 or less, so Defense and the attacker total must be
								// positive.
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

								// These thresholds are tested in order, so any score above 3 takes
								// the second branch. The bonus and critical branches after it are
								// never reached.
								if (attackScore < 0) {
									// Attack missed

									damageScore--;
								} else if (attackScore > 3) {
									// Attack was hit
									damageScore++;
								} else if (attackScore > 6) {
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

							mExtendedTickTime = 500;
							mLastTime = 0;

							mapSprites.clearSelectCells();

							summaryInfo = "";
							setHydraFire(row, column,
									currentPlayerSprite.gameCharacter
											.getCurrentWeapon().Speed); // Range
							currentPlayerSprite.gameCharacter.ActionPoints = currentPlayerSprite.gameCharacter.ActionPoints - 1;
							currentPlayerSprite.gameCharacter.ActionPoints = currentPlayerSprite.gameCharacter.ActionPoints < 0 ? 0
									: currentPlayerSprite.gameCharacter.ActionPoints;
							// This path always consumes from Weapon1_Clip, whichever weapon is
							// active.
							currentPlayerSprite.gameCharacter.Weapon1_Clip = currentPlayerSprite.gameCharacter.Weapon1_Clip - 1;
							mDbGameAdapter.updateGameActionAndAmmoClips(
									currentPlayerSprite.gameCharacter.Id,
									currentPlayerSprite.gameCharacter.Weapon1_Clip,
									currentPlayerSprite.gameCharacter.Weapon2_Clip,
									currentPlayerSprite.gameCharacter.ActionPoints);

							// killXenos() runs after damage is applied, so a kill on this shot
							// counts toward the ranged score.
							if (killXenos()) {

								// Update score
								mDbGameAdapter
										.updateCharacter_Score_Ranged_Level(currentPlayerSprite.gameCharacter.Id);
							}

							// The same player is still the active player
							ready_flag_playerTurn_Move = true;
							ready_flag_playerTurn_Attack = false;

							MusicManager.explode(8);

							act.updateHUD(true);

							mapThread.queue.add(1);

						} else {

							GameMonsterModel monsterModel = mBadGuys
									.get(mapSprites.getMonsterSpriteForCell(
											row, column));
							// Tapping a highlighted cell with no monster in it does nothing, and
							// no action points are spent.
							if (monsterModel == null) {
								mIsClicking = false;
								return true;
							}

							currentPlayerSprite.turnAllowAttack = true;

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

								// WeaponType 5 uses the block mover for its obstacle test and
								// reports lost line of sight. Other weapons test with a null mover
								// and report a failed attack.
								if (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().WeaponType == 5) {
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

							// The shooting animation is started before the action point check, so
							// it still plays when the attack is refused for lack of AP.
							mAnimatedSprite = currentPlayerSprite;

							mapSprites.clearSelectCells();
							frameCount = 1;
							mCombatIsAnimatedShoot = true;
							mAnimatedSprite.runningAttackAnimation = true;
							int hitScore = 0;
							mapThread.queue.add(1);
							boolean wasRanged = false;

							if (currentPlayerSprite.gameCharacter
									.getCurrentWeapon().ActionPoints <= currentPlayerSprite.gameCharacter.ActionPoints) {
								// Check SoundFx and fire attacking sounds
								switch (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().SoundFx) {
								case 0:
									MusicManager.explode(3);
									break;
								case 1:
									MusicManager.explode(2);
									break;
								case 2:
									MusicManager.explode(4);
									break;
								case 3:
									MusicManager.explode(5);
									break;
								case 4:
									MusicManager.explode(6);
									break;
								case 5:
									MusicManager.explode(7);
									break;
								case 6:
									MusicManager.explode(8);
									break;
								}

								// Could be a melee attack, if so then check
								// melee skills
								if (currentPlayerSprite.gameCharacter
										.getCurrentWeapon().Range == 1) {
									// A Range of 1 counts as melee and rolls on skillWarrior +
									// Strength. Any other range rolls on skillRanged + Quickness
									// and is scored as ranged.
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

								if (hitScore < 0) {
									// Attack missed

									damageScore--;
								} else if (hitScore > 3) {
									// Attack was hit
									damageScore++;
								} else if (hitScore > 6) {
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

								// A hit means damage above zero after adjustment. A miss can drive
								// damage negative, for example a roll of 0 becomes -1, so it is
								// clamped to 0 and a miss never heals the monster.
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
								if (currentPlayerSprite.gameCharacter.ProfessionId == 0
										&& !currentPlayerSprite.turnPowerUsed) {
									currentPlayerSprite.turnPowerUsed = true;
								}

								// A miss refunds one action point once per turn
								if (currentPlayerSprite.gameCharacter.ProfessionId == 1
										&& !hit
										&& !currentPlayerSprite.turnPowerUsed) {
									currentPlayerSprite.turnPowerUsed = true;
									currentPlayerSprite.gameCharacter.ActionPoints++;
								}

								if (mCombatIsInOverwatch) {
									if (currentPlayerSprite.gameCharacter.ProfessionId == 4) {
										if (MathUtil.RND.nextBoolean())
											currentPlayerSprite.gameCharacter.ActionPoints++;
									}
								}

								if (currentPlayerSprite.gameCharacter.ProfessionId == 7
										&& MathUtil.RND.nextBoolean()) {
									currentPlayerSprite.gameCharacter.ActionPoints++;
								}

								if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 5) {
									if (hit) {
										currentPlayerSprite.gameCharacter.ActionPoints++;
									}
									currentPlayerSprite.turnAllowMove = false;
									MusicManager.explode(7);
								}

								if (hit) {
									// Check type of blood splatter
									if (monsterModel.ReadyResId == 1) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case 1:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = 7;
											break;
										case 2:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = 8;
											break;
										case 3:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = 9;
											break;
										case 4:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = 10;
											break;
										}
									} else if (monsterModel.ReadyResId == 2
											|| monsterModel.ReadyResId == 4) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case 1:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = 11;
											break;
										case 2:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = 12;
											break;
										case 3:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = 13;
											break;
										case 4:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = 14;
											break;
										}
									} else if (monsterModel.ReadyResId == 5
											|| monsterModel.ReadyResId == 3
											|| monsterModel.ReadyResId == 10) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case 1:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = 1;
											break;
										case 2:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = 2;
											break;
										case 3:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = 3;
											break;
										case 4:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = 4;
											break;
										}
									} else if (monsterModel.ReadyResId == 9
											|| monsterModel.ReadyResId == 7
											|| monsterModel.ReadyResId == 8
											|| monsterModel.ReadyResId == 11) {
										switch (currentPlayerSprite.facingDir) {
										// Check the surrounding
										// tiles
										case 1:
											mBloodSplatters[monsterModel.X][monsterModel.Y + 1] = 24;
											break;
										case 2:
											mBloodSplatters[monsterModel.X - 1][monsterModel.Y] = 25;
											break;
										case 3:
											mBloodSplatters[monsterModel.X][monsterModel.Y - 1] = 26;
											break;
										case 4:
											mBloodSplatters[monsterModel.X + 1][monsterModel.Y] = 27;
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

								// At zero AP the hero leaves the turn queue, and control passes to
								// the first good guy in map iteration order with at least one AP.
								// If none has any, the player loses control.
								if (currentPlayerSprite.gameCharacter.ActionPoints == 0) {
									// Trigger the next hero to move
									
									MusicManager.explode(13);
									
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
									// A melee kill moves straight to the move phase. Otherwise
									// another attack is offered only if AP remain and
									// checkAttackSelection finds targets.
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

}
