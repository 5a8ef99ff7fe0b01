/*
 * Records the same product under two order ids and expects the purchased-items query to return one
 * row, keyed by the product id in its _id column. The second update therefore replaces the first
 * rather than adding a row.
 */
package com.syderia.games.templarselite.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDatabaseTest {

	@Test
	public void keepsAProductOnceHoweverOftenItIsUpdated() {
		PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		db.updatePurchase("order.1", "ta_elite_unlock_all", 0, 1000L, "");
		db.updatePurchase("order.2", "ta_elite_unlock_all", 0, 2000L, "");

		// The cursor and database are closed in finally, so they are released even when an
		// assertion fails.
		Cursor c = db.queryAllPurchasedItems();
		try {
			assertEquals(1, c.getCount());
			assertTrue(c.moveToFirst());
			assertEquals("ta_elite_unlock_all", c.getString(c.getColumnIndexOrThrow("_id")));
		} finally {
			c.close();
			db.close();
		}
	}
}
