/*
 * Serializable settings bean for a countdown list widget with no presets, so every getter returns
 * null until its setter has run.
 */
package com.sun.common.model;

import java.io.Serializable;

public class CountDownListWidgetAttrConfig implements Serializable {
    private Integer font_color_2;
    /**
     * The three options that follow are Strings, not booleans, so callers test text values and
     * must handle null.
     */
    private String is_hidden_expired_item;
    private String is_show_progress;
    private String is_support_top_sort;
    /**
     * The holiday count and tag type accept any Integer or null, and no range check happens here.
     */
    private Integer show_holidays_count;
    private Integer tag_type;

    public Integer getFont_color_2() {
        return this.font_color_2;
    }

    public String getIs_hidden_expired_item() {
        return this.is_hidden_expired_item;
    }

    public String getIs_show_progress() {
        return this.is_show_progress;
    }

    public String getIs_support_top_sort() {
        return this.is_support_top_sort;
    }

    public Integer getShow_holidays_count() {
        return this.show_holidays_count;
    }

    public Integer getTag_type() {
        return this.tag_type;
    }

    public void setFont_color_2(Integer num) {
        this.font_color_2 = num;
    }

    public void setIs_hidden_expired_item(String str) {
        this.is_hidden_expired_item = str;
    }

    public void setIs_show_progress(String str) {
        this.is_show_progress = str;
    }

    public void setIs_support_top_sort(String str) {
        this.is_support_top_sort = str;
    }

    public void setShow_holidays_count(Integer num) {
        this.show_holidays_count = num;
    }

    public void setTag_type(Integer num) {
        this.tag_type = num;
    }
}
