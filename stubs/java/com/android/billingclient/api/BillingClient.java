package com.android.billingclient.api;

import android.app.Activity;

/**
 * Stand-in for Google Play billing (not rebuilt here): every purchase answers unpaid. Only a
 * test's own call to setPaidForTest makes it answer paid.
 */
public class BillingClient {
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(boolean purchased);
    }

    private static boolean paid;
    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public void launchBillingFlow(Activity activity, String productId) {
        listener.onPurchasesUpdated(paid);
    }
}
