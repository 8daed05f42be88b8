/*
 * Keeps only the absolute path string of the given directory, not the File. A null directory gives
 * a null path, and all three fields are final with Lombok getters.
 */
package com.sun.common.model.vo.widget;

import java.io.File;

import lombok.Getter;

/** A storage volume: its title, uuid ("0" for the default one) and directory path (null when unknown). */
@Getter
public class StorageItemVo {
    private final String title;
    private final String uuid;
    private final String path;

    public StorageItemVo(String title, String uuid, File directory) {
        this.title = title;
        this.uuid = uuid;
        this.path = null == directory ? null : directory.getAbsolutePath();
    }
}
