// Stands in for the in-app billing sample helper IabHelper (Google Play's billing service). No
// store is reached: setup succeeds, the inventory holds no purchase and a purchase flow fails,
// unless a test has recorded a purchase with recordPurchaseForTest. Listeners are called at once,
// on the caller's thread.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    /** Products bought so far; only recordPurchaseForTest adds to it, nothing in the app does. */
    private static final Set<String> purchasedSkus = new HashSet<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Records that the user owns sku: from then on the inventory holds it and a purchase flow for
     * it succeeds. For tests only.
     */
    public static void recordPurchaseForTest(String sku) {
        purchasedSkus.add(sku);
    }

    public void enableDebugLogging(boolean enable) {
        // Nothing here logs.
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
                new Inventory(purchasedSkus));
    }

    public void flagEndAsync() {
        // Every call finishes before it returns, so no operation is ever left in progress.
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        // This stub needs no setup first, whereas the sample helper throws IllegalStateException
        // when a purchase flow starts before setup.
        if (purchasedSkus.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(false, "No billing service to buy " + sku + "."), null);
        }
    }
}
