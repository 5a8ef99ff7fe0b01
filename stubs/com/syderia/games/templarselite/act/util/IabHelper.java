// Stand-in for the in-app billing service helper (IabHelper and its classes): no billing service
// is reached; it answers unpaid. Only a test may mark an item bought (IabHelper.markBoughtForTest).
package com.syderia.games.templarselite.act.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Billing helper that reaches no service. Set-up succeeds, the inventory holds only the SKUs a
 * test marked bought, and a purchase flow of any other SKU ends unpaid with a failure result.
 * Listeners are called at once, on the calling thread.
 */
public class IabHelper {

    /** Response code of the failure result a purchase flow ends with. */
    private static final int RESPONSE_UNPAID = 1;

    /** SKUs marked bought by a test; never filled by the app. */
    private static final Set<String> sBoughtForTest = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The key is ignored, so no purchase signature is checked, unlike the sample helper.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Test only: marks the SKU bought, so the inventory and the purchase flow report it.
     */
    public static void markBoughtForTest(String sku) {
        sBoughtForTest.add(sku);
    }

    /**
     * Test only: forgets every SKU marked bought.
     */
    public static void clearBoughtForTest() {
        sBoughtForTest.clear();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // This always succeeds, where the sample helper reports failure when billing is
        // unavailable.
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : sBoughtForTest) {
            inventory.addPurchase(boughtPurchase(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        if (sBoughtForTest.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), boughtPurchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_UNPAID, "Not paid: no billing service."), null);
        }
    }

    /**
     * No purchase flow leaves a pending activity result, so none is handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static Purchase boughtPurchase(String sku) {
        return new Purchase("test." + sku, sku, 0, System.currentTimeMillis(), "");
    }
}
