package com.syderia.tiled;

import java.util.ArrayList;

/**
 * Catalog pairing tileset names with resource ids; getTileResourceId expects an index into the
 * same order as getTileIndex.
 */
public interface ITileSetCatalog {

	/**
	 * Load all tileset into the catalog
	 */
	public void LoadTileSets_1();
	
	/**
	 * Returns the list of tilesets by name
	 */
	public ArrayList<String> getTileIndex();

	/**
	 * Returns the resource id of the tileset at the given index
	 */
	public int getTileResourceId(int index);

}
