/*
 * Fixed names, paths, flags and defaults shared across the app, including the preference fallback
 * for remove-ads and the broadcast action sent when that purchase completes.
 */
package com.torverel.videoplayers.hd.video.player.util;

public class AppConstants {

    public static final String DATABASE_NAME = "hdvideoplayer.db";
    public static final String STORAGE_SECONDARY = "SECONDARY_STORAGE";
    /**
     * Base paths under which storage volumes such as the emulated, USB OTG and sdcard1 locations
     * are found.
     */
    public static final String STORAGE_DIRECTORY = "/storage";
    public static final String STORAGE_EMULATED_DIRECTORY = "/storage/emulated";
    public static final String STORAGE_USBOTG_DIRECTORY = "/storage/usbotg";
    public static final String STORAGE_SDCARD1_DIRECTORY = "/storage/sdcard1";
    public static final int GRID_COUNT = 2;
    public static final String SPACE=" ";
    public static final String COLON=":";
    public static final String EMPTY_ARRAY="[]";
    public static final String TEST_DEVICE_LB = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_CD  = "2B711E83333465A03C89F5695390E60A";
    public static final String TEST_DEVICE_P = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_N = "2E968C604359DBB0BB617CC750EDB55D";
    public static final String TEST_DEVICE_C = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_V = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_LW  = "9B46CCBE277E7CB141341DB5B18A94BB";
    /**
     * A separate switch from AppConfig.INAPP_PURCHASE_DEBUG_ENABLED; MyApplication starts billing
     * based only on the stored remove-ads flag, not on this value.
     */
    public static final boolean INAPP_PURCHASE_ENABLED = false;
    public static final String EMAIL="support@videoplayer.example";
    public static final boolean TEST_DEVICES_ADS_ENABLED = true;

    public static final boolean LOG_ENABLED = false;
    public static final String THUMBNAILS_DIRECTORY = ".thumbnails";

    public static final String ANDROID_DIRECTORY = "Android/data/";
    public static final String ACTION_RENAME = "action.ACTION_RENAME";

    public static final boolean DEFAULT_ADS_NEED_TO_SHOW = true;
    public static final boolean DEFAULT_INTESTIAL_NEED_TO_SHOW = true;
    /**
     * Fallback for SettingsPreferences.isRemoveAds when nothing has been stored yet, so ads show
     * on a fresh install.
     */
    public static final boolean DEFAULT_REMOVE_ADS = false;

    /**
     * 86400000 is 24 × 60 × 60 × 1000, one day when read as milliseconds.
     */
    public static final long ADS_FETCH_DUARION = 86400000;
    /**
     * Broadcast by InAppPurchaseManager after a successful remove-ads purchase and from its
     * handler, so receivers can hide ads immediately.
     */
    public static final String ACTION_REMOVE_ADS_PURCHASED = "android.action.ACTION_REMOVE_ADS_PURCHASED";
    /**
     * Seven entries but three distinct ids, since five of the constants share one value.
     */
    public static final String[] TEST_DEVICES = {
            TEST_DEVICE_P,TEST_DEVICE_N,TEST_DEVICE_C,
            TEST_DEVICE_LW,TEST_DEVICE_V,TEST_DEVICE_LB,TEST_DEVICE_CD
    };
}
