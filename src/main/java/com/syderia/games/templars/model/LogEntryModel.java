/*
 * Serializable record pairing a turn number with a log text; both fields start at 0 and null.
 */
package com.syderia.games.templars.model;

import java.io.Serializable;

public class LogEntryModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Turn;
	public String LogEntry;

	@Override
	public String toString() {
		return "LogEntryModel [Turn=" + Turn + ", LogEntry=" + LogEntry + "]";
	}
}
