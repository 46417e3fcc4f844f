/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.torverel.videoplayers.hd.video.player.Utils;

public interface Constants {
}
