/*
 * Opens AppUsageActivity over Robolectric's usage-stats shadow after granting usage access and
 * registering a launchable package, then polls the main looper until the screen's lists and texts
 * fill in. The first test checks today's single-app list and its count text. The second switches
 * to the seven-day range and checks the shown total and the per-day average, which must be spread
 * over the whole range from midnight seven days ago up to now.
 */
package com.sun.appusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.appusage.utils.UsageUtils;
import com.sun.quickpay.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppUsageActivityTest {

    @Test
    public void todaysUsageIsListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = "p.reader";
        allowUsageAccessWithLauncherApp(context, pkg);
        // All stamps are relative to now so they fall inside today, unless the test runs within a
        // minute after midnight.
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        // A daily bucket with 50 s in the foreground over the last minute.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).setTotalTimeInForeground(50_000).build());
        // One resume/pause pair 40 s apart: a single session of this app.
        usage.addEvent(pkg, now - 50_000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent(pkg, now - 10_000, UsageEvents.Event.ACTIVITY_PAUSED);

        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.aum_commonly_listView);
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper until the list has an
        // adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(list.getAdapter());
        // One package with one session gives exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        // The expected text is the count string formatted with 1 for each of its three arguments.
        assertEquals(context.getString(R.string.use_and_open_app_count_for, 1, 1, 1),
                ((TextView) activity.findViewById(R.id.aum_usage_count_tv)).getText().toString());
    }

    @Test
    public void sevenDayAverageSpreadsTheTotalOverTheWholeRange() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = "p.reader";
        allowUsageAccessWithLauncherApp(context, pkg);
        // One hour in ms; every time in this test is a whole number of hours.
        long hour = 3_600_000L;
        // 72 h ago is always inside the last seven days and, whatever the time of day, before
        // today's midnight.
        long begin = System.currentTimeMillis() - 72 * hour;
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        // A weekly bucket of 14 h in the foreground, matched by one 14 h resume/pause pair below.
        usage.addUsageStats(UsageStatsManager.INTERVAL_WEEKLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(begin).setLastTimeStamp(begin + 14 * hour).setTotalTimeInForeground(14 * hour).build());
        usage.addEvent(pkg, begin, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent(pkg, begin + 14 * hour, UsageEvents.Event.ACTIVITY_PAUSED);

        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.aum_title_tv);
        // Waits until the title has any text, so the first range has loaded before the button is
        // clicked.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Read just before the click, this is the earliest time the screen could use as the end of
        // its range.
        long clickedAt = System.currentTimeMillis();
        activity.findViewById(R.id.aum_date_btn3).performClick();
        // The title switches to a range with " — " once the seven-day data is shown.
        for (int i = 0; i < 100 && !title.getText().toString().contains(" — "); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The total reads "14", the hours of the single session.
        assertEquals("14", ((TextView) activity.findViewById(R.id.aum_time1_tv)).getText().toString());
        // 14 h over seven days plus today so far: under 2 h a day
        Calendar start = Calendar.getInstance();
        // Midnight seven days back: the range start the test expects the screen to use.
        start.add(Calendar.DATE, -7);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // The screen measured its range between the click and now; either end gives its text.
        String shown = ((TextView) activity.findViewById(R.id.aum_usage_suggest_tv)).getText().toString();
        // Example: run at 12:00, the range is 7 days + 12 h = 180 h, so 14 h × 24 h / 180 h ≈ 1.87
        // h, about 1 h 52 min a day. The product 14 h × 24 h in ms² is about 4.4e15, well within a
        // long.
        long rangeAtClick = clickedAt - start.getTimeInMillis();
        long rangeNow = System.currentTimeMillis() - start.getTimeInMillis();
        // Either end's average may be on screen, since the clock moved between the click and this
        // check; the message shows the actual text on failure.
        assertTrue(shown, shown.equals(context.getString(R.string.avg_day_used_time_for,
                UsageUtils.readableMillis(14 * hour * 24 * hour / rangeAtClick)))
                || shown.equals(context.getString(R.string.avg_day_used_time_for,
                UsageUtils.readableMillis(14 * hour * 24 * hour / rangeNow))));
    }

    /** Grants usage access and installs a launcher app with the given package. */
    private static void allowUsageAccessWithLauncherApp(Context context, String pkg) {
        // Sets the get_usage_stats app op to allowed for this uid and package, the permission
        // check usage queries go through.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(
                "android:get_usage_stats", Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // Registers pkg as answering the launcher MAIN intent limited to that package, so a query
        // for that exact intent finds it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
    }
}
