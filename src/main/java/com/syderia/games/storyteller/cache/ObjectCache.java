/*
 * Declares an empty public class with no fields or methods.
 */
package com.syderia.games.storyteller.cache;

public class ObjectCache {
}
