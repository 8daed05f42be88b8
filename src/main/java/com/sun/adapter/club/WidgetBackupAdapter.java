/*
 * Lists widget backup files in a RecyclerView. Each row shows a preview image, the trimmed title
 * and the last-modified time formatted as yyyy-MM-dd HH:mm, plus view, share, apply and delete
 * buttons. The constructor copies the given items. setNewData replaces them and redraws every row,
 * removeNotice removes one row with item notifications, and remove and clear change the list
 * without notifying. When a click listener is set before binding, the preview and each button are
 * tagged with the row position and use this adapter as their click handler, which forwards the
 * clicked view and position to the listener.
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
import com.sun.common.model.dto.widget.bak.WidgetBackupFileDto;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份信息Adapter
 */
public class WidgetBackupAdapter extends RecyclerView.Adapter<WidgetBackupAdapter.ViewHolder> implements View.OnClickListener {

    private final List<WidgetBackupFileDto> list = new ArrayList<>();

    /**
     * 日期格式化
     */
    private final DateFormat dataFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 上下文
     */
    private final Context context;
    private final GlideUtils glideUtils;

    private OnListItemClickListener onListItemClickListener;


    public WidgetBackupAdapter(Context context, List<WidgetBackupFileDto> items) {
        this.context = context;
        this.list.addAll(items);
        glideUtils = GlideUtils.getInstance(context);
    }

    public void clear() {
        this.list.clear();
    }

    public final WidgetBackupFileDto getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public List<WidgetBackupFileDto> getList() {
        return list;
    }

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            WidgetBackupFileDto item = getItem(position);
            // A missing preview URL clears the image, so a recycled row does not show another
            // backup's preview.
            if (StringUtils.isNotEmpty(item.getPreviewImg())) {
                glideUtils.loadImageView(holder.preview_iv, item.getPreviewImg());
            } else {
                holder.preview_iv.setImageDrawable(null);
            }

            holder.title_tv.setText(StringUtils.trim(item.getTitle()));
            // The formatted last-modified time is inserted into the last_update_for string
            // resource; a formatting failure falls into the catch below.
            holder.info_tv.setText(context.getString(R.string.last_update_for
                    ,dataFormat.format(item.getLastModified())));

            // The click listener is attached only at bind time; rows bound before it was set get
            // no click handling until they are rebound.
            if (onListItemClickListener != null) {
                setViewOnClickListener(holder.preview_iv, position);
                setViewOnClickListener(holder.view_btn, position);
                setViewOnClickListener(holder.share_btn, position);
                setViewOnClickListener(holder.apply_btn, position);
                setViewOnClickListener(holder.del_btn, position);
            }
        } catch (Exception e) {
            // A failure while binding one row is only logged, and that row keeps whatever its
            // views last showed.
            AppUtils.printStackTrace(e);
        }
    }


    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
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

        View layout = LayoutInflater.from(context).inflate(R.layout.layout_widget_backup_info_item, parent, false);

        // Rounding goes on the preview image when the layout has one, and otherwise on the whole
        // row.
        View view = layout.findViewById(R.id.preview_iv);

        int radius = DensityUtils.getDimensionInt(context, R.dimen.widget_background_radius);
        ViewUtils.getInstance().setRoundedCornersView(view==null?layout:view, radius);

        return new ViewHolder(layout);
    }

    public void remove(int position) {
        // Only positions below the size are removed; larger positions are ignored without effect.
        if (list.isEmpty()) return;
        if (position < list.size()) {
            list.remove(position);
        }
    }

    public void removeNotice(int position) {
        if (list.isEmpty()) return;
        if (position < list.size()) {
            list.remove(position);
            // The later rows are rebound too, so their buttons carry their new positions.
            notifyItemRangeRemoved(position, 1);
            // Example: with 5 items, removing position 1 leaves 4, so rows 1 to 3 (4 - 1 = 3 rows)
            // are rebound.
            notifyItemRangeChanged(position, list.size() - position);
        }
    }

    public void setNewData(List<WidgetBackupFileDto> data) {
        list.clear();
        // Null or empty data leaves the list empty, but the full redraw still happens.
        if (data != null && !data.isEmpty()) list.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    /**
     * Null views are skipped, so a layout that lacks one of the buttons still binds.
     */
    public final void setViewOnClickListener(View view, int position) {
        if (view != null) {
            view.setTag(position);
            view.setOnClickListener(this);
        }
    }

    /**
     * 自定义View Holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview_iv;
        /**
         * The buttons are TextViews looked up by id; a field stays null when its id is absent from
         * the layout, and setViewOnClickListener skips it.
         */
        TextView info_tv,share_btn,title_tv,view_btn,apply_btn,del_btn;

        public ViewHolder(View layout) {
            super(layout);
            preview_iv = layout.findViewById(R.id.preview_iv);
            info_tv = layout.findViewById(R.id.info_tv);
            share_btn = layout.findViewById(R.id.share_btn);
            title_tv =layout.findViewById(R.id.title_tv);
            view_btn = layout.findViewById(R.id.view_btn);
            apply_btn =layout.findViewById(R.id.apply_btn);
            del_btn = layout.findViewById(R.id.del_btn);

        }
    }
}
