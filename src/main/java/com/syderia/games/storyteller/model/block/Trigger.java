/*
 * Serializable record of when a block fires, holding a region, an id, a battle turn and a game
 * turn. Postcondition reads region to place newly inserted blocks.
 */
package com.syderia.games.storyteller.model.block;

import com.syderia.games.storyteller.model.GameModel;

import java.io.Serializable;

public class Trigger implements Serializable {

	/**
	 * Unique modifier for Java object serialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Region id that Postcondition stores with this block when it inserts the block into the game.
	 */
	public int region; 	
	public int id;
	public int tbattle_turn;
	public int tgame_turn;

	public Trigger(int region,
					 int id,
					 int tbattle_turn,
					 int tgame_turn) {
		 this.region = region;
		 this.id = id;
		 this.tbattle_turn = tbattle_turn;
		 this.tgame_turn = tgame_turn; 
	}

	public boolean checkTrigger(GameModel mGameModel) {
		return false;
	}
	
	/**
	 * Prefixes the runtime class name so a subclass instance reports its own type.
	 */
	@Override
	public String toString() {
		return getClass().toString() + " Trigger [region=" + region + ", id="
				+ id + ", tbattle_turn=" + tbattle_turn + ", tgame_turn="
				+ tgame_turn + "]";
	}
}
