// Stand-in for the in-app billing service helper (IabHelper and its classes): no billing service
// is reached; it answers unpaid. Only a test may mark an item bought (IabHelper.markBoughtForTest).
package com.syderia.games.templarselite.act.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /**
     * Returns the purchase of the SKU, or null when it was not bought.
     */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
