/*
 * Carries the request fields for paying an order, which is named by its order number, along with
 * app id, package, channel, pay type and user id. The setters store values as given, and nothing
 * checks that any of them is present.
 */
package com.sun.common.model.dto.pay;

import java.io.Serializable;

public class OrderPaymentReqDto implements Serializable {

    private String appid;

    private String channel;

    /**
     * Held as a String, so any leading zeros or letters in the order number survive unchanged.
     */
    private String orderNo;

    private String payType;

    private String pkg;

    private String userId;

    public String getAppid() {
        return this.appid;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getPkg() {
        return this.pkg;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
