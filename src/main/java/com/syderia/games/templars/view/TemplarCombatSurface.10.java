package com.syderia.games.templars.view;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import com.syderia.games.scrollmap.ICellMap;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap.SelectType;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.model.WorldStateModel;
import com.syderia.games.templars.utility.Bresenham;
import java.util.concurrent.ConcurrentHashMap;

public class TemplarCombatSurface extends BaseSurfaceView implements
        SurfaceHolder.Callback, ICellMapSurface {

    private boolean mIsClicking;
    public final ConcurrentHashMap<Integer, GameMonsterModel> mBadGuys = new ConcurrentHashMap<>();
    private boolean mScrollWithMover = false;
    private int tempPointX = -1;
    private int tempPointY = -1;
    boolean mEnableTemplarAnimation = true;
    private WorldStateModel mWorldState;
    public int[][] mBloodSplatters;
    public boolean[][] mVisionRange;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while mIsClicking is set, and also when the gesture detector
        // consumes them. Modes are checked in a fixed order: attack, then move, then special, then
        // default.
        if (!mIsClicking && (gestures == null || !gestures.onTouchEvent(event))) {
            if (touch_flag_playerTurn_Attack) {
                return onTouchEvent_PlayerTurn_Attack(event);
            }
            if (touch_flag_playerTurn_Move) {
                return onTouchEvent_PlayerTurn_Move(event);
            }
            if (touch_flag_playerTurn_Special) {
                // Special mode does not pass on its handler's result. It falls through to return
                // true, as does every other unhandled case.
                onTouchEvent_PlayerTurn_Special(event);
            } else if (currentPlayerSprite != null) {
                return onTouchEvent_Default(event);
            }
        }
        // The event is always reported as consumed, so the view keeps receiving the rest of the
        // touch sequence.
        return true;
    }

    @Override
    public void setMap(ICellMap map) {
        this.map = map;
        // The surface callbacks are registered only once a map is set, so they never run without a
        // map.
        getHolder().addCallback(this);
        setFocusable(true);
        requestFocus();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        GameLogger.PerformLog("surfaceCreated");
        super.surfaceCreated(holder);
        // Both settings are read each time the surface is created, so changes take effect when the
        // view is shown again.
        mScrollWithMover = !mSP.getBoolean("disable_follow_scrolling", false);
        mEnableTemplarAnimation = !mSP.getBoolean("disable_templar_animation", false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DLOG("surfaceChanged W:" + width + " H:" + height);
        super.surfaceChanged(holder, format, width, height);
        // The map is recentred on the current player after a size change, so the player stays in
        // view on the new dimensions.
        if (currentPlayerSprite != null) { CenterMap(currentPlayerSprite.X, currentPlayerSprite.Y); }
        // A redraw request is queued to the map thread after resizing.
        mapThread.queue.add(1);
    }

    public boolean checkVisibility (int x, int y) {
        return mVisionRange[x][y];
    }

    // Marks every passable cell in a diamond of the given range around the position as a move target
    public void setSelection(int row, int column, int range) {

        GameLogger.PerformLog("ROW:" + row + " COL: " + column);
        mapSprites.clearSelectCells();
        int yStart = column - range;
        int yEnd = column + range;
        int pX;

        int xSize = 0;

        for (int yCount = yStart; yCount <= yEnd; yCount++) {
            for (int xCount = 0; xCount <= xSize; xCount++) {
                pX = row + xCount;
                if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                    // Cells with elevation 4 are never marked as move targets, but they do not
                    // shorten the diamond.
                    if (mapSprites.GetElevation(pX, yCount) != 4) {
                        mapSprites.setSelectForCell(pX, yCount, SelectType.MOVE);
                    }
                }
                // The offset-0 cell was marked just above, so only nonzero offsets get the
                // mirrored cell on the other side.
                if (xCount != 0) {
                    pX = row - xCount;
                    if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                        if (mapSprites.GetElevation(pX, yCount) != 4) {
                            mapSprites.setSelectForCell(pX, yCount, SelectType.MOVE);
                        }
                    }
                }
            }
            // The row width grows by one up to the centre column and shrinks after it. For range 2
            // at column 5, columns 3..7 get half-widths 0,1,2,1,0, which is 1+3+5+3+1 = 13 cells.
            if (yCount < column)
                xSize++;
            else if (yCount >= column)
                xSize--;
        }
    }

    // Selects visible monsters in a cone that widens by one cell per step in the facing direction
    public void setAttackSelection(int row, int column, int range, int facing, SelectType type) {

        GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: " + range + " FACE: " + facing);
        mapSprites.clearSelectCells();

        boolean hitIt = false;
        // The cone widens as it goes. The first step checks the centre line plus one cell on each
        // side, the second step plus two, and so on. With range 3 the cone is 3, 5 and 7 cells
        // wide.
        int spread = 1;
        switch (facing) {
            case 1:
                // The scan stops at the first elevation-4 cell on the centre line or when range
                // runs out. Side cells are checked whatever their elevation.
                for (int i = column + 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i++, range--) {
                    // A monster is selected only if its cell is in mVisionRange. Every hit
                    // overwrites the summary text, so the last hit scanned wins unless the tapped
                    // cell overrides it below.
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0 && checkVisibility(row,i)) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(row-ispread, i) != 0 && checkVisibility(row-ispread,i)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(row-ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row-ispread,i)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(row+ispread, i) != 0 && checkVisibility(row+ispread,i)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(row+ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row+ispread,i)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
            case 2:
                // Facing 2 walks toward lower rows, with the cone widening across columns.
                for (int i = row - 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0 && checkVisibility(i,column)) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(i,column-ispread) != 0 && checkVisibility(i,column-ispread)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(i,column-ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column-ispread)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(i,column+ispread) != 0 && checkVisibility(i,column+ispread)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(i, column+ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column+ispread)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
            case 3:
                // Facing 3 walks toward lower columns, mirroring facing 1.
                for (int i = column - 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0 && checkVisibility(row,i)) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(row-ispread, i) != 0 && checkVisibility(row-ispread,i)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(row-ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row-ispread,i)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(row+ispread, i) != 0 && checkVisibility(row+ispread,i)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(row+ispread, i, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row+ispread,i)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
            case 4:
                // Facing 4 walks toward higher rows, mirroring facing 2.
                for (int i = row + 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0 && checkVisibility(i,column)) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                    }
                    for (int ispread=1; ispread<=spread;ispread++) {
                        if (mapSprites.getMonsterSpriteForCell(i,column-ispread) != 0 && checkVisibility(i,column-ispread)) {
                            GameLogger.PerformLog("NEG HIT");
                            mapSprites.setSelectForCell(i,column-ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column-ispread)));
                            hitIt = true;
                        }
                        if (mapSprites.getMonsterSpriteForCell(i,column+ispread) != 0 && checkVisibility(i,column+ispread)) {
                            GameLogger.PerformLog("PLUS HIT");
                            mapSprites.setSelectForCell(i, column+ispread, type);
                            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column+ispread)));
                            hitIt = true;
                        }
                    }
                    spread++;
                }
                break;
        }
        // Prefer the attack text of the monster at the tapped cell
        if (hitIt && tempPointX != -1 && mapSprites.getMonsterSpriteForCell(tempPointX, tempPointY) != 0 && checkVisibility(tempPointX,tempPointY)) {
            setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(tempPointX,tempPointY)));
        }
        // The stored tap is cleared after every call, so a later selection never reuses an old
        // tap.
        tempPointX = -1;
        tempPointY = -1;

        // When nothing is selectable the summary is blanked. That way no attack text from an
        // earlier selection is left showing.
        if (!hitIt) {
            toast_attack_failed();
            summaryInfo = "";
        }
    }

    // Selects the first monster in a straight line in the facing direction
    public void setAttackSelectionMelee(int row, int column, int range, int facing, SelectType type) {

        GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: " + range + " FACE: " + facing);

        mapSprites.clearSelectCells();

        boolean hitIt = false;
        switch (facing) {
            case 1:
                // Melee selects only the first monster on the straight line and stops there.
                // Unlike the cone, visibility is not checked.
                for (int i = column + 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    }
                }
                break;
            case 2:
                for (int i = row - 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    }
                }
                break;
            case 3:
                for (int i = column - 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    }
                }
                break;
            case 4:
                for (int i = row + 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, type);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    }
                }
                break;
        }

        // The summary is blanked on a miss, so no previous target's numbers remain.
        if (!hitIt) {
            toast_attack_failed();
            summaryInfo = "";
        }

    }

    // Marks the fire line in the facing direction up to the first monster or other sprite
    public void setAttackSelectionHydra(int row, int column, int range, int facing) {

        GameLogger.PerformLog("ROW:" + row + " COL: " + column + " RANGE: " + range + " FACE: " + facing);

        mapSprites.clearSelectCells();

        boolean hitIt = false;
        switch (facing) {
            case 1:
                // Empty cells along the line are marked as fire cells up to the range or the first
                // elevation-4 cell.
                for (int i = column + 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(row, i) != 0) {
                        break;
                    } else {
                        // Empty cells are marked before the line ends, so a miss still shows the
                        // path the fire would take.
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                    }
                }
                break;
            case 2:
                for (int i = row - 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(i, column) != 0) {
                        break;
                    } else {
                        mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                    }
                }
                break;
            case 3:
                for (int i = column - 1; range > 0 && mapSprites.GetElevation(row, i) != 4 ; i--, range--) {
                    if (mapSprites.getMonsterSpriteForCell(row, i) != 0) {
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(row,i)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(row, i) != 0) {
                        break;
                    } else {
                        mapSprites.setSelectForCell(row, i, SelectType.ATTACK_FIRE);
                    }
                }
                break;
            case 4:
                for (int i = row + 1; range > 0 && mapSprites.GetElevation(i, column) != 4 ; i++, range--) {
                    if (mapSprites.getMonsterSpriteForCell(i, column) != 0) {
                        mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                        setAttackText(mBadGuys.get(mapSprites.getMonsterSpriteForCell(i,column)));
                        hitIt = true;
                        break;
                    } else if (mapSprites.getSpriteForCell(i, column) != 0) {
                        break;
                    } else {
                    mapSprites.setSelectForCell(i, column, SelectType.ATTACK_FIRE);
                }
                }
                break;
        }

        // A line with no monster reports free fire rather than a failed attack.
        if (!hitIt) {
            toast_attack_freefire();
            summaryInfo = "";
        }

    }

    // Puts the fire overlay on every passable cell in a diamond of the given range
    public void setHydraFire(int row, int column, int range) {
        GameLogger.PerformLog("ROW:" + row + " COL: " + column);
        mapSprites.clearSelectCells();
        int yStart = column - range;
        int yEnd = column + range;
        int pX;

        int xSize = 0;

        for (int yCount = yStart; yCount <= yEnd; yCount++) {
            for (int xCount = 0; xCount <= xSize; xCount++) {
                pX = row + xCount;
                if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                    if (mapSprites.GetElevation(pX, yCount) != 4) {
                        // Every passable cell in the diamond gets splatter value 19 in
                        // mBloodSplatters. The shape follows the same rule as setSelection.
                        mBloodSplatters[pX][yCount] = 19;
                    }
                }
                if (xCount != 0) {
                    pX = row - xCount;
                    if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                        if (mapSprites.GetElevation(pX, yCount) != 4) {
                            mBloodSplatters[pX][yCount] = 19;
                        }
                    }
                }
            }
            // This uses the same widening and narrowing as setSelection. Range r covers 2r²+2r+1
            // cells before clipping to the map.
            if (yCount < column)
                xSize++;
            else if (yCount >= column)
                xSize--;
        }
    }

    protected void setAttackText (GameMonsterModel value) {
        int hit;
        // A weapon with Range 1 uses the warrior skill and Strength; every other range uses the
        // ranged skill and Quickness.
        if (currentPlayerSprite.gameCharacter.getCurrentWeapon().Range == 1) {
             hit = currentPlayerSprite.gameCharacter.skillWarrior +
                    currentPlayerSprite.gameCharacter.Strength +
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().Accurate +
                    mWorldState.GameHandicap -
                    value.Defense;
        } else {
             hit = currentPlayerSprite.gameCharacter.skillRanged +
                    currentPlayerSprite.gameCharacter.Quickness +
                    currentPlayerSprite.gameCharacter.getCurrentWeapon().Accurate +
                    mWorldState.GameHandicap -
                    value.Defense;
        }

        // The crit chance shown is five percent per point. For example, warrior 3 + Strength 4 +
        // Accurate 1 + handicap 0 − Defense 2 = 6 gives "Crit: 30%".
        summaryInfo = "Crit: " + (hit * 5) + "%\nHP: " + value.HitPoints;
    }

    // Looks for the first sprite in a straight line from the monster; with pdfs the line of sight must be clear
    public void setAttackSelectionMonster(int x, int y, int range, boolean pdfs) {

        GameLogger.PerformLog("ROW:" + x + " COL: " + y);

        mapSprites.clearSelectCells();

        // Here x is used as the row and y as the column. yCount walks the rows x−range..x+range,
        // and pX walks the columns around y.
        int yStart = x - range;
        int yEnd = x + range;
        int pX;

        int xSize = 0;

        for (int yCount = yStart; yCount <= yEnd; yCount++) {
            label:
            for (int xCount = 0; xCount <= xSize; xCount++) {
                pX = y + xCount;
                if (pX >= 0 && pX < map.getWidth() && yCount >= 0 && yCount < map.getHeight()) {
                    if (mapSprites.getSpriteForCell(yCount, pX) != 0) {
                        // Only sprites in the monster's own row or column qualify. Diagonal cells
                        // inside the diamond are passed over.
                        if (yCount == x || pX == y) {
                            if (pdfs) {
                                GameLogger.PerformLog("FDF Hit");
                                Bresenham breLos = new Bresenham();
                                // range is reused to hold the plotted length, so the diamond limit
                                // is no longer in it after this point.
                                range = breLos.plot(yCount, pX, x, y);
                                // Only range−2 steps of the line are tested for blocking.
                                for (int i = 0; i < range-2; i++) {
                                    breLos.next();
                                    int X = breLos.getX();
                                    int Y = breLos.getY();
                                    GameLogger.PerformLog("X:" + X + " Y:" + Y);
                                    if (mapSprites.blocked(X,Y)) {
                                        GameLogger.PerformLog("VIEW MISS");
                                        // A blocked line leaves only the current column scan for
                                        // this row. Scanning carries on with the next row, so a
                                        // farther sprite can still be chosen.
                                        break label;
                                    }
                                }
                                // The first sprite found is selected and the method returns, so at
                                // most one cell is ever marked.
                                mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN2);
                                return;
                            } else {
                                GameLogger.PerformLog("Xeno Hit");
                                mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN);
                                return;
                            }
                        }
                    }
                }
                if (xCount != 0) {
                    pX = y - xCount;
                    // On this side, row 0 and column 0 are never considered.
                    if (pX > 0 && pX < map.getWidth() && yCount > 0 && yCount < map.getHeight()) {
                        if (mapSprites.getSpriteForCell(yCount, pX) != 0) {
                            if (yCount == x || pX == y) {
                                if (pdfs) {
                                    GameLogger.PerformLog("FDF Hit");
                                    Bresenham breLos = new Bresenham();
                                    range = breLos.plot(yCount, pX, x, y);
                                    for (int i = 0; i < range-2; i++) {
                                        breLos.next();
                                        int X = breLos.getX();
                                        int Y = breLos.getY();
                                        GameLogger.PerformLog("X:" + X + " Y:" + Y);
                                        if (mapSprites.blocked(X,Y)) {
                                            GameLogger.PerformLog("VIEW MISS");
                                            break label;
                                        }
                                    }
                                    mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN2);
                                    return;
                                } else {
                                    GameLogger.PerformLog("Xeno Hit");
                                    mapSprites.setSelectForCell(yCount, pX, SelectType.ATTACK_ALIEN);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // The diamond narrows after the monster's own row, just as in setSelection.
            if (yCount < x)
                xSize++;
            else if (yCount >= x)
                xSize--;
        }
    }
}
