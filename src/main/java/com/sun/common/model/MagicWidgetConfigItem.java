/*
 * Extends MagicWidgetItem with more text and number fields, one of them a raw JSON string, plus a
 * selection flag that fastjson skips when serializing. The no-argument constructor runs the
 * parent's, so imgResId and layoutResId begin at -1 and previewScale at 1.0.
 */
package com.sun.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MagicWidgetConfigItem extends MagicWidgetItem implements Serializable {
    private String create_uid;
    /**
     * createtime and updatetime are boxed Longs, so they are null until set and need a null check
     * before unboxing or arithmetic.
     */
    private Long createtime;
    /**
     * serialize = false tells fastjson to leave this field out when writing JSON, so the checked
     * state stays in memory only; the field is also public, so code can change it without going
     * through setCheck.
     */
    @JSONField(serialize = false)
    public boolean isCheck;
    private String item_status;
    private String previewImgPath;
    private String res_code;
    private Long updatetime;
    private Integer version_int;
    private Integer widgetId;
    /**
     * Kept as raw JSON text; the class never parses it, so malformed content is stored and
     * returned unchanged.
     */
    private String widget_attr_json;

    public String getCreate_uid() {
        return this.create_uid;
    }

    public Long getCreatetime() {
        return this.createtime;
    }

    public String getItem_status() {
        return this.item_status;
    }

    public String getPreviewImgPath() {
        return this.previewImgPath;
    }

    public String getRes_code() {
        return this.res_code;
    }

    public Long getUpdatetime() {
        return this.updatetime;
    }

    public Integer getVersion_int() {
        return this.version_int;
    }

    public Integer getWidgetId() {
        return this.widgetId;
    }

    public String getWidget_attr_json() {
        return this.widget_attr_json;
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    public void setPreviewImgPath(String previewImgPath) {
        this.previewImgPath = previewImgPath;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    public void setVersion_int(Integer version_int) {
        this.version_int = version_int;
    }

    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidget_attr_json(String widget_attr_json) {
        this.widget_attr_json = widget_attr_json;
    }

    public MagicWidgetConfigItem() {
    }
}
