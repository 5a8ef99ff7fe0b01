package com.syderia.games.storyteller.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * Base state and drawing for anything placed on the map grid. Bitmap fields are transient, so
 * after deserialization they are null and must be loaded again before any draw call.
 */
public abstract class SpriteModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/******************************************
	 * ATTRIBUTES / PROPERTIES
	 */

	public int HitPoints = 50;
	/**
	 * These defaults apply only where the constructor does not overwrite them. Attack, Defense,
	 * MoveRange and AttackRange always keep them after construction.
	 */
	public int SpiritPoints = 10;
	public int Attack = 10;
	public int Defense = 1;
	public int MoveRange = 3;
	public int AttackRange = 1;
	
	/**
	 * map grid position; always top-left
	 */
	public int X;
	public int Y;
	
	/**
	 * current index id into Tmx Pathlayer object
	 */
	public int TileId;

	/**
	 * destination index id into Tmx Pathlayer object
	 */
	public int destX;
	public int destY;

	public int facingDir = 0;

	/****************
	 * visual representation
	 *  
	 */
	public String DisplayName;

	public int Id;

	/***
	 * resource id for stand-still graphic
	 */
	public int ReadyResId;
	
	/***
	 * resource id for defense graphic
	 */
	public int DefenseResId;
	
	/***
	 * resource id for attack graphic
	 */
	public int AttackResId;
	
	/**
	 * true if object has name drawn above it
	 */
	public boolean FloatTop;
	
	// used to hold the current state of the game / turn.
	// used for monster AI
	public boolean IsTakingTurn;	
	public boolean IsPlayerSprite;
	public boolean IsHostileSprite;
	public boolean HasTakenTurn;

	// current Bitmap
	public transient Bitmap readyBitmap;
	public transient Bitmap defenseBitmap;
	public transient Bitmap attackBitmap;
	
	// array of Bitmaps
	public transient Bitmap[] spriteArray_Frame0 = new Bitmap[3];
	/**
	 * Each array holds three slots, indexed by mSpriteFrame.
	 */
	public transient Bitmap[] spriteArray_Frame1 = new Bitmap[3];
	public transient Bitmap[] spriteArray_Frame2 = new Bitmap[3];
	public transient Bitmap[] spriteArray_Frame3 = new Bitmap[3];

	// current frame - this is the index into each sprite array
	public int mSpriteFrame = 0;	
	/**
	 * The constructor replaces these three arrays with the caller's references.
	 */
	public int[] mSprite0 = new int[3];
	public int[] mSprite1 = new int[3];
	public int[] mSprite2 = new int[3];
	
	/**************************
	 * // animation stuff
	 */
	
	// string token to represent damage in attack / defense
	public String DamageString = "Miss!";
	
	/**
	 * Constructor
	 * @param inHitPoints
	 * @param inSpiritPoints
	 * @param tileId
	 * @param startX
	 * @param startY
	 * @param inDisplayName
	 * @param inId
	 * @param readyResId
	 * @param defendResId
	 * @param attackResId
	 * @param inFloatTop
	 * @param frame0
	 * @param frame1
	 * @param frame2
	 */
	public SpriteModel(int inHitPoints, int inSpiritPoints, int tileId, int startX, int startY, String inDisplayName, int inId,
			int readyResId, int defendResId, int attackResId, boolean inFloatTop,
			int[] frame0,  int[] frame1,  int[] frame2) {
		
		// The tileId argument is accepted but not stored here, so TileId stays 0.
		this.HitPoints = inHitPoints;
		this.SpiritPoints = inSpiritPoints;
		this.X = startX;
		this.Y = startY;
		this.DisplayName = inDisplayName;
		this.Id = inId;
		this.ReadyResId = readyResId;
		this.DefenseResId = defendResId;
		this.AttackResId = attackResId;
		this.FloatTop = inFloatTop;
		this.mSprite0 = frame0;
		this.mSprite1 = frame1; 
		this.mSprite2 =frame2; 
	}
	
	/**
	 * Picks a frame from attackStep. Above 90 it shows ready. From 61 to 90 it shows attack. From
	 * 57 to 60 it shows ready with a translucent attack on top. From 46 to 56 it shows ready. From
	 * 42 to 45 it shows the translucent attack under ready. From 31 to 41 it shows attack. At 30
	 * and below it shows ready. readyBitmap and attackBitmap must be loaded first.
	 */
	public void drawAttack(Canvas canvas, int attackerLeft,
			int attackerTop, Paint mPaint, Paint mTransPaint,
			int attackStep) {
		if(attackStep > 90) {
			canvas.drawBitmap(this.readyBitmap, attackerLeft, attackerTop, mPaint);
		} else if(attackStep > 60 ) {
			canvas.drawBitmap(this.attackBitmap, attackerLeft, attackerTop, mPaint);
		} else if(attackStep > 56) {
			// Draw order matters: the second bitmap is painted over the first.
			canvas.drawBitmap(this.readyBitmap, attackerLeft, attackerTop, mPaint);
			canvas.drawBitmap(this.attackBitmap,attackerLeft,attackerTop,mTransPaint);
		} else if(attackStep > 45) {
			canvas.drawBitmap(this.readyBitmap,attackerLeft,attackerTop,mPaint);
		} else if(attackStep > 41) {
			// This is the reverse order from the 57 to 60 band, so here ready covers the
			// translucent attack.
			canvas.drawBitmap(this.attackBitmap,attackerLeft,attackerTop,mTransPaint);
			canvas.drawBitmap(this.readyBitmap,attackerLeft, attackerTop, mPaint);
		} else if(attackStep > 30) {
			canvas.drawBitmap(this.attackBitmap,attackerLeft,attackerTop,mPaint);
		} else {
			canvas.drawBitmap(this.readyBitmap,attackerLeft,attackerTop,mPaint);
		}
	}

	/**
	 * Render defense frame on canvas
	 * 
	 * @param canvas
	 * @param defenderLeft
	 * @param defenderTop
	 * @param mPaint
	 * @param mTransPaint
	 * @param defenseStep
	 */
	public void drawDefense(Canvas canvas, int defenderLeft, 
			int defenderTop, Paint mPaint, Paint mTransPaint, 
			int defenseStep) {
		// The thresholds rise, so the first matching band wins. As defenseStep grows, the damage
		// text climbs from 0 to 42 pixels above the top while the bitmap shakes sideways. For
		// example, a step of 30 falls in the under-33 band: offset 0, text 20 pixels up.
		if(defenseStep < 10) {
			canvas.drawBitmap(defenseBitmap, defenderLeft+20, defenderTop, mPaint);
			canvas.drawText(DamageString, defenderLeft, defenderTop, mTransPaint);
		} else if(defenseStep < 18) {
			canvas.drawBitmap(defenseBitmap, defenderLeft, defenderTop, mPaint);
			canvas.drawText(DamageString, defenderLeft, defenderTop - 5, mTransPaint);
		} else if(defenseStep < 24) {
			canvas.drawBitmap(defenseBitmap, defenderLeft - 20, defenderTop, mTransPaint);
			canvas.drawText(DamageString, defenderLeft, defenderTop - 10, mPaint);
		} else if(defenseStep < 33) {
			canvas.drawBitmap(defenseBitmap, defenderLeft, defenderTop, mPaint);
			canvas.drawText(DamageString, defenderLeft, defenderTop - 20, mPaint);
		} else if(defenseStep < 35) {
			canvas.drawBitmap(defenseBitmap, defenderLeft + 20, defenderTop, mTransPaint);
			canvas.drawText(DamageString, defenderLeft, defenderTop - 35, mPaint);
		} else if(defenseStep < 40) {
			canvas.drawBitmap(defenseBitmap, defenderLeft + 10, defenderTop, mPaint);
			canvas.drawText(DamageString, defenderLeft, defenderTop - 38, mPaint);
		} else if(defenseStep < 44) {
			canvas.drawBitmap(defenseBitmap, defenderLeft - 15, defenderTop, mPaint);
			canvas.drawText(DamageString, defenderLeft, defenderTop - 42, mPaint);
		} else {
			// From 44 on, only the bitmap is drawn and DamageString is no longer shown.
			canvas.drawBitmap(defenseBitmap, defenderLeft - 7, defenderTop, mTransPaint);
		}
	}


	/**
	 * Draws the ready bitmap unscaled at x, y. It must be loaded first.
	 */
	public void drawAttackReady(Canvas canvas, int x, int y, Paint mPaint) {
		canvas.drawBitmap(readyBitmap, x, y, mPaint);
	}

	/**
	 * Render controlling player defense icon on canvas
	 * 
	 * @param canvas
	 * @param x
	 * @param y
	 * @param mPaint
	 */
	public void drawDefenseReady(Canvas canvas, int x, int y, Paint mPaint) {
		canvas.drawBitmap(defenseBitmap, x, y, mPaint);
	}
}
