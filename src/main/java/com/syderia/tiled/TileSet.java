/*
 * Plain public-field holder for one tileset's image name, firstgid and tile geometry.
 */
package com.syderia.tiled;

public class TileSet {

	public String imageName;

	public int firstgid;
	
	public int tileHeight;
	
	public int tileWidth;
	
	public int spacing;
	
	public int margin;
}
