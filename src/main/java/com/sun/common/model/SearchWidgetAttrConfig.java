/*
 * Holds the settings of a search box widget. The fields cover a second background (color, key and
 * type), a browser mode and default browser, a click action, a font color and size, two flags and
 * the array of selected engines. Every member is a getter or setter with no checks. The class
 * implements Serializable.
 */
package com.sun.common.model;

import java.io.Serializable;

/**
 * 搜索盒子插件属性配置类
 */
public class SearchWidgetAttrConfig implements Serializable {
    /**
     * 背景色(2时可用)
     */
    private Integer background_color2;
    /**
     * 背景key(2时可用)
     */
    private String background_key2;
    /**
     * 背景类型(2时可用)
     */
    private Integer background_type2;
    /**
     * 浏览器方式
     */
    private Integer browser_way_int;
    /**
     * 点击盒子操作
     */
    private Integer click_box_event_int;
    /**
     * 默认浏览器
     */
    private String defaultBrowser;
    /**
     * 默认文本色
     */
    private Integer font_color_2;
    /**
     * 默认文本大小
     */
    private Integer font_size_2;
    /**
     * 是否根据网址识别搜索引擎
     */
    private String is_identity_url;
    /**
     * 是否显示logo
     */
    private String is_show_logo;
    /**
     * 已选中搜索引擎
     */
    private String[] selectEngines;

    /**
     * Per their comments, the three background fields ending in 2 apply only in case 2. Nothing
     * here enforces that, so they can be set and read at any time.
     */
    public Integer getBackground_color2() {
        return background_color2;
    }

    public String getBackground_key2() {
        return background_key2;
    }

    public Integer getBackground_type2() {
        return background_type2;
    }

    /**
     * Browser mode and click action are Integer codes whose meanings are not defined here. Each is
     * null until set.
     */
    public Integer getBrowser_way_int() {
        return browser_way_int;
    }

    public Integer getClick_box_event_int() {
        return click_box_event_int;
    }

    public String getDefaultBrowser() {
        return defaultBrowser;
    }

    public Integer getFont_color_2() {
        return font_color_2;
    }

    public Integer getFont_size_2() {
        return font_size_2;
    }

    /**
     * Returns the flag string unconverted.
     */
    public String getIs_identity_url() {
        return is_identity_url;
    }

    public String getIs_show_logo() {
        return is_show_logo;
    }

    /**
     * Returns the stored array itself, not a copy. Changes a caller makes to its elements show in
     * this object.
     */
    public String[] getSelectEngines() {
        return selectEngines;
    }

    public void setBackground_color2(Integer background_color2) {
        this.background_color2 = background_color2;
    }

    public void setBackground_key2(String background_key2) {
        this.background_key2 = background_key2;
    }

    public void setBackground_type2(Integer background_type2) {
        this.background_type2 = background_type2;
    }

    public void setBrowser_way_int(Integer browser_way_int) {
        this.browser_way_int = browser_way_int;
    }

    public void setClick_box_event_int(Integer click_box_event_int) {
        this.click_box_event_int = click_box_event_int;
    }

    public void setDefaultBrowser(String defaultBrowser) {
        this.defaultBrowser = defaultBrowser;
    }

    public void setFont_color_2(Integer font_color_2) {
        this.font_color_2 = font_color_2;
    }

    public void setFont_size_2(Integer font_size_2) {
        this.font_size_2 = font_size_2;
    }

    public void setIs_identity_url(String is_identity_url) {
        this.is_identity_url = is_identity_url;
    }

    public void setIs_show_logo(String is_show_logo) {
        this.is_show_logo = is_show_logo;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array appear here. A null array
     * is stored as is.
     */
    public void setSelectEngines(String[] selectEngines) {
        this.selectEngines = selectEngines;
    }
}
