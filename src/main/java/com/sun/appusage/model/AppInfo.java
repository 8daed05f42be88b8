/*
 * Mutable holder for one app row. The name and package are fixed at construction, while the icon
 * and the stats selection can change later, e.g. when an adapter loads the icon or the user
 * toggles the row.
 */
package com.sun.appusage.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in a choose list; the icon is loaded lazily by the adapters.
 */
public class AppInfo {
    private final String appName;
    private final String appPkgName;
    private Drawable appIcon;
    private boolean selectedForStats;

    public AppInfo(String appName, String appPkgName, Drawable appIcon, boolean selectedForStats) {
        this.appName = appName;
        this.appPkgName = appPkgName;
        this.appIcon = appIcon;
        this.selectedForStats = selectedForStats;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isSelectedForStats() {
        return selectedForStats;
    }

    public void setSelectedForStats(boolean selectedForStats) {
        this.selectedForStats = selectedForStats;
    }
}
