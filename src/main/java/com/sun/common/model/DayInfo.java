/*
 * Holds a fixed date and a currMonth flag given at construction. Lombok makes getters for all
 * fields and a setter only for week, so week is the one value that can change later.
 */
package com.sun.common.model;

import lombok.Getter;
import lombok.Setter;

/** A day cell of a month calendar (month 1-based); week marks a Saturday or Sunday. */
@Getter
public class DayInfo {
    private final int year;
    private final int month;
    private final int day;
    private final boolean currMonth;
    @Setter
    private boolean week;

    public DayInfo(int year, int month, int day, boolean currMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.currMonth = currMonth;
    }
}
