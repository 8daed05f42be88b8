/*
 * Orders items by open count, highest first, so a sort puts the most-opened app at the front;
 * equal counts return 0, so a stable sort keeps their existing order.
 */
package com.sun.appusage.utils;

import com.sun.appusage.model.AppUsageItemData;

import java.util.Comparator;

public class ItemCountComparator implements Comparator<AppUsageItemData> {
    @Override
    public int compare(AppUsageItemData o1, AppUsageItemData o2) {
        if (o1.usecount > o2.usecount) {
            return -1;
        } else if (o1.usecount < o2.usecount) {
            return 1;
        }
        return 0;
    }
}
