/*
 * Build-time settings for billing, ads and links; InAppPurchaseManager reads the billing key,
 * debug switch, product id and request code from here.
 */
package com.torverel.videoplayers.hd.video.player.util;

public class AppConfig {
    public static final String Video_Downloader_For_FB = "";
    public static final String GPS_Route_Finder = "";
    public static final String Caller_Name_Announcer = "";
    public static final String Sketch_Photo      = "";
    public static final String MV_Player     = "";
    public static final String App_Share         = "";
    public static final boolean INAPP_PURCHASE_DEBUG_ENABLED = false;
    public static final String PRIVACY_POLICY = "https://privacy.example/privacy-policy.html";
    /**
     * The only product id the purchase and inventory listeners check; other ids are ignored.
     */
    public static final String SKU_PREMIUM1 = "com.torverel.videoplayers.hd.video.player.removeads";
    public static final String base64EncodedPublicKey = "";

    /**
     * Request code handed to launchPurchaseFlow; the purchase result reaches the helper through
     * the activity result with this code.
     */
    public static final int REQUEST_PURCHASES_ADS = 1001;

    public static final String ADMOB_ADS_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_ADS_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
}
