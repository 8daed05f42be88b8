/*
 * Converts a solar Calendar through LunarCalendar.getLunar and builds text from fixed character
 * tables. The tables are indexed by the sexagenary cycle, the lunar month and day, and the
 * weekday. FestivalCalendar reuses format, monthName and dayName with localized weekday and zodiac
 * names.
 */
package com.sun.datepickerview.utils;

import java.util.Calendar;

/**
 * Lunar text. Format letters: Y = 干支 year, Z = zodiac, M = month name (闰 before a leap month),
 * D = day name, E = weekday; every other character is kept.
 */
public class ChinaDate {

    private static final String GAN = "甲乙丙丁戊己庚辛壬癸", ZHI = "子丑寅卯辰巳午未申酉戌亥",
            ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪", MONTHS = "正二三四五六七八九十冬腊",
            NUMBERS = "一二三四五六七八九十", WEEK = "日一二三四五六";

    /** The leap month of the lunar year (1-12), 0 when it has none. */
    public static int leapMonth(int year) {
        return LunarCalendar.leapMonth(year);
    }

    public static String todayLunar(String fmt) {
        return format(Calendar.getInstance(), fmt, null, null);
    }

    static String monthName(LunarCalendar lunar) {
        return (lunar.leap ? "闰" : "") + MONTHS.charAt(lunar.month - 1);
    }

    static String dayName(int day) {
        // The general formula would give 十十 for day 20 and 廿十 for day 30, so those two are spelled
        // out; otherwise day 10 gives 初十, 15 gives 十五 and 21 gives 廿一.
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return "" + "初十廿".charAt((day - 1) / 10) + NUMBERS.charAt((day - 1) % 10);
    }

    /** weekdays (Sunday first) and zodiacs (rat first) may be null for the built-in Chinese names. */
    static String format(Calendar solar, String fmt, String[] weekdays, String[] zodiacs) {
        LunarCalendar lunar = LunarCalendar.getLunar(solar);
        // Counting from year 4 puts 甲子 at index 0: a lunar year of 1984 gives cycle 1980, with
        // 1980 % 10 = 0 and 1980 % 12 = 0, so 甲子 and the rat.
        int cycle = lunar.year - 4;
        StringBuilder sb = new StringBuilder();
        for (char c : fmt.toCharArray()) {
            switch (c) {
                case 'Y':
                    sb.append(GAN.charAt(cycle % 10)).append(ZHI.charAt(cycle % 12));
                    break;
                case 'Z':
                    sb.append(null == zodiacs ? String.valueOf(ANIMALS.charAt(cycle % 12)) : zodiacs[cycle % 12]);
                    break;
                case 'M':
                    sb.append(monthName(lunar));
                    break;
                case 'D':
                    sb.append(dayName(lunar.day));
                    break;
                case 'E':
                    // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes the Sunday-first
                    // tables.
                    int week = solar.get(Calendar.DAY_OF_WEEK) - 1;
                    sb.append(null == weekdays ? "星期" + WEEK.charAt(week) : weekdays[week]);
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
