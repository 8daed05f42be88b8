/*
 * Describes one entry of Limitinfo's day list using four strings. The date and week values are
 * text only, not parsed or checked against each other, and xxweihao is stored as given.
 */
package com.sun.common.model.vo.car;

public class TheDay {
    private String date;
    private String title;
    private String week;
    private String xxweihao;

    public String getDate() {
        return this.date;
    }

    public String getTitle() {
        return this.title;
    }

    public String getWeek() {
        return this.week;
    }

    public String getXxweihao() {
        return this.xxweihao;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setXxweihao(String xxweihao) {
        this.xxweihao = xxweihao;
    }
}
