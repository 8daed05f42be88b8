/*
 * Carries the record of one saved widget backup as a Serializable bean. It holds an identity, app
 * and backup version numbers, device and preview links, timestamps, a grid size and an archive
 * size. Every field is private and is reached only through a getter and setter pair that stores or
 * returns the value unchanged. There are no checks, derived values or links between fields, so any
 * consistency between them depends on the caller.
 */
package com.sun.common.model.vo.bak;

import java.io.Serializable;

public class ClubWidgetBakInfoVo implements Serializable {
    /**
     * The numeric fields are boxed Integer or Long, so each reads as null until set, and unboxing
     * an unset one into an int or long throws NullPointerException.
     */
    private Integer appVersionCode;
    private String appVersionName;
    /**
     * Three version numbers are kept separately here: this one, appVersionCode and versionInt. No
     * code compares them or derives one from another.
     */
    private Integer backupVersion;
    /**
     * Timestamps are kept as strings with no parsing or format check. Sorting or comparing them is
     * up to the caller and works only if every writer uses one sortable format.
     */
    private String createTime;
    private String createUser;
    private String describe;
    private Long id;
    private String phoneModel;
    private String previewImgUrl;
    private String previewVideoUrl;
    private String publishTime;
    private String resCode;
    /**
     * A raw Integer with no constants or range check, so any value, including null, is stored.
     */
    private Integer status;
    private String updateTime;
    private String userId;
    private Integer versionInt;
    /**
     * The grid size is held as two boxed counts, and nothing here limits them to positive values.
     */
    private Integer wColumn;
    private Integer wRow;
    private String widgetName;
    private String widgetTitle;
    private String widgetType;
    /**
     * No unit conversion is done here, so the value is whatever the setter received.
     */
    private Long zipFileSize;

    public Integer getAppVersionCode() {
        return this.appVersionCode;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

    public Integer getBackupVersion() {
        return this.backupVersion;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public String getDescribe() {
        return this.describe;
    }

    public Long getId() {
        return this.id;
    }

    public String getPhoneModel() {
        return this.phoneModel;
    }

    public String getPreviewImgUrl() {
        return this.previewImgUrl;
    }

    public String getPreviewVideoUrl() {
        return this.previewVideoUrl;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public String getResCode() {
        return this.resCode;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public Integer getVersionInt() {
        return this.versionInt;
    }

    /**
     * Under the java.beans naming rule, a getter whose name after "get" starts with two capitals
     * keeps that case. This pair therefore exposes the property WColumn rather than wColumn, and
     * getWRow likewise exposes WRow.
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

    public Long getZipFileSize() {
        return this.zipFileSize;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setBackupVersion(Integer backupVersion) {
        this.backupVersion = backupVersion;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPreviewImgUrl(String previewImgUrl) {
        this.previewImgUrl = previewImgUrl;
    }

    public void setPreviewVideoUrl(String previewVideoUrl) {
        this.previewVideoUrl = previewVideoUrl;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public void setZipFileSize(Long zipFileSize) {
        this.zipFileSize = zipFileSize;
    }
}
