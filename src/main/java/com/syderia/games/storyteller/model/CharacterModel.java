/*
 * Playable character sprite that adds portrait and profile resource ids to the BaseSprite data. It
 * passes every shared argument straight to the BaseSprite constructor. Copy builds a new instance
 * from the constructor-level fields.
 */
package com.syderia.games.storyteller.model;

import android.graphics.Bitmap;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CharacterModel extends BaseSprite implements Serializable {

	private static final long serialVersionUID = -3437907706898854003L;

	/**
	 * Transient, so it is null after deserialization and has to be reloaded from vPortraitResId.
	 */
	public transient Bitmap vPortrait;
	public int vPortraitResId;
    public int  vProfileResId;

	public CharacterModel(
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
            int [] mSprite0,
            int [] mSprite1,
            int [] mSprite2,
            int PortrateResId,
            int ProfileResId )
    {
		super(HitPoints,
                SpiritPoints,
                XY,
                X,
                Y,
                DisplayName,
                DisplayTitle,
                Id,
                ReadyResId,
                DefenseResId,
                AttackResId,
                FloatTop,
                mSprite0,
                mSprite1,
                mSprite2
        );

        this.vPortraitResId = PortrateResId;
        this.vProfileResId = ProfileResId;
	}

	/**
	 * Only the values the constructor takes are carried over. The copy shares the three mSprite
	 * arrays with this object, starts with default Attack, Defense, Armor and Initiative, and has
	 * no bitmaps. It passes 0 for XY, which is not stored anyway.
	 */
	public CharacterModel Copy()
	{
		return  new CharacterModel(
                this.HitPoints, this.SpiritPoints, 0, this.X, this.Y,
                this.DisplayName, this.DisplayTitle, this.Id,
                this.ReadyResId, this.DefenseResId, this.AttackResId,
                this.FloatTop,
                this.mSprite0, this.mSprite1, this.mSprite2,
                this.vPortraitResId, this.vProfileResId );
	}
	
}
