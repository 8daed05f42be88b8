/*
 * Holds one cached text entry with its timing columns; isExpired judges freshness from modifytime
 * and expired_time alone.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A cached text value keyed by group and key (table cache_model). expired_time is a lifetime in ms counted from modifytime.
 */
public class CacheModel extends BaseModel {
    private Integer _id;
    private String group;
    private String key;
    private String data_type;
    private String data;
    private String data2;
    /**
     * Lifetime in milliseconds; with 0 the entry turns stale one millisecond after the write.
     */
    private Long expired_time;
    /**
     * isExpired does not read this, so using an entry does not extend its life.
     */
    private Long last_use_time;
    private Integer item_status;
    private Long createtime;
    /**
     * isExpired counts from here, so a write that leaves this unchanged does not restart the
     * lifetime.
     */
    private Long modifytime;
    private String remark;

    /** True when the lifetime has passed since the last write, or either time is missing. */
    public boolean isExpired() {
        // The comparison is strictly greater than: with modifytime 1000 and expired_time 500, the
        // entry is still fresh at 1500 and expired at 1501.
        return modifytime == null || expired_time == null || System.currentTimeMillis() - modifytime > expired_time;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public Long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(Long expired_time) {
        // Takes effect at once against the stored modifytime. For example, shortening 500 to 100
        // at time 1300 makes an entry written at 1000 expired.
        this.expired_time = expired_time;
    }

    public Long getLast_use_time() {
        return last_use_time;
    }

    public void setLast_use_time(Long last_use_time) {
        this.last_use_time = last_use_time;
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
