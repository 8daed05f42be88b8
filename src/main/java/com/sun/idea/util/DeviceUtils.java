/*
 * Detects the phone maker by lower-casing the brand string from StringUtils.trim(Build.BRAND) and
 * checking it for substrings, and passes device-ID lookup to AppBaseConfig. Some checks are static
 * and others are instance methods reached through getInstance.
 */
package com.sun.idea.util;

import android.content.Context;
import android.os.Build;

import com.sun.quickpay.configs.AppBaseConfig;

public class DeviceUtils {

    public static DeviceUtils getInstance() {
        // Returns a new object on every call. The class has no fields, so all instances behave the
        // same.
        return new DeviceUtils();
    }

    public static boolean isHuawei() {
        String brand = StringUtils.trim(Build.BRAND).toLowerCase();
        return brand.contains("huawei") || brand.contains("honor");
    }

    public static boolean isXiaomi() {
        // This is a substring test, so any brand containing "mi" matches.
        return StringUtils.trim(Build.BRAND).toLowerCase().contains("mi");
    }

    public static boolean isVivo() {
        String brand = StringUtils.trim(Build.BRAND).toLowerCase();
        return brand.contains("vivo") || brand.contains("iqoo");
    }

    public boolean isOppo() {
        String brand = StringUtils.trim(Build.BRAND).toLowerCase();
        return brand.contains("oppo") || brand.contains("realme") || brand.contains("oneplus");
    }

    public static boolean isSamsung() {
        return StringUtils.trim(Build.BRAND).toLowerCase().contains("samsung");
    }

    public boolean isMeiZu() {
        String brand = StringUtils.trim(Build.BRAND).toLowerCase();
        return brand.contains("meizu") || brand.contains("meilan");
    }

    public boolean isLenovo() {
        String brand = StringUtils.trim(Build.BRAND).toLowerCase();
        return brand.contains("lenovo") || brand.contains("motorola");
    }

    public String getDeviceId(Context context) {
        // The ID comes from the AppBaseConfig instance for this context.
        return AppBaseConfig.getInstance(context).getDeviceId();
    }
}
