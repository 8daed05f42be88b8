/*
 * Builds labels for a world-clock display from a time-zone id, compared with the device's default
 * zone at the current moment. City names come from paired string-array resources and otherwise
 * from the last segment of the id. The day relation compares calendar dates in both zones. The two
 * offset methods give the difference in hours and minutes, one bare and one with a localized hour
 * suffix, and getCityInfoText combines the day relation with the suffixed offset.
 */
package com.sun.magic.widget.utils;

import android.content.Context;

import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.IoUtils;

public class ClockTimezoneUtils {

    /**
     * 获取城市显示名称（中文环境返回中文名，否则返回缩写）
     */
    public static String getCityDisplayName(Context context, String zoneId) {
        return getDialCityLabel(context, zoneId);
    }

    public static String getCityInfoText(Context context, String zoneId) {
        String dateDifference = getDayRelation(context, zoneId);
        String offsetNumber = getOffsetText(context, zoneId);
        return IoUtils.concatStrings(dateDifference, "\n", offsetNumber);
    }

    /**
     * 判断两地日期关系
     * @param zoneId 目标时区ID
     * @return 相对于本地时间的日期关系（相同日期/明天/昨天）
     */
    public static String getDayRelation(Context context, String zoneId) {
        try {
            TimeZone localZone = TimeZone.getDefault();
            // TimeZone.getTimeZone returns GMT for an id it cannot understand, so an unknown id is
            // compared as GMT rather than failing.
            TimeZone remoteZone = TimeZone.getTimeZone(zoneId);
            long currentTime = System.currentTimeMillis();

            // 获取本地和目标时区的日历
            Calendar localCal = Calendar.getInstance(localZone);
            localCal.setTimeInMillis(currentTime);
            Calendar remoteCal = Calendar.getInstance(remoteZone);
            remoteCal.setTimeInMillis(currentTime);

            // 计算天数差（基于年内日序的日差，而非时间差）
            int daysDiff = 0;
            int localDay = localCal.get(Calendar.DAY_OF_YEAR);
            int remoteDay = remoteCal.get(Calendar.DAY_OF_YEAR);
            int localYear = localCal.get(Calendar.YEAR);
            int remoteYear = remoteCal.get(Calendar.YEAR);

            if (localYear == remoteYear) {
                daysDiff = remoteDay - localDay;
            } else {
                // 不同年份：只按年份先后判断前后一天
                daysDiff = (remoteYear > localYear) ? 1 : -1;
            }

            // 根据日期差返回描述
            if (daysDiff == 0) {
                return context.getString(R.string.clock_day_today);
            } else if (daysDiff > 0) {
                return context.getString(R.string.clock_day_tomorrow);
            } else {
                return context.getString(R.string.clock_day_yesterday);
            }
        } catch (Exception e) {
            return context.getString(R.string.clock_day_today);
        }
    }

    /**
     * 获取表盘城市标签（预设城市返回名称或缩写，否则取时区ID末段）
     */
    public static String getDialCityLabel(Context context, String zoneId) {
        if (zoneId == null || zoneId.isEmpty()) return "";
        try {
            if (null != context) {
                String[] ids = context.getResources().getStringArray(R.array.clock_timezone_ids);
                // The name arrays must line up with clock_timezone_ids index for index; the loop
                // stops at the shorter array, and the id match ignores case.
                int arrayResId = LangUtils.isChinese() ? R.array.clock_timezone_names : R.array.clock_timezone_abbreviations;
                String[] names = context.getResources().getStringArray(arrayResId);
                for (int i = 0; i < ids.length && i < names.length; i++) {
                    if (zoneId.equalsIgnoreCase(ids[i])) return names[i];
                }
            }

            // 非预设城市，取如Asia/Tokyo的最后部分作为城市名
            if (zoneId.contains("/")) {
                // For example "America/New_York" becomes "New York"; an id with no slash is
                // returned unchanged.
                String city = zoneId.substring(zoneId.lastIndexOf("/") + 1);
                return city.replace("_", " ");
            }
        } catch (Exception e) {
        }
        return zoneId;
    }

    /**
     * 计算目标时区相对于本地时区的时差（返回纯数字，如"+8"、"-5"、"+5:30"、"+9:45"）
     * @param zoneId 目标时区ID (如 "Asia/Tokyo")
     * @return 时差数字字符串（正为+，负为-）
     */
    public static String getOffsetNumber(String zoneId) {
        try {
            TimeZone localZone = TimeZone.getDefault();
            TimeZone remoteZone = TimeZone.getTimeZone(zoneId);
            long currentTime = System.currentTimeMillis();

            int localOffset = localZone.getOffset(currentTime);
            int remoteOffset = remoteZone.getOffset(currentTime);
            // getOffset includes daylight saving at the current instant, so the difference can
            // change through the year.
            int offsetMinutes = (remoteOffset - localOffset) / (1000 * 60);

            if (offsetMinutes == 0) {
                return "";
            }

            String sign = offsetMinutes > 0 ? "+" : "-";
            int absMinutes = Math.abs(offsetMinutes);
            int hours = absMinutes / 60;
            int minutes = absMinutes % 60;
            if (minutes == 0) {
                return sign + hours;
            } else {
                // Worked example: local UTC+8 against remote UTC+5:30 gives -150 minutes, so the
                // sign is "-", with 2 hours and 30 minutes, giving "-2:30". An equal offset has
                // already returned "".
                return sign + hours + ":" + String.format(Locale.getDefault(), "%02d", minutes);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return "";
        }
    }

    /**
     * 计算目标时区相对于本地时区的时差
     *
     * @param zoneId 目标时区ID (如 "Asia/Tokyo")
     * @return 时差描述字符串 (如 "+9" 加小时后缀)
     */
    public static String getOffsetText(Context context, String zoneId) {
        try {
            TimeZone localZone = TimeZone.getDefault();
            TimeZone remoteZone = TimeZone.getTimeZone(zoneId);
            long currentTime = System.currentTimeMillis();

            int localOffset = localZone.getOffset(currentTime);
            int remoteOffset = remoteZone.getOffset(currentTime);
            int offsetMinutes = (remoteOffset - localOffset) / (1000 * 60);

            // Integer division truncates toward zero, so -150 minutes gives hours -2 and minutes
            // 30, while -30 minutes gives hours 0.
            int hours = offsetMinutes / 60;
            int minutes = Math.abs(offsetMinutes % 60);

            String lastText = context.getString(R.string.clock_offset_hour);
            if (minutes == 0) {
                // Whole hours carry their own minus sign, so -300 minutes prints "-5" before the
                // suffix. A zero difference prints "+0" with the suffix, whereas getOffsetNumber
                // returns "" for zero.
                return (hours < 0 ? "" : "+") + hours + lastText;
            } else {
                // The sign comes from offsetMinutes because hours may be 0: -30 minutes prints
                // "-0:30" followed by the suffix.
                return (offsetMinutes < 0 ? "-" : "+") + Math.abs(hours) + ":" + String.format(Locale.getDefault(), "%02d", minutes) + lastText;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 预设常用城市的时区ID
     */
    public static String[] getPresetCityIds(Context context) {
        return context.getResources().getStringArray(R.array.clock_timezone_ids);
    }

    /**
     * 获取预设常用城市的显示名称
     *
     * @return 预设常用城市的名称
     */
    public static String[] getPresetCityNames(Context context) {
        // Always uses the names array whatever the language, whereas getDialCityLabel switches to
        // abbreviations outside Chinese.
        return context.getResources().getStringArray(R.array.clock_timezone_names);
    }
}
