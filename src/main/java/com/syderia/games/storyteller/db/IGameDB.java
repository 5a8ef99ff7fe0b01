/*
 * Per-game storage contract: inventory, characters and their stats, the game row and its position,
 * blocks, and state flags. GameDataManager calls it for game creation, character and block
 * inserts, the current-game id and the state rows; the model classes read the returned Cursors by
 * column position.
 */
package com.syderia.games.storyteller.db;

import android.database.Cursor;

@SuppressWarnings("UnnecessaryInterfaceModifier")
public interface IGameDB {

    // Items
    public abstract int deleteGameItem(int key);
    public abstract long insertGameItem(int itemId);
    public abstract int deleteGameItemByType(int itemId);
    public abstract int deleteAllGameItemByType(int itemType);
    /**
     * The caller closes each returned Cursor, as getGameStates does once it has iterated.
     */
    public abstract Cursor readGameItems();
    public abstract Cursor readGameItems(int itemType);

    //Weapons
    public abstract int deleteGameWeapon(int key);
    public abstract long insertGameWeapon(int itemId);
    public abstract Cursor readGameWeapons();

    //Armor
    public abstract int deleteGameArmor(int key);
    public abstract long insertGameArmor(int itemId);
    public abstract Cursor readGameArmor();

    // Blocks
    public abstract int deleteGameBlock(int key);
    public abstract Cursor readGameBlocks();
    public abstract Cursor readGameBlocksByRegion(int regionId);


    // Characters
    public abstract Cursor readGameCharacters();
    public abstract Cursor readGameCharacterStats(int id);

    public abstract void updateCharacter_AddCharacterXp(boolean premium);

    public abstract long count_Characters();
    public abstract int updateHitPoints(int TheActiveCharacterId, int TheHitPoints);

    public abstract Cursor readGame();

    // game
    public abstract int readCurrentGameId();
    public abstract boolean setCurrentGame( long index );
    public abstract int updateGameActiveCharacter(int activeCharacterId);
    public abstract int updateGameTurn(int iter);
    public abstract int updateGameZone(int RegionId, int TileX, int TileY, int SceneId);
    public abstract int updateCharacter(long TheActiveCharacterId,
                                        int HitPoints, int SpiritPoints,
                                        int Attack, int Defense, int Armor );

    public abstract int updateCharacterStatus(long TheActiveCharacterId, int StatusId);
    /**
     * CreateNewGame calls this with ids 1 to 4, and InsertCharacter returns its result directly.
     */
    public abstract long insertGameCharacter(int id);
    public abstract int updateCharacterExp(int CharacterId, int Exp);
    public abstract int updateCharacterWeapons(int CharacterId, int WeaponId, int slot);
    public abstract int updateCharacterArmor(int CharacterId, int ArmorId);
    public abstract int updateCharacterCombat(long TheActiveCharacterId, int Attack, int Defense);

    // game properties
    public abstract int updateGameGold(int iGold);

    public abstract long count_Equipment(int invIcon);
    public abstract long count_Equipment();
    public abstract long count_Armor();
    public abstract long count_Weapons();

    // PROGRESS
    public abstract int updateCharacter_Exp(int IndexId, int XPLevel);
    /**
     * Each row must have columns id, status and name in that order, because GameStateModel reads
     * them by position. getGameStates treats status 1 as set.
     */
    public abstract Cursor readGameStates();
    /**
     * GameDataManager.InsertBlock passes the block id, the region of the block's trigger and the
     * turn.
     */
    public abstract long insertNewGameBlock(int id, int region, int turn);
    /**
     * CreateNewGame passes the character id, difficulty and name, and returns the long result as
     * the new game id.
     */
    public abstract long insertNewGame(int CharacterActive,
                                       int Difficulty,String gameTitle);
    public abstract int updateGameState(int id, int status);

}
