/*
 * Carries a single widget lookup keyed by resource code and type, together with the requesting
 * user id. All three are plain strings with no checks, and each is null until set.
 */
package com.sun.common.model.dto.widget.club.req;

import java.io.Serializable;

/**
 * @Description: widgetInfo信息DTO
 */
public class WidgetInfoQueryDto implements Serializable {
    private String resCode;
    private String resType;
    private String userId;

    public String getResCode(){
        return this.resCode;
    }

    public String getResType(){
        return this.resType;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setResCode(String resCode){
        this.resCode = resCode;
    }

    public void setResType(String resType){
        this.resType = resType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
