/*
 * Checks how DateUtils formats durations and how it reads lunar and ISO time text.
 */
package com.sun.idea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DateUtilsTest {

    @Test
    public void durationsShowTheirLargestUnitsOrSecondsAlone() {
        // Traced: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, and the seconds are dropped
        // once a larger unit is shown. 59000 ms has nothing larger, so it shows as seconds.
        assertEquals("1天1时1分", DateUtils.formatTime(90061000L));
        assertEquals("59秒", DateUtils.formatTime(59000L));
        assertEquals("02:05", DateUtils.formatTime(125000L, ":"));
        // With a separator, 125000 ms gives minutes and seconds, each padded to two digits;
        // 3723000 ms reaches an hour, so hours are added in front.
        assertEquals("01:02:03", DateUtils.formatTime(3723000L, ":"));
    }

    @Test
    public void lunarTextTurnsIntoItsSolarDateAroundALeapMonth() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // 2024's lunar new year, and 2023's leap second month (the slot after month 2)
        assertEquals("2024-02-10", df.format(DateUtils.toDate(df, "2024-01-01", DateUtils.LUNAR_TYPE)));
        assertEquals("2023-03-22", df.format(DateUtils.toDate(df, "2023-03-01", DateUtils.LUNAR_TYPE)));
        // Empty text gives null rather than throwing.
        assertNull(DateUtils.toDate(df, "", DateUtils.LUNAR_TYPE));
    }

    @Test
    public void isoUtcTimeWithMillisecondsIsRead() {
        // The trailing Z is read as UTC, so noon UTC of that day is 1704110400000 ms whatever the
        // default zone.
        assertEquals(1704110400000L, DateUtils.toDate2("2024-01-01T12:00:00.000Z").getTime());
    }
}
