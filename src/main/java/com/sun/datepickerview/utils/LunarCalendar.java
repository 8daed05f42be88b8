/*
 * Converts between Gregorian and Chinese lunar dates by counting days from BASE_DAY through the
 * packed year table. getLunar subtracts whole lunar years and then months, slotting the leap month
 * after the month it repeats, and lunarToSolar adds the same lengths back up. The helpers
 * leapMonth, leapDays, monthDays and yearDays are the only readers of LUNAR_INFO. Each indexes it
 * by year minus 1900, so a year outside the table's span fails with an array index error.
 */
package com.sun.datepickerview.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Chinese lunar date (1900-2100) and the conversions between solar and lunar dates.
 */
public class LunarCalendar {

    /**
     * One entry per lunar year from 1900: bits 15..4 tell months 1..12 long (30 days) or short (29),
     * the low 4 bits the leap month (0 = none), bit 16 a long leap month.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    /**
     * Length of a day in milliseconds; exact here because utcDay and lunarToSolar work in UTC,
     * where no daylight-saving shift occurs.
     */
    private static final long DAY_MILLIS = 86400000L;
    /** Solar 1900-01-31, the first day of lunar 1900. */
    private static final long BASE_DAY = utcDay(1900, 1, 31);

    /**
     * Lunar year, 1-based month and day as getLunar found them; a leap month keeps the number of
     * the month it repeats, and leap marks it.
     */
    public final int year, month, day;
    public final boolean leap;
    /**
     * The clone built by getLunar with its date fields overwritten by lunar numbers; getCalendar
     * returns this same object, so a change made by one caller is seen by the next.
     */
    private final Calendar calendar;

    private LunarCalendar(int year, int month, int day, boolean leap, Calendar calendar) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.leap = leap;
        this.calendar = calendar;
    }

    /** A copy of the given calendar whose year, month and day are the lunar ones (time of day kept). */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Low four bits of the year's entry; 0 means the year has no leap month.
     */
    static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    /**
     * Bit 16 only counts when a leap month exists; an entry whose low four bits are 0 gives 0
     * whatever bit 16 holds.
     */
    static int leapDays(int y) {
        return leapMonth(y) == 0 ? 0 : (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * Shifting 0x10000 right by m tests bit 16 - m: month 1 tests 0x8000 and month 12 tests 0x10,
     * so m must be 1..12 or the test lands on the leap bits.
     */
    static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    /**
     * Twelve regular months plus any leap month; getLunar subtracts this per year and lunarToSolar
     * adds it.
     */
    static int yearDays(int y) {
        int sum = leapDays(y);
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(y, m);
        }
        return sum;
    }

    /**
     * Whole days since the epoch in UTC, so the local zone and daylight saving cannot shift the
     * count; clear() drops the current time, so the value is midnight and divides exactly.
     */
    static long utcDay(int y, int m, int d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(y, m - 1, d);
        return c.getTimeInMillis() / DAY_MILLIS;
    }

    /**
     * Days from BASE_DAY to the solar date, built from its year, month and day only, so its time
     * of day and zone do not matter.
     */
    public static LunarCalendar getLunar(Calendar solar) {
        int offset = (int) (utcDay(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1,
                solar.get(Calendar.DAY_OF_MONTH)) - BASE_DAY);
        // Peels off whole lunar years; for example, an offset of 400 against a 384-day year leaves
        // 16 in the next year.
        int y = 1900;
        while (offset >= yearDays(y)) {
            offset -= yearDays(y++);
        }
        int leapM = leapMonth(y);
        int m = 1;
        boolean leap = false;
        // Walks the months in order and checks the leap month right after the regular month it
        // repeats; the offset left over is the 0-based day.
        while (true) {
            int days = monthDays(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            // Example: leapM is 4 and 10 days remain after month 4 with a 29-day leap month; since
            // 10 < 29, the date is day 11 of leap month 4.
            if (m == leapM) {
                if (offset < leapDays(y)) {
                    leap = true;
                    break;
                }
                offset -= leapDays(y);
            }
            m++;
        }
        // Cloned so the caller's calendar is untouched; the time of day is kept and only the date
        // fields get the lunar numbers.
        Calendar cal = (Calendar) solar.clone();
        cal.set(y, m - 1, offset + 1);
        return new LunarCalendar(y, m, offset + 1, leap, cal);
    }

    /**
     * @param month 1-based lunar month
     * @param leap  whether it is the leap month that follows month (ignored when the year has no such leap month)
     * @return solar {year, month (1-based), day}
     */
    public static int[] lunarToSolar(int year, int month, int day, boolean leap) {
        // Day count from BASE_DAY to the first day of the target year.
        long offset = 0;
        for (int y = 1900; y < year; y++) {
            offset += yearDays(y);
        }
        int leapM = leapMonth(year);
        // Each month before the target adds its length, plus the leap month that follows it; with
        // leapM 4 and month 6, months 1-5 and leap month 4 are counted.
        for (int m = 1; m < month; m++) {
            offset += monthDays(year, m) + (m == leapM ? leapDays(year) : 0);
        }
        // A leap request steps over the regular month of the same number; when the year's leap
        // month is another number, leap has no effect.
        if (leap && month == leapM) {
            offset += monthDays(year, month);
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Turns the day count back into UTC milliseconds and reads the fields in UTC, so the date
        // comes out with no zone shift.
        c.setTimeInMillis((BASE_DAY + offset + day - 1) * DAY_MILLIS);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }
}
