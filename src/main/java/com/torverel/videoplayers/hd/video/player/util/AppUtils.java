/*
 * Static helpers for menu actions: a banner check from two stored settings, intents that open a
 * URL, this app's store page or an email to the feedback address, and an about dialog with the
 * installed version name.
 */
package com.torverel.videoplayers.hd.video.player.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torverel.videoplayers.hd.video.player.R;

public class AppUtils {

    /** Banners show when the settings ask for them and remove-ads has not been bought. */
    public static boolean isBannerAdsNeedToShow(Context context) {
        return SettingsPreferences.isBannerAdsNeedToShow(context) && !SettingsPreferences.isRemoveAds(context);
    }

    public static void launchUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendFeedbackByEmail(Activity activity) {
        // SENDTO with a mailto URI goes to email apps, with the address as recipient.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConstants.EMAIL)));
    }

    /** Opens this app's store page. */
    public static void updateRateClicked(Activity activity) {
        // The market scheme with the running package name opens the store listing of this app
        // itself.
        launchUrl(activity, "market://details?id=" + activity.getPackageName());
    }

    /** Opens this app's store page, like updateRateClicked. */
    public static void moreAppClicked(Activity activity) {
        updateRateClicked(activity);
    }

    public static void showAbout(Activity activity) {
        // Left empty if the lookup throws, so the message then reads only "Version ".
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the app's own package.
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Version " + version)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
