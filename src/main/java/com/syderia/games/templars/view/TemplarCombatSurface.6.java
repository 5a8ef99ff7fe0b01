package com.syderia.games.templars.view;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.MathUtil;
import com.syderia.games.templars.catalog.CharacterCatalog;
import com.syderia.games.templars.catalog.MonsterCatalog;
import com.syderia.games.templars.catalog.WeaponCatalog;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import com.syderia.games.templars.model.GameMonsterModel;
import com.syderia.games.templars.model.WorldStateModel;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TemplarCombatSurface extends BaseSurfaceView implements
        SurfaceHolder.Callback, ICellMapSurface {

    private Matrix aMatrix;
    private Matrix bMatrix;
    private Matrix rMatrix;

    public final ConcurrentHashMap<Integer, GameMonsterModel> mBadGuys = new ConcurrentHashMap<Integer, GameMonsterModel>();
    public final ConcurrentHashMap<Integer, GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer, GameCharacterSpriteModel>();

    private WeaponCatalog wc = new WeaponCatalog();

    private Paint alphaPaint = new Paint();

    public int badGuyId = 1;

    private WorldStateModel mWorldState;

    private int charLevel;

    /**
     * setupSpriteMatrix must run first so aMatrix, bMatrix and rMatrix hold their transforms. Null
     * entries in mGoodGuys are skipped.
     */
    protected void setupSpriteGraphics() {
        GameLogger.PerformLog(mImageManager.toString());
        for (GameCharacterSpriteModel gSpriteModel : mGoodGuys.values()) {
            if (null != gSpriteModel) {
                // define sprite bitmap arrays based on sprite frame
                gSpriteModel.spriteArray_Frame0 = new Bitmap[+9];
                gSpriteModel.spriteArray_Frame1 = new Bitmap[+9];
                gSpriteModel.spriteArray_Frame2 = new Bitmap[+9];
                gSpriteModel.spriteArray_Frame3 = new Bitmap[+9];

                for (int i = +0; i < 3; i++) {
                    gSpriteModel.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            CharacterCatalog.Game_Characters[gSpriteModel.gameCharacter.CharacterId].mSprite0[i]);
                }
                for (int i = +0; i < 3; i++) {
                    gSpriteModel.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                // Frame1 is a rotation of Frame0 and Frame3 is a mirror of Frame1, so Frame1 must
                // be filled before Frame3 for each sheet.
                for (int i = +0; i < 3; i++) {
                    gSpriteModel.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +0; i < 3; i++) {
                    gSpriteModel.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame1[i], +0, +0,
                            gSpriteModel.spriteArray_Frame1[i].getWidth(),
                            gSpriteModel.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                // Sprite Sheet 2
                for (int i = +3; i < 6; i++) {
                    gSpriteModel.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            CharacterCatalog.Game_Characters[gSpriteModel.gameCharacter.CharacterId].mSprite1[i - 3]);
                }
                for (int i = +3; i < 6; i++) {
                    gSpriteModel.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                for (int i = +3; i < 6; i++) {
                    gSpriteModel.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +3; i < 6; i++) {
                    gSpriteModel.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame1[i], +0, +0,
                            gSpriteModel.spriteArray_Frame1[i].getWidth(),
                            gSpriteModel.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                // Sprite Sheet 3
                for (int i = +6; i < 9; i++) {
                    GameLogger.PerformErrorLog("Loading Melee Sprites: " + i + ", length: " + gSpriteModel.spriteArray_Frame0.length);
                    gSpriteModel.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            CharacterCatalog.Game_Characters[gSpriteModel.gameCharacter.CharacterId].mSprite2[i - 6]);
                }
                for (int i = +6; i < 9; i++) {
                    gSpriteModel.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                for (int i = +6; i < 9; i++) {
                    gSpriteModel.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            gSpriteModel.spriteArray_Frame0[i], +0, +0,
                            gSpriteModel.spriteArray_Frame0[i].getWidth(),
                            gSpriteModel.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +6; i < 9; i++) {
                    gSpriteModel.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            gSpriteModel.spriteArray_Frame1[i], +0, +0,
                            gSpriteModel.spriteArray_Frame1[i].getWidth(),
                            gSpriteModel.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                // reset draw offset and place the sprite on the map
                gSpriteModel.Xoff = +0;
                gSpriteModel.Yoff = +0;
                // The map cell is registered under gameCharacter.Id, not the mGoodGuys key.
                mapSprites.setPlayerSprite(gSpriteModel.X, gSpriteModel.Y, gSpriteModel.gameCharacter.Id);
            }
        }
    }

    /**
     * Rebuilds bitmaps for every existing monster and re-places it on the map. setupSpriteMatrix
     * must run before this.
     */
    protected void setupEvilSpriteGraphics() {
        for (GameMonsterModel xSprite : mBadGuys.values()) {
            // define sprite bitmap arrays based on sprite frame
            xSprite.spriteArray_Frame0 = new Bitmap[+4];
            xSprite.spriteArray_Frame1 = new Bitmap[+4];
            xSprite.spriteArray_Frame2 = new Bitmap[+4];
            xSprite.spriteArray_Frame3 = new Bitmap[+4];

            for (int i = +0; i < 3; i++) {
                // ArrayId 0 uses the monster's own sprite names. Any other value looks up
                // ZoneOne_Monsters, so it must be a valid catalog index.
                if (xSprite.ArrayId == 0)
                    // use the monster's own sprite names
                    xSprite.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx, xSprite.mSprite0[i]);
                else {
                    xSprite.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx,
                            MonsterCatalog.ZoneOne_Monsters[xSprite.ArrayId].mSprite0[i]);
                }
            }
            for (int i = +0; i < 3; i++) {
                xSprite.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                        xSprite.spriteArray_Frame0[i], +0, +0,
                        xSprite.spriteArray_Frame0[i].getWidth(),
                        xSprite.spriteArray_Frame0[i].getHeight(),
                        bMatrix, false);
            }
            for (int i = +0; i < 3; i++) {
                xSprite.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                        xSprite.spriteArray_Frame0[i], +0, +0,
                        xSprite.spriteArray_Frame0[i].getWidth(),
                        xSprite.spriteArray_Frame0[i].getHeight(),
                        rMatrix, false);
            }
            for (int i = +0; i < 3; i++) {
                xSprite.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                        xSprite.spriteArray_Frame1[i], +0, +0,
                        xSprite.spriteArray_Frame1[i].getWidth(),
                        xSprite.spriteArray_Frame1[i].getHeight(),
                        aMatrix, false);
            }

            mapSprites.moveMonsterSprite(xSprite.X, xSprite.Y, xSprite.Id);
        }
    }

    /**
     * Must run before any sprite setup, since every derived frame is built with these matrices.
     */
    protected void setupSpriteMatrix() {
        // half-transparent paint
        alphaPaint.setAlpha(128);

        aMatrix = getMirrorMatrix();
        bMatrix = getMirrorMatrix2();
        rMatrix = getRotateMatrix();
    }

    // -1,1 = static horizontal flip
    protected Matrix getMirrorMatrix() {
        Matrix aMatrix = new Matrix();
        // The values are a row-major 3x3 matrix. A -1 scale on x mirrors left to right, and a 1 on
        // y keeps the vertical orientation.
        aMatrix.setValues(new float[]{-1.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f, 1.f});

        return aMatrix;
    }

    // 1,-1 = static vertical flip
    protected Matrix getMirrorMatrix2() {
        Matrix aMatrix = new Matrix();
        // A -1 scale on y mirrors top to bottom. This matrix produces Frame2 from Frame0.
        aMatrix.setValues(new float[]{1.f, 0.f, 0.f, 0.f, -1.f, 0.f, 0.f, 0.f, 1.f});

        return aMatrix;
    }

    // counter clock wise
    protected Matrix getRotateMatrix() {
        Matrix aMatrix = new Matrix();
        // 270 degrees clockwise is the same as 90 degrees counter-clockwise. Bitmap.createBitmap
        // swaps width and height for non-square frames.
        aMatrix.setRotate(270);

        return aMatrix;
    }

    protected void setupEvilSprite(boolean firstTime) {

        ConcurrentLinkedQueue<CoordModel> coords = new ConcurrentLinkedQueue<CoordModel>();
        ConcurrentLinkedQueue<Integer> coordsTypes = new ConcurrentLinkedQueue<Integer>();
        ConcurrentLinkedQueue<Integer> coordsChance = new ConcurrentLinkedQueue<Integer>();
        // citizen codes on empty cells map to monster catalog types and spawn chances
        for (int ix = +0; ix < mapSprites.getWidth(); ix++) {
            for (int iy = +0; iy < mapSprites.getHeight(); iy++) {
                if (mapSprites.getSpriteForCell(ix, iy) == 0) {
                    int citi = mapSprites.GetCitizenForCell(ix, iy);
                    if (citi == 3) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(1);
                            else
                                coordsTypes.add(7);
                            // Codes 3 and 4 each pick one of two monster types with equal odds.
                            coordsChance.add(mWorldState.HostilityIndex + 65);
                        }
                    } else if (citi == 4) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(2);
                            else
                                coordsTypes.add(8);
                            coordsChance.add(mWorldState.HostilityIndex + 45);
                        }
                    } else if (citi == 5) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(3);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 6) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            coordsTypes.add(4);
                            coordsChance.add(mWorldState.HostilityIndex + 25);
                        }
                    } else if (citi == 7) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(5);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 8) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            coordsTypes.add(2);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 9) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(6);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 10) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(10);
                                else
                                    coordsTypes.add(11);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 11) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(10);
                            else
                                coordsTypes.add(11);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 12) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(12);
                                else
                                    coordsTypes.add(13);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 13) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(12);
                            else
                                coordsTypes.add(13);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 14) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(14);
                                else
                                    coordsTypes.add(15);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 15) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(14);
                            else
                                coordsTypes.add(15);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 16) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(16);
                                else
                                    coordsTypes.add(17);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 17) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(16);
                            else
                                coordsTypes.add(17);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 18) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                if (MathUtil.RND.nextBoolean())
                                    coordsTypes.add(18);
                                else
                                    coordsTypes.add(19);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 19) {
                        if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                            coords.add(new CoordModel(ix, iy));
                            if (MathUtil.RND.nextBoolean())
                                coordsTypes.add(18);
                            else
                                coordsTypes.add(19);
                            coordsChance.add(mWorldState.HostilityIndex + 20);
                        }
                    } else if (citi == 20) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(20);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        }
                    } else if (citi == 21) {
                        if (firstTime) {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(21);
                                coordsChance.add(mWorldState.HostilityIndex + 245);
                            }
                        } else {
                            if (mapSprites.getMonsterSpriteForCell(ix, iy) == 0) {
                                coords.add(new CoordModel(ix, iy));
                                coordsTypes.add(21);
                                coordsChance.add(mWorldState.HostilityIndex + 45);
                            }
                        }
                    }
                }
            }
        }

        // Enemy stats scale with charLevel in integer steps, each capped below. For example,
        // charLevel 60 gives by1 = 15 (extraHP capped at 3), by10 = 3 (extraMP capped at 2), by20
        // = 2 (extraDef and extraAtt 2) and by40 = 1 (extraAP 1). Below level 4 nothing is added.
        int by1 = charLevel / 4;
        int by10 = charLevel / 20;
        int by20 = charLevel / 30;
        int by40 = charLevel / 40;
        int extraHP = Math.min(3, by1);
        int extraMP = Math.min(2, by10);
        int extraDef = Math.min(5, by20);
        int extraAtt = Math.min(5, by20);
        int extraAP = Math.min(2, by40);
        for (CoordModel disCoordModel : coords) {
            // coords, coordsTypes and coordsChance are filled in lockstep, one entry each per
            // candidate cell, and the queues keep insertion order. Exactly one type and one chance
            // must be polled per coord, or later cells get another cell's type or chance.
            // nextInt(100) gives 0..99, so any chance of 100 or more always spawns. A +245 entry
            // therefore always spawns unless HostilityIndex is below -145.
            if (MathUtil.RND.nextInt(100) < coordsChance.poll()) {
                // coordsTypes values index ZoneOne_Monsters directly, so every type code added
                // above must be a valid index. Copy() is used so per-spawn stat bonuses and
                // positions do not touch the catalog entry.
                GameMonsterModel xSprite = MonsterCatalog.ZoneOne_Monsters[coordsTypes.poll()].Copy();
                xSprite.Xoff = +0;
                xSprite.Yoff = +0;
                xSprite.X = disCoordModel.X;
                xSprite.Y = disCoordModel.Y;
                // badGuyId advances only when a monster is actually spawned. It keys mBadGuys and
                // the map sprite, so ids stay unique across repeated calls.
                xSprite.Id = badGuyId;
                //handle monster char level
                if (extraHP > 0)
                    xSprite.HitPoints += MathUtil.RND.nextInt(extraHP + 1);
                if (extraMP > 0)
                    xSprite.MoveRange += MathUtil.RND.nextInt(extraMP);
                if (extraDef > 0)
                    xSprite.Defense += MathUtil.RND.nextInt(extraDef + 1);
                if (extraAtt > 0)
                    xSprite.Attack += MathUtil.RND.nextInt(extraAtt + 1);
                if (extraAP > 0)
                    xSprite.ActionPoints += MathUtil.RND.nextInt(extraAP + 1);

                // Monster frame arrays have 4 slots but only indices 0..2 are filled, so slot 3
                // stays null.
                xSprite.spriteArray_Frame0 = new Bitmap[+4];
                xSprite.spriteArray_Frame1 = new Bitmap[+4];
                xSprite.spriteArray_Frame2 = new Bitmap[+4];
                xSprite.spriteArray_Frame3 = new Bitmap[+4];

                // Slot 0 is loaded again by the loop below, so this first load is overwritten.
                xSprite.spriteArray_Frame0[0] = mImageManager.getBitmap(ctx, xSprite.mSprite0[0]);

                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame0[i] = mImageManager.getBitmap(ctx, xSprite.mSprite0[i]);
                }
                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame2[i] = Bitmap.createBitmap( // mirror
                            xSprite.spriteArray_Frame0[i], +0, +0,
                            xSprite.spriteArray_Frame0[i].getWidth(),
                            xSprite.spriteArray_Frame0[i].getHeight(),
                            bMatrix, false);
                }
                // Frame1 is built from Frame0 and Frame3 from Frame1. The loops must run in this
                // order, or Frame3 would read null bitmaps.
                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame1[i] = Bitmap.createBitmap( // rotate
                            xSprite.spriteArray_Frame0[i], +0, +0,
                            xSprite.spriteArray_Frame0[i].getWidth(),
                            xSprite.spriteArray_Frame0[i].getHeight(),
                            rMatrix, false);
                }
                for (int i = +0; i < 3; i++) {
                    xSprite.spriteArray_Frame3[i] = Bitmap.createBitmap( // mirror
                            xSprite.spriteArray_Frame1[i], +0, +0,
                            xSprite.spriteArray_Frame1[i].getWidth(),
                            xSprite.spriteArray_Frame1[i].getHeight(),
                            aMatrix, false);
                }

                mapSprites.moveMonsterSprite(xSprite.X, xSprite.Y, xSprite.Id);
                mBadGuys.put(xSprite.Id, xSprite);
                badGuyId++;
            } else //sprite chance not matched, remove its type
                coordsTypes.poll();
        }

        // pick up requisite weapon/items
        for (GameMonsterModel gmm : mBadGuys.values()) {
            gmm.mWeaponModel = wc.GAME_WEAPONS[gmm.WeaponId];
            gmm.AttackRange = gmm.mWeaponModel.Range;
        }
    }
}
