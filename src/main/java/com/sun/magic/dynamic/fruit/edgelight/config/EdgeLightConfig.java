/*
 * Key constants and typed accessors for the edge light settings, all stored under one BaseConfig
 * file name. The static helpers build a new instance on each call through getInstance and delegate
 * to BaseConfig's get and put methods, so callers in different places share values only through
 * the stored file. The instance methods cover notice edge lighting for chosen apps and the unlock
 * flash, each with its own default for a key that was never written.
 */
package com.sun.magic.dynamic.fruit.edgelight.config;

import android.content.Context;

import com.sun.quickpay.configs.BaseConfig;

/**
 * Edge light settings. The plain keys hold the theme being previewed, the FINISH_ keys the one
 * applied to the wallpaper and the overlay window.
 */
public class EdgeLightConfig extends BaseConfig {
    /**
     * Every instance, whether made through the static helpers or directly, reads and writes this
     * one file through getShareFileName.
     */
    private static final String FILE_NAME = "edge_light_data";

    /**
     * Keys for global switches, counters and screen size; callers pass them by name to the static
     * helpers.
     */
    public static final String IS_EDGE_LIGHT = "IS_EDGE_LIGHT";
    public static final String DISPLAY_MODE = "DISPLAY_MODE";
    public static final String IS_PREVIEW_MODE = "IS_PREVIEW_MODE";
    public static final String CHECKRUN = "CHECKRUN";
    public static final String ControlWindowManager = "ControlWindowManager";
    public static final String START_DATABASE = "START_DATABASE";
    public static final String TIME_COUNTER_RATE = "TIME_COUNTER_RATE";
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";

    /**
     * Each key from here down to BACKGROUNDLINK has a FINISH_ twin below with the same name after
     * the prefix, so keys for one setting pair up by name.
     */
    public static final String COLOR1 = "COLOR1";
    public static final String COLOR2 = "COLOR2";
    public static final String COLOR3 = "COLOR3";
    public static final String COLOR4 = "COLOR4";
    public static final String COLOR5 = "COLOR5";
    public static final String COLOR6 = "COLOR6";
    public static final String SHAPE = "SHAPE";
    public static final String SPEED = "SPEED";
    public static final String SIZE = "SIZE";
    public static final String RADIUSTOP = "RADIUSTOP";
    public static final String RADIUSBOTTOM = "RADIUSBOTTOM";
    public static final String CHECKNOTCH = "CHECKNOTCH";
    public static final String NOTCHTOP = "NOTCHTOP";
    public static final String NOTCHBOTTOM = "NOTCHBOTTOM";
    public static final String NOTCHHEIGHT = "NOTCHHEIGHT";
    public static final String NOTCHRADIUSTOP = "NOTCHRADIUSTOP";
    public static final String NOTCHRADIUSBOTTOM = "NOTCHRADIUSBOTTOM";
    public static final String HOLESHARP = "HOLESHARP";
    public static final String HOLEX = "HOLEX";
    public static final String HOLEY = "HOLEY";
    public static final String HOLERADIUS = "HOLERADIUS";
    public static final String HOLERADIUSY = "HOLERADIUSY";
    public static final String HOLECORNER = "HOLECORNER";
    public static final String INFILITYSHARP = "INFILITYSHARP";
    public static final String INFILITYWIDTH = "INFILITYWIDTH";
    public static final String INFILITYHEIGHT = "INFILITYHEIGHT";
    public static final String INFILITYRADIUS = "INFILITYRADIUS";
    public static final String INFILITYRADIUSB = "INFILITYRADIUSB";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String BACKGROUNDCOLOR = "BACKGROUNDCOLOR";
    public static final String BACKGROUNDLINK = "BACKGROUNDLINK";

    /**
     * The FINISH_ twins of the keys above; adding a setting means adding a plain key and a FINISH_
     * key together.
     */
    public static final String FINISH_COLOR1 = "FINISH_COLOR1";
    public static final String FINISH_COLOR2 = "FINISH_COLOR2";
    public static final String FINISH_COLOR3 = "FINISH_COLOR3";
    public static final String FINISH_COLOR4 = "FINISH_COLOR4";
    public static final String FINISH_COLOR5 = "FINISH_COLOR5";
    public static final String FINISH_COLOR6 = "FINISH_COLOR6";
    public static final String FINISH_SHAPE = "FINISH_SHAPE";
    public static final String FINISH_SPEED = "FINISH_SPEED";
    public static final String FINISH_SIZE = "FINISH_SIZE";
    public static final String FINISH_RADIUSTOP = "FINISH_RADIUSTOP";
    public static final String FINISH_RADIUSBOTTOM = "FINISH_RADIUSBOTTOM";
    public static final String FINISH_CHECKNOTCH = "FINISH_CHECKNOTCH";
    public static final String FINISH_NOTCHTOP = "FINISH_NOTCHTOP";
    public static final String FINISH_NOTCHBOTTOM = "FINISH_NOTCHBOTTOM";
    public static final String FINISH_NOTCHHEIGHT = "FINISH_NOTCHHEIGHT";
    public static final String FINISH_NOTCHRADIUSTOP = "FINISH_NOTCHRADIUSTOP";
    public static final String FINISH_NOTCHRADIUSBOTTOM = "FINISH_NOTCHRADIUSBOTTOM";
    public static final String FINISH_HOLESHARP = "FINISH_HOLESHARP";
    public static final String FINISH_HOLEX = "FINISH_HOLEX";
    public static final String FINISH_HOLEY = "FINISH_HOLEY";
    public static final String FINISH_HOLERADIUS = "FINISH_HOLERADIUS";
    public static final String FINISH_HOLERADIUSY = "FINISH_HOLERADIUSY";
    public static final String FINISH_HOLECORNER = "FINISH_HOLECORNER";
    public static final String FINISH_INFILITYSHARP = "FINISH_INFILITYSHARP";
    public static final String FINISH_INFILITYWIDTH = "FINISH_INFILITYWIDTH";
    public static final String FINISH_INFILITYHEIGHT = "FINISH_INFILITYHEIGHT";
    public static final String FINISH_INFILITYRADIUS = "FINISH_INFILITYRADIUS";
    public static final String FINISH_INFILITYRADIUSB = "FINISH_INFILITYRADIUSB";
    public static final String FINISH_BACKGROUND = "FINISH_BACKGROUND";
    public static final String FINISH_BACKGROUNDCOLOR = "FINISH_BACKGROUNDCOLOR";
    public static final String FINISH_BACKGROUNDLINK = "FINISH_BACKGROUNDLINK";

    // 应用通知亮边
    private static final String IS_APP_NOTICE_EDGE = "IS_APP_NOTICE_EDGE";
    /**
     * One stored string holding package names joined by commas.
     */
    private static final String APP_NOTICE_PKG = "APP_NOTICE_PKG";
    private static final String APP_NOTICE_NAME = "APP_NOTICE_NAME";
    // 通知亮边显示时长（秒）
    private static final String APP_NOTICE_EDGE_DURATION = "APP_NOTICE_EDGE_DURATION";
    private static final String APP_NOTICE_IS_LIGHT_SCREEN = "APP_NOTICE_IS_LIGHT_SCREEN";
    // 解锁闪光
    private static final String IS_UNLOCK_FLASH = "IS_UNLOCK_FLASH";
    /**
     * An int theme id that is read back as -1 when it was never written.
     */
    private static final String UNLOCK_FLASH_THEME_ID = "UNLOCK_FLASH_THEME_ID";

    public EdgeLightConfig(Context context) {
        super(context);
    }

    /**
     * Each call constructs a new EdgeLightConfig and nothing is cached here, so state shared
     * between calls lives only in the stored file.
     */
    public static EdgeLightConfig getInstance(Context context) {
        return new EdgeLightConfig(context);
    }

    @Override
    public String getShareFileName() {
        return FILE_NAME;
    }

    public static int getInt(String key, Context context) {
        // An unset int key reads as 0 through this helper, unlike the instance getters below,
        // which choose their own defaults.
        return getInstance(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        getInstance(context).putInt(key, value);
    }

    /**
     * Same as putInt: both names write through the instance putInt.
     */
    public static void setInt(String key, int value, Context context) {
        getInstance(context).putInt(key, value);
    }

    public static String getString(String key, Context context) {
        return getInstance(context).getString(key);
    }

    /**
     * Takes the context first, unlike the other static helpers, which take it last.
     */
    public static void setString(Context context, String key, String value) {
        getInstance(context).putString(key, value);
    }

    /**
     * Delegates to BaseConfig.getBooleanValue, whose default is not chosen here; the instance
     * getters below pass false explicitly.
     */
    public static boolean getBooleanValue(String key, Context context) {
        return getInstance(context).getBooleanValue(key);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getInstance(context).putBoolean(key, value);
    }

    public boolean isEnabledNoticeEdge() {
        // Off until setIsEnabledNoticeEdge(true) is stored.
        return getBoolean(IS_APP_NOTICE_EDGE, false);
    }

    public void setIsEnabledNoticeEdge(boolean enabled) {
        putBoolean(IS_APP_NOTICE_EDGE, enabled);
    }

    /**
     * 亮边的应用包名，逗号分隔
     */
    public String getAppNoticePkg() {
        // Stored and returned as one string; nothing here splits it or checks the entries.
        return getString(APP_NOTICE_PKG);
    }

    public void setAppNoticePkg(String pkgs) {
        putString(APP_NOTICE_PKG, pkgs);
    }

    public String getAppNoticeName() {
        return getString(APP_NOTICE_NAME);
    }

    public void setAppNoticeName(String names) {
        putString(APP_NOTICE_NAME, names);
    }

    public int getAppNoticeEdgeDuration() {
        // 3 seconds when unset; getAppNoticeEdgeDuration2 gives the same value in milliseconds.
        return getInt(APP_NOTICE_EDGE_DURATION, 3);
    }

    public void setAppNoticeEdgeDuration(int seconds) {
        putInt(APP_NOTICE_EDGE_DURATION, seconds);
    }

    /**
     * 显示时长（毫秒）
     */
    public long getAppNoticeEdgeDuration2() {
        // Multiplying by 1000L makes the product a long, so 3 gives 3000 ms and large second
        // counts cannot overflow int.
        return getAppNoticeEdgeDuration() * 1000L;
    }

    public boolean getAppNoticeIsLightScreen() {
        // False until a value is stored, so the screen is not lit by default.
        return getBoolean(APP_NOTICE_IS_LIGHT_SCREEN, false);
    }

    public void setAppNoticeIsLightScreen(boolean light) {
        putBoolean(APP_NOTICE_IS_LIGHT_SCREEN, light);
    }

    public boolean isUnlockFlashEnabled() {
        // The unlock flash stays off until it is enabled.
        return getBoolean(IS_UNLOCK_FLASH, false);
    }

    public void setUnlockFlashEnabled(boolean enabled) {
        putBoolean(IS_UNLOCK_FLASH, enabled);
    }

    public int getUnlockFlashThemeId() {
        // -1 comes back when no id was ever stored, which separates the unset case from any stored
        // id of 0 or more.
        return getInt(UNLOCK_FLASH_THEME_ID, -1);
    }

    public void setUnlockFlashThemeId(int themeId) {
        putInt(UNLOCK_FLASH_THEME_ID, themeId);
    }
}
