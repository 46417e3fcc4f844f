/*
 * Home screen with cards that swap the main container to the folder list or the all-videos list,
 * showing an interstitial first. It also has cards that record a rate click and open the privacy
 * policy page through AppUtils. Like the folder screen, it loads a banner once, sets its
 * visibility from AppUtils, and re-evaluates that visibility when a purchase broadcast arrives.
 */
package com.torverel.videoplayers.hd.video.player.Fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;
import com.torverel.videoplayers.hd.video.player.R;
import com.torverel.videoplayers.hd.video.player.util.AppConstants;
import com.torverel.videoplayers.hd.video.player.util.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeFragment extends Fragment {
    private ActionBrodcastListener mActionBroadcastReceiver;
    private AdView adView;
    /**
     * Kept so initAds, which runs after onCreateView, can find the banner in this layout.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        CardView nav_all_videos = (CardView) view.findViewById(R.id.nav_all_videos);
        CardView nav_rate_us = (CardView) view.findViewById(R.id.nav_rate_us);
        CardView privacy_policy = (CardView) view.findViewById(R.id.privacy_policy);

        view.findViewById(R.id.nav_folders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showInterstitialAd();
                // Committed without addToBackStack, so this swap adds no back-stack entry.
                getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, FoldersFragment.newInstance(), "folders").commit();
            }
        });
        nav_all_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showInterstitialAd();
                getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, VideosListFragment.newInstance(), "videos").commit();
            }
        });

        nav_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.updateRateClicked(getActivity());
            }
        });

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.launchUrl(getActivity(), "https://app-policy.example/2019/05/privacy-policy.html");
            }
        });


        return view;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // Resets the title and drawer check each time the screen returns, since other screens
        // change both.
        super.onResume();

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.app_name));

        ((MainActivity) getActivity()).checkNavigationDrawerItem("home");
    }

    /**
     * The view and the activity both exist at this point; initAds and the receiver registration
     * need them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAds();
        registerBroadcast();
    }

    /**
     * The banner is loaded only while adView is null, so it loads once per fragment instance.
     * Visibility is re-read from AppUtils on every call.
     */
    private void initAds() {
        if (adView == null) {
            adView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        if (AppUtils.isBannerAdsNeedToShow(getActivity())) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerBroadcast from onActivityCreated; the receiver is removed from the
        // same activity it was registered on.
        unRegisterBroadcast();
        super.onDestroy();
    }

    private void registerBroadcast() {
        mActionBroadcastReceiver = new ActionBrodcastListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_REMOVE_ADS_PURCHASED);
        getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
    }

    private void unRegisterBroadcast() {
        if (mActionBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mActionBroadcastReceiver);
            mActionBroadcastReceiver = null;
        }
    }

    /**
     * Re-runs initAds on a purchase broadcast; the getActivity check skips this after the fragment
     * is detached.
     */
    public class ActionBrodcastListener extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TEST", "onReceive");
            if (getActivity() != null && action.equals(AppConstants.ACTION_REMOVE_ADS_PURCHASED)) {
                initAds();
            }
        }
    }
}
