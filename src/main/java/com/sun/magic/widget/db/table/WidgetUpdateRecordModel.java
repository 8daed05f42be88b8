/*
 * Holds one per-widget row as a mutable DBFlow model, with a getter and setter for each column;
 * persistence goes through the methods inherited from BaseModel. Nothing here checks or links the
 * fields, so cache_data and cache_data_time match only if callers set them together.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * When a widget was last updated, keyed by widget_id (table WidgetUpdateRecordModel).
 */
public class WidgetUpdateRecordModel extends BaseModel {
    private Integer widget_id;
    private Long createtime;
    private Long updatetime;
    private String remark;
    /**
     * Kept as plain text in whatever format the writer stored, since nothing here parses it.
     */
    private String cache_data;
    private Long cache_data_time;

    public Integer getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(Integer widget_id) {
        this.widget_id = widget_id;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCache_data() {
        return cache_data;
    }

    public void setCache_data(String cache_data) {
        this.cache_data = cache_data;
    }

    public Long getCache_data_time() {
        return cache_data_time;
    }

    public void setCache_data_time(Long cache_data_time) {
        this.cache_data_time = cache_data_time;
    }
}
