/*
 * Describes one map region as serializable public ints: its id, name and thumbnail resources,
 * zone, a tmx value, four direction fields and twelve block values. A single constructor sets all
 * of them and toString prints them.
 */
package com.syderia.games.storyteller.model;

import java.io.Serializable;

public class RegionModel implements Serializable {

	public static final long serialVersionUID = 1L;
	public int mId;
	public int mNameRes;
	public int mZone;
	public int mNorth;
	public int mEast;
	public int mSouth;
	public int mWest;
	public int mTmx;
	public int mThumbRes;
	public int block1;
	public int block2;
	public int block3;
	public int block4;
	public int block5;
	public int block6;
	public int block7;
	public int block8;
	public int block9;
	public int block10;
	public int block11;
	public int block12;
	
	public void DEBUG() {
	}
	
	/**
	 * Argument order differs from field order. Tmx and thumb come right after zone and before
	 * north, east, south and west, so callers must pass them in that slot.
	 */
	public RegionModel(int id, int name, int zone, int tmx, int thumb,
			int north, int east, int south, int west,
			int rblock1, int rblock2, int rblock3, int rblock4,
			int rblock5, int rblock6, int rblock7, int rblock8,
			int rblock9, int rblock10, int rblock11, int rblock12
			) {
	
		super();
		this.mId = id;
		this.mNameRes = name;
		this.mZone = zone;
		this.mNorth = north;
		this.mEast = east;
		this.mSouth = south;
		this.mWest = west;
		this.mTmx = tmx;
		this.mThumbRes = thumb;
		// Each rblockN goes to blockN, one to one, with no array behind them. Adding another block
		// therefore needs a new field, a new parameter and a new toString entry.
		this.block1 = rblock1;
		this.block2 = rblock2;
		this.block3 = rblock3;
		this.block4 = rblock4;
		this.block5 = rblock5;
		this.block6 = rblock6;
		this.block7 = rblock7;
		this.block8 = rblock8;
		this.block9 = rblock9;
		this.block10 = rblock10;
		this.block11 = rblock11;
		this.block12 = rblock12;
	}

	@Override
	public String toString() {
		// mThumbRes is printed right after mNameRes, ahead of mZone, not in constructor order.
		return "RegionModel [mId=" + mId + ", mNameRes=" + mNameRes
				+ ", mThumbRes=" + mThumbRes + ", mZone=" + mZone
				+ ", mNorth=" + mNorth + ", mEast=" + mEast + ", mSouth="
				+ mSouth + ", mWest=" + mWest + ", mTmx=" + mTmx + ", block1="
				+ block1 + ", block2=" + block2 + ", block3=" + block3
				+ ", block4=" + block4 + ", block5=" + block5 + ", block6="
				+ block6 + ", block7=" + block7 + ", block8=" + block8
				+ ", block9=" + block9 + ", block10=" + block10 + ", block11="
				+ block11 + ", block12=" + block12 + "]";
	}
	


}
