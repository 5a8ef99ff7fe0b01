/*
 * Pairs three tile-set image names with drawable resource ids by position: LoadTileSets_1 copies
 * the names into tileIndex, and getTileResourceId returns the resource at the same index.
 */
package com.syderia.games.templars.catalog;

import com.syderia.games.templars.R;
import com.syderia.tiled.ITileSetCatalog;

import java.util.ArrayList;

public class TemplarTileSetCatalog implements ITileSetCatalog {

	public final String[] TileSetNames = { 
			"hulk.png",
			"floor_structs.png",
			"tunnel_collapses.png"
	};
	
	public final ArrayList<String> tileIndex = new ArrayList<String>(TileSetNames.length);

	/**
	 * Same order as TileSetNames, so index 1 means floor_structs in both.
	 */
	private final int[] TileSetResources= {
			R.drawable.hulk,
			R.drawable.floor_structs,
			R.drawable.tunnel_collapses
	};

	@Override
	public void LoadTileSets_1() {
		// Each call appends all names again, so repeated calls leave duplicates.
		for (String tileSetName : TileSetNames) {
			tileIndex.add(tileSetName);
		}
	}
	
	@Override
	public ArrayList<String> getTileIndex() { 
		return tileIndex;
	}
	
	@Override
	public int getTileResourceId(int id) {
		// An id outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return TileSetResources[id];
	}

}
