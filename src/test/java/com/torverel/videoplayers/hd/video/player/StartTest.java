/*
 * Checks that startup shows the Home screen with seeded videos grouped into folders. It also
 * checks that Home still appears when a scan finishes while the activity is recreated and stopped.
 */
package com.torverel.videoplayers.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.torverel.videoplayers.hd.video.player.Activities.MainActivity;
import com.torverel.videoplayers.hd.video.player.Utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void startShowsHomeWithTheFoldersLoaded() throws Exception {
        video("Movies", "trip.mp4", 1000, 0);
        video("Movies", "party.mp4", 2000, 0);
        video("Camera", "clip.mp4", 500, 0);

        MainActivity activity = startApp();

        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("home"));
        assertEquals("HD Video Player", activity.getActionBar().getTitle());
        // Three videos in two folders are expected in the order Camera (1 video), then Movies (2
        // videos).
        assertEquals(2, MainActivity.folders.size());
        assertEquals("Camera", MainActivity.folders.get(0).getName());
        assertEquals(1, MainActivity.folders.get(0).getTotalVideos());
        assertEquals("Movies", MainActivity.folders.get(1).getName());
        assertEquals(2, MainActivity.folders.get(1).getTotalVideos());
    }

    @Test
    public void scanEndingAfterTheAppIsRotatedOrLeftShowsHomeOnReturn() {
        // The returned runnables are run by hand only after the activity has been recreated and
        // stopped. The scan's result therefore arrives while no activity is resumed.
        List<Runnable> scans = deferBackgroundWork();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.recreate();
        app.pause().saveInstanceState(new Bundle()).stop();
        for (Runnable scan : scans) scan.run();
        idle();
        app.restart().resume();
        idle();
        assertNotNull(app.get().getFragmentManager().findFragmentByTag("home"));
    }
}
