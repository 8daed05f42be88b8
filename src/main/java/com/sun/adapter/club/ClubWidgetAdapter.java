/*
 * Shows club widgets as cards with a preview image and a title, with rounded corners applied to
 * each item view when it is created. When a listener was set before binding, the whole item view
 * is tagged with its bind position and uses this adapter as its click listener. onClick then
 * forwards the view and that position to the OnListItemClickListener. clear and remove edit the
 * list without notifying, while setNewData redraws everything.
 */
package com.sun.adapter.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class ClubWidgetAdapter extends RecyclerView.Adapter<ClubWidgetAdapter.ViewHolder> implements View.OnClickListener {
    private final List<ClubWidgetInfo> list = new ArrayList<>();
    /**
     * 上下文对象
     */
    private final Context context;
    private final GlideUtils glideUtils;
    /**
     * 列表项点击监听
     */
    private OnListItemClickListener onListItemClickListener;

    /**
     * A null list gives an empty adapter. Items are copied, and GlideUtils is fetched once for all
     * binds.
     */
    public ClubWidgetAdapter(Context context, List<ClubWidgetInfo> data) {
        this.context = context;
        if (null != data) {
            list.addAll(data);
        }

        glideUtils = GlideUtils.getInstance(context);
    }

    /**
     * Does not notify the RecyclerView.
     */
    public void clear() {
        list.clear();
    }

    /**
     * There is no bounds check, so an out-of-range position throws.
     */
    public final ClubWidgetInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<ClubWidgetInfo> getList() {
        return list;
    }

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ClubWidgetAdapter.ViewHolder holder,
                                 int position) {
        try {
            ClubWidgetInfo item = getItem(position);

            // An empty preview URL skips the load, and the view's current image is cleared.
            if (StringUtils.isNotEmpty(item.getPreviewImgUrl())) {
                // Clearing the image in the other branch keeps a recycled view from showing the
                // previous widget's preview.
                glideUtils.loadImageView(holder.preview_iv, item.getPreviewImgUrl());
            } else {
                holder.preview_iv.setImageDrawable(null);
            }
            holder.title_tv.setText(StringUtils.trim(item.getWidgetTitle()));

            // The tag holds the bind-time position. Rows bound before a listener was set stay
            // unclickable until they are rebound.
            if (null != onListItemClickListener) {
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(this);
            }
        } catch (Exception e) {
            // Bind errors are only logged.
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not an Integer are ignored.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            if (null != onListItemClickListener) {
                onListItemClickListener.onViewItemClick(v, position);
            }
        }
    }

    @NonNull
    @Override
    public ClubWidgetAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_rv_club_widget_info_item, parent, false);

        int radius = DensityUtils.getDimensionInt(context,
                R.dimen.widget_background_radius);
        // Rounds the whole item view, not just the preview.
        ViewUtils.getInstance().setRoundedCornersView(itemView, radius);

        return new ClubWidgetAdapter.ViewHolder(itemView);
    }

    /**
     * Positions at or beyond size are ignored, a negative position throws, and the RecyclerView is
     * not notified.
     */
    public void remove(int position) {
        if (!list.isEmpty()) {
            if (position < list.size()) {
                list.remove(position);
            }
        }
    }

    /**
     * A null or empty list leaves the adapter empty, and the whole list is always redrawn.
     */
    public void setNewData(List<ClubWidgetInfo> values) {
        list.clear();

        if (null != values && !values.isEmpty()) {
            list.addAll(values);
        }

        notifyDataSetChanged();
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    /**
     * Views are looked up once per holder and bound directly by the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview_iv;
        TextView title_tv;

        public ViewHolder(View itemView) {
            super(itemView);

            preview_iv = itemView.findViewById(R.id.preview_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
        }
    }
}
