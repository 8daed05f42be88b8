/*
 * Routes a click from one of ClubResourcePublishActivity's list holders to the matching static
 * handler, chosen by the action byte: 0 remove, 1 preview, 2 replace, 3 move, and any other value
 * add.
 */
package com.sun.magic.widget.activity.club;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 按 action 分发 ClubResourcePublishActivity 中各 holder 的点击事件
 */
public final class WidgetHolderClickListener implements View.OnClickListener {
    /**
     * The action must match the holder type. Actions 0 to 3 cast the holder to WidgetItemHolder,
     * and every other value casts it to WidgetAddHolder, so a mismatch throws ClassCastException
     * at click time.
     */
    public final byte action;
    public final RecyclerView.ViewHolder holder;

    public WidgetHolderClickListener(RecyclerView.ViewHolder holder, byte action) {
        this.action = action;
        this.holder = holder;
    }

    /**
     * @param view 点击的 View 实例
     */
    @Override
    public final void onClick(View view) {
        // Each handler receives the stored holder plus the clicked view.
        switch (action) {
            case 0:
                ClubResourcePublishActivity.WidgetItemHolder.onRemoveClick(
                        (ClubResourcePublishActivity.WidgetItemHolder) holder, view);
                break;
            case 1:
                ClubResourcePublishActivity.WidgetItemHolder.onPreviewClick(
                        (ClubResourcePublishActivity.WidgetItemHolder) holder, view);
                break;
            case 2:
                ClubResourcePublishActivity.WidgetItemHolder.onReplaceClick(
                        (ClubResourcePublishActivity.WidgetItemHolder) holder, view);
                break;
            case 3:
                ClubResourcePublishActivity.WidgetItemHolder.onMoveClick(
                        (ClubResourcePublishActivity.WidgetItemHolder) holder, view);
                break;
            default:
                ClubResourcePublishActivity.WidgetAddHolder.handleAddClick(
                        (ClubResourcePublishActivity.WidgetAddHolder) holder, view);
        }
    }
}
