/*
 * Holds one playable character sprite. It extends the shared character model with several extra
 * image resource ids (HUD, death, and second and third ready/attack images), a type code, a link
 * to a GameCharacterModel, and per-turn flags. The constructor passes the base fields to the
 * superclass and stores the extras itself. Copy rebuilds a new instance through that constructor,
 * and toString dumps both the added and the inherited state for logging.
 */
package com.syderia.games.templars.model;

import com.syderia.games.storyteller.model.CharacterModel;

import java.io.Serializable;
import java.util.Arrays;

public class GameCharacterSpriteModel extends CharacterModel implements
		Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set only through addGameCharacter, not by the constructor, so it is null until that call and
	 * is not carried over by Copy.
	 */
	public GameCharacterModel gameCharacter;
	
	public int HudResId;
	public int DeadResId;
	public int AttackResId2;
	public int ReadyResId2;
	public int AttackResId3;
	public int ReadyResId3;
	public int KnightType;

	/**
	 * Per-turn flags start with no power used and both attack and move allowed; every new
	 * instance, including one made by Copy, starts with these values.
	 */
	public boolean turnPowerUsed = false;
	public boolean turnAllowAttack = true;
	public boolean turnAllowMove = true;

	public GameCharacterSpriteModel(
			int hitPoints, int spiritPoints, int currentGridId, int currentGridX,
			int currentGridY, String displayName, String displayTitle, int id,
			int readyResId, int defenseResId, int attackResId,
			boolean floatTop, int[] frame1, int[] frame2, int[] frame3,
			int portraitResId, int profileResId, int iHUD, int deadRes, int iActiveRes2, int iAttackRes2,
			int iActiveRes3,int iAttackRes3, int iKnightType) {

		super(hitPoints, spiritPoints, currentGridId, currentGridX, currentGridY,
				displayName, displayTitle, id, readyResId, defenseResId, attackResId, floatTop, frame1,
				frame2, frame3,portraitResId, profileResId);

		this.HudResId = iHUD;
		this.DeadResId = deadRes;
		this.AttackResId2 = iAttackRes2;
		this.ReadyResId2 = iActiveRes2;
		this.AttackResId3 = iAttackRes3;
		this.ReadyResId3 = iActiveRes3;
		this.KnightType = iKnightType;
	}
	
	/**
	 * Rebuilds from current values rather than cloning: the grid id is passed as 0, X and Y become
	 * the grid position, and mSprite0 to mSprite2 are passed as frames one to three, while
	 * gameCharacter and the turn flags are not carried.
	 */
	@Override
	public GameCharacterSpriteModel Copy() {
		return new GameCharacterSpriteModel(HitPoints, SpiritPoints, 0, X, Y,
				DisplayName, DisplayTitle, Id, ReadyResId, DefenseResId, AttackResId,
				FloatTop, mSprite0, mSprite1, mSprite2,
				vPortraitResId, vProfileResId, HudResId, DeadResId, ReadyResId2, AttackResId2, ReadyResId3,
				AttackResId3, KnightType);
				
	}
	
	public void addGameCharacter(GameCharacterModel gcm) {
		gameCharacter = gcm;

	}
	
	/**
	 * Integer codes 1 to 4; KnightType is stored as a plain int from the constructor and is not
	 * checked against them here.
	 */
	public static class KnightTypes {

		public static int CHAR_TYPE = 1;
		public static int TEMP_TYPE = 2;
		public static int RUNNER_TYPE = 3;
		public static int STORY_TYPE = 4;
	}

	@Override
	public String toString() {
		return "GameCharacterSpriteModel [gameCharacter=" + gameCharacter
				+ ", HudResId=" + HudResId + ", DeadResId=" + DeadResId
				+ ", ReadyResId2=" + ReadyResId2 + ", AttackResId2="
				+ AttackResId2 + ", ReadyResId3=" + ReadyResId3
				+ ", AttackResId3=" + AttackResId3 + ", KnightType="
				+ KnightType + ", vPortraitResId=" + vPortraitResId
				+ ", vPortrait=" + vPortrait + ", vProfileResId="
				+ vProfileResId + ", HitPoints=" + HitPoints
				+ ", SpiritPoints=" + SpiritPoints + ", Attack=" + Attack
				+ ", Defense=" + Defense + ", Armor=" + Armor
				+ ", MoveRange=" + MoveRange + ", AttackRange=" + AttackRange
				+ ", X=" + X + ", Y=" + Y + ", TileId=" + TileId + ", destX="
				+ destX + ", destY=" + destY + ", facingDir=" + facingDir
				+ ", DisplayName=" + DisplayName + ", DisplayTitle="
				+ DisplayTitle + ", Id=" + Id + ", DefenseResId="
				+ DefenseResId + ", ReadyResId=" + ReadyResId
				+ ", AttackResId=" + AttackResId + ", Initiative=" + Initiative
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
	

}
