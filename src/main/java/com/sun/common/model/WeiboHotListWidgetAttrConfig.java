/*
 * Holds a hot-list widget's settings: a second background color, key and type, a browser mode
 * number, a keyword filter, a font color, switches kept as Strings, the chosen hot types as a
 * String array, and a cached result as a fastjson JSONObject. Accessors store and return
 * references directly. The array and the JSONObject handed out are the same objects held here, so
 * changing them from outside changes this config.
 */
package com.sun.common.model;

import com.alibaba.fastjson.JSONObject;

public class WeiboHotListWidgetAttrConfig {
    private Integer background_color2;
    private String background_key2;
    private Integer background_type2;
    private Integer browser_way_int;
    private String filter_keyword;
    private Integer font_color_2;
    /**
     * JSONObject is a mutable fastjson map, so whatever a caller puts into the returned object is
     * seen by every other holder of this config.
     */
    private JSONObject hot_cache;
    @Deprecated
    private String hot_type_str;
    private String is_auto_font_color;
    private String is_click_title_to_web;
    /**
     * The array is stored as given; a null array and an empty one are different states, and
     * nothing here copies or checks its elements.
     */
    private String[] selectHotTypes;

    public Integer getBackground_color2() {
        return background_color2;
    }

    public String getBackground_key2() {
        return background_key2;
    }

    public Integer getBackground_type2() {
        return background_type2;
    }

    public Integer getBrowser_way_int() {
        return browser_way_int;
    }

    public String getFilter_keyword() {
        return filter_keyword;
    }

    public Integer getFont_color_2() {
        return font_color_2;
    }

    public JSONObject getHot_cache() {
        return hot_cache;
    }

    public String getHot_type_str() {
        return hot_type_str;
    }

    public String getIs_auto_font_color() {
        return is_auto_font_color;
    }

    public String getIs_click_title_to_web() {
        return is_click_title_to_web;
    }

    public String[] getSelectHotTypes() {
        return selectHotTypes;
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

    public void setFilter_keyword(String filter_keyword) {
        this.filter_keyword = filter_keyword;
    }

    public void setFont_color_2(Integer font_color_2) {
        this.font_color_2 = font_color_2;
    }

    public void setHot_cache(JSONObject hot_cache) {
        this.hot_cache = hot_cache;
    }

    public void setHot_type_str(String hot_type_str) {
        this.hot_type_str = hot_type_str;
    }

    public void setIs_auto_font_color(String is_auto_font_color) {
        this.is_auto_font_color = is_auto_font_color;
    }

    public void setIs_click_title_to_web(String is_click_title_to_web) {
        this.is_click_title_to_web = is_click_title_to_web;
    }

    public void setSelectHotTypes(String[] selectHotTypes) {
        this.selectHotTypes = selectHotTypes;
    }
}
