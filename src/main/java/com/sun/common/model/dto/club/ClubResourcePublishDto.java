/*
 * Carries the data sent to publish a club resource. It includes the core record, widget details,
 * hashtags and images, plus an expected version number and a request id. It shares
 * ClubResourceInfoDto, ClubWidgetDetail and ClubResourceImgDto with ClubResourceDetailDto, but has
 * no widgetInfo or author fields of its own. All values are only stored and returned by reference.
 */
package com.sun.common.model.dto.club;

import com.sun.common.model.dto.widget.club.ClubWidgetDetail;

import java.io.Serializable;
import java.util.List;

public class ClubResourcePublishDto implements Serializable {
    /**
     * Separate from resourceInfo's versionInt. Nothing in this class compares the two.
     */
    private Integer expectedVersion;
    /**
     * Text id with no format checked; null until set.
     */
    private String requestId;
    private ClubResourceInfoDto resourceInfo;
    /**
     * The given list is stored by reference, so later edits to it show through
     * getWidgetDetailList.
     */
    private List<ClubWidgetDetail> widgetDetailList;
    private List<String> hashtagsList;
    /**
     * Stored in the given order; sortNum values inside are not applied here.
     */
    private List<ClubResourceImgDto> imgList;

    public Integer getExpectedVersion() {
        return expectedVersion;
    }

    public List<String> getHashtagsList() {
        return hashtagsList;
    }

    public List<ClubResourceImgDto> getImgList() {
        return imgList;
    }

    public String getRequestId() {
        return requestId;
    }

    public ClubResourceInfoDto getResourceInfo() {
        return resourceInfo;
    }

    public List<ClubWidgetDetail> getWidgetDetailList() {
        return widgetDetailList;
    }

    public void setExpectedVersion(Integer expectedVersion) {
        this.expectedVersion = expectedVersion;
    }

    public void setHashtagsList(List<String> hashtagsList) {
        this.hashtagsList = hashtagsList;
    }

    public void setImgList(List<ClubResourceImgDto> imgList) {
        this.imgList = imgList;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResourceInfo(ClubResourceInfoDto resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setWidgetDetailList(List<ClubWidgetDetail> widgetDetailList) {
        this.widgetDetailList = widgetDetailList;
    }

}
