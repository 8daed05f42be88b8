/*
 * Describes one purchased widget: its server id, resource code, title, type, description, preview
 * image, purchase time, grid size in columns and rows, and a comparable version number. Two fields
 * are primitives with starting values: localWidgetId starts at -1 and showUpgrade at false. Every
 * other field is boxed or a string and reads null until set. It is a plain Serializable bean whose
 * accessors do no checks.
 */
package com.sun.common.model.widget.data;

import java.io.Serializable;

public class PurchasedWidgetItem implements Serializable {
    private String describe;
    private Long id;
    /**
     * 本地小组件记录的ID，默认-1
     */
    private int localWidgetId = -1;

    /**
     * 预览图
     */
    private String previewImgUrl;
    /**
     * 购买时间
     */
    private String purchaseTime;
    /**
     * 资源编码
     */
    private String resCode;
    /**
     * 用于比较版本的版本号
     */
    private Integer versionInt;
    /**
     * 小部件的尺寸宽度（列数）
     */
    private Integer wColumn;
    /**
     * 小部件的尺寸高度（行数）
     */
    private Integer wRow;
    /**
     * 本地标识
     */
    private String widgetName;
    /**
     * 标题
     */
    private String widgetTitle;
    /**
     * 小部件类型
     */
    private String widgetType;
    /**
     * 可升级
     */
    private boolean showUpgrade;

    public String getDescribe() {
        return this.describe;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Stays -1 until setLocalWidgetId runs, so a caller can test for -1 to find items with no
     * linked local record.
     */
    public int getLocalWidgetId() {
        return this.localWidgetId;
    }

    public String getPreviewImgUrl() {
        return this.previewImgUrl;
    }

    public String getPurchaseTime() {
        return this.purchaseTime;
    }

    public String getResCode() {
        return this.resCode;
    }

    /**
     * Boxed, so it is null when unset; comparing two items with < would unbox and throw on null.
     */
    public Integer getVersionInt() {
        return this.versionInt;
    }

    /**
     * Width in grid columns; null when unset, as with getWRow.
     */
    public Integer getWColumn() {
        return this.wColumn;
    }

    public Integer getWRow() {
        return this.wRow;
    }

    public String getWidgetName() {
        return this.widgetName;
    }

    public String getWidgetTitle() {
        return this.widgetTitle;
    }

    public String getWidgetType() {
        return this.widgetType;
    }

    /**
     * False until setShowUpgrade(true) is called; the class itself never derives it from
     * versionInt.
     */
    public boolean isShowUpgrade() {
        return this.showUpgrade;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalWidgetId(int localWidgetId) {
        this.localWidgetId = localWidgetId;
    }

    public void setPreviewImgUrl(String previewImgUrl) {
        this.previewImgUrl = previewImgUrl;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setShowUpgrade(boolean showUpgrade) {
        this.showUpgrade = showUpgrade;
    }

    public void setVersionInt(Integer versionInt) {
        this.versionInt = versionInt;
    }

    public void setWColumn(Integer wColumn) {
        this.wColumn = wColumn;
    }

    public void setWRow(Integer wRow) {
        this.wRow = wRow;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public void setWidgetTitle(String widgetTitle) {
        this.widgetTitle = widgetTitle;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }
}
