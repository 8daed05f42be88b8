/*
 * Holds icon layout settings as a mutable bean, with one getter and setter per field and no
 * checks. Two fields start at -1 instead of null, so reading them before any set returns -1, while
 * the other Integers and all the Strings return null.
 */
package com.sun.common.model;

public class LargeFolderWidgetAttrConfig {
    /**
     * Initialised to -1 rather than null, so a freshly built instance reports -1 here, and a
     * mapper that only calls setters for the keys it finds leaves -1 in place when this key is
     * missing.
     */
    private Integer icon_background_color = -1;
    private String icon_background_key;
    /**
     * Shares the -1 starting value with icon_background_color; both become null only if a caller
     * passes null to the setter.
     */
    private Integer icon_background_type = -1;
    /**
     * The remaining Integer fields have no initialiser and read as null until set, so unboxing
     * them needs a null check first.
     */
    private Integer icon_fillet_int;
    private Integer icon_lr_padding_int;
    private Integer icon_max_size_int;
    private Integer icon_tb_padding_int;
    private Integer icon_vrt_margin_int;
    /**
     * Flags here are Strings, so their on and off values are whatever text the caller stores.
     */
    private String is_allow_empty_cell;
    private String is_full_layout;
    private String is_max_compat;

    public Integer getIcon_background_color() {
        return this.icon_background_color;
    }

    public String getIcon_background_key() {
        return this.icon_background_key;
    }

    public Integer getIcon_background_type() {
        return this.icon_background_type;
    }

    public Integer getIcon_fillet_int() {
        return this.icon_fillet_int;
    }

    public Integer getIcon_lr_padding_int() {
        return this.icon_lr_padding_int;
    }

    public Integer getIcon_max_size_int() {
        return this.icon_max_size_int;
    }

    public Integer getIcon_tb_padding_int() {
        return this.icon_tb_padding_int;
    }

    public Integer getIcon_vrt_margin_int() {
        return this.icon_vrt_margin_int;
    }

    public String getIs_allow_empty_cell() {
        return this.is_allow_empty_cell;
    }

    public String getIs_full_layout() {
        return this.is_full_layout;
    }

    public String getIs_max_compat() {
        return this.is_max_compat;
    }

    /**
     * Accepts null, which replaces the -1 default, so readers cannot rely on this getter never
     * returning null.
     */
    public void setIcon_background_color(Integer icon_background_color) {
        this.icon_background_color = icon_background_color;
    }

    public void setIcon_background_key(String icon_background_key) {
        this.icon_background_key = icon_background_key;
    }

    public void setIcon_background_type(Integer icon_background_type) {
        this.icon_background_type = icon_background_type;
    }

    public void setIcon_fillet_int(Integer icon_fillet_int) {
        this.icon_fillet_int = icon_fillet_int;
    }

    public void setIcon_lr_padding_int(Integer icon_lr_padding_int) {
        this.icon_lr_padding_int = icon_lr_padding_int;
    }

    public void setIcon_max_size_int(Integer icon_max_size_int) {
        this.icon_max_size_int = icon_max_size_int;
    }

    public void setIcon_tb_padding_int(Integer icon_tb_padding_int) {
        this.icon_tb_padding_int = icon_tb_padding_int;
    }

    public void setIcon_vrt_margin_int(Integer icon_vrt_margin_int) {
        this.icon_vrt_margin_int = icon_vrt_margin_int;
    }

    public void setIs_allow_empty_cell(String is_allow_empty_cell) {
        this.is_allow_empty_cell = is_allow_empty_cell;
    }

    public void setIs_full_layout(String is_full_layout) {
        this.is_full_layout = is_full_layout;
    }

    public void setIs_max_compat(String is_max_compat) {
        this.is_max_compat = is_max_compat;
    }
}
