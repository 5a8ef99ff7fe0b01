package com.syderia.games.templars.catalog;

import com.syderia.games.storyteller.catalog.IRegionCatalog;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.templars.R;
import com.syderia.games.templars.model.RegionMetadataModel;

public class RegionCatalog implements IRegionCatalog {

    /**
     * Both arrays are indexed by region id, so GAME_REGIONS[id] and REGION_METADATA[id] describe
     * the same region. Slot 0 stays null and so does every id without a region; callers that walk
     * the arrays skip the nulls. Length 129 covers ids 1 to 128.
     */
    public final RegionModel[] GAME_REGIONS = new RegionModel[129];

    /**
     * A new region fills the same index in both arrays; an id above 128 needs both lengths raised
     * together.
     */
    public final RegionMetadataModel[] REGION_METADATA = new RegionMetadataModel[129];

    /**
     * Every region holds its two zone blocks of BlockCatalog in block1 and block2: the dialog
     * block (id region*100+1) and the victory block (id region*100+2), matching the trigger ids of
     * the "T" objects in its map. mNorth is the region a victory leads to, -1 at a campaign's end
     * (the game then goes to the region list). Region 1 leads to region 2.
     *
     * Game states: VictoryState and completeState are the same state per region, 31 (region 1),
     * 32 (2), 33 (17), 34 (22), 35 (50), 36 (71) and 37 (110); LockState of region 71 is region
     * 50's completeState, 35. These are above 20, because launching a region resets states 1 to
     * 20; the dialog states of BlockCatalog (2 to 8) are reset that way on purpose.
     */
    public RegionCatalog() {

        // Tutorial (new game switch 1)
        GAME_REGIONS[110] = new RegionModel(110, R.string.region_110, 110, R.raw.region_110, R.drawable.campaign_tutorial,
                -1, -1, -1, -1,
                11001, 11002, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The second line holds VictoryState, LockState and completeState (37, 0, 37). Changing a
        // completeState means changing any LockState that names it, as region 71 names 35.
        REGION_METADATA[110] = new RegionMetadataModel(5, 1, 0, 4, 2, 1, 1, 1, 50, 0, 0, 1, 0,
                37, 0, 37,
                "file:///android_asset/regions/region_110_intro.html",
                "file:///android_asset/regions/region_110_victory.html",
                "Templar Tutorial", "", 1, 1);

        // Rift of Larudhu (new game switch 3), two missions: region 1 then region 2
        GAME_REGIONS[1] = new RegionModel(1, R.string.region_1, 1, R.raw.region_1, R.drawable.campaign_rift,
                2, -1, -1, -1,
                101, 102, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // mNorth 2 in region 1's RegionModel sends a victory here on to region 2 instead of the
        // region list.
        REGION_METADATA[1] = new RegionMetadataModel(5, 1, 0, 4, 3, 1, 1, 1, 100, 0, 0, 2, 0,
                31, 0, 31,
                "file:///android_asset/regions/region_1_intro.html",
                "file:///android_asset/regions/region_1_victory.html",
                "Rift of Larudhu", "", 2, 1);

        // Region 2's own -1 ends the campaign. Its block ids 201 and 202 must exist in
        // BlockCatalog; the zeros after them point at the empty block.
        GAME_REGIONS[2] = new RegionModel(2, R.string.region_2, 2, R.raw.region_2, R.drawable.campaign_rift,
                -1, -1, -1, -1,
                201, 202, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        REGION_METADATA[2] = new RegionMetadataModel(5, 2, 0, 4, 4, 1, 1, 1, 150, 0, 0, 3, 0,
                32, 0, 32,
                "file:///android_asset/regions/region_2_intro.html",
                "file:///android_asset/regions/region_2_victory.html",
                "Rift of Larudhu", "", 1, 2);

        // The Traitor (new game switch 7)
        GAME_REGIONS[17] = new RegionModel(17, R.string.region_17, 17, R.raw.region_17, R.drawable.campaign_vengeance,
                -1, -1, -1, -1,
                1701, 1702, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        REGION_METADATA[17] = new RegionMetadataModel(8, 1, 0, 4, 4, 1, 1, 1, 150, 0, 0, 4, 0,
                33, 0, 33,
                "file:///android_asset/regions/region_17_intro.html",
                "file:///android_asset/regions/region_17_victory.html",
                "The Traitor", "", 1, 2);

        // Moons of Endivius (new game switch 6)
        GAME_REGIONS[22] = new RegionModel(22, R.string.region_22, 22, R.raw.region_22, R.drawable.campaign_moons,
                -1, -1, -1, -1,
                2201, 2202, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        REGION_METADATA[22] = new RegionMetadataModel(6, 1, 0, 4, 4, 1, 1, 1, 150, 0, 0, 5, 0,
                34, 0, 34,
                "file:///android_asset/regions/region_22_intro.html",
                "file:///android_asset/regions/region_22_victory.html",
                "Moons of Endivius", "", 1, 2);

        // Siege of Vestmarch (new game switch 11); also listed in the region list (SkirmishLevel 1)
        GAME_REGIONS[50] = new RegionModel(50, R.string.region_50, 50, R.raw.region_50, R.drawable.campaign_vestmarch_burns,
                -1, -1, -1, -1,
                5001, 5002, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        REGION_METADATA[50] = new RegionMetadataModel(8, 1, 1, 4, 4, 1, 1, 1, 150, 0, 0, 6, 0,
                35, 0, 35,
                "file:///android_asset/regions/region_50_intro.html",
                "file:///android_asset/regions/region_50_victory.html",
                "Siege of Vestmarch", "Reach the defenders, then lead them out.", 1, 2);

        // Vestmarch Siege, East Gatehouse (new game switch 13); in the region list, locked until
        // region 50 is won (its LockState is region 50's completeState)
        GAME_REGIONS[71] = new RegionModel(71, R.string.region_71, 71, R.raw.region_71, R.drawable.campaign_vestmarch_east_gatehouse,
                -1, -1, -1, -1,
                7101, 7102, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        REGION_METADATA[71] = new RegionMetadataModel(8, 2, 1, 4, 5, 1, 1, 1, 200, 0, 0, 7, 0,
                36, 35, 36,
                "file:///android_asset/regions/region_71_intro.html",
                "file:///android_asset/regions/region_71_victory.html",
                "East Gatehouse", "Meet the sappers, then break through to the gate.", 1, 3);

    }

    /**
     * Ids outside 0 to 128 throw ArrayIndexOutOfBoundsException; a free id, or 0, gives null.
     */
    @Override
    public RegionModel getRegionModel(int id) {
        return GAME_REGIONS[id];
    }
}
