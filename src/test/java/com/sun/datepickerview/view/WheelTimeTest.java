/*
 * Drives WheelTime over the inflated time-picker layout. It switches the wheels between the solar
 * and lunar calendars, feeds them dates, and reads back the getTime text, the leap flag and the
 * day wheel's item count. setReturnLunar decides whether getTime reports the picked date in lunar
 * or solar form.
 */
package com.sun.datepickerview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.sun.datepickerview.R;
import com.sun.datepickerview.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WheelTimeTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own layout and WheelTime,
     * and no wheel state carries over between tests.
     */
    private final View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.pickerview_time, null);
    private final WheelTime wheelTime = new WheelTime(view, TimePickerView.Type.ALL);

    /**
     * month0 is zero-based like Calendar. Clearing first leaves the time at midnight, which the
     * 00:00:00 in every expected text relies on.
     */
    private static Calendar date(int year, int month0, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month0, day);
        return calendar;
    }

    @Test
    public void switchingCalendarsKeepsTheDayAndFindsTheLeapMonth() {
        wheelTime.setReturnLunar(true);
        // 2023-04-01 is the 11th day of the leap second lunar month of 2023
        wheelTime.setPicker(date(2023, Calendar.APRIL, 1));
        wheelTime.setLunarCalendar(true);
        assertEquals("2023-02-11 00:00:00", wheelTime.getTime());
        assertTrue(wheelTime.isLeapMonth());
        WheelView days = view.findViewById(R.id.day);
        // The leap month 2 shows 29 days; after switching back, the solar month shows 30.
        assertEquals(29, days.getItemsCount());

        wheelTime.setLunarCalendar(false);
        assertEquals("2023-04-01 00:00:00", wheelTime.getTime());
        assertFalse(wheelTime.isLeapMonth());
        assertEquals(30, days.getItemsCount());
    }

    @Test
    public void lunarFieldsFromTheCallerPlaceMonthsAroundTheLeapMonth() {
        wheelTime.setReturnLunar(true);
        wheelTime.setPicker(date(2023, Calendar.JANUARY, 1));
        wheelTime.setLunarCalendar(true);
        // a stored leap second month comes one ahead, with the leap flag
        wheelTime.setLeapMonth(true);
        // Once the wheels are lunar, the Calendar fields are read as lunar ones: month value 2,
        // with the leap flag, is reported as the leap month 02, day 11.
        wheelTime.setPicker(date(2023, 2, 11));
        assertEquals("2023-02-11 00:00:00", wheelTime.getTime());
        assertTrue(wheelTime.isLeapMonth());
        // a month after the leap month comes as it is
        wheelTime.setLeapMonth(false);
        wheelTime.setPicker(date(2023, 4, 1));
        // Month value 4 without the leap flag comes out as lunar month 05, day 1. With return
        // lunar off, the same pick is then reported in solar form.
        assertEquals("2023-05-01 00:00:00", wheelTime.getTime());
        assertFalse(wheelTime.isLeapMonth());
        wheelTime.setReturnLunar(false);
        assertEquals("2023-06-18 00:00:00", wheelTime.getTime());
    }

    @Test
    public void lunarMonthAcrossTheSpringClockChangeKeepsItsLastDay() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to one with a spring clock change inside the month, and
        // restored in finally so later tests keep their zone even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // the second lunar month of 2023 runs from 20 February to 21 March, 30 days, over 12 March
            wheelTime.setPicker(date(2023, Calendar.MARCH, 1));
            wheelTime.setLunarCalendar(true);
            // The count must still be 30, so the shortened day at the clock change has to count as
            // a whole day.
            assertEquals(30, ((WheelView) view.findViewById(R.id.day)).getItemsCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
