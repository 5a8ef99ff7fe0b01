package com.syderia.tiled;

import java.util.ArrayList;
import java.util.HashMap;

public class TiledObjectGroup {
	
	/**
	 * The width of the object group.
	 */
	public int width;
	/**
	 * The height of the object group.
	 */
	public int height;
	/**
	 * The name of the object group.
	 */
	public String name; 
	/**
	 * The properties of the object group.
	 */
	public HashMap<String, String> properties = new HashMap<String, String>();
	/**
	 * The objects contained in the object group
	 */
	public ArrayList<TiledObject> objects = new ArrayList<TiledObject>();
	/**
	 * Objects print through TiledObject's default toString, showing no field values.
	 */
	@Override
	public String toString() {
		return "TiledObjectGroup [width=" + width + ", height=" + height + ", name=" + name + ", properties="
				+ properties + ", objects=" + objects + "]";
	}
}
