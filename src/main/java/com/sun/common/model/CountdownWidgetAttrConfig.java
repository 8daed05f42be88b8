/*
 * Holds a countdown widget's settings as a Serializable bean: a target date and name, timing and
 * calendar modes, prefix and suffix text, several colors and font sizes, and a set of options. No
 * field has a preset, so on a new instance every getter returns null. No setter checks or converts
 * its argument, so callers own all parsing and range rules.
 */
package com.sun.common.model;

import java.io.Serializable;

public class CountdownWidgetAttrConfig implements Serializable {
    /**
     * Calendar type, and further down timing mode and timing type, are boxed Integers with no
     * stated range, and unboxing one that was never set throws a NullPointerException.
     */
    private Integer calendar_type;
    /**
     * The chosen date is kept as a raw String, and this class neither parses it nor checks its
     * format.
     */
    private String choose_date;
    /**
     * The ring file is held only as a String, and nothing here opens or checks it.
     */
    private String click_ring_file;
    private String day_unit;
    private Integer day_unit_color;
    /**
     * The options from here through is_time_color_with_target are Strings rather than booleans, so
     * the caller must tell an absent value apart from a false one.
     */
    private String is_click_ring;
    private String is_click_to_saver;
    private String is_hide_time;
    private String is_leap_month;
    private String is_less_day_to_hour;
    private String is_time_color_with_target;
    private Integer other_font_size;
    /**
     * These two background keys are plain Strings that nothing here checks or relates to other
     * fields.
     */
    private String background_key_progress_line;
    private String bg_key_title_line;
    /**
     * Prefix, suffix and time colors, like day_unit_color and target_name_color, lack the -1
     * preset that font colors have in the other config classes, so they read as null until set.
     */
    private Integer prefix_color;
    private Integer suffix_color;
    private Integer time_color;
    /**
     * Prefix and suffix text are stored as given, including empty or null values.
     */
    private String prefix;
    private String suffix;
    private Integer style_mode;
    /**
     * Font sizes are split between target_font_size and other_font_size, and both stay null until
     * set.
     */
    private Integer target_font_size;
    private Integer target_name_color;
    private String target_name;
    private Integer timing_mode;
    private Integer timing_type;

    public String getBackground_key_progress_line() {
        return this.background_key_progress_line;
    }

    public String getBg_key_title_line() {
        return this.bg_key_title_line;
    }

    public Integer getCalendar_type() {
        return this.calendar_type;
    }

    public String getChoose_date() {
        return this.choose_date;
    }

    public String getClick_ring_file() {
        return this.click_ring_file;
    }

    public String getDay_unit() {
        return this.day_unit;
    }

    public Integer getDay_unit_color() {
        return this.day_unit_color;
    }

    public String getIs_click_ring() {
        return this.is_click_ring;
    }

    public String getIs_click_to_saver() {
        return this.is_click_to_saver;
    }

    public String getIs_hide_time() {
        return this.is_hide_time;
    }

    public String getIs_leap_month() {
        return this.is_leap_month;
    }

    public String getIs_less_day_to_hour() {
        return this.is_less_day_to_hour;
    }

    public String getIs_time_color_with_target() {
        return this.is_time_color_with_target;
    }

    public Integer getOther_font_size() {
        return this.other_font_size;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public Integer getPrefix_color() {
        return this.prefix_color;
    }

    public Integer getStyle_mode() {
        return this.style_mode;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public Integer getSuffix_color() {
        return this.suffix_color;
    }

    public Integer getTarget_font_size() {
        return this.target_font_size;
    }

    public String getTarget_name() {
        return this.target_name;
    }

    public Integer getTarget_name_color() {
        return this.target_name_color;
    }

    public Integer getTime_color() {
        return this.time_color;
    }

    public Integer getTiming_mode() {
        return this.timing_mode;
    }

    public Integer getTiming_type() {
        return this.timing_type;
    }

    public void setBackground_key_progress_line(String str) {
        this.background_key_progress_line = str;
    }

    public void setBg_key_title_line(String str) {
        this.bg_key_title_line = str;
    }

    public void setCalendar_type(Integer num) {
        this.calendar_type = num;
    }

    public void setChoose_date(String str) {
        this.choose_date = str;
    }

    public void setClick_ring_file(String str) {
        this.click_ring_file = str;
    }

    public void setDay_unit(String str) {
        this.day_unit = str;
    }

    public void setDay_unit_color(Integer num) {
        this.day_unit_color = num;
    }

    public void setIs_click_ring(String str) {
        this.is_click_ring = str;
    }

    public void setIs_click_to_saver(String str) {
        this.is_click_to_saver = str;
    }

    public void setIs_hide_time(String str) {
        this.is_hide_time = str;
    }

    public void setIs_leap_month(String str) {
        this.is_leap_month = str;
    }

    public void setIs_less_day_to_hour(String str) {
        this.is_less_day_to_hour = str;
    }

    public void setIs_time_color_with_target(String str) {
        this.is_time_color_with_target = str;
    }

    public void setOther_font_size(Integer num) {
        this.other_font_size = num;
    }

    /**
     * Setters here only assign, and none of them trims, checks or copies its argument.
     */
    public void setPrefix(String str) {
        this.prefix = str;
    }

    public void setPrefix_color(Integer num) {
        this.prefix_color = num;
    }

    public void setStyle_mode(Integer num) {
        this.style_mode = num;
    }

    public void setSuffix(String str) {
        this.suffix = str;
    }

    public void setSuffix_color(Integer num) {
        this.suffix_color = num;
    }

    public void setTarget_font_size(Integer num) {
        this.target_font_size = num;
    }

    public void setTarget_name(String str) {
        this.target_name = str;
    }

    public void setTarget_name_color(Integer num) {
        this.target_name_color = num;
    }

    public void setTime_color(Integer num) {
        this.time_color = num;
    }

    public void setTiming_mode(Integer num) {
        this.timing_mode = num;
    }

    public void setTiming_type(Integer num) {
        this.timing_type = num;
    }
}
