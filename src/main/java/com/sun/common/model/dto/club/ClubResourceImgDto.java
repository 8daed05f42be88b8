/*
 * Describes one image of a club resource: id, url, type, sort number, pixel size and file size.
 * All fields are wrapper types, so each is null until set.
 */
package com.sun.common.model.dto.club;

import java.io.Serializable;

public class ClubResourceImgDto implements Serializable {
    private Long id;
    /**
     * Long rather than Integer, so sizes beyond the int range fit, unlike width and height.
     */
    private Long fileSize;
    private String imgUrl;
    private Integer imgType;
    /**
     * Only stored here; no ordering by this value happens in this class.
     */
    private Integer sortNum;
    /**
     * No non-negative check is made on width or height.
     */
    private Integer width;
    private Integer height;

    public Long getFileSize() {
        return fileSize;
    }

    public Integer getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public Integer getImgType() {
        return imgType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getSortNum() {
        return sortNum;
    }

    public Integer getWidth() {
        return width;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImgType(Integer imgType) {
        this.imgType = imgType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
