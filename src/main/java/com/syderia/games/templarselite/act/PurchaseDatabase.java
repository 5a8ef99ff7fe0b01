package com.syderia.games.templarselite.act;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own record of purchased items, one row per product; the product id is the _id column.
 */
public class PurchaseDatabase {

	private static final String DATABASE_NAME = "purchase.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
	 * changes nothing, so a schema change needs code there.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";

	/**
	 * _id is the primary key, which is what makes CONFLICT_REPLACE keep one row per product; the
	 * name also lets CursorAdapter use the cursor.
	 */
	private static final String PURCHASED_PRODUCT_ID_COL = "_id";
	private static final String PURCHASED_ORDER_ID_COL = "order_id";
	private static final String PURCHASED_STATE_COL = "state";
	private static final String PURCHASED_TIME_COL = "purchase_time";
	private static final String PURCHASED_DEVELOPER_PAYLOAD_COL = "developer_payload";

	private final DatabaseHelper mDatabaseHelper;

	public PurchaseDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
	}

	public void close() {
		mDatabaseHelper.close();
	}

	/**
	 * Records the latest purchase of a product; a product already recorded is replaced, so it is
	 * kept once.
	 */
	public synchronized void updatePurchase(String orderId, String productId, int purchaseState,
			long purchaseTime, String developerPayload) {
		ContentValues values = new ContentValues();
		values.put(PURCHASED_PRODUCT_ID_COL, productId);
		values.put(PURCHASED_ORDER_ID_COL, orderId);
		values.put(PURCHASED_STATE_COL, purchaseState);
		values.put(PURCHASED_TIME_COL, purchaseTime);
		values.put(PURCHASED_DEVELOPER_PAYLOAD_COL, developerPayload);
		// REPLACE drops the old row whole, so every column, order id included, comes from this
		// call.
		mDatabaseHelper.getWritableDatabase().insertWithOnConflict(PURCHASED_ITEMS_TABLE_NAME, null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns a cursor over every purchased product; its _id column holds the product id.
	 */
	public Cursor queryAllPurchasedItems() {
		// The caller closes the returned cursor.
		return mDatabaseHelper.getReadableDatabase().query(PURCHASED_ITEMS_TABLE_NAME,
				new String[] { PURCHASED_PRODUCT_ID_COL }, null, null, null, null, null);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + "("
					+ PURCHASED_PRODUCT_ID_COL + " TEXT PRIMARY KEY, "
					+ PURCHASED_ORDER_ID_COL + " TEXT, "
					+ PURCHASED_STATE_COL + " INTEGER, "
					+ PURCHASED_TIME_COL + " INTEGER, "
					+ PURCHASED_DEVELOPER_PAYLOAD_COL + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
