/*
 * Extends MagicWidgetModel with a map of file paths and a zip file path, both stored exactly as
 * the setters receive them.
 */
package com.sun.common.model.dto.widget;

import com.sun.magic.widget.db.table.MagicWidgetModel;

import java.io.Serializable;
import java.util.Map;

public class MagicWidgetUploadDto extends MagicWidgetModel implements Serializable {

    private Map<String, String> filePathMap;

    private String zipFilePath;

    public Map<String, String> getFilePathMap() {
        return this.filePathMap;
    }

    public String getZipFilePath() {
        return this.zipFilePath;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map show through this object.
     */
    public void setFilePathMap(Map<String, String> map) {
        this.filePathMap = map;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }
}
