/*
 * Relative directory names for widget images, uploads, downloads, unpacked resources and backups.
 */
package com.sun.common.constant;

public interface FilePath {

    // 修改的小组件图片临时目录
    String DIR_TEMP_WALLPAPER = "wallpaper";
    // 图片选择：临时
    String DIR_CHOOSE_IMG_TEMP = "Pictures/Temp";
    // 上传小组件目录
    String DIR_WIDGET_UPLOAD = "widget/upload";

    // 小组件资源文件下载路径目录
    String DIR_WIDGET_DOWNLOAD = "widget/download";
    // 小组件资源解压路径目录
    String DIR_WIDGET_RES_UNZIP = "widget/res";
    // 小组件资源备份解压路径目录
    String DIR_BAK_WIDGET_RES_UNZIP = "widget/backup";

    // 小组件备份目录及预览图缓存目录
    String DIR_WIDGET_BAK = "widgetBak";
    /**
     * Resolves to ".widgetBak/preview"; the leading dot makes the cache a hidden folder on
     * Android's Unix-style file systems.
     */
    String DIR_WIDGET_BAK_PREVIEW_IMG_CACHE = "." + DIR_WIDGET_BAK + "/preview";
}
