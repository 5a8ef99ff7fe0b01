/*
 * Event subtype with no fields or logic of its own; its constructor passes the id unchanged to
 * Event.
 */
package com.syderia.games.storyteller.model.block.event;

import com.syderia.games.storyteller.model.block.Event;

public class DialogRandomizedEvent extends Event {

	public DialogRandomizedEvent(int id) {
		super(id);
	}

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

}
