/*
 * Describes one backup file: the File itself and its path, its last-modified time, title, preview
 * image, an integer version, the backup detail and the widget info. Every field is set on its own,
 * and nothing keeps file, filePath and lastModified in step.
 */
package com.sun.common.model.dto.widget.bak;

import com.alibaba.fastjson.annotation.JSONField;
import com.sun.common.model.vo.bak.ClubWidgetBakInfoVo;

import java.io.File;
import java.io.Serializable;

public class WidgetBackupFileDto implements Serializable {

    private WidgetModelBakDetailDto detailDto;

    /**
     * fastjson leaves this field out when serializing. JSON written from this object therefore
     * keeps only filePath, and parsing that JSON leaves file null.
     */
    @JSONField(serialize = false)
    private File file;

    private String filePath;

    /**
     * Primitive long, so an unset time reads as 0. It is only what the setter stored, and nothing
     * here reads it from the file.
     */
    private long lastModified;

    private String previewImg;

    private String title;

    /**
     * Boxed, so a missing version is null rather than 0, and unboxing it throws
     * NullPointerException.
     */
    private Integer versionInt;

    private ClubWidgetBakInfoVo widgetInfo;

    public WidgetModelBakDetailDto getDetailDto() {
        return this.detailDto;
    }

    public File getFile() {
        return this.file;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public String getPreviewImg() {
        return this.previewImg;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getVersionInt() {
        return this.versionInt;
    }

    public ClubWidgetBakInfoVo getWidgetInfo() {
        return this.widgetInfo;
    }

    public void setDetailDto(WidgetModelBakDetailDto widgetModelBakDetailDto) {
        this.detailDto = widgetModelBakDetailDto;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionInt(Integer versionInt) {
        this.versionInt = versionInt;
    }

    public void setWidgetInfo(ClubWidgetBakInfoVo clubWidgetBakInfoVo) {
        this.widgetInfo = clubWidgetBakInfoVo;
    }
}
