/*
 * Holds the player's campaign-wide state and turns the Prestige score into a rank icon and a rank
 * title. It is built either from explicit values or from a database row, and both lookups read
 * only Prestige.
 */
package com.syderia.games.templars.model;

import android.database.Cursor;

import com.syderia.games.templars.R;

public class WorldStateModel {

	public int Prestige;
	public int PrestigeBase;

	private int AbsoluteHeat;
	private int LastRestTurn;
	public int GameHandicap;
	public int HostilityIndex;
	public int EconIndex;
	private int MatrixHeat;
	public int DeathMode;

	private int LastShopId;
	private boolean Exhausted;
	private int PushTurns;
	private int MatrixTraceTurns;

	/**
	 * Sets only Prestige, LastRestTurn, LastShopId and PushTurns; every other field keeps its
	 * default of 0 or false.
	 */
	public WorldStateModel(int startheat, int laststorage, int location, int drives,
			int hostile) {
		this.Prestige = startheat;
		this.LastRestTurn = laststorage;
		this.LastShopId = location;
		PushTurns = drives;
	}

	/**
	 * Reads columns 10 to 19 by position, so the query must return them in exactly this order and
	 * the cursor must already sit on a row. Column 10 fills both Prestige and AbsoluteHeat, and
	 * PrestigeBase and Exhausted keep their defaults.
	 */
	public WorldStateModel(Cursor c) {

		Prestige = c.getInt(10);
		AbsoluteHeat = c.getInt(10);
		LastRestTurn = c.getInt(11);
		LastShopId = c.getInt(12);
		PushTurns = c.getInt(13);
		MatrixHeat = c.getInt(14);
		MatrixTraceTurns = c.getInt(15);
		GameHandicap = c.getInt(16);
		HostilityIndex = c.getInt(17);
		EconIndex = c.getInt(18);
		DeathMode = c.getInt(19);

	}

	@Override
	public String toString() {
		return "WorldStateModel [Prestige=" + Prestige + ", MatrixHeat="
				+ MatrixHeat + ", LastRestTurn=" + LastRestTurn
				+ ", LastShopId=" + LastShopId + ", PushTurns=" + PushTurns
				+ ", MatrixTraceTurns=" + MatrixTraceTurns + ", GameHandicap="
				+ GameHandicap + ", HostilityIndex=" + HostilityIndex
				+ ", EconIndex=" + EconIndex + ", DeathMode=" + DeathMode
				+ ", AbsoluteHeat=" + AbsoluteHeat + ", Exhausted="
				+ Exhausted + "]";
	}
	
	/**
	 * Checks thresholds from the highest down, so the first match wins. For example, 600 fails
	 * 1500 and 1000 but passes 500, giving marksman3; anything under 250, including negatives,
	 * gives marksman1.
	 */
	public int calculatePrestigeIcon() {

		return this.Prestige >= 1500 ? R.drawable.cleanser : this.Prestige >= 1000 ? R.drawable.melee1 :
				this.Prestige >= 500 ? R.drawable.marksman3 : this.Prestige >= 250 ? R.drawable.marksman2 : R.drawable.marksman1;
	}
	
	/**
	 * Uses the same top-down scan over finer steps. For example, 120 fails every test down to 100
	 * and gets Command Squad, 1000 gets Elite Battleforce, and scores from 0 to 9 and negative
	 * scores both get New Squad.
	 */
	public String calculatePrestigeTitle_Game() {

		return this.Prestige >= 2000 ? "Immortals of Shalun" : this.Prestige >= 1950 ? "Bodyguard of Shalun" : 
			this.Prestige >= 1850 ? "Honorguard of Shalun" : this.Prestige >= 1750 ? "Battleforce of Shalun":
				this.Prestige >= 1650 ? "Executioners of Shalun":
				this.Prestige >= 1550 ? "Titan Battleforce":
				this.Prestige >= 1450 ? "Exemplar Battleforce":
				this.Prestige >= 1400 ? "Exalted Battleforce":
				this.Prestige >= 1300 ? "Legionnaire Battleforce":
				this.Prestige >= 1200 ? "Adept Battleforce":
				this.Prestige >= 1150 ? "Dragoon Battleforce":
				this.Prestige >= 1000 ? "Elite Battleforce" :
				this.Prestige >= 950 ? "Templar Battleforce" :
				
				this.Prestige >= 850 ? "Squad of Shalun" :
				this.Prestige >= 750 ? "Elite Titan Squad" :
				this.Prestige >= 650 ? "Titan Squad" :
				this.Prestige >= 550 ? "Exemplar Squad" : 
				this.Prestige >= 450 ? "Master Centurion Squad" :
				this.Prestige >= 400 ? "Centurion Squad" : 
				this.Prestige >= 300 ? "Legendary Squad" : 
				this.Prestige >= 200 ? "Star Hero Squad" : 
				this.Prestige >= 150 ? "Hero Squad" : 
				this.Prestige >= 100 ? "Command Squad" : 
				this.Prestige >= 95 ? "Nemesis Squad" : 
				this.Prestige >= 85 ? "Reaver Squad" : 
				this.Prestige >= 75 ? "Zealot Squad" : 
				this.Prestige >= 65 ? "Dragoon Squad" : 
				this.Prestige >= 55 ? "Warrior Squad" : 
				this.Prestige >= 45 ? "Elite Squad" : 
				this.Prestige >= 40 ? "Experienced Squad" : 
				this.Prestige >= 30 ? "Seasoned Squad" : 
				this.Prestige >= 20 ? "Senior Squad" : 
				this.Prestige >= 15 ? "Adept Squad" : 
				this.Prestige >= 10 ? "Templar Squad" : 
				this.Prestige >= 0 ? "New Squad" : 
				"New Squad";
			
	}
}
