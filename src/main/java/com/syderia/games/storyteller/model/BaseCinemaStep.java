/*
 * Base for cinema steps: holds a Bitmap for artwork and a resource id that starts at
 * Integer.MIN_VALUE until one is set.
 */
package com.syderia.games.storyteller.model;

import android.graphics.Bitmap;

@SuppressWarnings("unused")
public class BaseCinemaStep {

	public Bitmap vArtwork = null;
	public int vResourceId = Integer.MIN_VALUE; // loaded resource id
	
	public BaseCinemaStep()
	{
		super();
	}

}
