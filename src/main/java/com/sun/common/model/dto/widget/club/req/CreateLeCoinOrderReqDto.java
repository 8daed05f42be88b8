/*
 * Holds the fields of an order-creation request: an amount, app and channel identifiers, a package
 * id, a payment type, the pkg value and the requesting user. Each value is stored as given, with
 * no parsing or validation.
 */
package com.sun.common.model.dto.widget.club.req;

import java.io.Serializable;

public class CreateLeCoinOrderReqDto implements Serializable {
    /**
     * The amount is kept as text, so no numeric format or scale is enforced here; whoever parses
     * it must handle malformed or empty input.
     */
    private String amount;
    private String appid;
    private String channel;
    /**
     * packageId is the only numeric field and is boxed, so it is null until set.
     */
    private Integer packageId;
    private String payType;
    private String pkg;
    private String userId;

    public String getAmount(){
        return this.amount;
    }

    public String getAppid(){
        return this.appid;
    }

    public String getChannel(){
        return this.channel;
    }

    public Integer getPackageId(){
        return this.packageId;
    }

    public String getPayType(){
        return this.payType;
    }

    public String getPkg(){
        return this.pkg;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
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
