/*
 * Holds one row of the update-time table as a mutable DBFlow model. Every column is a boxed field
 * with a plain getter and setter, and reading or writing the database goes through the methods
 * inherited from BaseModel, not through code here. No method checks or derives a value, so a field
 * set by a caller is stored exactly as given.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * When the data under a key was last updated (table update_time_model).
 */
public class UpdateTimeModel extends BaseModel {
    /**
     * Boxed like every field here, so an unset column reads back as null, and a caller that
     * unboxes it into an int or long throws a NullPointerException.
     */
    private Integer _id;
    private String key;
    private Long update_time;
    private Long last_update_time;
    private Integer item_status;
    private Long createtime;
    private Long modifytime;
    private String remark;

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public Long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(Long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public Integer getItem_status() {
        return item_status;
    }

    public void setItem_status(Integer item_status) {
        this.item_status = item_status;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Long getModifytime() {
        return modifytime;
    }

    public void setModifytime(Long modifytime) {
        this.modifytime = modifytime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
