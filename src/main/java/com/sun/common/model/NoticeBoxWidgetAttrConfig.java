/*
 * Holds the settings of a notification box widget behind plain getters and setters. The fields
 * cover background color, wallpaper key and background type, app and keyword filters, an icon
 * color, and three popup or clear flags. No method transforms or checks data. The class implements
 * Serializable, so an instance can be serialized as a whole.
 */
package com.sun.common.model;

import java.io.Serializable;

public class NoticeBoxWidgetAttrConfig implements Serializable {
    /**
     * 消息盒子的背景颜色
     */
    private Integer background_color_icon;

    /**
     * 消息盒子的颜色壁纸KEY
     */
    private String background_key_icon;

    /**
     * 消息盒子的背景应用类型
     */
    private Integer background_type_icon;

    /**
     * 指定过滤的应用
     */
    private String filterApps;

    /**
     * 指定过滤的关键字
     */
    private String filter_keywords;

    /**
     * 编辑图标色
     */
    private Integer icon_color_int;

    /**
     * 是否默认点击清除消息弹出按钮
     */
    private String is_click_clear;

    /**
     * 是否默认点击对话框确定按钮清除消息
     */
    private String is_click_ok_clear;
    /**
     * 是否显示标题弹出按钮
     */
    private String is_title_popup;

    /**
     * 指定应用
     */
    private String specifyApps;

    /**
     * Color and background type are boxed Integers and read as null until set. Unboxing them
     * without a check throws NullPointerException.
     */
    public Integer getBackground_color_icon() {
        return background_color_icon;
    }

    public String getBackground_key_icon() {
        return background_key_icon;
    }

    public Integer getBackground_type_icon() {
        return background_type_icon;
    }

    /**
     * filterApps and specifyApps use camelCase, unlike the other fields, and their accessors
     * follow that. The getter is therefore getFilterApps, not getFilter_apps, which matters
     * wherever names are matched.
     */
    public String getFilterApps() {
        return filterApps;
    }

    /**
     * All keywords are held in one String. This class does not split it into separate entries.
     */
    public String getFilter_keywords() {
        return filter_keywords;
    }

    public Integer getIcon_color_int() {
        return icon_color_int;
    }

    public String getIs_click_clear() {
        return is_click_clear;
    }

    /**
     * This flag is independent of is_click_clear. Setting one leaves the other unchanged.
     */
    public String getIs_click_ok_clear() {
        return is_click_ok_clear;
    }

    public String getIs_title_popup() {
        return is_title_popup;
    }

    public String getSpecifyApps() {
        return specifyApps;
    }

    /**
     * Setters assign directly, so null and out-of-range values are stored without complaint.
     */
    public void setBackground_color_icon(Integer background_color_icon) {
        this.background_color_icon = background_color_icon;
    }

    public void setBackground_key_icon(String background_key_icon) {
        this.background_key_icon = background_key_icon;
    }

    public void setBackground_type_icon(Integer background_type_icon) {
        this.background_type_icon = background_type_icon;
    }

    public void setFilterApps(String filterApps) {
        this.filterApps = filterApps;
    }

    public void setFilter_keywords(String filter_keywords) {
        this.filter_keywords = filter_keywords;
    }

    public void setIcon_color_int(Integer icon_color_int) {
        this.icon_color_int = icon_color_int;
    }

    public void setIs_click_clear(String is_click_clear) {
        this.is_click_clear = is_click_clear;
    }

    public void setIs_click_ok_clear(String is_click_ok_clear) {
        this.is_click_ok_clear = is_click_ok_clear;
    }

    public void setIs_title_popup(String is_title_popup) {
        this.is_title_popup = is_title_popup;
    }

    public void setSpecifyApps(String specifyApps) {
        this.specifyApps = specifyApps;
    }
}
