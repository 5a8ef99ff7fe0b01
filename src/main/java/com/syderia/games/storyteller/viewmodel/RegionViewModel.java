/*
 * Loads a Tiled map from a raw resource into fixed 60 by 60 grids and serves them to a scrolling
 * renderer and a path finder through ICellSpriteMap. The constructors parse the map and sort each
 * layer's tiles into base cells, overlays and elevations. The fuller constructor also cuts each
 * tileset bitmap into per-gid source rectangles and then calls setTriggers to mark the footprints
 * of trigger and citizen objects. After loading, the grids are shared state: the getters read
 * them, and the sprite, selection, trigger and visited methods change them. Elevation, monster and
 * player grids together decide passability for the three kinds of mover.
 */
package com.syderia.games.storyteller.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.syderia.games.pathfinding.IBlockMover;
import com.syderia.games.pathfinding.IMover;
import com.syderia.games.pathfinding.IPassMover;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.utility.FileUtility;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.ImageManager;
import com.syderia.tiled.ITileSetCatalog;
import com.syderia.tiled.TileSet;
import com.syderia.tiled.TiledLayer;
import com.syderia.tiled.TiledLoader;
import com.syderia.tiled.TiledMap;
import com.syderia.tiled.TiledObject;
import com.syderia.tiled.TiledObjectGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RegionViewModel implements ICellSpriteMap {

    private TiledMap tm;

    private static final int HEIGHT = 60;
    private static final int WIDTH = 60;
    private static final int MAX_BIT = 1000;

    /**
     * Global tile id of the base tile in each cell, indexed [x][y]; 0 means no base tile, and it
     * indexes Tiles and TilesRects.
     */
    final int[][] mCellGrid = new int[WIDTH][HEIGHT];

    /**
     * Elevation per cell, taken from the numeric name of the base layer that last drew there, or 4
     * for layers named with "6"; 0 and 4 both count as impassable in the blocked methods.
     */
    final int[][] mElevationGrid = new int[WIDTH][HEIGHT];

    final boolean[][] mClearGrid = new boolean[WIDTH][HEIGHT];

    /**
     * Citizen object covering each cell; setTriggers never resets it, so entries from an earlier
     * call stay unless a new object overwrites them.
     */
    final TiledObject[][] mObjects = new TiledObject[WIDTH][HEIGHT];

    /**
     * Block Id for each cell covered by a known trigger object, or 0 when the cell has none.
     */
    final int[][] mTriggerBlocks = new int[WIDTH][HEIGHT];

    /**
     * Overlay tile gid per cell from layers named with "5", "6" or "7"; the player and monster
     * grids hold sprite ids, with 0 meaning empty.
     */
    final int[][] mSpriteGrid = new int[WIDTH][HEIGHT];
    final int[][] mPlayerSpriteGrid = new int[WIDTH][HEIGHT];
    final int[][] mMonsterSpriteGrid = new int[WIDTH][HEIGHT];

    /**
     * Entries start as null. clearSelectCells sets them to NONE, so getSelectForCell can return
     * null for an on-grid cell before the first clear.
     */
    ICellSpriteMap.SelectType[][] mHighlightGrid = new ICellSpriteMap.SelectType[WIDTH][HEIGHT];

    /**
     * Marks cells the path finder has expanded; it persists until clearVisited is called.
     */
    boolean[][] visited = new boolean[WIDTH][HEIGHT];

    /**
     * Both arrays are indexed by global tile id, so a map's gids must stay below MAX_BIT; gids
     * that no loaded tileset fills, such as 0, stay null.
     */
    final Bitmap[] Tiles = new Bitmap[MAX_BIT];
    final Rect[] TilesRects = new Rect[MAX_BIT];


    @Override
    public void ClearSprites() {
        for (int iw = 0; iw < getWidth(); iw++) {
            for (int ih = 0; ih < getHeight(); ih++) {
                mPlayerSpriteGrid[iw][ih] = 0;
                mMonsterSpriteGrid[iw][ih] = 0;
            }
        }
    }

    public void setTriggers(ArrayList<BlockModel> regionZoneBlocks) {
        // Clearing first means a second call replaces trigger marks rather than stacking them.
        clearTriggers();

        // fill in the Trigger Map
        HashMap<Integer, Integer> regionTriggerKeys = new HashMap<Integer, Integer>();
        for (BlockModel bm : regionZoneBlocks) {
            // If two blocks share a trigger id, the later block's Id wins.
            regionTriggerKeys.put(bm.mTrigger.id, bm.Id);
            GameLogger.PerformLog(bm.toString());
        }

        // Fill in base Objects Citizens and Triggers
        for (TiledObjectGroup tog : tm.objectGroups) {
            for (TiledObject to : tog.objects) {
                // A group whose name contains both "T" and "C" runs through both branches for the
                // same object.
                if (tog.name.contains("T")) {
                    // Object type must parse as an integer here, or NumberFormatException aborts
                    // the whole pass.
                    if (regionTriggerKeys.containsKey(Integer.parseInt(to.type))) {
                        GameLogger.PerformLog(to.toString() + " *T* @ " + to.x + " " + to.y +
                                " T:" + to.type);
                        GameLogger.PerformLog("HIT TRIGGER KEY " + to.toString());
                        // add to all effected triggers
                        int mWIDHT = to.width / tm.tileWidth;
                        mWIDHT = mWIDHT < 1 ? 1 : mWIDHT;
                        mWIDHT += to.x / tm.tileWidth;
                        int mHEIGHT = to.height / tm.tileHeight;
                        mHEIGHT = mHEIGHT < 1 ? 1 : mHEIGHT;
                        mHEIGHT += to.y / tm.tileHeight;
                        for (int x = to.x / tm.tileWidth; x < mWIDHT; x++)
                            for (int y = to.y / tm.tileHeight; y < mHEIGHT; y++) {
                                GameLogger.PerformLog("AddedBlock Trigger T" + to.type + " X: " + x + " Y: " + y);
                                mTriggerBlocks[x][y] = regionTriggerKeys.get(Integer.parseInt(to.type));
                            }
                    }
                }
                if (tog.name.contains("C")) {
                    GameLogger.PerformLog(to.toString() + " *C* @ " + to.x + " " + to.y);
                    // The anchor cell is set directly, and then the loop below covers the whole
                    // footprint using the same rounding as the trigger branch.
                    mObjects[to.x / tm.tileWidth][to.y / tm.tileHeight] = to;
                    // add to all effected triggers
                    int mWIDHT = to.width / tm.tileWidth;
                    mWIDHT = mWIDHT < 1 ? 1 : mWIDHT;
                    mWIDHT += to.x / tm.tileWidth;
                    int mHEIGHT = to.height / tm.tileHeight;
                    mHEIGHT = mHEIGHT < 1 ? 1 : mHEIGHT;
                    mHEIGHT += to.y / tm.tileHeight;
                    for (int x = to.x / tm.tileWidth; x < mWIDHT; x++)
                        for (int y = to.y / tm.tileHeight; y < mHEIGHT; y++) {
                            GameLogger.PerformLog("Added Citizen Trigger " + to.type);
                            mObjects[x][y] = to;
                        }
                }
            }
        }

    }

    @Override
    public void clearTriggers() {
        for (int i = 0; i < HEIGHT; i++)
            for (int j = 0; j < WIDTH; j++)
                mTriggerBlocks[i][j] = 0;
    }


    /**
     * Builds the grids without loading tile bitmaps or calling setTriggers. If reading fails, the
     * stack trace is printed and an empty string is passed to the loader.
     */
    public RegionViewModel(Context ctx, int tmx, ArrayList<BlockModel> regionZoneBlocks,
                           ITileSetCatalog tsc, boolean supressCitizenLayer) {

        // build the file stream
        String sql = "";
        Resources resources = ctx.getResources();

        try {
            sql = FileUtility.readInputStreamAsString(resources.openRawResource(tmx));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // load the XML
        TiledLoader tl = new TiledLoader();
        tm = tl.createMap(sql);

        // call the tile set initialization
        tsc.LoadTileSets_1();

        // dump out the layer info for troubleshooting
        GameLogger.PerformPerLog("LAYERS");
        for (TiledLayer tla : tm.layers) {
            GameLogger.PerformPerLog(tla.name + " >>   H:" + tla.height + " W:" + tla.width);
            // Layer tiles are stored [row][column] while the grids here are [x][y], so each read
            // swaps the indices.
            for (int iw = 0; iw < tla.width; iw++) {
                for (int ih = 0; ih < tla.height; ih++) {
                    // Zero tiles are skipped, so a later layer overwrites a cell only where it
                    // actually has a tile; layers are applied in map order.
                    if (tla.tile[ih][iw] != 0) {
                        // The "5" test comes first, so a layer named "15" is treated as the
                        // citizen layer, not as elevation 15.
                        if (tla.name.contains("5")) {
                            if (!supressCitizenLayer)
                                mSpriteGrid[iw][ih] = tla.tile[ih][iw];
                        } else if (tla.name.contains("6")) {
                            mSpriteGrid[iw][ih] = tla.tile[ih][iw];
                            mElevationGrid[iw][ih] = 4;
                        } else if (tla.name.contains("7")) {
                            mSpriteGrid[iw][ih] = tla.tile[ih][iw];
                        } else {
                            mCellGrid[iw][ih] = tla.tile[ih][iw];
                            // Any other layer name must be a plain integer, which becomes the
                            // cell's elevation; for example, a tile on layer "2" sets elevation 2.
                            mElevationGrid[iw][ih] = Integer.parseInt(tla.name);
                        }
                    }
                }
            }
        }

    }

    /**
     * Same parsing as the constructor above, then fills Tiles and TilesRects from the tilesets and
     * installs triggers.
     */
    public RegionViewModel(Context ctx, int tmx, ArrayList<BlockModel> regionZoneBlocks,
                           ITileSetCatalog tsc, boolean supressCitizenLayer, ImageManager mImageManager) {

        // build the file stream
        String sql = "";
        Resources resources = ctx.getResources();

        try {
            sql = FileUtility.readInputStreamAsString(resources.openRawResource(tmx));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // load the XML
        TiledLoader tl = new TiledLoader();
        tm = tl.createMap(sql);

        // call the tile set initialization
        tsc.LoadTileSets_1();

        // dump out the layer info for troubleshooting
        GameLogger.PerformPerLog("LAYERS");
        for (TiledLayer tla : tm.layers) {
            GameLogger.PerformPerLog(tla.name + " >>   H:" + tla.height + " W:" + tla.width);
            for (int iw = 0; iw < tla.width; iw++) {
                for (int ih = 0; ih < tla.height; ih++) {
                    if (tla.tile[ih][iw] != 0) {
                        if (tla.name.contains("5")) {
                            if (!supressCitizenLayer)
                                mSpriteGrid[iw][ih] = tla.tile[ih][iw];
                        } else if (tla.name.contains("6")) {
                            mSpriteGrid[iw][ih] = tla.tile[ih][iw];
                            mElevationGrid[iw][ih] = 4;
                        } else if (tla.name.contains("7")) {
                            mSpriteGrid[iw][ih] = tla.tile[ih][iw];
                        } else {
                            mCellGrid[iw][ih] = tla.tile[ih][iw];
                            mElevationGrid[iw][ih] = Integer.parseInt(tla.name);
                        }
                    }
                }
            }
        }

        // load tile sets
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        GameLogger.PerformPerLog("TILESETS");
        int gid = 1;
        for (TileSet ts : tm.tileSets) {

            GameLogger.PerformPerLog(ts.imageName + " GID1:" + ts.firstgid + " w:" + ts.tileWidth +
                    " h:" + ts.tileHeight);
            gid = ts.firstgid;
            // The tileset's image name is looked up in the catalog's index list, and its position
            // there selects the resource id to load.
            if (tsc.getTileIndex().contains(ts.imageName)) {

                GameLogger.PerformPerLog("RES:" + tsc.getTileResourceId(tsc.getTileIndex().indexOf(ts.imageName)));
                GameLogger.PerformPerLog("Starting GID:" + gid);
                Bitmap tileset = mImageManager.getBitmap(ctx,
                        tsc.getTileResourceId(tsc.getTileIndex().indexOf(ts.imageName)));


                // Tiles are numbered row by row from firstgid. For a 64 by 32 image with 32 by 32
                // tiles and firstgid 1, gid 1 gets rect (0,0,32,32) and gid 2 gets (32,0,64,32);
                // every gid shares the one bitmap.
                for (int h = 0; h < (tileset.getHeight() / ts.tileHeight); h++) {
                    for (int w = 0; w < (tileset.getWidth() / ts.tileWidth); w++) {

                        Tiles[gid] = tileset;
                        TilesRects[gid] = new Rect(ts.tileWidth * w, ts.tileHeight * h,
                                ts.tileWidth * w + ts.tileWidth, ts.tileHeight * h + ts.tileHeight);
                        gid++;
                    }
                }

                GameLogger.PerformPerLog("Ending GID:" + gid);
            } else
                Log.e("com.syderia.games.storyteller", "NO TILESET FOUND FOR THAT THIS: " + ts.imageName);
        }

        GameLogger.PerformLog("Total BitMaps Loaded :" + gid);

        // Triggers need tm, which is set above, so this has to run after the map is loaded.
        setTriggers(regionZoneBlocks);
    }

    /*
     * ICellSpriteMap Implementation
     */

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public Bitmap getBitmapForCell(final int x, final int y) {
        // Both bounds are checked; an off-grid x or y returns null.
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? Tiles[mCellGrid[x][y]] : null;
    }

    @Override
    public Rect getRectForCell(int x, int y) {
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? TilesRects[mCellGrid[x][y]] : null;
    }

    @Override
    public boolean getCellOver(int x, int y) {

        // True when the cell carries any overlay tile.
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? mSpriteGrid[x][y] != 0 : false;
    }

    @Override
    public Bitmap getBitmapForCellOver(int x, int y) {
        // Overlay lookups also reject negatives, like the base-cell ones.
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? Tiles[mSpriteGrid[x][y]] : null;
    }

    @Override
    public Rect getRectOverlayForCell(int x, int y) {
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? TilesRects[mSpriteGrid[x][y]] : null;
    }

    @Override
    public int getSpriteForCell(int x, int y) {
        // Returns the player sprite id, or 0 for an empty or off-grid cell.
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? mPlayerSpriteGrid[x][y] : 0;
    }

    @Override
    public void movePlayerSprite(int x, int y, int id) {
        // An off-grid target leaves every sprite where it was.
        if (x < WIDTH && y < HEIGHT && x > -1 && y > -1) {
            // The full scan removes the id from anywhere it sits, so after the move each id
            // occupies at most one cell.
            for (int i = 0; i < WIDTH; i++)
                for (int j = 0; j < HEIGHT; j++)
                    if (mPlayerSpriteGrid[i][j] == id) {
                        GameLogger.PerformLog("Removed Player Sprite " + id +
                                "  from " + i + "," + j);
                        mPlayerSpriteGrid[i][j] = 0;
                    }

            mPlayerSpriteGrid[x][y] = id;
        }
    }

    @Override
    public void setPlayerSprite(int x, int y, int id) {
        // Writes without a bounds check or removing the id elsewhere, so the same id can end up in
        // several cells, and off-grid coordinates throw ArrayIndexOutOfBoundsException.
        mPlayerSpriteGrid[x][y] = id;
    }

    @Override
    public int GetElevation(int x, int y) {
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? mElevationGrid[x][y] : 0;
    }

    @Override
    public int GetCitizenForCell(int x, int y) {
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 && mObjects[x][y] != null &&
                mObjects[x][y].type != null ? Integer.parseInt(mObjects[x][y].type) : -1;
    }

    @Override
    public int GetBlockForCell(int x, int y) {
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? mTriggerBlocks[x][y] : 0;
    }

    @Override
    public void setBlockForCell(int x, int y) {
        // Zeroes the trigger so this cell no longer reports a block; off-grid calls do nothing.
        if (x < WIDTH && y < HEIGHT && x > -1 && y > -1)
            mTriggerBlocks[x][y] = 0;
    }

    @Override
    public void moveMonsterSprite(int x, int y, int id) {
        // remove old Monster sprite where ever it is
        for (int i = 0; i < WIDTH; i++)
            for (int j = 0; j < HEIGHT; j++)
                if (mMonsterSpriteGrid[i][j] == id) {
                    GameLogger.PerformLog("Removed Monster Sprite from " + i + "," + j);
                    mMonsterSpriteGrid[i][j] = 0;
                }

        GameLogger.PerformLog("Added Monster Sprite from " + x + "," + y);
        mMonsterSpriteGrid[x][y] = id;
    }

    @Override
    public void setMonsterSprite(int x, int y, int id) {
        GameLogger.PerformLog("Set Monster Sprite from " + x + "," + y);
        mMonsterSpriteGrid[x][y] = id;
    }

    @Override
    public int getMonsterSpriteForCell(int x, int y) {
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? mMonsterSpriteGrid[x][y] : 0;
    }

    @Override
    public ICellSpriteMap.SelectType getSelectForCell(int x, int y) {
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? mHighlightGrid[x][y] :
                ICellSpriteMap.SelectType.NONE;
    }

    @Override
    public void setSelectForCell(int x, int y, ICellSpriteMap.SelectType val) {
        if (x < WIDTH && y < HEIGHT && x > -1 && y > -1)
            mHighlightGrid[x][y] = val;
    }

    @Override
    public void clearSelectCells() {
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                mHighlightGrid[x][y] = ICellSpriteMap.SelectType.NONE;
            }
        }
    }

    @Override
    public boolean blocked(IMover mover, int x, int y) {
        // Pass movers ignore every sprite, block movers are stopped by both monsters and players,
        // and any other mover is stopped by monsters only.
        if (mover instanceof IPassMover) {
            return blockedPassThrough(x, y);
        } else if (mover instanceof IBlockMover) {
            return blockedNoPassThrough(x, y);
        } else {
            return blocked(x, y);
        }
    }

    @Override
    public void pathFinderVisited(int x, int y) {
        // No bounds check, so callers must pass on-grid cells.
        visited[x][y] = true;
    }

    @Override
    public float getCost(IMover mover, int sx, int sy, int tx, int ty) {

        // Every step costs the same, so the cheapest path is the one with the fewest steps.
        return 1;
    }

    @Override
    public boolean blocked(int x, int y) {
        // Off-grid cells, walls at elevation 4, cells with no base layer at elevation 0, and cells
        // holding a monster are all impassable.
        return (x >= WIDTH || y >= HEIGHT || x <= -1 || y <= -1 ||
                mElevationGrid[x][y] == 4 || mElevationGrid[x][y] == 0 || mMonsterSpriteGrid[x][y] > 0);
    }

    public boolean blockedNoPassThrough(int x, int y) {
        return (x >= WIDTH || y >= HEIGHT || x <= -1 || y <= -1 ||
                mElevationGrid[x][y] == 4 || mElevationGrid[x][y] == 0 || mMonsterSpriteGrid[x][y] > 0
                || mPlayerSpriteGrid[x][y] > 0);
    }

    public boolean blockedPassThrough(int x, int y) {
        return (x >= WIDTH || y >= HEIGHT || x <= -1 || y <= -1 ||
                mElevationGrid[x][y] == 4 || mElevationGrid[x][y] == 0);
    }


    @Override
    public boolean hasPathFinderVisited(int x, int y) {
        // Off-grid cells report as visited, so a search never expands beyond the map.
        return x < WIDTH && y < HEIGHT && x > -1 && y > -1 ? visited[x][y] : true;
    }

    @Override
    public void clearVisited() {
        // Must run between searches, since visited marks otherwise carry over into the next path
        // finding run.
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                visited[x][y] = false;
            }
        }
    }

}
