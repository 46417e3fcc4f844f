/*
 * Drives the main activity through Robolectric the way a user would, by tapping home cards and
 * drawer rows and pressing back. After each step it checks which fragment fills the content frame,
 * the action bar title, the checked drawer item, and any activity or dialog that opened. Each test
 * assigns field a through startApp(), and the small helpers below all read that field. Statics for
 * purchases, the connectivity listener and the purchase manager outlive a single activity, so
 * forget() resets them after every test.
 */
package com.torverel.videoplayers.hd.video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.android.vending.billing.util.IabHelper;
import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;
import com.torverel.videoplayers.hd.video.player.Fragments.*;
import com.torverel.videoplayers.hd.video.player.Receivers.ConnectivityReceiver;
import com.torverel.videoplayers.hd.video.player.Utils.MyApplication;
import com.torverel.videoplayers.hd.video.player.util.*;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

public class MainScreenTest extends AppTest {
    /**
     * The premium SKU that the purchase test records as bought; it is read from AppConfig rather
     * than repeated here.
     */
    static final String SKU = AppConfig.SKU_PREMIUM1;
    /**
     * Activity under test. Every helper reads it, so a test must assign it before calling any of
     * them.
     */
    MainActivity a;
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Without this reset, a purchase recorded in one test would make later tests see ads removed,
     * and a leftover listener or manager would carry into the next test. purchasedSkus is reached
     * by reflection.
     */
    @After
    public void forget() {
        ((Set<?>) ReflectionHelpers.getStaticField(IabHelper.class, "purchasedSkus")).clear();
        ConnectivityReceiver.connectivityReceiverListener = null;
        InAppPurchaseManager.manager = null;
    }

    <T extends View> T v(int id) { return a.findViewById(id); }
    /**
     * The test calls idle() after the click so that any work the click posted has run before the
     * caller asserts.
     */
    void click(int id) { v(id).performClick(); idle(); }
    void back() { a.onBackPressed(); idle(); }
    /**
     * The fragment in flyt_show_frag is what the screen() assertions compare against.
     */
    Fragment shown() { return a.getFragmentManager().findFragmentById(R.id.flyt_show_frag); }
    String title() { return a.getActionBar().getTitle().toString(); }
    Menu menu() { return ((NavigationView) v(R.id.nav_view)).getMenu(); }
    boolean drawerOpen() { return ((DrawerLayout) v(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT); }
    /**
     * The navigation view's only child is its column of rows, with one row per menu item in menu
     * order. Hidden items keep a GONE row, so index i here always matches menu().getItem(i).
     */
    ViewGroup rows() { return (ViewGroup) ((ViewGroup) v(R.id.nav_view)).getChildAt(0); }
    /**
     * Takes the activity as a parameter so the banner test can check activities that are no longer
     * in field a. It throws NullPointerException if the frame holds no fragment.
     */
    int ad(MainActivity x) { return x.getFragmentManager().findFragmentById(R.id.flyt_show_frag).getView().findViewById(R.id.adView).getVisibility(); }

    /**
     * The drawer toggle is found by type, as an ImageButton child of the toolbar, rather than by
     * id. Any such button gets clicked.
     */
    void openDrawer() {
        Toolbar t = v(R.id.toolbar);
        for (int i = 0; i < t.getChildCount(); i++) if (t.getChildAt(i) instanceof ImageButton) t.getChildAt(i).performClick();
        idle();
    }

    /**
     * Relies on row index matching menu index. If no item matches, nothing is clicked and only the
     * closed-drawer check runs, which therefore passes trivially.
     */
    void row(int item) {
        openDrawer();
        for (int i = 0; i < menu().size(); i++) if (menu().getItem(i).getItemId() == item) rows().getChildAt(i).performClick();
        idle();
        assertFalse(drawerOpen());
    }

    /**
     * getNextStartedActivity removes the oldest intent not yet checked, so calls must follow the
     * order in which activities were started. If nothing was started, the intent is null and
     * getAction throws.
     */
    void started(String action, String uri) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(action, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    /**
     * Passing item 0 skips the checked-item check. This is for screens reached without the drawer,
     * such as All Videos opened from a home card or a folder's video list.
     */
    void screen(Class<?> c, String title, int item) {
        assertTrue(c.isInstance(shown()));
        assertEquals(title, title());
        if (item != 0) assertTrue(menu().findItem(item).isChecked());
    }

    /**
     * Rate us and Privacy policy only start VIEW intents and leave Home in place, so the Folders
     * card can still be clicked afterwards. A fresh activity is then needed because Folders has
     * replaced the cards.
     */
    @Test
    public void homeCardsOpenScreensStoreAndPolicy() {
        a = startApp();
        click(R.id.nav_rate_us);
        started(Intent.ACTION_VIEW, "market://details?id=" + a.getPackageName());
        click(R.id.privacy_policy);
        started(Intent.ACTION_VIEW, "https://app-policy.example/2019/05/privacy-policy.html");
        click(R.id.nav_folders);
        screen(FoldersFragment.class, "Folders", R.id.nav_folders);
        a = startApp();
        click(R.id.nav_all_videos);
        screen(VideosListFragment.class, "All Videos", 0);
        assertSame(shown(), a.getFragmentManager().findFragmentByTag("videos"));
    }

    @Test
    public void drawerListsVisibleItemsAndSwitchesScreens() {
        a = startApp();
        openDrawer();
        assertTrue(drawerOpen());
        // Only VISIBLE rows are collected, so items hidden through the menu are kept out of the
        // expected list.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++)
            if (rows().getChildAt(i).getVisibility() == View.VISIBLE) texts.add(((TextView) rows().getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Home", "Folders", "All Videos", "Feedback", "Rate us", "About", "Privacy policy"), texts);
        row(R.id.nav_folders);
        screen(FoldersFragment.class, "Folders", R.id.nav_folders);
        row(R.id.nav_all_videos);
        screen(VideosListFragment.class, "All Videos", R.id.nav_all_videos);
        row(R.id.nav_home);
        screen(HomeFragment.class, "HD Video Player", R.id.nav_home);
    }

    /**
     * Feedback, Rate us, Privacy policy and About open an intent or a dialog but never replace the
     * Home fragment or move the check off Home.
     */
    @Test
    public void drawerExtrasKeepTheScreen() {
        a = startApp();
        Fragment home = shown();
        row(R.id.nav_feedback);
        started(Intent.ACTION_SENDTO, "mailto:" + AppConstants.EMAIL);
        row(R.id.nav_rate_us);
        started(Intent.ACTION_VIEW, "market://details?id=" + a.getPackageName());
        row(R.id.nav_pp);
        started(Intent.ACTION_VIEW, "https://appmaker.example/privacy-policy.html");
        row(R.id.nav_about);
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("HD Video Player", d.getTitle().toString());
        // The About dialog's message is expected to carry the version text "1.0".
        assertTrue(d.getMessage().toString().contains("1.0"));
        assertSame(home, shown());
        assertTrue(menu().findItem(R.id.nav_home).isChecked());
    }

    @Test
    public void backClosesDrawerReturnsHomeAndAsksToExit() throws Exception {
        // One seeded video gives the folder list a row to press later.
        video("Movies", "trip.mp4", 1000, 0);
        a = startApp();
        openDrawer();
        // With the drawer open, back only closes the drawer, and the screen stays on Home.
        back();
        assertFalse(drawerOpen());
        screen(HomeFragment.class, "HD Video Player", 0);
        for (int card : new int[]{R.id.nav_folders, R.id.nav_all_videos}) {
            click(card);
            back();
            screen(HomeFragment.class, "HD Video Player", R.id.nav_home);
        }
        click(R.id.nav_folders);
        allowWriteSettings(true);
        ListView list = v(R.id.rv_folders);
        // Pressing the first folder opens its video list, titled with the folder name "Movies".
        press(list, list.getChildAt(0), 0);
        screen(VideosListFragment.class, "Movies", 0);
        // Back from a folder's list returns to Folders rather than Home. A further back reaches
        // Home, and back on Home opens the exit dialog.
        back();
        screen(FoldersFragment.class, "Folders", R.id.nav_folders);
        back();
        back();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        // Back on Home again re-shows the same dialog instance, which is why exit is checked
        // rather than a new lookup.
        back();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.yes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannersShowUntilRemoveAdsIsBought() {
        // All three activities stay alive: index 0 stays on Home, 1 opens Folders and 2 opens All
        // Videos. The final loop then checks that the broadcast reaches every one of them, not
        // just the newest.
        MainActivity[] open = new MainActivity[3];
        for (int i = 0; i < 3; i++) {
            a = open[i] = startApp();
            if (i > 0) click(i == 1 ? R.id.nav_folders : R.id.nav_all_videos);
            assertEquals(View.VISIBLE, ad(a));
        }
        assertTrue(AppUtils.isBannerAdsNeedToShow(app));
        // No interstitial ever loads, so none opens on top of the cards' screens.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both the stored preference and the broadcast are sent. The banners are expected to hide
        // after idle().
        SettingsPreferences.setRemoveAds(app, true);
        app.sendBroadcast(new Intent(AppConstants.ACTION_REMOVE_ADS_PURCHASED));
        idle();
        for (MainActivity x : open) assertEquals(View.GONE, ad(x));
    }

    @Test
    public void removeAdsPurchaseNeedsBillingAndAPurchase() {
        a = startApp();
        // startApp() has already created the shared manager, which is kept here so it can be put
        // back after being nulled below.
        InAppPurchaseManager started = InAppPurchaseManager.manager;
        assertNotNull(started.getBillingHelper());
        // The manager is expected to hold the application context, not the activity.
        assertSame(app, ReflectionHelpers.getField(started, "mContext"));
        assertFalse(SettingsPreferences.isRemoveAds(app));
        MenuItem removeAds = menu().findItem(R.id.nav_remove_ads);
        InAppPurchaseManager.manager = started;
        // With billing set up but nothing bought, selecting Remove ads changes nothing and shows
        // no dialog.
        a.onNavigationItemSelected(removeAds);
        idle();
        assertFalse(SettingsPreferences.isRemoveAds(app));
        assertEquals(View.VISIBLE, ad(a));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no manager, the same selection shows the error dialog with the login-needed
        // message.
        InAppPurchaseManager.manager = null;
        a.onNavigationItemSelected(removeAds);
        ShadowAlertDialog error = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(R.string.error), error.getTitle().toString());
        assertEquals(a.getString(R.string.login_needed_message), error.getMessage().toString());

        // The cleanup in forget() empties IabHelper's purchased set afterwards, so this purchase
        // does not reach later tests.
        IabHelper.recordPurchaseForTest(SKU);
        InAppPurchaseManager.manager = started;
        a.onNavigationItemSelected(removeAds);
        idle();
        assertTrue(SettingsPreferences.isRemoveAds(app));
        assertEquals(View.GONE, ad(a));
    }

    @Test
    public void connectivityReceiverTellsTheListener() {
        startApp();
        List<Boolean> told = new ArrayList<>();
        // told::add records each reported state in the order the receiver reports it. forget()
        // nulls the listener static afterwards.
        MyApplication.getInstance().setConnectivityListener(told::add);
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        for (boolean on : new boolean[]{true, false}) {
            // Switches the active network to connected and then disconnected, broadcasting after
            // each change, so the expected order is [true, false].
            cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
        assertEquals(Arrays.asList(true, false), told);
    }
}
