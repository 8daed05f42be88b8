/*
 * Serializable bean for a date-and-time widget's settings, covering a second background, time,
 * date and lunar format strings, date and third-font styling, weather fields and several options.
 * Every member is a plain getter or setter, so stored values are never parsed, checked or derived
 * here. Two color fields start at -1 and every other field starts null.
 */
package com.sun.common.model;

import java.io.Serializable;

public class DateTimeWidgetAttrConfig implements Serializable {
    /**
     * The background key, type and color are independent, so setting one leaves the others as they
     * were.
     */
    private String background_key2;
    private Integer background_type2;
    private Integer background_color2;
    /**
     * Options in this class are Strings rather than booleans, so readers must handle null for any
     * option that was never set.
     */
    private String is_show_date;
    /**
     * The time, date and lunar formats are stored as raw Strings, and this class neither validates
     * nor applies them, so a malformed value surfaces only where another class uses it.
     */
    private String time_format;
    private String date_format;
    private String lunar_format;
    /**
     * date_font_color starts at -1 while date_font_size starts null, so an untouched instance
     * reports a color but no size.
     */
    private Integer date_font_color = -1;
    private Integer date_font_size;
    private String personal_introduction;
    /**
     * Weather data is kept as a single String with no parsing here, so any structure inside it
     * belongs to whoever reads it.
     */
    private String weather_data;
    private String is_auto_location;
    private String is_show_weather_icon;
    private String is_click_refresh;
    private String is_click_open_app_weather;
    private String is_show_date_en;
    /**
     * font_color3 also starts at -1, while font_size_3 and weather_icon_type start null.
     */
    private Integer font_color3 = -1;
    private Integer font_size_3;
    private Integer weather_icon_type;
    private String is_dynamic_anim;
    /**
     * Also a plain String, stored and returned as given.
     */
    private String choose_activity_info_weather;

    public Integer getBackground_color2() {
        return this.background_color2;
    }

    public String getBackground_key2() {
        return this.background_key2;
    }

    public Integer getBackground_type2() {
        return this.background_type2;
    }

    public String getChoose_activity_info_weather() {
        return this.choose_activity_info_weather;
    }

    public Integer getDate_font_color() {
        return this.date_font_color;
    }

    public Integer getDate_font_size() {
        return this.date_font_size;
    }

    public String getDate_format() {
        return this.date_format;
    }

    public Integer getFont_color3() {
        return this.font_color3;
    }

    public Integer getFont_size_3() {
        return this.font_size_3;
    }

    public String getIs_auto_location() {
        return this.is_auto_location;
    }

    public String getIs_click_open_app_weather() {
        return this.is_click_open_app_weather;
    }

    public String getIs_click_refresh() {
        return this.is_click_refresh;
    }

    public String getIs_dynamic_anim() {
        return this.is_dynamic_anim;
    }

    public String getIs_show_date() {
        return this.is_show_date;
    }

    public String getIs_show_date_en() {
        return this.is_show_date_en;
    }

    public String getIs_show_weather_icon() {
        return this.is_show_weather_icon;
    }

    public String getLunar_format() {
        return this.lunar_format;
    }

    public String getPersonal_introduction() {
        return this.personal_introduction;
    }

    public String getTime_format() {
        return this.time_format;
    }

    public String getWeather_data() {
        return this.weather_data;
    }

    public Integer getWeather_icon_type() {
        return this.weather_icon_type;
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

    public void setChoose_activity_info_weather(String str) {
        this.choose_activity_info_weather = str;
    }

    /**
     * Passing null replaces the -1 preset, after which the getter returns null rather than -1.
     */
    public void setDate_font_color(Integer num) {
        this.date_font_color = num;
    }

    public void setDate_font_size(Integer num) {
        this.date_font_size = num;
    }

    public void setDate_format(String str) {
        this.date_format = str;
    }

    public void setFont_color3(Integer num) {
        this.font_color3 = num;
    }

    public void setFont_size_3(Integer num) {
        this.font_size_3 = num;
    }

    public void setIs_auto_location(String str) {
        this.is_auto_location = str;
    }

    public void setIs_click_open_app_weather(String str) {
        this.is_click_open_app_weather = str;
    }

    public void setIs_click_refresh(String str) {
        this.is_click_refresh = str;
    }

    public void setIs_dynamic_anim(String str) {
        this.is_dynamic_anim = str;
    }

    public void setIs_show_date(String str) {
        this.is_show_date = str;
    }

    public void setIs_show_date_en(String str) {
        this.is_show_date_en = str;
    }

    public void setIs_show_weather_icon(String str) {
        this.is_show_weather_icon = str;
    }

    public void setLunar_format(String str) {
        this.lunar_format = str;
    }

    public void setPersonal_introduction(String str) {
        this.personal_introduction = str;
    }

    public void setTime_format(String str) {
        this.time_format = str;
    }

    public void setWeather_data(String str) {
        this.weather_data = str;
    }

    public void setWeather_icon_type(Integer num) {
        this.weather_icon_type = num;
    }
}
