package com.syderia.games.templars.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.utility.ImageManager;
import com.syderia.games.storyteller.viewmodel.RegionViewModel;
import com.syderia.games.templars.R;
import com.syderia.games.templars.catalog.TemplarTileSetCatalog;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Line of sight between two units on the shipped region 1 map, decided as the combat view does:
 * the cells strictly between the units, walked with Bresenham, must not be blocked on the map.
 * Region 1 has a wall along column 20 from row 3 to row 24, open below it.
 */
@RunWith(RobolectricTestRunner.class)
public class BresenhamTest {

    private RegionViewModel map;

    @Before
    public void loadMap() {
        // Loads the region 1 map with no blocks, so only the map's own walls can block.
        map = new RegionViewModel(RuntimeEnvironment.getApplication(), R.raw.region_1,
                new ArrayList<BlockModel>(), new TemplarTileSetCatalog(), false, new ImageManager());
    }

    @Test
    public void wallCellBetweenUnitsBlocksLineOfSight() {
        // Diagonal from (18,8) to (22,12) passes (19,9), (20,10) and (21,11); (20,10) is in the
        // wall.
        map.setPlayerSprite(18, 8, 1);
        map.setMonsterSprite(22, 12, 1);
        assertFalse(lineOfSight(18, 8, 22, 12));
    }

    @Test
    public void openLineBetweenUnitsGivesLineOfSight() {
        // Between (18,27) and (22,25) the line crosses column 20 at row 26, below the wall's end
        // at row 24.
        map.setPlayerSprite(18, 27, 1);
        map.setMonsterSprite(22, 25, 1);
        assertTrue(lineOfSight(18, 27, 22, 25));
        // Checked in both directions, since Bresenham may pick different middle cells each way.
        assertTrue(lineOfSight(22, 25, 18, 27));
    }

    /** The loop of TemplarCombatSurface.getSprites: plot, then test the plotted count less 2. */
    private boolean lineOfSight(int x0, int y0, int x1, int y1) {
        Bresenham b = new Bresenham();
        int icount = b.plot(x0, y0, x1, y1);
        // Of the five plotted cells on a four-step line, the three between the units are tested;
        // the cells the two units stand on are never tested.
        for (int k = 0; k < icount - 2; k++) {
            b.next();
            if (map.blocked(b.getX(), b.getY())) {
                return false;
            }
        }
        return true;
    }
}
