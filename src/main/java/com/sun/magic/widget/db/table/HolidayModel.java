/*
 * Plain data row for one holiday table entry, with a getter and setter per column and no logic.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A public holiday or working day of a year (table HolidayModel).
 */
public class HolidayModel extends BaseModel {
    private Integer _id;
    /**
     * Nullable Integer like weekday and years: an unset column reads back null, and unboxing it to
     * int throws NullPointerException.
     */
    private Integer type;
    private String dayname;
    private Integer weekday;
    /**
     * Kept as text while weekday and years are numbers; the class never checks that they agree.
     */
    private String date;
    private Integer years;
    /**
     * is_main is a String, so compare its value as text.
     */
    private String is_main;
    private String version;
    private Long createtime;
    private String remark;

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDayname() {
        return dayname;
    }

    public void setDayname(String dayname) {
        this.dayname = dayname;
    }

    public Integer getWeekday() {
        return weekday;
    }

    public void setWeekday(Integer weekday) {
        this.weekday = weekday;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getYears() {
        return years;
    }

    public void setYears(Integer years) {
        this.years = years;
    }

    public String getIs_main() {
        return is_main;
    }

    public void setIs_main(String is_main) {
        this.is_main = is_main;
    }

    /**
     * version is text too, and no ordering of versions is defined here.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
