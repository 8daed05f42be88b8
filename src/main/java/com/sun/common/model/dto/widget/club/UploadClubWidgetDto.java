/*
 * Bundles what one widget upload request carries: topic tags, preview image entries, a wallpaper
 * link, and the nested widget detail and widget info objects. Fields are plain references set and
 * read through accessors with no copying or checks. A list passed to a setter is the same list the
 * getter hands back, so later changes to it show through.
 */
package com.sun.common.model.dto.widget.club;

import com.sun.common.annotations.Schema;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 上传Club小部件 dto
 */
public class UploadClubWidgetDto implements Serializable {
    @Schema(description = "话题列表")
    private List<String> hashtagsList;

    @Schema(description = "预览图片DTO列表")
    private List<ClubWidgetImgDto> imgList;

    /**
     * 预览img urls
     */
    @Deprecated
    private List<String> imgUrlList;

    @Schema(description = "壁纸URL")
    private String wallpaperUrl;

    /**
     * Widget 详情
     */
    private ClubWidgetDetail widgetDetail;

    /**
     * Widget信息
     */
    private ClubWidgetInfo widgetInfo;


    public List<String> getHashtagsList(){
        return this.hashtagsList;
    }

    public List<ClubWidgetImgDto> getImgList(){
        return this.imgList;
    }

    /**
     * The deprecated imgUrlList is kept separately from imgList, and nothing here copies one into
     * the other, so this getter returns only what setImgUrlList stored.
     */
    @Deprecated
    public List<String> getImgUrlList(){
        return this.imgUrlList;
    }

    public String getWallpaperUrl(){
        return this.wallpaperUrl;
    }

    public ClubWidgetDetail getWidgetDetail(){
        return this.widgetDetail;
    }

    public ClubWidgetInfo getWidgetInfo(){
        return this.widgetInfo;
    }

    public void setHashtagsList(List<String> hashtagsList){
        this.hashtagsList = hashtagsList;
    }

    public void setImgList(List<ClubWidgetImgDto> imgList){
        this.imgList = imgList;
    }

    @Deprecated
    public void setImgUrlList(List<String> imgUrlList){
        this.imgUrlList = imgUrlList;
    }

    public void setWallpaperUrl(String wallpaperUrl){
        this.wallpaperUrl = wallpaperUrl;
    }

    public void setWidgetDetail(ClubWidgetDetail widgetDetail){
        this.widgetDetail = widgetDetail;
    }

    public void setWidgetInfo(ClubWidgetInfo widgetInfo){
        this.widgetInfo = widgetInfo;
    }
}
