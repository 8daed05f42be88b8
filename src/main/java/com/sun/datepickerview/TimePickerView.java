/*
 * Has no state or methods; its nested Type names the wheel sets, from all five wheels down to year
 * and month.
 */
package com.sun.datepickerview;

/**
 * Date/time picker of the datepickerview module; its callers (MyDatePicker and the dialogs that
 * open it) use only the choice of wheels, {@link Type}.
 */
public class TimePickerView {
    /** Which wheels a picker shows: ALL is year, month, day, hour and minute. */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }
}
