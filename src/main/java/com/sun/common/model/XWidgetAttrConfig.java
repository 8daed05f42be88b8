/*
 * Holds the display settings for one widget module: font color and size, background, date and
 * lunar display, and click behaviour. It also records the cpu and phone model the settings belong
 * to. The no-argument constructor fills in -1 markers. Every other member only reads or replaces
 * one field. The class has no validation, so any value, including null, can be stored through a
 * setter.
 */
package com.sun.common.model;

public class XWidgetAttrConfig {
    /**
     * 字体颜色模块
     */
    private Integer font_1_color;
    /**
     * 字体大小模块
     */
    private Integer font_1_size;
    /**
     * 字体颜色系统
     */
    private Integer font_2_color;
    /**
     * 字体大小系统
     */
    private Integer font_2_size;
    /**
     * 背景类型
     */
    private Integer backgroundType_module;
    /**
     * 模块背景色
     */
    private Integer background_color_module;
    /**
     * 模块背景图片 Key
     */
    private String backgroundKey_module;
    /**
     * 是否显示日期
     */
    private String is_show_date;
    /**
     * 是否显示农历
     */
    private String is_show_lunar;
    /**
     * 是否点击刷新
     */
    private String is_click_refresh;
    /**
     * 点击模块后默认触发的动作
     */
    private String item_click_do;
    /**
     * 模块的app和url交互方式
     */
    private String module_app_json;
    /**
     * 所归属cpu的name_en
     */
    private String cpu_name_en;
    /**
     * 手机型号
     */
    private String phone_model;

    //默认为-1
    public XWidgetAttrConfig() {
        // The two font colors, the background color and the background type all start at -1. The
        // font sizes and all String fields start at null, so a reader must handle both markers
        // depending on the field.
        this.font_1_color = -1;
        this.font_2_color = -1;
        this.background_color_module = -1;
        this.backgroundType_module = -1;
    }

    /**
     * Returns null until a key is set; no default is given in the constructor.
     */
    public String getBackgroundKey_module() {
        return backgroundKey_module;
    }

    /**
     * Returns -1 on a fresh instance, but null once setBackgroundType_module(null) is called.
     */
    public Integer getBackgroundType_module() {
        return backgroundType_module;
    }

    public Integer getBackground_color_module() {
        return background_color_module;
    }

    public String getCpu_name_en() {
        return cpu_name_en;
    }

    /**
     * A fresh instance returns -1 here. For example, after setFont_1_color(5) it returns 5; after
     * setFont_1_color(null) it returns null, not -1.
     */
    public Integer getFont_1_color() {
        return font_1_color;
    }

    /**
     * The constructor gives no default, so this is null until set, unlike getFont_1_color.
     */
    public Integer getFont_1_size() {
        return font_1_size;
    }

    public Integer getFont_2_color() {
        return font_2_color;
    }

    public Integer getFont_2_size() {
        return font_2_size;
    }

    public String getIs_click_refresh() {
        return is_click_refresh;
    }

    /**
     * The flag is held as a String, not a boolean; no parsing or allowed values are checked here.
     */
    public String getIs_show_date() {
        return is_show_date;
    }

    public String getIs_show_lunar() {
        return is_show_lunar;
    }

    public String getItem_click_do() {
        return item_click_do;
    }

    /**
     * Returns the raw text exactly as set; this class never parses it as JSON.
     */
    public String getModule_app_json() {
        return module_app_json;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setBackgroundKey_module(String backgroundKey_module) {
        this.backgroundKey_module = backgroundKey_module;
    }

    public void setBackgroundType_module(Integer backgroundType_module) {
        this.backgroundType_module = backgroundType_module;
    }

    public void setBackground_color_module(Integer background_color_module) {
        this.background_color_module = background_color_module;
    }

    public void setCpu_name_en(String cpu_name_en) {
        this.cpu_name_en = cpu_name_en;
    }

    /**
     * Overwrites the -1 default with no range check; null is accepted.
     */
    public void setFont_1_color(Integer font_1_color) {
        this.font_1_color = font_1_color;
    }

    public void setFont_1_size(Integer font_1_size) {
        this.font_1_size = font_1_size;
    }

    public void setFont_2_color(Integer font_2_color) {
        this.font_2_color = font_2_color;
    }

    public void setFont_2_size(Integer font_2_size) {
        this.font_2_size = font_2_size;
    }

    public void setIs_click_refresh(String is_click_refresh) {
        this.is_click_refresh = is_click_refresh;
    }

    public void setIs_show_date(String is_show_date) {
        this.is_show_date = is_show_date;
    }

    public void setIs_show_lunar(String is_show_lunar) {
        this.is_show_lunar = is_show_lunar;
    }

    public void setItem_click_do(String item_click_do) {
        this.item_click_do = item_click_do;
    }

    public void setModule_app_json(String module_app_json) {
        this.module_app_json = module_app_json;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }
}
