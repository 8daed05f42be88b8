/*
 * Plain data holder for one row of the notice-theme table, where each private field matches a
 * column of the same name and is reached only through its getter and setter. Extending BaseModel
 * lets the DBFlow adapter EdgeAppNoticeThemeModel_Table load, bind and save instances. Every field
 * is boxed, so a NULL column value stays null instead of becoming 0.
 */
package com.sun.magic.widget.db.table.dynamic;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class EdgeAppNoticeThemeModel extends BaseModel {

    /**
     * Row key; it stays null on a new object until the adapter's updateAutoIncrement writes the
     * generated id into it after an insert.
     */
    private Integer _id;

    private String pkg;

    private Integer theme_id;

    private String theme_code;

    private Long create_time;

    private Long modify_time;

    private String remark;


    public Long getCreate_time() {
        return create_time;
    }

    public Long getModify_time() {
        return modify_time;
    }

    public String getPkg() {
        return pkg;
    }

    public String getRemark() {
        return remark;
    }

    public String getTheme_code() {
        return theme_code;
    }

    public Integer getTheme_id() {
        return theme_id;
    }

    public Integer get_id() {
        return _id;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setModify_time(Long modify_time) {
        this.modify_time = modify_time;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTheme_code(String theme_code) {
        this.theme_code = theme_code;
    }

    public void setTheme_id(Integer theme_id) {
        this.theme_id = theme_id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }
}
