package com.sun.magic.widget.constant;

/**
 * 广播
 */
public interface BroadcastCode {

    /**
     * 广播：快速响应结果
     */
    public static final String COMM_RESULT_BROADCAST = "com.sun.quickpay.RESULT_BROADCAST";
    /**
     * 广播：快速响应结果 前缀
     */
    public static final String COMM_RESULT_BROADCAST_JOIN = COMM_RESULT_BROADCAST + ".";
}
