/*
 * Shows a list of image URL strings in a RecyclerView, inflating each row with rounded corners and
 * loading its image through GlideUtils. The constructor copies the given items into the adapter's
 * own list. The clear and remove methods change that list without any notify call, so the
 * RecyclerView only learns of the change if the caller notifies it. When a click listener is set
 * before binding, each row stores its position as a tag and uses this adapter as its click
 * handler, which reads the tag back and forwards the view and position to the listener.
 */
package com.sun.adapter.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.listener.OnListItemClickListener;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class ClubWidgetImgAdapter extends RecyclerView.Adapter<ClubWidgetImgAdapter.ViewHolder> implements View.OnClickListener {

    private final List<String> list = new ArrayList<>();
    private final Context context;
    private final GlideUtils glideUtils;

    private OnListItemClickListener onListItemClickListener;


    public ClubWidgetImgAdapter(Context context, List<String> items) {
        this.context = context;
        this.list.addAll(items);
        glideUtils = GlideUtils.getInstance(context);
    }

    public void clear() {
        this.list.clear();
    }

    public final String getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public List<String> getList() {
        return list;
    }

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            String item = getItem(position);
            // Null or empty URLs are not loaded at all, and the view's image is cleared.
            if (StringUtils.isNotEmpty(item)) {
                glideUtils.loadImageView(holder.preview_iv, item);
            } else {
                holder.preview_iv.setImageDrawable(null);
            }

            // The listener is attached only at bind time, so setting it after rows are bound
            // leaves those rows without it until they are rebound.
            if (onListItemClickListener != null) {
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(this);
            }
        } catch (Exception e) {
            // A failure while binding one row is only logged, and that row's views stay as they
            // were.
            AppUtils.printStackTrace(e);
        }
    }


    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without an Integer tag, such as rows bound while no listener was set, are ignored.
        if (tag instanceof Integer) {
            int position = (int) tag;
            if (null != onListItemClickListener) {
                onListItemClickListener.onViewItemClick(view, position);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(context).inflate(R.layout.layout_rv_club_widget_img_item, parent, false);

        // The radius comes from a dimension resource and is applied to the whole inflated row, not
        // just the image.
        int radius = DensityUtils.getDimensionInt(context, R.dimen.widget_background_radius);
        ViewUtils.getInstance().setRoundedCornersView(layout, radius);

        return new ViewHolder(layout);
    }

    public void remove(int position) {
        // Only positions below the size are removed; a position equal to or past the size is
        // ignored without effect.
        if (list.isEmpty()) return;
        if (position < list.size()) {
            list.remove(position);
        }
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    /**
     * 自定义View Holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview_iv;

        public ViewHolder(View layout) {
            super(layout);
            preview_iv = layout.findViewById(R.id.preview_iv);

        }
    }
}
