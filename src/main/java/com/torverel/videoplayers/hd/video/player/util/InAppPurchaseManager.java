/*
 * Singleton that wraps IabHelper for a single remove-ads product and mirrors ownership into
 * SettingsPreferences. Calls must go in order: initiate builds the helper and starts setup, and
 * only a successful setup sets mIsBillingSetupSuccess and queries inventory, whose listener stores
 * whether the product is owned. startPurchaseFlow depends on that same flag, and otherwise shows
 * an error dialog. mContext is shared state: initiate sets the application context,
 * startPurchaseFlow replaces it with the activity, and both listeners use whichever was stored
 * last to write preferences and send broadcasts.
 */
package com.torverel.videoplayers.hd.video.player.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.torverel.videoplayers.hd.video.player.R;
import com.torverel.videoplayers.hd.video.player.Utils.MyApplication;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

public class InAppPurchaseManager {

    private Context mContext;
    /**
     * Public and volatile, but getInstance checks it without locking.
     */
    public static volatile InAppPurchaseManager manager;
    private IabHelper mBillingHelper;
    private boolean mIsBillingSetupSuccess;
    private AlertDialog mErrorDialog;

    boolean mIsPremium1Purchased = false;
    boolean mIsPremium2Purchased = false;
    boolean mIsPremium3Purchased = false;
    boolean mIsRemoveAdsPurchased = false;
    boolean mIsPremiumUserPurchased = false;
    boolean mSubscribedToInfiniteGas = false;

    public IabHelper getBillingHelper() {
        return mBillingHelper;
    }

    private InAppPurchaseManager() {

    }

    public static InAppPurchaseManager getInstance() {
        if (manager == null)
            manager = new InAppPurchaseManager();
        return manager;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Replaces any earlier helper and resets mContext, so calling it again starts setup over with
     * a new helper.
     */
    public void initiate(final Context context) {
        mContext = context;
        mBillingHelper = new IabHelper(mContext, AppConfig.base64EncodedPublicKey);
        mBillingHelper.enableDebugLogging(AppConfig.INAPP_PURCHASE_DEBUG_ENABLED);
        mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                Log.d("TEST", "IAP Setup finished.");
                // Setup completes asynchronously; until this callback runs, mIsBillingSetupSuccess
                // stays false and startPurchaseFlow shows the error dialog.
                if (result.isSuccess()) {
                    mIsBillingSetupSuccess = true;
                    Log.d("TEST", "IAP Setup successful. Querying inventory.");
                    checkPurchases();
                } else {
                    mIsBillingSetupSuccess = false;
                }
            }
        });
    }


    private void checkPurchases() {
        // Guarded by the setup flag, so a failed or unfinished setup never reaches the helper's
        // inventory query.
        if (mIsBillingSetupSuccess)
            mBillingHelper.queryInventoryAsync(mGotInventoryListener);
    }

    public void startPurchaseFlow(Activity activity, final String SKU_ID) {
        // Stores the activity so the purchase listener can write preferences and broadcast with it
        // once the flow finishes.
        mContext = activity;

        if (mIsBillingSetupSuccess) {
            if (mBillingHelper != null) {
                IabHelper billingHelper = mBillingHelper;
                // Clears the helper's in-progress marker so a still-pending async call, such as
                // the inventory query, does not make the launch fail.
                billingHelper.flagEndAsync();
                Log.d("TEST", "IAP startPurchaseFlow ");
                billingHelper.launchPurchaseFlow(activity, SKU_ID, AppConfig.REQUEST_PURCHASES_ADS, mPurchaseFinishedListener);
            }
        } else
            showAlertDialog(activity, activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.login_needed_message));

    }

    public void showAlertDialog(Activity context, String title, String msg) {
        // Any exception while building or showing the dialog, for example from an activity that is
        // finishing, is swallowed, so no dialog appears and the caller is not told.
        try {
            mErrorDialog = null;
            AlertDialog.Builder builder;
            Context mContextThemeWrapper = null;
            // Holo dialog theme on API 11 and above, the plain light theme below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mContextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                mContextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
            }
            builder = new AlertDialog.Builder(mContextThemeWrapper);
            builder.setMessage(msg)
                    .setTitle(title);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            mErrorDialog = builder.create();
            mErrorDialog.show();
        } catch (Exception e) {
        }

    }
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.d("TEST", "IAP Query inventory finished.");

            // Guards against a callback that arrives when no helper is held.
            if (mBillingHelper == null) {
                Log.d("TEST", "IAP mBillingHelper null");
                return;
            }

            // On failure the stored remove-ads flag is left as it was.
            if (result.isFailure()) {
                Log.d("TEST", "IAP Failed to query inventory: " + result);
                return;
            } else {
                Log.d("TEST", "IAP Query inventory was successful.");

                // Falls back to the application context when no context has been stored yet.
                if (mContext == null)
                    mContext = MyApplication.getAppContext();

                if (mContext != null) {
                    // Writes the query result even when it is false, so a product that is no
                    // longer owned clears the stored flag.
                    mIsRemoveAdsPurchased = inventory.hasPurchase(AppConfig.SKU_PREMIUM1);
                    SettingsPreferences.setRemoveAds(mContext, mIsRemoveAdsPurchased);

                    Log.d("TEST", "IAP REMOVE ADS " + mIsRemoveAdsPurchased);
                } else {
                    Log.d("TEST", "IAP mGotInventoryListener context null");
                    return;
                }
                return;
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                Log.d("TEST", "IAP result.isFailure() ");
                return;
            }

            // Only SKU_PREMIUM1 changes state; any other product id returns without effect.
            if (purchase == null)
                return;

            if (purchase.getSku().equals(AppConfig.SKU_PREMIUM1)) {
                Log.d("TEST", "IAP setPremium1Purchased true ");
                // Uses the activity stored by startPurchaseFlow; receivers of the broadcast can
                // react without querying billing again.
                SettingsPreferences.setRemoveAds(mContext, true);
                mContext.sendBroadcast(new Intent(AppConstants.ACTION_REMOVE_ADS_PURCHASED));
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only message 1 is handled: it drops other queued 1s, broadcasts the remove-ads
            // action, then posts message 2 after 100 ms, which this handler ignores.
            if (msg.what == 1) {
                mHandler.removeMessages(1);

                mContext.sendBroadcast(new Intent(AppConstants.ACTION_REMOVE_ADS_PURCHASED));
                mHandler.sendEmptyMessageDelayed(2, 100);
            }
        }
    };

}
