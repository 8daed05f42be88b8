/*
 * Comparator that sorts HomeNoteItem values newest first by modify time, falling back to create
 * time.
 */
package com.sun.idea.util;

import com.sun.common.model.HomeNoteItem;

import java.util.Comparator;

/** Newest first: by modify time, else create time (missing times count as 0). */
public class HomeNoteComparator implements Comparator<HomeNoteItem> {

    private static long time(HomeNoteItem item) {
        Long t = item.getModifyTime() != null ? item.getModifyTime() : item.getCreateTime();
        return t == null ? 0 : t;
    }

    @Override
    public int compare(HomeNoteItem a, HomeNoteItem b) {
        // b is compared with a to get descending order: times 900 and 500 put 900 first.
        return Long.compare(time(b), time(a));
    }
}
