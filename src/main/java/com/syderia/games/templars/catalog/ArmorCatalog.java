/*
 * Holds a fixed table of armor models and gives a cost-sorted list of the pieces that match a
 * requested sale type. Each table row pairs numeric values with drawable and string resource ids
 * from the generated R class. armorCatalogByPrice scans the table and keeps matching entries. It
 * then sorts them with the inner CostComparator, which orders by each model's Cost. No state
 * changes between calls, so the method can be called in any order and any number of times.
 */
package com.syderia.games.templars.catalog;

import com.syderia.games.templars.R;
import com.syderia.games.templars.model.ArmorModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Has no explicit constructor. Creating an instance is what builds the armor table, because the
 * table is an instance field rather than a static one.
 */
public class ArmorCatalog {

    /**
     * Each ArmorCatalog instance holds its own 31 ArmorModel objects, with first arguments running
     * 0 to 30 in array order. The field is final, but only the array reference is fixed: the slots
     * can still be reassigned from outside because the field is public. Adding a row only requires
     * matching resource ids in R; armorCatalogByPrice picks it up with no other change.
     */
    public final ArmorModel GAME_ARMORS[] = {

            new ArmorModel(0, -1, 1, 2, -1, 0, 0, 0, 0, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_0, R.string.armor_name2_0,
                    R.string.armor_desc_1_0, R.string.armor_desc_2_0, 0),

            new ArmorModel(1, -1, 2, 2, 0, 1, 0, 0, 0, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_1, R.string.armor_name2_1,
                    R.string.armor_desc_1_1, R.string.armor_desc_2_1, 0),

            new ArmorModel(2, 1, 2, 3, -1, 2, 0, 1000, 215, R.drawable.gear_armor_captain,0,
                    R.string.armor_name_2, R.string.armor_name2_2,
                    R.string.armor_desc_1_2, R.string.armor_desc_2_2, 0),

            new ArmorModel(3, -1, 4, 2, -1, 2, 0, 0, 0, R.drawable.gear_armor_neptune,0,
                    R.string.armor_name_3, R.string.armor_name2_3,
                    R.string.armor_desc_1_3, R.string.armor_desc_2_3, 0),

            new ArmorModel(4, 1, 1, 2, -1, 1, 0, 400, 75, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_4, R.string.armor_name2_4,
                    R.string.armor_desc_1_4, R.string.armor_desc_2_4, 1),

            new ArmorModel(5, -1, 3, 1, -1, 3, 0, 0, 0, R.drawable.gear_armor_hydra,0,
                    R.string.armor_name_5, R.string.armor_name2_5,
                    R.string.armor_desc_1_5, R.string.armor_desc_2_5, 0),

            new ArmorModel(6, 1, 3, 2, -2, 3, 0, 1000, 300, R.drawable.gear_armor_hydra,0,
                    R.string.armor_name_6, R.string.armor_name2_6,
                    R.string.armor_desc_1_6, R.string.armor_desc_2_6, 0),

            new ArmorModel(7, 1, 4, 3, -2, 2, 0, 1000, 450, R.drawable.gear_armor_neptune,0,
                    R.string.armor_name_7, R.string.armor_name2_7,
                    R.string.armor_desc_1_7, R.string.armor_desc_2_7, 0),

            new ArmorModel(8, -1, 5, 1, 0, 0, 0, 0, 0, R.drawable.gear_armor_scout,0,
                    R.string.armor_name_8, R.string.armor_name2_8,
                    R.string.armor_desc_1_8, R.string.armor_desc_2_8, 0),

            new ArmorModel(9, 1, 2, 4, -1, 4, 0, 3000, 215, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_9, R.string.armor_name2_9,
                    R.string.armor_desc_1_9, R.string.armor_desc_2_9, 1),

            new ArmorModel(10, 1, 2, 7, -1, 5, 0, 6200, 600, R.drawable.gear_armor_captain,1,
                    R.string.armor_name_10, R.string.armor_name2_10,
                    R.string.armor_desc_1_10, R.string.armor_desc_2_10, 1),

            new ArmorModel(11, 1, 1, 5, 0, 2, 0, 2500, 300, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_11, R.string.armor_name2_11,
                    R.string.armor_desc_1_11, R.string.armor_desc_2_11, 1),

            new ArmorModel(12, 1, 1, 4, -1, 5, 0, 3600, 450, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_12, R.string.armor_name2_12,
                    R.string.armor_desc_1_12, R.string.armor_desc_2_12, 1),

            new ArmorModel(13, 1, 3, 5, -1, 8, 0, 7200, 750, R.drawable.gear_armor_hydra,1,
                    R.string.armor_name_13, R.string.armor_name2_13,
                    R.string.armor_desc_1_13, R.string.armor_desc_2_13, 0),

            new ArmorModel(14, 1, 4, 6, -1, 6, 0, 6400, 600, R.drawable.gear_armor_neptune,1,
                    R.string.armor_name_14, R.string.armor_name2_14,
                    R.string.armor_desc_1_14, R.string.armor_desc_2_14, 1),

            new ArmorModel(15, 1, 3, 6, -2, 9, 1, 9200, 900, R.drawable.gear_armor_hydra,0,
                    R.string.armor_name_15, R.string.armor_name2_15,
                    R.string.armor_desc_1_15, R.string.armor_desc_2_15, 1),

            new ArmorModel(16, 1, 4, 7, -2, 7, 1, 8700, 720, R.drawable.gear_armor_neptune,0,
                    R.string.armor_name_16, R.string.armor_name2_16,
                    R.string.armor_desc_1_16, R.string.armor_desc_2_16, 1),

            new ArmorModel(17, 1, 5, 2, 0, 1, 0, 600, 75, R.drawable.gear_armor_scout,0,
                    R.string.armor_name_17, R.string.armor_name2_17,
                    R.string.armor_desc_1_17, R.string.armor_desc_2_17, 0),

            new ArmorModel(18, 1, 5, 3, 0, 2, 0, 1600, 150, R.drawable.gear_armor_scout,0,
                    R.string.armor_name_18, R.string.armor_name2_18,
                    R.string.armor_desc_1_18, R.string.armor_desc_2_18, 0),

            new ArmorModel(19, 2, 5, 4, 1, 3, 0, 3000, 300, R.drawable.gear_armor_scout,0,
                    R.string.armor_name_19, R.string.armor_name2_19,
                    R.string.armor_desc_1_19, R.string.armor_desc_2_19, 1),

            new ArmorModel(20, 1, 5, 3, 1, 4, 1, 4900, 1500, R.drawable.gear_armor_scout,1,
                    R.string.armor_name_20, R.string.armor_name2_20,
                    R.string.armor_desc_1_20, R.string.armor_desc_2_20, 1),

            new ArmorModel(21, 1, 5, 4, 1, 5, 0, 4600, 410, R.drawable.gear_armor_scout,0,
                    R.string.armor_name_21, R.string.armor_name2_21,
                    R.string.armor_desc_1_21, R.string.armor_desc_2_21, 1),

            new ArmorModel(22, 1, 2, 4, 0, 3, 1, 2750, 150, R.drawable.gear_armor_captain,0,
                    R.string.armor_name_22, R.string.armor_name2_22,
                    R.string.armor_desc_1_22, R.string.armor_desc_2_22, 1),

            new ArmorModel(23, 2, 5, 4, 0, 6, 1, 0, 0, R.drawable.gear_armor_scout,1,
                    R.string.armor_name_23, R.string.armor_name2_23,
                    R.string.armor_desc_1_23, R.string.armor_desc_2_23, 1),

            new ArmorModel(24, 2, 2, 6, -1, 4, 1, 0, 0, R.drawable.gear_armor_captain,1,
                    R.string.armor_name_24, R.string.armor_name2_24,
                    R.string.armor_desc_1_24, R.string.armor_desc_2_24, 1),

            new ArmorModel(25, 1, 6, 5, 0, 2, 0, 4800, 1200, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_25, R.string.armor_name2_25,
                    R.string.armor_desc_1_25, R.string.armor_desc_2_25, 1),

            new ArmorModel(26, 1, 6, 4, -1, 4, 0, 3600, 1000, R.drawable.gear_armor_soldier,0,
                    R.string.armor_name_26, R.string.armor_name2_26,
                    R.string.armor_desc_1_26, R.string.armor_desc_2_26, 1),

            new ArmorModel(27, 1, 6, 1, 0, 1, 1, 600, 150, R.drawable.gear_armor_scout,0,
                    R.string.armor_name_27, R.string.armor_name2_27,
                    R.string.armor_desc_1_27, R.string.armor_desc_2_27, 1),

            new ArmorModel(28, 1, 6, 2, 0, 2, 1, 1200, 300, R.drawable.gear_armor_scout,0,
                    R.string.armor_name_28, R.string.armor_name2_28,
                    R.string.armor_desc_1_28, R.string.armor_desc_2_28, 1),

            new ArmorModel(29, 1, 6, 3, 1, 3, 0, 2400, 450, R.drawable.gear_armor_scout,1,
                    R.string.armor_name_29, R.string.armor_name2_29,
                    R.string.armor_desc_1_29, R.string.armor_desc_2_29, 1),

            new ArmorModel(30, 1, 6, 4, -1, 3, 1, 4600, 1600, R.drawable.gear_armor_scout,1,
                    R.string.armor_name_30, R.string.armor_name2_30,
                    R.string.armor_desc_1_30, R.string.armor_desc_2_30, 1),

    };

    /**
     * Returns the armor whose SaleType equals sType, in ascending Cost order. Passing 0 always
     * yields an empty list because of the filter below. A value that no entry carries also yields
     * an empty list, and sorting an empty list does nothing.
     */
    public ArrayList<ArmorModel> armorCatalogByPrice (int sType) {
        // A new list is built on each call, so callers may add, remove or reorder its contents
        // without touching GAME_ARMORS. The ArmorModel objects inside are the same references held
        // by the table, so changing their fields does change the catalog.
        ArrayList<ArmorModel> armors = new ArrayList<ArmorModel>();

        // Keep only armor of the requested sale type; sale type 0 is never listed
        for (ArmorModel armor : GAME_ARMORS) {
            // The null test lets any slot set to null from outside be skipped rather than raise a
            // NullPointerException. Once SaleType equals sType, the second condition can only fail
            // when sType is 0.
            if (armor != null && armor.SaleType == sType && armor.SaleType != 0) {
                // Entries are added in table order. Because Collections.sort is stable, that order
                // decides the final placement of entries with equal Cost.
                armors.add(armor);
            }
        }

        // Sort the ArrayList by the Cost parameter (stored in the model)
        Collections.sort(armors, new CostComparator());

        // The result is never null; when nothing matches, the caller gets an empty list.
        return armors;
    }

    // Comparator used for sorting armor by cost
    private class CostComparator implements Comparator<ArmorModel> {
        /**
         * Compares two models only by Cost and returns -1, 0 or 1. It has no tie-breaker, so
         * models with equal Cost count as equal. Neither argument may be null, since both are
         * dereferenced directly. Because the class is a non-static inner class, each instance also
         * holds a reference to its enclosing ArmorCatalog.
         */
        @Override
        public int compare(ArmorModel o1, ArmorModel o2) {
            // Uses explicit less-than and greater-than tests rather than subtraction, so very
            // large or very negative costs cannot overflow the result. For example, a Cost of 300
            // against 150 returns 1, which places the 150 piece first. Two pieces at 300 return 0
            // and keep their table order.
            return (o1.Cost < o2.Cost ? -1 : (o1.Cost > o2.Cost ? 1:0));
        }
    }
}
