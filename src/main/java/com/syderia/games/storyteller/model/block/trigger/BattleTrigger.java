/*
 * Trigger subtype with no state or logic of its own; its constructor passes region, id and both
 * turn values unchanged to Trigger.
 */
package com.syderia.games.storyteller.model.block.trigger;

import com.syderia.games.storyteller.model.block.Trigger;

public class BattleTrigger extends Trigger {

	public BattleTrigger(int region, int id, int tbattle_turn, int game_turn) {
		super(region, id, tbattle_turn, game_turn);
	}

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

}
