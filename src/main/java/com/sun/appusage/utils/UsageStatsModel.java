/*
 * Builds per-app usage totals for one time window from two sources: aggregated UsageStats from
 * queryUsageStats and paired foreground and background events from queryEvents. loadData fills
 * mapData and the running totals. It then decides, by checking which total fits inside the window,
 * whether event-derived times or stats times are reported. getItems, getTotalTime and
 * getTotalOpenCount load lazily on first use and read that shared state, while getUnLockCount
 * returns whatever the last load counted. Filtered packages, packages without a launch intent and
 * entries outside the window are left out.
 */
package com.sun.appusage.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.ArrayMap;

import com.sun.appusage.model.AppUsageDetailData;
import com.sun.idea.util.Code;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.configs.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageStatsModel {
    /**
     * Select the queryUsageStats interval: daily, weekly, monthly or yearly, with any other value
     * falling back to INTERVAL_BEST.
     */
    public final static int DAY = 0;   // 日
    public final static int WEEK = 1;  // 周
    public final static int MONTH = 2;  // 月
    public final static int YEAR = 3;  // 年

    private final Context context;        // 上下文

    /**
     * One entry per package that is not filtered, keyed by trimmed package name; its emptiness is
     * the only trigger for loading.
     */
    private final Map<String, AppUsageDetailData> mapData = new HashMap<>();

    /**
     * Counts KEYGUARD_HIDDEN events, falling back to the number of shown events plus one; it stays
     * 0 until loadData has run.
     */
    private int unLockCount;       // 使用记录

    private final int style;
    private final long startTime;
    private final long endTime;

    private int totalOpenCount;
    private long totalTime;
    private long totalEventTime;

    /**
     * Set at the end of loadData; decides whether event time or stats time is reported.
     */
    private boolean isUseEventTime;

    /**
     * Excluded packages as one string. The exclusion check is a substring test, so any package
     * name found anywhere in it is excluded.
     */
    private String filterAppStr;
    private final String TAG = "UsageStatsModel";

    /**
     * 初始化方法
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public UsageStatsModel(Context context, int style, long startTime, long endTime) {
        super();
        this.context = context;
        this.style = style;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 数据为空时加载数据
     */
    public void doLoadListData() {
        // Loads again whenever the map is still empty, including after a load that found nothing.
        if (mapData.isEmpty()) {
            loadData();
        }
    }

    /**
     * 排除的包名列表
     */
    public String getFilterAppStr() {
        return filterAppStr;
    }

    /**
     * Prefers the event time when it is above 1 ms and below the stats time. A package is kept
     * only if its event time reaches 1000 ms; a package with time but no counted opens is shown as
     * opened once.
     */
    public List<AppUsageDetailData> getItems() {
        doLoadListData();
        final List<AppUsageDetailData> items = new ArrayList<>(mapData.size());
        final long allTotalTime = getTotalTime();
        for (String key : mapData.keySet()) {
            AppUsageDetailData myUsageStats = mapData.get(key);
            long usagetime = myUsageStats.eventUsageTime;
            if (usagetime > 1 && usagetime < myUsageStats.usagetime) {
                myUsageStats.usagetime = usagetime;
            }
            if (myUsageStats.usecount > 0 || myUsageStats.usagetime >= 1000) {
                if (usagetime >= 1000) {
                    if (myUsageStats.usecount <= 0) {
                        myUsageStats.usecount = 1;
                    }
                    //不使用事件时间时，取统计的使用时间
                    usagetime = isUseEventTime ? usagetime : myUsageStats.usagetime;
                    //如果使用时间，大于统计对象总时间
                    if (usagetime > allTotalTime) {
                        // A value above the window total is replaced by an even share. For
                        // example, a total of 3,600,000 ms over 12 packages gives 300,000 ms.
                        usagetime = allTotalTime / mapData.size();
                    }
                    myUsageStats.usagetime = usagetime;
                    items.add(myUsageStats);
                }
            }
        }
        return items;
    }

    public int getTotalOpenCount() {
        doLoadListData();
        return totalOpenCount;
    }

    /**
     * Caps the chosen total at 43% of the window once it reaches the window length. For example, a
     * one-day window of 86,400,000 ms with 90,000,000 ms of use reports 37,152,000 ms.
     */
    public long getTotalTime() {
        doLoadListData();
        final long oneDayTime = endTime - startTime;//统计区间毫秒数
        long totalTime1;

        if (isUseEventTime) {
            totalTime1 = totalEventTime;
        } else {
            totalTime1 = totalTime;
        }

        if (totalTime1 >= oneDayTime) {
            totalTime1 = (long) (oneDayTime * 0.43);//超出统计区间时，取区间的0.43倍
        }
        return totalTime1;
    }

    /**
     * Does not trigger loading, so call it after one of the loading getters.
     */
    public int getUnLockCount() {
        return unLockCount;
    }

    public boolean isHavePkg(String pkg) {
        return mapData.containsKey(pkg);
    }

    public void loadData() {
        // The filter is read and trimmed only once; a value set through setFilterAppStr before
        // loading is kept as is.
        if (filterAppStr == null) {
            filterAppStr = AppConfig.getAppUsageFilterList(context);
            filterAppStr = StringUtils.trim(filterAppStr);
        }

        final UsageStatsManager um = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        final List<UsageStats> usageStatsList;

        // Starts the queries 5 hours (18,000,000 ms) early so that sessions begun before the
        // window can still be paired and clipped.
        long startTime1 = this.startTime - 5 * 60 * 60 * 1000;
        long endTime1 = this.endTime;

        if (style == DAY) {
            // A daily view also reads 15 minutes (900,000 ms) past the end, so sessions that cross
            // midnight close.
            endTime1 += (15 * 60 * 1000);//要处理一下跨天的数据
            usageStatsList = um.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime1, endTime1);
        } else if (style == WEEK) {
            usageStatsList = um.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, startTime1, endTime1);
        } else if (style == MONTH) {
            usageStatsList = um.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, startTime1, endTime1);
        } else if (style == YEAR) {
            usageStatsList = um.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, startTime1, endTime1);
        } else {
            usageStatsList = um.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime1, endTime1);
        }
        final PackageManager pm = context.getPackageManager();
        Map<String, UsageStats> usageStatsMap = new ArrayMap<>();
        String pkg;
        int size1 = usageStatsList.size();
        for (int i = 0; i < size1; i++) {
            UsageStats item = usageStatsList.get(i);
            final long lastTimeStamp = item.getLastTimeStamp();
            // Skips stats buckets whose last use was more than 30 minutes before the window start.
            if (lastTimeStamp < this.startTime - 30 * 60 * 1000) {//要处理一下跨天的数据
                continue;
            }
            pkg = item.getPackageName();
            // Creates a map entry only for packages that are not filtered; stats are still merged
            // for filtered packages, but the next loop skips them.
            pkg = StringUtils.trim(pkg);
            //判断排除列表中包不包含此包名
            if (!filterAppStr.contains(pkg) && !mapData.containsKey(pkg)) {
                AppUsageDetailData myUsageStats = new AppUsageDetailData();
                myUsageStats.mPackageName = pkg;
                mapData.put(pkg, myUsageStats);
            }
            // UsageStats.add merges a later bucket into the first one stored, so each package ends
            // up with one combined UsageStats.
            UsageStats statsItem = usageStatsMap.get(pkg);
            if (statsItem == null) {
                usageStatsMap.put(pkg, item);
            } else {
                //合并重复项
                statsItem.add(item);
            }
        }

        // Only packages that are not filtered, have a launch intent and have a map entry add to
        // totalTime.
        for (String key : usageStatsMap.keySet()) {
            if (filterAppStr.contains(StringUtils.trim(key))) {
                continue;
            }
            if (pm.getLaunchIntentForPackage(key) == null) {
                continue;
            }

            AppUsageDetailData myUsageStats = mapData.get(key);
            if (myUsageStats == null) {
                continue;
            }
            final UsageStats value = usageStatsMap.get(key);
            if (value == null) {
                continue;
            }
            long totalTimeInForeground = 0;
            if (Code.CURR_SDK_INT >= Build.VERSION_CODES.Q) {
                totalTimeInForeground = value.getTotalTimeInForeground();
            } else {
                totalTimeInForeground = value.getTotalTimeInForeground();
            }

            // totalTime includes short spans, while an item's own stats time only gets spans of at
            // least 1000 ms.
            this.totalTime += totalTimeInForeground;

            if (totalTimeInForeground >= 1000) {
                myUsageStats.mPackageName = key;
                myUsageStats.usagetime += totalTimeInForeground;
                myUsageStats.startTimeStamp = value.getFirstTimeStamp();
                myUsageStats.endTimeStamp = value.getLastTimeStamp();
            }
        }

        UsageEvents uEvents = um.queryEvents(startTime1, endTime1);
        int eventType;
        UsageEvents.Event event = new UsageEvents.Event();
        Map<String, Long> moveToForegroundTimeMap = new HashMap<>();
        Map<String, Long> moveToBackgroundTimeMap = new HashMap<>();
        String lastPkg = null;
        int keyguardShownCount = 0;

        // Each Event object is reused, so its fields must be read before the next call to
        // getNextEvent.
        while (uEvents.hasNextEvent()) {
            uEvents.getNextEvent(event);
            eventType = event.getEventType();

            // Keyguard events are counted before the null-package check, so they count even when
            // they carry no package.
            if (UsageEvents.Event.KEYGUARD_HIDDEN == eventType) {
                unLockCount++;
            } else if (UsageEvents.Event.KEYGUARD_SHOWN == eventType) {
                keyguardShownCount++;
            }
            pkg = event.getPackageName();
            if (pkg == null) {
                continue;
            }

            // A newer foreground event replaces the pending start. A pause or device shutdown sets
            // the pending end.
            if (eventType == UsageEvents.Event.ACTIVITY_RESUMED || eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                moveToForegroundTimeMap.put(pkg, event.getTimeStamp());
            } else if (eventType == UsageEvents.Event.ACTIVITY_PAUSED || UsageEvents.Event.DEVICE_SHUTDOWN == eventType) {
                moveToBackgroundTimeMap.put(pkg, event.getTimeStamp());
            }

            if (moveToForegroundTimeMap.containsKey(pkg)
                    && moveToBackgroundTimeMap.containsKey(pkg)) {
                // Packages without an entry keep their pending timestamps until newer events
                // overwrite them.
                AppUsageDetailData myUsageStats = mapData.get(pkg);
                if (myUsageStats != null) {
                    long startTimeStamp = moveToForegroundTimeMap.get(pkg);
                    long endTimeStamp = moveToBackgroundTimeMap.get(pkg);

                    // A session entirely before the window is dropped. Otherwise it is clipped to
                    // the window, so a session from 23:50 to 00:10 adds only the 10 minutes after
                    // midnight.
                    if (startTimeStamp < startTime && endTimeStamp < startTime) {
                        moveToForegroundTimeMap.remove(pkg);
                        moveToBackgroundTimeMap.remove(pkg);
                        continue;
                    }

                    if (startTime > 0 && startTimeStamp < startTime) {
                        startTimeStamp = startTime;
                    }

                    if (endTime > 0 && endTimeStamp > endTime) {
                        endTimeStamp = endTime;
                    }
                    // Counts a launch only when the previous session came from another package.
                    // Back-to-back sessions of one app count once.
                    if (!pkg.equals(lastPkg)) {
                        myUsageStats.usecount++;
                        totalOpenCount++;
                    }
                    lastPkg = pkg;
                    // Zero or negative spans, which can follow clipping, add nothing.
                    long eventUseTime = endTimeStamp - startTimeStamp;
                    if (eventUseTime > 0) {
                        myUsageStats.eventUsageTime += eventUseTime;
                        this.totalEventTime += eventUseTime;
                    }
                    // Tracks the latest session end seen for the package.
                    if (myUsageStats.lastUseTime <= 0
                            || endTimeStamp > myUsageStats.lastUseTime
                    ) {
                        myUsageStats.lastUseTime = endTimeStamp;
                    }
                    moveToForegroundTimeMap.remove(pkg);
                    moveToBackgroundTimeMap.remove(pkg);
                }
            }
        }

        // Falls back to the shown count plus one. For example, 0 unlocks and 3 shown events give
        // 4.
        if (unLockCount <= 0) {
            keyguardShownCount++;
            unLockCount = keyguardShownCount;
        }

        long oneDayTime = this.endTime - this.startTime;
        MyTool.printLog(TAG, "totalTime:" + totalTime);
        MyTool.printLog(TAG, "totalEventTime:" + totalEventTime);

        // On Lenovo devices a stats total above 10 ms and below the window length wins. Otherwise
        // the event total is used if it lies in [10, window) ms, and the stats total is used if
        // not.
        if (DeviceUtils.getInstance().isLenovo()
                && totalTime > 10
                && totalTime < oneDayTime
        ) {
            isUseEventTime = false;
        } else if (totalEventTime >= 10 && totalEventTime < oneDayTime) {
            isUseEventTime = true;
        } else {
            isUseEventTime = false;
        }

        MyTool.printLog(TAG, "isUseEventTime:" + isUseEventTime);
    }

    public void setFilterAppStr(String filterAppStr) {
        this.filterAppStr = filterAppStr;
    }
}
