/*
 * Shows the folder list held by MainActivity in a vertical RecyclerView and reads touches through
 * a gesture detector. A confirmed single tap opens a VideosListFragment for that folder, or
 * toggles the folder's selection while a contextual action mode is open. A long press starts that
 * mode. Both gestures first pass a WRITE_SETTINGS check; when the permission is missing, only the
 * request is started and the tap is not replayed. The mode offers delete, which removes items from
 * the adapter, deletes the paths on a background task and then has the activity reload its lists,
 * plus a details dialog.
 */
package com.torverel.videoplayers.hd.video.player.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;
import com.torverel.videoplayers.hd.video.player.Adapters.FoldersAdapter;
import com.torverel.videoplayers.hd.video.player.Models.Folder;
import com.torverel.videoplayers.hd.video.player.R;
import com.torverel.videoplayers.hd.video.player.Utils.MyRecyclerView;
import com.torverel.videoplayers.hd.video.player.Utils.TheUtility;
import com.torverel.videoplayers.hd.video.player.Utils.VideosAndFoldersUtility;
import com.torverel.videoplayers.hd.video.player.util.AppConstants;
import com.torverel.videoplayers.hd.video.player.util.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoldersFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {

    private FoldersAdapter foldersAdapter;
    private MyRecyclerView rvFolders;
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;

    /**
     * Replaced in onCreateView by MainActivity.folders, the same list handed to the adapter.
     * RecyclerView adapter positions are used to index it directly.
     */
    private List<Folder> folders = new ArrayList<>();
    private Context context;
    private View view;
    private AdView adView;
    /**
     * Used as the request code both for the system settings screen and for the runtime permission
     * request.
     */
    private final int CODE_WRITE_SETTINGS_PERMISSION = 101;

    private ActionBrodcastListener mActionBroadcastReceiver;

    public FoldersFragment() {
    }

    // Handles the tap only once WRITE_SETTINGS is granted, otherwise asks for it
    public void handleTouchIfWriteSettingsAllowed(Activity context, MotionEvent event, boolean isLongClick) {
        // Above Marshmallow, canWrite is the only check. Below it, a normal runtime permission
        // check is used. The gesture is acted on only when this ends true.
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Settings.System.canWrite(context);
        } else {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS);
            if (result == PackageManager.PERMISSION_GRANTED) {
                permission = true;
            } else {
                permission = false;
            }
        }
        if (permission) {
            if (isLongClick)
                initLongClick(event);
            else {
                initSingleClick(event);
            }
        } else {
            // From Marshmallow on, WRITE_SETTINGS can be granted only on the system settings
            // screen, so the intent names this app's package. The result goes back to the
            // activity, not to this fragment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS}, CODE_WRITE_SETTINGS_PERMISSION);
            }
        }
    }

    private void initSingleClick(MotionEvent e) {
        // findChildViewUnder returns null when the tap lands outside any row; onClick ignores a
        // null view.
        View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
        onClick(view);
    }

    private void initLongClick(MotionEvent e) {
        View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
        // Nothing happens on a long press while a mode is already open or off any row. The mode
        // must be started before myToggleSelection, which writes the count into its title.
        if (actionMode == null && view != null) {
            actionMode = getActivity().startActionMode(this);
            myToggleSelection(rvFolders.getChildAdapterPosition(view));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_folders, container, false);
        // A new view holds a new banner, which initAds looks up and loads again.
        adView = null;
        // Reloading the list through MainActivity after a delete changes what this screen shows,
        // since both sides share the list.
        folders = MainActivity.folders;
        foldersAdapter = new FoldersAdapter(context, folders);
        rvFolders = (MyRecyclerView) view.findViewById(R.id.rv_folders);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFolders.setLayoutManager(linearLayoutManager);
        rvFolders.setHasFixedSize(true);
        rvFolders.setAdapter(foldersAdapter);
        // The fragment only observes touches here. onInterceptTouchEvent passes each event to the
        // detector created on the next line.
        rvFolders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
        ((MainActivity) getActivity()).loadInterstitialAd();
        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen closes any open mode, and onDestroyActionMode then clears the
        // selection.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.folders));

        ((MainActivity) getActivity()).checkNavigationDrawerItem("folders");
    }

    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }

    /**
     * Called from initSingleClick with the row under the tap, which may be null.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.folder_item) {
            int currPos = rvFolders.getChildAdapterPosition(view);
            if (actionMode != null) {
                myToggleSelection(currPos);
                // Deselecting the last selected folder closes the mode.
                if (foldersAdapter.getSelectedItemCount() == 0) {
                    actionMode.finish();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("folder_path", folders.get(currPos).getPath());
                bundle.putString("folder_name", folders.get(currPos).getName());
                Fragment fragment = new VideosListFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showInterstitialAd();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, 0)
                        .replace(R.id.flyt_show_frag, fragment,
                                "open_folder");

                // A back-stack entry is added only when the stack is empty. Once an entry exists,
                // this path replaces the screen without adding a second one.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction.addToBackStack(null).commit();
                }

            }
        }
    }


    /**
     * Relies on actionMode being non-null. For example, toggling position 3 when one item is
     * already selected gives a title built from the count 2.
     */
    private void myToggleSelection(int index) {
        foldersAdapter.toggleSelection(index);
        actionMode.setTitle(getString(R.string.selected_count, foldersAdapter.getSelectedItemCount()));
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves scrolling and child handling to the RecyclerView; the detector
        // only watches the stream.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // false tells the framework the menu was not changed.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Captured before the dialog opens; the OK handler later reads these positions.
        final List<Integer> selectedItemPositions = foldersAdapter.getSelectedItems();
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.message);
                TextView title_text = (TextView) dialogLayout.findViewById(R.id.title_text);
                title_text.setText(getResources().getString(R.string.delete_folder));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_folder));
                Button deleteBtnOk = (Button) dialogLayout.findViewById(R.id.btn_ok);
                Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
                deleteDialog.setContentView(dialogLayout);
                deleteDialog.show();
                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> folderPaths = new ArrayList<>();
                        // Each path is read before its item is removed, and removal runs from the
                        // last position to the first. With ascending positions [2, 5], removing 5
                        // first leaves 2 valid. Removing 2 first would shift the folder at 5 to 4.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int currPos = selectedItemPositions.get(i);
                            folderPaths.add(folders.get(currPos).getPath());
                            foldersAdapter.removeItem(currPos);
                        }
                        // The paths are collected up front because the adapter rows are already
                        // gone. The file deletion itself runs off the main thread.
                        new AsyncDeleteFolders().execute(folderPaths);
                        deleteDialog.dismiss();
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // selection.
                        actionMode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                return true;

            case R.id.menu_details:
                // With exactly one folder selected, the loop below runs once and fills that
                // folder's name, path, video count and size.
                if (foldersAdapter.getSelectedItemCount() == 1) {
                    View detailsLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                    TextView tvName = (TextView) detailsLayout.findViewById(R.id.folder_name);
                    TextView tvPath = (TextView) detailsLayout.findViewById(R.id.folder_path);
                    TextView tvTotalVideos = (TextView) detailsLayout.findViewById(R.id.total_videos);
                    TextView tvSize = (TextView) detailsLayout.findViewById(R.id.size);

                    Button btnOk = (Button) detailsLayout.findViewById(R.id.btn_ok);
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        tvName.setText(folders.get(currPos).getName());
                        tvPath.setText(folders.get(currPos).getPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale is.
                        tvTotalVideos.setText(String.format(Locale.US, "%d", folders.get(currPos).getTotalVideos()));
                        tvSize.setText(TheUtility.humanReadableByteCount(folders.get(currPos).getTotalSize(), false));
                    }
                    final Dialog detailsDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
                    detailsDialog.setContentView(detailsLayout);
                    detailsDialog.show();
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailsDialog.dismiss();
                        }
                    });

                } else {
                    // Any count other than one gets the summary dialog: the number selected and
                    // their summed size.
                    View detailsLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                    TextView tvSize = (TextView) detailsLayout.findViewById(R.id.video_size);
                    Button btnOk = (Button) detailsLayout.findViewById(R.id.btn_ok);
                    TextView tvSelectedVideos = (TextView) detailsLayout.findViewById(R.id.total_selected);
                    // Prefixing an empty string turns the count into text; setText with a bare int
                    // would treat it as a resource id.
                    tvSelectedVideos.setText("" + foldersAdapter.getSelectedItemCount());

                    // Summed as a long before formatting. For example, folders of 1,500,000,000
                    // and 700,000,000 bytes give 2,200,000,000, which exceeds the int range.
                    long totalSize = 0;
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        totalSize += folders.get(currPos).getTotalSize();
                    }
                    tvSize.setText(TheUtility.humanReadableByteCount(totalSize, false));
                    final Dialog detailsDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
                    detailsDialog.setContentView(detailsLayout);
                    detailsDialog.show();
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailsDialog.dismiss();
                        }
                    });
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the field lets the next long press start a new mode and makes single taps open
        // folders again.
        this.actionMode = null;
        foldersAdapter.clearSelections();
    }

    /**
     * Runs after onCreateView, so the inflated view that initAds searches exists and the activity
     * is attached for registering the receiver.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAds();
        registerBroadcast();
    }

    private void initAds() {
        // The ad is loaded only once per fragment view. Later calls, such as from the
        // broadcast, only update its visibility.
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

    private void registerBroadcast() {
        // Runs again when the view is made again, so the receiver of the earlier view goes first.
        unRegisterBroadcast();
        mActionBroadcastReceiver = new ActionBrodcastListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_REMOVE_ADS_PURCHASED);
        // Registered on the activity, so it must be unregistered on that same activity; onDestroy
        // does this.
        getActivity().registerReceiver(mActionBroadcastReceiver, intentFilter);
    }

    private void unRegisterBroadcast() {
        if (mActionBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mActionBroadcastReceiver);
            mActionBroadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        unRegisterBroadcast();
        super.onDestroy();
    }

    /**
     * When a purchase broadcast arrives, runs initAds again so the banner's visibility is
     * re-evaluated. The null check skips this once the fragment is detached.
     */
    public class ActionBrodcastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TEST", "onReceive");
            if (getActivity() != null && action.equals(AppConstants.ACTION_REMOVE_ADS_PURCHASED)) {
                initAds();
            }
        }
    }

    /**
     * onSingleTapConfirmed fires only after the double-tap window passes, so a quick double tap
     * does not open a folder.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d("TEST", "onSingleTapConfirmed");
            handleTouchIfWriteSettingsAllowed(getActivity(), e, false);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("TEST", "onLongPress");
            handleTouchIfWriteSettingsAllowed(getActivity(), e, true);
            super.onLongPress(e);
        }
    }

    /**
     * Takes one list of folder paths; execute is called with a single list, read as params[0].
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        // Kept from when the delete was confirmed: the fragment may be detached before the task ends.
        private final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
        }


        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... params) {
            new VideosAndFoldersUtility(activity).deleteFolders(params[0]);
            return null;
        }

        /**
         * Runs on the main thread once deletion ends and asks the activity to rebuild its video
         * and folder lists.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            ((MainActivity) activity).loadVideosAndFoldersList(true);
        }
    }
}
