/*
 * Coordinate that also names its region; the distance sorting comes from CoordModel.
 */
package com.syderia.games.storyteller.model;

@SuppressWarnings("unused")
public class CoordModelRegion extends CoordModel {
	
	public int regionId;

	public CoordModelRegion(int x, int y, int region) {
		super(x, y);
		this.regionId = region;
	}

}
