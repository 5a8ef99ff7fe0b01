/*
 * Shows a one-item store list and runs the in-app billing flow that unlocks the game's elite
 * content. On create it builds the list and then starts the billing helper. Once setup succeeds,
 * it queries the inventory, and a found unlock purchase is written to the purchase database and
 * marked in shared preferences. Clicking a row launches the purchase flow; the result comes back
 * through onActivityResult to the helper and then to the purchase listener, which records it the
 * same way. After each record, a background thread reads the owned product IDs and posts them to
 * the main thread, where the adapter labels bought rows and disables them.
 */
package com.syderia.games.templarselite.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.act.menu.Help;
import com.syderia.games.templarselite.R;
import com.syderia.games.templarselite.act.util.IabHelper;
import com.syderia.games.templarselite.act.util.IabResult;
import com.syderia.games.templarselite.act.util.Inventory;
import com.syderia.games.templarselite.act.util.Purchase;

import java.util.HashSet;
import java.util.Set;

public class Store extends Activity implements AdapterView.OnItemClickListener {

	// Debug tag, for logging
	private static final String TAG = "NORTHWIND IAB XXX";
	/**
	 * Product ID of the single unlock item. It is used in the catalog and to recognize the
	 * purchase in inventory and purchase results, so all three uses must agree.
	 */
	private static final String UNLOCK_SKU = "ta_elite_unlock_all";

	/**
	 * Rows of the store list in display order. onItemClick indexes this array by list position, so
	 * the adapter must be built from this same array. The price string is shown exactly as written
	 * here.
	 */
	private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
			new CatalogEntry(UNLOCK_SKU, R.string.unlock_all,
					Managed.MANAGED, R.string.unlock_all_txt, R.drawable.icon, "$4.99"),
	};

	 private static final String DB_INITIALIZED = "db_initialized";
	 private static final String LOG_TEXT_KEY = "RB_IAB_LOG_TEXT";

	 private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	 private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	 private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;

	// HashSet so we can add owned App Store items quickly.
	private Set<String> mOwnedItems = new HashSet<String>();
	private SimpleCursorAdapter mOwnedItemsAdapter;

	private CatalogAdapter mCatalogAdapter;
	private ListView mSelectItemSpinner;
	private String mItemName;
	private String mSku;
	private Managed mManagedType;

	/**
	 * Opened in onCreate and closed in onDestroy. Billing callbacks write to it, and
	 * doInitializeOwnedItems reads it on a worker thread.
	 */
	private PurchaseDatabase mPurchaseDatabase;

	/**
	 * Created on the main thread in onCreate, so runnables posted to it run on the UI thread,
	 * where the adapter may be changed.
	 */
	private Handler mHandler;

	private enum Managed {
		MANAGED, UNMANAGED, SUBSCRIPTION
	}

	// The helper object
	IabHelper mHelper;

	private String mPayloadContents = null;

	// Used to select between managed, unmanaged, or subscription IDs
	private static class CatalogEntry {
		public String sku;
		public int nameId;
		public Managed managed;
		public int desc;
		public int icon;

		public CatalogEntry(String sku, int nameId, Managed managed, int desc, int icon, String price) {
			this.sku = sku;
			this.nameId = nameId;
			this.managed = managed;
			this.desc = desc;
			this.icon = icon;
			this.price = price;
		}
		public String price;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);

		mHandler = new Handler();
		mPurchaseDatabase = new PurchaseDatabase(this);
		setupWidgets();

		// Public key used to verify in-app billing signatures.
		String base64EncodedPublicKey = 
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwvq307"
						+"QkODe5H4WYwW5D19g0TUsyGqhDo3ODuZ8e//7U2XN9i7QGFWZH"
						+"BO5QjmypW1fTSM7Cd4Rk2lKKxJFvfwMFgtw3EpnnvTB2oHiIu"
						+"2sPX0MmL2Qb1X4XHU+iQH6HtlZurv+qIwAXQmEerAdO+qZx+N"
						+"Z7zmjA8HHqhJuNSdUjy+JtxSLEWLhHCRqOXcKtk9md2zly"
						+"0a1vRCNvq4/+o/qmCREqss9tbtX5ySnbKUtXDcBQigq75YkgP"
						+"i7OPVDfU5Vsr2XtWARKZoKExVFiZEEyoPH6P9GJB0REtVq8"
						+"DQLIR/alOIpkdhNTUxO+q7kvSefpDWtELKgVwkt8LylXJwID"
						+"AQAB";

		debugLog("Creating IAB helper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Helper logging follows the same flag as debugLog. That flag is false when it is
		// declared, so neither one logs unless mDebugLog is set before this line.
		mHelper.enableDebugLogging(mDebugLog);

		// Setup finishes asynchronously. The inventory query is issued only from this callback,
		// after setup reports success.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				debugLog("Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
				debugLog("Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the owned set from the database each time the activity becomes visible, whether
		// or not billing setup has finished.
		initializeOwnedItems();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPurchaseDatabase.close();
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			debugLog("Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
			
			// Shown on every successful query, even when the account owns nothing.
			Toast.makeText(Store.this,R.string.restoring_transactions,Toast.LENGTH_LONG).show();

			debugLog("Query inventory was successful.");

			// Does the user have the premium upgrade?
			boolean mIsElite = false;
			// getPurchase gives null when this SKU is not owned, which leaves mIsElite false and
			// skips the recording block below.
			Purchase premiumPurchase = inventory.getPurchase(UNLOCK_SKU);
			mIsElite = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			debugLog("User is " + (mIsElite ? "UNLOCKED" : "NOT UNLOCKED"));

			if (mIsElite == true) {
				// Log the purchase as per usual
				debugLog(premiumPurchase.toString());
				// Stores the order ID, SKU, state, time and payload. doInitializeOwnedItems later
				// reads owned product IDs back from this database.
				mPurchaseDatabase.updatePurchase(premiumPurchase.getOrderId(), premiumPurchase.getSku(), 
						premiumPurchase.getPurchaseState(), 
						premiumPurchase.getPurchaseTime(), premiumPurchase.getDeveloperPayload());

				// Write the db hack to shared prefs
				SharedPreferences mPrefs = getSharedPreferences("tmp", 0);
				SharedPreferences.Editor spe = mPrefs.edit();
				// The value is the MD5 of the SKU joined with a fixed suffix, stored in a
				// preferences file named tmp, so a check can recompute the same hash from the SKU
				// alone.
				spe.putString(premiumPurchase.getSku(), GameLogger.md5(premiumPurchase.getSku() + "special_magic"));
				// commit writes synchronously and returns only after the preference is saved.
				spe.commit();
			}
			
			// Reloads the owned set so the unlock row switches to Purchased.
			initializeOwnedItems();

			// Ok, go ahead and hit the main UI
			debugLog("Initial inventory query finished; enabling main UI.");
		}
	};

	// Called when a purchase flow finishes.
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			debugLog("Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			debugLog("Purchase successful.");

			mPurchaseDatabase.updatePurchase(purchase.getOrderId(), purchase.getSku(), 
					purchase.getPurchaseState(), 
					purchase.getPurchaseTime(), purchase.getDeveloperPayload());
			
			// Only the unlock SKU gets the preference marker; any other SKU is recorded in the
			// database only.
			if (purchase.getSku().equals(UNLOCK_SKU)) {
				// Write the db hack to shared prefs
				SharedPreferences mPrefs = getSharedPreferences("tmp", 0);
				SharedPreferences.Editor spe = mPrefs.edit();
				spe.putString(purchase.getSku(), GameLogger.md5(purchase.getSku() + "special_magic"));
				spe.commit();
			}
			
			initializeOwnedItems();
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		debugLog("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Once mHelper is null the result is dropped, and super is not called either.
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			debugLog("onActivityResult handled by IABUtil.");
		}
	}

	private void setupWidgets() {
		mSelectItemSpinner = (ListView) findViewById(R.id.item_choices);
		mCatalogAdapter = new CatalogAdapter(this, CATALOG);
		mSelectItemSpinner.setAdapter(mCatalogAdapter);
		// The list delivers clicks only for rows the adapter reports as enabled, so an owned
		// managed item cannot start a second purchase.
		mSelectItemSpinner.setOnItemClickListener(this);
	}

	private void initializeOwnedItems() {                        
		// Moves the database read off the main thread. Each call starts a new thread, so calls
		// from onStart and the billing callbacks can overlap; each one just adds its result to the
		// set.
		new Thread(new Runnable() {
			public void run() {                                
				doInitializeOwnedItems();
			}
		}).start();
	}

	private void doInitializeOwnedItems() {
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		// A null cursor leaves the owned set and the list unchanged.
		if (cursor == null) {
			return;
		}

		final Set<String> ownedItems = new HashSet<String>();
		try {
			// Owned IDs come from the _id column. getColumnIndexOrThrow throws if the query lacks
			// it, and the finally block still closes the cursor.
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext()) {
				String productId = cursor.getString(productIdCol);
				ownedItems.add(productId);
				debugLog("Found owned product: " + productId);
			}
		} finally {
			cursor.close();
		}

		// The set and the adapter are changed only on the UI thread. mOwnedItems only grows here;
		// entries are never removed from it.
		mHandler.post(new Runnable() {
			public void run() {                    
				mOwnedItems.addAll(ownedItems);
				// The adapter keeps a reference to this same set, not a copy, so later addAll
				// calls also change what it sees once notifyDataSetChanged runs.
				mCatalogAdapter.setOwnedItems(mOwnedItems);
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into CATALOG because the adapter added names in the same
		// order.
		mItemName = getString(CATALOG[position].nameId);
		mSku = CATALOG[position].sku;
		mManagedType = CATALOG[position].managed;
		debugLog("buying: " + mItemName + " sku: " + mSku);

		// RC_REQUEST is the code handleActivityResult matches on; the outcome arrives in
		// mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(this, mSku, RC_REQUEST, 
				mPurchaseFinishedListener);
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct	
		 */

		return true;
	}

	// The adapter that lists the user's catalog with purchase status
	private static class CatalogAdapter extends ArrayAdapter<String> {
		private Set<String> mOwnedItems = new HashSet<String>();
		private boolean mIsSubscriptionsSupported = false;
		private CatalogEntry[] mCatalog;
		private LayoutInflater inflater;

		public CatalogAdapter(Context context, CatalogEntry[] catalog) {
			// The array adapter holds only the display names, one per catalog entry, so its count
			// matches the catalog length. getView draws rows from mCatalog itself.
			super(context, R.layout.listview_item_row);
			mCatalog = catalog;
			for (CatalogEntry element : catalog) {
				add(context.getString(element.nameId));
			}
			// The cast requires an Activity context; any other Context throws ClassCastException.
			inflater = ((Activity) context).getLayoutInflater();
		}

		public void setOwnedItems(Set<String> ownedItems) {
			mOwnedItems = ownedItems;
			notifyDataSetChanged();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the list consult isEnabled for each row.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Example: the MANAGED unlock entry is disabled once its SKU is in the owned set. An
			// UNMANAGED entry stays enabled even when owned.
			CatalogEntry entry = mCatalog[position];
			if (entry.managed == Managed.MANAGED &&
					mOwnedItems.contains(entry.sku)) 
				return false;
			else if (entry.managed == Managed.SUBSCRIPTION &&
					!mIsSubscriptionsSupported)
				return false;
			else 
				return true;
		}

		/**
		 * Caches a row's four child views so recycled rows skip findViewById.
		 */
		static class ProductHolder
		{
			TextView txtTitle, txtDesc, txtPrice;
			ImageView imgIcon;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row=convertView;
			ProductHolder holder = null;

			if(row==null)
			{
				// Passing false attaches the row to the list later, while still using the parent's
				// layout parameters.
				row = inflater.inflate(R.layout.listview_item_row, parent, false);

				holder=new ProductHolder();
				holder.imgIcon=(ImageView)row.findViewById(R.id.imgIcon);
				holder.txtTitle=(TextView)row.findViewById(R.id.txtTitle);
				holder.txtDesc=(TextView)row.findViewById(R.id.textView1);
				holder.txtPrice=(TextView)row.findViewById(R.id.txt_price);

				row.setTag(holder);
			}
			else
			{
				// A recycled row already carries its holder from an earlier setTag.
				holder = (ProductHolder) row.getTag();
			}


			CatalogEntry entry = mCatalog[position];
			holder.txtTitle.setText(entry.nameId);
			holder.txtDesc.setText(entry.desc);
			// Every row gets the same drawable, whatever the entry's icon field holds.
			holder.imgIcon.setImageResource(R.drawable.icon);
			// The price text also serves as the ownership marker: a disabled row shows Purchased
			// instead of the price.
			if (isEnabled(position)) {
				holder.txtPrice.setText(entry.price);
			}
			else {
				holder.txtPrice.setText("Purchased");
			}

			return row;
		}
	}
	
	/**
	 * Public with a single View parameter, the form that layout onClick handlers take.
	 */
	public void click_back(View v) {
		finish();
	}

	public void click_help(View v) {
		Intent myIntent1 = new Intent(this, Help.class);
		startActivity(myIntent1);
	}
	
	 /**
	  * Request code for purchase intents; onActivityResult hands it to the helper to match.
	  */
	 static final int RC_REQUEST = 10001; // arbitrary - request code for the purchase flow
	 boolean mDebugLog = false;
	 
	 /**
	  * Adds a message to the log.
	  * @param message Text to log.
	  */
	 void debugLog(String message) {
	  // Logging happens only while mDebugLog is true.
	  if (mDebugLog) Log.d(TAG, message);  
	 }

	 void complain(String message) {
	  // The dialog is shown even when logging is off; the prefix appears only in the debug log.
	  debugLog("**** TrivialDrive Error: " + message);
	  alert("Error: " + message);
	 }

	 void alert(String message) {
	  AlertDialog.Builder bld = new AlertDialog.Builder(this);
	  bld.setMessage(message);
	  // A null listener means OK only dismisses the dialog.
	  bld.setNeutralButton("OK", null);
	  debugLog("Showing alert dialog: " + message);
	  bld.create().show();
	 }

}
