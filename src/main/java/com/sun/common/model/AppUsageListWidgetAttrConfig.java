/*
 * Plain settings holder for an app usage list widget: sort order, title click action, lock count
 * visibility and item click action, with one getter and setter per field.
 */
package com.sun.common.model;

public class AppUsageListWidgetAttrConfig {

    /**
     * The three Integer fields are null until set, so unboxing them into int without a check
     * throws NullPointerException.
     */
    private Integer data_sort_way;
    private Integer click_title_do;
    private String  is_show_lock_count;
    private Integer click_app_item;

    public Integer getClick_app_item() {
        return click_app_item;
    }

    public Integer getClick_title_do() {
        return click_title_do;
    }

    public Integer getData_sort_way() {
        return data_sort_way;
    }

    public String getIs_show_lock_count() {
        return is_show_lock_count;
    }

    public void setClick_app_item(Integer click_app_item) {
        this.click_app_item = click_app_item;
    }

    public void setClick_title_do(Integer click_title_do) {
        this.click_title_do = click_title_do;
    }

    public void setData_sort_way(Integer data_sort_way) {
        this.data_sort_way = data_sort_way;
    }

    public void setIs_show_lock_count(String is_show_lock_count) {
        this.is_show_lock_count = is_show_lock_count;
    }


}
