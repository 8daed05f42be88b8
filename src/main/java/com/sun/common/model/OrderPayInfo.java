/*
 * Holds the data of one payment order as a serializable bean: app and user ids, order number and
 * info, a product id and type, pay type and status, and the nonceStr, partnerid, sign and
 * timeStamp strings. Every field is a String with a plain getter and setter. Nothing here checks
 * format, parses numbers or computes any value, so each field is returned exactly as given.
 */
package com.sun.common.model;

import java.io.Serializable;

public class OrderPayInfo implements Serializable {

    private String appId;

    /**
     * gp虚拟商品ID
     */
    private String gpProductId;

    /**
     * gp虚拟商品类型
     */
    private String gpProductType;

    private String nonceStr;

    /**
     * 订单信息
     */
    private String orderInfo;

    /**
     * 订单号
     */
    private String orderNo;

    private String partnerid;

    /**
     * Pay status is free text. No set of allowed values is enforced here.
     */
    private String payStatus;

    private String payType;

    /**
     * sign is stored as given. No method here derives it from the other fields or checks it
     * against them, so changing another field later leaves sign unchanged.
     */
    private String sign;

    /**
     * The time is kept as text, not a number, so any arithmetic or ordering needs parsing by the
     * caller.
     */
    private String timeStamp;

    /**
     * userId is an independent String. No link to appId or orderNo is kept here.
     */
    private String userId;

    public String getAppId() {
        return appId;
    }

    public String getGpProductId() {
        return gpProductId;
    }

    public String getGpProductType() {
        return gpProductType;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayType() {
        return payType;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGpProductId(String gpProductId) {
        this.gpProductId = gpProductId;
    }

    public void setGpProductType(String gpProductType) {
        this.gpProductType = gpProductType;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
