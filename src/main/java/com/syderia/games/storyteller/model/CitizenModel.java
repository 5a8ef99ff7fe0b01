/*
 * A townsperson: a name resource, a region, a random-dialog value, fourteen block ids and a
 * portrait resource, all set in one constructor.
 */
package com.syderia.games.storyteller.model;

@SuppressWarnings("unused")
public class CitizenModel {
	
	public int Id;
	public int NameRes;
	public int RegionId;
	public int RandomDialog;
	public int BlockId1;
	public int BlockId2;
	public int BlockId3;
	public int BlockId4;
	public int BlockId5;
	public int BlockId6;
	public int BlockId7;
	public int BlockId8;
	public int BlockId9;
	public int BlockId10;
	public int BlockId11;
	public int BlockId12;
	public int BlockId13;
	public int BlockId14;

	public int PortraitRes;
	
	/**
	 * Two resource arguments are easy to mix up. resid, the second argument, becomes NameRes, and
	 * resId, the last one, becomes PortraitRes.
	 */
	public CitizenModel(int id, int resid, int regionId, int randomDialog,
			int blockId1, int blockId2, int blockId3, int blockId4, int blockId5,
			int blockId6, int blockId7, int blockId8, int blockId9, int blockId10,
			int blockId11, int blockId12, int blockId13, int blockId14, int resId) {
		super();
		Id = id;
        this.NameRes = resid;
		RegionId = regionId;
		RandomDialog = randomDialog;
		BlockId1 = blockId1;
		BlockId2 = blockId2;
		BlockId3 = blockId3;
		BlockId4 = blockId4;
		BlockId5 = blockId5;
        BlockId6 = blockId6;
        BlockId7 = blockId7;
        BlockId8 = blockId8;
        BlockId9 = blockId9;
        BlockId10 = blockId10;
        BlockId11 = blockId11;
        BlockId12 = blockId12;
        BlockId13 = blockId13;
        BlockId14 = blockId14;

		this.PortraitRes = resId;
	}

	@Override
	public String toString() {
		// Only BlockId1 to BlockId5 are printed, so BlockId6 to BlockId14 do not show up in log
		// output.
		return "CitizenModel [Id=" + Id + ", NameRes=" + NameRes
				+ ", RegionId=" + RegionId + ", RandomDialog=" + RandomDialog
				+ ", BlockId1=" + BlockId1 + ", BlockId2=" + BlockId2
				+ ", BlockId3=" + BlockId3 + ", BlockId4=" + BlockId4
				+ ", BlockId5=" + BlockId5 + ", PortraitRes=" + PortraitRes
				+ "]";
	}
	
}
