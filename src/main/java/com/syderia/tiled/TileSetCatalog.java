/*
 * Keeps parallel tileset name and resource arrays, copying names into a list on load and looking
 * up resources by index.
 */
package com.syderia.tiled;

import java.util.ArrayList;

public class TileSetCatalog implements ITileSetCatalog
{
	//Set up the resources here
	private static final int TileSetResources[] =
	{
	};

	private final String TileSetNames[] =
	{
	}; 

	private final ArrayList<String> tileIndex= new ArrayList<String>(TileSetNames.length);

	@Override
	public void LoadTileSets_1() {
		for(String name:TileSetNames){
			tileIndex.add(name);
		}	
	}

	@Override
	public ArrayList<String> getTileIndex() {
		// Returns the live list, so caller changes alter the catalog's index.
		return this.tileIndex;
	}
	
	@Override
	public int getTileResourceId(int index) {
		// An out-of-range index throws ArrayIndexOutOfBoundsException.
		return TileSetResources[index];
	}
}
