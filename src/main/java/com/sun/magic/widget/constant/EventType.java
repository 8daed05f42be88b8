package com.sun.magic.widget.constant;

/**
 * 事件类型
 */
public interface EventType {

    /**
     * 登录
     */
    public static final int TYPE_WX_LOGIN = 0x01;
    /**
     * 点微信支付
     */
    public static final int TYPE_WX_PAY = 0x02;
    /**
     * 选择文件夹
     */
    public static final int TYPE_CHOOSE_FOLDER = 0x03;
}
