/*
 * Holds the shared constants of the game's data layer: string keys for stored values, integer
 * codes for screen requests and results, directions, map tiles, menus, items, weapons, characters
 * and difficulty, plus text arrays indexed by some of those codes. Constants are grouped by topic
 * into nested holder classes. Cache holds the only non-final fields, so its values are
 * process-wide state that any caller can read or change.
 */
package com.syderia.games.templars.db;

/**
 * Contains Reused Small amounts of data in the Database
 *
 */
public class Codes {

    // == == == == == == STATIC FINALS == == == == == == ==
    public static final String LOG = "com.syderia.games.templars";
    public static final byte[] XENO_API = {
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
    // Captain-ID is always 1.
    public static final int ID_OF_MAIN_CHAR = 1;
    /**
     * Short string keys under which values are stored and read back. All values in this class are
     * distinct, so no two names read or overwrite the same entry. CHARACTER_ID ("c") and
     * KEY_CHARACTER_ID ("cid") are separate keys, so a value put under one is not found under the
     * other.
     */
    public static final class Extras {
        public static final String GAME_ID = "g";
        public static final String GAME_DIFF = "gd";
        public static final String COMBAT_ID = "combatid";
        public static final String CHARACTER_ID = "c";
        public static final String KEY_FILE_ID = "fileidok";
        public static final String JOB_TEMPLATE_ID = "gjid";
        public static final String KEY_HOST_ID = "host_id";
        public static final String KEY_CONTACT_ID = "con_id";
        public static final String KEY_WEAPON_ID = "attwepid";
        public static final String KEY_ROUND_TITLE = "laster";
        public static final String KEY_FILENAME = "furl";
        public static final String KEY_EAST = "e";
        public static final String KEY_WEST = "w";
        public static final String KEY_SOUTH = "s";
        public static final String KEY_NORTH = "n";
        public static final String KEY_CARDINAL_DIR = "compss";
        public static final String KEY_X = "XXxX";
        public static final String KEY_Y = "YYyY";
        public static final String KEY_JOB_MODEL = "jmod";
        public static final String KEY_BLOCK_ID = "bmodid";
        public static final String KEY_BLOCK_MODEL = "bmod";
        public static final String KEY_BLOCK_MODEL_ALIST = "abmodl";
        public static final String KEY_SHOP_ID = "sid";
        public static final String KEY_MONSTER_MODEL = "mmod";
        public static final String KEY_MONSTER_MODEL_LIST = "mmod_li";
        public static final String KEY_CHARACTER_MODEL = "scim";
        public static final String KEY_CHARACTER_MODEL_LIST = "scim_li";
        public static final String KEY_CHARACTER_ID = "cid";
        public static final String KEY_COMBAT_RANGE = "range_count";
        public static final String KEY_PROFESSION = "gamepro";
        public static final String KEY_GAME_MODEL = "kgmfu";
        public static final String KEY_REGION_MODEL = "rmod";
        public static final String KEY_REGION_ID = "regionidd";
        public static final String KEY_ITEM_ID = "iid";
        public static final String KEY_TMX = "tmx";
        public static final String KEY_EMPIRE_ID = "empid";
        public static final String GAME_NAME = "gt";
    }

    /**
     * The thirteen values are not in sequence but are all distinct, so a returned code maps to
     * exactly one screen. A new code must avoid every existing one: 20 is free, but 21 already
     * belongs to ACTIVITY_REGIONENGINE.
     */
    public static final class Request {
        // Activity request codes (for startActivityForResult)

        public static final int ACTIVITY_BATTLE_SCREEN = 3;
        public static final int ACTIVITY_WALKI_SCREEN = 4;
        public static final int ACTIVITY_SCREEN_STATUS_KARMA = 5;
        public static final int ACTIVITY_SCREEN_STATUS = 24;
        public static final int ACTIVITY_REGIONENGINE = 21;
        public static final int ACTIVITY_REGIONENGINE_SHOP = 32;
        public static final int ACTIVITY_REGIONENGINE_LIST = 33;
        public static final int ACTIVITY_COMBAT_STATUS = 27;
        public static final int ACTIVITY_COMBAT_VICTORY = 18;
        public static final int ACTIVITY_COMBAT_LOSS = 19;
        public static final int ACTIVITY_NEW_GAME_SETUP_PRO = 2;
        public static final int ACTIVITY_NEW_GAME_SETUP_DIFF = 30;
        public static final int ACTIVITY_REGIONENGINE_INTRO = 31;
    }

    /**
     * Result codes run without gaps from 0 to 14. The MOVE_* codes number the compass clockwise
     * from north as 1 to 4, which matches neither Directions nor FacingDirection. For example,
     * MOVE_EAST is 2, Directions.EAST is 1 and FacingDirection.EAST is 4, so convert between these
     * sets by name, not by value.
     */
    public static final class Result {

        public static final int GAME_OVER = 0;
        public static final int MOVE_NORTH = 1;
        public static final int MOVE_EAST = 2;
        public static final int MOVE_SOUTH = 3;
        public static final int MOVE_WEST = 4;
        public static final int MOVE_NO_DIR = 5;
        public static final int MOVE_BLOCK_TRIGGERED = 6;
        public static final int COMBAT_REQUIRED = 7;
        public static final int TAXI_REQUIRED = 8;
        public static final int NAVI_REQUIRED = 9;
        public static final int BLOCK_COMBAT_REQUIRED = 10;
        public static final int TARGET_KILLED = 11;
        public static final int TARGET_DOWN = 12;
        public static final int TARGET_KILLED_BOSS = 13;
        public static final int TARGET_DOWN_BOSS = 14;
    }

    /**
     * Clockwise compass indices from 0 to 3, with NONE at -1 outside that range. Adding 1 modulo 4
     * steps a quarter turn clockwise, as in NORTH 0 to EAST 1, or WEST 3 to (3 + 1) % 4 = 0, which
     * is NORTH.
     */
    public static final class Directions {

        public static final int NORTH = 0;
        public static final int EAST = 1;
        public static final int SOUTH = 2;
        public static final int WEST = 3;
        public static final int NONE = -1;
    }

    /**
     * Numbered 1 to 4 in the order south, west, north, east, unlike Directions. The blood-trail
     * sets in BloodMapTiles follow the same order, and the BST_* values equal these exactly.
     */
    public static final class FacingDirection {

        public static final int SOUTH = 1;
        public static final int WEST = 2;
        public static final int NORTH = 3;
        public static final int EAST = 4;
    }

    /**
     * Together these constants use each tile number from 1 to 28 exactly once. Each blood-trail
     * set is four consecutive numbers in FacingDirection order, so a trail tile is its set's base
     * plus the facing value f: BST is 0 + f, BSX is 6 + f, BSP is 10 + f and BSN is 23 + f. For
     * FacingDirection.NORTH (3), the BSX tile is 6 + 3 = 9.
     */
    public static final class BloodMapTiles {

        public static final int DEAD_XENO =  5; // Facing Right
        public static final int DEAD_TMPLAR = 6; // Facing Right
        public static final int DEAD_PDF2 = 15; // Facing Right
        public static final int DEAD_XENO2 = 16; // Facing SOUTH..
        public static final int DEAD_EGG = 17; // egg x
        public static final int DEAD_PDF = 18; // regular PDF x
        public static final int FIRE_TILE_BIG = 19; // Orange tile x
        public static final int FIRE_TILE_SMALL = 20; // Orange tile x
        public static final int DEAD_XENO_D = 21; // Facing SOUTH
        public static final int DEAD_NARV = 22; // Facing SOUTH
        public static final int DEAD_PDF3 = 23; // Facing SOUTH
        public static final int DEAD_DRONE = 28; // Leaking X

        // -- Blood Trails
        public static final int BSX_SOUTH = 7; // -- Blood South
        public static final int BSX_WEST = 8;  // --  Blood West
        public static final int BSX_NORTH = 9; // -- Blood North
        public static final int BSX_EAST = 10; // -- Blood East

        public static final int BSP_SOUTH = 11; // Blood Preset
        public static final int BSP_WEST = 12;  // Blood Preset
        public static final int BSP_NORTH = 13; // Blood Preset
        public static final int BSP_EAST = 14;  // Blood Preset

        public static final int BST_SOUTH = 1; // P1 South
        public static final int BST_WEST = 2;  // P1 West
        public static final int BST_NORTH = 3; // P1 North
        public static final int BST_EAST = 4;  // P1 East

        public static final int BSN_SOUTH = 24; // P3 South
        public static final int BSN_WEST = 25;  // P3 West
        public static final int BSN_NORTH = 26; // P3 North
        public static final int BSN_EAST = 27;  // P3 East
    }

    /**
     * Menu entries are numbered 0 to 8 with no gaps, in the order listed.
     */
    public static final class Menu {

        public static final int MENU_STATUS = 0;
        public static final int MENU_CONTRACTS = 1;
        public static final int MENU_CENTER = 2;
        public static final int MENU_MAP = 3;
        public static final int MENU_HELP = 4;
        public static final int MENU_OPTIONS = 5;
        public static final int MENU_SCORE = 6;
        public static final int MENU_QUIT = 7;
        public static final int MENU_SURRENDER = 8;
    }

    public static final class ItemActions {

        public static final int ACTIVE_ITEM = 0;
        public static final int MEDICAL_HEALING = 1;
        public static final int AP_GEN_BONUS = 2;
        public static final int RELOAD_BONUS = 3;
        public static final int AMMO_BONUS = 4;
        public static final int BONUS_XP = 5;
        public static final int BONUS_WEAPON = 6;
        public static final int BONUS_ARMOR = 7;
    }

    /**
     * Armor types start at 1, while CharacterProfessions start at 0 and list the kinds in another
     * order. SOLDIER is 1 here but 4 there, and HYDRA is 3 here but 5 there, so the two sets
     * cannot stand in for each other.
     */
    public static final class ArmorTypes {

        public static final int SOLDIER = 1;
        public static final int CAPTAIN = 2;
        public static final int HYDRA = 3;
        public static final int NEPTUNE = 4;
        public static final int SCOUT = 5;
        public static final int BERSERKER = 6;
    }

    public static final class CharacterProfessions {

        public static final int EXO_SCOUT = 0;
        public static final int FIRE_COMMAND = 1;
        public static final int CHAPLAIN = 2;
        public static final int NAVAL_OFF = 3;
        public static final int SOLDIER = 4;
        public static final int HYDRA = 5;
        public static final int NEPTUNE = 6;
        public static final int BERSERKER = 7;
    }

    /**
     * Weapon type codes 0 to 8 line up with the nine labels in Items.ammos. For example,
     * ammos[SWORDS] is "Sword", both cannon types (4 and 5) map to "Heavy", and DEF_GUANTLET (0)
     * gets no label text.
     */
    public static final class WeaponTypes {

        public static final int DEF_GUANTLET = 0;
        public static final int GUANTLET = 1;
        public static final int NORMAL_WEAPONS = 2;
        public static final int SWORDS = 3;
        public static final int HYDRA_CANNON = 4;
        public static final int NEPTUNE_CANNON = 5;
        public static final int STORM_SHIELD = 6;
        public static final int SIDEARMS = 7;
        public static final int AXE = 8;
    }

    /**
     * NPC type codes run 1 to 11 with no gaps. They are separate from the BloodMapTiles corpse
     * numbers, so NPC_EGG is 4 while DEAD_EGG is 17.
     */
    public static final class ReadyResType {

        public static final int NPC_ALIEN = 1;
        public static final int NPC_ALIEN2 = 2;
        public static final int NPC_PDF2 = 3;
        public static final int NPC_EGG = 4;
        public static final int NPC_PDF = 5;
        public static final int NPC_LORD = 6;
        public static final int NPC_CANNON = 7;
        public static final int NPC_SPEAR = 8;
        public static final int NPC_NARV = 9; // -- The Orks.
        public static final int NPC_PDF3 = 10;
        public static final int NPC_DRONE = 11; // -- Drone.
    }

    public static final class GameDifficulty {

        public static final int DEATH_EASY = 0;          // No permanent death.
        public static final int DEATH_KARMA_DRAIN = 1;   // Health drains when Karma < 0
        public static final int DEATH_DEADLY_AT_ZERO = 2;// Health drops to 0 when Karma < 0.
        public static final int DEATH_INSTAKILL = 3;     // Impossible to Recover when Karma < 0.
    }

    /**
     * Status codes run 1 to 7, and StatusTitle has eight entries so that each code indexes its own
     * title directly, with slot 0 as a placeholder. For example, StatusTitle[STATUS_DEAD] is
     * StatusTitle[5], which is "Dead".
     */
    public static final class CharacterStatus {

        public static final int STATUS_MAIN_CHARACTER = 1;
        public static final int STATUS_GAME_OVER = 2;
        public static final int STATUS_ACTIVE = 3;
        public static final int STATUS_READY = 4;
        public static final int STATUS_DEAD = 5;
        public static final int STATUS_FALLEN = 6;
        public static final int STATUS_WOUNDED = 7;
        /**
         * A new status needs a title appended at the matching index, or looking it up runs past
         * the array and throws ArrayIndexOutOfBoundsException.
         */
        public static final String StatusTitle[] = {"NULL","Captain","GAMEOVER","In Squad","Reserved","Dead","Fallen","Wounded"};
    }

    /**
     * The USED_* item codes are identifiers with gaps between them, not a sequence.
     */
    public static final class Items {

        public static final int USED_KIT = 4;
        public static final int USED_SCOPE = 5;
        public static final int USED_LOADER = 6;
        public static final int USED_KIT2 = 12;
        public static final int USED_SCOPE2 = 13;
        public static final int USED_LOADER2 = 14;
        public static final int USED_AMMO_KIT = 8;
        public static final int USED_AMMO_KIT2 = 16;
        public static final int USED_AMMO_KIT3 = 34;
        public static final int USED_AMMO_HYDRA = 28;
        public static final int USED_AMMO_NEPTUNE = 30;
        public static final int USED_AMMO_NEPTUNE2 = 36;
        public static final int USED_TACTICS_MODULE = 38;
        public static final int USED_KIT_3 = 40;
        /**
         * Lists all fourteen USED_* values above as literals, in declaration order. A constant
         * added or renumbered above must also be changed here by hand.
         */
        public static final int [] READY_ITEMS = {4,5,6,12,13,14,8,16,34,28,30,36,38,40};
        public static final String [] ammos = {"","Guantlet","Standard","Sword","Heavy", "Heavy","Shield","Sidearm","Axe"};
        /**
         * Indexed by 0 or 1, so yes_no[1] is "Yes"; any other index throws.
         */
        public static final String [] yes_no = {"No","Yes"};

        /**
         * Sale codes include negatives: STARTING_GEAR (-1) and ALIEN_WEAPON (-2) sit below
         * DEFAULT_ITEM (0). NOT_YET_SOLD is 5, and 3 and 4 are unused here.
         */
        public static final class SaleTypes {

            public static final int STARTING_GEAR = -1;
            public static final int DEFAULT_ITEM = 0;
            public static final int FOR_SALE = 1;
            public static final int REWARD_ITEM = 2;
            public static final int NOT_YET_SOLD = 5; // -- First Purchase Only.
            public static final int ALIEN_WEAPON = -2; // -- Wpn
        }
    }

    /**
     * Unlike every other nested class, these fields are mutable statics. Their values last for the
     * whole process and are shared by every class that reads them.
     */
    public static final class Cache {
        /**
         * Not final, so code can change the cooldown at run time; the new value holds until it is
         * set again or the process ends.
         */
        public static int ROUNDS_BETWEEN_ENC = 21; // -- cooldown
        public static int X_DEST = -1;
        public static int Y_DEST = -1;
        /**
         * Resets both coordinates together to their starting value of -1, so neither keeps a stale
         * value from an earlier destination.
         */
        public static void ClearDests(){
            X_DEST = -1;  Y_DEST = -1;
        }
    }
}
