/*
 * Adds the stats first and last timestamps and the latest event end time, which UsageStatsModel
 * sets.
 */
package com.sun.appusage.model;

public class AppUsageDetailData extends AppUsageItemData {

    public long startTimeStamp;
    public long endTimeStamp;
    public long lastUseTime;

    public AppUsageDetailData() {
        super();
    }
}
