/*
 * Supplies ChannelView's data and item views. getChannelData is read on each setStyleAdapter call,
 * with key order as group order. createStyleView runs for every item on each rebuild, and one of
 * the style setters is then applied to the item.
 */
package com.calrolix.channel.adapter;

import android.view.ViewGroup;

import com.calrolix.channel.Channel;
import com.calrolix.channel.ViewHolder;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 频道数据与样式：第一组为“我的频道”，其余各组为可添加的频道。
 */
public abstract class BaseStyleAdapter<VH extends ViewHolder> {

    public abstract LinkedHashMap<String, List<Channel>> getChannelData();

    public abstract VH createStyleView(ViewGroup parent, String channelName);

    public abstract void setNormalStyle(VH holder);

    public abstract void setFixedStyle(VH holder);

    public abstract void setFocusedStyle(VH holder);

    public abstract void setEditStyle(VH holder);
}
