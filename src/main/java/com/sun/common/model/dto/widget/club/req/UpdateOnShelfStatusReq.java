/*
 * Carries a request to change one resource's shelf state on behalf of a user.
 */
package com.sun.common.model.dto.widget.club.req;

import java.io.Serializable;

public class UpdateOnShelfStatusReq implements Serializable {
    private Long resId;
    private String userId;
    /**
     * As a primitive this reads false when omitted, and JavaBeans naming exposes the
     * isOffShelf/setOffShelf pair as property offShelf.
     */
    private boolean isOffShelf;

    public Long getResId(){
        return this.resId;
    }

    public String getUserId(){
        return this.userId;
    }

    public boolean isOffShelf(){
        return this.isOffShelf;
    }

    public void setOffShelf(boolean isOffShelf){
        this.isOffShelf = isOffShelf;
    }

    public void setResId(Long resId){
        this.resId = resId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
