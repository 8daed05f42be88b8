/*
 * Reads and writes widget settings in a SharedPreferences file named by APP_BASE_CONFIG_FILE_NAME,
 * through the getString/putString and getBoolean/putBoolean calls inherited from BaseConfig.
 * Margins are kept as one comma-joined string of three ints. The self-start flag is a boolean
 * whose default depends on the device and Android version.
 */
package com.sun.quickpay.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.MyTool;

/**
 * 小部件配置
 */
public class WidgetConfig extends BaseConfig {
    private static final String APP_BASE_CONFIG_FILE_NAME = "widget_config_data";
    public final String WIDGET_MARGIN = "WIDGET_MARGIN";
    public final String IS_COMP_STARTUP = "IS_COMP_STARTUP";

    public WidgetConfig(Context context) {
        super(context);
    }

    /**
     * Builds a new WidgetConfig on every call; no instance is cached or shared.
     */
    public static WidgetConfig getInstance(Context context) {
        return new WidgetConfig(context);
    }

    @Override
    public String getShareFileName() {
        return APP_BASE_CONFIG_FILE_NAME;
    }

    /**
     * Opens the same file name that getShareFileName returns, in private mode, so static callers
     * can reach the store without an instance.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(APP_BASE_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取小部件边距
     */
    public int[] getWidgetMargin() {
        String widgetMarginStr = this.getString(WIDGET_MARGIN, null);
        // Returns null when nothing is stored or when setWidgetMargin stored an empty string;
        // otherwise splits on commas and converts through MyTool.toArray.
        if (widgetMarginStr != null && widgetMarginStr.length() > 0) {
            return MyTool.toArray(widgetMarginStr.split(","));
        }
        return null;
    }

    /**
     * 是否开启了自启
     */
    public boolean isCompStartup() {
        // When no value is stored, the default is true only on API level 31
        // (Build.VERSION_CODES.S) or later and when one of the three DeviceUtils brand checks
        // passes; otherwise it is false.
        return this.getBoolean(IS_COMP_STARTUP, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (DeviceUtils.isHuawei() || DeviceUtils.isVivo() || DeviceUtils.isSamsung()));
    }

    /**
     * 设置是否自动启动
     */
    public void setCompStartup(boolean compStartup) {
        this.putBoolean(IS_COMP_STARTUP, compStartup);
    }

    /**
     * 保存小部件边距
     */
    public void setWidgetMargin(int _margin, int _topMargin, int _bottomMargin) {
        // If all three margins are zero or negative, e.g. (0, 0, -2), an empty string is stored,
        // which getWidgetMargin reads back as null; any positive value, e.g. (8, 0, 0), stores all
        // three joined by commas in the order margin, top, bottom.
        if (_margin <= 0 && _topMargin <= 0 && _bottomMargin <= 0) {
            this.putString(WIDGET_MARGIN, "");
        } else {
            this.putString(WIDGET_MARGIN, MyTool.join(new int[]{_margin, _topMargin, _bottomMargin}, ","));
        }
    }

}
