/*
 * Application subclass that starts up before any activity, keeps a static handle to itself and to
 * the application context, and starts billing once if ads have not yet been removed. onCreate
 * stores the context first because checkPurchases reads it through SettingsPreferences and hands
 * it to InAppPurchaseManager.initiate.
 */
package com.torverel.videoplayers.hd.video.player.Utils;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.torverel.videoplayers.hd.video.player.Receivers.ConnectivityReceiver;
import com.torverel.videoplayers.hd.video.player.util.InAppPurchaseManager;
import com.torverel.videoplayers.hd.video.player.util.SettingsPreferences;

public class MyApplication extends MultiDexApplication {

    private static MyApplication mInstance;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        setContext(getApplicationContext());
        // Must follow setContext, since checkPurchases passes mContext to SettingsPreferences and
        // InAppPurchaseManager.
        checkPurchases();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before onCreate runs, so classes in them can load during
        // startup.
        MultiDex.install(this);
    }

    private static void setContext(Context context) {
        mContext = context;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * If the stored remove-ads flag is already true, billing is never set up here, so no inventory
     * query refreshes that flag at launch.
     */
    private void checkPurchases() {
        if (!SettingsPreferences.isRemoveAds(mContext)) {
            InAppPurchaseManager.getInstance().initiate(mContext);
        }
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Writes a static field on ConnectivityReceiver, so there is one listener for the whole app
     * and each call replaces the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

}
