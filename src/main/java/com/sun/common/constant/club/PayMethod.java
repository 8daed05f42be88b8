/*
 * Payment method codes as strings; PayConstants defines the same three values.
 */
package com.sun.common.constant.club;

public interface PayMethod {

    // 微信支付
    String PAY_TYPE_WECHAT = "W";
    // 支付宝支付
    String PAY_TYPE_ALIPAY = "A";
    // 乐币支付
    String PAY_TYPE_LE_COIN = "LC";
}
