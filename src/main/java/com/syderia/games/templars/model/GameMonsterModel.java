/*
 * Holds an enemy sprite for the tactical game, adding a weapon id, action points, an array id,
 * armor and weapon models, a boss code and a movement path to the shared monster model. The
 * constructor passes placement and sprite data to the superclass, then overwrites the inherited
 * combat stats (move, attack, defense, armor, detect range) from its own arguments. Copy rebuilds
 * through that constructor, toString dumps the full state, and summary gives short display text.
 */
package com.syderia.games.templars.model;

import com.syderia.games.pathfinding.PathSteps;
import com.syderia.games.storyteller.model.MonsterModel;

import java.io.Serializable;
import java.util.Arrays;

public class GameMonsterModel extends MonsterModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int WeaponId;
	public int ActionPoints;
	public int MaxActionPoints;
	public int ArrayId;

	public ArmorModel mArmorModel;
	public WeaponModel mWeaponModel;
	/**
	 * Marked transient, so Java serialization does not write it and it is null after the object is
	 * read back.
	 */
	public transient PathSteps	 spritePath;
	
	public int bossType = 0;

	public GameMonsterModel(
			int hitPoints, int spiritPoints, int currentGridId, int currentGridX, int currentGridY,
			String displayName, int id, int readyResId, int defenseResId,
			int attackResId, boolean floatTop, int[] frame1, int[] frame2,
			int[] frame3, int weapon, int ap, int move, int atk, int def, int armor, int det) {

		super(hitPoints, spiritPoints, currentGridId, currentGridX, currentGridY,
				displayName, id, readyResId, defenseResId, attackResId, floatTop, frame1, frame2, frame3);
		
		this.WeaponId = weapon;
		this.ActionPoints = ap;
		// Both action-point fields start from the same argument, so a new monster begins at its
		// maximum; ArrayId likewise starts equal to the id.
		this.MaxActionPoints = ap;
		this.MoveRange = move;
		this.Attack = atk;
		this.Defense = def;
		this.Armor = armor;
		this.DetectRange = det;
		this.ArrayId = id;
	}

	/**
	 * The grid id is passed as 0, and armor, weapon model, path and bossType are not passed, so
	 * the copy has null models, no path and bossType 0.
	 */
	@Override
	public GameMonsterModel Copy() {
		return new GameMonsterModel(HitPoints, SpiritPoints, 0, X, Y,
				DisplayName, Id, ReadyResId, DefenseResId, AttackResId,
				FloatTop, mSprite0, mSprite1, mSprite2, WeaponId, ActionPoints,
				MoveRange, Attack, Defense, Armor, DetectRange);
	}

	@Override
	public String toString() {
		return "GameMonsterModel [WeaponId=" + WeaponId + ", ActionPoints="
				+ ActionPoints + ", MaxActionPoints=" + MaxActionPoints
				+ ", DetectRange=" + DetectRange + ", AlertRange=" + AlertRange
				+ ", GoalX=" + GoalX + ", GoalY=" + GoalY + ", HitPoints="
				+ HitPoints + ", SpiritPoints=" + SpiritPoints + ", Attack="
				+ Attack + ", Defense=" + Defense + ", MoveRange=" + MoveRange
				+ ", AttackRange=" + AttackRange + ", X=" + X + ", Y=" + Y
				+ ", TileId=" + TileId + ", destX=" + destX + ", destY="
				+ destY + ", facingDir=" + facingDir + ", DisplayName="
				+ DisplayName + ", DisplayTitle=" + DisplayTitle + ", Id="
				+ Id + ", ReadyResId=" + ReadyResId + ", DefenseResId="
				+ DefenseResId + ", AttackResId=" + AttackResId
				+ ", FloatTop=" + FloatTop + ", IsTakingTurn=" + IsTakingTurn
				+ ", IsPlayerSprite=" + IsPlayerSprite + ", IsHostileSprite="
				+ IsHostileSprite + ", HasTakenTurn=" + HasTakenTurn
				+ ", readyBitmap=" + readyBitmap + ", defenseBitmap="
				+ defenseBitmap + ", attackBitmap=" + attackBitmap
				+ ", spriteArray_Frame0="
				+ Arrays.toString(spriteArray_Frame0)
				+ ", spriteArray_Frame1="
				+ Arrays.toString(spriteArray_Frame1)
				+ ", spriteArray_Frame2="
				+ Arrays.toString(spriteArray_Frame2)
				+ ", spriteArray_Frame3="
				+ Arrays.toString(spriteArray_Frame3) + ", mSpriteFrame="
				+ mSpriteFrame + ", mSprite0=" + Arrays.toString(mSprite0)
				+ ", mSprite1=" + Arrays.toString(mSprite1) + ", mSprite2="
				+ Arrays.toString(mSprite2) + ", DamageString=" + DamageString
				+ ", Xoff=" + Xoff + ", Yoff=" + Yoff + "]";
	}

	/**
	 * Four lines joined by newlines with no trailing one; for example, a monster named Drone with
	 * 10, 5 and 3 gives Drone, HitPoints=10, SpiritPoints=5 and ActionPoints=3 on separate lines.
	 */
	@Override
	public String summary() {
		StringBuilder buff = new StringBuilder();
		buff.append(DisplayName).append("\n");
		buff.append("HitPoints=").append(HitPoints).append("\n");
		buff.append("SpiritPoints=").append(SpiritPoints).append("\n");
		buff.append("ActionPoints=").append(ActionPoints);
		return buff.toString();
	}
}
