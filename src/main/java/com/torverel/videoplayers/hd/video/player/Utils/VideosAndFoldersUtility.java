package com.torverel.videoplayers.hd.video.player.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torverel.videoplayers.hd.video.player.Models.Folder;
import com.torverel.videoplayers.hd.video.player.Models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and deletes the device's videos through the media store. Values always go in as selection
 * arguments.
 */
public class VideosAndFoldersUtility {
    /**
     * fetchVideos reads these columns by index, so their order must match the constructor call
     * there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };

    private ContentResolver resolver;

    public VideosAndFoldersUtility(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** Every video, in the media store's default order (by title). */
    public List<Video> fetchAllVideos() {
        return fetchVideos(null, null);
    }

    /** The videos grouped by the directory that holds each file, in order of first appearance. */
    public List<Folder> fetchAllFolders() {
        // The insertion order gives folders in first-appearance order. Sizes are only looked up by
        // key, so a plain HashMap is enough.
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, Long> sizes = new HashMap<>();
        for (Video video : fetchAllVideos()) {
            String path = new File(video.getData()).getParent();
            Integer count = counts.get(path);
            Long size = sizes.get(path);
            counts.put(path, count == null ? 1 : count + 1);
            // Videos of 1000 and 24 bytes in one directory give count 2 and size 1024.
            sizes.put(path, (size == null ? 0 : size) + video.getSize());
        }
        List<Folder> folders = new ArrayList<>();
        for (String path : counts.keySet()) {
            folders.add(new Folder(new File(path).getName(), path, counts.get(path), sizes.get(path)));
        }
        return folders;
    }

    /** The videos directly in the directory at path, not those of its subdirectories. */
    public List<Video> fetchVideosByFolder(String path) {
        // LIKE narrows the query to the files under path (its wildcards may let a few others
        // through); the parent check then keeps the ones directly in it.
        List<Video> videos = new ArrayList<>();
        // The pattern assumes path has no trailing slash. The parent check compares strings
        // exactly, so path must be written as File.getParent writes it.
        for (Video video : fetchVideos(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "/%"})) {
            if (path.equals(new File(video.getData()).getParent())) {
                videos.add(video);
            }
        }
        return videos;
    }

    /** Deletes each video's file and its media store row. */
    public void deleteVideos(List<Long> ids) {
        for (Long id : ids) {
            String[] args = {String.valueOf(id)};
            // The file path is read from the row before the row is deleted, since only the row
            // holds it.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media._ID + " = ?", args, null);
            // An id with no row deletes no file, and the delete below matches zero rows.
            if (cursor.moveToFirst()) {
                new File(cursor.getString(0)).delete();
            }
            cursor.close();
            // The row is deleted whether or not the file delete succeeded.
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " = ?", args);
        }
    }

    /** Deletes every video listed directly in each folder; the directories themselves stay. */
    public void deleteFolders(List<String> paths) {
        // A path listed twice adds its ids twice. The second delete of each finds no row and
        // removes nothing.
        List<Long> ids = new ArrayList<>();
        for (String path : paths) {
            for (Video video : fetchVideosByFolder(path)) {
                ids.add(video.get_ID());
            }
        }
        deleteVideos(ids);
    }

    private List<Video> fetchVideos(String selection, String[] selectionArgs) {
        List<Video> videos = new ArrayList<>();
        // A null selection returns every row.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        while (cursor.moveToNext()) {
            videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6),
                    cursor.getLong(7), cursor.getLong(8)));
        }
        cursor.close();
        return videos;
    }
}
