/*
 * Carries one widget's listing data as a plain serializable bean: identity and codes, descriptive
 * text, preview media links, pricing and the member-free flag, counters, grid size, and audit
 * timestamps. Each field is private, with a getter and setter that store and return the value
 * unchanged. Nothing is validated or defaulted, so every field is null until it is set.
 */
package com.sun.common.model.dto.widget.club;

import com.sun.common.annotations.Schema;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @Description: Widget信息
 */
public class ClubWidgetInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable after recompiling, as long as
     * field changes stay compatible under Java serialization rules; changing this number makes
     * older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stored independently of appVersionName, and nothing here ties the two together, so callers
     * must set both consistently.
     */
    private Integer appVersionCode;
    private String appVersionName;
    /**
     * BigDecimal equals also compares scale, so 4.5 and 4.50 are not equal; compare ratings and
     * prices with compareTo.
     */
    @Schema(description = "平均评分")
    private BigDecimal avgRating;
    private String copyright;
    /**
     * The create, publish and update times are plain strings with no format check, so ordering
     * them as strings is correct only if every writer uses the same sortable format.
     */
    private String createTime;
    private String createUser;
    private String describe;
    /**
     * 下载次数
     */
    private Long downloadCount;
    private Long id;
    private Long linkCount;
    /**
     * The 0/1 convention comes only from the schema description; the setter accepts any Integer,
     * including null.
     */
    @Schema(description = "是否会员免费(0否/1是)")
    private Integer memberFreeFlag;
    private String phoneModel;
    private String previewImgUrl;
    private String previewVideoUrl;
    /**
     * A null price is distinct from zero, and the same scale rule as avgRating applies to equality
     * checks.
     */
    private BigDecimal price;
    private String publishTime;
    private String resCode;
    private Integer status;
    private String updateTime;
    private String userId;
    private Integer versionInt;
    /**
     * wColumn and wRow are independent Integers with no range check; because their accessors start
     * with two capitals, JavaBeans introspection names the properties WColumn and WRow.
     */
    private Integer wColumn;
    private Integer wRow;
    private String widgetName;
    private String widgetTitle;
    private String widgetType;
    /**
     * 压缩包大小
     */
    private Long zipFileSize;

    /**
     * Getters hand back the stored reference, and every field type here is immutable, so a
     * returned value cannot change this object.
     */
    public Integer getAppVersionCode() {
        return this.appVersionCode;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

    public BigDecimal getAvgRating() {
        return this.avgRating;
    }

    public String getCopyright() {
        return this.copyright;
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

    public Long getDownloadCount() {
        return this.downloadCount;
    }

    public Long getId() {
        return this.id;
    }

    public Long getLinkCount() {
        return this.linkCount;
    }

    public Integer getMemberFreeFlag() {
        return this.memberFreeFlag;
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

    public BigDecimal getPrice() {
        return this.price;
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

    public void setAvgRating(BigDecimal avgRating) {
        this.avgRating = avgRating;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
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

    public void setDownloadCount(Long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLinkCount(Long linkCount) {
        this.linkCount = linkCount;
    }

    public void setMemberFreeFlag(Integer memberFreeFlag) {
        this.memberFreeFlag = memberFreeFlag;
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

    public void setPrice(BigDecimal price) {
        this.price = price;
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
