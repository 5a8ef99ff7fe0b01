/*
 * Declares an empty class with no members or behaviour.
 */
package com.syderia.games.storyteller.utility;

public class Toast {
}
