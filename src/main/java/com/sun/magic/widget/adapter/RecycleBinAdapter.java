/*
 * Binds recycle-bin entries, which are deleted notes, to-dos and countdowns, to RecyclerView rows.
 * Each row gets a type-specific icon, a background and, for countdowns, an optional target date.
 * The adapter also runs a multi-select mode: selectedPositions holds the selected adapter
 * positions, and every change to it calls notifyDataSetChanged. The redraw shows each row's check
 * box, action icon and alpha again. Clicks go through dispatchItemClick to handleItemClick, which
 * toggles the row's selection in multi-select mode before telling the click listener. Long clicks
 * go straight to the long-click listener.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.model.RecycleBinItem;
import com.sun.quickpay.R;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.LogUtils;

public class RecycleBinAdapter extends BaseRecyclerAdapter<RecycleBinItem> {
    private final Context context;
    /**
     * Uses the device's default locale; a deleted time shows as, for example, "2024-03-05 14:07".
     */
    private final SimpleDateFormat dateFormat;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Keyed by position, not by item, so after items are inserted or removed the set points at
     * whatever now sits at those positions unless it is cleared.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private boolean isInMultiSelectMode = false;

    public interface OnItemClickListener {
        void onItemClick(RecycleBinItem item, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecycleBinItem item, int position);
    }

    public RecycleBinAdapter(Context context, List<RecycleBinItem> data) {
        super(R.layout.item_recycle_bin, data);
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    public void bindView(BaseViewHolder2 viewHolder, RecycleBinItem item, int position) {
        if (item == null) {
            return;
        }

        ImageView ivTypeBg = viewHolder.getView(R.id.iv_type_bg);
        ImageView ivTypeIcon = viewHolder.getView(R.id.iv_type_icon);
        TextView tvTitle = viewHolder.getView(R.id.tv_title);
        TextView tvContent = viewHolder.getView(R.id.tv_content);
        TextView tvExtraInfo = viewHolder.getView(R.id.tv_extra_info);
        TextView tvDeleteTime = viewHolder.getView(R.id.tv_delete_time);
        CheckBox cbSelect = viewHolder.getView(R.id.cb_select);
        ImageView ivAction = viewHolder.getView(R.id.iv_action);

        tvTitle.setText(StringUtils.orEmpty(item.getTitle(), item.getContent()));
        tvContent.setText(StringUtils.orEmpty(item.getContent(), item.getTitle()));
        // The formatted delete time is put into the deleted_on_for string resource.
        tvDeleteTime.setText(context.getString(R.string.deleted_on_for, formatTimestamp(item.getDeleteTime())));

        // 根据类型设置不同的背景和图标
        switch (item.getType()) {
            case NOTE:
                ivTypeIcon.setImageResource(R.drawable.icon_note_72);
                ivTypeBg.setImageResource(R.drawable.bg_recycle_bin_note_gradient);
                // Every branch sets the extra-info visibility itself, because a reused row would
                // otherwise keep the visibility of the countdown it showed before.
                tvExtraInfo.setVisibility(View.GONE);
                break;
            case TODO:
                ivTypeIcon.setImageResource(R.drawable.icon_to_do_72);
                ivTypeBg.setImageResource(R.drawable.bg_recycle_bin_todo_gradient);
                tvExtraInfo.setVisibility(View.GONE);
                break;
            case COUNTDOWN:
                ivTypeIcon.setImageResource(R.drawable.icon_countdown);
                ivTypeBg.setImageResource(R.drawable.bg_recycle_bin_countdown_gradient);
                if (item.hasExtraInfo()) {
                    // Only countdowns show extra info, and only when hasExtraInfo is true; the
                    // text is trimmed and put into the target_date_for string.
                    tvExtraInfo.setText(context.getString(R.string.target_date_for, StringUtils.trim(item.getExtraInfo())));
                    tvExtraInfo.setVisibility(View.VISIBLE);
                } else {
                    tvExtraInfo.setVisibility(View.GONE);
                }
                break;
            // Any type other than the three above is shown like a note.
            default:
                ivTypeIcon.setImageResource(R.drawable.icon_note_72);
                ivTypeBg.setImageResource(R.drawable.bg_recycle_bin_note_gradient);
                tvExtraInfo.setVisibility(View.GONE);
                break;
        }

        // 设置多选状态
        if (isInMultiSelectMode) {
            cbSelect.setVisibility(View.VISIBLE);
            ivAction.setVisibility(View.GONE);
            // The check box takes its state from selectedPositions at bind time, so it changes
            // only after a notifyDataSetChanged.
            cbSelect.setChecked(selectedPositions.contains(position));
        } else {
            cbSelect.setVisibility(View.GONE);
            ivAction.setVisibility(View.VISIBLE);
        }

        // 设置点击监听
        viewHolder.itemView.setOnClickListener(v -> dispatchItemClick(this, position, item, v));

        // 设置长按监听
        viewHolder.itemView.setOnLongClickListener(v -> {
            LogUtils.debugInt(position, "Item long clicked at position: ", "RecycleBinAdapter");
            boolean handled;
            // With no listener the long click returns false, so the event is not consumed and the
            // view's default long-click handling goes on.
            if (onItemLongClickListener != null) {
                handled = onItemLongClickListener.onItemLongClick(item, position);
                Log.d("RecycleBinAdapter", "Long click handled, result: " + handled);
                return handled;
            } else {
                Log.d("RecycleBinAdapter", "Long click listener is null");
                return false;
            }
        });

        // 设置选中状态的视觉反馈
        updateItemSelectionState(viewHolder, position);
    }

    private void handleItemClick(int position, RecycleBinItem item, View v) {
        LogUtils.debugInt(position, "Item clicked at position: ", "RecycleBinAdapter");
        if (isInMultiSelectMode) {
            // The selection is toggled before the listener runs, so the listener already sees the
            // row's new state in selectedPositions.
            toggleSelection(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, position);
            }
        } else {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, position);
            }
        }
    }

    private String formatTimestamp(long timestamp) {
        try {
            // The long is passed as a Number, which SimpleDateFormat.format accepts as
            // milliseconds since the epoch; if formatting fails the raw number is shown.
            return dateFormat.format(timestamp);
        } catch (Exception e) {
            return String.valueOf(timestamp);
        }
    }

    /**
     * A static entry point to the private click handler, used by the row click listener in
     * bindView.
     */
    public static void dispatchItemClick(RecycleBinAdapter adapter, int position, RecycleBinItem item, View v) {
        adapter.handleItemClick(position, item, v);
    }

    // ========== 多选功能相关方法 ==========

    /**
     * 设置多选模式
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        isInMultiSelectMode = multiSelectMode;
        // Leaving the mode clears the selection and redraws; entering it does not redraw, so the
        // caller must refresh before the check boxes appear.
        if (!multiSelectMode) {
            clearSelection();
        }
    }

    /**
     * 判断是否处于多选模式
     */
    public boolean isInMultiSelectMode() {
        return isInMultiSelectMode;
    }

    /**
     * 切换选中状态
     */
    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // The int is boxed to Integer, so this removes the value itself, not the element at an
            // index.
            selectedPositions.remove(position);
        } else {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 选中指定位置的项
     */
    public void select(int position) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 取消选中指定位置的项
     */
    public void deselect(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取选中的项目数量
     */
    public int getSelectedItemCount() {
        return selectedPositions.size();
    }

    /**
     * 获取选中的项目位置集合
     */
    public Set<Integer> getSelectedPositions() {
        // Returns the live set, not a copy, so changing it changes the adapter's state without a
        // redraw.
        return selectedPositions;
    }

    /**
     * 设置单击监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置长按监听器
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * 更新项目的视觉反馈（选中状态）
     * @param viewHolder ViewHolder
     * @param position 位置
     */
    private void updateItemSelectionState(BaseViewHolder2 viewHolder, int position) {
        android.view.View itemView = viewHolder.itemView;
        boolean isSelected = selectedPositions.contains(position);

        // Alpha is set on every bind, including back to 1.0, because reused rows keep the alpha of
        // the row they showed before.
        if (isInMultiSelectMode) {
            if (isSelected) {
                itemView.setAlpha(0.7f);
            } else {
                itemView.setAlpha(1.0f);
            }
        } else {
            itemView.setAlpha(1.0f);
        }
    }
}
