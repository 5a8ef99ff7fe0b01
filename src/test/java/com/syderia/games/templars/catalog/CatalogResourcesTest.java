/*
 * Walks six catalogs by reflection, reading every instance field of each entry, including fields
 * declared in superclasses. Any int that falls in the app's resource id range is resolved through
 * the Robolectric Resources. check recurses into int and Object arrays, so ids nested in lists are
 * reached too, and it counts each id it sees. The final floor makes the test fail if the walk
 * finds almost nothing, rather than passing vacuously.
 */
package com.syderia.games.templars.catalog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every string and drawable id that a catalog entry holds resolves through the app's Resources,
 * as the screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogResourcesTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private int checked;

    @Test
    public void everyCatalogEntryResolves() throws Exception {
        checkEntries(CharacterCatalog.Game_Characters);
        checkEntries(new DialogCatalog().DIALOG_CATALOG);
        checkEntries(new WeaponCatalog().GAME_WEAPONS);
        checkEntries(new ArmorCatalog().GAME_ARMORS);
        checkEntries(new ItemCatalog().GAME_ITEMS);
        checkEntries(MonsterCatalog.ZoneOne_Monsters);
        // The floor is a minimum rather than an exact count, so adding entries keeps the test
        // green, but an empty or unreachable catalog breaks it.
        assertTrue("catalog ids checked: " + checked, checked > 1500);
    }

    private void checkEntries(Object[] entries) throws Exception {
        for (Object entry : entries) {
            if (entry == null) {
                continue;
            }
            // The loop stops at Object, so fields that a catalog model inherits from its base
            // classes are checked as well.
            for (Class<?> c = entry.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    // setAccessible lets private model fields be read; static fields were already
                    // skipped so that shared tables are not visited once per entry.
                    f.setAccessible(true);
                    check(f.get(entry));
                }
            }
        }
    }

    private void check(Object value) {
        if (value instanceof Integer) {
            int id = (Integer) value;
            // Only ints whose top byte is 0x7f, the app package's resource range, are looked up,
            // and plain stats or counts are skipped. Ids of types other than string or drawable
            // are still counted but are not loaded.
            if ((id & 0xff000000) != 0x7f000000) {
                return;
            }
            String type = res.getResourceTypeName(id);
            if (type.equals("string")) {
                assertNotNull(res.getString(id));
            } else if (type.equals("drawable")) {
                assertNotNull(res.getDrawable(id, null));
            }
            checked++;
        } else if (value instanceof int[]) {
            for (int id : (int[]) value) {
                check(id);
            }
        } else if (value instanceof Object[]) {
            for (Object o : (Object[]) value) {
                check(o);
            }
        }
    }
}
