/*
 * Carries a request to set or clear a like on a resource, identified by resource id and type, for
 * a given user.
 */
package com.sun.common.model.dto.widget.club.req;

import java.io.Serializable;

/**
 * @Description: 喜欢资源请求dto
 */
public class LikeResReqDto implements Serializable {
    private Long resId;
    private String resType;
    private String userId;
    /**
     * As a primitive this defaults to false when never set, and under JavaBeans naming the
     * isLike/setLike pair exposes it as a property named like.
     */
    private boolean isLike;

    public Long getResId(){
        return this.resId;
    }

    public String getResType(){
        return this.resType;
    }

    public String getUserId(){
        return this.userId;
    }

    public boolean isLike(){
        return this.isLike;
    }

    public void setLike(boolean isLike){
        this.isLike = isLike;
    }

    public void setResId(Long resId){
        this.resId = resId;
    }

    public void setResType(String resType){
        this.resType = resType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
