package com.sun.common.constant;

/**
 * Extra keys shared by whoever fills an Intent and whoever reads it; changing a value breaks the
 * pairing on both sides.
 */
public interface IntentParam {

    // 请求类型
    String PARAM_REQ_TYPE = "REQ_TYPE";
    // 选择模式
    String PARAM_IS_SELECT_MODE = "PARAM_IS_SELECT_MODE";
    // 广播请求码
    String PARAM_BROADCAST_CODE = "PARAM_BROADCAST_CODE";
    // club widget 信息
    String PARAM_CLUB_WIDGET_INFO_JSON = "PARAM_CLUB_WIDGET_INFO_JSON";
    // club_widget_info_id
    String PARAM_CLUB_WIDGET_INFO_ID = "PARAM_CLUB_WIDGET_INFO_ID";
    // club widget 配置
    String PARAM_CLUB_WIDGET_JSON = "PARAM_CLUB_WIDGET_JSON";
}
