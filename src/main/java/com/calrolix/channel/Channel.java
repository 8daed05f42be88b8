/*
 * Immutable value built once per channel. ChannelView labels each item with getChannelName, and
 * toString returns the same name, so list-style displays show that text too.
 */
package com.calrolix.channel;

/**
 * 频道：显示名称、类型和调用方附带的对象（如项目编码）。
 */
public class Channel {
    private final String channelName;
    private final int type;
    private final Object obj;

    public Channel(String channelName, int type, Object obj) {
        this.channelName = channelName;
        this.type = type;
        this.obj = obj;
    }

    public String getChannelName() {
        return channelName;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return channelName;
    }
}
