package com.torverel.videoplayers.hd.video.player.Models;

/**
 * A directory that holds videos, with how many it holds and their summed size.
 */
public class Folder {
    /**
     * name is the directory's last path segment, and path is the full directory path.
     */
    private String name;
    private String path;
    private int totalVideos;
    /**
     * Bytes, summed over the videos directly in the directory.
     */
    private long totalSize;

    public Folder(String name, String path, int totalVideos, long totalSize) {
        this.name = name;
        this.path = path;
        this.totalVideos = totalVideos;
        this.totalSize = totalSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
