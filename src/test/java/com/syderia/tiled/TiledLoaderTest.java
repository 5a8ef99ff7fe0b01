/*
 * Parses a two-tile CSV layer and an empty string with TiledLoader.createMap.
 */
package com.syderia.tiled;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiledLoaderTest {

    @Test
    public void flipBitsAreClearedAndUnreadableInputGivesAnEmptyMap() {
        TiledMap map = new TiledLoader().createMap("<map tilewidth=\"32\" tileheight=\"32\">"
                + "<layer name=\"1\" width=\"2\" height=\"1\"><data encoding=\"csv\">\n"
                + "0,2147483653\n</data></layer></map>");
        // 2147483653 is 2^31 + 5, so clearing the top flip bit leaves tile 5, while 0 stays 0; the
        // index order is row, then column.
        assertEquals(0, map.layers.get(0).tile[0][0]);
        assertEquals(5, map.layers.get(0).tile[0][1]);

        // Unparseable input yields a map with no layers instead of throwing.
        assertEquals(0, new TiledLoader().createMap("").layers.size());
    }
}
