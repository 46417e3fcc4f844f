/*
 * Starts the video player with a three-video list and a start index. It checks which path and
 * title are shown, that Next stops at the end of the list, and that vertical swipes change volume
 * on the right side and brightness on the left.
 */
package com.torverel.videoplayers.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.torverel.videoplayers.hd.video.player.Activities.VideoPlayerActivity;
import com.torverel.videoplayers.hd.video.player.Models.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

public class VideoPlayerTest extends AppTest {

    /**
     * The bundle goes under "video_info" and holds "video_index" and "video_list". Ids come from
     * list.size() before each add, so they run 0 to 2, with paths /v/a.mp4 to /v/c.mp4.
     */
    private VideoView player(int index) {
        ArrayList<Video> list = new ArrayList<>();
        for (String n : new String[]{"a", "b", "c"})
            list.add(new Video(list.size(), "/v/" + n + ".mp4", n, n + ".mp4", 1700000000L, "video/mp4", "1280x720", 60000, 1000));
        Bundle b = new Bundle();
        b.putInt("video_index", index);
        b.putSerializable("video_list", list);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("video_info", b);
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
        idle();
        return a.findViewById(R.id.video_view);
    }

    @Test
    public void playsTheChosenVideoAndNextMovesOnWithinTheList() {
        VideoView v = player(1);
        assertEquals("/v/b.mp4", shadowOf(v).getVideoPath());
        assertEquals("b", ((TextView) v.getRootView().findViewById(R.id.video_title_text)).getText().toString());
        // The Next button is reached by reflection through the VideoView's mMediaController field.
        View next = ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mMediaController"), "mNextButton");
        next.performClick();
        assertEquals("/v/c.mp4", shadowOf(v).getVideoPath());
        // At the last index, Next keeps c.mp4, so the list does not wrap around.
        next.performClick();
        assertEquals("/v/c.mp4", shadowOf(v).getVideoPath());
    }

    /**
     * Presses at 80% of the height, then moves up 15% of the height four times, 20 ms apart, to
     * 65%, 50%, 35% and 20%, and lifts at 20% at 100 ms. That is a 60% upward drag at xShare of
     * the width.
     */
    private static void swipeUp(View v, float xShare) {
        float x = v.getWidth() * xShare, h = v.getHeight();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * .8f, 0));
        for (int s = 1; s <= 4; s++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, MotionEvent.ACTION_MOVE, x, h * (.8f - .15f * s), 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, h * .2f, 0));
        idle();
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() {
        allowWriteSettings(true);
        VideoView v = player(0);
        // A zero-sized view would put every touch at 0, so the swipes would mean nothing.
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Starting the volume at 2 makes a rise measurable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        swipeUp(v, .75f);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volume > 2);
        // The -1 default means the right-side swipe wrote no brightness value.
        assertEquals(-1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        swipeUp(v, .25f);
        assertTrue(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1) >= 0);
        // The left-side swipe leaves the volume where the right-side swipe put it.
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
