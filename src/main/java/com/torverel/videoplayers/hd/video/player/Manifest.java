/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.torverel.videoplayers.hd.video.player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torverel.videoplayers.hd.video.player.permission.C2D_MESSAGE";
    }
}
