/*
 * Shows the selected media as grid tiles, with one extra "add" tile at the end while fewer items
 * than selectMax are held. The adapter keeps its own copy of the media list, and both getItemCount
 * and getItemViewType are worked out from that list's size and the cap. Clicks go through the
 * public static helpers to private methods, which pass them on to the registered listeners. Items
 * are removed from the list and then the RecyclerView is notified, so the rows it shows stay in
 * step with the data.
 */
package com.sun.adapter.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.media.SelectedMedia;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.media.MediaUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;


public class GridImageAdapter extends RecyclerView.Adapter {

    public final String TAG = "GridImageAdapter";

    public static final int TYPE_CAMERA = 1;
    public final int TYPE_PICTURE = 2;
    private final LayoutInflater mInflater;
    /**
     * Filled from the constructor's list, so later changes to the caller's list do not show here;
     * getData hands out this live list, and changing it directly announces nothing to the
     * RecyclerView.
     */
    private final ArrayList<SelectedMedia> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    /**
     * The cap on picked media, 9 by default; setSelectMax does not notify, so a new cap shows only
     * on the next full rebind.
     */
    private int selectMax = 9;
    private final GlideUtils glideUtils;

    public GridImageAdapter(Context context, List<SelectedMedia> list) {
        mInflater = LayoutInflater.from(context);
        this.list.addAll(list);

        glideUtils = GlideUtils.getInstance(context);
    }

    /**
     * Unlike delete, this removes without any notification, so the caller must notify the
     * RecyclerView itself.
     */
    public void remove(int position) {
        if (list.isEmpty() || position >= list.size()) return;
        list.remove(position);
    }

    /**
     * Same removal and notification steps as a tap on a tile's delete icon, but for a position the
     * caller gives; any exception is logged and swallowed.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                // Example: selectMax 9 and 9 items gives 9 rows with no add tile; deleting
                // position 3 leaves 8 items, which equals 9 - 1, so row 8 is announced as the
                // returning add tile.
                notifyItemRemoved(position);
                // Dropping below the cap brings the add tile back, so it is announced as inserted.
                if (list.size() == selectMax - 1) notifyItemInserted(list.size());
                // Rebinds every row from the removed index onward, because each of them has moved
                // down by one.
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public ArrayList<SelectedMedia> getData() {
        return list;
    }


    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public int getSelectMax() {
        return selectMax;
    }


    @Override
    public int getItemViewType(int position) {
        // The index just past the last media item is the add tile; every other index is a picture.
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * Whether the given position is the trailing add-picture item.
     */
    private boolean isShowAddItem(int position) {
        // This index is only valid while the list is below the cap, because getItemCount counts
        // the extra row only then.
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // Example: with selectMax 9, 4 items give 5 rows (the last is the add tile); 9 or more
        // items give exactly list.size() rows.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only creates this adapter's ViewHolder, so the cast holds.
        onBindViewHolder((ViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The last item is the add-picture button
            if (getItemViewType(position) == TYPE_CAMERA) {
                // Add tile: a tap asks the listener to open the picker, and the delete icon is
                // hidden but keeps its space in the layout.
                holder.mImg.setImageResource(R.drawable.ic_add_img);
                holder.mImg.setOnClickListener(view -> onAddPictureClick(this, view));
                holder.mIvDel.setVisibility(View.INVISIBLE);

            } else {
                holder.mIvDel.setVisibility(View.VISIBLE);
                holder.mIvDel.setOnClickListener(view -> onDeleteClick(this, holder, view));
                SelectedMedia media = list.get(position);
                int mediaType = media.getChooseModel();
                String path = media.getAvailablePath();
                long duration = media.getDuration();

                // The duration label shows for video MIME types; audio, or choose model 3, turns
                // it on as well and swaps its play icon for a music icon.
                holder.tvDuration.setVisibility(MediaUtils.isVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
                if (mediaType == 3 || MediaUtils.isAudio(media.getMimeType())) {
                    holder.tvDuration.setVisibility(View.VISIBLE);
                    holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_music_96, 0, 0, 0);
                } else {
                    holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.play_icon_120, 0, 0, 0);
                }

                // The duration text is set even when the label is hidden.
                holder.tvDuration.setText(MediaUtils.formatDuration(duration));
                // Audio tiles get a fixed music icon instead of a loaded thumbnail.
                if (mediaType == 3 || MediaUtils.isAudio(media.getMimeType())) {
                    holder.mImg.setImageResource(R.drawable.ic_music_96);
                } else {
                    // glide loadImages
                    glideUtils.loadImageView(holder.mImg, path);
                }
                // Listeners are only attached when a listener was registered before this bind.
                if (mItemClickListener != null) {
                    holder.itemView.setOnClickListener(view -> onItemClicked(this, holder, view));
                }
                if (mItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(view -> {
                        // The position is read at tap time, so rows that moved after a deletion
                        // report their current index.
                        int position1 = holder.getAbsoluteAdapterPosition();
                        mItemLongClickListener.onItemLongClick(holder, position1, view);
                        return true;
                    });
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Static entry points that pass tile taps to this adapter's private handlers.
     */
    public static void onAddPictureClick(GridImageAdapter gridImageAdapter, View view) {
        gridImageAdapter.openPictureSelector(view);
    }

    private void openPictureSelector(View view) {
        // The add tile does nothing when no click listener is set.
        if (mItemClickListener != null) {
            mItemClickListener.openPicture();
        }
    }

    public static void onDeleteClick(GridImageAdapter gridImageAdapter, ViewHolder viewHolder, View view) {
        gridImageAdapter.removeHolderItem(viewHolder, view);
    }

    private void removeHolderItem(ViewHolder viewHolder, View view) {
        // get the current position instead of the previous position
        int position = viewHolder.getAbsoluteAdapterPosition();
        if (position != RecyclerView.NO_POSITION && list.size() > position) {
            list.remove(position);
            // notify the corresponding position to remove
            notifyItemRemoved(position);
            // Dropping below the cap brings the add tile back, so it is announced as inserted.
            if (list.size() == selectMax - 1) notifyItemInserted(list.size());
            // update the subscripts of the deleted location and range, the subscripts have changed after a certain item is deleted
            notifyItemRangeChanged(position, list.size());
        }
    }

    public static void onItemClicked(GridImageAdapter gridImageAdapter, ViewHolder viewHolder, View view) {
        gridImageAdapter.dispatchItemClick(viewHolder, view);
    }

    private void dispatchItemClick(ViewHolder viewHolder, View view) {
        // get the current position instead of the previous position
        int position = viewHolder.getAbsoluteAdapterPosition();
        mItemClickListener.onItemClick(view, position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types use the same layout; the bind step alone decides how the tile looks.
        View view = mInflater.inflate(R.layout.layout_rv_filter_image_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setItemLongClickListener(OnItemLongClickListener mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * openPicture is called from the add tile, and onItemClick from picture tiles with their
     * current adapter position.
     */
    public interface OnItemClickListener {
        void openPicture();

        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View view);
    }

    /**
     * Holds the thumbnail, delete icon and duration label looked up once from the inflated tile.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);

            mImg = (ImageView) view.findViewById(R.id.fiv);
            mIvDel = (ImageView) view.findViewById(R.id.iv_del);
            tvDuration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }


}
