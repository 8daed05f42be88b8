/*
 * Holds the defaults of an app box widget as a plain bean with getters and setters and no logic.
 * The flags are Strings, with 0 and 1 used per the is_recommend_system_app comment. The icon
 * background type and line count are Integers, and the filter is a single String.
 */
package com.sun.common.model;

/**
 * 应用盒子插件属性配置类
 */
public class RecommendAppWidgetAttrConfig {
    /**
     * 默认过滤应用包名
     */
    private String filter_app;
    /**
     * 默认应用图标背景
     */
    private Integer icon_background_type;
    /**
     * 是否显示系统应用(0否1是)
     */
    private String is_recommend_system_app;
    /**
     * 是否默认显示应用名
     */
    private String is_show_app_name;
    /**
     * 是否动画反馈
     */
    private String is_touch_feedback;
    /**
     * 是否默认显示统一应用图标
     */
    private String is_uniform_icon;
    /**
     * 应用盒子默认行数
     */
    private Integer number_of_line_int;

    public String getFilter_app() {
        return filter_app;
    }

    public Integer getIcon_background_type() {
        return icon_background_type;
    }

    /**
     * The field comment defines 0 as no and 1 as yes. The value is stored as a String and is not
     * checked.
     */
    public String getIs_recommend_system_app() {
        return is_recommend_system_app;
    }

    public String getIs_show_app_name() {
        return is_show_app_name;
    }

    public String getIs_touch_feedback() {
        return is_touch_feedback;
    }

    public String getIs_uniform_icon() {
        return is_uniform_icon;
    }

    /**
     * The line count is a boxed Integer with no range check. Zero, negative values or null are
     * returned as stored.
     */
    public Integer getNumber_of_line_int() {
        return number_of_line_int;
    }

    /**
     * The filter is one String. This class does not split it into separate packages.
     */
    public void setFilter_app(String filter_app) {
        this.filter_app = filter_app;
    }

    /**
     * The icon background type is an Integer code whose meanings are not defined in this class.
     */
    public void setIcon_background_type(Integer icon_background_type) {
        this.icon_background_type = icon_background_type;
    }

    public void setIs_recommend_system_app(String is_recommend_system_app) {
        this.is_recommend_system_app = is_recommend_system_app;
    }

    public void setIs_show_app_name(String is_show_app_name) {
        this.is_show_app_name = is_show_app_name;
    }

    public void setIs_touch_feedback(String is_touch_feedback) {
        this.is_touch_feedback = is_touch_feedback;
    }

    public void setIs_uniform_icon(String is_uniform_icon) {
        this.is_uniform_icon = is_uniform_icon;
    }

    public void setNumber_of_line_int(Integer number_of_line_int) {
        this.number_of_line_int = number_of_line_int;
    }
}
