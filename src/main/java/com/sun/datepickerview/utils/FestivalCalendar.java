/*
 * Uses LunarCalendar for the lunar date, flat tables for fixed-date festivals, and a solar
 * longitude search for the 24 solar terms. getFestivalInfo then picks a single label by fixed
 * priority. Every public overload ends in that method or in ChinaDate.format, which here gets
 * weekday and zodiac names read from string resources on each call. The tables hold resource ids,
 * and 0 means no label throughout.
 */
package com.sun.datepickerview.utils;

import android.content.Context;

import com.sun.datepickerview.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Lunar text (format letters as in {@link ChinaDate}) and the festival, solar term or lunar day of a date.
 */
public class FestivalCalendar {

    /** MMdd of the lunar date, string id. */
    private static final int[] LUNAR_FESTIVALS = {
            101, R.string.festival_spring, 115, R.string.festival_lantern, 202, R.string.festival_dragon_head,
            303, R.string.festival_shangsi, 505, R.string.festival_dragon_boat, 707, R.string.festival_qixi,
            715, R.string.festival_ghost, 815, R.string.festival_mid_autumn, 909, R.string.festival_double_ninth,
            1001, R.string.festival_hanyi, 1015, R.string.festival_xiayuan, 1208, R.string.festival_laba,
            1223, R.string.festival_little_year};
    /** MMdd of the solar date, string id. */
    private static final int[] SOLAR_FESTIVALS = {
            101, R.string.festival_new_year, 214, R.string.festival_valentine, 308, R.string.festival_women,
            312, R.string.festival_arbor, 314, R.string.festival_pi_day, 315, R.string.festival_consumer,
            401, R.string.festival_april_fools, 407, R.string.festival_world_health, 422, R.string.festival_earth,
            423, R.string.festival_book, 501, R.string.festival_labor, 504, R.string.festival_youth,
            512, R.string.festival_nurses, 531, R.string.festival_no_tobacco, 601, R.string.festival_children,
            605, R.string.festival_environment, 621, R.string.festival_music, 701, R.string.festival_party,
            801, R.string.festival_army, 808, R.string.festival_dad_cn, 910, R.string.festival_teachers,
            927, R.string.festival_tourism, 1001, R.string.festival_national, 1024, R.string.festival_programmers,
            1031, R.string.festival_halloween, 1201, R.string.festival_aids_day, 1204, R.string.festival_constitution,
            1210, R.string.festival_human_rights, 1224, R.string.festival_christmas_eve,
            1225, R.string.festival_christmas, 1231, R.string.festival_new_year_eve_solar};
    /** 小寒 first, in calendar order. */
    private static final int[] SOLAR_TERMS = {
            R.string.solar_term_0, R.string.solar_term_1, R.string.solar_term_2, R.string.solar_term_3,
            R.string.solar_term_4, R.string.solar_term_5, R.string.solar_term_6, R.string.solar_term_7,
            R.string.solar_term_8, R.string.solar_term_9, R.string.solar_term_10, R.string.solar_term_11,
            R.string.solar_term_12, R.string.solar_term_13, R.string.solar_term_14, R.string.solar_term_15,
            R.string.solar_term_16, R.string.solar_term_17, R.string.solar_term_18, R.string.solar_term_19,
            R.string.solar_term_20, R.string.solar_term_21, R.string.solar_term_22, R.string.solar_term_23};
    /**
     * Term 6 is 清明, at target longitude (285 + 15 × 6) % 360 = 15 degrees, which falls in April.
     */
    private static final int QINGMING = 6;
    /**
     * Sunday comes first to match ChinaDate.format's DAY_OF_WEEK - 1 index, and ZODIACS starts at
     * the rat to match cycle % 12.
     */
    private static final int[] WEEKDAYS = {R.string.weekday_sun, R.string.weekday_mon, R.string.weekday_tue,
            R.string.weekday_wed, R.string.weekday_thu, R.string.weekday_fri, R.string.weekday_sat};
    private static final int[] ZODIACS = {R.string.zodiac_rat, R.string.zodiac_ox, R.string.zodiac_tiger,
            R.string.zodiac_rabbit, R.string.zodiac_dragon, R.string.zodiac_snake, R.string.zodiac_horse,
            R.string.zodiac_goat, R.string.zodiac_monkey, R.string.zodiac_rooster, R.string.zodiac_dog,
            R.string.zodiac_pig};

    private final Context context;

    public FestivalCalendar(Context context) {
        this.context = context;
    }

    public String todayLunar(String fmt) {
        return formatLunar(Calendar.getInstance(), fmt);
    }

    /** e.g. 农历甲辰龙年正月初一 */
    public String todayLunarFull() {
        return todayLunar("农历YZ年M月D");
    }

    public String formatLunar(Calendar cal, String fmt) {
        // strings reads all 19 names anew on each call, so the text follows the context's current
        // resources.
        return ChinaDate.format(cal, fmt, strings(WEEKDAYS), strings(ZODIACS));
    }

    private String[] strings(int[] ids) {
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            names[i] = context.getString(ids[i]);
        }
        return names;
    }

    public String getFestivalInfo(Date date) {
        return getFestivalInfo(date, false);
    }

    public String getFestivalInfo(Date date, boolean onlyFestival) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getFestivalInfo(cal, onlyFestival);
    }

    public String getFestivalInfo(Calendar cal, boolean onlyFestival) {
        // Calendar.MONTH is zero-based, hence the + 1 for the 1-based month that this class uses.
        return getFestivalInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), onlyFestival);
    }

    public String getFestivalInfo(int year, int month, int day) {
        return getFestivalInfo(year, month, day, false);
    }

    /**
     * The festival or solar term of the solar date (month 1-based); without one, "" when onlyFestival,
     * else the lunar day (the month name on its first day).
     */
    public String getFestivalInfo(int year, int month, int day, boolean onlyFestival) {
        Calendar cal = Calendar.getInstance();
        // clear drops the current time of day and any leftover fields, so the calendar holds
        // midnight of the given date.
        cal.clear();
        cal.set(year, month - 1, day);
        LunarCalendar lunar = LunarCalendar.getLunar(cal);
        int id = 0;
        // Leap months get no lunar festival, so a leap month that repeats a festival's month and
        // day shows none.
        if (!lunar.leap) {
            id = find(LUNAR_FESTIVALS, lunar.month * 100 + lunar.day);
            // The last day of lunar month 12, which is 29 or 30 depending on the year, is New
            // Year's Eve and replaces any table entry.
            if (lunar.month == 12 && lunar.day == LunarCalendar.monthDays(lunar.year, 12)) {
                id = R.string.festival_new_year_eve;
            }
        }
        int term = -1;
        // Each solar month m holds terms 2(m-1) and 2(m-1)+1, so April checks k 6 and 7.
        for (int k = (month - 1) * 2; k < month * 2; k++) {
            int termDay = termDay(year, k);
            if (termDay == day) {
                term = k;
            } else if (k == QINGMING && termDay == day + 1 && id == 0) {
                id = R.string.festival_cold_food;
            }
        }
        // A lunar festival outranks 清明; otherwise 清明 shows under its festival name rather than the
        // plain term name.
        if (id == 0 && term == QINGMING) {
            id = R.string.festival_qingming;
        }
        if (id == 0) {
            id = find(SOLAR_FESTIVALS, month * 100 + day);
        }
        if (id == 0) {
            // nth is the zero-based week of the month, so days 8 to 14 give 1; this picks the
            // second Sunday in May, the third Sunday in June and the fourth Thursday in November.
            int week = cal.get(Calendar.DAY_OF_WEEK), nth = (day - 1) / 7;
            if (month == 5 && week == Calendar.SUNDAY && nth == 1) {
                id = R.string.festival_mothers_day;
            } else if (month == 6 && week == Calendar.SUNDAY && nth == 2) {
                id = R.string.festival_fathers_day;
            } else if (month == 11 && week == Calendar.THURSDAY && nth == 3) {
                id = R.string.festival_thanksgiving;
            } else if (isEaster(year, month, day)) {
                id = R.string.festival_easter;
            }
        }
        // The other solar terms come last, after every festival.
        if (id == 0 && term >= 0) {
            id = SOLAR_TERMS[term];
        }
        if (id != 0) {
            return context.getString(id);
        }
        if (onlyFestival) {
            return "";
        }
        // On the first lunar day, the month name plus 月 shows instead of 初一.
        return lunar.day == 1 ? ChinaDate.monthName(lunar) + "月" : ChinaDate.dayName(lunar.day);
    }

    /**
     * Tables are flat (MMdd, id) pairs scanned two at a time; a miss gives 0.
     */
    private static int find(int[] table, int monthDay) {
        for (int i = 0; i < table.length; i += 2) {
            if (table[i] == monthDay) {
                return table[i + 1];
            }
        }
        return 0;
    }

    private static boolean isEaster(int y, int month, int day) {
        // Computes the Gregorian Easter Sunday using integer arithmetic only. n packs the month
        // and day, so n = 123 gives month 123 / 31 = 3 and day 123 % 31 + 1 = 31.
        int a = y % 19, b = y / 100, c = y % 100, d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30, l = (32 + 2 * e + 2 * (c / 4) - h - c % 4) % 7;
        int n = h + l - 7 * ((a + 11 * h + 22 * l) / 451) + 114;
        return month == n / 31 && day == n % 31 + 1;
    }

    /** Earth's heliocentric longitude, largest terms of VSOP87: amplitude (1e-8 rad), phase, frequency per power of time. */
    private static final double[][] VSOP_L = {
            {175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517, 3497, 2.7441, 5753.3849,
                    3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715, 2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097,
                    1324, 0.7425, 11506.7698, 1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
                    902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553,
                    505, 4.583, 18849.228, 492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629,
                    284, 1.899, 796.298, 271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314,
                    205, 1.869, 5573.143, 202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463,
                    126, 1.083, 20.775, 115, 0.645, 0.98, 103, 0.636, 4694.003, 102, 0.976, 15720.839, 102, 4.267, 7.114},
            {628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517, 425, 1.59, 3.523,
                    119, 5.796, 26.298, 109, 2.966, 1577.344, 93, 2.59, 18849.23, 72, 1.14, 529.69, 68, 1.87, 398.15,
                    67, 4.41, 5507.55, 59, 2.89, 5223.69, 56, 2.17, 155.42},
            {52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152, 27, 0.05, 3.52, 16, 5.19, 26.3, 16, 3.68, 155.42},
            {289, 5.844, 6283.076, 35, 0, 0, 17, 5.49, 12566.15},
            {114, 3.142, 0}};

    /** Day of month (Beijing time) of solar term k (0 = 小寒 ... 23 = 冬至), which falls in month k / 2 + 1. */
    static int termDay(int year, int k) {
        // Each term lies 15 degrees past the previous one, starting at 285 for term 0 and wrapping
        // past 360.
        double target = (285 + 15 * k) % 360;
        // The first guess is January 6 of the year plus 15.22 days per term. Adding 2440587.5, the
        // Julian day of the Unix epoch, turns utcDay's day count into a Julian day.
        double jd = LunarCalendar.utcDay(year, 1, 6) + 2440587.5 + 15.22 * k;
        // Five refinement steps: each moves jd by the remaining angle times 365.2422/360 days,
        // since the sun moves about one degree a day.
        for (int i = 0; i < 5; i++) {
            double diff = target - sunLongitude(jd);
            // Folds diff into the range -180 to 180, so a guess across the 0 degree wrap moves the
            // short way: target 15 with the sun at 350 gives -335, which becomes 25.
            diff -= 360 * Math.floor((diff + 180) / 360);
            jd += diff * 365.2422 / 360;
        }
        // dynamical time to UT (long-term parabola of delta T, seconds), then to Beijing time
        double u = (year - 1820) / 100.0;
        // Subtracting 2440587.5 goes back to epoch days, and the delta T seconds are divided by
        // 86400 to give days. After the 8-hour shift, floor picks the calendar day, so a term just
        // after 16:00 UTC already counts as the next Beijing day.
        long beijingDay = (long) Math.floor(jd - 2440587.5 - (32 * u * u - 20) / 86400 + 8 / 24.0);
        // Subtracting the epoch day of the 1st of month k / 2 + 1 and adding 1 gives the day of
        // the month, such as 4 for a term on that month's 4th.
        return (int) (beijingDay - LunarCalendar.utcDay(year, k / 2 + 1, 1)) + 1;
    }

    /** Apparent geocentric longitude of the sun in degrees (VSOP87 terms, nutation, aberration). */
    private static double sunLongitude(double jd) {
        // t is Julian millennia from J2000.0 (Julian day 2451545.0). Series n is summed as the sum
        // of A cos(B + C t) and weighted by t to the power n.
        double t = (jd - 2451545.0) / 365250, l = 0, power = 1;
        for (double[] series : VSOP_L) {
            double sum = 0;
            for (int i = 0; i < series.length; i += 3) {
                sum += series[i] * Math.cos(series[i + 1] + series[i + 2] * t);
            }
            l += sum * power;
            power *= t;
        }
        // These are the mean arguments: the longitude of the Moon's ascending node and the mean
        // longitudes of the sun and moon, with per-millennium rates.
        double omega = Math.toRadians(125.04452 - 19341.36261 * t), sun = Math.toRadians(280.4665 + 360007.698 * t),
                moon = Math.toRadians(218.3165 + 4812678.81 * t);
        // Nutation in longitude, in arcseconds.
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sun) - 0.23 * Math.sin(2 * moon) + 0.21 * Math.sin(2 * omega);
        // l is Earth's heliocentric longitude in 1e-8 radians, and adding 180 degrees gives the
        // sun as seen from Earth. Then -20.4898 arcseconds of aberration and a -0.09033 arcsecond
        // frame correction are added with the nutation before converting to degrees.
        return Math.toDegrees(l / 1e8) + 180 + (nutation - 20.4898 - 0.09033) / 3600;
    }
}
