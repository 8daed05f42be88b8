/*
 * Adds a key, a remark and three background fields on top of what LargeFolderModel holds. The
 * background color and type are boxed Integers, so null can mark a value as unset, separate from a
 * real 0. Unboxing one of them into an int while it is null throws a NullPointerException.
 */
package com.sun.common.model;

public class SimpleAppData extends LargeFolderModel {


    private Integer background_color;
    private String background_key;
    private Integer background_type;
    private String key;
    private String remark;

    public Integer getBackground_color() {
        return background_color;
    }

    public String getBackground_key() {
        return background_key;
    }

    public Integer getBackground_type() {
        return background_type;
    }

    public String getKey() {
        return key;
    }

    public String getRemark() {
        return remark;
    }

    public void setBackground_color(Integer background_color) {
        this.background_color = background_color;
    }

    public void setBackground_key(String background_key) {
        this.background_key = background_key;
    }

    public void setBackground_type(Integer background_type) {
        this.background_type = background_type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
