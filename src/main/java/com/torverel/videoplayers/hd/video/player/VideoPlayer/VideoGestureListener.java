package com.torverel.videoplayers.hd.video.player.VideoPlayer;

/**
 * Implemented by the player screen to react to taps and swipes; the int passed as side is defined
 * by the caller.
 */
public interface VideoGestureListener {
    /**
     * Called when single tap is done on the view or player
     */
    void onSingleTap();

    /**
     * Called when swipe right or left is done
     *
     * @param forward true for forward, false for backward
     */
    void onHorizontalScroll(boolean forward);

    /**
     * Called when vertical swipe is done
     *
     * @param scrollVal ratio for swipe , swipe completion wrt view
     * @param side      left or right side
     */
    void onVerticalScroll(float scrollVal, int side);
}
