package com.syderia.games.storyteller.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.utility.ImageManager;
import com.syderia.games.storyteller.utility.TmxParseTargets;
import com.syderia.games.templars.R;
import com.syderia.games.templars.catalog.BlockCatalog;
import com.syderia.games.templars.catalog.TemplarTileSetCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A shipped region map, loaded the way RegionEngine.startMap loads it. */
@RunWith(RobolectricTestRunner.class)
public class RegionViewModelTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void shippedMapHoldsCellsSpawnsAndTriggers() {
        BlockCatalog catalog = new BlockCatalog();
        ArrayList<BlockModel> blocks = new ArrayList<BlockModel>();
        blocks.add(catalog.getBlockModel(1701));
        blocks.add(catalog.getBlockModel(1702));
        RegionViewModel map = new RegionViewModel(ctx, R.raw.region_17, blocks,
                new TemplarTileSetCatalog(), false, new ImageManager());

        // floor, inner wall, nothing outside the walled area; the gap under the inner wall is open
        assertEquals(1, map.GetElevation(6, 6));
        assertEquals(4, map.GetElevation(20, 10));
        assertEquals(0, map.GetElevation(50, 50));
        assertTrue(map.blocked(20, 10));
        assertTrue(map.blocked(50, 50));
        assertFalse(map.blocked(20, 27));
        // gid 33 is the first tile of hulk's fifth row; gid 129 the first of the third tile set
        assertEquals(new Rect(0, 128, 32, 160), map.getRectForCell(2, 2));
        assertEquals(new Rect(0, 0, 32, 32), map.getRectForCell(20, 10));

        assertEquals(1, map.GetCitizenForCell(6, 6));
        assertEquals(2, map.GetCitizenForCell(8, 11));
        assertEquals(5, map.GetCitizenForCell(34, 8));
        assertEquals(-1, map.GetCitizenForCell(7, 6));

        // 2x2 zones: dialog at 12..13 x 6..7, victory at 30..31 x 6..7
        assertEquals(1701, map.GetBlockForCell(13, 7));
        assertEquals(1702, map.GetBlockForCell(30, 6));
        assertEquals(0, map.GetBlockForCell(14, 7));

        // the map read alone keys its zones by their trigger ids
        RegionMapModel zones = new RegionMapModel(ctx, R.raw.region_17);
        assertEquals(1701, zones.GetBlockForCell(13, 7));
        assertEquals(0, zones.GetBlockForCell(14, 7));
    }

    @Test
    public void targetIsFoundByObjectType() {
        CoordModel target = new TmxParseTargets(ctx.getResources(), R.raw.region_17).getTarget(1702);
        assertEquals(30, target.X);
        assertEquals(6, target.Y);
    }
}
