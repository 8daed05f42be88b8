/*
 * Background thread that rebuilds one calendar day's per-app usage from raw UsageStatsManager
 * events. run walks the events in order and keeps two maps keyed by package: the pending
 * foreground start time and the pending background event. When both exist for a package, their
 * difference is added to that package's AppUsageDetail and both entries are cleared. Some Settings
 * screens and launcher packages are ignored. At the end, records that are too short or that look
 * like system noise are removed from the list.
 */
package com.sun.appusage.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sun.appusage.model.AppUsageDetail;
import com.sun.appusage.model.ClonedEvent;
import com.sun.idea.util.MyTool;
import com.sun.quickpay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UpdateAppUsageRecord extends Thread {
    private final String TAG = "UpdateAppUsageRecord";
    private Context context;
    private String date;

    public UpdateAppUsageRecord(Context context, String date) {
        this.context = context;
        this.date = date;
    }

    /**
     * Linear search that returns the first record with a matching package, or null. Later records
     * for the same package are never returned, so time always accrues on the earliest one.
     */
    private final AppUsageDetail containItem(List<AppUsageDetail> list, String pkg) {
        for (AppUsageDetail item : list) {
            if (item.pkg.equals(pkg)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void run() {
        try {
            // With no context or date there is nothing to query, so the thread just ends.
            if (context == null) {
                return;
            }
            if (date == null) {
                return;
            }
            // date must be in yyyy-MM-dd form so that these strings match the parser below; any
            // other form throws ParseException, which the outer catch logs.
            String startTime = date + " 00:00:00";
            String endTime = date + " 23:59:59";

            MyTool.printLog(TAG, "===============startDate：" + startTime);
            MyTool.printLog(TAG, "===============endDate：" + endTime);

            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // Uses the default time zone, so the window spans local midnight to 23:59:59. The same
            // formatter also renders starttime and endtime.
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long beginTime = mFormat.parse(startTime).getTime();
            long stopTime = mFormat.parse(endTime).getTime();

            UsageEvents uEvents = usm.queryEvents(beginTime, stopTime);
            // An empty result ends the run before the package manager or the maps are set up.
            if (!uEvents.hasNextEvent()) {
                MyTool.printLog(TAG, "===============query No Data.");
                return;
            }
            PackageManager pm = context.getPackageManager();
            UsageEvents.Event event = new UsageEvents.Event();

            // Both maps hold at most one pending entry per package, and each pair is removed as
            // soon as it is used, so a session is counted once.
            final HashMap<String, Long> startEvents = new HashMap<>();   //Key --> 包名
            final HashMap<String, ClonedEvent> endEvents = new HashMap<>();
            List<AppUsageDetail> itemsMap = new ArrayList<>();
            AppUsageDetail appUsageDetail = null;
            while (uEvents.hasNextEvent()) {

                uEvents.getNextEvent(event);

                final String packageName = event.getPackageName();
                // For the Settings package, events with no class name, or with class names
                // containing shutdown, fallbackhome, power, timer or popup, are skipped. They also
                // drop any half-open Settings session, so time spent in those screens is not
                // counted.
                if ("com.android.settings".equalsIgnoreCase(packageName)) {
                    //设置应用的事件按类名过滤
                    String className = event.getClassName();
                    if (className == null) {
                        startEvents.remove(packageName);
                        endEvents.remove(packageName);
                        continue;
                    }
                    className = className.toLowerCase();
                    if (className.indexOf("shutdown") != -1
                            || className.indexOf("fallbackhome") != -1
                            || className.indexOf("power") != -1
                            || className.indexOf("timer") != -1
                            || className.indexOf("popup") != -1
                    ) {
                        startEvents.remove(packageName);
                        endEvents.remove(packageName);
                        continue;
                    }
                }

                final int eventType = event.getEventType();
                final long timeStamp = event.getTimeStamp();

                // A foreground event opens a session. Launcher packages are still tracked in
                // startEvents so their pauses pair and clear, but they get no record.
                if (eventType == UsageEvents.Event.ACTIVITY_RESUMED || eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    //如果是系统桌面的不计算
                    //(达到一个效果，如果包名中含有.launcher，如com.google.android.apps.nexuslauncher，不计算)
                    boolean isLauncher = packageName.indexOf(".launcher") != -1;
                    // A repeat foreground event keeps the earlier start time, so a session runs
                    // from its first resume to the pause that closes it.
                    if (startEvents.containsKey(packageName)) {
                        appUsageDetail = isLauncher ? null : containItem(itemsMap, packageName);
                    } else {
                        // A new session stores its start time and a new record.
                        startEvents.put(packageName, timeStamp);
                        appUsageDetail = isLauncher ? null : new AppUsageDetail();
                    }
                    if (appUsageDetail != null) {
                        //以下要做两件事：
                        //第一件：
                        //将应用设置为系统应用、类名设置进去；
                        appUsageDetail.pkg = packageName;
                        appUsageDetail.classname = event.getClassName();
                        appUsageDetail.usagedate = date;
                        // starttime is overwritten on each foreground event that reaches here, so
                        // it holds the most recent start.
                        appUsageDetail.starttime = mFormat.format(timeStamp);

                        String appName = null;
                        // Any lookup failure, for example for a package that is no longer
                        // installed, is swallowed, leaving isSystemApp false and appName null.
                        try {
                            ApplicationInfo aInfo = pm.getApplicationInfo(packageName, 0);
                            if (aInfo != null) {
                                appUsageDetail.isSystemApp = (aInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                                appName = aInfo.loadLabel(pm).toString();
                            }
                        } catch (Exception e) {
                        }
                        // A null or empty label falls back to the unstalled_app string resource.
                        if (appName == null || appName.length() == 0) {
                            appName = context.getString(R.string.unstalled_app);
                        }
                        appUsageDetail.appname = appName;
                        //以下的是第二件事，计算应用使用次数
                        appUsageDetail.usecount++;
                        // The record is added to the list each time this branch runs.
                        itemsMap.add(appUsageDetail);
                    }
                } else if (eventType == UsageEvents.Event.ACTIVITY_PAUSED || eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    // A background event only counts if a matching start is pending; a pause with
                    // no earlier resume is ignored.
                    if (startEvents.size() > 0) {
                        if (startEvents.containsKey(packageName)) {
                            endEvents.put(packageName, new ClonedEvent(event));
                        }
                    }
                }

                //前台与后台事件都已记录时，累加使用时长
                if (startEvents.containsKey(packageName) && endEvents.containsKey(packageName)) {
                    // Runs after every event, so a pair is closed as soon as its background half
                    // arrives.
                    final ClonedEvent cloned = endEvents.get(packageName);
                    final long sessionStart = startEvents.get(packageName);
                    // For example, a resume at 10:00:00.000 and a pause at 10:00:05.000 give 5000
                    // ms.
                    final long usedTime = cloned.timeStamp - sessionStart;
                    //*************************开始追加使用时长
                    AppUsageDetail appUsage = containItem(itemsMap, packageName);
                    // Launchers have no record, so their pair is dropped without adding time.
                    if (appUsage != null) {
                        appUsage.usagetime = appUsage.usagetime + usedTime;
                        appUsage.endtime = mFormat.format(cloned.timeStamp);
                    }
                    // Clearing both entries lets the next foreground event start a new session.
                    startEvents.remove(packageName);
                    endEvents.remove(packageName);
                }

            }

            int itemsSize = itemsMap.size();
            MyTool.printLog("=====================itemsSize：" + itemsSize);
            // Removes records with under 1000 ms of use. For system apps it also removes any under
            // 2000 ms, any whose label is longer than 6 characters, and System UI. For example,
            // 1500 ms is removed for a system app but kept for a user app.
            for (Iterator<AppUsageDetail> iterator = itemsMap.iterator(); iterator.hasNext(); ) {
                AppUsageDetail item = iterator.next();
                final long totalTimeInForegroundReliable = item.usagetime;
                if (totalTimeInForegroundReliable < 1000
                        || (
                        item.isSystemApp
                                && (
                                totalTimeInForegroundReliable < 2000
                                        || item.appname.length() > 6
                                        || "com.android.systemui".equals(item.pkg)
                        )
                )) {
                    MyTool.printLog(TAG, "=======remove：" + item.appname);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse, query or lookup failure ends the run and is written to the exception log
            // through the context.
            MyTool.saveExceptionLog(context, "run", e);
        }

    }

}
