/*
 * Turns millisecond timestamps, Date objects and date strings into display text for dates, times,
 * date-times and a date followed by its weekday. Every overload funnels into one of three core
 * formatters (formatDate, formatTime and formatDateTime taking a long). On each call these check
 * LangUtils.isChinese(): Chinese systems get fixed numeric patterns, other systems get the
 * java.text style for the default locale, and any exception falls back to a fixed pattern in
 * Locale.US. A second group reads the first locale of a Context's configuration and asks Android
 * for a pattern ordered for that locale, optionally with every separator replaced by one
 * caller-chosen string.
 */
package com.sun.magic.widget.utils.date;

import android.content.Context;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.magic.widget.utils.LangUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocaleDateFormatUtils {
    /**
     * The four style constants are the java.text.DateFormat style ints, so callers can pass them
     * straight to the style parameters; in the Chinese branches only SHORT changes the output.
     */
    public static final int STYLE_FULL = DateFormat.FULL;
    public static final int STYLE_LONG = DateFormat.LONG;
    public static final int STYLE_MEDIUM = DateFormat.MEDIUM;
    public static final int STYLE_SHORT = DateFormat.SHORT;
    /**
     * Fixed patterns used on Chinese systems and, with Locale.US, as the fallback when locale
     * formatting throws.
     */
    private static final String CN_DATE = "yyyy-MM-dd";
    private static final String CN_TIME = "HH:mm:ss";
    private static final String CN_TIME_SHORT = "HH:mm";
    private static final String CN_DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String CN_DATETIME_SHORT = "yyyy-MM-dd HH:mm";

    /**
     * 格式化为默认格式日期  2022-01-01
     */
    public static String formatDate(long time, int style) {
        // The Chinese branch ignores style, so FULL and SHORT give the same date there; the long
        // is boxed and accepted by format(Object) as a millisecond count.
        try {
            Locale locale = Locale.getDefault();
            // 系统为中文，强制格式化为yyyy-MM-dd，与标准中国时间格式保持一致
            if (LangUtils.isChinese())
                return new SimpleDateFormat(CN_DATE, locale).format(time);
                // 非中文系统使用对应语言时间格式
            else
                return DateFormat.getDateInstance(style, locale).format(time);
        } catch (Exception e) {// 格式化异常统一使用默认时间格式
            // An out-of-range style makes getDateInstance throw IllegalArgumentException, which
            // lands here; for example, style 99 on an English system still yields a numeric
            // yyyy-MM-dd date.
            return new SimpleDateFormat(CN_DATE, Locale.US).format(time);
        }
    }

    /**
     * 格式化为系统日期时间 2022-01-01 12:12:12
     */
    public static String formatDateTime(long time, int style, int timeStyle) {
        try {
            Locale locale = Locale.getDefault();
            // 系统为中文，强制格式化为（yyyy-MM-dd HH:mm:ss）,与标准中国时间格式保持一致
            if (LangUtils.isChinese()) {
                // Only timeStyle chooses between the two Chinese patterns and the date style is
                // ignored: SHORT drops the seconds, while MEDIUM or any other value keeps them.
                String formatStr = CN_DATETIME;
                if (timeStyle == DateFormat.SHORT) {
                    formatStr = CN_DATETIME_SHORT;
                }
                return new SimpleDateFormat(formatStr, locale).format(time);
                // 非中文系统使用对应语言时间格式
            } else {
                return DateFormat.getDateTimeInstance(style, timeStyle, locale).format(time);
            }
        } catch (Exception e) {// 格式化异常统一使用默认时间格式(yyyy-MM-dd HH:mm)
            // Nested try: if even the fixed US pattern fails, the error is printed and an empty
            // string is returned instead of throwing.
            try {
                return new SimpleDateFormat(CN_DATETIME_SHORT, Locale.US).format(time);
            } catch (Exception ee) {
                AppUtils.printStackTrace(ee);
                return "";
            }
        }
    }

    /**
     * 格式化日期星期，2022-01-01  周六
     */
    public static String formatDateWeekday(long time) {
        // The date part uses formatDate's MEDIUM default, so it is yyyy-MM-dd on Chinese systems;
        // the weekday is appended after two spaces.
        String date = formatDate(time);
        try {
            // "E" gives the short weekday name in the default locale, whatever the Chinese check
            // says; if this throws, only the date is returned.
            String weekday = new SimpleDateFormat("E", Locale.getDefault()).format(time);
            return date + "  " + weekday;
        } catch (Exception e) {
            return date;
        }
    }

    public static String formatTime(long time, int style) {
        try {
            Locale locale = Locale.getDefault();
            if (LangUtils.isChinese()) {
                // SHORT gives HH:mm and any other style gives HH:mm:ss, always on a 24-hour clock,
                // since is24HourFormat is not consulted here.
                String formatStr = CN_TIME;
                if (style == DateFormat.SHORT) {
                    formatStr = CN_TIME_SHORT;
                }
                // 系统为中文，强制格式化为 时间（HH：mm或HH：mm：ss），与标准中国格式保持一致
                return new SimpleDateFormat(formatStr, locale).format(time);
            } else {
                return DateFormat.getTimeInstance(style, locale).format(time);
            }
        } catch (Exception e) {// 格式化异常统一使用默认时间格式
            // Same fallback idea as formatDate: hours and minutes in Locale.US whenever the locale
            // path throws.
            return new SimpleDateFormat(CN_TIME_SHORT, Locale.US).format(time);
        }
    }

    public static DateFormat getBestDateTimeFormat(Context context, String pattern) {
        // Uses the first locale of the context's configuration; the null check falls back to the
        // JVM default locale.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale == null)
            locale = Locale.getDefault();
        // The skeleton is turned into a pattern for this locale before DateUtils.getDateFormat
        // builds the formatter for the same locale.
        String localePattern = getBestDateTimePattern(locale, pattern);
        return DateUtils.getDateFormat(localePattern, locale);
    }

    public static String getBestDateTimePattern(Locale locale, String skeleton) {
        // Android reorders the skeleton's fields and adds punctuation for the locale; for example,
        // skeleton "MMMd" in US English gives "MMM d".
        return android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton);
    }

    public static String getBestDateTimePattern(Context context, String skeleton) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale == null)
            locale = Locale.getDefault();
        return android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton);
    }

    /**
     * Rewrites the localized pattern so that each run of non-letter characters, and each closed
     * quoted literal, becomes the given separator; a null pattern or a null separator is returned
     * unchanged. For example, "d, MMM" with "/" gives "d/MMM", and "HH:mm:ss" with "." gives
     * "HH.mm.ss".
     */
    public static String getBestDateTimePattern(Context context, String skeleton, String separator) {
        String bestDateTimePattern = getBestDateTimePattern(context, skeleton);
        if (bestDateTimePattern != null && separator != null) {
            StringBuilder builder = new StringBuilder();
            boolean inQuote = false;
            for (int i = 0; i < bestDateTimePattern.length(); ++i) {
                char c = bestDateTimePattern.charAt(i);
                if (c == '\'') {
                    if (!inQuote) {
                        // A closed quoted section is replaced as a whole by the separator.
                        int closingQuote = bestDateTimePattern.indexOf('\'', i + 1);
                        // An escaped quote pair '' finds its closing quote at i + 1, so it also
                        // turns into a separator; only an opening quote with no partner falls
                        // through.
                        if (closingQuote > i) {
                            builder.append(separator);
                            i = closingQuote;
                            continue;
                        }
                    }
                    // Flip inQuote; the quote itself is dropped.
                    inQuote = !inQuote;
                    // inQuote only becomes true for a quote with no closing partner; no later
                    // quote exists after it, so the rest of the pattern is copied verbatim,
                    // letters and punctuation alike.
                    continue;
                }
                // Character.isLetter is also true for CJK ideographs, so unquoted literals such as
                // 年 are kept as though they were pattern letters.
                if (!inQuote && !Character.isLetter(c)) {
                    // Replace a separator outside a quoted section.
                    builder.append(separator);
                    // Swallow any further separator characters into the one added.
                    while (i + 1 < bestDateTimePattern.length() &&
                            !Character.isLetter(bestDateTimePattern.charAt(i + 1)) &&
                            bestDateTimePattern.charAt(i + 1) != '\'') {
                        // The loop stops before a letter or a quote, so a quoted literal right
                        // after punctuation adds its own separator: "d 'de' MMMM" with "-" becomes
                        // "d---MMMM".
                        ++i;
                    }
                    continue;
                }
                // Any other character? Just add it.
                builder.append(c);
            }
            bestDateTimePattern = builder.toString();
        }
        return bestDateTimePattern;
    }

    /**
     * Returns whatever get(0) yields, without the Locale.getDefault fallback that the pattern
     * helpers apply.
     */
    public static Locale getUserLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean is24HourFormat(Context context) {
        // Follows the user's 12/24-hour system setting, which the fixed Chinese patterns above do
        // not.
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * The Date overloads return an empty string for null instead of formatting.
     */
    public static String formatDateWeekday(Date date) {
        if (date == null) {
            return "";
        }
        return formatDateWeekday(date.getTime());
    }

    public static String formatDate(long time) {
        // MEDIUM only matters on non-Chinese systems; Chinese systems get yyyy-MM-dd whatever the
        // style.
        return formatDate(time, STYLE_MEDIUM);
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return formatDate(date.getTime());
    }

    public static String formatDate(Date date, int style) {
        if (date == null) {
            return "";
        }
        return formatDate(date.getTime(), style);
    }

    public static String formatDate(String dateStr) {
        try {
            // Parses with DateUtils.toDate2; on any exception the input string itself is returned,
            // so unparseable text is shown as it is.
            return formatDate(DateUtils.toDate2(dateStr));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return dateStr;
        }
    }

    public static String formatTime(long time) {
        // The SHORT default gives HH:mm on Chinese systems.
        return formatTime(time, STYLE_SHORT);
    }

    public static String formatDate(String dateStr, int style) {
        try {
            return formatDate(DateUtils.toDate2(dateStr), style);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return dateStr;
        }
    }

    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        return formatTime(date.getTime());
    }

    public static String formatTime(Date date, int style) {
        if (date == null) {
            return "";
        }
        return formatTime(date.getTime(), style);
    }

    public static String formatTime(String dateStr) {
        // Unlike formatDate(String), nothing is caught here, so whatever toDate2 throws reaches
        // the caller; a null result gives an empty string through the Date overload.
        return formatTime(DateUtils.toDate2(dateStr));
    }

    public static String formatTime(String dateStr, int style) {
        return formatTime(DateUtils.toDate2(dateStr), style);
    }

    public static String formatDateTime(long time) {
        // The default of a MEDIUM date and a SHORT time gives yyyy-MM-dd HH:mm on Chinese systems.
        return formatDateTime(time, STYLE_MEDIUM, STYLE_SHORT);
    }

    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        return formatDateTime(date.getTime());
    }

    public static String formatDateTime(Date date, int style, int timeStyle) {
        if (date == null) {
            return "";
        }
        return formatDateTime(date.getTime(), style, timeStyle);
    }

    public static String formatDateTime(String dateStr) {
        // Same as formatTime(String): exceptions from toDate2 propagate, and a null Date yields an
        // empty string.
        return formatDateTime(DateUtils.toDate2(dateStr));
    }

    public static String formatDateTime(String dateStr, int style, int timeStyle) {
        return formatDateTime(DateUtils.toDate2(dateStr), style, timeStyle);
    }

}
