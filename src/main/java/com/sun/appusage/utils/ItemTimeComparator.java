package com.sun.appusage.utils;

import com.sun.appusage.model.AppUsageItemData;

import java.util.Comparator;

/**
 * Orders items by usage time, highest first; passing o2 before o1 to Long.compare reverses the
 * order without the overflow risk of subtraction.
 */
public class ItemTimeComparator implements Comparator<AppUsageItemData> {
    @Override
    public int compare(AppUsageItemData o1, AppUsageItemData o2) {
        return Long.compare(o2.usagetime, o1.usagetime);
    }
}
