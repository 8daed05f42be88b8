/*
 * Groups six settings in a mutable bean with a getter and setter per field. Two are boxed Integers
 * and four are Strings, all null until set, and no method validates or relates them, so allowed
 * values are decided by whoever reads them.
 */
package com.sun.common.model;

public class InterestWidgetAttrConfig {
    private Integer click_do;
    private Integer conditioner_place;
    private String ir_brand_id;
    /**
     * Flag-like fields are held as text, so a caller compares strings rather than testing a
     * boolean, and null means the field was never set.
     */
    private String is_lock_shutdown;
    private String is_show_energy;
    private String pendant_type;

    public Integer getClick_do() {
        return this.click_do;
    }

    public Integer getConditioner_place() {
        return this.conditioner_place;
    }

    public String getIr_brand_id() {
        return this.ir_brand_id;
    }

    public String getIs_lock_shutdown() {
        return this.is_lock_shutdown;
    }

    public String getIs_show_energy() {
        return this.is_show_energy;
    }

    public String getPendant_type() {
        return this.pendant_type;
    }

    public void setClick_do(Integer click_do) {
        this.click_do = click_do;
    }

    public void setConditioner_place(Integer conditioner_place) {
        this.conditioner_place = conditioner_place;
    }

    public void setIr_brand_id(String ir_brand_id) {
        this.ir_brand_id = ir_brand_id;
    }

    public void setIs_lock_shutdown(String is_lock_shutdown) {
        this.is_lock_shutdown = is_lock_shutdown;
    }

    public void setIs_show_energy(String is_show_energy) {
        this.is_show_energy = is_show_energy;
    }

    public void setPendant_type(String pendant_type) {
        this.pendant_type = pendant_type;
    }
}
