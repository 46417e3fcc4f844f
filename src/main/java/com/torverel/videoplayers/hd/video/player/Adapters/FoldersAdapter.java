/*
 * Binds a list of Folder objects to RecyclerView rows showing each folder's name and media-file
 * count, and tracks a multi-selection by adapter position. The selection lives in a
 * SparseBooleanArray holding only selected positions; toggleSelection and clearSelections change
 * it and ask the RecyclerView to rebind, and onBindViewHolder paints selected rows darker. The
 * adapter keeps the caller's list reference, so removeItem changes that list too.
 */
package com.torverel.videoplayers.hd.video.player.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torverel.videoplayers.hd.video.player.Models.Folder;
import com.torverel.videoplayers.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
    private List<Folder> folders;
    private Context context;
    /**
     * Keys are selected positions only; unselected positions are deleted, never stored as false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public FoldersAdapter(Context context, List<Folder> objects) {
        this.context = context;
        this.folders = objects;

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int position) {
        Folder folder = folders.get(position);
        folderViewHolder.tvFolderName.setText(folder.getName());
        // For example, a total of 12 shows as "12 media files".
        folderViewHolder.tvTotalVideos.setText(folder.getTotalVideos() + " media files");

        // Both branches are needed because holders are recycled; without the reset, a reused row
        // would keep a dark background at an unselected position.
        if (selectedItems.get(position, false)) {
            folderViewHolder.setItemActivated();
        } else {
            folderViewHolder.setItemDeactivated();
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.folder_item, viewGroup, false));
    }

    public void removeItem(int position) {
        folders.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            // Deleting instead of storing false keeps size() equal to the number of selected rows.
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row so each highlighted background is reset.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        // Keys come back in ascending order, so selecting positions 5 then 2 yields [2, 5].
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView tvFolderName;
        TextView tvTotalVideos;
        RelativeLayout rlytFolderItemLayout;

        FolderViewHolder(View v) {
            super(v);
            rlytFolderItemLayout = (RelativeLayout) v.findViewById(R.id.folder_item_layout);
            tvFolderName = (TextView) v.findViewById(R.id.tv_folder_name);
            tvTotalVideos = (TextView) v.findViewById(R.id.tv_total_videos);
        }

        public void setItemActivated() {
            rlytFolderItemLayout.setBackgroundResource(R.color.colorPrimaryDark);
        }

        public void setItemDeactivated() {
            rlytFolderItemLayout.setBackgroundResource(R.color.colorPrimary);
        }
    }
}
