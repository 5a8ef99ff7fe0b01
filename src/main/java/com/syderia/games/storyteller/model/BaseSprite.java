/*
 * Abstract base for every sprite on the board. It holds combat stats, tile and goal positions,
 * display text, the resource ids for poses and animation frames, and turn flags. Bitmaps are
 * transient, so serialization keeps only the ids and numbers. compareTo orders sprites by
 * Initiative for turn order.
 */
package com.syderia.games.storyteller.model;

import android.graphics.Bitmap;

import com.syderia.games.pathfinding.IMover;

import java.io.Serializable;
import java.util.Arrays;

@SuppressWarnings("unused")
public abstract class BaseSprite implements Serializable, IMover, Comparable<BaseSprite>  {
    private static final long serialVersionUID = 1L;

    // Stats
    public int HitPoints = 50; // hit points
    public int SpiritPoints = 10; // spirit points
    public int Attack = 10; // Attack
    public int Defense = 1; // Defense
    public int Armor = 1;
    public int MoveRange = 3;
    public int AttackRange = 4;

	public int Initiative;
	
	public int X;
	public int Y;
	public int Xoff;
	public int Yoff;
	
	public int GoalX;
	public int GoalY;
	public int TileId;

    public int destX;
	public int destY;

    public int facingDir = 1;

    // Descriptors
    public String DisplayName;
	public String DisplayTitle;
	public int Id;

    public int DefenseResId;
    public int ReadyResId;
    public int AttackResId;
    public boolean FloatTop;

	public boolean IsTakingTurn;
	public boolean IsPlayerSprite;
    public boolean IsHostileSprite;
    public boolean HasTakenTurn;
    public boolean runningAttackAnimation = false;

    /**
     * Transient: after deserialization these are null and must be rebuilt from the resource ids.
     */
    public transient Bitmap[] spriteArray_Frame0;
    public transient Bitmap[] spriteArray_Frame1;
    public transient Bitmap[] spriteArray_Frame2;
    public transient Bitmap[] spriteArray_Frame3;

    public transient Bitmap defenseBitmap;
    public transient Bitmap readyBitmap;
    public transient Bitmap attackBitmap;

    public int mSpriteFrame = 0;
    /**
     * The constructor replaces these three-element arrays with the ones it is given, so their
     * length is whatever the caller passes.
     */
    public int mSprite0[] = new int[3];
    public int mSprite1[] = new int[3];
    public int mSprite2[] = new int[3];

    public String DamageString = "Miss!";

    protected BaseSprite(
            int HitPoints,
            int SpiritPoints,
            int XY,
            int X,
            int Y,
            String DisplayName,
            String DisplayTitle,
            int Id,
            int ReadyResId,
            int DefenseResId,
            int AttackResId,
            boolean FloatTop,
            int [] mSprite0, int [] mSprite1, int [] mSprite2
    )
    {
        this.HitPoints = HitPoints;
        this.SpiritPoints = SpiritPoints;
        this.X = X;
        this.Y = Y;
        this.DisplayName = DisplayName;
        this.DisplayTitle = DisplayTitle;
        this.Id = Id;
        this.ReadyResId = ReadyResId;
        this.DefenseResId = DefenseResId;
        this.AttackResId = AttackResId;
        this.FloatTop = FloatTop;

        // The arrays are stored by reference, so a change made through a caller's array shows up
        // in this sprite.
        this.mSprite0 = mSprite0;
        this.mSprite1 = mSprite1;
        this.mSprite2 = mSprite2;

    }

    @Override
    public String toString() {
        return "BaseSprite [HitPoints=" + HitPoints + ", SpiritPoints="
                + SpiritPoints + ", Attack=" + Attack + ", Defense=" + Defense
                + ", Armor=" + Armor + ", MoveRange=" + MoveRange
                + ", AttackRange=" + AttackRange + ", X=" + X + ", Y=" + Y
                + ", TileId=" + TileId + ", destX=" + destX + ", destY="
                + destY + ", facingDir=" + facingDir + ", DisplayName="
                + DisplayName + ", DisplayTitle=" + DisplayTitle + ", Id=" + Id
                + ", DefenseResId=" + DefenseResId + ", ReadyResId="
                + ReadyResId + ", AttackResId=" + AttackResId + ", FloatTop="
                + FloatTop + ", IsTakingTurn=" + IsTakingTurn
                + ", IsPlayerSprite=" + IsPlayerSprite + ", IsHostileSprite="
                + IsHostileSprite + ", HasTakenTurn=" + HasTakenTurn
                + ", mSpriteFrame=" + mSpriteFrame + ", mSprite0="
                + Arrays.toString(mSprite0) + ", mSprite1="
                + Arrays.toString(mSprite1) + ", mSprite2="
                + Arrays.toString(mSprite2) + ", DamageString=" + DamageString
                + ", Xoff=" + Xoff + ", Yoff=" + Yoff + "]";
    }

    // Higher initiative sorts first
    @Override
    public int compareTo(BaseSprite another) {

        // Compares in reverse. With this.Initiative 5 and another.Initiative 8, 8.compareTo(5) is
        // positive, so this sprite sorts after the other.
        Integer a = another.Initiative;
        return a.compareTo(this.Initiative);

    }
}
