/*
 * Summary of one saved game for a game list: id, difficulty, title and character, built either
 * field by field or from a cursor row.
 */
package com.syderia.games.storyteller.model;

import android.database.Cursor;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CoreGameModel implements Serializable  {
	private static final long serialVersionUID = 1L;
	
	// Game
	public int Id;
	public int Difficulty;
	public String Title;
	public int Character;

	public CoreGameModel( ) 
	{
		
	}

	@Override
	public String toString() {
		return "CoreGameModel [Id=" + Id + ", Difficulty=" + Difficulty
				+ ", Title=" + Title + ", Character=" + Character + "]";
	}

	/**
	 * Only id, difficulty, gameTitle and character are stored. The zone, tile, gold,
	 * active-character and turn arguments have no effect.
	 */
	public CoreGameModel(int id, int zoneid, int tilex, int tiley, int gold, 
			int difficulty, String gameTitle, int character, int characterActive, int turn)
	{
		this.Id = id;
		this.Difficulty = difficulty;
		this.Title = gameTitle;
		this.Character = character;
	}
	
	public CoreGameModel(Cursor c)
	{
		// The cursor must sit on a row with columns id, difficulty, title and character at
		// positions 0 to 3.
		this(c.getInt(0), 0,0,0, 0, 
				c.getInt(1), c.getString(2), c.getInt(3), 0, 0
				);
	}
}
