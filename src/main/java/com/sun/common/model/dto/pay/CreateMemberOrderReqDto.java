/*
 * Carries the request fields for creating a member order (app id, package, pay type, product id
 * and user id), each set and read through plain accessors with no checks.
 */
package com.sun.common.model.dto.pay;

import java.io.Serializable;

public class CreateMemberOrderReqDto implements Serializable {

    private String appid;

    private String payType;

    private String pkg;

    /**
     * Boxed Integer, so an unset product stays null rather than 0, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer productId;

    private String userId;

    public String getAppid() {
        return this.appid;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getPkg() {
        return this.pkg;
    }

    public Integer getProductId() {
        return this.productId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
