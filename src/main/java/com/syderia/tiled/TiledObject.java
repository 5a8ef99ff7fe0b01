package com.syderia.tiled;

import java.util.HashMap;

/**
 * Map object with position, size, name, type and custom properties.
 */
public class TiledObject {
	
	/**
	 * Coordinates and size are plain ints with no range checks.
	 */
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 *  name entry to help distinguish different objects in your application code
	 */
	public String name; 
	
	/**
	 * similar to name..just another way to group objects together. 
	 */
	public String type;
	
	/**
	 * can be used to add custom properties to an object. 
	 */
	public HashMap<String, String> properties = new HashMap<String, String>();
}
