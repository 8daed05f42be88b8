/*
 * Holds the defaults of a daily fortune widget. The fields cover a constellation given three ways
 * (index, name and English name), a custom icon path and flag, font sizes and a content color, a
 * fortune type, an icon style and several display flags. Every member is a direct getter or
 * setter, so the three constellation fields, and the icon path with its flag, stay in step only if
 * callers set them together. Integer fields read as null until set, and flags are Strings rather
 * than booleans.
 */
package com.sun.common.model;

/**
 * 今日运势插件属性配置类
 */
public class SignWidgetAttrConfig {
    /**
     * 默认显示星座
     */
    private Integer constellation_index;
    /**
     * 默认星座名称
     */
    private String constellation_name;
    /**
     * 默认星座名称en
     */
    private String constellation_name_en;
    /**
     * 自定义图标地址
     */
    private String diy_icon_path;
    /**
     * 默认运势内容文本色
     */
    private Integer font_color_2;
    /**
     * 默认标题文本大小
     */
    private Integer font_size_1;
    /**
     * 默认运势内容文本大小
     */
    private Integer font_size_2;
    /**
     * 默认运势类型
     */
    private Integer fortune_type;
    /**
     * 默认图标风格
     */
    private Integer icon_style;
    /**
     * 默认点击更多
     */
    private String is_click_more;
    /**
     * 日期是否透明
     */
    private String is_date_transparent;
    /**
     * 是否显示吉凶宜忌
     */
    private String is_show_syys;
    /**
     * 是否显示幸运颜色
     */
    private String is_show_xyys;
    /**
     * 是否显示星座指数
     */
    private String is_show_xzzs;
    /**
     * 是否显示综合运势
     */
    private String is_show_ztys;
    /**
     * 是否默认使用自定义图标
     */
    private String is_use_diy_icon;

    /**
     * The index is a boxed Integer with no range check. It is not derived from constellation_name
     * or kept in step with it.
     */
    public Integer getConstellation_index() {
        return constellation_index;
    }

    /**
     * The name and the English name are separate fields. Setting one does not update the other.
     */
    public String getConstellation_name() {
        return constellation_name;
    }

    public String getConstellation_name_en() {
        return constellation_name_en;
    }

    /**
     * The path is only a String. Nothing here checks that it points anywhere or that
     * is_use_diy_icon is enabled alongside it.
     */
    public String getDiy_icon_path() {
        return diy_icon_path;
    }

    /**
     * Only a content color exists, with no font_color_1 to match font_size_1. The title color is
     * not held in this class.
     */
    public Integer getFont_color_2() {
        return font_color_2;
    }

    public Integer getFont_size_1() {
        return font_size_1;
    }

    public Integer getFont_size_2() {
        return font_size_2;
    }

    /**
     * Fortune type is an Integer code whose meanings are not defined in this class.
     */
    public Integer getFortune_type() {
        return fortune_type;
    }

    public Integer getIcon_style() {
        return icon_style;
    }

    public String getIs_click_more() {
        return is_click_more;
    }

    public String getIs_date_transparent() {
        return is_date_transparent;
    }

    /**
     * The four display flags are independent Strings, so any mix of them can be set.
     */
    public String getIs_show_syys() {
        return is_show_syys;
    }

    public String getIs_show_xyys() {
        return is_show_xyys;
    }

    public String getIs_show_xzzs() {
        return is_show_xzzs;
    }

    public String getIs_show_ztys() {
        return is_show_ztys;
    }

    public String getIs_use_diy_icon() {
        return is_use_diy_icon;
    }

    /**
     * Setters store values without checks, so null or out-of-range numbers pass through unchanged.
     */
    public void setConstellation_index(Integer constellation_index) {
        this.constellation_index = constellation_index;
    }

    public void setConstellation_name(String constellation_name) {
        this.constellation_name = constellation_name;
    }

    public void setConstellation_name_en(String constellation_name_en) {
        this.constellation_name_en = constellation_name_en;
    }

    /**
     * Setting a path does not turn on is_use_diy_icon. The flag must be set on its own.
     */
    public void setDiy_icon_path(String diy_icon_path) {
        this.diy_icon_path = diy_icon_path;
    }

    public void setFont_color_2(Integer font_color_2) {
        this.font_color_2 = font_color_2;
    }

    public void setFont_size_1(Integer font_size_1) {
        this.font_size_1 = font_size_1;
    }

    public void setFont_size_2(Integer font_size_2) {
        this.font_size_2 = font_size_2;
    }

    public void setFortune_type(Integer fortune_type) {
        this.fortune_type = fortune_type;
    }

    public void setIcon_style(Integer icon_style) {
        this.icon_style = icon_style;
    }

    public void setIs_click_more(String is_click_more) {
        this.is_click_more = is_click_more;
    }

    public void setIs_date_transparent(String is_date_transparent) {
        this.is_date_transparent = is_date_transparent;
    }

    public void setIs_show_syys(String is_show_syys) {
        this.is_show_syys = is_show_syys;
    }

    public void setIs_show_xyys(String is_show_xyys) {
        this.is_show_xyys = is_show_xyys;
    }

    public void setIs_show_xzzs(String is_show_xzzs) {
        this.is_show_xzzs = is_show_xzzs;
    }

    public void setIs_show_ztys(String is_show_ztys) {
        this.is_show_ztys = is_show_ztys;
    }

    /**
     * This flag is stored as given, even when diy_icon_path is null.
     */
    public void setIs_use_diy_icon(String is_use_diy_icon) {
        this.is_use_diy_icon = is_use_diy_icon;
    }
}
