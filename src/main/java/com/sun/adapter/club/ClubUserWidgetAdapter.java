/*
 * Lists the user's own widgets, each with a preview, a title, a three-line info text (status,
 * version, last update time) and a set of action buttons. The preview and every button share this
 * adapter as their click listener. Each carries its bind position as a tag, which onClick forwards
 * with the view to the OnListItemClickListener. Views are wired only if a listener was set before
 * binding. clear and remove change the list without notifying the RecyclerView, while setNewData
 * redraws everything.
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
import com.sun.common.model.vo.club.ClubWidgetInfoVo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面组件Adapter
 */
public class ClubUserWidgetAdapter extends RecyclerView.Adapter<ClubUserWidgetAdapter.ViewHolder> implements View.OnClickListener {
    private final List<ClubWidgetInfoVo> list = new ArrayList<>();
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
     * The list must be non-null, because addAll throws NullPointerException on null. The context
     * is used for inflation and strings, and GlideUtils is fetched once for all binds.
     */
    public ClubUserWidgetAdapter(Context context, List<ClubWidgetInfoVo> list) {
        this.context = context;
        this.list.addAll(list);

        glideUtils = GlideUtils.getInstance(context);
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh the view.
     */
    public void clear() {
        list.clear();
    }

    /**
     * There is no bounds check, so an out-of-range position throws.
     */
    public final ClubWidgetInfoVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<ClubWidgetInfoVo> getList() {
        return list;
    }

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            ClubWidgetInfoVo item = getItem(position);

            // An empty preview URL skips the load, and the view's image is cleared.
            if (StringUtils.isNotEmpty(item.getPreviewImgUrl())) {
                glideUtils.loadImageView(holder.preview_iv, item.getPreviewImgUrl());
            } else if (null != holder.preview_iv) {
                holder.preview_iv.setImageDrawable(null);
            }
            holder.title_tv.setText(StringUtils.trim(item.getWidgetTitle()));

            // Builds the info text line by line: status, then version, then last update, joined by
            // "\n".
            StringBuilder info = new StringBuilder(context.getString(R.string.status_for,
                    StringUtils.trim(item.getStatusName()))).append("\n");

            info.append(context.getString(R.string.version_for,
                    String.valueOf(item.getVersionInt()))).append("\n");

            // 发布时间
            String time = item.getPublishTime();
            // The time falls back from publish time to update time to the current date-time, so
            // the last-update line is never blank. For example, with no publish time but an update
            // time set, the update time is shown.
            if (StringUtils.isEmpty(time)) {
                // 更新时间
                time = item.getUpdateTime();
                if (StringUtils.isEmpty(time)) {
                    // 今天
                    time = DateUtils.getTodayDateTime();
                }
            }

            info.append(context.getString(R.string.last_update_for,
                    time));

            holder.info_tv.setText(info.toString());

            // A state of 0 shows the button with the off-shelf label, 3 shows it with the on-sale
            // label, and any other value hides it. Visibility is set in every branch so a recycled
            // row never keeps an earlier state.
            int state = NumUtils.getIntNeg(item.getStatus());
            if (0 == state) {
                holder.off_btn.setText(R.string.off_shelf);
                AppUtils.setViewVisibility(holder.off_btn, true);
            } else {
                if (3 == state) {
                    holder.off_btn.setText(R.string.on_sale);
                    AppUtils.setViewVisibility(holder.off_btn, true);
                } else {
                    AppUtils.setViewVisibility(holder.off_btn, false);
                }
            }

            // The tags hold the position at bind time and stay unchanged until the row is rebound.
            if (null != onListItemClickListener) {
                setViewOnClickListener(holder.preview_iv, position);

                setViewOnClickListener(holder.view_btn, position);
                setViewOnClickListener(holder.apply_btn, position);
                setViewOnClickListener(holder.off_btn, position);
                setViewOnClickListener(holder.edit_btn, position);
                setViewOnClickListener(holder.update_btn, position);
            }
        } catch (Exception e) {
            // Bind errors are only logged, and the row may stay partly filled.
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_club_user_widget_info_item, parent, false);

        // Rounds the preview if the layout has one, and otherwise rounds the whole item.
        View view = itemView.findViewById(R.id.preview_iv);

        int radius = DensityUtils.getDimensionInt(context,
                R.dimen.widget_background_radius);
        ViewUtils.getInstance().setRoundedCornersView(view == null ? itemView : view, radius);

        return new ClubUserWidgetAdapter.ViewHolder(itemView);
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
    public void setNewData(List<ClubWidgetInfoVo> values) {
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
     * Null views are skipped, so a layout that lacks one of the buttons still binds.
     */
    public final void setViewOnClickListener(View view, int position) {
        if (null != view) {
            view.setTag(position);
            view.setOnClickListener(this);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview_iv;
        TextView info_tv;
        TextView title_tv;

        TextView view_btn;
        TextView apply_btn;
        TextView off_btn;
        TextView edit_btn;
        TextView update_btn;

        public ViewHolder(View itemView) {
            super(itemView);

            preview_iv = itemView.findViewById(R.id.preview_iv);
            info_tv = itemView.findViewById(R.id.info_tv);
            title_tv = itemView.findViewById(R.id.title_tv);

            view_btn = itemView.findViewById(R.id.view_btn);
            apply_btn = itemView.findViewById(R.id.apply_btn);
            off_btn = itemView.findViewById(R.id.off_btn);
            edit_btn = itemView.findViewById(R.id.edit_btn);
            update_btn = itemView.findViewById(R.id.update_btn);
        }
    }
}
