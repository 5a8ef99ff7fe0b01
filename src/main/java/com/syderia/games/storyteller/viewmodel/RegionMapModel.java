package com.syderia.games.storyteller.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syderia.games.pathfinding.IMover;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.utility.FileUtility;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.tiled.TiledLoader;
import com.syderia.tiled.TiledMap;
import com.syderia.tiled.TiledObject;
import com.syderia.tiled.TiledObjectGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Region map read from a Tiled resource, covering a fixed 60x60 grid of blocks. Only citizen
 * positions and trigger keys are kept; the drawing, sprite and path-finding methods of
 * ICellSpriteMap return fixed values.
 */
public class RegionMapModel implements ICellSpriteMap {
    /**
     * Backing variable for the width as defined by the map
     *
     * Defined as width in blocks
     */
    private final static int WIDTH = 60;

    /**
     * Backing variable for the height as defined by the map
     *
     * Defined as height in blocks
     */
    private final static int HEIGHT = 60;

    /**
     * Define the MAX bitmap count - unused since this map does not have a bitmap going to be drawn
     */
    private final static int MAX_BIT = 1000;

    /**
     * Grid of blocks containing citizens in the region
     */
    final TiledObject[][] mObjects = new TiledObject[WIDTH][HEIGHT];
    //Trigger key for each block
    final int[][] mTriggerBlocks = new int[WIDTH][HEIGHT];

    /*
    Dynamic array of citizens in current map.
     */
    public final ArrayList<TiledObject> citizensInZone;

    /**
     * Typical Constructor
     *
     * @param context            the calling activity
     * @param resourceFileID     the resource file id for the Map that defines the regions for a given area
     *
     */
    public RegionMapModel(Context context, int resourceFileID) {
        // Created before the file is read, so the list exists (possibly empty) even when no
        // citizens are found.
        citizensInZone = new ArrayList<TiledObject>();
        // If the resource is missing or cannot be read, the error is only printed and parsing
        // continues with this initial value, so a bad resource id does not stop construction here.
        String mapStr = "";
        Resources r = context.getResources();
        //** Read Map file
        try {
            mapStr = FileUtility.readInputStreamAsString(r
                    .openRawResource(resourceFileID));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Load the TILED object
        TiledLoader maploader = new TiledLoader();
        //Parse the map data
        TiledMap map = maploader.createMap(mapStr);
        HashMap<Integer, Integer> TriggerKey = new HashMap<Integer, Integer>();// [Object] Type, key into Trigger Blocks
        // Every object in every group passes through the trigger check first and the citizen check
        // second. The citizen branch rewrites x and y to block units, so swapping the two would
        // make trigger areas use block values as if they were pixels.
        for(TiledObjectGroup group : map.objectGroups) {
            GameLogger.PerformLog(group.toString());
            for (TiledObject object : group.objects) {
                // Populate and compute object group elements
                // Objects of groups whose name contains T are triggers, keyed by their own type
                if (group.name.contains("T")) {
                    TriggerKey.put(Integer.parseInt(object.type), Integer.parseInt(object.type));
                }
                if (TriggerKey.containsKey(Integer.parseInt(object.type))) {
                    GameLogger.PerformLog(object.toString() + " T@ " + object.x + " " + object.y + " T:" + object.type);
                    GameLogger.PerformLog("HIT TRIGGER KEY" + object.toString());
                    //convert from anchor points to block
                    int W = object.x / map.tileWidth + object.width / map.tileWidth;
                    int H = object.y / map.tileHeight + object.height / map.tileHeight;
                    // Later objects overwrite the keys of earlier ones where their areas overlap.
                    for (int x = object.x / map.tileWidth; x < W; ++x) {
                        for (int y = object.y / map.tileHeight; y < H; ++y) {
                            mTriggerBlocks[x][y] = TriggerKey.get(Integer.parseInt(object.type));
                        }
                    }
                }
                // The match is case-sensitive and looks anywhere in the name, so any group name
                // containing an uppercase C counts.
                if(group.name.contains("C")){
                    //Groups whose name contains C hold citizens
                    //Adjust coordinates to blocks and add the citizen to the list
                    GameLogger.PerformLog(object.toString() + " C@ " + object.x + " " + object.y);
                    // The shared TiledObject is changed in place from pixels to blocks, so
                    // anything else holding it sees block coordinates. For example, x=100 with
                    // tileWidth=32 becomes block 3.
                    object.x = object.x / map.tileWidth;
                    object.y = object.y / map.tileHeight;
                    mObjects[object.x][object.y] = object;
                    // An object that is also a trigger is still added here, so one object can act
                    // as both.
                    citizensInZone.add(object);
                }
            }
        }
    }

    /**
     * Returns the width configured for this map
     *
     * @return the width configured for this map
     */
    @Override
    public int getWidth() { return WIDTH; }

    /**
     * Returns the height configured for this map
     *
     * @return the height configured for this map
     */
    @Override
    public int getHeight() {
        return HEIGHT;
    }

    /**
     * Unused in this model
     *
     * @return null, as no bitmap will be displaying
     */
    @Override
    public Bitmap getBitmapForCell(int x, int y) {
        return null;
    }

    /**
     * Unused in this model
     *
     * @return zero, as no sprites will be drawn
     */
    @Override
    public int getSpriteForCell(int x, int y) {
        return 0;
    }

    /**
     * Unused in this model
     *
     */
    @Override
    public void setPlayerSprite(int x, int y, int i) {
    }

    /**
     * Unused in this model
     *
     * @return zero, as no elevation is defined
     */
    @Override
    public int GetElevation(int x, int y) {
        return 0;
    }

    /**
     * Defines the objects on this map
     * determine if a citizen is in a given block
     *
     * @param x         the x coordinate for where the Citizen should be on the map
     * @param y         the y coordinate for where the Citizen should be on the map
     *
     * @return  the type of the citizen in the block, or -1 if there is none
     */
    public int GetCitizenForCell(int x, int y) {
        // Returns -1 for an empty cell or a null type. A type that is not an integer throws
        // NumberFormatException. x and y must be in 0..59.
        return (mObjects[x][y]== null || mObjects[x][y].type == null?-1:Integer.parseInt(mObjects[x][y].type));
    }

    /**
     * Define a trigger block in the map
     * Read block
     *
     * @param x         the x coordinate for where the Block should be on the map
     * @param y         the y coordinate for where the Block should be on the map
     *
     * @return the trigger key of the block
     */
    public int GetBlockForCell(int x, int y){
        // Cells never assigned keep the int default of 0, so 0 reads the same as "no trigger". x
        // and y must be in 0..59.
        return mTriggerBlocks[x][y];
    }

    /**
     * Unused in this model
     *
     */
    @Override
    public void moveMonsterSprite(int x, int y, int i) {
    }

    /**
     * Unused in this model
     *
     */
    public void ClearSprites() {
    }

    /**
     * Unused in this model
     *
     * @return  zero since no references will be made to this
     */
    @Override
    public int getMonsterSpriteForCell(int x, int y) {
        return 0;
    }

    /**
     * Unused in this model
     *
     */
    @Override
    public void setSelectForCell(int x, int y, SelectType val) {
    }

    /**
     * Unused in this model
     *
     * @return  SelectType.NONE since no references will be made to this
     */
    @Override
    public SelectType getSelectForCell(int x, int y) {
        return SelectType.NONE;
    }

    /**
     * Unused in this model
     *
     */
    public void clearSelectCells() {
    }

    /**
     * Unused in this model
     *
     */
    @Override
    public void setMonsterSprite(int x, int y, int monster_index) {
    }

    /**
     * Unused in this model
     *
     * @return false since no references will be made to this
     */
    @Override
    public boolean blocked(int x, int y) {
        return false;
    }

    /**
     * Unused in this model
     *
     */
    public void pathFinderVisited(int x, int y) {
    }

    /**
     * Unused in this model
     *
     * @return false since no references will be made to this
     */
    @Override
    public boolean blocked(IMover mover, int x, int y) {
        return false;
    }

    /**
     * Unused in this model
     *
     * @return 0 since no references will be made to this
     */
    @Override
    public float getCost(IMover mover, int sx, int sy, int tx, int ty) {
        return 0;
    }

    /**
     * Unused in this model
     *
     * @return false since no references will be made to this
     */
    @Override
    public boolean hasPathFinderVisited(int x, int y) {
        return false;
    }

    /**
     * Unused in this model
     *
     */
    public void clearVisited() {
    }

    /**
     * Unused in this model
     *
     * @return always returns null - we don't care about location and extents
     */
    @Override
    public Rect getRectForCell(int x, int y) {
        return null;
    }

    /**
     * Unused in this model
     *
     * @return null, as always
     */
    public Bitmap getBitmapForCellOver(int x, int y) {
        return null;
    }

    /**
     * Unused in this model
     *
     * @return false, as always
     */
    public boolean getCellOver(int x, int y) {
        return false;
    }

    /**
     * Unused in this model
     *
     * @return  null, as always
     */
    @Override
    public Rect getRectOverlayForCell(int x, int y) {
        return null;
    }

    /**
     * Unused in this model
     *
     */
    @Override
    public void movePlayerSprite(int x, int y, int i) {
    }

    /**
     * Unused in this model
     *
     * @param x         the x coordinate for where the Block should be on the map
     * @param y         the y coordinate for where the Block should be on the map
     */
    public void setBlockForCell(int x, int y) {
    }

    /**
     * Unused in this model
     *
     */
    public void clearTriggers() {
    }

}
