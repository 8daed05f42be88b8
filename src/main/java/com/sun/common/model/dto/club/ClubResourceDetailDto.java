/*
 * Bundles everything shown for one club resource: the core record, the widget info and its
 * details, hashtags, images, and author name, avatar and introduction. Each setter stores the
 * given reference, and each getter returns that same reference. No list is copied or defaulted, so
 * lists are null until set.
 */
package com.sun.common.model.dto.club;

import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;

import java.io.Serializable;
import java.util.List;

public class ClubResourceDetailDto implements Serializable {
    /**
     * ClubResourceInfoDto also has its own authorName and authorAvatarUrl. Nothing here keeps
     * those in step with the author fields of this class.
     */
    private ClubResourceInfoDto resourceInfo;
    private ClubWidgetInfo widgetInfo;
    /**
     * Null until set. An empty list and a null list stay distinct, because no default is assigned.
     */
    private List<ClubWidgetDetail> widgetDetailList;
    private List<String> hashtagsList;
    /**
     * Images are kept in the given list order. Nothing here sorts them by ClubResourceImgDto
     * sortNum.
     */
    private List<ClubResourceImgDto> imgList;
    /**
     * Separate from resourceInfo's authorName. Setting one leaves the other unchanged.
     */
    private String authorName;
    private String authorAvatarUrl;
    private String authorIntroduction;

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public String getAuthorIntroduction() {
        return authorIntroduction;
    }

    public String getAuthorName() {
        return authorName;
    }

    public List<String> getHashtagsList() {
        return hashtagsList;
    }

    public List<ClubResourceImgDto> getImgList() {
        return imgList;
    }

    public ClubResourceInfoDto getResourceInfo() {
        return resourceInfo;
    }

    public List<ClubWidgetDetail> getWidgetDetailList() {
        return widgetDetailList;
    }

    public ClubWidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    public void setAuthorIntroduction(String authorIntroduction) {
        this.authorIntroduction = authorIntroduction;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setHashtagsList(List<String> hashtagsList) {
        this.hashtagsList = hashtagsList;
    }

    public void setImgList(List<ClubResourceImgDto> imgList) {
        this.imgList = imgList;
    }

    public void setResourceInfo(ClubResourceInfoDto resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setWidgetDetailList(List<ClubWidgetDetail> widgetDetailList) {
        this.widgetDetailList = widgetDetailList;
    }

    public void setWidgetInfo(ClubWidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }
}
