/*
 * Serializable settings for a battery info widget: small text color, bottom area type, icon path,
 * and switches for unit display and tap-to-refresh.
 */
package com.sun.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID, so Java derives one from the class shape, and member changes break reading
 * stored instances.
 */
public class BatteryInfoWidgetAttrConfig implements Serializable {
    /**
     * Opaque white in ARGB; a setter call with null replaces it.
     */
    private Integer small_text_color = 0xFFFFFFFF;//默认白色
    /**
     * The bottom type is a free string; nothing here checks it.
     */
    private String bottom_type_str;
    private String icon_path;
    private String is_show_unit;
    private String is_click_refresh;

    public String getBottom_type_str() {
        return bottom_type_str;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public String getIs_click_refresh() {
        return is_click_refresh;
    }

    public String getIs_show_unit() {
        return is_show_unit;
    }

    public Integer getSmall_text_color() {
        return small_text_color;
    }

    public void setBottom_type_str(String bottom_type_str) {
        this.bottom_type_str = bottom_type_str;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public void setIs_click_refresh(String is_click_refresh) {
        this.is_click_refresh = is_click_refresh;
    }

    public void setIs_show_unit(String is_show_unit) {
        this.is_show_unit = is_show_unit;
    }

    public void setSmall_text_color(Integer small_text_color) {
        this.small_text_color = small_text_color;
    }
}
