/*
 * One stored game state, with id, status and name; getGameStates reads rows into it and keeps ids
 * whose status is 1.
 */
package com.syderia.games.storyteller.model;

import android.database.Cursor;

@SuppressWarnings("unused")
public class GameStateModel {

	public int id;
	public int status;
	public String Name;
	
	
	public GameStateModel(int id, int status, String name) {
		super();
		this.id = id;
		this.status = status;
		this.Name = name;	
	}

	public GameStateModel(Cursor c) {
		// Reads columns 0 to 2 as id, status and name.
		this(
				c.getInt(0), c.getInt(1), c.getString(2)
			);
	}
	
}
