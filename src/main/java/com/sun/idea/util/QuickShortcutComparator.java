/*
 * Orders QuickPayItem objects in one of two ways. Sort mode 1 sorts ascending by sortNo; any other
 * mode sorts descending by useCount, obtained by swapping the operands before subtracting.
 */
package com.sun.idea.util;

import com.sun.quickpay.entity.QuickPayItem;

import java.util.Comparator;

public class QuickShortcutComparator implements Comparator<QuickPayItem> {
    private int sortMode;

    public QuickShortcutComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public int compare(QuickPayItem o1, QuickPayItem o2) {
        int newInteger1, newInteger2;
        if (1 == sortMode) {
            newInteger1 = o1.sortNo;
            newInteger2 = o2.sortNo;
        } else {
            newInteger1 = o2.useCount;
            newInteger2 = o1.useCount;
        }
        return newInteger1 - newInteger2;
    }
}
