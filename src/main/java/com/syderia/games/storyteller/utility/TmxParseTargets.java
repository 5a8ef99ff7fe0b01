/*
 * Parses a Tiled map from a raw resource once, in the constructor, then looks up target objects by
 * their numeric type. getTarget turns an object's pixel position into tile units using the map's
 * tile size.
 */
package com.syderia.games.storyteller.utility;

import android.content.res.Resources;

import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.tiled.TiledLoader;
import com.syderia.tiled.TiledMap;
import com.syderia.tiled.TiledObject;
import com.syderia.tiled.TiledObjectGroup;

import java.io.IOException;

public class TmxParseTargets {

  private static final int HEIGHT = 60;
  private static final int WIDTH = 60;
  public final int[][] mCellGrid = new int[WIDTH][HEIGHT];
  public final TiledObject[][] mObjects = new TiledObject[WIDTH][HEIGHT];
  private final TiledMap tm;
  
  public TmxParseTargets(Resources res, int resId) {
    // If reading fails, the exception is printed and the empty string is still handed to the
    // parser.
    String data = "";
    try {
      data = FileUtility.readInputStreamAsString(res.openRawResource(resId));
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    TiledLoader tiledLoader = new TiledLoader(); 
    tm = tiledLoader.createMap(data);
    GameLogger.PerformLog("TMX Object LOADED :" + tm.toString());
  }
  
  public CoordModel getTarget(int targetId) {
    CoordModel found = null;
    // The labeled block lets a match leave both loops at once; the first match in group order
    // wins, and null comes back if none matches.
    foundIt: {
      for ( TiledObjectGroup tiledObjectGroup : tm.objectGroups ) {
        for ( TiledObject tiledObject : tiledObjectGroup.objects ) {
          GameLogger.PerformLog("TMX Object Target :" + tiledObject.toString() + " @ " + tiledObject.x + " " + tiledObject.y);
          // Every object's type up to the match must be an integer string, or parseInt throws.
          if (Integer.parseInt(tiledObject.type)==targetId) {
            // An object at x=96 in a map with 32-pixel tiles gives column 3.
            found = new CoordModel(tiledObject.x / tm.tileWidth,tiledObject.y / tm.tileHeight);
            break foundIt;
          }
        }
      }
    }
    return found;
  }

  public int getWidth() {
    return WIDTH;
  }

  public int getHeight() {
    return HEIGHT;
  }

}
