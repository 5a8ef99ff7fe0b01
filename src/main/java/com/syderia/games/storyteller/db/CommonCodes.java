package com.syderia.games.storyteller.db;

/**
 * Common codes and methods that are across the db classes
 *
 */
public class CommonCodes {


    /**
     * Shared tag so log output from every db class can be filtered together.
     */
    public static final String STORYTELLER_LOG = "com.syderia.games.storyteller";

}
