/*
 * Builds a fresh game in a Robolectric database, then walks every non-null region in RegionCatalog
 * and checks the blocks that BlockCatalog holds for its slots. Slot 1 must be a dialog block whose
 * zone trigger names the region, and slot 2 a battle-victory block. The game states read from the
 * database feed each precondition. Running the dialog's postcondition against that same database
 * is what turns the victory precondition from false to true, so the order of the three evaluations
 * matters. The final count ties the test to seven non-null regions.
 */
package com.syderia.games.templars.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.model.block.event.BattleVictoryEvent;
import com.syderia.games.storyteller.model.block.event.DialogEvent;
import com.syderia.games.storyteller.model.block.trigger.RegionZoneTrigger;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.db.TaGameDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The zone blocks of every catalog region on a new game: the dialog zone is open from the start,
 * and its postcondition is what opens the victory zone, as the combat view checks them.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockCatalogTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void victoryZoneOpensOnlyAfterTheRegionDialog() {
        DbGameAdapter db = new DbGameAdapter(ctx);
        // Opens the per-game database with the same name prefix that NewGameDatabaseTest builds
        // from the active game id, here fixed to 1; CreateNewGame then writes the new game's rows
        // into it before the cursor is read.
        db.open("secrets_1");
        TaGameDataManager.CreateNewGame(1, "Tester", 1, db);
        Cursor c = db.readGame();
        c.moveToFirst();
        GameModel game = new GameModel(c);
        c.close();

        RegionCatalog regions = new RegionCatalog();
        BlockCatalog blocks = new BlockCatalog();
        DialogCatalog dialogs = new DialogCatalog();
        // IDX_GROUP is filled by indexDialogs, so the later lookup by the dialog event's Id
        // depends on this call having run first.
        dialogs.indexDialogs();
        int checked = 0;
        for (RegionModel region : regions.GAME_REGIONS) {
            if (region == null) {
                continue;
            }
            // RegionEngine reads the Id of the block in each of the twelve slots
            for (int slot : new int[]{region.block1, region.block2, region.block3, region.block4,
                    region.block5, region.block6, region.block7, region.block8, region.block9,
                    region.block10, region.block11, region.block12}) {
                // Each slot value must resolve to a block whose own Id equals it, so a lookup
                // never hands back a block stored under another number.
                assertEquals(slot, blocks.getBlockModel(slot).Id);
            }
            BlockModel dialog = blocks.getBlockModel(region.block1);
            BlockModel victory = blocks.getBlockModel(region.block2);
            assertTrue(dialog.mTrigger instanceof RegionZoneTrigger);
            assertTrue(victory.mTrigger instanceof RegionZoneTrigger);
            assertEquals(region.mId, dialog.mTrigger.region);
            // Zone trigger ids are the region id times 100 plus the zone number: a region with id
            // 110 would need zone ids 11001 and 11002.
            assertEquals(region.mId * 100 + 1, dialog.mTrigger.id);
            assertEquals(region.mId * 100 + 2, victory.mTrigger.id);
            assertTrue(dialog.mEvent instanceof DialogEvent);
            assertNotNull(dialogs.IDX_GROUP.get(dialog.mEvent.Id));
            assertTrue(victory.mEvent instanceof BattleVictoryEvent);

            // States are read from the database again for every evaluation, so the last check sees
            // whatever the dialog postcondition stored in db.
            assertFalse(victory.mPrecondition.evalPreCond(TaGameDataManager.getGameStates(db),
                    game, game.ItemsArray, 0, db));
            assertTrue(dialog.mPrecondition.evalPreCond(TaGameDataManager.getGameStates(db),
                    game, game.ItemsArray, 0, db));
            dialog.mPostcondition.executePostCondition(db, game, ctx.getResources(), dialog.Id,
                    blocks, regions);
            assertTrue(victory.mPrecondition.evalPreCond(TaGameDataManager.getGameStates(db),
                    game, game.ItemsArray, 0, db));
            checked++;
        }
        // Only non-null entries of GAME_REGIONS are counted, so adding a region to the catalog or
        // removing one changes this total.
        assertEquals(7, checked);
        db.close();
    }
}
