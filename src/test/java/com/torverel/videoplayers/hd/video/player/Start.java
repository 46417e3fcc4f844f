/*
 * A manual run rather than a check, since nothing here asserts. The content provider is registered
 * first because scan() inserts through MediaStore URIs. The video folder defaults to the working
 * directory when -Dvideos is not given. NATIVE graphics mode makes draw() produce real pixels for
 * the saved image.
 */
package com.torverel.videoplayers.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The host's part of starting the app: the device's media scanner lists the video files under the
 * folder given as -Dvideos=DIR, then the app starts, loads, and its screen is printed and saved to
 * target/start.png. Run: mvn -q test -Dtest=Start -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Must come before scan(), whose inserts go through the resolver to MediaStore's external
        // video URI under this "media" authority.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        scan(new File(System.getProperty("videos", ".")));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment appears only after loading finishes, so the loop sleeps and drains the
        // main looper until it does. After 100 tries of 50 ms each, about 5 s, it stops waiting
        // and captures whatever is shown, without failing.
        for (int i = 0; i < 100 && activity.getFragmentManager().findFragmentByTag("home") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // A decor view with zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value has no effect. The target directory must
            // already exist, or the stream throws FileNotFoundException.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png");
    }

    /** Inserts a media row for each video file, as the device's media scanner would. */
    private static void scan(File dir) throws Exception {
        // listFiles returns null for a path that is missing, is not a directory or cannot be read.
        // Such a path is skipped, and no rows are inserted for it.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The type is probed for directories too, but it is used only for files, and a null
            // result skips the file.
            String mime = Files.probeContentType(file.toPath());
            if (file.isDirectory()) {
                scan(file);
            } else if (mime != null && mime.startsWith("video/")) {
                String name = file.getName();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                // Strips only the last extension: "trip.mp4" becomes "trip", "a.b.mp4" becomes
                // "a.b", and a name with no dot stays unchanged.
                values.put(MediaStore.Video.Media.TITLE, name.replaceFirst("\\.[^.]*$", ""));
                values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Video.Media.SIZE, file.length());
                // DATE_ADDED is in seconds while lastModified is in milliseconds, so 1700000000123
                // becomes 1700000000.
                values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
                values.put(MediaStore.Video.Media.MIME_TYPE, mime);
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    /**
     * Walks the tree depth first and skips a whole subtree once a view is INVISIBLE or GONE. It
     * prints every non-empty TextView, including buttons, since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
