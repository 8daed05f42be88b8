/*
 * Orders WeiboHotData by its count text parsed as an integer, treating a null or blank count as 0.
 * isDesc chooses descending order over ascending.
 */
package com.sun.idea.util;

import com.sun.common.model.WeiboHotData;

import java.util.Comparator;

public class WeiboListComparator implements Comparator<WeiboHotData> {
    private boolean isDesc;

    public WeiboListComparator(boolean isDesc) {
        this.isDesc = isDesc;
    }

    @Override
    public int compare(WeiboHotData weiboHotData, WeiboHotData t1) {
        Integer o1Count = 0;
        Integer o2Count = 0;
        // Counts are trimmed before parsing, so " 12 " becomes 12; text that is not an integer
        // throws NumberFormatException out of the sort.
        if (weiboHotData.getCount() != null && weiboHotData.getCount().trim().length() > 0) {
            o1Count = Integer.valueOf(weiboHotData.getCount().trim());
        }
        if (t1.getCount() != null && t1.getCount().trim().length() > 0) {
            o2Count = Integer.valueOf(t1.getCount().trim());
        }
        // Example: counts "5" and "" compare as 5 against 0, so in ascending order the blank entry
        // sorts first.
        if (!this.isDesc) {
            return o1Count.compareTo(o2Count);
        } else {
            return o2Count.compareTo(o1Count);
        }
    }
}
