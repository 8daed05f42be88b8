/*
 * Builds app suggestions from the system's usage statistics of the last week. The stats are merged
 * per package, sorted by the chosen measure in descending order, then walked to keep launchable,
 * non-excluded apps up to the limit. checkOps and isOpenOps tell whether usage access is granted,
 * which getappinfo needs.
 */
package com.sun.idea.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.sun.quickpay.entity.RecommendAppAppInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apps to recommend from the usage history of the last 7 days (needs usage access): launchable
 * apps, sorted by mode 1 last use, 2 time in foreground, 3 launches (most first).
 */
public class GetRecommendAppInfo {
    /**
     * Seven days in milliseconds: 604,800,000.
     */
    private static final long WINDOW = 7L * 24 * 60 * 60 * 1000;

    /** True when the app has usage access. */
    public static boolean checkOps(Activity activity) {
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; a default or ignored mode reads as no access.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** True when usage access still has to be opened. */
    public static boolean isOpenOps(Activity activity) {
        return !checkOps(activity);
    }

    /**
     * At most maxNum apps; system apps only with needSystemApp; apps whose package name occurs in
     * filterPkgs (package names joined) are left out.
     */
    public static List<RecommendAppAppInfo> getappinfo(Context context, boolean needSystemApp, int sortMode, int maxNum, String filterPkgs) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        Map<String, long[]> usage = new HashMap<>(); // last use, foreground ms, launches
        // The query can return several buckets for one package, so the entries are merged below.
        for (UsageStats s : usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - WINDOW, now)) {
            long[] u = usage.get(s.getPackageName());
            if (u == null) usage.put(s.getPackageName(), u = new long[3]);
            // The most recent use wins, while foreground time and launches add up across buckets.
            u[0] = Math.max(u[0], s.getLastTimeUsed());
            u[1] += s.getTotalTimeInForeground();
            u[2] += s.getAppLaunchCount();
        }
        // Sort mode 2 selects foreground time and 3 selects launches; any other value, 1 included,
        // selects last use.
        int key = sortMode == 2 ? 1 : sortMode == 3 ? 2 : 0;
        List<Map.Entry<String, long[]>> entries = new ArrayList<>(usage.entrySet());
        // reversed() puts the largest values first.
        entries.sort(Comparator.comparingLong((Map.Entry<String, long[]> e) -> e.getValue()[key]).reversed());
        PackageManager pm = context.getPackageManager();
        List<RecommendAppAppInfo> apps = new ArrayList<>();
        for (Map.Entry<String, long[]> e : entries) {
            // A maxNum of 0 or less returns an empty list.
            if (apps.size() >= maxNum) break;
            String pkg = e.getKey();
            // A plain substring test of the package name against the joined filterPkgs string.
            if (filterPkgs != null && filterPkgs.contains(pkg)) continue;
            Intent launch = pm.getLaunchIntentForPackage(pkg);
            // Packages without a launcher entry are skipped, so services and libraries never
            // appear.
            if (launch == null) continue;
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if (!needSystemApp && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                RecommendAppAppInfo app = new RecommendAppAppInfo(pm.getApplicationIcon(info), pm.getApplicationLabel(info).toString(), e.getValue()[0], pkg, launch);
                // The launch count is narrowed to an int when stored.
                app.setmUseCount((int) e.getValue()[2]);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException ignored) {
                // uninstalled since it was used
            }
        }
        return apps;
    }
}
