/*
 * Mutable record that pairs a channel entry with a kind (TITLE or CHANNEL), a PointF coordinate
 * and a group index.
 */
package com.calrolix.channel;

import android.graphics.PointF;

class ChannelAttr {
    /**
     * 类型之标题
     */
    static final int TITLE = 1;

    /**
     * 类型之频道
     */
    static final int CHANNEL = 2;

    /**
     * 类型
     */
    int type;

    /**
     * 频道实体
     */
    Channel channel;

    /**
     * 坐标
     */
    PointF coordinate;

    /**
     * 列表索引
     */
    int groupIndex;

    /**
     * Leaves every field at its default: type 0 matches neither TITLE nor CHANNEL, and channel and
     * coordinate are null.
     */
    public ChannelAttr(){
    }

}
