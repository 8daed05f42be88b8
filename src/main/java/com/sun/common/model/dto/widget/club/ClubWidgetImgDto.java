/*
 * Carries one widget image record (its id, a numeric image type and the image URL), each field
 * described by a Schema annotation and set through plain accessors.
 */
package com.sun.common.model.dto.widget.club;

import com.sun.common.annotations.Schema;

import java.io.Serializable;

public class ClubWidgetImgDto implements Serializable {

    @Schema(description = "ID")
    private Long id;

    /**
     * Boxed, so a missing type is null. The setter accepts any number, not only the listed codes.
     */
    @Schema(description = "图片类型(1-组件预览/2-壁纸)")
    private Integer imgType;

    @Schema(description = "图片地址")
    private String imgUrl;

    public Long getId() {
        return this.id;
    }

    public Integer getImgType() {
        return this.imgType;
    }

    public String getImgUrl() {
        return this.imgUrl;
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
}
