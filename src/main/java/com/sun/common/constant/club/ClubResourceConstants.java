package com.sun.common.constant.club;

/**
 * @desc : 乐友圈资源相关常量
 */
public interface ClubResourceConstants {

    // 壁纸最多 20 张
    int WALLPAPER_MAX = 20;
    // 桌面方案图片类型：预览图
    int IMAGE_TYPE_PREVIEW = 1;
    // 桌面方案图片类型：壁纸
    int IMAGE_TYPE_WALLPAPER = 2;
    // 桌面方案图片最多 9 张
    int DESKTOP_PLAN_IMAGE_MAX = 9;
    // 桌面方案小组件最少 1 个
    int DESKTOP_PLAN_WIDGET_MIN = 1;
    // 桌面方案小组件最多 16 个
    int DESKTOP_PLAN_WIDGET_MAX = 16;
}
