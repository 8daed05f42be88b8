package com.sun.idea.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 主题工具
 */
public class ThemeUtils {

    /**
     * 统一解析 AlertDialog 主题；传入的主题资源无效（如 0）时回退到当前主题的 alertDialogTheme。
     *
     * @param context  上下文
     * @param themeRes 外部指定主题资源
     * @return 可用于 AlertDialog 构建的主题资源
     */
    public static int resolveDialogTheme(Context context, int themeRes) {
        // Resource ids carry a nonzero package id in the top byte. 0 and other values without one
        // use the theme's alertDialogTheme instead.
        if ((themeRes >>> 24 & 0xff) >= 0x01) {
            return themeRes;
        } else {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(android.R.attr.alertDialogTheme, typedValue, true);
            return typedValue.resourceId;
        }
    }

}
