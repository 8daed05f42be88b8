/*
 * Carries the options for a media selection request, filled through the Lombok builder or setters,
 * plus a list of already selected items that addSelectionData grows one path at a time.
 */
package com.sun.common.model.dto.img;

import android.content.Context;

import com.sun.common.model.media.SelectedMedia;
import com.sun.idea.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@NoArgsConstructor
@SuperBuilder
public class SelectImgParamDto implements Serializable {
    /**
     * 获取文件类型
     */
    private int type;
    /**
     * 是否进行编辑
     */
    private boolean isEdit;
    /**
     * 是否压缩原图
     */
    private boolean isOriginal;
    /**
     * 压缩宽度
     */
    private int width;
    /**
     * 压缩高度
     */
    private int height;
    /**
     * 是否裁剪
     */
    private boolean isCrop;
    /**
     * 最大选择数量
     */
    private int maxSelect;
    /**
     * 已经选择的数据
     */
    private ArrayList<SelectedMedia> selectionData;

    /**
     * Does nothing for a path that StringUtils.isNotEmpty rejects; otherwise it creates the list
     * on first use, so selectionData stays null until a path is added, and appends without
     * checking for duplicates. Returning this lets calls be chained.
     */
    public SelectImgParamDto addSelectionData(Context context, String path) {
        if (StringUtils.isNotEmpty(path)) {
            SelectedMedia media = SelectedMedia.generateLocalMedia(context, path);
            if (null == selectionData) {
                selectionData = new ArrayList<>();
            }
            selectionData.add(media);
        }
        return this;
    }
}
