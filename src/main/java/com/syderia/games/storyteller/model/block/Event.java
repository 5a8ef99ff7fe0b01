/*
 * Serializable holder of a block's event id; toString prefixes the runtime class name, so a
 * subclass instance reports its own type.
 */
package com.syderia.games.storyteller.model.block;

import java.io.Serializable;

public class Event implements Serializable {

	/**
	 * Unique modifier for Java object serialization.
	 */
	private static final long serialVersionUID = 1L;
	public int Id;

	public Event (int Id) {
		this.Id = Id;
	}

	@Override
	public String toString() {
		return getClass().toString() + " Event [Id=" + Id + "]";
	}
}
