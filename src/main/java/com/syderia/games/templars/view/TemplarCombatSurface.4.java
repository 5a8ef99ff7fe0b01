package com.syderia.games.templars.view;
import android.content.Intent;
import android.view.SurfaceHolder;

import com.syderia.games.pathfinding.AStarPathFinder;
import com.syderia.games.pathfinding.PathFinder;
import com.syderia.games.pathfinding.PathSteps;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.templars.R;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.utility.Toaster;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TemplarCombatSurface extends BaseSurfaceView implements SurfaceHolder.Callback, ICellMapSurface {

    boolean isTurning = false;

    public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<>();
    public final ConcurrentLinkedQueue<BaseSprite> turnQueue = new ConcurrentLinkedQueue<>();

    private long mExtendedTickTime = 0;

    public int switchToWeapon = 1;
    private boolean mScrollWithMover = false;
     // blood map for entire map
    public int[][] mBloodSplatters;

    protected void onUpdate_playerSprite() {

        if (ready_flag_playerTurn_Change_Characters) {
            ready_flag_playerTurn_Change_Characters = false;
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            ready_flag_playerTurn_Move = false;

            summaryInfo = "";
            mapSprites.clearSelectCells();
            mapSprites.clearVisited();

            // combat_character_id_requested may name a sprite that is not a good guy. In that case
            // currentPlayerSprite becomes null, and the Move-ready flag stays false.
            currentPlayerSprite = mGoodGuys.get(combat_character_id_requested);

            if (currentPlayerSprite != null) {
                mDbGameAdapter.updateGameActiveCharacter(currentPlayerSprite.gameCharacter.Id);
                ready_flag_playerTurn_Move = true;
                CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
                // Follow-scrolling is on unless the user preference disables it. It is re-read
                // each time the character changes.
                mScrollWithMover = !mSP.getBoolean("disable_follow_scrolling", false);
            }
            act.updateHUD(true);
            mapThread.queue.add(1);
        } else if (ready_flag_playerTurn_Move) {
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Move");

            touch_flag_playerTurn_Move = true;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            ready_flag_playerTurn_Move = false;
            // Setting the goal to the current cell clears any goal left over from before, so a
            // commit without a new selection does not move the sprite.
            currentPlayerSprite.GoalX = currentPlayerSprite.X;
            currentPlayerSprite.GoalY = currentPlayerSprite.Y;

            setMoveSelectionPlayer(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.gameCharacter.ActionPoints, currentPlayerSprite.facingDir);
            summaryInfo = act.getString(R.string.ap_ammo_4_hud, currentPlayerSprite.gameCharacter.getCurrentWeapon().Range, currentPlayerSprite.gameCharacter.ranged_level_score + currentPlayerSprite.gameCharacter.warrior_level_score);
            if (mCenterViewOnReady) {
                CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y);
                mCenterViewOnReady = false;
            }
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (ready_flag_playerTurn_Special) {
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Special");
            ready_flag_playerTurn_Special = false;

            // A type 4 primary weapon turns the special action into an attack selection, even if
            // MP is zero.
            if (currentPlayerSprite.gameCharacter.mWeaponModel1.WeaponType == 4)
                ready_flag_playerTurn_Attack = true;
            else {
                // At least 1 MP is needed for a special. Without it, the selection is simply
                // cleared.
                if (currentPlayerSprite.gameCharacter.MP >= 1) {
                    touch_flag_playerTurn_Special = true;
                    touch_flag_playerTurn_Attack = false;
                    touch_flag_playerTurn_Move = false;
                    // Characters with a non-zero profession get a special range of skillTactics
                    // capped at 3. Profession 0 uses a cap of 6. Owning the matching equipment
                    // adds 1 or 2, but the else-if chain grants only one bonus. For example,
                    // profession 2 with skillTactics 5 and equipment 4 gives range 4.
                    if (!(currentPlayerSprite.gameCharacter.ProfessionId == 0)) {
                        int SR = currentPlayerSprite.gameCharacter.skillTactics > 3 ? 3 : currentPlayerSprite.gameCharacter.skillTactics;
                        if (currentPlayerSprite.gameCharacter.ProfessionId == 2 && mDbGameAdapter.count_Equipment(4) > 0) {
                            SR++;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == 3 && mDbGameAdapter.count_Equipment(6) > 0) {
                            SR++;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == 2 && mDbGameAdapter.count_Equipment(12) > 0) {
                            SR += 2;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == 3 && mDbGameAdapter.count_Equipment(14) > 0) {
                            SR += 2;
                        }


                        setSpecialSelection(currentPlayerSprite.X, currentPlayerSprite.Y, SR);

                    } else {
                        int SR = currentPlayerSprite.gameCharacter.skillTactics > 6 ? 6 : currentPlayerSprite.gameCharacter.skillTactics;
                        if (currentPlayerSprite.gameCharacter.ProfessionId == 0 && mDbGameAdapter.count_Equipment(5) > 0) {
                            SR++;
                        } else if (currentPlayerSprite.gameCharacter.ProfessionId == 0 && mDbGameAdapter.count_Equipment(13) > 0) {
                            SR += 2;
                        }

                        setSpecialSelection(currentPlayerSprite.X, currentPlayerSprite.Y, SR);
                    }
                } else {
                    mapSprites.clearSelectCells();
                    summaryInfo = "";
                }
            }
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (ready_flag_playerTurn_Attack) {
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Attack");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Special = false;
            touch_flag_playerTurn_Attack = true;
            ready_flag_playerTurn_Attack = false;

            // Set Attack select
            if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 4) {
                setAttackSelectionHydra(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir);
            } else if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 1 ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 3 ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 8 ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 0){
                setAttackSelectionMelee(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK_SWORD);
            } else {
                setAttackSelection(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK);
            }
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (abort_flag_playerTurn_Attack) {
            GameLogger.PerformVerboseLog("Combat abort_flag_playerTurn_Attack");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            abort_flag_playerTurn_Attack = false;
            mapSprites.clearSelectCells();
            summaryInfo = "";
            act.updateHUD(true);
            mapThread.queue.add(1);

            // Cancelling an attack falls back to move selection on the next update.
            ready_flag_playerTurn_Move = true;


        }  else if (ready_flag_playerTurn_Item) {
            GameLogger.PerformVerboseLog("Combat ready_flag_playerTurn_Item");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Attack = false;
            touch_flag_playerTurn_Special = false;
            ready_flag_playerTurn_Item = false;
            // Using an item costs all remaining AP. That AP is saved before the item screen opens,
            // and control is given up until the result returns with request code 27.
            currentPlayerSprite.gameCharacter.ActionPoints = 0;
            mDbGameAdapter.updateGameActionAndAmmoClips(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.Weapon1_Clip, currentPlayerSprite.gameCharacter.Weapon2_Clip, currentPlayerSprite.gameCharacter.ActionPoints);
            // Combat is paused while the item activity is in front.
            mCombatIsRunning = false;

            Intent mI = new Intent(ctx, Help.class);


            act.setKeepMusic();
            act.startActivityForResult(mI, 27);
            currentPlayerSprite = null;
            mPlayerInControl = false;
            summaryInfo = "";
            act.updateHUD(true);
            mapThread.queue.add(1);


        } else if (commit_flag_playerTurn_Done) {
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

            // Ending the turn caps each good guy's leftover AP at 2, to carry into overwatch.
            // After phase 1, a character with exactly 1 or 2 AP loses 1. Characters with 0 or less
            // keep their value. Each one is removed from turnQueue and its AP is saved.
            for (GameCharacterSpriteModel gc : mGoodGuys.values()) {
                if (gc.gameCharacter.ActionPoints > 2) {
                    gc.gameCharacter.ActionPoints = 2;
                } else if (gc.gameCharacter.ActionPoints < 1) {
                    // do nothing
                } else if (combat_phase > 1) {
                    gc.gameCharacter.ActionPoints -= 1;

                    GameLogger.PerformLog("-1 in commit_flag_playerTurn_Done");

                }
                turnQueue.remove(gc);
                mDbGameAdapter.updateGameActionAndAmmoClips(gc.gameCharacter.Id, gc.gameCharacter.Weapon1_Clip, gc.gameCharacter.Weapon2_Clip, gc.gameCharacter.ActionPoints);
            }

            act.updateHUD(true);
            mapThread.queue.add(1);

            currentPlayerSprite = null;
            mPlayerInControl = false;
            // Resetting mLastTime means the next timing step starts fresh, so this update is not
            // measured against the time before the turn ended.
            mLastTime = 0;

            // The return skips the rest of this update entirely once the player side has handed
            // off.
            return;

        } else if (commit_flag_playerTurn_Move) {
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
                        // This gives extra tick time before the next character becomes ready.
                        // mCenterViewOnReady makes the Move-ready branch recentre on that
                        // character.
                        mExtendedTickTime = 1333L;

                        mCenterViewOnReady = true;
                        act.updateHUD(true);

                        break;
                    }
                }
                // If no characters with APs, switch to enemy turn
                if (currentPlayerSprite == null) {
                    mPlayerInControl = false;
                }
            }

            commit_flag_playerTurn_Move_wasRetreating = false;
            // After a committed move, the move selection is shown again on the next update. This
            // is true even when currentPlayerSprite was just set to null above.
            ready_flag_playerTurn_Move = true;

            // Abort Move
        } else if (abort_flag_playerTurn_Move) {
            GameLogger.PerformVerboseLog("Combat abort_flag_playerTurn_Move");
            touch_flag_playerTurn_Move = false;
            touch_flag_playerTurn_Special = false;
            touch_flag_playerTurn_Attack = false;
            abort_flag_playerTurn_Move = false;
            mapSprites.clearSelectCells();
            summaryInfo = "";
            act.updateHUD(true);
            mapThread.queue.add(1);

            // Cancelling a move likewise falls back to a fresh move selection.
            ready_flag_playerTurn_Move = true;


        } else if (ready_flag_playerTurn_Switch) {

            // When switchToWeapon is -1, the two weapons are toggled. Otherwise the requested slot
            // (1 or otherwise 2) is chosen. The value is always reset to -1 afterwards, so a later
            // switch toggles unless a slot is set again.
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

            // The attack selection is rebuilt for the new weapon. Types 0, 1, 3 and 8 use the
            // melee (sword) pattern, type 4 uses the hydra pattern, and every other type uses the
            // ranged pattern.
            if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 4) {
                setAttackSelectionHydra(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir);
            } else if (currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 1 ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 0 ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 3 ||
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().WeaponType == 8){
                setAttackSelectionMelee(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK_SWORD);
            } else
                setAttackSelection(currentPlayerSprite.X, currentPlayerSprite.Y, currentPlayerSprite.AttackRange, currentPlayerSprite.facingDir, ICellSpriteMap.SelectType.ATTACK);

            
            mapThread.queue.add(1);

            ready_flag_playerTurn_Switch = false;


        }
    }

    protected void doUpdate_commit_flag_playerTurn_Move() {
        GameLogger.PerformVerboseLog("Combat commit_flag_playerTurn_Move");
        touch_flag_playerTurn_Move = false;
        touch_flag_playerTurn_Attack = false;
        touch_flag_playerTurn_Special = false;
        commit_flag_playerTurn_Move = false;
        summaryInfo = "";
        mapSprites.clearSelectCells();
        mapSprites.clearVisited();
        // The path runs from the goal back to the current cell. Its length counts both end cells,
        // so a one-step move gives getLength() 2 and range 1. A null path leaves range at 0.
        PathFinder finder = new AStarPathFinder(mapSprites, 2, true);
        PathSteps pathStep = finder.findPath(currentPlayerSprite, currentPlayerSprite.GoalX, currentPlayerSprite.GoalY, currentPlayerSprite.X, currentPlayerSprite.Y);

        int range = 0;
        if (pathStep != null) {
            range = pathStep.getLength() - 1;
        }

        // Standing on a cell marked 19 or 20 in the blood map may cost 0 to 2 HP. The damage roll
        // is nextInt(3), and HP is not clamped here, so it can drop below zero.
        if ((mBloodSplatters[currentPlayerSprite.X][currentPlayerSprite.Y] == 19) || (mBloodSplatters[currentPlayerSprite.X][currentPlayerSprite.Y] == 20)) {

            if (currentPlayerSprite.gameCharacter.mWeaponModel2.WeaponType == 6) {
                // The chance of damage falls as armour Impact (plus the secondary weapon's Mass
                // when that weapon is type 6) rises. With Impact 3 and Mass 2, nextInt(6) gives
                // 0..5, and values 0..2 trigger damage, so the chance is 3 in 6. With a total of 2
                // or less, damage is always rolled.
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



        // Only a single-cell step, or a pure turn (range 0 with isTurning), spends AP. Any other
        // range is logged and spends nothing.
        if (range == 1) {
            if (commit_flag_playerTurn_Move_wasRetreating) {
                // A retreating step costs 2 AP. This branch is checked before the free-step rule,
                // so a retreat is never free.
                currentPlayerSprite.gameCharacter.ActionPoints -= 2;

            } else if (!(currentPlayerSprite.gameCharacter.ProfessionId == 0) || currentPlayerSprite.turnPowerUsed) {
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
     * Toasts are posted to the UI thread through mHandler, because the update runs off the UI
     * thread.
     */
    protected void toast_switched_weapons (final int NameRes) {
        final int mNameRes = NameRes;
        mHandler.post(new Runnable() {
            public void run() {
                Toaster.showBasicToast(ctx, ctx.getString(mNameRes), mSP);
            }
        });
    }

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

}
