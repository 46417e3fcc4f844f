package com.torverel.videoplayers.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the device gives the app in every test: its media store, video files, and touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUpDevice() {
        // Registers the media provider under the "media" authority, so MediaStore queries in the
        // app reach it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // The app's background loads and deletes run at once, on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test starts without the grant, and tests that need it call
        // allowWriteSettings(true).
        allowWriteSettings(false);
    }

    /** Holds the app's background loads and deletes back until the test runs them. */
    protected static List<Runnable> deferBackgroundWork() {
        List<Runnable> later = new ArrayList<>();
        // Replaces the run-at-once executor from setUpDevice. Work is queued in the order it is
        // submitted.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        return later;
    }

    /** The user's grant (or not, as on a new install) of WRITE_SETTINGS in the system settings. */
    protected static void allowWriteSettings(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_DEFAULT is the unset state, not an explicit refusal.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** A video file of the given size in storage/dir, listed in the media store. */
    protected File video(String dir, String name, long size, long durationMs) throws Exception {
        File file = new File(storage.getRoot(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // setLength makes a file of exactly size bytes, which matches the SIZE column.
            data.setLength(size);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        // The title is the name without ".mp4", so "a1.mp4" gets the title "a1".
        values.put(MediaStore.Video.Media.TITLE, name.replaceFirst("\\.mp4$", ""));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.SIZE, size);
        // Fixed epoch seconds, late in the UTC day, so the formatted day depends on the time zone.
        values.put(MediaStore.Video.Media.DATE_ADDED, 1700000000L);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    protected static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on the middle of target, held for holdMs, and lifted, as touch events to receiver. */
    protected static void press(View receiver, View target, long holdMs) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        receiver.getLocationInWindow(origin);
        // Touch coordinates are relative to the receiving view, so target's window position is
        // shifted by receiver's.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper time passes while the finger is held. A hold of 1000 ms outlasts the
        // long-press timeout, and a hold of 0 ms makes a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        long up = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        // Gives time for the callbacks that come after the lift, such as a tap confirmed only
        // after the double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
