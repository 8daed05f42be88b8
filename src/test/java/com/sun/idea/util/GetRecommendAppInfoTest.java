/*
 * Installs fake launchable apps, each with one usage-statistics record, and checks how
 * GetRecommendAppInfo.getappinfo picks and orders them. By the expectations, the second argument
 * lets system apps in, the third picks the order (1 by most recent use, 2 by most foreground
 * time), the fourth caps the count and the fifth names a package to leave out. Every app is
 * installed through the package manager shadow and the usage stats shadow, so the method under
 * test sees both the app list and the statistics.
 */
package com.sun.idea.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sun.quickpay.entity.RecommendAppAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(testing.AppTestRunner.class)
public class GetRecommendAppInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers pkg as installed, with a launcher activity pkg.Main and the system flag when
     * asked. Its usage record covers the last hour and carries the given last-used and foreground
     * times.
     */
    private void app(String pkg, boolean system, long lastUsed, long foreground) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 3600_000).setLastTimeStamp(now - 1000)
                        .setLastTimeUsed(lastUsed).setTotalTimeInForeground(foreground).build());
    }

    private static List<String> pkgs(List<RecommendAppAppInfo> apps) {
        List<String> out = new ArrayList<>();
        for (RecommendAppAppInfo a : apps) out.add(a.getmPackageName());
        return out;
    }

    @Test
    public void sortedByTheModeWithoutFilteredOrSystemApps() throws Exception {
        long now = System.currentTimeMillis();
        app("a.recent", false, now - 10_000, 1_000);
        app("b.long", false, now - 90_000, 900_000);
        app("c.mid", false, now - 50_000, 50_000);
        app("d.system", true, now - 5_000, 5_000_000);
        // Mode 1 orders by last use: 10 s, 50 s and 90 s ago. The system app is left out even
        // though it was used most recently.
        assertEquals(List.of("a.recent", "c.mid", "b.long"), pkgs(GetRecommendAppInfo.getappinfo(app, false, 1, 5, null)));
        // Mode 2 orders by foreground time, 900 000 ms ahead of 50 000 ms, and the cap of 2 drops
        // a.recent with its 1 000 ms.
        assertEquals(List.of("b.long", "c.mid"), pkgs(GetRecommendAppInfo.getappinfo(app, false, 2, 2, null)));
        // With system apps allowed and c.mid excluded, the 5 000 000 ms of d.system puts it first.
        assertEquals(List.of("d.system", "b.long", "a.recent"), pkgs(GetRecommendAppInfo.getappinfo(app, true, 2, 5, "c.mid")));
    }
}
