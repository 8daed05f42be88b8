/*
 * Extends MagicWidgetModel with one extra field, a file key map held as a single String rather
 * than a Map, stored and returned as given.
 */
package com.sun.common.model.dto.widget.bak;

import com.sun.magic.widget.db.table.MagicWidgetModel;

import java.io.Serializable;

public class WidgetModelBakDetailDto extends MagicWidgetModel implements Serializable {

    private String fileKeyMap;

    public String getFileKeyMap() {
        return this.fileKeyMap;
    }

    public void setFileKeyMap(String fileKeyMap) {
        this.fileKeyMap = fileKeyMap;
    }
}
