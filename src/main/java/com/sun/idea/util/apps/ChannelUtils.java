/*
 * Maps the build and device to a short channel code. isSamsungVersion and isGlobalVersion both
 * return false as written, so getBuildChannel falls through to matching Build.BRAND and
 * getVersionType returns "A".
 */
package com.sun.idea.util.apps;

import android.os.Build;

import com.sun.idea.util.StringUtils;

public class ChannelUtils {
    private static final String GP_PACKAGE_NAME = "com.sun.magic.widget";

    public static final String CHANNEL_SS = "SS";
    public static final String CHANNEL_GP = "GP";

    public static String getBuildChannel() {
        if (ChannelUtils.isSamsungVersion()) {
            return CHANNEL_SS;
        }
        if (ChannelUtils.isGlobalVersion()) {
            return CHANNEL_GP;
        }
        // Trimming and lowercasing make the match case-insensitive. The checks look for
        // substrings, so any brand containing "mi" maps to XM before the vivo and huawei checks
        // run. A brand that matches nothing gives an empty string.
        String brand = StringUtils.trim(Build.BRAND).toLowerCase();
        if (brand.contains("mi")) {
            return "XM";
        }
        if (brand.contains("vivo") || brand.contains("iqoo")) {
            return "vivo";
        }
        if (brand.contains("huawei") || brand.contains("honor")) {
            return "HW";
        }
        return "";
    }

    public static String getVersionType() {
        if (ChannelUtils.isSamsungVersion()) {
            return "SS";
        }
        if (ChannelUtils.isGlobalVersion()) {
            return "GP";
        }
        return "A";
    }

    public static boolean isGlobalVersion() {
        if (ChannelUtils.isSamsungVersion()) {
            return false;
        }
        return false;
    }

    /**
     * isHw and isVivo work out the channel again on every call instead of caching it.
     */
    public static boolean isHw() {
        return "HW".equals(getBuildChannel());
    }

    public static boolean isVivo() {
        return "vivo".equals(getBuildChannel());
    }

    public static boolean isSamsungVersion() {
        return false;
    }
}
