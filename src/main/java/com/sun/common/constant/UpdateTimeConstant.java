package com.sun.common.constant;

/**
 * 用于存储上次更新时间的key
 */
public interface UpdateTimeConstant {

    /**
     * 获取快捷项菜单 key
     */
    String KEY_GET_QUICK_ITEM = "GET_QUICK_ITEM";


    /**
     * 检测是否绑定邮箱 key
     */
    String KEY_CHECK_BIND_MAIL = "CHECK_BIND_MAIL";


    /**
     * 是否显示会员小黄点
     */
    String KEY_CHECK_MEMBER_TIP = "CHECK_MEMBER_TIP";
}
