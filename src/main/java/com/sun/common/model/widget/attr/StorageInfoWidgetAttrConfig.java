/*
 * Holds the display settings of a storage-space widget as a Serializable bean. These are an icon
 * path, a storage location given both by path and by uuid, a text color, and two switches that are
 * kept as strings. Every field is read and written only through its plain getter and setter, with
 * no checks.
 */
package com.sun.common.model.widget.attr;

import java.io.Serializable;

/**
 * 存储空间小组件配置信息
 */
public class StorageInfoWidgetAttrConfig implements Serializable {

    /**
     * 图标路径
     */
    private String icon_path;

    /**
     * 点击刷新
     */
    private String is_click_refresh;

    /**
     * 是否显示单位
     */
    private String is_show_unit;

    /**
     * 小文字颜色，默认白色
     */
    private Integer small_text_color = -1;

    /**
     * 存储路径
     */
    private String storage_path;

    /**
     * 存储标识
     */
    private String storage_uuid;

    public String getIcon_path() {
        return icon_path;
    }

    public String getIs_click_refresh() {
        return is_click_refresh;
    }

    public String getIs_show_unit() {
        return is_show_unit;
    }

    /**
     * Returns -1 until a setter runs, which is 0xFFFFFFFF as a packed ARGB int. After
     * setSmall_text_color(null) it returns null, so a caller unboxing it to int would throw.
     */
    public Integer getSmall_text_color() {
        return small_text_color;
    }

    public String getStorage_path() {
        return storage_path;
    }

    public String getStorage_uuid() {
        return storage_uuid;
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

    public void setStorage_path(String storage_path) {
        this.storage_path = storage_path;
    }

    public void setStorage_uuid(String storage_uuid) {
        this.storage_uuid = storage_uuid;
    }
}
