/*
 * Describes a monster as a serializable sprite record. The constructor forwards every argument to
 * BaseSprite and adds the fixed type string "MONSTER". Two extra public ints, DetectRange and
 * AlertRange, are not set by that constructor. Copy builds a new instance from the current state,
 * toString dumps every sprite field for logging, and summary gives a short three-line text.
 */
package com.syderia.games.storyteller.model;

import java.io.Serializable;
import java.util.Arrays;

public class MonsterModel extends BaseSprite implements Serializable{

	/**
	 * Kept at 1 so that serialized monsters still load while the class shape stays the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Neither the constructor nor Copy sets this or AlertRange, so both stay 0 until assigned
	 * elsewhere.
	 */
	public int DetectRange;

	public int AlertRange;

	public MonsterModel(int inHitPoints, int inSpiritPoints, int tileId, int startX, int startY, String inDisplayName, int inId,
			int readyResId, int defendResId, int attackResId, boolean inFloatTop,
			int[] frame0, int[] frame1, int[] frame2) {
		
		// "MONSTER" is inserted between the display name and the id, so the two parameter lists
		// differ by that one slot.
		super(inHitPoints, inSpiritPoints, tileId, startX, startY, inDisplayName, "MONSTER", inId,
				readyResId, defendResId, attackResId, inFloatTop,
				frame0, frame1, frame2);
	}
	

	/**
	 * The copy always starts with tile id 0, not the current TileId. DetectRange and AlertRange
	 * come out as 0. The three frame arrays are passed on as they stand.
	 */
	public MonsterModel Copy() {
		return new MonsterModel(HitPoints, SpiritPoints, 0, X, Y, DisplayName, Id, 
				ReadyResId, DefenseResId, AttackResId, FloatTop,
				mSprite0, mSprite1, mSprite2);
	}



	@Override
	public String toString() {
		// Arrays.toString prints a null frame array as "null", and the bitmaps print through their
		// own toString.
		return "MonsterModel [DetectRange=" + DetectRange + ", AlertRange="
				+ AlertRange + ", GoalX=" + GoalX + ", GoalY=" + GoalY
				+ ", HitPoints=" + HitPoints + ", SpiritPoints=" + SpiritPoints
				+ ", Attack=" + Attack + ", Defense=" + Defense
				+ ", MoveRange=" + MoveRange + ", AttackRange=" + AttackRange
				+ ", X=" + X + ", Y=" + Y + ", TileId=" + TileId + ", destX="
				+ destX + ", destY=" + destY + ", facingDir=" + facingDir
				+ ", DisplayName=" + DisplayName + ", DisplayTitle="
				+ DisplayTitle + ", Id=" + Id + ", ReadyResId=" + ReadyResId
				+ ", DefenseResId=" + DefenseResId + ", AttackResId="
				+ AttackResId + ", FloatTop=" + FloatTop + ", IsTakingTurn="
				+ IsTakingTurn + ", IsPlayerSprite=" + IsPlayerSprite
				+ ", IsHostileSprite=" + IsHostileSprite + ", HasTakenTurn="
				+ HasTakenTurn + ", readyBitmap=" + readyBitmap
				+ ", defenseBitmap=" + defenseBitmap + ", attackBitmap="
				+ attackBitmap + ", spriteArray_Frame0="
				+ Arrays.toString(spriteArray_Frame0)
				+ ", spriteArray_Frame1=" + Arrays.toString(spriteArray_Frame1)
				+ ", spriteArray_Frame2=" + Arrays.toString(spriteArray_Frame2)
				+ ", spriteArray_Frame3=" + Arrays.toString(spriteArray_Frame3)
				+ ", mSpriteFrame=" + mSpriteFrame + ", mSprite0="
				+ Arrays.toString(mSprite0) + ", mSprite1="
				+ Arrays.toString(mSprite1) + ", mSprite2="
				+ Arrays.toString(mSprite2) + ", DamageString=" + DamageString
				+ ", Xoff=" + Xoff + ", Yoff=" + Yoff + "]";
	}

	/**
	 * For a monster named Bat with 50 hit points and 10 spirit points, this returns
	 * "Bat\nHitPoints=50\nSpiritPoints=10".
	 */
	public String summary() {
		return this.DisplayName + "\nHitPoints=" + this.HitPoints + "\nSpiritPoints=" + this.SpiritPoints;
	}

}
