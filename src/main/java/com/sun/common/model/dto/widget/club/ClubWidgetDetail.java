/*
 * Holds the full settings and stored data of one widget: its id, parent id, user and type, its
 * size in columns and rows, colors, fonts, padding, background, sorting and display options,
 * titles, cached and current data, and preview and zip file paths. Every field goes through a
 * plain getter and setter with no checks, so any mix of values, including all nulls, can be held.
 */
package com.sun.common.model.dto.widget.club;

import java.io.Serializable;

public class ClubWidgetDetail implements Serializable {

    /**
     * Fixes the stream class version at 1, so Java serialization keeps matching across builds as
     * long as field changes stay compatible. Without it, the JVM derives a value from the class
     * shape, and an edit could make older streams unreadable.
     */
    private static final long serialVersionUID = 1;

    /**
     * Colors, sizes, counts and modes are boxed Integers, so an unset value stays null rather than
     * 0. Unboxing a null into an int throws NullPointerException, so check for null first.
     */
    private Integer backgroundColor;

    /**
     * The four background fields are set independently, and nothing here keeps them consistent
     * with one another.
     */
    private String backgroundImgPath;

    private String backgroundKey;

    private Integer backgroundType;

    /**
     * cacheData and currData are separate Strings, so setting one leaves the other unchanged.
     */
    private String cacheData;

    private String chooseActivityInfo;

    private String contentCategory;

    private Integer contentShowLines;

    private String currData;

    /**
     * A String rather than a Map, so whoever reads it must parse any structure it carries.
     */
    private String fileKeyMap;

    private Integer fontColor;

    private Integer fontSize;

    private Integer gravityMode;

    /**
     * Boxed Long, so it stays null until set. parentId works the same way, and nothing stops the
     * two from holding the same value.
     */
    private Long id;

    /**
     * The three is-prefixed options are Strings, not booleans. Code that reads them must compare
     * against the exact text written elsewhere, and null means unset.
     */
    private String isClickOpenActivity;

    private String isShowTitle;

    private String isSortDesc;

    private String itemPreviewUrl;

    private String itemStyleMode;

    private String itemTitle;

    private Integer leftRightPadding;

    /**
     * Nothing here bounds it, so zero, negative and null values pass through unchanged.
     */
    private Integer maxShowCount;

    private Long parentId;

    private String previewImgPath;

    private String remark;

    private Integer singleRowMaxLength;

    /**
     * sortMode and isSortDesc are stored apart, and nothing here derives one from the other.
     */
    private String sortMode;

    private Integer sortNum;

    private String styleMode;

    private String title;

    private Integer titleFontColor;

    private Integer titleFontSize;

    private String userId;

    /**
     * getWColumn and getWRow have two capitals after get, so under the JavaBeans Introspector rule
     * their properties are named WColumn and WRow, not wColumn and wRow. Mappers that follow that
     * rule use those keys.
     */
    private Integer wColumn;

    private Integer wRow;

    /**
     * Plain text; nothing here checks that it holds valid JSON.
     */
    private String widgetAttrJson;

    private String widgetType;

    /**
     * The path and the size are separate fields, so nothing keeps zipFileSize in step with the
     * file at zipFilePath.
     */
    private String zipFilePath;

    /**
     * Boxed Long, so a size that was never set reads as null rather than 0.
     */
    private Long zipFileSize;

    public Integer getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getBackgroundImgPath() {
        return this.backgroundImgPath;
    }

    public String getBackgroundKey() {
        return this.backgroundKey;
    }

    public Integer getBackgroundType() {
        return this.backgroundType;
    }

    public String getCacheData() {
        return this.cacheData;
    }

    public String getChooseActivityInfo() {
        return this.chooseActivityInfo;
    }

    public String getContentCategory() {
        return this.contentCategory;
    }

    public Integer getContentShowLines() {
        return this.contentShowLines;
    }

    public String getCurrData() {
        return this.currData;
    }

    public String getFileKeyMap() {
        return this.fileKeyMap;
    }

    public Integer getFontColor() {
        return this.fontColor;
    }

    public Integer getFontSize() {
        return this.fontSize;
    }

    public Integer getGravityMode() {
        return this.gravityMode;
    }

    public Long getId() {
        return this.id;
    }

    public String getIsClickOpenActivity() {
        return this.isClickOpenActivity;
    }

    public String getIsShowTitle() {
        return this.isShowTitle;
    }

    public String getIsSortDesc() {
        return this.isSortDesc;
    }

    public String getItemPreviewUrl() {
        return this.itemPreviewUrl;
    }

    public String getItemStyleMode() {
        return this.itemStyleMode;
    }

    public String getItemTitle() {
        return this.itemTitle;
    }

    public Integer getLeftRightPadding() {
        return this.leftRightPadding;
    }

    public Integer getMaxShowCount() {
        return this.maxShowCount;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public String getPreviewImgPath() {
        return this.previewImgPath;
    }

    public String getRemark() {
        return this.remark;
    }

    public Integer getSingleRowMaxLength() {
        return this.singleRowMaxLength;
    }

    public String getSortMode() {
        return this.sortMode;
    }

    public Integer getSortNum() {
        return this.sortNum;
    }

    public String getStyleMode() {
        return this.styleMode;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getTitleFontColor() {
        return this.titleFontColor;
    }

    public Integer getTitleFontSize() {
        return this.titleFontSize;
    }

    public String getUserId() {
        return this.userId;
    }

    public Integer getWColumn() {
        return this.wColumn;
    }

    public Integer getWRow() {
        return this.wRow;
    }

    public String getWidgetAttrJson() {
        return this.widgetAttrJson;
    }

    public String getWidgetType() {
        return this.widgetType;
    }

    public String getZipFilePath() {
        return this.zipFilePath;
    }

    public Long getZipFileSize() {
        return this.zipFileSize;
    }

    /**
     * Like every setter here, it stores the value directly with no range check, so any int color
     * is kept as given.
     */
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImgPath(String backgroundImgPath) {
        this.backgroundImgPath = backgroundImgPath;
    }

    public void setBackgroundKey(String backgroundKey) {
        this.backgroundKey = backgroundKey;
    }

    public void setBackgroundType(Integer backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }

    public void setChooseActivityInfo(String chooseActivityInfo) {
        this.chooseActivityInfo = chooseActivityInfo;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setContentShowLines(Integer contentShowLines) {
        this.contentShowLines = contentShowLines;
    }

    public void setCurrData(String currData) {
        this.currData = currData;
    }

    public void setFileKeyMap(String fileKeyMap) {
        this.fileKeyMap = fileKeyMap;
    }

    public void setFontColor(Integer fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public void setGravityMode(Integer gravityMode) {
        this.gravityMode = gravityMode;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsClickOpenActivity(String isClickOpenActivity) {
        this.isClickOpenActivity = isClickOpenActivity;
    }

    public void setIsShowTitle(String isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void setIsSortDesc(String isSortDesc) {
        this.isSortDesc = isSortDesc;
    }

    public void setItemPreviewUrl(String itemPreviewUrl) {
        this.itemPreviewUrl = itemPreviewUrl;
    }

    public void setItemStyleMode(String itemStyleMode) {
        this.itemStyleMode = itemStyleMode;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setLeftRightPadding(Integer leftRightPadding) {
        this.leftRightPadding = leftRightPadding;
    }

    public void setMaxShowCount(Integer maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setPreviewImgPath(String previewImgPath) {
        this.previewImgPath = previewImgPath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSingleRowMaxLength(Integer singleRowMaxLength) {
        this.singleRowMaxLength = singleRowMaxLength;
    }

    public void setSortMode(String sortMode) {
        this.sortMode = sortMode;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

    public void setStyleMode(String styleMode) {
        this.styleMode = styleMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFontColor(Integer titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public void setTitleFontSize(Integer titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWColumn(Integer wColumn) {
        this.wColumn = wColumn;
    }

    public void setWRow(Integer wRow) {
        this.wRow = wRow;
    }

    public void setWidgetAttrJson(String widgetAttrJson) {
        this.widgetAttrJson = widgetAttrJson;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public void setZipFileSize(Long zipFileSize) {
        this.zipFileSize = zipFileSize;
    }
}
