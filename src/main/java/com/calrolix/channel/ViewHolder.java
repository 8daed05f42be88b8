/*
 * Holds one channel item's root view; ChannelView tags that view and attaches its listeners.
 */
package com.calrolix.channel;

import android.view.View;

/**
 * 频道条目视图的持有者，由 BaseStyleAdapter 创建。
 */
public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
