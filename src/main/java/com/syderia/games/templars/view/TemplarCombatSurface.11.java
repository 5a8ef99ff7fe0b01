package com.syderia.games.templars.view;
import android.content.Intent;
import android.view.SurfaceHolder;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.db.DbGameAdapterBase;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.model.block.BlockModel;
import com.syderia.games.storyteller.model.block.event.DialogEvent;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.act.combat.Loss;
import com.syderia.games.templars.act.combat.Victory;
import com.syderia.games.templars.db.DbGameAdapter;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.utility.Bresenham;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Combat view that builds the selection overlays (attack cone, special diamond, movement and
 * vision) on the cell map and works out which characters are in range.
 */
public class TemplarCombatSurface extends BaseSurfaceView implements SurfaceHolder.Callback,
            ICellMapSurface {

    /**
     * Good-guy sprites keyed by the sprite id that the map stores in a cell, so getSprites can
     * turn a cell's id back into its sprite. It is a concurrent map so it can be read while
     * another thread changes it.
     */
    public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<>();

    /**
     * Indexed [row][column] and must be allocated to at least map width by map height before
     * setVision runs. setVision only ever sets cells to true and never clears any, so earlier
     * marks stay unless the caller resets the array.
     */
    public boolean[][] mVisionRange;

	/**
	 * Checks whether a monster lies within the widening attack cone in front
	 * of us, stopping at blocking cells.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param range
	 *            Range of attack
	 * @param face
	 *            Our Direction
	 */
	public boolean checkAttackSelection(int row, int column, int range, int face) {

		GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: "
				+ range + " FACE: " + face);

        mapSprites.clearSelectCells();

		// Half-width of the cone at the current step. With start = 1 on the first cell, the cone
		// already spans three cells (centre plus one on each side) and widens by one per step. For
		// range 3 the widths are 3, 5 and 7.
		int start = 0;
        switch (face) {
            case 1:

                start = 1;
                // Walks the centre line away from the attacker. range is a local copy, so counting
                // it down does not affect the caller. The whole scan ends at the first centre cell
                // with elevation 4, so the cone never reaches past it.
                for (int i = column + 1; ((range > 0) && (mapSprites.GetElevation(
                        row, i) != 4)); i++, range--, start++) {

                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        return true;
                    }

                    // Side cells with elevation 4 are skipped one at a time and do not cut off
                    // cells further out to that side.
                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(row - j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row - j, i) != 0)))
                                || ((mapSprites.GetElevation(row + j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row + j, i) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            case 2:
                start = 1;

                for (int i = row - 1; ((range > 0) && (mapSprites.GetElevation(i,
                        column) != 4)); i--, range--, start++) {

                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        return true;
                    }

                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(i, column - j) != 4 && (mapSprites.getMonsterSpriteForCell(i,
                                column - j) != 0)))
                                || ((mapSprites.GetElevation(i, column + j) != 4 && (mapSprites.getMonsterSpriteForCell(i,
                                column + j) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            case 3:
                start = 1;

                for (int i = column - 1; ((range > 0) && (mapSprites.GetElevation(
                        row, i) != 4)); i--, range--, start++) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        return true;
                    }

                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(row - j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row - j, i) != 0)))
                                || ((mapSprites.GetElevation(row + j, i) != 4 && (mapSprites.getMonsterSpriteForCell(
                                row + j, i) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            case 4:
                start = 1;

                for (int i = row + 1; ((range > 0) && (mapSprites.GetElevation(i,
                        column) != 4)); i++, range--, start++) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        return true;
                    }

                    for (int j = 1; j <= start; j++) {
                        if (((mapSprites.GetElevation(i, column - j) != 4 && (mapSprites.getMonsterSpriteForCell(
                                i, column - j) != 0)))
                                || ((mapSprites.GetElevation(i, column + j) != 4 && (mapSprites.getMonsterSpriteForCell(
                                i, column + j) != 0)))) {
                            return true;
                        }
                    }
                }
                break;

            default:
                break;
		}

		return false;
	}

	/**
	 * Handle Special Attack mapping selection. Paints every other sprite in a
	 * diamond of the given range as a special target.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param specialRange
	 *            Range of special
	 */
	public void setSpecialSelection(int row, int column,
			int specialRange) {

		GameLogger.PerformLog("ROW:" + row + " COL: " + column);

        mapSprites.clearSelectCells();

        // count is the half-height of the diamond at column i. It grows by one up to the centre
        // column and then shrinks. For specialRange 2 the counts are 0, 1, 2, 1, 0, which covers 1
        // + 3 + 5 + 3 + 1 = 13 cells.
        int count = 0;
		int startX, startY;

		startX = column - specialRange;
		startY = column + specialRange;

        for (int i = startX; i <= startY; i++) {

            for (int j = 0; j <= count; j++) {

                // Bounds are checked before any map lookup. row is compared against map width and
                // column against map height, matching how the map is indexed here.
                if ((row + j >= 0) && (row + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())
                        && (mapSprites.GetElevation(row + j, i) != 4)) {

                    GameLogger.PerformLog("Attack Paint: " + j + " and "
                            + (i - column) + " ... first cond");
                    // Only occupied cells are marked, and never the cell of the current player, so
                    // the player cannot target itself.
                    if ((mapSprites.getSpriteForCell(row + j, i) != 0)
                            && (mapSprites.getSpriteForCell(row + j, i) != currentPlayerSprite.gameCharacter.Id)) {
                        mapSprites.setSelectForCell(row + j,
                                i, ICellSpriteMap.SelectType.SPECIAL);
                    }
                }

                // For j == 0, row + j and row - j are the same cell, so the mirrored half is
                // skipped to avoid handling the centre line twice.
                if (j != 0) {

                    if ((row - j >= 0) && (row - j < map.getWidth())
                            && (i >= 0) && (i < map.getHeight())
                            && (mapSprites.GetElevation(row - j, i) != 4)) {

                        GameLogger.PerformLog("Attack Paint: " + j + " and "
                                + (i - column) + " ... second cond");
                        if ((mapSprites.getSpriteForCell(row - j, i) != 0)
                                && (mapSprites.getSpriteForCell(row - j, i) != currentPlayerSprite.gameCharacter.Id)) {
                            mapSprites.setSelectForCell(row
                                            - j, i, ICellSpriteMap.SelectType.SPECIAL);
                        }
                    }
                }

            }

            // At the centre column i equals column, so the else branch shrinks count from there.
            // That gives the diamond its single widest column.
            if (i < column) {
                count++;
            } else if (i >= column) {
                count--;
            }

        }
	}

    /**
     * Specifies which cells visible by player sprite
     *
     * @param x - X co-ordinate
     * @param y - Y co-ordinate
     * @param range - Range of vision
     */
    public void setVision(int x, int y, int range) {

        GameLogger.PerformLog("ROW:" + x + " COL: " + y);

        mapSprites.clearSelectCells();

        // Same diamond walk as setSpecialSelection, but it ignores elevation and sprites. Every
        // in-bounds cell within range is marked as visible.
        int count = 0;
        int startX, startY;

        startX = y - range;
        startY = y + range;

        for (int i = startX; i <= startY; i++) {

            for (int j = 0; j <= count; j++) {

                if ((x + j >= 0) && (x + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())) {

                    mVisionRange[x+j][i] = true;
                }

                if (j != 0) {

                    if ((x - j >= 0) && (x - j < map.getWidth())
                            && (i >= 0) && (i < map.getHeight())) {

                        mVisionRange[x-j][i] = true;
                    }
                }

            }

            if (i < y) {
                count++;
            } else if (i >= y) {
                count--;
            }

        }
    }

	/**
	 * Marks every free, unblocked cell in a diamond of the given range as a
	 * possible move target.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param range
	 *            Range of movement
	 */
	public void setMoveSelection(int row, int column,
			int range) {

		GameLogger.PerformLog("ROW:" + row + " COL: " + column);

        mapSprites.clearSelectCells();

        // Diamond of reachable cells. A cell is selectable only if it is in bounds, does not have
        // elevation 4, and is empty of both monsters and other sprites. Distance is counted
        // straight across the grid, not along a path, so cells behind a blocking cell can still be
        // marked.
        int count = 0;
		int startX, startY;

		startX = column - range;
		startY = column + range;

        for (int i = startX; i <= startY; i++) {
            for (int j = 0; j <= count; j++) {

                if ((row + j >= 0) && (row + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())
                        && (mapSprites.GetElevation(row + j, i) != 4)
                        && (mapSprites.getMonsterSpriteForCell(row + j, i) == 0)
                        && (mapSprites.getSpriteForCell(row + j, i) == 0)) {

                    mapSprites.setSelectForCell(row + j, i,
                            ICellSpriteMap.SelectType.ALIEN);
                }

                if (j != 0) {

                    if ((row - j >= 0) && (row - j < map.getWidth())
                            && (i >= 0) && (i < map.getHeight())
                            && (mapSprites.GetElevation(row - j, i) != 4)
                            && (mapSprites.getMonsterSpriteForCell(row - j, i) == 0)
                            && (mapSprites.getSpriteForCell(row - j, i) == 0)) {

                        mapSprites.setSelectForCell(row - j, i,
                                ICellSpriteMap.SelectType.ALIEN);
                    }

                }
            }

            if (i < column) {
                count++;
            } else if (i >= column) {
                count--;
            }
        }
	}

	/**
	 * Shows the turn, reverse and forward move cells for the player, based
	 * on the current face. Forward movement stops at blocked cells, sprites
	 * and block events.
	 * 
	 * @param row
	 *            X co-ordinate
	 * @param column
	 *            Y co-ordinate
	 * @param movementRange
	 *            Range of movement
	 * @param preface
	 *            current face
	 */
	public void setMoveSelectionPlayer(int row, int column,
			int movementRange, int preface) {

		GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: "
				+ movementRange + " FACE: " + preface);

        mapSprites.clearSelectCells();

        // Faces 1 to 4 each mark the two turn cells, one reverse cell and the forward run. Any
        // other face leaves the selection cleared.
        switch (preface) {

		case 1:

			// Turn cells are marked without checking elevation or occupancy. Turning does not move
			// the player.
			mapSprites.setSelectForCell(row + 1,
					column, ICellSpriteMap.SelectType.TURN3);
			mapSprites.setSelectForCell(row - 1,
					column, ICellSpriteMap.SelectType.TURN1);

			// Reversing is allowed only into an empty cell that does not have elevation 4.
			// Monsters are not checked here, unlike the forward run.
			if ((mapSprites.getSpriteForCell(row, column - 1) == 0)
					&& (mapSprites.GetElevation(row, column - 1) != 4)) {

				mapSprites.setSelectForCell(row,
						column - 1, ICellSpriteMap.SelectType.REVERSE2);
			}

			// The forward run starts one cell ahead, because the player's own cell is not a move
			// target.
			column = column + 1;

			// The run stops at the first cell with elevation 4, the first cell holding a sprite or
			// monster, or when movementRange reaches 0.
			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					column++, movementRange--) {

				// A cell whose block id has a loaded BlockModel ends the run. That cell is marked
				// as talk or other instead of a plain move, and nothing beyond it is offered. A
				// block id with no loaded model is treated as plain ground.
				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));

					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE);
			}
			break;

		case 2:

			mapSprites.setSelectForCell(row,
					column + 1, ICellSpriteMap.SelectType.TURN);
			mapSprites.setSelectForCell(row,
					column - 1, ICellSpriteMap.SelectType.TURN2);

			if ((mapSprites.getSpriteForCell(row + 1, column) == 0)
					&& (mapSprites.GetElevation(row + 1, column) != 4)) {
				mapSprites.setSelectForCell(row + 1,
						column, ICellSpriteMap.SelectType.REVERSE3);
			}

			row = row - 1;

			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					row--, movementRange--) {

				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));
					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE1);
			}
			break;

		case 3:

			mapSprites.setSelectForCell(row + 1,
					column, ICellSpriteMap.SelectType.TURN3);
			mapSprites.setSelectForCell(row - 1,
					column, ICellSpriteMap.SelectType.TURN1);

			if ((mapSprites.getSpriteForCell(row, column + 1) == 0)
					&& (mapSprites.GetElevation(row, column + 1) != 4)) {
				mapSprites.setSelectForCell(row,
						column + 1, ICellSpriteMap.SelectType.REVERSE);
			}

			column = column - 1;

			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					column--, movementRange--) {

				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));
					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE2);
			}
			break;

		case 4:

			mapSprites.setSelectForCell(row,
					column + 1, ICellSpriteMap.SelectType.TURN);
			mapSprites.setSelectForCell(row,
					column - 1, ICellSpriteMap.SelectType.TURN2);

			if ((mapSprites.getSpriteForCell(row - 1, column) == 0)
					&& (mapSprites.GetElevation(row - 1, column) != 4)) {
				mapSprites.setSelectForCell(row - 1,
						column, ICellSpriteMap.SelectType.REVERSE1);
			}

			row = row + 1;

			for (; (movementRange > 0)
					&& (mapSprites.GetElevation(row, column) != 4)
					&& (mapSprites.getSpriteForCell(row, column) == 0)
					&& (mapSprites.getMonsterSpriteForCell(row, column) == 0);
					row++, movementRange--) {

				if ((mapSprites.GetBlockForCell(row, column) != 0)
						&& (mBlocks.myBlockModels.get(mapSprites
								.GetBlockForCell(row, column)) != null)) {
					BlockModel currmoblock = mBlocks.myBlockModels.get(mapSprites.GetBlockForCell(
							row, column));
					if (currmoblock.mEvent instanceof DialogEvent) {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_TALK);
					} else {
						mapSprites.setSelectForCell(
								row, column,
								ICellSpriteMap.SelectType.MOVE_OTHER);
					}

					break;
				}

				mapSprites.setSelectForCell(row,
						column, ICellSpriteMap.SelectType.MOVE3);
			}
			break;

		default:
			break;
		}

	}

    /**
     * Get the free ground cells in range
     *
     * @param column
     * @param row
     * @param range
     * @return
     */
    public ArrayList<CoordModel> getCellRange(int column, int row,
                                              int range) {

        // Unlike the other diamond walks, this one centres on column but indexes cells as (i, row
        // + j). The argument order here matters when calling it.
        ArrayList<CoordModel> mArray = new ArrayList<CoordModel>();

        int count = 0;
        int startX, startY;

        startX = column - range;
        startY = column + range;

        for (int i = startX; i <= startY; i++) {
            for (int j = 0; j <= count; j++) {

                // Only cells with elevation exactly 1 that hold no sprite and no monster are
                // returned.
                if ((row + j >= 0) && (row + j < map.getWidth())
                        && (i >= 0) && (i < map.getHeight())
                        && (mapSprites.getSpriteForCell(i, row + j) == 0)
                        && (mapSprites.getMonsterSpriteForCell(i, row + j) == 0)
                        && (mapSprites.GetElevation(i, row + j) == 1)) {

                    mArray.add(new CoordModel(i, row + j));
                }

                if (j != 0) {

                    if ((row - j > 0) && (row - j < map.getWidth())
                            && (i > 0) && (i < map.getHeight())
                            && (mapSprites.getSpriteForCell(i, row - j) == 0)
                            && (mapSprites.getMonsterSpriteForCell(i, row - j) == 0)
                            && (mapSprites.GetElevation(i, row - j) == 1)) {

                        mArray.add(new CoordModel(i, row - j));
                    }

                }
            }

            if (i < column)
                count++;
            else if (i >= column)
                count--;
        }

        return mArray;
    }

    /**
     * Returns the good guys in range on the same row or column as the given
     * cell. A blocked line of sight ends the scan of the current row.
     *
     * @param x
     * @param y
     * @param range
     * @return
     */
    public ArrayList<BaseSprite> getSprites(int x, int y,
                                            int range) {

        // Diamond walk centred on x, but a sprite is accepted only when it shares that row or
        // column (i == x or the offset is zero). This keeps the selection to straight lines.
        ArrayList<BaseSprite> mArray = new ArrayList<BaseSprite>();

        int count = 0;
        int startX, startY;

        startX = x - range;
        startY = x + range;

        for (int i = startX; i <= startY; i++) {
            // The label lets a blocked sight line abandon the rest of the current i column and
            // carry on with the next one.
            now: for (int j = 0; j <= count; j++) {

                if ((y + j >= 0) && (y + j < map.getWidth()) && (i >= 0)
                        && (i < map.getHeight())
                        && (mapSprites.getSpriteForCell(i, y + j) != 0)
                        && ((i == x) || ((y + j) == y))) {

                    Bresenham b = new Bresenham();
                    int icount = b.plot(i, (y + j), x, y);
                    // icount - 2 iterations check only the points strictly between the target and
                    // the origin. For a target three cells away, the plot gives 4 points and 2 of
                    // them are tested for blocking.
                    int k = 0; // Bresenham plot iterates through all
                    // points, so ignore the first one
                    // and the last one
                    while (k < (icount - 2)) {
                        b.next();
                        int bx = b.getX();
                        int by = b.getY();
                        GameLogger.PerformLog("X:" + bx + " Y:" + by);
                        if (mapSprites.blocked(bx, by))
                        {
                            GameLogger.PerformLog("VIEW MISS");
                            break now;
                        }
                        k++;
                    }

                    /*
                     * Package up the sprites for the selector
                     */
                    mArray
                            .add(mGoodGuys.get(mapSprites
                                    .getSpriteForCell(i,
                                            y + j)));
                }

                // Mirrored half of the column. For j == 0 it is the same cell as above, so it is
                // skipped.
                if (j != 0) {

                    if ((y - j > 0) && (y - j < map.getWidth())
                            && (i > 0) && (i < map.getHeight())
                            && (mapSprites.getSpriteForCell(i, y - j) != 0)
                            && ((i == x) || ((y - j) == y))) {

                        Bresenham b = new Bresenham();
                        int icount = b.plot(i, (y - j), x, y);
                        int k = 0; // Bresenham plot iterates through all
                        // points, so ignore the first one
                        // and the last one
                        while (k < (icount - 2)) {
                            b.next();
                            int bx = b.getX();
                            int by = b.getY();
                            GameLogger.PerformLog("X:" + bx + " Y:" + by);
                            if (mapSprites.blocked(bx, by))
                            {
                                GameLogger.PerformLog("VIEW MISS");
                                break now;
                            }
                            k++;
                        }

                        /*
                         * Package up the sprites for the selector
                         */
                        mArray
                                .add(mGoodGuys.get(mapSprites
                                        .getSpriteForCell(i,
                                                y - j)));
                    }

                }
            }

            if (i < x)
                count++;
            else if (i >= x)
                count--;
        }

        return mArray;
    }

    @Override
    public void viewProcessActivityResult(int requestCode, int resultCode,
                                          Intent data) {

        GameLogger.PerformLog("viewProcessActivityResult");

        // The base class handles the returned activity first. Combat is then marked running again
        // after the launched screen comes back.
        super.viewProcessActivityResult(requestCode, resultCode, data);

        mCombatIsRunning = true;
    }

    @Override
    public void updateGameState(DbGameAdapterBase mGameDbAdapter) {
        // Base state is saved first, then the player's zone position and turn. With no current
        // player sprite, only the base state is written.
        super.updateGameState(mGameDbAdapter);
        // We are only concerned about the player X, Y values,
        // so lets save that
        if (currentPlayerSprite != null) {
            mDbGameAdapterBase.updateGameZone(mGame.RegionId,
                    currentPlayerSprite.X, currentPlayerSprite.Y,
                    mGame.Turn);
        }
    }

    @Override
    public void connectDatabase(DbGameAdapterBase mDb, GameModel game) {

        GameLogger.PerformLog("connectDatabase");

        // mDbGameAdapter is set only for the game-specific adapter type. For any other adapter it
        // keeps its previous value, while mDbGameAdapterBase is always replaced.
        if (mDb instanceof DbGameAdapter) {
            GameLogger.PerformLog("connectDatabase: db instanceof DbGameAdapter");
            mDbGameAdapter = (DbGameAdapter) mDb;
        }

        mDbGameAdapterBase = mDb;
        mGame = game;

    }

    protected void declare_victory() {
        // Request code 18 lets the activity result path recognise the victory screen. Music is
        // kept playing into that screen.
        Intent mI = new Intent(ctx, Victory.class);
        act.setKeepMusic();
        act.startActivityForResult(mI, 18);
    }

    // Declare defeat!
    protected void declare_defeat() {
        // Request code 19 identifies the defeat screen. Music is not kept here, unlike on victory.
        Intent mI = new Intent(ctx, Loss.class);
        act.startActivityForResult(mI, 19);
    }
}
