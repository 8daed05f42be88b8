/*
 * Mutable public-field record that UpdateAppUsageRecord fills from usage events: app identity,
 * formatted start and end times, summed foreground milliseconds and open count.
 */
package com.sun.appusage.model;

public class AppUsageDetail {
    public String pkg;//包名
    public String classname;
    public String usagedate;
    public String starttime;
    public String endtime;
    public long usagetime;
    public int usecount;
    public String appname;
    public String userid;
    public String imei;
    public boolean isSystemApp;
    public int usageid;

    public AppUsageDetail() {
        super();
    }
}
