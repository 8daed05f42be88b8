/*
 * Builds usage buckets and events for one day in Robolectric's usage-stats shadow, makes a
 * UsageStatsModel over that day and checks what it reports. Per-app foreground time and launch
 * counts come from resume/pause pairs, totals add them over all apps, unlocks come from keyguard
 * events, and a filter string removes an app from the results.
 */
package com.sun.appusage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.sun.appusage.model.AppUsageDetailData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.HashMap;
import java.util.Map;

import testing.AppTestRunner;

/** Per-app time, launch and unlock totals of one day, from usage buckets and events. */
@RunWith(AppTestRunner.class)
public class UsageStatsModelTest {
    /**
     * One minute in ms; every time in these tests is a whole number of minutes from START.
     */
    private static final long MIN = 60_000L;
    private static final long START = 1_767_225_600_000L; // a day's start
    /**
     * Exactly 1440 minutes after START.
     */
    private static final long END = START + 24 * 60 * MIN;

    /**
     * Built per test instance, and JUnit makes a new instance for each test, so each test starts
     * from its own context and shadow fields.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));

    /**
     * Makes pkg a launcher app and gives it a daily bucket from START to one minute before END
     * with statsTime in the foreground; statsTime differs from the event sessions, which shows
     * which source the model counts.
     */
    private void app(String pkg, long statsTime) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(START).setLastTimeStamp(END - MIN).setTotalTimeInForeground(statsTime).build());
    }

    /**
     * The keyguard events pass null for pkg, since they belong to no app.
     */
    private void event(String pkg, long at, int type) {
        usage.addEvent(EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(at).setEventType(type).build());
    }

    @Test
    public void sessionsGiveTimeLaunchesAndUnlocks() {
        // Bucket totals of 60 and 5 min differ from the event sessions, so the results below must
        // come from events.
        app("p.a", 60 * MIN);
        app("p.b", 5 * MIN);
        event("p.a", START - 20 * MIN, UsageEvents.Event.ACTIVITY_RESUMED);   // clamped to the day's start
        event("p.a", START + 10 * MIN, UsageEvents.Event.ACTIVITY_PAUSED);
        event("p.b", START + 10 * MIN, UsageEvents.Event.ACTIVITY_RESUMED);
        event("p.b", START + 12 * MIN, UsageEvents.Event.ACTIVITY_PAUSED);
        event("p.a", START + 60 * MIN, UsageEvents.Event.ACTIVITY_RESUMED);
        event("p.a", START + 85 * MIN, UsageEvents.Event.ACTIVITY_PAUSED);
        event(null, START + 59 * MIN, UsageEvents.Event.KEYGUARD_HIDDEN);
        event(null, START + 90 * MIN, UsageEvents.Event.KEYGUARD_HIDDEN);

        // DAY mode over the window from START to END.
        UsageStatsModel model = new UsageStatsModel(context, UsageStatsModel.DAY, START, END);
        Map<String, AppUsageDetailData> byPkg = new HashMap<>();
        for (AppUsageDetailData item : model.getItems()) {
            byPkg.put(item.mPackageName, item);
        }
        // p.a: 0–10 min after clamping, plus 60–85 min, gives 10 + 25 = 35 min, not its 60 min
        // bucket.
        assertEquals(35 * MIN, byPkg.get("p.a").usagetime);
        // Two resume events make two launches; the first counts even though it began before START.
        assertEquals(2, byPkg.get("p.a").usecount);
        assertEquals(2 * MIN, byPkg.get("p.b").usagetime);
        // 2 launches of p.a plus 1 of p.b.
        assertEquals(3, model.getTotalOpenCount());
        // 35 + 2 = 37 min across both apps.
        assertEquals(37 * MIN, model.getTotalTime());
        // Both KEYGUARD_HIDDEN events fall inside the day, giving 2 unlocks.
        assertEquals(2, model.getUnLockCount());
    }

    @Test
    public void filteredAppsAreLeftOut() {
        app("p.a", 60 * MIN);
        event("p.a", START + MIN, UsageEvents.Event.ACTIVITY_RESUMED);
        event("p.a", START + 2 * MIN, UsageEvents.Event.ACTIVITY_PAUSED);
        UsageStatsModel model = new UsageStatsModel(context, UsageStatsModel.DAY, START, END);
        // Set after construction and still applied by getItems; the value is comma-separated with
        // a trailing comma.
        model.setFilterAppStr("p.a,");
        // p.a has a real session, but the filter removes it, leaving no items.
        assertEquals(0, model.getItems().size());
        assertFalse(model.isHavePkg("p.a"));
    }
}
