/*
 * Keeps a traffic widget's display settings as a mutable bean with plain getters and setters and
 * no validation, and unlike most config classes beside it, it does not implement Serializable.
 */
package com.sun.common.model;

public class CarTrafficWidgetAttrConfig {
    /**
     * Both font colors are preset to -1 while both font sizes stay null until set, so on an
     * untouched instance the two kinds of getter return different things.
     */
    private Integer font_1_color = -1;
    private Integer font_1_size;
    private Integer font_2_color = -1;
    private Integer font_2_size;
    /**
     * The options are Strings, so null means never set.
     */
    private String is_click_refresh;
    private String is_show_license;
    private String city_data;

    public String getCity_data() {
        return this.city_data;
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

    public String getIs_click_refresh() {
        return this.is_click_refresh;
    }

    public String getIs_show_license() {
        return this.is_show_license;
    }

    public void setCity_data(String str) {
        this.city_data = str;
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

    public void setIs_click_refresh(String str) {
        this.is_click_refresh = str;
    }

    public void setIs_show_license(String str) {
        this.is_show_license = str;
    }
}
