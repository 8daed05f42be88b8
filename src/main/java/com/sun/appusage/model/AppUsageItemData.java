package com.sun.appusage.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Per-app summary with public fields: stats time, open count and event-summed time, plus display
 * name, package, icon and system flag, read by the comparators and sorted lists.
 */
public class AppUsageItemData implements Serializable {

    /**
     * 使用时间
     */
    public long usagetime;
    /**
     * 使用次数
     */
    public int usecount;

    /**
     * 由事件时间差累计得到的使用时间
     */
    public long eventUsageTime;

    public String mName;
    public String mPackageName;
    public Drawable mDrawable;
    public boolean isSystemApp;

    public AppUsageItemData() {
    }
}
