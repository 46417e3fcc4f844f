/*
 * Hosts the app's main screen, a toolbar with a navigation drawer whose items swap home, folder
 * and video-list fragments into one container or run actions such as feedback, rating, about and
 * the remove-ads purchase. On creation a background task scans the device into the shared static
 * video and folder lists and sorts the folders by name. Unless it was a refresh, it then shows the
 * home fragment. An interstitial ad is requested on each resume. A receiver that lives from
 * onCreate to onDestroy hides the remove-ads entry after a purchase broadcast.
 */
package com.torverel.videoplayers.hd.video.player.Activities;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torverel.videoplayers.hd.video.player.Fragments.FoldersFragment;
import com.torverel.videoplayers.hd.video.player.Fragments.HomeFragment;
import com.torverel.videoplayers.hd.video.player.Fragments.VideosListFragment;
import com.torverel.videoplayers.hd.video.player.Models.Folder;
import com.torverel.videoplayers.hd.video.player.Models.Video;
import com.torverel.videoplayers.hd.video.player.R;
import com.torverel.videoplayers.hd.video.player.Utils.Constants;
import com.torverel.videoplayers.hd.video.player.Utils.VideosAndFoldersUtility;
import com.torverel.videoplayers.hd.video.player.util.AppConstants;
import com.torverel.videoplayers.hd.video.player.util.AppUtils;
import com.torverel.videoplayers.hd.video.player.util.InAppPurchaseManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Constants {

    private static final String TAG = "MainActivity";
    Dialog exitDialog;
    /**
     * Each background scan replaces these lists instead of filling them in place; being public and
     * static, they outlive this activity and other classes read them through it.
     */
    public static List<Folder> folders = new ArrayList<>();
    public static List<Video> videos = new ArrayList<>();
    private Context mContext;
    private ProgressBar prgsLoading;
    private InterstitialAd interstitialAd;
    /**
     * Kept so the same instance that was registered in onCreate can be unregistered in onDestroy.
     */
    private ActionBrodcastListener mActionBroadcastReceiver;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);

        // Created once here but given its layout only in showExitDialog, which inflates it again
        // on every call.
        exitDialog = new Dialog(mContext);
        interstitialAd = new InterstitialAd(mContext);
        // Registered before navigationView is assigned, a gap the receiver's null check on
        // navigationView covers.
        registerBroadcast();

        setupActionBarAndNavigationDrawer();

        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        prgsLoading = (ProgressBar) findViewById(R.id.loading);
        prgsLoading.setVisibility(View.INVISIBLE);
        // false means the scan ends by showing the home fragment; a refresh leaves the current
        // screen in place.
        loadVideosAndFoldersList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new request on every resume, so an ad can be ready when showInterstitialAd runs; the
        // unit id is set in onCreate, which always runs before the first resume.
        loadInterstitialAd();
    }

    public void loadVideosAndFoldersList(boolean isRefresh) {
        new AsyncLoadVideosAndFolder().execute(isRefresh);
    }

    private void setupActionBarAndNavigationDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The remove-ads entry starts hidden; this class only ever hides it, here and in the
        // receiver.
        navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private boolean isInterstitialLoaded() {
        return interstitialAd.isLoaded();
    }

    public void showInterstitialAd() {
        // Shows only when all three hold: an ad object exists, its load has finished, and AppUtils
        // reports that ads are still wanted; otherwise the call does nothing.
        if (interstitialAd != null && isInterstitialLoaded() && AppUtils.isBannerAdsNeedToShow(mContext)) {
            interstitialAd.show();
        }
    }

    /**
     * Maps an option name to a drawer menu position (home 0, folders 1, videos 2), so it depends
     * on the menu keeping that order; any other string checks nothing.
     */
    public void checkNavigationDrawerItem(String option) {
        switch (option) {
            case "videos":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(2).getItemId());
                break;
            case "folders":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(1).getItemId());
                break;
            case "home":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(0).getItemId());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Order matters: an open drawer takes the press first, then an open folder, then a return
        // to home, and only on home does the exit prompt appear.
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            // With an open folder shown, the fragment in the container is removed and the back
            // stack popped, bringing back the screen beneath it.
            if (getFragmentManager().findFragmentByTag("open_folder") != null) {
                getFragmentManager().beginTransaction()
                        .remove(getFragmentManager().findFragmentById(R.id.flyt_show_frag))
                        .commit();
                getFragmentManager().popBackStack();
            } else {
                // Any screen without the "home" tag goes back to a new home fragment with a
                // fade-in instead of leaving the app.
                if (getFragmentManager().findFragmentByTag("home") == null) {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, 0)
                            .replace(R.id.flyt_show_frag, HomeFragment.newInstance(), "home")
                            .commit();
                } else {
                    showExitDialog();
                }

            }
        }
    }

    private void showExitDialog() {
        exitDialog.setContentView(R.layout.app_exit_dialog);
        Button yes = (Button) exitDialog.findViewById(R.id.yes);
        Button no = (Button) exitDialog.findViewById(R.id.no);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before finish so the dialog's window is not left attached to a
                // finishing activity.
                exitDialog.dismiss();
                MainActivity.this.finish();
            }
        });

        // A transparent window background lets only the inflated layout's own drawing show, not
        // the default dialog frame.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        exitDialog.show();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the three fragment items and the default set fragmentClass and fragmentTag; the
        // other items run their action instead.
        Class fragmentClass = null;
        int id = item.getItemId();
        String fragmentTag = "";

        switch (id) {
            case R.id.nav_home:
                fragmentClass = HomeFragment.class;
                fragmentTag = "home";
                break;
            case R.id.nav_all_videos:
                fragmentClass = VideosListFragment.class;
                fragmentTag = "videos";
                break;

            case R.id.nav_folders:
                fragmentClass = FoldersFragment.class;
                fragmentTag = "folders";
                break;
            case R.id.nav_remove_ads:
                InAppPurchaseManager.getInstance()
                        .startPurchaseFlow(this, "com.torverel.videoplayers.hd.video.player.removeads");
                break;
            case R.id.nav_feedback:
                AppUtils.sendFeedbackByEmail(this);
                break;
            case R.id.nav_rate_us:
                AppUtils.moreAppClicked(this);
                break;
            case R.id.nav_about:
                AppUtils.showAbout(this);
                break;
            case R.id.nav_pp:
                AppUtils.launchUrl(mContext, "https://appmaker.example/privacy-policy.html");
                break;

            // Any other id falls back to the video list with an empty tag, so onBackPressed treats
            // it as a screen other than home.
            default:
                fragmentClass = VideosListFragment.class;
        }

        try {
            // The fragment is built through its public no-argument constructor; the tag given here
            // is what onBackPressed later looks up, for example "home".
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, fragment, fragmentTag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The drawer is closed for every item, whether it swapped a fragment or ran an action.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.LEFT);
        return true;
    }

    public class AsyncLoadVideosAndFolder extends AsyncTask<Boolean, Void, Void> {
        /**
         * Set from the first execute argument on the background thread and read in onPostExecute,
         * which AsyncTask runs after doInBackground returns.
         */
        boolean isRefresh;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the scan starts, so the spinner is visible while it
            // runs.
            prgsLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            isRefresh = params[0];
            VideosAndFoldersUtility videosAndFolders = new VideosAndFoldersUtility(MainActivity.this);
            // Runs off the main thread; both static lists are swapped for new ones, so code still
            // holding an old list keeps the old contents.
            videos = videosAndFolders.fetchAllVideos();
            folders = videosAndFolders.fetchAllFolders();

            // String.compareTo is case-sensitive, so "Zoo" sorts before "apps" because uppercase
            // letters have lower code points.
            Collections.sort(folders, new Comparator<Folder>() {
                @Override
                public int compare(Folder lhs, Folder rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            prgsLoading.setVisibility(View.INVISIBLE);

            // A scan that ends after the activity was destroyed (rotated) leaves the screen to the
            // new activity's own scan; one that ends after the state was saved still shows home.
            if (!isRefresh && !isDestroyed()) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.flyt_show_frag, HomeFragment.newInstance(), "home")
                        .commitAllowingStateLoss();
            }
        }
    }

    public class ActionBrodcastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TEST", "onReceive");
            // Returns early when mContext is null; otherwise only the remove-ads action has an
            // effect.
            if (mContext == null) {
                return;
            } else if (action.equals(AppConstants.ACTION_REMOVE_ADS_PURCHASED)) {
                if (navigationView != null) navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
            }
        }
    }

    private void registerBroadcast() {
        mActionBroadcastReceiver = new ActionBrodcastListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_REMOVE_ADS_PURCHASED);
        registerReceiver(mActionBroadcastReceiver, intentFilter);
    }

    private void unRegisterBroadcast() {
        // Nulling the field makes a second call do nothing, since unregistering a receiver that is
        // not registered throws.
        if (mActionBroadcastReceiver != null) {
            unregisterReceiver(mActionBroadcastReceiver);
            mActionBroadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the receiver stops when the activity is
        // destroyed.
        unRegisterBroadcast();
        super.onDestroy();
    }
}
