/*
 * Feeds the usage-stats shadow resume/pause events for two packages, opens AppUsageDetailActivity
 * for one of them over a one-hour window, and checks the sessions it lists: sessions split by a
 * short gap merge into one row, a session under a second is dropped, and the other package's
 * events are ignored.
 */
package com.sun.appusage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.sun.appusage.model.AppUsageDetailData;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppUsageDetailActivityTest {

    @Test
    public void sessionsOfTheAppAreListedWithCloseOnesJoined() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        // A fixed start makes every stamp below an exact offset from the window's opening.
        long start = 1_767_225_600_000L;
        usage.addEvent("p.reader", start + 1_000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("p.reader", start + 61_000, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("p.reader", start + 62_000, UsageEvents.Event.ACTIVITY_RESUMED);   // 1 s gap: joined
        usage.addEvent("p.reader", start + 92_000, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("p.other", start + 100_000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("p.other", start + 200_000, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("p.reader", start + 300_000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("p.reader", start + 300_500, UsageEvents.Event.ACTIVITY_PAUSED);   // under 1 s: dropped
        usage.addEvent("p.reader", start + 400_000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("p.reader", start + 410_000, UsageEvents.Event.ACTIVITY_PAUSED);

        // currPkg picks the app; startTime and endTime bound the events read, and one hour here
        // covers all of them.
        Intent intent = new Intent(context, AppUsageDetailActivity.class).putExtra("currPkg", "p.reader")
                .putExtra("startTime", start).putExtra("endTime", start + 3_600_000);
        AppUsageDetailActivity activity = Robolectric.buildActivity(AppUsageDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.aud_appusage_listView);
        // Up to 100 rounds of 20 ms, idling the main looper until the list has an adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Sessions: 1–61 s and 62–92 s joined, 300–300.5 s dropped, 400–410 s kept, giving two
        // rows.
        assertEquals(2, list.getAdapter().getCount());
        AppUsageDetailData first = (AppUsageDetailData) list.getAdapter().getItem(0);
        // The joined row holds 60 000 + 30 000 = 90 000 ms of use; the 1 s gap between the
        // sessions is not counted.
        assertEquals(90_000, first.usagetime);
        // The last session: 410 000 − 400 000 = 10 000 ms.
        assertEquals(10_000, ((AppUsageDetailData) list.getAdapter().getItem(1)).usagetime);
    }
}
