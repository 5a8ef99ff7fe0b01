package com.syderia.tiled;

import java.util.ArrayList;

/**
 * A Tiled map as read by TiledLoader: tile size, layers in file order, tile sets and object
 * groups. Lists start empty, so a map that failed to parse has no layers or objects.
 */
public class TiledMap {

	/**
	 * Tile size in pixels from the map tag; 0 when the attribute is missing or parsing failed
	 * before it.
	 */
	public int tileWidth;

	public int tileHeight;

	public ArrayList<TiledLayer> layers = new ArrayList<TiledLayer>();

	public ArrayList<TileSet> tileSets = new ArrayList<TileSet>();

	public ArrayList<TiledObjectGroup> objectGroups = new ArrayList<TiledObjectGroup>();
}
