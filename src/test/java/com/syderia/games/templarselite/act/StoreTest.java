/*
 * Opens the Store the way the main menu does, then checks its single product row, the unpaid path
 * and both paid paths: buying now and restoring an earlier purchase. markBoughtForTest sets what
 * billing reports as owned, and the After hook clears it so each test starts unbought. A recorded
 * purchase is confirmed in three places: the row's price text and disabled state, one row in
 * PurchaseDatabase, and an md5 key in the tmp preferences. The bought test then opens GameEngine's
 * squad screen to see the unlock take effect there.
 */
package com.syderia.games.templarselite.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.R;
import com.syderia.games.templars.TestDevice;
import com.syderia.games.templars.TestGames;
import com.syderia.games.templars.act.engine.GameEngine;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templarselite.act.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static final String SKU = "ta_elite_unlock_all";

    @Before
    public void device() {
        TestDevice.registerMedia();
    }

    @After
    public void unmark() {
        IabHelper.clearBoughtForTest();
    }

    /** Opens the Store from the main menu's Store button. */
    private static Store openStore() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.click_store(null);
        Intent i = shadowOf(menu).getNextStartedActivity();
        Store store = Robolectric.buildActivity(Store.class, i).setup().get();
        // Idling runs the work that Store posted during setup before the store is returned.
        ShadowLooper.idleMainLooper();
        return store;
    }

    private static View row(Store store) {
        ListView list = (ListView) store.findViewById(R.id.item_choices);
        // A ListView creates its child rows only during layout, so without measure and layout
        // getChildAt(0) would return null; 800 by 480 leaves room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 800, 480);
        return list.getChildAt(0);
    }

    private static String price(Store store) {
        return ((TextView) row(store).findViewById(R.id.txt_price)).getText().toString();
    }

    private static int purchases() {
        PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
        Cursor c = db.queryAllPurchasedItems();
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    private static String unlockKey() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tmp", 0).getString(SKU, null);
    }

    /** Waits for the owned items, which the Store reads on a thread of its own and posts back. */
    private static void assertRecorded(Store store) throws InterruptedException {
        // Polls up to 3000 times at 10 ms each, about 30 seconds, idling the main looper every
        // time so the result posted from the Store's thread is applied.
        for (int i = 0; i < 3000 && !"Purchased".equals(price(store)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Purchased", price(store));
        assertFalse(((ListView) store.findViewById(R.id.item_choices)).getAdapter().isEnabled(0));
        assertEquals(1, purchases());
        // The unlock key must be the md5 of the SKU joined to a fixed suffix, stored under the SKU
        // itself.
        assertEquals(GameLogger.md5(SKU + "special_magic"), unlockKey());
    }

    @Test
    public void unpaidPurchaseRecordsNothing_helpAndBack() {
        Store store = openStore();
        assertEquals("Restoring transactions...", ShadowToast.getTextOfLatestToast());
        View row = row(store);
        assertEquals("Unlock All", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(store.getString(R.string.unlock_all_txt), ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("$4.99", price(store));
        assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());

        ListView list = (ListView) store.findViewById(R.id.item_choices);
        // Without markBoughtForTest, the click ends in a Not paid alert and nothing is written: no
        // database row, no key, the same price, and the row still enabled.
        assertTrue(list.performItemClick(row, 0, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Not paid"));
        assertEquals(0, purchases());
        assertNull(unlockKey());
        assertEquals("$4.99", price(store));
        assertTrue(list.getAdapter().isEnabled(0));

        store.click_help(null);
        assertEquals(Help.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        store.click_back(null);
        assertTrue(store.isFinishing());
    }

    @Test
    public void boughtItemReachesDatabaseRowAndBridge() throws InterruptedException {
        TestGames.start(1, "Bought");
        Store store = openStore();
        // The item is marked after the Store opens, so the record must come from this click,
        // unlike the restore test, which marks it first.
        IabHelper.markBoughtForTest(SKU);
        ListView list = (ListView) store.findViewById(R.id.item_choices);
        list.performItemClick(row(store), 0, 0);
        assertRecorded(store);

        GameEngine engine = Robolectric.buildActivity(GameEngine.class).setup().get();
        ShadowLooper.idleMainLooper();
        // StartSquadControl is called with a null view; the last child of container1 is the entry
        // whose prestige unlock must now be visible.
        engine.StartSquadControl(null);
        ViewGroup squad = (ViewGroup) engine.findViewById(R.id.container1);
        View recruit = squad.getChildAt(squad.getChildCount() - 1);
        assertEquals(View.VISIBLE, recruit.findViewById(R.id.prestige_unlock).getVisibility());
        String score = ((TextView) recruit.findViewById(R.id.txt_prestige_score)).getText().toString();
        // The score text begins with a number followed by a space, and that number must be at
        // least 2500.
        assertTrue(score, Integer.parseInt(score.split(" ")[0]) >= 2500);
    }

    @Test
    public void itemBoughtBeforeIsRestoredAtStart() throws InterruptedException {
        // The item is marked before the Store opens, so only the restore run at Store start can
        // record it.
        IabHelper.markBoughtForTest(SKU);
        assertRecorded(openStore());
    }
}
