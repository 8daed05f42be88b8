/*
 * Holds the full record of one club resource. It covers ownership and codes, text shown to users,
 * media and package links, price and rating, counters, app and schema versions, status and times,
 * and author display data. It only stores and returns values. Several fields hold structured data
 * as plain text that this class never parses.
 */
package com.sun.common.model.dto.club;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClubResourceInfoDto implements Serializable {
    /**
     * The record id is a Long, while userId is a String.
     */
    private Long id;
    private String userId;
    private String resCode;
    private String resType;
    /**
     * A numeric version number, kept apart from appVersionCode and appVersionName.
     */
    private Integer versionInt;
    private String categoryCode;
    private String title;
    private String description;
    private String copyright;
    private String coverUrl;
    private String previewVideoUrl;
    /**
     * BigDecimal keeps decimal amounts exact, which double would not.
     */
    private BigDecimal price;
    /**
     * Also a BigDecimal, so scale is kept; no range such as 0 to 5 is enforced here.
     */
    private BigDecimal avgRating;
    /**
     * The three counters use Long, so they are null when unknown rather than 0, and they never
     * wrap at the int limit.
     */
    private Long downloadCount;
    private Long linkCount;
    private Long collectCount;
    private String packageUrl;
    /**
     * Long, matching ClubResourceImgDto fileSize.
     */
    private Long packageSize;
    /**
     * Numeric app version; appVersionName holds the matching text form, and nothing here checks
     * that the two agree.
     */
    private Integer appVersionCode;
    private String appVersionName;
    /**
     * A plain Integer with no default; null until set.
     */
    private Integer schemaVersion;
    /**
     * Stored as a String, not a map. Any structure inside is left to callers to parse.
     */
    private String fileKeyMap;
    /**
     * Raw text, never parsed or validated here.
     */
    private String contentJson;
    /**
     * An Integer code with no allowed values checked in this class.
     */
    private Integer status;
    /**
     * Both times are strings; no date format is parsed or enforced.
     */
    private String updateTime;
    private String publishTime;
    /**
     * A String id, unlike the Long id of the resource itself.
     */
    private String draftId;
    /**
     * Also present on ClubResourceDetailDto, and the two are not linked.
     */
    private String authorName;
    private String authorAvatarUrl;

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public BigDecimal getAvgRating() {
        return avgRating;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public Long getCollectCount() {
        return collectCount;
    }

    public String getContentJson() {
        return contentJson;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public Long getDownloadCount() {
        return downloadCount;
    }

    public String getDraftId() {
        return draftId;
    }

    public String getFileKeyMap() {
        return fileKeyMap;
    }

    public Long getId() {
        return id;
    }

    public Long getLinkCount() {
        return linkCount;
    }

    public Long getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getPreviewVideoUrl() {
        return previewVideoUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getResCode() {
        return resCode;
    }

    public String getResType() {
        return resType;
    }

    public Integer getSchemaVersion() {
        return schemaVersion;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getVersionInt() {
        return versionInt;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAvgRating(BigDecimal avgRating) {
        this.avgRating = avgRating;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCollectCount(Long collectCount) {
        this.collectCount = collectCount;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadCount(Long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setFileKeyMap(String fileKeyMap) {
        this.fileKeyMap = fileKeyMap;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLinkCount(Long linkCount) {
        this.linkCount = linkCount;
    }

    public void setPackageSize(Long packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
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

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setSchemaVersion(Integer schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
