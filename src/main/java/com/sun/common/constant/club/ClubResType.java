package com.sun.common.constant.club;

/**
 * Resource type codes, compared as exact, case-sensitive strings.
 */
public interface ClubResType {

    // 小组件
    String WIDGET = "W";
    // 一言
    String SENTENCE = "S";
    // 宠物币
    String PET_COIN = "PET";
    // 壁纸
    String WALLPAPER = "WALLPAPER";
    // 桌面方案
    String DESKTOP_PLAN = "DESKTOP_PLAN";
    // LED 显示屏
    String LED_DISPLAY = "LED_DISPLAY";
}
