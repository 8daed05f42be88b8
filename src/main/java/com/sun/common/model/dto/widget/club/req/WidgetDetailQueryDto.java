/*
 * Carries a widget detail lookup: the widget id and a preview switch.
 */
package com.sun.common.model.dto.widget.club.req;

import java.io.Serializable;

/**
 * @Description: widget详情DTO
 */
public class WidgetDetailQueryDto implements Serializable {
    private Long id;
    /**
     * As a primitive this reads false unless set, and the accessor pair exposes it as property
     * preview.
     */
    private boolean isPreview;

    public Long getId(){ return this.id;}

    public boolean isPreview(){
        return this.isPreview;
    }


    public void setId(Long id){
        this.id = id;
    }

    public void setPreview(boolean isPreview){
        this.isPreview = isPreview;
    }
}
