/*
 * Static getters and setters over one private SharedPreferences file, storing install time,
 * first-run state, ad flags and remove-ads ownership. Each setter opens the file, writes one key
 * and commits it synchronously; each getter reads one key with its own default.
 */
package com.torverel.videoplayers.hd.video.player.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPreferences {

    private static final String PREFS = "video_pref";
    private static final String CURRENT_INSTALL = "current_install";
    private static final String IS_FIRST = "is_first";
    private static final String IS_ADS_FETCH = "is_ads_fetch";
    public static final String IS_ADS_NEEDS_TO_SHOW = "is_ads_needs_to_show";
    public static final String REMOVE_ADS = "remove_ads";

    /**
     * commit writes to disk before returning; its boolean result is not checked, so a failed write
     * goes unnoticed.
     */
    public static void setCurrentInstallTime(Context context, long status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong(CURRENT_INSTALL, status);
        prefEditor.commit();
    }

    public static long getCurrentInstallTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns 0 when no install time has been stored.
        return prefs.getLong(CURRENT_INSTALL, 0);
    }

    public static void setFirstTimeUser(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_FIRST, status);
        prefEditor.commit();
    }

    public static boolean isFirstTimeUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Defaults to true, so a new install counts as a first-time user until false is stored.
        return prefs.getBoolean(IS_FIRST, true);
    }

    public static void setSponserAdsFetch(Context context, boolean status){
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_ADS_FETCH, status);
        prefEditor.commit();
    }
    public static boolean isSponserAdsFetch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        return prefs.getBoolean(IS_ADS_FETCH, true);
    }

    public static void setBannerAdsNeedToShow(Context context, boolean status){
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_ADS_NEEDS_TO_SHOW, status);
        prefEditor.commit();
    }

    public static boolean isBannerAdsNeedToShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Defaults to true, so banners show until false is stored.
        return prefs.getBoolean(IS_ADS_NEEDS_TO_SHOW,true);
    }

    /**
     * Called by InAppPurchaseManager after an inventory query or a completed purchase, and read by
     * MyApplication at startup to decide whether billing is set up.
     */
    public static void setRemoveAds(Context context, boolean status){
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(REMOVE_ADS, status);
        prefEditor.commit();
    }

    public static boolean isRemoveAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Falls back to AppConstants.DEFAULT_REMOVE_ADS, false, so ads show until a purchase or
        // inventory result is stored.
        return prefs.getBoolean(REMOVE_ADS, AppConstants.DEFAULT_REMOVE_ADS);
    }


}
