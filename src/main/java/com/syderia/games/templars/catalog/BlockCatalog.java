/*
 * Holds the story blocks of the Templars campaigns and hands them out by id through IBlockCatalog.
 * The constructor fills myBlockModels once with a fixed set, and getBlockModel only reads from it.
 * RegionCatalog names each region's two block ids, so the two tables must change together; an id
 * named there but missing here comes back as null. Within a region, the dialog block opens the
 * victory block through a shared game state, so the battle can only be won after that region's
 * dialog has fired.
 */
package com.syderia.games.templars.catalog;

import com.syderia.games.storyteller.catalog.IBlockCatalog;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.model.block.Event;
import com.syderia.games.storyteller.model.block.Postcondition;
import com.syderia.games.storyteller.model.block.Precondition;
import com.syderia.games.storyteller.model.block.Trigger;
import com.syderia.games.storyteller.model.block.event.BattleVictoryEvent;
import com.syderia.games.storyteller.model.block.event.DialogEvent;
import com.syderia.games.storyteller.model.block.trigger.RegionZoneTrigger;

import java.util.HashMap;

public class BlockCatalog implements IBlockCatalog {

    /**
     * Keyed by block Id. Each instance fills its own map, so a screen that removes fired blocks
     * from its copy leaves the other screens' copies whole.
     */
    public final HashMap<Integer, BlockModel> myBlockModels = new HashMap<>();

    /**
     * Key 0 is the empty block that the unused region slots point at. Every region then has two
     * zone blocks whose ids equal the trigger ids of its map's "T" objects: region*100+1 runs a
     * dialog group (DialogEvent id is a DialogCatalog group) and sets the region's dialog state,
     * and region*100+2 is the victory zone, live only once that state is set. Dialog states are
     * 2 (region 1), 3 (2), 4 (17), 5 (22), 6 (50), 7 (71) and 8 (110): below 21, so that each launch
     * resets them and a replayed region starts with its victory zone closed again.
     */
    public BlockCatalog() {

        // Every argument is 0, the same value the unused parts of the other blocks carry, so a
        // slot pointing here brings in no trigger, event or state of any region.
        myBlockModels.put(0, new BlockModel(0, "Empty", 0,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new Trigger(0, 0, 0, 0),
                new Event(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

        // Region 1
        myBlockModels.put(101, new BlockModel(101, "Region 1 Dialog", 1,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(1, 101, 0, 0),
                new DialogEvent(9),
                new Postcondition(2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        // Region 1 pair: block 101 sets state 2 as the first Postcondition argument, and this
        // block asks for state 2 as the first Precondition argument, so its zone counts only after
        // the dialog. Its own Postcondition is all zeros and sets nothing further.
        myBlockModels.put(102, new BlockModel(102, "Region 1 Victory", 1,
                new Precondition(2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(1, 102, 0, 0),
                new BattleVictoryEvent(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

        // Region 2
        myBlockModels.put(201, new BlockModel(201, "Region 2 Dialog", 2,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(2, 201, 0, 0),
                new DialogEvent(12),
                new Postcondition(3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        // Region 2 pairs on state 3 and uses dialog group 12. RegionCatalog gives region 2 no next
        // region, so winning here ends the Rift of Larudhu campaign.
        myBlockModels.put(202, new BlockModel(202, "Region 2 Victory", 2,
                new Precondition(3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(2, 202, 0, 0),
                new BattleVictoryEvent(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

        // Region 17
        myBlockModels.put(1701, new BlockModel(1701, "Region 17 Dialog", 17,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(17, 1701, 0, 0),
                new DialogEvent(26),
                new Postcondition(4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        // Region 17 pairs on state 4. In each RegionZoneTrigger the first argument matches the
        // region and the second repeats the block id, so copying a pair to a new region means
        // changing both along with the key.
        myBlockModels.put(1702, new BlockModel(1702, "Region 17 Victory", 17,
                new Precondition(4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(17, 1702, 0, 0),
                new BattleVictoryEvent(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

        // Region 22
        myBlockModels.put(2201, new BlockModel(2201, "Region 22 Dialog", 22,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(22, 2201, 0, 0),
                new DialogEvent(32),
                new Postcondition(5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        // Region 22 pairs on state 5. A new pair's state must stay at 20 or below so that the
        // launch reset clears it; otherwise a replayed region would keep its victory zone open.
        myBlockModels.put(2202, new BlockModel(2202, "Region 22 Victory", 22,
                new Precondition(5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(22, 2202, 0, 0),
                new BattleVictoryEvent(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

        // Region 50
        myBlockModels.put(5001, new BlockModel(5001, "Region 50 Dialog", 50,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(50, 5001, 0, 0),
                new DialogEvent(45),
                new Postcondition(6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        // Region 50 pairs on state 6 with dialog group 45. Winning it sets state 35 in
        // RegionCatalog, and that state unlocks region 71.
        myBlockModels.put(5002, new BlockModel(5002, "Region 50 Victory", 50,
                new Precondition(6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(50, 5002, 0, 0),
                new BattleVictoryEvent(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

        // Region 71
        myBlockModels.put(7101, new BlockModel(7101, "Region 71 Dialog", 71,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(71, 7101, 0, 0),
                new DialogEvent(58),
                new Postcondition(7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        // Region 71 pairs on state 7 with dialog group 58.
        myBlockModels.put(7102, new BlockModel(7102, "Region 71 Victory", 71,
                new Precondition(7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(71, 7102, 0, 0),
                new BattleVictoryEvent(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

        // Region 110
        myBlockModels.put(11001, new BlockModel(11001, "Region 110 Dialog", 110,
                new Precondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(110, 11001, 0, 0),
                new DialogEvent(1),
                new Postcondition(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        // Region 110, the tutorial, pairs on state 8 and uses dialog group 1. Its three-digit
        // region id gives five-digit block ids, 11001 and 11002.
        myBlockModels.put(11002, new BlockModel(11002, "Region 110 Victory", 110,
                new Precondition(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new RegionZoneTrigger(110, 11002, 0, 0),
                new BattleVictoryEvent(0),
                new Postcondition(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0));

    }

    @Override
    public BlockModel getBlockModel(int id) {
        // An id never put into the map, such as 103, or any id of a region without blocks, returns
        // null from HashMap.get.
        return myBlockModels.get(id);
    }
}
