/*
 * Bundles a widget's backup detail, the path of its backup file and its info object, which are set
 * and read through plain accessors with no checks.
 */
package com.sun.common.model.dto.widget.bak;

import com.sun.common.model.vo.bak.ClubWidgetBakInfoVo;

import java.io.Serializable;

public class ClubWidgetBakDto implements Serializable {

    private WidgetModelBakDetailDto detailDto;

    /**
     * A plain String path; nothing here checks that the file exists.
     */
    private String widgetBackupFilePath;

    private ClubWidgetBakInfoVo widgetInfo;

    public WidgetModelBakDetailDto getDetailDto() {
        return this.detailDto;
    }

    public String getWidgetBackupFilePath() {
        return this.widgetBackupFilePath;
    }

    public ClubWidgetBakInfoVo getWidgetInfo() {
        return this.widgetInfo;
    }

    /**
     * Stores the reference as given and makes no copy, so the caller and this object share the
     * same detail.
     */
    public void setDetailDto(WidgetModelBakDetailDto widgetModelBakDetailDto) {
        this.detailDto = widgetModelBakDetailDto;
    }

    public void setWidgetBackupFilePath(String widgetBackupFilePath) {
        this.widgetBackupFilePath = widgetBackupFilePath;
    }

    public void setWidgetInfo(ClubWidgetBakInfoVo clubWidgetBakInfoVo) {
        this.widgetInfo = clubWidgetBakInfoVo;
    }
}
