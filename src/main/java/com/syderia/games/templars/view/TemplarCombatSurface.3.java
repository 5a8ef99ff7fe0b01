package com.syderia.games.templars.view;
import android.view.SurfaceHolder;

import com.syderia.games.pathfinding.AStarPathFinder;
import com.syderia.games.pathfinding.MoverStub;
import com.syderia.games.pathfinding.PassMoverStub;
import com.syderia.games.pathfinding.PathFinder;
import com.syderia.games.pathfinding.PathSteps;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.templars.catalog.WeaponCatalog;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class TemplarCombatSurface extends BaseSurfaceView implements
		SurfaceHolder.Callback, ICellMapSurface {

	public final ConcurrentHashMap<Integer,GameMonsterModel> mBadGuys = new ConcurrentHashMap<Integer,GameMonsterModel>();
	public final ConcurrentHashMap<Integer,GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer,GameCharacterSpriteModel>();	
	private boolean mDefeat = false;
	private long mExtendedTickTime = 0;
	private GameCharacterSpriteModel mComputerShootingTarget;
	private WeaponCatalog wc = new WeaponCatalog();
	public int alien_kills=0;
	public int mBloodSplatters[][];
	
	public GameMonsterModel currentComputerSprite;
	
	
	protected void onUpdate_computerSprite()
	{

		if (ready_flag_computerTurn_Attack) {
			GameLogger.PerformPerLog("runComputerTurn_Execute_Attack FOR MOB:" + this.currentComputerSprite.DisplayName);
			mapSprites.clearVisited();
			// The path here is computed but only its length is read and then discarded. Nothing
			// below depends on it, but it does clear the visited marks on the map first.
			PathFinder pathFinder = new AStarPathFinder(mapSprites, 20, true);
			PathSteps pathStep = pathFinder.findPath(currentComputerSprite, currentComputerSprite.X, currentComputerSprite.Y,
											  mComputerShootingTarget.X, mComputerShootingTarget.Y);
			if(pathStep!=null)
			{
				pathStep.getLength();
			}	
			// nextInt needs a positive bound, so Attack must be at least 1. The same holds for
			// each defence sum and for weapon Damage below, or Random throws.
			int res = MathUtil.RND.nextInt(this.currentComputerSprite.Attack);				
				
			// An AttackRange of 1 is treated as melee. Melee defence uses warrior skill and
			// strength, while ranged defence uses stealth and quickness; armour Ballistic counts
			// for both.
			if(this.currentComputerSprite.AttackRange == 1){
				//Attack
				if(mComputerShootingTarget.gameCharacter.mWeaponModel2.WeaponType == 6){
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
			// A negative res is a miss. Any res of 0 or more is a hit, and the band only sets
			// damage. For example, with Damage 4: res 0..2 deals 0..3, res 3..5 deals 0..4, and
			// res 6 or more deals 1..4. Only the top band is guaranteed to remove at least one HP.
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
				// Facing codes used throughout are 1 = +Y, 2 = -X, 3 = -Y and 4 = +X. The splatter
				// is written one cell past the target along the attacker's facing, so that
				// neighbour cell must exist in mBloodSplatters.
				switch (this.currentComputerSprite.facingDir) {
				case 1:
					mBloodSplatters[mComputerShootingTarget.X][mComputerShootingTarget.Y+1] = 1;
					break;
				case 2:
					mBloodSplatters[mComputerShootingTarget.X-1][mComputerShootingTarget.Y] = 2;
					break;
				case 3:
					mBloodSplatters[mComputerShootingTarget.X][mComputerShootingTarget.Y-1] = 3;
					break;
				case 4:
					mBloodSplatters[mComputerShootingTarget.X+1][mComputerShootingTarget.Y] = 4;
					break;
				}
				
				// A hit on a defender carrying a type 6 second weapon grants it one action point,
				// capped at 6.
				if(mComputerShootingTarget.gameCharacter.mWeaponModel2.WeaponType == 6){
					mComputerShootingTarget.gameCharacter.ActionPoints++;
					mComputerShootingTarget.gameCharacter.ActionPoints = mComputerShootingTarget.gameCharacter.ActionPoints>6?6:mComputerShootingTarget.gameCharacter.ActionPoints;
				}
				
			}
				
			// The ward save and the type 6 save below trigger only when HP is exactly 0, not below
			// it. Both can apply in sequence, but the second needs HP to still be 0, so at most
			// one restores a point.
			if (mComputerShootingTarget.gameCharacter.HP == 0 &&
				mComputerShootingTarget.gameCharacter.mArmorModel1.WardSaves == 1 ) 
			{
				toast_ward_save();
				mComputerShootingTarget.gameCharacter.HP++;
			}
			
			if (mComputerShootingTarget.gameCharacter.HP == 0 &&
				mComputerShootingTarget.gameCharacter.mWeaponModel2.WeaponType  == 6 && 
				mComputerShootingTarget.gameCharacter.mWeaponModel2.Clip == 1 &&
				MathUtil.RND.nextBoolean()) 
			{
				toast_ward_save();
				mComputerShootingTarget.gameCharacter.HP++;
			}
			
			// HP is persisted on every attack, including misses.
			mDbGameAdapter.updateCharacterCombat(
					mComputerShootingTarget.gameCharacter.Id, 
					mComputerShootingTarget.gameCharacter.HP,
					mComputerShootingTarget.gameCharacter.MP);	
			
			this.currentComputerSprite.ActionPoints = this.currentComputerSprite.ActionPoints - this.currentComputerSprite.mWeaponModel.ActionPoints;
			// Defeat is decided solely by the good guy stored under key 1. The longer tick delay
			// set here is then overwritten with 500 at the end of this branch.
			if(mGoodGuys.get(1).gameCharacter.HP <= 0){																	
				mDefeat = true;
				mLastTime = 0;	
				mExtendedTickTime = 750;				
				}				
			// Removing entries while iterating is allowed on a ConcurrentHashMap, whose iterators
			// are weakly consistent. Only characters with Status 3 are retired to status 5,
			// cleared from the sprite map and marked with splatter 6.
			for(GameCharacterSpriteModel gcsm:mGoodGuys.values()){
				if(gcsm.gameCharacter.HP <= 0 && gcsm.gameCharacter.Status == 3){
					mDbGameAdapter.updateCharacterStatus(gcsm.gameCharacter.Id, 5);
					mGoodGuys.remove(gcsm.gameCharacter.Id);
					mapSprites.setPlayerSprite(gcsm.X, gcsm.Y, 0);
					mBloodSplatters[gcsm.X][gcsm.Y] = 6;
				}
			}							

			mapSprites.clearSelectCells();
			mapThread.queue.add(1);
			// Clearing the attack flag, sprite and target ends this monster's action. The next
			// update then picks up whatever the turn driver sets.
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
				// A monster with WeaponId 0 never shoots and always moves, even when a target is
				// in range.
				if(targets.size() > 0 && currentComputerSprite.WeaponId > 0){
					//Shoot them
					if(wc.GAME_WEAPONS[this.currentComputerSprite.WeaponId].ActionPoints <= this.currentComputerSprite.ActionPoints){
						GameLogger.PerformLog("runComputerTurn_Planning_Move: SHOOTING");
						this.currentComputerSprite.GoalX = this.currentComputerSprite.X;
						this.currentComputerSprite.GoalY = this.currentComputerSprite.Y;							
						this.ready_flag_computerTurn_Attack = true;
						this.ready_flag_computerTurn_Move= false;
						// The first sprite returned is the target, and it is cast to
						// GameCharacterSpriteModel. getSprites must therefore only return good
						// guys.
						mComputerShootingTarget = (GameCharacterSpriteModel)targets.get(0);
						
						if(mComputerShootingTarget.X > this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = 4;} else
						if(mComputerShootingTarget.X < this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = 2;} else
						if(mComputerShootingTarget.Y > this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = 1;} else
						if(mComputerShootingTarget.Y < this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = 3;}							
							
						CenterMap(currentComputerSprite.X,currentComputerSprite.Y);
						// ReadyResId values 5, 3, 10 and 7 pass true to the attack selection, and
						// all others pass false.
						if(
								(currentComputerSprite.ReadyResId != 5) &&
								(currentComputerSprite.ReadyResId != 3) && 
								(currentComputerSprite.ReadyResId != 10) && 
								(currentComputerSprite.ReadyResId != 7)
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
						this.commit_flag_computerTurn_Move = true;
						this.ready_flag_computerTurn_Move= false;
					}
				}else{
					mapSprites.clearSelectCells();
					this.setMoveSelection(this.currentComputerSprite.X, this.currentComputerSprite.Y, this.currentComputerSprite.MoveRange);
					mapThread.queue.add(1);
					//Hunt for players
					GameLogger.PerformLog("runComputerTurn_Planning_Move: MOVING TO GOAL");					
					// Planning a move costs one action point whether or not a route is found.
					this.currentComputerSprite.ActionPoints--;
					AStarPathFinder aStarPathFinder = new AStarPathFinder(mapSprites, this.currentComputerSprite.DetectRange, false);	
					PathFinder pathFinder = new AStarPathFinder(mapSprites, this.currentComputerSprite.MoveRange*2, false);
					PassMoverStub ptm = new PassMoverStub();
					MoverStub tm = new MoverStub();
					
					this.currentComputerSprite.spritePath = null;
					//aggressive live HP goal system
					ArrayList<BaseSprite> targetsMoving = this.getSprites(this.currentComputerSprite.X, this.currentComputerSprite.Y, this.currentComputerSprite.MoveRange*2);
					for(BaseSprite gc:targetsMoving){	
						mapSprites.clearVisited();
						// The search runs from the good guy back to the monster, so the steps are
						// reversed below to make step 0 the monster's own cell.
						final PathSteps findPath=pathFinder.findPath(tm, gc.X, gc.Y, currentComputerSprite.X,currentComputerSprite.Y);
						if(findPath!=null)
						{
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
					
					
					if (currentComputerSprite.spritePath == null){
						
						// Among good guys within DetectRange, the first route found is kept half
						// the time. Otherwise a shorter later route replaces it.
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
					if (this.currentComputerSprite.spritePath == null){
						
						// As a last resort the monster heads toward another monster.
						for(GameMonsterModel gc:mBadGuys.values()){
							mapSprites.clearVisited();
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
					// Step 0 is the current cell, so walking starts at index 1. The goal advances
					// only through empty cells marked ALIEN in the move selection, and stops at
					// the first cell that is not.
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

									if(this.currentComputerSprite.GoalX > this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = 4;} else
									if(this.currentComputerSprite.GoalX < this.currentComputerSprite.X){ this.currentComputerSprite.facingDir = 2;} else
									if(this.currentComputerSprite.GoalY > this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = 1;} else
									if(this.currentComputerSprite.GoalY < this.currentComputerSprite.Y){ this.currentComputerSprite.facingDir = 3;}																		

									// cells marked 19 or 20 hurt a monster that walks onto them
									int bloodIdForCell = mBloodSplatters[searchX][searchY];
									// Each hazard cell crossed costs 0 to 2 HitPoints. A kill here
									// credits one randomly chosen good guy with ProfessionId 5.
									if(bloodIdForCell == 19 || bloodIdForCell == 20){
										this.currentComputerSprite.HitPoints = this.currentComputerSprite.HitPoints - MathUtil.RND.nextInt(3);
										if(this.currentComputerSprite.HitPoints<=0){
											alien_kills++;	
											ArrayList<GameCharacterSpriteModel> gList = new ArrayList<GameCharacterSpriteModel>(mGoodGuys.values());
											Collections.shuffle(gList);
											for(GameCharacterSpriteModel gc:gList){
												if(gc.gameCharacter.ProfessionId == 5)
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
					mapSprites.clearSelectCells();
					mapThread.queue.add(1);
					GameLogger.PerformLog("runComputerTurn_Planning_Move: GOAL SYSTEM FAILED");
					this.currentComputerSprite.ActionPoints = 0;
					this.currentComputerSprite = null;					
				}				
					// These flags are set even when planning failed and currentComputerSprite is
					// null.
					this.commit_flag_computerTurn_Move = true;
					this.ready_flag_computerTurn_Move = false;
			}
			// Null here means the goal system failed above.
			if(currentComputerSprite!=null){
				GameLogger.PerformPerLog(
					"END: runComputerTurn_Planning_Move" +
					" @ X: " + this.currentComputerSprite.X + 
					" Y: "	 + this.currentComputerSprite.Y
					);
			}
		}else
		if(commit_flag_computerTurn_Move){
			// A goal of (0,0) is read as no goal, so the cell at (0,0) can never be a move target.
			if(currentComputerSprite.GoalX== 0 && currentComputerSprite.GoalY==0){
				commit_flag_computerTurn_Move = false;												
				mapSprites.clearSelectCells();
				mapThread.queue.add(1);
				GameLogger.PerformPerLog(
						"SUPER FAIL *** AI ROUTE ENDS IN NULL SPACE: runComputerTurn_Execute_Move" +
						" @ X: " + this.currentComputerSprite.GoalX + 
						" Y: "	 + this.currentComputerSprite.GoalY
					);
				currentComputerSprite = null;
			}
			else{
				GameLogger.PerformPerLog(
						"runComputerTurn_Execute_Move" +
						" @ X: " + this.currentComputerSprite.X + 
						" Y: "	 + this.currentComputerSprite.Y +
						" FOR MOB:" + this.currentComputerSprite.DisplayName
					);
				// The monster jumps straight to the goal cell. Intermediate steps are not animated
				// here.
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
				currentComputerSprite = null;
			}
		}
	}

}
