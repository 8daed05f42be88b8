/*
 * Describes one entry of Limitinfo's week list: two strings and a list of Weekday items. The list
 * is held by reference, stays null until set, and is never sorted or validated here.
 */
package com.sun.common.model.vo.car;

import java.util.List;

public class TheWeek {
    private String tips;
    private String week;
    private List<Weekday> weekday;

    public String getTips() {
        return this.tips;
    }

    public String getWeek() {
        return this.week;
    }

    public List<Weekday> getWeekday() {
        return this.weekday;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setWeekday(List<Weekday> weekday) {
        this.weekday = weekday;
    }
}
