// Stand-in for the in-app billing service helper (IabHelper and its classes): no billing service
// is reached; it answers unpaid. Only a test may mark an item bought (IabHelper.markBoughtForTest).
package com.syderia.games.templarselite.act.util;

/**
 * A bought item as the billing helper reports it.
 */
public class Purchase {

    private final String mOrderId;
    private final String mSku;
    private final int mPurchaseState;
    private final long mPurchaseTime;
    private final String mDeveloperPayload;

    /**
     * This takes fields directly, where the sample parses them from the purchase JSON.
     */
    Purchase(String orderId, String sku, int purchaseState, long purchaseTime, String developerPayload) {
        mOrderId = orderId;
        mSku = sku;
        mPurchaseState = purchaseState;
        mPurchaseTime = purchaseTime;
        mDeveloperPayload = developerPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku + " order " + mOrderId;
    }
}
