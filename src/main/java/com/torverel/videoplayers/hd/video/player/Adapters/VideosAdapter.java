/*
 * Shows a list of videos as rows with title, duration text and readable size, and paints selected
 * rows in the darker primary color. Selection lives in a sparse array keyed by position;
 * toggleSelection and clearSelections change it and request a rebind, so onBindViewHolder repaints
 * the backgrounds. removeItem deletes from the list the caller passed in and reports that single
 * removal.
 */
package com.torverel.videoplayers.hd.video.player.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torverel.videoplayers.hd.video.player.Models.Video;
import com.torverel.videoplayers.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds videos to rows and tracks which positions are selected, as FoldersAdapter does for
 * folders.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {
    private List<Video> videos;
    private Context context;
    /** Keys are adapter positions; only selected positions are stored. */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideosAdapter(Context context, List<Video> objects) {
        this.context = context;
        // Keeps the caller's list; removeItem changes that same list.
        this.videos = objects;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {
        Video video = videos.get(position);
        videoViewHolder.tvVideoTitle.setText(video.getTitle());
        videoViewHolder.tvVideoDuration.setText(video.getDuration());
        videoViewHolder.tvVideoSize.setText(video.getSizeReadable());

        // Both branches set the background because holders are recycled; without the else a reused
        // row would keep the previous row's selected shade.
        if (selectedItems.get(position, false)) {
            videoViewHolder.videoItem.setBackgroundResource(R.color.colorPrimaryDark);
        } else {
            videoViewHolder.videoItem.setBackgroundResource(R.color.colorPrimary);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_item, viewGroup, false));
    }

    public void removeItem(int position) {
        videos.remove(position);
        // Reporting just this removal lets the list animate that row out and shift the later rows
        // up by one position.
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        // Unselecting deletes the key instead of storing false, so size() counts selected
        // positions only.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /** Selected positions in ascending order. */
    public List<Integer> getSelectedItems() {
        // Keys come back sorted, so selecting 3 then 1 returns [1, 3].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Holds the row's views found once at creation, so binding reuses them; videoItem is the whole
     * row, whose background marks selection.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        View videoItem;
        TextView tvVideoTitle;
        TextView tvVideoDuration;
        TextView tvVideoSize;

        VideoViewHolder(View v) {
            super(v);
            videoItem = v;
            tvVideoTitle = (TextView) v.findViewById(R.id.tv_video_title);
            tvVideoDuration = (TextView) v.findViewById(R.id.tv_video_duration);
            tvVideoSize = (TextView) v.findViewById(R.id.tv_video_size);
        }
    }
}
