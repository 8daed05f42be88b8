/*
 * Static date and time helpers: they build SimpleDateFormat objects, format Dates and epoch
 * milliseconds, parse strings of several shapes back into Dates, convert lunar dates to solar
 * ones, and compute day bounds, durations and day counts. Parsing and formatting both go through
 * getDateFormat, which makes a new format object on each call, so callers share no formatter
 * state. convertDateFormat chains toDate2 and format2 to reformat a string. getDayOfMonthFormat
 * builds a month grid of DayInfo cells and numbers weekdays Monday=1 through Sunday=7 with
 * toChinaWeek and formatNumWeek. Many helpers read the current time and default time zone through
 * Calendar.getInstance.
 */
package com.sun.idea.util;

import android.content.Context;
import android.os.Build;

import com.sun.common.model.DayInfo;
import com.sun.datepickerview.utils.ChinaDate;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.magic.widget.util.CommentTimeUtils;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {
    /**
     * Pattern used by getDateFormat() and getTodayDateTime, and also the pattern toDate2 falls
     * back to for strings of 14 or more characters.
     */
    public static final String DATE_FMT_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    public static int getYear() {
        Calendar currCal = Calendar.getInstance();
        return currCal.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based (January is 0), so adding 1 gives 1..12.
     */
    public static int getMonth() {
        Calendar currCal = Calendar.getInstance();
        return currCal.get(Calendar.MONTH) + 1;
    }

    /**
     * 将指定日期转换成字符串
     *
     * @param format 日期格式
     * @return String
     */
    public static String format2(Date date, String format) {
        // A null date gives null instead of an exception, so callers such as convertDateFormat
        // pass a failed parse through as null.
        if (date == null)
            return null;
        DateFormat df = getDateFormat(format);
        return df.format(date);
    }

    /**
     * The time is in epoch milliseconds and is rendered in the default locale and time zone.
     */
    public static String format(String format, long time) {
        DateFormat dateFormat = getDateFormat(format);
        return dateFormat.format(time);
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12". Every value of 0 or below gives "00",
     * and 100 or more keeps all its digits.
     */
    public static String formatSingleNum(int num) {
        if (num > 0) {
            if (num < 10)
                return "0" + num;
            else
                return num + "";
        } else {
            return "00";
        }
    }

    public static DateFormat getDateFormat(String format) {
        return getDateFormat(format, Locale.getDefault());
    }

    public static DateFormat getDateFormat(String format, Locale locale) {
        // A new instance on every call, because SimpleDateFormat holds mutable parse state and
        // must not be shared across threads.
        return new SimpleDateFormat(format, locale);
    }

    public static String formatDate(String format, long time) {
        DateFormat dateFormat = getDateFormat(format, Locale.getDefault());
        return dateFormat.format(time);
    }

    public static String formatDateEnglish(String format, long time) {
        // Forcing English keeps month and weekday names English whatever the device language.
        DateFormat dateFormat = getDateFormat(format, Locale.ENGLISH);
        return dateFormat.format(time);
    }

    public static DateFormat getHourMinuteFormat(Context context) {
        // "hh" is the 12-hour clock and the pattern has no AM/PM marker, so 13:05 shows as
        // "01:05".
        String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        return getDateFormat(pattern);
    }

    /**
     * 将指定日期转换成字符串
     *
     * @return String
     */
    public static String convertDateFormat(String strDate, String format) {
        // The input is parsed by toDate2's format detection and then written in the given pattern.
        // A failed parse yields null, while a null or empty pattern returns the input unchanged.
        if (format != null && !format.isEmpty()) {
            return format2(toDate2(strDate), format);
        }
        return strDate;
    }

    public static String convertDateFormat(String strDate, DateFormat sourceDf) {
        // The given DateFormat is used only for output. The input is still parsed by toDate2's
        // detection.
        if (sourceDf == null) {
            return strDate;
        }
        Date d = toDate2(strDate);
        return format2(d, sourceDf);
    }

    public static DateFormat getDateFormat() {
        return getDateFormat(DATE_FMT_DEFAULT);
    }

    public static String getTodayDateTime(){
        return getDateFormat().format(System.currentTimeMillis());
    }

    /**
     * 将指定日期转换成字符串
     *
     * @return String
     */
    public static String format2(Date date, DateFormat format) {
        if (date == null)
            return null;
        else
            return format.format(date);
    }

    /**
     * 根据输入的日期字符串和日期格式转为一个Date对象。
     *
     * @param strDate   表示日期的字符串
     * @param format    日期格式
     * @return date
     */
    public static Date toDate2(String strDate, DateFormat format) {
        // A missing string or format gives null. Parse errors are logged and also give null.
        if (strDate == null || format == null) {
            return null;
        }
        try {
            return format.parse(strDate);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return null;
        }
    }

    public static Date toDate2(String dateStr) {
        // Null or blank input gives null. Otherwise the trimmed string goes through these steps in
        // order: English textual patterns when a regex suggests them, then on API 26+ the ISO-8601
        // shapes chosen by length, and last a plain "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" parse.
        // Any exception yields null.
        if (dateStr == null || dateStr.trim().isEmpty()) {
            return null;
        }
        try {
            dateStr = dateStr.trim();
            // RFC 2822 style and similar textual formats
            boolean isPossibleDiffPattern = dateStr.matches("^[A-Za-z]{3,9},?\\s+\\d{1,2}[\\s-][A-Za-z]{3}[\\s-]\\d{2,4}.*") ||
                    dateStr.matches("^\\d{1,2}\\s+[A-Za-z]{3}\\s+\\d{4}.*") ||
                    dateStr.matches("^[A-Za-z]{3}\\s+[A-Za-z]{3}\\s+\\d{1,2}.*");
            // Each textual pattern is tried strictly in turn. If none fits, control falls through
            // to the length-based branches below instead of returning.
            if (isPossibleDiffPattern) {
                try {
                    String[] formats = new String[]{
                            "EEE, dd MMM yyyy HH:mm:ss Z",
                            "EEE, dd MMM yyyy HH:mm:ss z",
                            "EEE, dd MMM yyyy HH:mm Z",
                            "EEE, dd MMM yy HH:mm:ss Z",
                            "dd MMM yyyy HH:mm:ss Z",
                            "dd MMM yyyy HH:mm:ss z",
                            "EEEE, dd-MMM-yy HH:mm:ss z",
                            "EEE MMM dd HH:mm:ss z yyyy",
                            "EEE MMM dd HH:mm:ss yyyy"
                    };
                    for (String format : formats) {
                        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
                        sdf.setLenient(false);
                        ParsePosition pos = new ParsePosition(0);
                        Date parsed = sdf.parse(dateStr, pos);
                        // Requiring the parse position to reach the end rejects partial matches,
                        // such as a valid prefix followed by extra text.
                        if (parsed != null && pos.getIndex() == dateStr.length()) {
                            return parsed;
                        }
                    }
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                }
            }
            int dateStrLen = dateStr.length();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 29 or more characters with a 'T' are read as ISO offset date-time. For example
                // "yyyy-MM-ddTHH:mm:ss.SSS+hh:mm" is 29 characters long.
                if (dateStrLen >= 29 && dateStr.contains("T")) {
                    return new Date(ZonedDateTime.parse(dateStr, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli());
                } else if (dateStrLen == 28 && dateStr.contains("T") && dateStr.contains("+")) {
                    java.time.format.DateTimeFormatter dateTimeFormatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                    ZonedDateTime zt = ZonedDateTime.parse(dateStr, dateTimeFormatter);
                    return new Date(zt.toInstant().toEpochMilli());
                } else if (dateStrLen == 24 && dateStr.charAt(dateStrLen - 1) == 'Z') {
                    java.time.format.DateTimeFormatter fmt = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                    ZonedDateTime zt = ZonedDateTime.parse(dateStr, fmt);
                    return new Date(zt.toInstant().toEpochMilli());
                }
            }
            // Below 14 characters the string is parsed as a date only.
            // SimpleDateFormat.parse(String) reads a leading match and ignores trailing text.
            if (dateStrLen >= 14) {
                return getDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
            } else {
                return getDateFormat("yyyy-MM-dd").parse(dateStr);
            }
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
            return null;
        }
    }

    public static boolean isLeap(int year){
        // Gregorian rule: 2000 is leap (divisible by 400) and 1900 is not (divisible by 100 but
        // not 400).
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * 根据农历获取公历
     * @param dateFormat 日期格式
     * @param strDate 表示日期的字符串
     * @param calType 为 LUNAR_TYPE 时按农历转换
     * @return date
     */
    public static final Date toDate(java.text.DateFormat dateFormat,String strDate,int calType) {
        if(strDate == null || strDate.isEmpty()){
            return null;
        }
        try {
            // The string is parsed first. Only when calType equals LUNAR_TYPE are the parsed year,
            // month and day treated as a lunar date and replaced with the solar equivalent.
            Date d = dateFormat.parse(strDate);
            if(LUNAR_TYPE == calType){
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                boolean isLeap = false;
                // With leap month L, the zero-based index m maps as follows: m+1 <= L gives month
                // m+1; m+1 == L+1 gives month L flagged as leap; later indexes stay m. For example
                // with L=4, index 3 gives 4, index 4 gives leap 4, and index 5 gives 5.
                if(ChinaDate.leapMonth(year) == 0){
                    month += 1;
                }else{
                    // 闰月之后的月份不加一
                    int dis = month + 1 - ChinaDate.leapMonth(year);
                    if(dis <= 0){
                        month += 1;
                    }else if(dis == 1){
                        isLeap = true;
                    }
                }
                // Keeps the month passed to lunarToSolar at 1 or above.
                if(month <= 0){
                    month = 1;
                }
                int[] dateArr = LunarCalendar.lunarToSolar(year, month, day, isLeap);
                //month是从0开始的，因此需要减一
                cal.set(dateArr[0], dateArr[1] - 1, dateArr[2]);
                d = cal.getTime();
            }
            return d;
        } catch (Exception ex) {
            // A parse or conversion failure is printed and the method returns null.
            ex.printStackTrace();
        }
        return null;
    }

    public static Date getEndDate(Date date){
        // Moves the time to 23:59:59 on the same day in the default time zone. Milliseconds are
        // left as they were in the input, as they are in getStartDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59 );
        cal.set(Calendar.SECOND, 59 );
        return cal.getTime();
    }

    public static Date getStartDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    public static Date getCurrYearLast() {
        Calendar currCal = Calendar.getInstance();
        return getYearLast(currCal.get(Calendar.YEAR));
    }

    public static Date getCurrYearFirst() {
        Calendar currCal = Calendar.getInstance();
        return getYearFirst(currCal.get(Calendar.YEAR));
    }

    public static Date getYearLast(int year) {
        Calendar cal = Calendar.getInstance();
        // clear() resets every field, so setting only YEAR yields January 1 at 00:00:00.000.
        // Rolling DAY_OF_YEAR by -1 wraps within that year to its last day (day 365 or 366)
        // without changing the year.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.roll(Calendar.DAY_OF_YEAR, -1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59 );
        cal.set(Calendar.SECOND, 59 );
        return cal.getTime();
    }

    public static Date getYearFirst(int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        return cal.getTime();
    }

    public static String formatTime(long time){
        // Splits a duration in milliseconds into days, hours and minutes and appends only the
        // nonzero units. Seconds are shown only when all three are zero. For example 90,061,000 ms
        // gives "1天1时1分" with the second dropped, and 45,000 ms gives "45秒".
        long days = time/(1000*60*60*24);
        long hours = time/(1000*60*60) - 24*days;
        long minutes = time/(1000*60) - 24*60*days - hours*60;
        StringBuilder buf = new StringBuilder();
        if(days > 0){
            buf.append(days).append("天");
        }
        if(hours > 0){
            buf.append(hours).append("时");
        }
        if(minutes > 0){
            buf.append(minutes).append("分");
        }
        if(buf.length() <= 0){
            long secs = time/1000 - days*24*60*60 - hours*60*60 - minutes*60;
            buf.append(secs).append("秒");
        }
        return buf.toString();
    }

    public static String formatTime(long time, String delimiter){
        StringBuilder result = new StringBuilder();
        int secs;
        int mins;
        // Under one minute the output is "00" plus seconds, under one hour it is minutes and
        // seconds, and otherwise hours, minutes and seconds. For example 75,000 ms gives "01:15"
        // with ":" and 3,725,000 ms gives "01:02:05". Hours are not wrapped at 24.
        if(time < 60000){
            secs = NumUtils.round(time % 60000L / 1000.0F);
            // Clamps the seconds field below 60 in case rounding lands on 60.
            secs = (secs < 60 ? secs : 59);
            result.append("00").append(delimiter).append(formatSingleNum(secs));
        } else if(time < 60*60000){
            secs = NumUtils.round(time % 60000L / 1000.0F);
            mins = (int )(time % 3600000L / 60000.0F);
            secs = (secs < 60 ? secs : 59);
            result.append(formatSingleNum(mins)).append(delimiter).append(formatSingleNum(secs));
        } else{
            secs = NumUtils.round(time % 60000L / 1000.0F);
            mins = (int )(time % 3600000L / 60000.0F);
            int hours = (int )(time/(60*60000*1.0f));
            secs = (secs < 60 ? secs : 59);
            result.append(formatSingleNum(hours)).append(delimiter).append(formatSingleNum(mins))
                    .append(delimiter).append(formatSingleNum(secs));
        }
        return result.toString();
    }

    /**
     * Returns a new Calendar object for the default locale.
     *
     * @see Calendar#setTime(Date)
     * @see Calendar#add(int, int)
     * @see Calendar#set(int, int)
     */
    public static Calendar getLocaleCalendar() {
        return Calendar.getInstance(Locale.getDefault());
    }

    public static boolean isToday(long timeMs) {
        return android.text.format.DateUtils.isToday(timeMs);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Compares year, month and day in the default time zone, so the time of day is ignored.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static String getCustomStr(Context context, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The dates are compared as "yyyyMMdd" strings, so the time of day never matters. Today,
        // tomorrow and the day after get relative labels, and any other date gets its short
        // weekday name in the default locale.
        DateFormat sdf = DateUtils.getDateFormat("yyyyMMdd");
        String dStr = sdf.format(cal.getTime());
        String toDay = sdf.format(System.currentTimeMillis());
        if (dStr.equals(toDay))
            return context.getString(R.string.relative_today);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        toDay = sdf.format(tomorrow.getTimeInMillis());
        if (dStr.equals(toDay))
            return context.getString(R.string.relative_tomorrow);

        // Adds another day to the same calendar, so this check is for the day after tomorrow.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        toDay = sdf.format(tomorrow.getTimeInMillis());
        if (dStr.equals(toDay))
            return context.getString(R.string.relative_day_after);

        sdf = DateUtils.getDateFormat("E");
        return sdf.format(cal.getTimeInMillis());
    }

    /**
     * used for application usage status tip
     * @param context
     */
    public static String getGreetNow(Context context){
        int hr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String str;
        // During 9-11 and 14-17, a 25% random chance returns the focus tip before the hour-based
        // greeting.
        if ((hr >= 9 && hr <= 11) || (hr >= 14 && hr <= 17)   ){
            if (Math.random() < 0.25) {
                return context.getString(R.string.app_usage_focus_tip);
            }
        }
        if (hr >= 0 && hr <= 5) {
            str = context.getString(R.string.early_morning_tip);
        } else if (hr >= 6 && hr <= 10) {
            str = context.getString(R.string.good_morning_tip);
        } else if (hr >= 11 && hr <= 12) {
            str = context.getString(R.string.good_afternoon_tip);
        } else if (hr >= 13 && hr <= 17) {
            str = context.getString(R.string.good_afternoon_2_tip);
        } else if (hr >= 18 && hr <= 22) {
            str = context.getString(R.string.good_evening_tip);
        } else if (hr >= 23 && hr <= 24) {
            str = context.getString(R.string.late_evening_tip);
        } else {
            str = context.getString(R.string.smile_can_make_you_younger);
        }
        return str;
    }

    /**
     * whether it is weekend - Sunday or Saturday
     */
    public static boolean isWeekend(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Uses Calendar's weekday constants, so the result does not depend on the locale's first
        // day of the week.
        calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SUNDAY || week == Calendar.SATURDAY;
    }

    /**
     * 是否为周六或周日
     */
    public static final boolean isWeek(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (Calendar.SATURDAY == day || Calendar.SUNDAY == day) {
            return true;
        }
        return false;
    }

    /**
     * Value of calType that makes toDate treat the parsed date as lunar.
     */
    public static final int LUNAR_TYPE = 1;

    /**
     * Sunday in the Monday=1..Sunday=7 numbering, which is different from Calendar.SUNDAY (1).
     */
    private static final int SUNDAY = 7;

    public static int formatNumWeek(int dayOfWeek) {
        // Maps 0 or below to 7, so a week-start type of zero or less is treated as Sunday.
        return dayOfWeek <= 0 ? SUNDAY:dayOfWeek;
    }

    public static final int toChinaWeek(int dayOfWeek) {
        // Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Monday 2 becomes 1,
        // Saturday 7 becomes 6, and Sunday 1 becomes 0 and then 7.
        int week = --dayOfWeek;
        if (week <= 0) {
            week = SUNDAY;
        }
        return week;
    }

    //type：每周的第一天（toChinaWeek 编号，大于 7 按 7 处理）
    public static List<DayInfo> getDayOfMonthFormat(int year, int month, boolean isMonth, int type) {
        // Builds the grid cells for a month (month is 1-based). Each cell records its date,
        // whether it lies in the requested month, and whether it is a weekend.
        MyTool.printLog(TAG, "startWeek:" + type);
        if (type > SUNDAY) {
            type = SUNDAY;
        }
        //月
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. The day is set to the 1st, but the time
        // of day stays current.
        cal.set(year, month - 1, 1);
        //月份1的星期
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        MyTool.printLog(TAG, "daysOfFirstWeek:" + weekDay);
        //月份有多少天
        int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        MyTool.printLog(TAG, "daysOfMonth:" + maxDate);
        //日历需要显示多少个格子
        int longDay = MONTH_LENGTH;
        // The cell target is 35 plus type, so type 1 (Monday) needs at least 36 cells.
        if (type > 0) {
            longDay += type;
        }

        //日历需要显示几行
        int line = 0;
        // Six rows are used when the month overflows five. For example, a 31-day month starting on
        // Saturday (weekDay 7) with type 1 gives 36-7=29 < 31. The row count only sizes the list's
        // initial capacity.
        if ((longDay - weekDay) < maxDate) {
            line = LONG_LINE;
        } else {
            line = SHORT_LINE;
        }
        List<DayInfo> list = new ArrayList<DayInfo>(line * WEEK_LENGTH);

        int week = toChinaWeek(weekDay);
        MyTool.printLog(TAG, "toChinaWeek-daysOfFirstWeek:" + week);
        // Backs up six days, then steps forward to the first day whose toChinaWeek number equals
        // type, so the grid starts on or before the 1st. Example: with type 1 and the 1st on a
        // Wednesday, the first cell is the Monday two days earlier. A type of zero or less is
        // searched as Sunday (7), so the search always ends.
        if (week != type) {
            cal.add(Calendar.DAY_OF_MONTH, -6);
            while (toChinaWeek(cal.get(Calendar.DAY_OF_WEEK)) != formatNumWeek(type)) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Fills at most 44 cells, one day at a time.
        while (list.size() < 44) {
            int cYear = cal.get(Calendar.YEAR);
            int cMonth = cal.get(Calendar.MONTH) + 1;
            // When isMonth is false, filling stops at the first day outside the month after the
            // first week, so trailing days of the next month are left out.
            if (!isMonth && list.size() > WEEK_LENGTH && cMonth != month) {
                break;
            }
            DayInfo day = new DayInfo(cYear, cMonth, cal.get(Calendar.DAY_OF_MONTH), cYear == year
                    && cMonth == month);
            day.setWeek(isWeek(cal));
            list.add(day);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // When isMonth is true, filling stops once at least longDay cells exist and the cell
            // just added is outside the month.
            if (list.size() >= longDay && cMonth != month) {
                break;
            }
        }
        return list;
    }

    /**
     * Five weeks of seven days, the base number of cells in a month grid.
     */
    private static final int MONTH_LENGTH = 35;

    private static final int WEEK_LENGTH = 7;

    private static final int SHORT_LINE = 5;

    private static final int LONG_LINE = 6;

    private static final String TAG = "getDayOfMonthFormat";

    public static final String dayToSr(int day) {
        // Pads one-character values: 5 gives "05". -5 already has two characters and stays "-5".
        String date = String.valueOf(day);
        if (date.length() <= 1) {
            date = "0" + date;
        }
        return date;
    }

    public static int daysBetween(long t1,long t2){
        long dayMilliSeconds = 1000*60*60*24;
        // The long division drops the fraction before rounding, so the difference t1 - t2 is
        // truncated toward zero: 1.9 days gives 1 and -1.5 days gives -1.
        return Math.round((t1-t2)/dayMilliSeconds);
    }

    public static int daysBetween(Date date1, Date date2) {
        return daysBetween(date1.getTime(), date2.getTime());
    }

    public static int daysBetweenByDays(Date first, Date second) {
        // When first is after second, the count is based on elapsed milliseconds. Otherwise it
        // counts calendar days by stepping first forward until its year, month and day equal
        // second's. For example Monday 23:00 to Tuesday 01:00 gives 1.
        if (first.compareTo(second) > 0) {
            return daysBetween(first, second);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(first);
        Calendar other = Calendar.getInstance();
        other.setTime(second);
        int i = 0;
        while (true) {
            if (calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == other.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == other
                    .get(Calendar.DAY_OF_MONTH)) {
                break;
            }
            i++;
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Stops the stepping loop after more than 100,000 steps.
            if (i > 100000) {
                break;
            }
        }
        return i;
    }

    public static long[] getDateDifference(long before, long after) {
        // Splits after - before into whole days, leftover hours and leftover minutes. For example
        // 93,780,000 ms gives {1, 2, 3}. Each part is truncated toward zero, so a negative span
        // gives negative parts.
        long between = (after - before);//得到两者的毫秒数
        long day = between / (24 * 60 * 60 * 1000);
        long hour = (between / (60 * 60 * 1000) - day * 24);
        long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
        return new long[]{day, hour, min};
    }

    public static boolean isDaytime(long startTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Daytime runs from 06:00 to 17:59 in the default time zone.
        return hour >= 6 && hour < 18;
    }

    public static final long[] getDateToNowDifference(Date myTime) {
        long now = System.currentTimeMillis();
        long longTime = myTime.getTime();
        // now is passed as "before", so the parts are positive when myTime is in the future.
        long[] res = getDateDifference(now, longTime);
        return res;
    }

    public static String getFormatTime(Context mContext, Date commentTime){
        return CommentTimeUtils.formatCommentTime(mContext, commentTime.getTime());
    }

    public static Date getThisWeek(Date date) {
        Calendar calendarBuilder = Calendar.getInstance();
        calendarBuilder.setTime(date);
        // A Sunday is first moved back a day, so it belongs to the week that started the previous
        // Monday.
        if (Calendar.SUNDAY == calendarBuilder.get(Calendar.DAY_OF_WEEK)) {
            calendarBuilder.add(Calendar.DATE, -1);
        }
        calendarBuilder.setFirstDayOfWeek(Calendar.MONDAY);
        int day_of_week = calendarBuilder.get(Calendar.DAY_OF_WEEK);
        // Adds MONDAY (2) minus the weekday: Wednesday (4) moves by -2 to Monday. The time of day
        // is kept.
        calendarBuilder.add(Calendar.DATE, calendarBuilder.getFirstDayOfWeek() - day_of_week);
        return calendarBuilder.getTime();
    }

}
