package com.torverel.videoplayers.hd.video.player.Models;

import com.torverel.videoplayers.hd.video.player.Utils.TheUtility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the media store's videos, with the raw values as read; it travels in a Bundle to the
 * player.
 */
public class Video implements Serializable {
    /**
     * The whole list is serialized into a Bundle, so every field must stay serializable.
     */
    private long id;
    private String data;
    private String title;
    private String name;
    /** Seconds since the epoch, as the media store keeps it. */
    private long dateAdded;
    private String mime;
    private String resolution;
    /** Milliseconds. */
    private long duration;
    private long size;

    public Video(long id, String data, String title, String name, long dateAdded, String mime,
                 String resolution, long duration, long size) {
        this.id = id;
        this.data = data;
        this.title = title;
        this.name = name;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    /**
     * The media store _ID, which deletion matches rows on.
     */
    public long get_ID() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        // Seconds are multiplied by 1000 for Date. The day follows the device's time zone, so the
        // same value can read as a different day elsewhere.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    /** "m:ss", or "h:mm:ss" from an hour on; an unknown (0) duration reads "0:00". */
    public String getDuration() {
        // Leftover milliseconds are dropped. 59_999 reads "0:59", and 3_723_000 gives 3723 s,
        // which reads "1:02:03".
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Minutes do not wrap below an hour, so 3599 s reads "59:59".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        // Uses units of 1024, so 1536 bytes reads "1.5 KB".
        return TheUtility.humanReadableByteCount(size, false);
    }
}
