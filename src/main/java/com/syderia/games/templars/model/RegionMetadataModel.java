/*
 * Holds one region's settings and text for the campaign and skirmish menus, filled only through
 * the constructor.
 */
package com.syderia.games.templars.model;

public class RegionMetadataModel {

	public int MaxSquad;
	public int SellWargear;
	public int SkirmishLevel;
	public int DefaultFacingDir;
	public int AverageAlien;
	public int MusicID;
	public int SellEquip;
	public int AllowSquadChange;
	public int Honor;
	public int AlienKilledVictory;
	public int TurnsSurvivedVictory;
	public int SortOrder;
	public int EliteOnly;
	/**
	 * The HTML text is stored as given; nothing here checks or escapes it.
	 */
	public String RegionIntroHTML;
	public String RegionVictoryHTML;
	public String SkirmishDesc;
	public String CampaignTitle;
	public int DifficultyRating;
	public int levelCount;
	public int VictoryState;
	public int LockState;
	public int completeState;
	/**
	 * Not set by the constructor, so it starts at 0.
	 */
	public int victoryCount;

	/**
	 * Arguments do not follow field order: setState fills VictoryState, requireState fills
	 * LockState, and campaign comes before skirmishBlurb. Callers must match this order, since two
	 * swapped ints or strings would still compile.
	 */
	public RegionMetadataModel(int maxSquad, int sellWargear, int skirmishLevel,
			int facingDir, int alient, int music, int sellEquip,
			int allowSquad, int honor, int killVictory, int turnsVictory, int sort,
			int elite, int setState, int requireState, int completeState, String intro, String victoryHTML,
			String campaign, String skirmishBlurb,int levelCount, int diff) {

		MaxSquad = maxSquad;
		SellWargear = sellWargear;
		SkirmishLevel = skirmishLevel;
		DefaultFacingDir = facingDir;
		AverageAlien = alient;
		MusicID = music;
		SellEquip = sellEquip;
		AllowSquadChange = allowSquad;
		Honor = honor;
		AlienKilledVictory = killVictory;
		TurnsSurvivedVictory = turnsVictory;
		SortOrder = sort;
		EliteOnly = elite;
		RegionIntroHTML = intro;
		RegionVictoryHTML = victoryHTML;
		SkirmishDesc = skirmishBlurb;
		CampaignTitle = campaign;
		DifficultyRating = diff;
		this.levelCount = levelCount;
		VictoryState = setState;
		LockState = requireState;
		this.completeState = completeState;
	}

}
