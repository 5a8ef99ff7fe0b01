package com.syderia.games.pathfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * Paths on the shipped region 1 map, searched as the combat view searches them. Region 1 has a
 * wall along column 20 from row 3 to row 24 (open below it) and a walled room whose inside is
 * columns 31..35, rows 19..23.
 */
@RunWith(RobolectricTestRunner.class)
public class AStarPathFinderTest {

    private RegionViewModel map;

    @Before
    public void loadMap() {
        map = new RegionViewModel(RuntimeEnvironment.getApplication(), R.raw.region_1,
                new ArrayList<BlockModel>(), new TemplarTileSetCatalog(), false, new ImageManager());
    }

    /** Player auto-walk: AStarPathFinder(map, 6, true) with the walking sprite, a plain IMover. */
    @Test
    public void pathGoesRoundWall() {
        // Checks the shipped map still has this wall, so a map edit fails here rather than on the
        // path.
        assertTrue(!map.blocked(19, 23) && map.blocked(20, 23) && map.blocked(20, 24) && !map.blocked(20, 25));
        map.clearVisited();
        PathSteps path = new AStarPathFinder(map, 6, true).findPath(new MoverStub(), 19, 23, 21, 23);

        assertNotNull(path);
        // The only four-step route: (19, 24), under the wall at (20, 25), then (21, 24) and (21,
        // 23).
        assertEquals(5, path.getLength());
        assertStep(path, 0, 19, 23);
        assertStep(path, 4, 21, 23);
        for (int i = 1; i < path.getLength(); i++) {
            assertEquals(1, Math.max(Math.abs(path.getX(i) - path.getX(i - 1)), Math.abs(path.getY(i) - path.getY(i - 1))));
            assertTrue(!map.blocked(path.getX(i), path.getY(i)));
        }
        assertTrue(map.hasPathFinderVisited(19, 24));
    }

    @Test
    public void noPathIntoClosedArea() {
        map.clearVisited();
        // The walled room cannot be reached, so the open list runs empty well inside the 60-step
        // limit and null comes back.
        assertNull(new AStarPathFinder(map, 60, false).findPath(new PassMoverStub(), 27, 21, 33, 21));
    }

    @Test
    public void noPathBeyondMaxSearchDistance() {
        map.clearVisited();
        // Ten columns apart needs ten steps even with diagonals: a limit of 9 fails, 10 gives 11
        // entries.
        assertNull(new AStarPathFinder(map, 9, true).findPath(new MoverStub(), 5, 5, 15, 5));
        map.clearVisited();
        assertEquals(11, new AStarPathFinder(map, 10, true).findPath(new MoverStub(), 5, 5, 15, 5).getLength());
    }

    /** Committing a pure turn searches from the sprite's cell to itself and must find no move. */
    @Test
    public void noPathFromCellToItself() {
        map.clearVisited();
        assertNull(new AStarPathFinder(map, 2, true).findPath(new MoverStub(), 5, 5, 5, 5));
    }

    /**
     * Monster hunt: AStarPathFinder(map, MoveRange * 2, false) searched from the good guy to the
     * monster with a MoverStub. The path ends on the monster's own cell, but another monster in
     * the way is walked round.
     */
    @Test
    public void monsterPathEndsOnOccupiedCell() {
        map.setPlayerSprite(10, 10, 1);
        map.setMonsterSprite(13, 10, 1);
        map.setMonsterSprite(11, 10, 2);
        map.clearVisited();
        // MoveRange 3 gives a limit of 6. The monster at (11, 10) forces a detour through row 9 or
        // 11: five steps, six entries.
        PathSteps path = new AStarPathFinder(map, 3 * 2, false).findPath(new MoverStub(), 10, 10, 13, 10);

        assertNotNull(path);
        assertEquals(6, path.getLength());
        assertStep(path, 0, 10, 10);
        assertStep(path, 5, 13, 10);
        for (int i = 1; i < path.getLength(); i++) {
            assertEquals(1, Math.abs(path.getX(i) - path.getX(i - 1)) + Math.abs(path.getY(i) - path.getY(i - 1)));
            assertTrue(path.getX(i) != 11 || path.getY(i) != 10);
        }
    }

    private static void assertStep(PathSteps path, int i, int x, int y) {
        PathSteps.Step step = path.getStep(i);
        assertEquals(x, step.getX());
        assertEquals(y, step.getY());
    }
}
