/*
 * Holds a calendar widget's settings as plain fields, each with a getter and a setter, and is
 * Serializable so an instance can be written out and read back whole. Nothing is validated or
 * derived here. A getter returns exactly what was last set, and a field never set reads as null,
 * except the three font colors, which start at -1.
 */
package com.sun.common.model;

import java.io.Serializable;

public class CalendarWidgetAttrConfig implements Serializable {
    /**
     * The background fields with a 2 suffix are stored as given, and type and color are boxed
     * Integers, so a caller that unboxes one before it is set gets a NullPointerException.
     */
    private String background_key2;
    private Integer background_type2;
    private Integer background_color2;
    /**
     * The is_ options here and below are Strings rather than booleans, so callers compare text and
     * must handle null for an option that was never set.
     */
    private String is_show_date;
    /**
     * The three font colors start at -1, so reading one before any set returns -1, not null, while
     * both font sizes have no preset and stay null.
     */
    private Integer font_1_color = -1;
    private Integer font_2_color = -1;
    private Integer font_3_color = -1;
    private Integer font_1_size;
    private Integer font_2_size;

    /**
     * No range check happens here, so any int or null is accepted and later returned unchanged.
     */
    private Integer weekly_start_index;
    private String is_show_lunar;
    private String is_today_white;
    private String is_click_refresh;
    private String item_click_do;
    private String month_bg_line;

    public Integer getBackground_color2() {
        return this.background_color2;
    }

    public String getBackground_key2() {
        return this.background_key2;
    }

    public Integer getBackground_type2() {
        return this.background_type2;
    }

    public Integer getFont_1_color() {
        return this.font_1_color;
    }

    public Integer getFont_1_size() {
        return this.font_1_size;
    }

    public Integer getFont_2_color() {
        return this.font_2_color;
    }

    public Integer getFont_2_size() {
        return this.font_2_size;
    }

    public Integer getFont_3_color() {
        return this.font_3_color;
    }

    public String getIs_click_refresh() {
        return this.is_click_refresh;
    }

    public String getIs_show_date() {
        return this.is_show_date;
    }

    public String getIs_show_lunar() {
        return this.is_show_lunar;
    }

    public String getIs_today_white() {
        return this.is_today_white;
    }

    public String getItem_click_do() {
        return this.item_click_do;
    }

    public String getMonth_bg_line() {
        return this.month_bg_line;
    }

    public Integer getWeekly_start_index() {
        return this.weekly_start_index;
    }

    public void setBackground_color2(Integer num) {
        this.background_color2 = num;
    }

    public void setBackground_key2(String str) {
        this.background_key2 = str;
    }

    public void setBackground_type2(Integer num) {
        this.background_type2 = num;
    }

    public void setFont_1_color(Integer num) {
        this.font_1_color = num;
    }

    public void setFont_1_size(Integer num) {
        this.font_1_size = num;
    }

    public void setFont_2_color(Integer num) {
        this.font_2_color = num;
    }

    public void setFont_2_size(Integer num) {
        this.font_2_size = num;
    }

    public void setFont_3_color(Integer num) {
        this.font_3_color = num;
    }

    public void setIs_click_refresh(String str) {
        this.is_click_refresh = str;
    }

    public void setIs_show_date(String str) {
        this.is_show_date = str;
    }

    public void setIs_show_lunar(String str) {
        this.is_show_lunar = str;
    }

    public void setIs_today_white(String str) {
        this.is_today_white = str;
    }

    public void setItem_click_do(String str) {
        this.item_click_do = str;
    }

    public void setMonth_bg_line(String str) {
        this.month_bg_line = str;
    }

    public void setWeekly_start_index(Integer num) {
        this.weekly_start_index = num;
    }
}
