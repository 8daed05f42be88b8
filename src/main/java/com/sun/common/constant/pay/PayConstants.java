/*
 * Order, payment type and payment status codes as strings, plus a test that recognizes Google Play
 * payment types.
 */
package com.sun.common.constant.pay;

public interface PayConstants {

    // 订单类型
    String ORDER_TYPE_TB = "TB";
    String ORDER_TYPE_COIN = "TC";

    // 支付方式
    String PAY_TYPE_WECHAT = "W";
    String PAY_TYPE_ALIPAY = "A";
    String PAY_TYPE_LE_COIN = "LC";
    // Google Play支付方式
    String PAY_TYPE_GOOGLE_PLAY = "GP";

    // 支付状态
    String PAY_STATUS_INTI = "0";
    String PAY_STATUS_PAYED = "1";
    String PAY_STATUS_REFUND = "2";

    /**
     * 是否是GooglePlay支付方式
     */
    static boolean isGooglePlayPayType(String payType) {
        // Matches "GP" exactly or any value prefixed "GP_", so "GP_X" passes while "GPX" and null
        // fail.
        return PAY_TYPE_GOOGLE_PLAY.equals(payType)
                || (payType != null && payType.startsWith(PAY_TYPE_GOOGLE_PLAY + "_"));
    }
}
