/*
 * Checks the lunar calendar code: formatting a solar day as lunar text, naming festivals, solar
 * terms and lunar days, and finding leap months. It also turns lunar dates back into solar ones. A
 * weekly sweep ties getLunar and lunarToSolar together as inverses across every year it walks.
 */
package com.sun.datepickerview.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(testing.AppTestRunner.class)
public class FestivalCalendarTest {

    private final FestivalCalendar festivals = new FestivalCalendar(RuntimeEnvironment.getApplication());

    /**
     * The month argument is one-based. Clearing every field first stops the current time leaking
     * in, and the fixed 9:30 lets a test see that the hour carries over to the lunar result.
     */
    private static Calendar day(int y, int m, int d) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(y, m - 1, d, 9, 30);
        return cal;
    }

    @Test
    public void springFestivalIsFirstDayOfFirstMonth() {
        Calendar cal = day(2024, 2, 10);
        assertEquals("农历正月初一 星期六", festivals.formatLunar(cal, "农历M月D E"));
        assertEquals("甲辰龙年", festivals.formatLunar(cal, "YZ年"));
        assertEquals("春节", festivals.getFestivalInfo(cal, true));
        // The lunar result is a Calendar with the lunar year, a zero-based month and the day, and
        // it keeps the solar hour: first month, day 1, hour 9.
        Calendar lunar = LunarCalendar.getLunar(cal).getCalendar();
        assertEquals(2024, lunar.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, lunar.get(Calendar.MONTH));
        assertEquals(1, lunar.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, lunar.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void leapMonthIsTheSecondMonthOfThatNumber() {
        assertEquals(2, ChinaDate.leapMonth(2023));
        assertEquals(0, ChinaDate.leapMonth(2024));
        // The leap flag picks between the two months numbered 2 in 2023. Day 1 of the plain one
        // falls a month before day 1 of the leap one, which falls a month before day 1 of month 3.
        assertArrayEquals(new int[]{2023, 2, 20}, LunarCalendar.lunarToSolar(2023, 2, 1, false));
        assertArrayEquals(new int[]{2023, 3, 22}, LunarCalendar.lunarToSolar(2023, 2, 1, true));
        assertArrayEquals(new int[]{2023, 4, 20}, LunarCalendar.lunarToSolar(2023, 3, 1, false));
        assertEquals("闰二月初一", festivals.formatLunar(day(2023, 3, 22), "M月D"));
        assertEquals("闰二月", festivals.getFestivalInfo(2023, 3, 22));
    }

    @Test
    public void lunarToSolarReversesGetLunar() {
        Calendar cal = day(1900, 1, 31);
        // Steps 7 days at a time through the end of 2100, checking that each solar day becomes a
        // lunar date and then returns to the same year, one-based month and day.
        while (cal.get(Calendar.YEAR) <= 2100) {
            LunarCalendar lunar = LunarCalendar.getLunar(cal);
            assertArrayEquals(new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)},
                    LunarCalendar.lunarToSolar(lunar.year, lunar.month, lunar.day, lunar.leap));
            cal.add(Calendar.DAY_OF_MONTH, 7);
        }
    }

    @Test
    public void festivalsSolarTermsAndLunarDays() {
        assertEquals("中秋节", festivals.getFestivalInfo(2024, 9, 17));
        assertEquals("除夕", festivals.getFestivalInfo(2025, 1, 28, true));
        assertEquals("寒食节", festivals.getFestivalInfo(2024, 4, 3));
        assertEquals("清明节", festivals.getFestivalInfo(2024, 4, 4));
        assertEquals("冬至", festivals.getFestivalInfo(2024, 12, 21));
        assertEquals("小暑", festivals.getFestivalInfo(2016, 7, 7));
        assertEquals("母亲节", festivals.getFestivalInfo(2025, 5, 11));
        assertEquals("初二", festivals.getFestivalInfo(day(2024, 2, 11).getTime()));
        // With the flag set, a plain lunar day such as day 2 gives empty text, while festivals
        // like the eve and the new year are still named.
        assertEquals("", festivals.getFestivalInfo(day(2024, 2, 11).getTime(), true));
    }
}
