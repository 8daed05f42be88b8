/*
 * Carries the inputs for checking a user's purchase of a resource: the resource id, type and
 * price, plus the user id, all stored unchecked.
 */
package com.sun.common.model.dto.widget.club.req;

import java.io.Serializable;
import java.math.BigDecimal;

public class QueryPurchaseStatusReqDto implements Serializable {
    private Long resId;
    /**
     * BigDecimal equals also compares scale, so 9.9 and 9.90 differ; compare prices with
     * compareTo.
     */
    private BigDecimal resPrice;
    private String resType;
    private String userId;

    public Long getResId(){
        return this.resId;
    }

    public BigDecimal getResPrice(){
        return this.resPrice;
    }

    public String getResType(){
        return this.resType;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setResId(Long resId){
        this.resId = resId;
    }

    public void setResPrice(BigDecimal resPrice){
        this.resPrice = resPrice;
    }

    public void setResType(String resType){
        this.resType = resType;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }
}
