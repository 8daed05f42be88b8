/*
 * Drives the five WheelViews of a date-time picker. setPicker fills the year, month and day wheels
 * from a calendar, and getTime reads the selection back. onPrimaryItemSelected and
 * onSecondaryItemSelected rebuild the dependent lists when the year or month wheel moves.
 * shownYear together with the month wheel's index is the shared state that selectedMonth,
 * monthIndex and daysOfMonth decode, so showMonths rebuilds the month list whenever the year or
 * the calendar kind changes. setStartYear, setEndYear and setLeapMonth act only at the next
 * setPicker, while setLunarCalendar converts the current selection at once.
 */
package com.sun.datepickerview.view;

import android.view.View;

import com.sun.datepickerview.R;
import com.sun.datepickerview.TimePickerView;
import com.sun.datepickerview.utils.ChinaDate;
import com.sun.datepickerview.utils.LunarCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.WheelTimeItemListener;

/**
 * The year, month, day, hour and minute wheels of a picker, in the Gregorian or the lunar
 * calendar. In lunar mode the month wheel lists a leap month right after the month it repeats, and
 * the calendar given to setPicker holds lunar fields: its month is the wheel's index, already one
 * ahead for the leap month when the leap flag is set (months after the leap month are moved on
 * here).
 */
public class WheelTime {
    /** The format of getTime's text. */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Put before the number of the leap month's entry; selectedMonth recognises leap months by
     * position, not by this text.
     */
    private static final String LEAP_PREFIX = "闰";

    private final TimePickerView.Type type;
    private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    /**
     * Inclusive bounds of the year wheel; setPicker clamps the given year into them, and a year's
     * wheel index is year - startYear.
     */
    private int startYear = 1901, endYear = 2099;
    /**
     * leapMonth is read only by setPicker: when it is set, the calendar's month is used as the
     * wheel index as it stands; when it is clear, months from the leap month on move one index
     * down the list.
     */
    private boolean isLunarCalendar, returnLunar, leapMonth;
    /** The year and month whose lists the month and day wheels hold. */
    private int shownYear;

    /**
     * Only hours and minutes are filled here; the date wheels stay empty until setPicker.
     */
    public WheelTime(View view, TimePickerView.Type type) {
        this.type = type;
        wv_year = view.findViewById(R.id.year);
        wv_month = view.findViewById(R.id.month);
        wv_day = view.findViewById(R.id.day);
        wv_hours = view.findViewById(R.id.hour);
        wv_mins = view.findViewById(R.id.min);
        // HOURS_MINS hides every date wheel, MONTH_DAY_HOUR_MIN hides the year, YEAR_MONTH hides
        // the day, and only ALL, HOURS_MINS and MONTH_DAY_HOUR_MIN show the time wheels.
        boolean date = type != TimePickerView.Type.HOURS_MINS;
        boolean time = type == TimePickerView.Type.ALL || type == TimePickerView.Type.HOURS_MINS
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN;
        wv_year.setVisibility(date && type != TimePickerView.Type.MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE);
        wv_month.setVisibility(date ? View.VISIBLE : View.GONE);
        wv_day.setVisibility(date && type != TimePickerView.Type.YEAR_MONTH ? View.VISIBLE : View.GONE);
        wv_hours.setVisibility(time ? View.VISIBLE : View.GONE);
        wv_mins.setVisibility(time ? View.VISIBLE : View.GONE);
        wv_hours.setItems(numbers(0, 23));
        wv_mins.setItems(numbers(0, 59));
        // Only the year and month wheels get listeners, since only their moves change the lists of
        // the wheels after them.
        wv_year.setOnItemSelectedListener(new WheelTimeItemListener(this, (byte) 0));
        wv_month.setOnItemSelectedListener(new WheelTimeItemListener(this, (byte) 1));
    }

    /**
     * Decimal strings from `from` to `to` inclusive; numbers(1, 12) fills indexes 0-11.
     */
    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** Shows the given date: Gregorian fields, or in lunar mode lunar ones (see the class note). */
    public void setPicker(Calendar calendar) {
        // Example: with the default bounds, a year of 2150 becomes 2099, shown at index 198.
        int year = Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR)));
        int month = calendar.get(Calendar.MONTH);
        wv_year.setItems(numbers(startYear, endYear));
        wv_year.setCurrentItem(year - startYear);
        // Example: in a lunar year whose leap month is 4, the list is 1, 2, 3, 4, LEAP_PREFIX+4, 5
        // and so on. Month 5 arrives as MONTH 4 and moves to index 5, leaving index 4 for the leap
        // month.
        if (isLunarCalendar) {
            int leap = ChinaDate.leapMonth(year);
            if (leap > 0 && !leapMonth && month >= leap) {
                month++;
            }
        }
        // Months come before days, because showDays sizes the day list from the shownYear and
        // month selection that showMonths sets.
        showMonths(year, month);
        showDays(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wv_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wv_mins.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * Sets shownYear first, since selectedMonth and monthIndex read it; the leap entry is inserted
     * at index leap, right after the regular month at index leap - 1.
     */
    private void showMonths(int year, int index) {
        shownYear = year;
        List<String> months = numbers(1, 12);
        int leap = isLunarCalendar ? ChinaDate.leapMonth(year) : 0;
        if (leap > 0) {
            months.add(leap, LEAP_PREFIX + leap);
        }
        wv_month.setItems(months);
        wv_month.setCurrentItem(index);
    }

    /**
     * setCurrentItem clamps, so a day index past the new month's end lands on its last day; index
     * 30 in a 29-day month becomes 28.
     */
    private void showDays(int index) {
        wv_day.setItems(numbers(1, daysOfMonth()));
        wv_day.setCurrentItem(index);
    }

    /** The month wheel's index of a month (1-12) of the year the wheels show. */
    private int monthIndex(int month, boolean leap) {
        // Example with leap month 4: month 5 gives 5, leap month 4 gives 4 and regular month 4
        // gives 3; with no leap month the result is month - 1.
        int leapOfYear = isLunarCalendar ? ChinaDate.leapMonth(shownYear) : 0;
        return month - 1 + (leapOfYear > 0 && (month > leapOfYear || (leap && month == leapOfYear)) ? 1 : 0);
    }

    /** {real month, 1 if it is the leap month} of the month wheel's selection. */
    private int[] selectedMonth() {
        // Inverse of monthIndex: with leap month 4, index 4 is {4, 1}, index 5 is {5, 0} and index
        // 3 is {4, 0}.
        int index = wv_month.getCurrentItem();
        int leap = isLunarCalendar ? ChinaDate.leapMonth(shownYear) : 0;
        if (leap > 0 && index >= leap) {
            return new int[]{index == leap ? leap : index, index == leap ? 1 : 0};
        }
        return new int[]{index + 1, 0};
    }

    private int daysOfMonth() {
        int[] month = selectedMonth();
        // Gregorian months take the calendar's own month length; lunar months are counted between
        // two first days.
        if (!isLunarCalendar) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(shownYear, month[0] - 1, 1);
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // the lunar month lasts until the first day of the month after it
        int y = shownYear, m = month[0];
        boolean leap = month[1] == 1, nextLeap = false;
        // After a regular month that the year repeats comes its leap month; after a leap month or
        // any other month comes the next number, with 12 rolling into month 1 of the next year.
        if (!leap && ChinaDate.leapMonth(y) == m) {
            nextLeap = true;
        } else if (m == 12) {
            y++;
            m = 1;
        } else {
            m++;
        }
        // Both dates are taken at local noon, and half a day is added before dividing, which
        // absorbs a one-hour daylight-saving gap: 29 days less one hour still gives 29.
        return (int) ((solarMillis(LunarCalendar.lunarToSolar(y, m, 1, nextLeap))
                - solarMillis(LunarCalendar.lunarToSolar(shownYear, month[0], 1, leap)) + 43200000L) / 86400000L);
    }

    /**
     * Noon rather than midnight, so a daylight-saving change cannot move the instant into another
     * day.
     */
    private static long solarMillis(int[] ymd) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(ymd[0], ymd[1] - 1, ymd[2], 12, 0);
        return c.getTimeInMillis();
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    /**
     * The selection as dateFormat text. In lunar mode it is the lunar date (month 1-12, see
     * isLeapMonth) when returnLunar is set, otherwise the Gregorian date it falls on.
     */
    public String getTime() {
        int[] month = selectedMonth();
        int year = shownYear, m = month[0], day = wv_day.getCurrentItem() + 1;
        // In Gregorian mode the wheel values are already the result; only lunar selections without
        // returnLunar are converted.
        if (isLunarCalendar && !returnLunar) {
            int[] solar = LunarCalendar.lunarToSolar(year, m, day, month[1] == 1);
            year = solar[0];
            m = solar[1];
            day = solar[2];
        }
        // Seconds are always 00; the text has the same layout as dateFormat's pattern.
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d:00", year, m, day,
                wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
    }

    /** Whether the lunar month chosen is a leap month (always false in Gregorian mode). */
    public boolean isLeapMonth() {
        return selectedMonth()[1] == 1;
    }

    /** Switches the wheels to the lunar or the Gregorian calendar, keeping the day chosen. */
    public void setLunarCalendar(boolean isLunar) {
        // Returns when the mode is unchanged, so the selection is never converted twice.
        if (isLunar == isLunarCalendar) {
            return;
        }
        int[] month = selectedMonth();
        int year = shownYear, m = month[0], day = wv_day.getCurrentItem() + 1;
        if (isLunarCalendar) {
            int[] solar = LunarCalendar.lunarToSolar(year, m, day, month[1] == 1);
            year = solar[0];
            m = solar[1];
            day = solar[2];
            // Must come before showMonths, which adds a leap entry only in lunar mode.
            isLunarCalendar = false;
            showMonths(year, m - 1);
        } else {
            // The solar day at local noon, the same instant solarMillis builds, so the leap test
            // below compares equal values for the same day.
            Calendar solar = Calendar.getInstance();
            solar.clear();
            solar.set(year, m - 1, day, 12, 0);
            Calendar lunar = LunarCalendar.getLunar(solar).getCalendar();
            year = lunar.get(Calendar.YEAR);
            m = lunar.get(Calendar.MONTH) + 1;
            day = lunar.get(Calendar.DAY_OF_MONTH);
            // the leap month shares its number with the month before it: the Gregorian day tells
            boolean isLeap = ChinaDate.leapMonth(year) == m
                    && solarMillis(LunarCalendar.lunarToSolar(year, m, day, false)) != solar.getTimeInMillis();
            // Set before showMonths so the new list holds the year's leap entry.
            isLunarCalendar = true;
            // showMonths must run before monthIndex, which reads the shownYear that showMonths
            // sets.
            showMonths(year, 0);
            wv_month.setCurrentItem(monthIndex(m, isLeap));
        }
        // The wheel clamps the index when the converted year falls outside startYear..endYear.
        wv_year.setCurrentItem(year - startYear);
        showDays(day - 1);
    }

    public void setLeapMonth(boolean leapMonth) {
        this.leapMonth = leapMonth;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setReturnLunar(boolean returnLunar) {
        this.returnLunar = returnLunar;
    }

    /** The year wheel moved: its months (a lunar year may have a leap month) and days follow. */
    public static void onPrimaryItemSelected(WheelTime wheelTime, int index) {
        // Read before showMonths replaces the list, since the same index can name another month
        // once the new year's leap entry moves.
        int[] month = wheelTime.selectedMonth();
        wheelTime.showMonths(wheelTime.startYear + index, 0);
        // Keeps the month number; a leap selection becomes the regular month when the new year's
        // leap month has another number, so leap month 4 in a year whose leap month is 6 gives
        // index 3.
        wheelTime.wv_month.setCurrentItem(wheelTime.monthIndex(month[0], month[1] == 1));
        // Keeps the day index, clamped to the new month's length.
        wheelTime.showDays(wheelTime.wv_day.getCurrentItem());
    }

    /** The month wheel moved: the day wheel gets that month's length. */
    public static void onSecondaryItemSelected(WheelTime wheelTime, int index) {
        // index is unused; showDays reads the month wheel's current item itself.
        wheelTime.showDays(wheelTime.wv_day.getCurrentItem());
    }
}
