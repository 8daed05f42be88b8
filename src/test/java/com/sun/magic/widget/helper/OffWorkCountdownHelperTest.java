/*
 * Exercises OffWorkCountdownHelper's static time functions with fixed local timestamps: the work
 * status for a weekday schedule, the seconds left until the end time, the days to Friday and the
 * days to pay day. The at helper builds each instant, so no result depends on the real clock.
 */
package com.sun.magic.widget.helper;

import static org.junit.Assert.assertEquals;

import com.sun.magic.widget.helper.OffWorkCountdownHelper.WorkStatus;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class OffWorkCountdownHelperTest {

    /**
     * month is 1-based here and is turned into Calendar's 0-based month; clear() first drops the
     * current time's fields and milliseconds, so the instant is exact.
     */
    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    @Test
    public void workdayStatusAndCountdownsFollowTheConfiguredHours() {
        // The workday numbers in the form the helper takes them; Saturday the 18th falls outside
        // them and gives REST_DAY.
        String weekdays = "1,2,3,4,5";
        // 2025-01-15 is a Wednesday, 2025-01-18 a Saturday.
        assertEquals(WorkStatus.BEFORE_WORK, OffWorkCountdownHelper.getWorkStatus(null, at(2025, 1, 15, 8, 0, 0), weekdays, "09:00", "18:00", false));
        assertEquals(WorkStatus.WORKING, OffWorkCountdownHelper.getWorkStatus(null, at(2025, 1, 15, 10, 0, 0), weekdays, "09:00", "18:00", false));
        assertEquals(WorkStatus.AFTER_WORK, OffWorkCountdownHelper.getWorkStatus(null, at(2025, 1, 15, 19, 0, 0), weekdays, "09:00", "18:00", false));
        assertEquals(WorkStatus.REST_DAY, OffWorkCountdownHelper.getWorkStatus(null, at(2025, 1, 18, 10, 0, 0), weekdays, "09:00", "18:00", false));

        // From 17:59:30 to 18:00 is 30 seconds; once the end time has passed, the count stays at 0
        // instead of going negative.
        assertEquals(30, OffWorkCountdownHelper.getCountdownSeconds(at(2025, 1, 15, 17, 59, 30), "18:00"));
        assertEquals(0, OffWorkCountdownHelper.getCountdownSeconds(at(2025, 1, 15, 18, 30, 0), "18:00"));
        assertEquals(3, OffWorkCountdownHelper.getDaysUntilFriday(at(2025, 1, 15, 10, 0, 0)));
        assertEquals(7, OffWorkCountdownHelper.getDaysUntilFriday(at(2025, 1, 18, 10, 0, 0)));
        // Pay day passed this month: Jan 20 to Feb 15; pay day 31 in April falls on the 30th.
        assertEquals(26, OffWorkCountdownHelper.getDaysUntilPayDay(at(2025, 1, 20, 10, 0, 0), 15));
        // From Jan 20 to Feb 15 is 11 days to the end of January plus 15, which gives the 26
        // above; on the clamped pay day itself the count is 0.
        assertEquals(0, OffWorkCountdownHelper.getDaysUntilPayDay(at(2025, 4, 30, 10, 0, 0), 31));
    }
}
