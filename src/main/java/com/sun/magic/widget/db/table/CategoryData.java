/*
 * Category row mapped through DBFlow's BaseModel; some of its columns are public fields as well as
 * getter and setter pairs.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A category of notes (type 0), to-dos (1) or countdowns (2) (table CategoryData). category_status: 0 live, 2 deleted.
 */
public class CategoryData extends BaseModel {
    /**
     * _id, category_type and category_status are public, so code can change them without going
     * through the setters.
     */
    public Integer _id;
    private String nid;
    private String cid;
    private String category_name;
    public Integer category_type;
    /**
     * Nullable: an unset row holds null here, which is neither the live nor the deleted value, and
     * unboxing it throws.
     */
    public Integer category_status;
    private Long createtime;
    private Long updatetime;
    private Long last_sync_time;
    private String user_id;

    /**
     * Leaves every column null.
     */
    public CategoryData() {
    }

    /**
     * Sets only the name and type, boxing the int type; status, ids and times stay null until set.
     */
    public CategoryData(String category_name, int category_type) {
        this.category_name = category_name;
        this.category_type = category_type;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public Integer getCategory_type() {
        return category_type;
    }

    public void setCategory_type(Integer category_type) {
        // Accepts null, unlike the constructor's int type.
        this.category_type = category_type;
    }

    public Integer getCategory_status() {
        return category_status;
    }

    public void setCategory_status(Integer category_status) {
        this.category_status = category_status;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    public Long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(Long last_sync_time) {
        // Only stored; nothing here compares it with updatetime.
        this.last_sync_time = last_sync_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
