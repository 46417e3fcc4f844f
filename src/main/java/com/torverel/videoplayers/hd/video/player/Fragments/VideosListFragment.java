/*
 * Shows a list of videos, either those of one folder or the full list held by MainActivity, and
 * plays the tapped one in VideoPlayerActivity. Touches are seen by a gesture detector; confirmed
 * taps and long presses go through a system-settings permission check before they act. A long
 * press opens a contextual action mode for multi-selection, whose menu can delete, play or show
 * details of the selected videos. Deletion removes rows at once and deletes the files on a
 * background task, then asks MainActivity to reload. A broadcast receiver, registered once the
 * activity exists and dropped in onDestroy, re-checks banner ad visibility when ad removal is
 * bought.
 */
package com.torverel.videoplayers.hd.video.player.Fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;
import com.torverel.videoplayers.hd.video.player.Activities.VideoPlayerActivity;
import com.torverel.videoplayers.hd.video.player.Adapters.VideosAdapter;
import com.torverel.videoplayers.hd.video.player.Models.Video;
import com.torverel.videoplayers.hd.video.player.R;
import com.torverel.videoplayers.hd.video.player.Utils.MyRecyclerView;
import com.torverel.videoplayers.hd.video.player.Utils.TheUtility;
import com.torverel.videoplayers.hd.video.player.Utils.VideosAndFoldersUtility;
import com.torverel.videoplayers.hd.video.player.util.AppConstants;
import com.torverel.videoplayers.hd.video.player.util.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-touch listener, action-mode callback and click handler, so `actionMode`,
 * `videosAdapter` and `rvVideos` are shared state across all three roles.
 */
public class VideosListFragment extends Fragment implements
        RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {
    /**
     * Backs the adapter and is indexed by adapter position in play, delete and details, so
     * positions must stay in step with this list.
     */
    private List<Video> videos = new ArrayList<>();
    private MyRecyclerView rvVideos;
    private VideosAdapter videosAdapter;
    private Context context;
    private GestureDetectorCompat gestureDetector;
    private AdView adView;
    /**
     * Non-null exactly while the selection action mode is open; click handling switches between
     * play and toggle-selection on this.
     */
    private ActionMode actionMode;
    /**
     * Null when the fragment was created without arguments, which selects the all-videos list and
     * title.
     */
    private Bundle folderArguments;
    private View view;

    public static VideosListFragment newInstance() {
        return new VideosListFragment();
    }
    /**
     * Request code used both for the settings screen result and for the runtime permission
     * request.
     */
    private final int CODE_WRITE_SETTINGS_PERMISSION= 101;

    // Handles the tap only when the app may write system settings; otherwise asks for that permission.
    public void handleTouchIfWriteSettingsAllowed(Activity context,MotionEvent e,boolean isLongClick){
        // On API 23+ the special `canWrite` check decides; below that the manifest permission
        // state is used.
        boolean permission = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            permission = Settings.System.canWrite(context);
        }else{
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED){
                permission = true;
            }else{
                permission = false;
            }
        }
        if(permission){
            // When isLongClick is true the event is treated as a long press, otherwise as a single tap.
            // Without the permission the tap is dropped and the user is sent to grant it.
            if(isLongClick)initLongClick(e);
            else initSingleClick(e);
        }else{
            // API 23+ needs the user to switch the setting on a system screen for this package;
            // older versions use a normal permission request.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent,CODE_WRITE_SETTINGS_PERMISSION);
            }else{
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS}, CODE_WRITE_SETTINGS_PERMISSION);
            }
        }
    }
    /**
     * Finds the row under the touch point; a null child, such as a tap between rows, is ignored by
     * onClick.
     */
    private void initSingleClick(MotionEvent e){
        View child = rvVideos.findChildViewUnder(e.getX(), e.getY());
        onClick(child);
    }
    /**
     * Enters selection mode with the pressed row as the first selected item.
     */
    private void initLongClick(MotionEvent e){
        View child = rvVideos.findChildViewUnder(e.getX(), e.getY());
        // A long press while selection is already active, or outside any row, does nothing.
        if (actionMode != null || child == null) {
            return;
        }
        // Must run before the toggle, because myToggleSelection sets the title on `actionMode`.
        actionMode = getActivity().startActionMode(this);
        int currentPosition = rvVideos.getChildAdapterPosition(child);
        myToggleSelection(currentPosition);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_videos_list, container, false);
        folderArguments = this.getArguments();
        // A folder fragment loads its videos by the `folder_path` argument; otherwise the list
        // shared by MainActivity is used directly.
        if(folderArguments!=null){
            videos= new VideosAndFoldersUtility(getActivity()).fetchVideosByFolder(folderArguments.getString("folder_path"));
        } else{
            videos = MainActivity.videos;
        }
        // The adapter gets the same list instance as `videos`, so positions from the RecyclerView
        // index straight into `videos`.
        videosAdapter = new VideosAdapter(context, videos);
        rvVideos = ((MyRecyclerView) view.findViewById(R.id.rv_videos));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(manager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        // Lets onInterceptTouchEvent see every touch on the list and feed it to the gesture
        // detector.
        rvVideos.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
        return view;
    }

    @Override
    public void onPause() {
        // Finishing the mode calls onDestroyActionMode, which clears the selection before the
        // fragment pauses.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity; the title is the `folder_name` argument for a folder
        // view, or the all-videos string otherwise.
        if(folderArguments!=null){
            ((MainActivity) getActivity()).setActionBarTitle(folderArguments.get("folder_name").toString());
        }
        else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));
        }
    }

    @Override
    public void onClick(View v) {
        // Only rows with the `video_item` id react; any other view or a null one is ignored.
        if (v != null) {
            if (v.getId() == R.id.video_item) {
                int currentPosition = rvVideos.getChildAdapterPosition(v);
                // In selection mode a tap toggles the row and refreshes the menu; when the last
                // selected row is untoggled the mode closes.
                if (actionMode != null) {
                    myToggleSelection(currentPosition);
                    actionMode.invalidate();
                    if (videosAdapter.getSelectedItemCount() == 0) {
                        actionMode.finish();
                    }
                } else {
                    playVideo(currentPosition);
                }
            }
        }
    }

    /**
     * Skips playback when the fragment is not attached or the position is -1, as returned for a
     * view no longer bound to the adapter.
     */
    private void playVideo(int currentPosition) {
        if (isAdded()) {
            if (currentPosition >= 0) {
                Intent videoActivityIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                // A video with no data path is not opened.
                if (videos.get(currentPosition).getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", currentPosition);
                    // Sends the whole list plus the start index, so the player can move through
                    // the same list; the list must be serializable.
                    bundle.putSerializable("video_list", (Serializable) videos);
                    videoActivityIntent.putExtra("video_info", bundle);
                    startActivity(videoActivityIntent);
                }
            }
        }
    }

    /**
     * Toggles the row and shows the new count in the action mode title, e.g. 3 selected rows give
     * the `selected_count` string formatted with 3.
     */
    private void myToggleSelection(int currentPosition) {
        videosAdapter.toggleSelection(currentPosition);
        actionMode.setTitle(getString(R.string.selected_count,videosAdapter.getSelectedItemCount()));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returns false so the RecyclerView keeps its normal scrolling; the detector only observes
        // the stream.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu item is shown for exactly one selection and hidden for more; with zero
        // the visibility is left as it was.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Read once when the item is clicked; the delete confirmation later uses this same
        // snapshot.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();
        // Stays false for the details item and any unknown item; only delete and play report the
        // click as handled.
        boolean isValid = false;
        switch (item.getItemId()) {
            case R.id.menu_delete:
                final View deletionDialogView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog_box_delete, null);
                TextView tvMessage = ((TextView) deletionDialogView.findViewById(R.id.message));
                TextView tvTitle =((TextView) deletionDialogView.findViewById(R.id.title_text));

                tvTitle.setText(getResources().getString(R.string.delete_video));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_video));
                Button deleteBtnOk = (Button) deletionDialogView.findViewById(R.id.btn_ok);
                Button btnCancel = (Button) deletionDialogView.findViewById(R.id.btn_cancel);
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
                deleteDialog.setContentView(deletionDialogView);
                deleteDialog.show();
                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentPosition;
                        List<Long> videoIds = new ArrayList<>();
                        // Walks the selection from its last entry to its first, reading each video
                        // id before removing that row from the adapter.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            currentPosition = selectedItemPositions.get(i);
                            videoIds.add(videos.get(currentPosition).get_ID());
                            videosAdapter.removeItem(currentPosition);
                        }
                        // File deletion runs off the main thread; the list already shows the rows
                        // as gone before it finishes.
                        new AsyncDeleteVideos().execute(videoIds);
                        deleteDialog.dismiss();
                        // Ends selection mode, which clears the adapter's selection through
                        // onDestroyActionMode.
                        mode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                isValid = true;
                break;
            // Plays the first selected position; the menu item is only visible for a single
            // selection.
            case R.id.menu_play:
                isValid = true;
                int currentPosition = selectedItemPositions.get(0);
                playVideo(currentPosition);
                break;
            case R.id.menu_details:
                View detailsDialogView;
                final Dialog detailsDialog;
                Button btnOk;
                // One selection fills the single-video dialog; any other count shows the total
                // count and summed size instead.
                if (videosAdapter.getSelectedItemCount() == 1) {
                    detailsDialogView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.dialog_box_details_video, null);
                    TextView tvVideoTitle = (TextView) detailsDialogView.findViewById(R.id.video_title);
                    TextView tvName = (TextView) detailsDialogView.findViewById(R.id.video_name);
                    TextView tvPath = (TextView) detailsDialogView.findViewById(R.id.video_path);
                    TextView tvDateAdded = (TextView) detailsDialogView.findViewById(R.id.video_date_added);

                    TextView tvMime = (TextView) detailsDialogView.findViewById(R.id.video_mime);
                    TextView tvResolution = (TextView) detailsDialogView.findViewById(R.id.video_resolution);
                    TextView tvDuration = (TextView) detailsDialogView.findViewById(R.id.video_duration);

                    TextView tvSize = (TextView) detailsDialogView.findViewById(R.id.video_size);
                    btnOk = (Button) detailsDialogView.findViewById(R.id.btn_ok);
                    // With one selection the loop runs once, so the fields show that one video.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        currentPosition = selectedItemPositions.get(i);
                        tvVideoTitle.setText(videos.get(currentPosition).getTitle());
                        tvName.setText(videos.get(currentPosition).getName());
                        tvPath.setText(videos.get(currentPosition).getData());
                        tvDateAdded.setText(videos.get(currentPosition).getDateAdded());

                        tvMime.setText(videos.get(currentPosition).getMime());
                        tvResolution.setText(videos.get(currentPosition).getResolution());
                        tvDuration.setText(videos.get(currentPosition).getDuration());

                        tvSize.setText(videos.get(currentPosition).getSizeReadable());
                    }
                } else {
                    detailsDialogView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView tvSize = (TextView) detailsDialogView.findViewById(R.id.video_size);
                    btnOk = (Button) detailsDialogView.findViewById(R.id.btn_ok);
                    TextView tvTotal = ((TextView) detailsDialogView.findViewById(R.id.total_selected));
                    tvTotal.setText(videosAdapter.getSelectedItemCount()+"");
                    // Sizes are summed as long, e.g. selections of 1,000,000 and 500,000 give
                    // 1,500,000, which is then passed to humanReadableByteCount with false.
                    long totalFileSize = 0;
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        totalFileSize = totalFileSize + videos.get(selectedItemPositions.get(i)).getSize();
                    }
                    tvSize.setText(TheUtility.humanReadableByteCount(totalFileSize,false));
                }
                detailsDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
                detailsDialog.setContentView(detailsDialogView);
                detailsDialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailsDialog.dismiss();
                    }
                });
        }
        // Tells the action mode whether the click was handled.
        return isValid;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press open a new mode and returns taps to playing
        // videos.
        actionMode = null;
        videosAdapter.clearSelections();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs here rather than in onCreateView because both need `getActivity()` and the inflated
        // `view`.
        initAds();
        registerBroadcast();
    }
    private void initAds(){
        // The ad is found and loaded once; later calls only recompute its visibility.
        if(adView==null){
            adView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Visibility is decided on every call, so a repeat call after ad removal hides the banner.
        if(AppUtils.isBannerAdsNeedToShow(getActivity()))
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }
    @Override
    public void onDestroy() {
        unRegisterBroadcast();
        super.onDestroy();
    }
    private ActionBrodcastListener mActionBroadcastReceiver;
    /**
     * Each call makes a new receiver; it stays registered until onDestroy unregisters it.
     */
    private void registerBroadcast(){
        mActionBroadcastReceiver = new ActionBrodcastListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_REMOVE_ADS_PURCHASED);
        getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
    }
    private void unRegisterBroadcast(){
        // Guarded so a second call, or one before registration, does nothing.
        if(mActionBroadcastReceiver!=null) {
            getActivity().unregisterReceiver(mActionBroadcastReceiver);
            mActionBroadcastReceiver = null;
        }
    }
    /**
     * Listens only for the ad-removal action and re-runs initAds so the banner hides without a
     * restart.
     */
    public class ActionBrodcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("TEST","onReceive");
            // Skips the update when the fragment is no longer attached to an activity.
            if(getActivity()!=null) {
                if (action.equals(AppConstants.ACTION_REMOVE_ADS_PURCHASED)) {
                    initAds();
                }
            }
        }
    }

    /**
     * Turns raw touches into a confirmed single tap or a long press; a confirmed tap waits until a
     * double tap is ruled out.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d("TEST","onSingleTapConfirmed");
            // Routes the tap through the settings permission gate rather than handling it
            // directly.
            handleTouchIfWriteSettingsAllowed(getActivity(),e,false);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("TEST","onLongPress");
            handleTouchIfWriteSettingsAllowed(getActivity(),e,true);
            super.onLongPress(e);
        }
    }

    /**
     * Takes one list of video ids as its only argument; only the first varargs entry is used.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {
        // Kept from when the delete was confirmed: the fragment may be detached before the task ends.
        private final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... videosLists) {
            // Deletes the given ids through the utility, using the activity kept at construction
            // time.
            new VideosAndFoldersUtility(activity)
                   .deleteVideos(videosLists[0]);
            return null;
        }

        /**
         * Casts the kept activity to MainActivity and reloads its videos and folders so the change
         * shows everywhere.
         */
        @Override
        protected void onPostExecute(Void result) {
            ((MainActivity)activity).loadVideosAndFoldersList(true);
        }
    }
}
