/*
 * Sorts small fixed lists with AppInfoComparator, ItemTimeComparator and ItemCountComparator and
 * checks each resulting order.
 */
package com.sun.appusage;

import static org.junit.Assert.assertEquals;

import com.sun.appusage.model.AppInfo;
import com.sun.appusage.model.AppUsageItemData;
import com.sun.appusage.utils.ItemCountComparator;
import com.sun.appusage.utils.ItemTimeComparator;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppTestRunner;

/** The orders the usage screen and its app filter list show. */
@RunWith(AppTestRunner.class)
public class AppUsageOrderTest {

    @Test
    public void filterListShowsCheckedAppsFirstThenByName() {
        // c and Z are built with true, marking them checked; a and b with false.
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(
                new AppInfo("b", "p.b", null, false),
                new AppInfo("c", "p.c", null, true),
                new AppInfo("a", "p.a", null, false),
                new AppInfo("Z", "p.z", null, true)));
        apps.sort(new AppInfoComparator());
        StringBuilder order = new StringBuilder();
        for (AppInfo app : apps) {
            order.append(app.getAppName());
        }
        // "Zc" before "ab" shows that checked apps lead and that names compare by char code, 'Z'
        // (90) before 'c' (99); a case-blind order would give "cZab".
        assertEquals("Zcab", order.toString());
    }

    @Test
    public void usageListsPutLongestAndMostOpenedFirst() {
        // Extremes on purpose: a negative time and Long.MAX_VALUE, where comparing by subtraction
        // would wrap, since MAX_VALUE − (−5) overflows to a negative long.
        AppUsageItemData small = item(-5L, 1);
        AppUsageItemData big = item(Long.MAX_VALUE, 3);
        AppUsageItemData mid = item(60_000L, 7);
        List<AppUsageItemData> items = new ArrayList<>(Arrays.asList(small, big, mid));
        items.sort(new ItemTimeComparator());
        // Descending time: MAX_VALUE, 60 000, −5.
        assertEquals(Arrays.asList(big, mid, small), items);
        items.sort(new ItemCountComparator());
        // Descending count: 7, 3, 1, regardless of time.
        assertEquals(Arrays.asList(mid, big, small), items);
    }

    private static AppUsageItemData item(long usageTime, int useCount) {
        AppUsageItemData data = new AppUsageItemData();
        data.usagetime = usageTime;
        data.usecount = useCount;
        return data;
    }
}
