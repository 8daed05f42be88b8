/*
 * Sorts AppInfo entries so those selected for stats come first, then orders each group by
 * case-sensitive app name.
 */
package com.sun.appusage;

import com.sun.appusage.model.AppInfo;

import java.util.Comparator;

/**
 * Orders selected apps first, then by app name.
 */
public final class AppInfoComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo obj1, AppInfo obj2) {
        // Arguments are swapped so that true sorts before false; for example, a selected app
        // compared with an unselected one gives -1.
        int comparator = Boolean.compare(obj2.isSelectedForStats(), obj1.isSelectedForStats());
        if (comparator == 0) {
            comparator = obj1.getAppName().compareTo(obj2.getAppName());
        }
        return comparator;
    }
}
