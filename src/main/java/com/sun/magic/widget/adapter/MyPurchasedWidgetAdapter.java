/*
 * Binds purchased widgets to a RecyclerView. Each row shows a preview loaded from a URL, a title,
 * an info text built from the version and purchase time, and an upgrade button shown according to
 * a per-item flag. The root layout and the view, apply and upgrade buttons all report clicks
 * through onClick, which reads the position tag and forwards both the view and the position to the
 * single OnListItemClickListener. The listener must be set before rows are bound, because binding
 * wires clicks only when a listener exists.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.widget.data.PurchasedWidgetItem;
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
 * 我的Widget列表适配器（支持升级按钮显示）
 *
 */
public class MyPurchasedWidgetAdapter extends RecyclerView.Adapter<MyPurchasedWidgetAdapter.ViewHolder> implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private final List<PurchasedWidgetItem> list = new ArrayList<>();
    private final Context context;
    private final GlideUtils glideUtils;
    private OnListItemClickListener onListItemClickListener;
    /**
     * A fixed pattern used to reformat the purchase time string for display.
     */
    private final DateFormat dateFormat = DateUtils.getDateFormat("yyyy-MM-dd");

    public MyPurchasedWidgetAdapter(Context context, List<PurchasedWidgetItem> list) {
        this.context = context;
        // Copies the caller's list; null leaves the adapter empty.
        if (list != null) this.list.addAll(list);
        glideUtils = GlideUtils.getInstance(context);
    }

    /**
     * Stores the position as the view's tag; onClick reads it back to find the item.
     */
    private void setViewOnClickListener(View view, int position) {
        if (view != null) {
            view.setTag(position);
            view.setOnClickListener(this);
        }
    }

    /**
     * Does not notify the RecyclerView; the caller must call a notify method afterwards.
     */
    public void clear() {
        list.clear();
    }

    public final PurchasedWidgetItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the live internal list, so changes made through it change what the adapter shows.
     */
    public List<PurchasedWidgetItem> getList() {
        return list;
    }

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            PurchasedWidgetItem item = getItem(position);
            // An empty URL skips the image load entirely.
            if (StringUtils.isNotEmpty(item.getPreviewImgUrl())) {// 加载图片
                glideUtils.loadImageView(holder.preview_iv, item.getPreviewImgUrl());
            }
            holder.widget_title_tv.setText(StringUtils.trim(item.getWidgetTitle()));

            StringBuilder infoText = new StringBuilder();
            // The info text has one line per available field. Version 3 plus a purchase time gives
            // two lines joined by a newline; with neither field the text is empty and the view is
            // hidden.
            if (item.getVersionInt() != null) {
                infoText.append(context.getString(R.string.version_for, String.valueOf(item.getVersionInt())));
            }
            // The purchase time is what appears under the "last update" label.
            String lastUpdateTime = item.getPurchaseTime();
            if (StringUtils.isNotEmpty(lastUpdateTime)) {
                if (infoText.length() > 0) infoText.append("\n");
                infoText.append(context.getString(R.string.last_update_for, DateUtils.convertDateFormat(
                        lastUpdateTime, dateFormat)));
            }
            holder.widget_info_tv.setText(infoText.toString());
            AppUtils.setViewVisibility(holder.widget_info_tv, infoText.length() > 0);

            // 根据升级状态显示/隐藏升级按钮
            AppUtils.setViewVisibility(holder.upgrade_btn, item.isShowUpgrade());

            // Without a listener the views are not wired here, and rows already bound stay unwired
            // until they are bound again.
            if (onListItemClickListener != null) {
                setViewOnClickListener(holder.item_root_layout, position);
                setViewOnClickListener(holder.view_btn, position);
                setViewOnClickListener(holder.apply_btn, position);
                setViewOnClickListener(holder.upgrade_btn, position);
            }
        } catch (Exception e) {
            // Binding errors go to AppUtils.doException instead of reaching the RecyclerView.
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (int) tag;
                if (onListItemClickListener != null) {
                    // All four clickable views share this callback, so the listener tells them
                    // apart by the view it receives.
                    onListItemClickListener.onViewItemClick(v, position);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_purchased_widget, parent, false);
        View inner = itemView.findViewById(R.id.preview_iv);
        int innerRadius = DensityUtils.getDimensionInt(context, R.dimen.widget_background_radius);
        // Rounds the preview image when the layout has one, otherwise the whole item view.
        ViewUtils.getInstance().setRoundedCornersView(inner != null ? inner : itemView, innerRadius);
        return new ViewHolder(itemView);
    }

    public void setNewData(List<PurchasedWidgetItem> newList) {
        list.clear();
        // A null or empty list leaves the adapter empty.
        if (newList != null && !newList.isEmpty()) list.addAll(newList);
        this.notifyDataSetChanged();
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview_iv;
        TextView widget_title_tv;
        TextView widget_info_tv;
        View view_btn;
        View apply_btn;
        View upgrade_btn;
        View item_root_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_root_layout = itemView.findViewById(R.id.item_root_layout);
            preview_iv = itemView.findViewById(R.id.preview_iv);
            widget_title_tv = itemView.findViewById(R.id.widget_title_tv);
            widget_info_tv = itemView.findViewById(R.id.widget_info_tv);
            view_btn = itemView.findViewById(R.id.view_btn);
            apply_btn = itemView.findViewById(R.id.apply_btn);
            upgrade_btn = itemView.findViewById(R.id.upgrade_btn);
        }
    }

}
