/*
 * Holds a fixed table of game items, built once in the constructor, and offers two ways to group
 * them by their SaleType. indexItems fills IDX_GROUP with item IDs per SaleType. The constructor
 * does not call it, so IDX_GROUP stays empty until a caller does. itemCatalogByPrice does not read
 * IDX_GROUP; it scans the array directly and returns the items of one SaleType sorted by ascending
 * Cost. Both passes skip null slots, and slot 0 is always null.
 */
package com.syderia.games.templars.catalog;

import com.syderia.games.templars.R;
import com.syderia.games.templars.model.ItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ItemCatalog {
    /**
     * Sized 41 so each entry can sit at the slot equal to its first constructor argument (1 to
     * 40). Slot 0 is never assigned and stays null. The reference is final but the slots are not,
     * so any holder of this class can replace entries.
     */
    public final ItemModel[] GAME_ITEMS;

    /**
     * Maps a SaleType to the IDs of the items that carry it, listed in array order. Unlike
     * itemCatalogByPrice, it also keeps a group for SaleType 0.
     */
    public final HashMap<Integer, ArrayList<Integer>> IDX_GROUP = new HashMap<>();

    /**
     * Entries mostly come in pairs whose fourth argument names the partner's slot: slot 1 gives 4
     * and slot 4 gives 1, and slot 7 gives 8 and slot 8 gives 7. Some entries point one way only,
     * such as slot 17 giving 1 or slot 19 giving 28. Keep the slot number and the first argument
     * equal when adding entries, and enlarge the array size beyond 41 if an ID above 40 is used.
     */
    public ItemCatalog() {
        GAME_ITEMS = new ItemModel[41];

        GAME_ITEMS[1] = new ItemModel(1, 1, 1, 4, 1, 200,75, R.drawable.gear_item_technologist_doctor, R.string.item_name_1, R.string.item_desc_1_1, R.string.item_desc_2_1);
        GAME_ITEMS[2] = new ItemModel(2, 1, 2, 5, 0, 200,50, R.drawable.gear_item_tactical_display, R.string.item_name_2, R.string.item_desc_1_2, R.string.item_desc_2_2);
        GAME_ITEMS[3] = new ItemModel(3, 1, 3, 6, 1, 200,75, R.drawable.gear_item_speedloader, R.string.item_name_3, R.string.item_desc_1_3, R.string.item_desc_2_3);
        GAME_ITEMS[4] = new ItemModel(4, 0, 0, 1, 0, 0,0, R.drawable.gear_item_technologist_doctor_ready, R.string.item_name_4, R.string.item_desc_1_4, R.string.item_desc_2_4);
        GAME_ITEMS[5] = new ItemModel(5, 0, 0, 2, 0, 0,0, R.drawable.gear_item_tactical_display_ready, R.string.item_name_5, R.string.item_desc_1_5, R.string.item_desc_2_5);
        GAME_ITEMS[6] = new ItemModel(6, 0, 0, 3, 0, 0,0, R.drawable.gear_item_speedloader_ready, R.string.item_name_6, R.string.item_desc_1_6, R.string.item_desc_2_6);

        GAME_ITEMS[7] = new ItemModel(7, 1, 4, 8, 0, 100,50, R.drawable.gear_item_speedloader, R.string.item_name_7, R.string.item_desc_1_7, R.string.item_desc_2_7);
        GAME_ITEMS[8] = new ItemModel(8, 0, 0, 7, 0, 0,0, R.drawable.gear_item_speedloader_ready, R.string.item_name_8, R.string.item_desc_1_8, R.string.item_desc_2_8);

        GAME_ITEMS[9] = new ItemModel(9, 1, 1, 12, 1, 440,225, R.drawable.gear_item_technologist_doctor, R.string.item_name_9, R.string.item_desc_1_9, R.string.item_desc_2_9);
        GAME_ITEMS[10] = new ItemModel(10, 1, 2, 13, 0, 440,215, R.drawable.gear_item_tactical_display, R.string.item_name_10, R.string.item_desc_1_10, R.string.item_desc_2_10);
        GAME_ITEMS[11] = new ItemModel(11, 1, 3, 14, 1, 440,200, R.drawable.gear_item_speedloader, R.string.item_name_11, R.string.item_desc_1_11, R.string.item_desc_2_11);
        GAME_ITEMS[12] = new ItemModel(12, 0, 0, 9, 0, 0,0, R.drawable.gear_item_technologist_doctor_ready, R.string.item_name_12, R.string.item_desc_1_12, R.string.item_desc_2_12);
        GAME_ITEMS[13] = new ItemModel(13, 0, 0, 10, 0, 0,0, R.drawable.gear_item_tactical_display_ready, R.string.item_name_13, R.string.item_desc_1_13, R.string.item_desc_2_13);
        GAME_ITEMS[14] = new ItemModel(14, 0, 0, 11, 0, 0,0, R.drawable.gear_item_speedloader_ready, R.string.item_name_14, R.string.item_desc_1_14, R.string.item_desc_2_14);

        GAME_ITEMS[15] = new ItemModel(15, 1, 4, 16, 1, 350,50, R.drawable.gear_item_speedloader, R.string.item_name_15, R.string.item_desc_1_15, R.string.item_desc_2_15);
        GAME_ITEMS[16] = new ItemModel(16, 0, 0, 15, 1, 0,0, R.drawable.gear_item_speedloader_ready, R.string.item_name_16, R.string.item_desc_1_16, R.string.item_desc_2_16);

        GAME_ITEMS[17] = new ItemModel(17, 0, 5, 1, 1, 0,0, R.drawable.gear_item_speedloader_ready, R.string.item_name_17, R.string.item_desc_1_17, R.string.item_desc_2_17);
        GAME_ITEMS[18] = new ItemModel(18, 0, 5, 2, 1, 0,0, R.drawable.gear_item_speedloader_ready, R.string.item_name_18, R.string.item_desc_1_18, R.string.item_desc_2_18);

        GAME_ITEMS[19] = new ItemModel(19, 0, 6, 28, 1, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_19, R.string.item_desc_1_19, R.string.item_desc_2_19);
        GAME_ITEMS[20] = new ItemModel(20, 0, 7, 19, 1, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_20, R.string.item_desc_1_20, R.string.item_desc_2_20);

        GAME_ITEMS[21] = new ItemModel(21, 0, 6, 43, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_21, R.string.item_desc_1_21, R.string.item_desc_2_21);
        GAME_ITEMS[22] = new ItemModel(22, 0, 6, 44, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_22, R.string.item_desc_1_22, R.string.item_desc_2_22);
        GAME_ITEMS[23] = new ItemModel(23, 0, 6, 45, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_23, R.string.item_desc_1_23, R.string.item_desc_2_23);
        GAME_ITEMS[24] = new ItemModel(24, 0, 6, 46, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_24, R.string.item_desc_1_24, R.string.item_desc_2_24);
        GAME_ITEMS[25] = new ItemModel(25, 0, 7, 23, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_25, R.string.item_desc_1_25, R.string.item_desc_2_25);
        GAME_ITEMS[26] = new ItemModel(26, 0, 7, 24, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_26, R.string.item_desc_1_26, R.string.item_desc_2_26);

        GAME_ITEMS[27] = new ItemModel(27, 1, 4, 28, 1, 350, 100, R.drawable.gear_item_hydra_ammo, R.string.item_name_27, R.string.item_desc_1_27, R.string.item_desc_2_27);
        GAME_ITEMS[28] = new ItemModel(28, 0, 0, 27, 0, 0 , 0, R.drawable.gear_item_hydra_ammo_ready, R.string.item_name_28, R.string.item_desc_1_28, R.string.item_desc_2_28);

        GAME_ITEMS[29] = new ItemModel(29, 1, 4, 30, 1, 350, 300, R.drawable.gear_item_neptune_ammo, R.string.item_name_29, R.string.item_desc_1_29, R.string.item_desc_2_29);
        GAME_ITEMS[30] = new ItemModel(30, 0, 0, 29, 0, 0 , 0, R.drawable.gear_item_neptune_ammo_ready, R.string.item_name_30, R.string.item_desc_1_30, R.string.item_desc_2_30);

        GAME_ITEMS[31] = new ItemModel(31, 0, 6, 3, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_31, R.string.item_desc_1_31, R.string.item_desc_2_31);
        GAME_ITEMS[32] = new ItemModel(32, 0, 6, 18, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_32, R.string.item_desc_1_32, R.string.item_desc_2_32);

        GAME_ITEMS[33] = new ItemModel(33, 1, 4, 34, 1, 1000, 250, R.drawable.gear_item_speedloader, R.string.item_name_33, R.string.item_desc_1_33, R.string.item_desc_2_33);
        GAME_ITEMS[34] = new ItemModel(34, 0, 0, 33, 0, 0 , 0, R.drawable.gear_item_speedloader_ready, R.string.item_name_34, R.string.item_desc_1_34, R.string.item_desc_2_34);

        GAME_ITEMS[35] = new ItemModel(35, 1, 4, 36, 1, 1000,600, R.drawable.gear_item_neptune_ammo, R.string.item_name_35, R.string.item_desc_1_35, R.string.item_desc_2_35);
        GAME_ITEMS[36] = new ItemModel(36, 0, 0, 35, 0, 0,0, R.drawable.gear_item_neptune_ammo_ready, R.string.item_name_36, R.string.item_desc_1_36, R.string.item_desc_2_36);

        GAME_ITEMS[37] = new ItemModel(37, 1, 2, 38, 0, 250,500, R.drawable.gear_item_tactical_display, R.string.item_name_37, R.string.item_desc_1_37, R.string.item_desc_2_37);
        GAME_ITEMS[38] = new ItemModel(38, 0, 0, 37, 0, 0,0, R.drawable.gear_item_tactical_display_ready, R.string.item_name_38, R.string.item_desc_1_38, R.string.item_desc_2_38);

        GAME_ITEMS[39] = new ItemModel(39, 1, 1, 40, 0, 400,500, R.drawable.gear_item_technologist_doctor, R.string.item_name_39, R.string.item_desc_1_39, R.string.item_desc_2_39);
        GAME_ITEMS[40] = new ItemModel(40, 0, 0, 39, 0, 0,0, R.drawable.gear_item_technologist_doctor_ready, R.string.item_name_40, R.string.item_desc_1_40, R.string.item_desc_2_40);

    }

    /**
     * Orders items by ascending Cost and returns 0 on equal Cost. Because Collections.sort is
     * stable, tied items keep the array order from the scan, which is their slot order.
     */
    private class CostComparator implements Comparator<ItemModel> {
        @Override
        public int compare(ItemModel c1, ItemModel c2) {
            // Compares with explicit branches instead of returning a difference of the two costs.
            return c1.Cost < c2.Cost? -1: c1.Cost > c2.Cost? 1:0;
        }
    }

    /**
     * Each call appends to the existing lists, so call it once. For example, a second call would
     * list item 1's ID twice under its SaleType.
     */
    public void indexItems() {
        for (ItemModel parent: GAME_ITEMS) {
            // Null slots, including slot 0, are skipped. When a group for this SaleType already
            // exists, the ID is appended to its list.
            if (parent != null && IDX_GROUP.containsKey(parent.SaleType)){
                IDX_GROUP.get(parent.SaleType).add(Integer.valueOf(parent.ID));
            } else if (parent != null) {
                // The first item seen with a given SaleType creates that SaleType's list with the
                // item's ID as its only element.
                ArrayList<Integer> lst = new ArrayList<>();
                lst.add(Integer.valueOf(parent.ID));
                IDX_GROUP.put(parent.SaleType,lst);
            }
        }
    }

    /**
     * Returns a new list on every call, but the list holds the same ItemModel objects that
     * GAME_ITEMS holds, so changing one changes the catalog. A type that no item carries gives an
     * empty list.
     */
    public ArrayList<ItemModel> itemCatalogByPrice(int type) {
        ArrayList<ItemModel> items = new ArrayList<>();
        for (ItemModel i : GAME_ITEMS) {
            // The SaleType != 0 test means a call with type 0 always returns an empty list, even
            // when items with SaleType 0 exist.
            if (i != null && i.SaleType == type && i.SaleType != 0)
                items.add(i);
        }

        // Sorting happens after filtering, so only the matching items are ordered. For example,
        // items with Cost 75, 50 and 75 come back as 50 first, then the two 75s in their slot
        // order.
        Collections.sort(items, new CostComparator());

        return items;
    }
}
