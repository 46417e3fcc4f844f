/*
 * Exercises the app on Robolectric the way a user would: each test lists files in the media store
 * through the base class, opens the folders or all-videos screen of MainActivity, taps or holds
 * rows, and checks rows, action mode titles, detail dialogs, deletions and started activities. The
 * helpers share the activity kept in app, so open or startApp must run before frag, played or
 * leaveThenRun. Deletion tests hold background work back to check that the list updates at once,
 * then check files and media rows once the user has left and the work has run. The last three
 * tests call the grouping, size and duration/date formatting code directly.
 */
package com.torverel.videoplayers.hd.video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;
import com.torverel.videoplayers.hd.video.player.Activities.VideoPlayerActivity;
import com.torverel.videoplayers.hd.video.player.Models.Folder;
import com.torverel.videoplayers.hd.video.player.Models.Video;
import com.torverel.videoplayers.hd.video.player.Utils.VideosAndFoldersUtility;
import com.torverel.videoplayers.hd.video.player.util.AppConstants;
import com.torverel.videoplayers.hd.video.player.util.SettingsPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.torverel.videoplayers.hd.video.player.Utils.TheUtility.humanReadableByteCount;

public class FoldersAndVideosTest extends AppTest {
    /**
     * Set by open, or by a test calling startApp itself; the other instance helpers read it.
     */
    MainActivity app;

    /**
     * The card id also picks the list returned: rv_folders for nav_folders, rv_videos for any
     * other card.
     */
    ListView open(int card) {
        app = startApp();
        app.findViewById(card).performClick();
        idle();
        return app.findViewById(card == R.id.nav_folders ? R.id.rv_folders : R.id.rv_videos);
    }

    /**
     * A tap is a press held 0 ms; hold keeps the finger down 1000 ms, past the default long-press
     * timeout.
     */
    static void tap(ListView rv, int row) { press(rv, rv.getChildAt(row), 0); }
    static void hold(ListView rv, int row) { press(rv, rv.getChildAt(row), 1000); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    Fragment frag(String tag) { return app.getFragmentManager().findFragmentByTag(tag); }

    /**
     * Reads the fragment's private actionMode field; null means no action mode is open.
     */
    static ActionMode mode(Fragment f) { return ReflectionHelpers.getField(f, "actionMode"); }

    /** Clicks the action mode's item; returns the dialog it shows. */
    static View menu(ActionMode m, int item) {
        m.getMenu().performIdentifierAction(item, 0);
        idle();
        // Takes the newest dialog to be the one the item opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void click(View dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
        // Each button used here must close its dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static int mediaRows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Counts every row the media store still lists, in any folder.
            return c.getCount();
        }
    }

    /** The user goes Home, and only then does the background work in later run. */
    void leaveThenRun(List<Runnable> later) {
        // Back comes first, so the deferred work starts only after the screen is left; the
        // executor goes back to direct so tasks started from it run at once, then only the first
        // held task is run.
        app.onBackPressed();
        idle();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        later.get(0).run();
        idle();
    }

    Intent played() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Checks only that the player was started; callers read its extras.
        assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void foldersListOneRowPerDirectoryAndTapOpensOnlyItsVideos() throws Exception {
        video("A", "a1.mp4", 10, 0);
        video("A", "a2.mp4", 10, 0);
        // A/Sub counts as a folder of its own, so A lists only its two direct files.
        video("A/Sub", "s.mp4", 10, 0);
        video("B", "b.mp4", 10, 0);
        // Rows respond to taps only with the WRITE_SETTINGS grant, as
        // withoutWriteSettingsTapsOnlyAskForTheGrant shows.
        allowWriteSettings(true);
        ListView rv = open(R.id.nav_folders);
        assertEquals(3, rv.getChildCount());
        assertEquals("A", text(rv.getChildAt(0), R.id.tv_folder_name));
        assertEquals("2 media files", text(rv.getChildAt(0), R.id.tv_total_videos));
        // Sub is row 2, following first appearance in the title-sorted files a1, a2, b, s.
        assertEquals("Sub", text(rv.getChildAt(2), R.id.tv_folder_name));
        assertEquals("1 media files", text(rv.getChildAt(2), R.id.tv_total_videos));

        tap(rv, 0);
        ListView videos = app.findViewById(R.id.rv_videos);
        assertNotNull(frag("open_folder"));
        assertEquals("A", app.getActionBar().getTitle());
        // The opened folder lists a1 and a2 but not Sub's s.
        assertEquals(2, videos.getChildCount());
        assertEquals("a1", text(videos.getChildAt(0), R.id.tv_video_title));
        assertEquals("a2", text(videos.getChildAt(1), R.id.tv_video_title));

        app.onBackPressed();
        idle();
        assertNull(frag("open_folder"));
        assertNotNull(frag("folders"));
        assertEquals("Folders", app.getActionBar().getTitle());
        // The purchase is announced by broadcast, and the folders screen must hide its banner on
        // receipt without being recreated.
        SettingsPreferences.setRemoveAds(app, true);
        app.sendBroadcast(new Intent(AppConstants.ACTION_REMOVE_ADS_PURCHASED));
        idle();
        assertEquals(View.GONE, frag("folders").getView().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void folderSelectionTogglesAndShowsDetails() throws Exception {
        // A holds 1024 + 512 = 1536 bytes, read as 1.5 KB; adding B's 1024 gives 2560, or 2.5 KB.
        video("A", "a1.mp4", 1024, 0);
        File a2 = video("A", "a2.mp4", 512, 0);
        video("B", "b.mp4", 1024, 0);
        allowWriteSettings(true);
        ListView rv = open(R.id.nav_folders);
        Fragment f = frag("folders");
        // Holding a row opens the action mode with it selected; later taps toggle rows instead of
        // opening them.
        hold(rv, 0);
        ActionMode m = mode(f);
        assertEquals("1 selected", m.getTitle());
        View d = menu(m, R.id.menu_details);
        assertEquals("A", text(d, R.id.folder_name));
        assertEquals(a2.getParent(), text(d, R.id.folder_path));
        assertEquals("2", text(d, R.id.total_videos));
        assertEquals("1.5 KB", text(d, R.id.size));
        click(d, R.id.btn_ok);
        tap(rv, 1);
        assertEquals("2 selected", m.getTitle());
        d = menu(m, R.id.menu_details);
        assertEquals("2", text(d, R.id.total_selected));
        assertEquals("2.5 KB", text(d, R.id.video_size));
        click(d, R.id.btn_ok);
        tap(rv, 0);
        assertEquals("1 selected", m.getTitle());
        // Deselecting the last row closes the action mode, and that tap opens no folder.
        tap(rv, 1);
        assertNull(mode(f));
        assertNull(frag("open_folder"));
    }

    @Test
    public void folderDeleteAsksThenRemovesFilesRowsAndReloads() throws Exception {
        File a = video("A", "a.mp4", 10, 0), b1 = video("B", "b1.mp4", 10, 0), b2 = video("B", "b2.mp4", 10, 0);
        File c = video("C", "c.mp4", 10, 0);
        allowWriteSettings(true);
        ListView rv = open(R.id.nav_folders);
        // Selects A and B, leaving C.
        hold(rv, 0);
        tap(rv, 1);
        ActionMode m = mode(frag("folders"));
        View d = menu(m, R.id.menu_delete);
        assertEquals("Delete folder", text(d, R.id.title_text));
        // Cancel keeps every row and file.
        click(d, R.id.btn_cancel);
        assertEquals(3, rv.getChildCount());
        assertTrue(a.exists() && b1.exists());
        // From here background work waits in later, so the list must update before any file is
        // touched.
        List<Runnable> later = deferBackgroundWork();
        click(menu(m, R.id.menu_delete), R.id.btn_ok);
        assertNull(mode(frag("folders")));
        assertEquals(1, rv.getChildCount());
        assertEquals("C", text(rv.getChildAt(0), R.id.tv_folder_name));
        // Only after leaving does the deletion run; the files and rows of A and B go, C stays, and
        // the static lists keep one entry each.
        leaveThenRun(later);
        assertFalse(a.exists() || b1.exists() || b2.exists());
        assertTrue(c.exists());
        assertEquals(1, mediaRows());
        assertEquals(1, MainActivity.folders.size());
        assertEquals(1, MainActivity.videos.size());
    }

    @Test
    public void videosListShowsRowsAndTapPlaysUnlessNoPath() throws Exception {
        // 65,000 ms reads 1:05 and 1536 bytes 1.5 KB; 3,723,000 ms is 1 h 2 min 3 s, hence
        // 1:02:03.
        video("A", "a.mp4", 1536, 65_000);
        video("B", "b.mp4", 10, 3_723_000);
        allowWriteSettings(true);
        app = startApp();
        // Added straight to the shared list with no path, so it gets a row that starts nothing
        // when tapped.
        MainActivity.videos.add(new Video(99, null, "ghost", "ghost.mp4", 0, "video/mp4", "", 0, 0));
        app.findViewById(R.id.nav_all_videos).performClick();
        idle();
        ListView rv = app.findViewById(R.id.rv_videos);
        assertEquals("All Videos", app.getActionBar().getTitle());
        View row = rv.getChildAt(0);
        assertEquals("a", text(row, R.id.tv_video_title));
        assertEquals("1:05", text(row, R.id.tv_video_duration));
        assertEquals("1.5 KB", text(row, R.id.tv_video_size));
        assertEquals("1:02:03", text(rv.getChildAt(1), R.id.tv_video_duration));
        tap(rv, 1);
        Bundle info = played().getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        // The whole list reaches the player, the pathless video included.
        assertEquals(3, ((List<?>) info.getSerializable("video_list")).size());
        tap(rv, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void videoSelectionPlaysShowsDetailsAndDeletes() throws Exception {
        // 1024 + 2048 = 3072 bytes, which reads 3.0 KB.
        File a = video("A", "a.mp4", 1024, 65_000), b = video("A", "b.mp4", 2048, 0);
        File c = video("B", "c.mp4", 10, 0);
        allowWriteSettings(true);
        ListView rv = open(R.id.nav_all_videos);
        hold(rv, 0);
        ActionMode m = mode(frag("videos"));
        assertEquals("1 selected", m.getTitle());
        // Play shows only while exactly one video is selected.
        assertTrue(m.getMenu().findItem(R.id.menu_play).isVisible());
        m.getMenu().performIdentifierAction(R.id.menu_play, 0);
        assertEquals(0, played().getBundleExtra("video_info").getInt("video_index"));
        View d = menu(m, R.id.menu_details);
        assertEquals("a", text(d, R.id.video_title));
        assertEquals("a.mp4", text(d, R.id.video_name));
        assertEquals(a.getPath(), text(d, R.id.video_path));
        // Dates format in the default time zone, so this instant reads 14 or 15 Nov depending on
        // it.
        assertTrue(text(d, R.id.video_date_added).matches("1[45] Nov 2023"));
        assertEquals("video/mp4", text(d, R.id.video_mime));
        assertEquals("1280x720", text(d, R.id.video_resolution));
        assertEquals("1:05", text(d, R.id.video_duration));
        assertEquals("1.0 KB", text(d, R.id.video_size));
        tap(rv, 1);
        assertEquals("2 selected", m.getTitle());
        assertFalse(m.getMenu().findItem(R.id.menu_play).isVisible());
        d = menu(m, R.id.menu_details);
        assertEquals("2", text(d, R.id.total_selected));
        assertEquals("3.0 KB", text(d, R.id.video_size));
        View del = menu(m, R.id.menu_delete);
        assertEquals("Delete video", text(del, R.id.title_text));
        List<Runnable> later = deferBackgroundWork();
        click(del, R.id.btn_ok);
        assertNull(mode(frag("videos")));
        assertEquals(1, rv.getChildCount());
        leaveThenRun(later);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals(1, mediaRows());
        assertEquals(1, MainActivity.folders.size());
    }

    /**
     * Without the grant a tap starts the system screen that manages WRITE_SETTINGS for this
     * package, and nothing else.
     */
    void asksForWriteSettings() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, i.getAction());
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutWriteSettingsTapsOnlyAskForTheGrant() throws Exception {
        video("A", "a.mp4", 10, 0);
        ListView rv = open(R.id.nav_folders);
        tap(rv, 0);
        asksForWriteSettings();
        // A hold without the grant neither selects nor opens anything.
        hold(rv, 0);
        asksForWriteSettings();
        assertNull(mode(frag("folders")));
        assertNull(frag("open_folder"));
        allowWriteSettings(true);
        tap(rv, 0);
        assertNotNull(frag("open_folder"));
        // Revoking the grant again blocks taps in the opened folder's list too.
        allowWriteSettings(false);
        tap(app.findViewById(R.id.rv_videos), 0);
        asksForWriteSettings();
    }

    @Test
    public void foldersGroupVideosByTheirOwnDirectory() throws Exception {
        File a = video("A", "a1.mp4", 1000, 0);
        video("A/Sub", "s.mp4", 7, 0);
        video("A", "a2.mp4", 24, 0);
        video("B", "b.mp4", 5, 0);
        List<Folder> fs = new VideosAndFoldersUtility(RuntimeEnvironment.getApplication()).fetchAllFolders();
        assertEquals(3, fs.size());
        for (Folder f : fs) {
            // A holds 1000 + 24 = 1024 bytes while Sub's 7 bytes stay apart, because files group
            // by their own parent; order is not checked, so each folder is matched by name.
            String[] want = f.getName().equals("A") ? new String[]{a.getParent(), "2", "1024"}
                    : f.getName().equals("Sub") ? new String[]{a.getParent() + "/Sub", "1", "7"}
                    : new String[]{new File(a.getParentFile().getParentFile(), "B").getPath(), "1", "5"};
            assertArrayEquals(want, new String[]{f.getPath(), "" + f.getTotalVideos(), "" + f.getTotalSize()});
        }
    }

    @Test
    public void byteCountsUseTheirUnitsAndRound() {
        assertEquals("0 B", humanReadableByteCount(0, false));
        assertEquals("1023 B", humanReadableByteCount(1023, false));
        assertEquals("999 B", humanReadableByteCount(999, true));
        assertEquals("1.0 KB", humanReadableByteCount(1024, false));
        assertEquals("1.0 kB", humanReadableByteCount(1000, true));
        assertEquals("1.5 KB", humanReadableByteCount(1536, false));
        assertEquals("1.2 MB", humanReadableByteCount(1_234_567, true));
        // 2L << 30 is exactly 2 GiB, read as 2.0 GB.
        assertEquals("2.0 GB", humanReadableByteCount(2L << 30, false));
        // 1,048,575 bytes is 1023.999 KB, which would round to 1024.0 KB, so it moves up a unit
        // and reads 1.0 MB; 999,999 with si does likewise.
        assertEquals("1.0 MB", humanReadableByteCount((1 << 20) - 1, false));
        assertEquals("1.0 MB", humanReadableByteCount(999_999, true));
    }

    @Test
    public void videoReadsDurationAndDate() {
        // 59,999 ms truncates to 59 s; 3,600,000 ms reaches the hour form; 36,123,000 ms is 10 h 2
        // min 3 s.
        String[] want = {"0:00", "0:59", "1:05", "59:59", "1:00:00", "10:02:03"};
        long[] ms = {0, 59_999, 65_000, 3_599_000, 3_600_000, 36_123_000};
        for (int i = 0; i < ms.length; i++)
            assertEquals(want[i], new Video(1, "x", "", "", 0, "", "", ms[i], 0).getDuration());
        assertEquals("15 Nov 2023", new Video(1, "x", "", "", 1_700_049_600L, "", "", 0, 0).getDateAdded());
    }
}
