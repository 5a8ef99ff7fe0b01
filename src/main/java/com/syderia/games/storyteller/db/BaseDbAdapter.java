package com.syderia.games.storyteller.db;

/**
 * Base class for the database adapters
 */


public class BaseDbAdapter {
}
