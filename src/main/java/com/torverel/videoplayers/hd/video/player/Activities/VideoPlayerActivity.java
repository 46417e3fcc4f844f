/*
 * Plays one video at a time from a list handed over in the starting intent, with touches
 * controlling playback. onCreate reads the list and start index, hooks the media controller's next
 * and previous buttons to step index, and sends every touch on the video view through a
 * GestureDetector whose listener calls back into this activity. playVideo loads whatever index
 * points at, so each navigation changes index first and then calls it. Taps toggle the controller,
 * horizontal swipes seek by a fixed step, and vertical swipes set brightness on the left half and
 * music volume on the right.
 */
package com.torverel.videoplayers.hd.video.player.Activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.torverel.videoplayers.hd.video.player.Models.Video;
import com.torverel.videoplayers.hd.video.player.R;
import com.torverel.videoplayers.hd.video.player.VideoPlayer.VideoGestureListener;

import java.util.List;

public class VideoPlayerActivity extends Activity implements VideoGestureListener {

    // How far one horizontal swipe seeks, in milliseconds.
    private static final int SEEK_STEP = 10000;

    private VideoView videoView;
    private TextView titleText;
    private MediaController mediaController;
    private AudioManager audioManager;
    private List<Video> videos;
    private int index;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = (VideoView) findViewById(R.id.video_view);
        titleText = (TextView) findViewById(R.id.video_title_text);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The intent must carry a "video_info" bundle with "video_index" and a serializable
        // "video_list"; getInt gives 0 when the index key is absent.
        Bundle bundle = getIntent().getBundleExtra("video_info");
        index = bundle.getInt("video_index");
        videos = (List<Video>) bundle.getSerializable("video_list");

        mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The first listener serves next and the second previous; each moves index only while it
        // stays inside the list, so next on the last video or previous on the first does nothing.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < videos.size() - 1) {
                    index++;
                    playVideo();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index > 0) {
                    index--;
                    playVideo();
                }
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(this, new PlayerGestureDetector(videoView, this));
        gestureDetector.setIsLongpressEnabled(false);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims every event, so the detector sees each gesture from down
                // to up and the VideoView's own touch handling never runs.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        playVideo();
    }

    private void playVideo() {
        Video video = videos.get(index);
        titleText.setText(video.getTitle());
        videoView.setVideoPath(video.getData());
        videoView.start();
    }

    @Override
    public void onSingleTap() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public void onHorizontalScroll(boolean forward) {
        // Clamped to 0..duration: at 4 s a backward swipe gives -6000 and seeks to 0; if
        // getDuration is below 0 the outer max still yields 0.
        int position = videoView.getCurrentPosition() + (forward ? SEEK_STEP : -SEEK_STEP);
        videoView.seekTo(Math.max(0, Math.min(position, videoView.getDuration())));
    }

    @Override
    public void onVerticalScroll(float scrollVal, int side) {
        if (side == Gravity.LEFT) {
            int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
            // scrollVal is a share of the view height, so a full-height upward drag adds 255; for
            // example 128 with 0.1 gives 128 + 25 = 153.
            brightness = Math.max(0, Math.min(255, brightness + (int) (scrollVal * 255)));
            // Writing the system setting needs the WRITE_SETTINGS grant; the window attribute
            // below applies the same level to this window.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = brightness / 255f;
            getWindow().setAttributes(params);
        } else {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int step = (int) (scrollVal * max);
            // Truncation would turn small drags into no change, so any nonzero drag moves at least
            // one unit: with max 15 and 0.03, 0.45 truncates to 0 and signum gives 1.
            if (step == 0) {
                step = (int) Math.signum(scrollVal);
            }
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + step;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
        }
    }

    /**
     * Turns the touches on the player view into the calls of VideoGestureListener. The direction
     * of a swipe is fixed by its first scroll: a horizontal one seeks once, a vertical one reports
     * every move as its share of the view height (upwards positive) and the side it started on.
     */
    private static class PlayerGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int NONE = 0, HORIZONTAL = 1, VERTICAL = 2;

        private final View view;
        private final VideoGestureListener listener;
        private float downX, downY;
        private int direction;

        PlayerGestureDetector(View view, VideoGestureListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            downX = e.getX();
            downY = e.getY();
            direction = NONE;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            listener.onSingleTap();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Decided once per gesture from the total movement since down, with ties going
            // vertical; a horizontal gesture seeks on this first scroll only, so dx 30 against dy
            // 10 seeks forward once.
            if (direction == NONE) {
                float dx = e2.getX() - downX;
                if (Math.abs(dx) > Math.abs(e2.getY() - downY)) {
                    direction = HORIZONTAL;
                    listener.onHorizontalScroll(dx > 0);
                } else {
                    direction = VERTICAL;
                }
            }
            if (direction == VERTICAL) {
                int side = downX < view.getWidth() / 2f ? Gravity.LEFT : Gravity.RIGHT;
                // Divided by the height so the listener gets a fraction whatever the view's size.
                listener.onVerticalScroll(distanceY / view.getHeight(), side);
            }
            return true;
        }
    }
}
