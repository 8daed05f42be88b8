/*
 * Stores app-wide settings in one private SharedPreferences file. Callers reach it in two ways:
 * static helpers that open the file from a Context on each call, and instance getters and setters
 * that use methods inherited from BaseConfig, to which the getShareFileName override hands the
 * same file name. Writes go through apply(), so new values are visible in memory at once and reach
 * disk later. Each getter supplies its own default for a key that was never written.
 */
package com.sun.quickpay.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;

import java.text.DateFormat;
import java.util.UUID;

/**
 *公共配置模块，可以在任意地方使用
 */

public class AppBaseConfig extends BaseConfig {
    /**
     * Shared by getShareFileName and the static getSharedPreferences, so both routes name the same
     * file; renaming it would leave earlier saved values behind in the old file.
     */
    private static final String APP_BASE_CONFIG_FILE_NAME = "app_base_share_data";


    public AppBaseConfig(Context context) {
        super(context);
    }

    @Override
    public String getShareFileName() {
        return APP_BASE_CONFIG_FILE_NAME;
    }

    /**
     * Android returns the same cached preferences object for a given name within a process, so
     * reopening it on every static call does not reload the file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(APP_BASE_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new object on each call rather than keeping one; it holds no values of its own
     * beyond key constants, so separate instances see the same stored data.
     */
    public static AppBaseConfig getInstance(Context context) {
        return new AppBaseConfig(context);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() returns nothing and reports no disk failure; the in-memory value is updated
        // before the call returns.
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    //===============================================================================
    public static final String CHECK_NOTICE_LISTEN_TIME = "CHECK_NOTICE_LISTEN_TIME";

    public static void setCheckNoticeListenTime(Context context, long time) {
        putLong(context, CHECK_NOTICE_LISTEN_TIME, time);
    }

    public static long getCheckNoticeListenTime(Context context) {
        // -1 stands for never recorded, because real timestamps from System.currentTimeMillis are
        // positive.
        return getLong(context, CHECK_NOTICE_LISTEN_TIME, -1);
    }

    //===============================================================================
    public static final String CHECK_WIDGET_INVALID_TIME = "CHECK_WIDGET_INVALID_TIME";

    public static void setCheckWidgetInvalidTime(Context context, long time) {
        putLong(context, CHECK_WIDGET_INVALID_TIME, time);
    }

    public static long getCheckWidgetInvalidTime(Context context) {
        return getLong(context, CHECK_WIDGET_INVALID_TIME, -1);
    }

    //===============================================================================
    public static final String APP_FIRST_OPEN_VERSION = "APP_FIRST_OPEN_VERSION";
    /**
     * An install that never wrote this key reads 0 from getFirstOpenVersion, which is below this
     * constant of 1.
     */
    public static final int CURR_APP_FIRST_OPEN_VERSION = 1;

    public static void setFirstOpenVersion(Context context, int version) {
        putInt(context, APP_FIRST_OPEN_VERSION, version);
    }

    public static int getFirstOpenVersion(Context context) {
        return getInt(context, APP_FIRST_OPEN_VERSION, 0);
    }

    //===============================================================================
    public static final String WIDGET_LAST_UPDATE_TIME = "WIDGET_LAST_UPDATE_TIME";

    public static void setWidgetLastUpdateTime(Context context) {
        // Takes no time argument and always stores the current wall-clock milliseconds.
        putLong(context, WIDGET_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public static long getWidgetLastUpdateTime(Context context) {
        return getLong(context, WIDGET_LAST_UPDATE_TIME, -1);
    }

    //============================================================================

    public final String UPDATE_USER_TIME = "UPDATE_USER_TIME";
    /**
     * These key constants are non-static, so they are reachable only through an instance.
     */
    public final String LYRIC_MODEL_VERSION = "LYRIC_MODEL_VERSION";
    public final String LOCAL_LYRIC_PATH = "LOCAL_LYRIC_PATH";
    public final String IS_LOCAL_LYRIC_PREF = "IS_LOCAL_LYRIC_PREF";//是否优先加载本地歌词
    public final String IS_EMBED_LYRIC = "IS_EMBED_LYRIC";
    public final String IS_MERGE_SAME_TIME_LYRIC = "IS_MERGE_SAME_TIME_LYRIC";
    public final String LYRIC_SPEED_ADJ = "LYRIC_SPEED_ADJ";
    /**
     * The stored key string differs from the constant's name; changing the string would stop
     * existing saved choices from being found.
     */
    public final String IS_DEFAULT_USE_SUN_BROWSER = "IS_USE_SUN_BROWSER";
    public final String DEVICE_ID = "DEVICE_ID";
    public final String NOTICE_DIALOG_BG_LINE = "NOTICE_DIALOG_BG_LINE";
    public final String APP_MENU_LIST_MS = "APP_MENU_LIST_MS";


    public long getUpdateUserTime() {
        return getLong(UPDATE_USER_TIME, -1);
    }

    public void setUpdateUserTime() {
        putLong(UPDATE_USER_TIME, System.currentTimeMillis());
    }

    public int getLyricModelVersion() {
        // Returns 1 when nothing has been saved yet.
        return getInt(LYRIC_MODEL_VERSION, 1);
    }

    public void setLyricModelVersion(int version) {
        putInt(LYRIC_MODEL_VERSION, version);
    }

    public String getLocalLyricPath() {
        return getString(LOCAL_LYRIC_PATH, null);
    }

    public void setLocalLyricPath(String path) {
        putString(LOCAL_LYRIC_PATH, path);
    }

    //======================================================================
    public boolean getIsLocalLyricPref() {
        return getBoolean(IS_LOCAL_LYRIC_PREF, false);
    }

    public void setIsLocalLyricPref(boolean is) {
        putBoolean(IS_LOCAL_LYRIC_PREF, is);
    }

    public boolean getIsEmbedLyric() {
        return getBoolean(IS_EMBED_LYRIC, true);
    }

    public void setIsEmbedLyric(boolean is) {
        putBoolean(IS_EMBED_LYRIC, is);
    }

    //是否要合并相同时间的源文件点的歌词
    public boolean getIsMergeSameTimeLyric() {
        return getBoolean(IS_MERGE_SAME_TIME_LYRIC, false);
    }

    public void setIsMergeSameTimeLyric(boolean is) {
        putBoolean(IS_MERGE_SAME_TIME_LYRIC, is);
    }


    public int getLyricSpeedAdj() {
        // Returns 0 when no adjustment has been saved.
        return getInt(LYRIC_SPEED_ADJ, 0);
    }

    public void setLyricSpeedAdj(int num) {
        putInt(LYRIC_SPEED_ADJ, num);
    }

    //默认是否要使用内置浏览器
    public boolean getIsDefaultSunBrowser() {
        return getBoolean(IS_DEFAULT_USE_SUN_BROWSER, true);
    }

    public void setIsDefaultSunBrowser(boolean is) {
        putBoolean(IS_DEFAULT_USE_SUN_BROWSER, is);
    }


    //======================================================================
    public String getNoticeDialogBgLine() {
        return getString(NOTICE_DIALOG_BG_LINE, null);
    }

    public void setNoticeDialogBgLine(String str) {
        putString(NOTICE_DIALOG_BG_LINE, str);
    }

    //======================================================================
    /**
     * 刷新成就的时间间隔
     */
    private static final String ACHI_REFRESH_INTERVAL = "ACHI_REFRESH_INTERVAL";

    public int getAchiRefreshInterval() {
        // The default works out to 3 * 70 = 210, in the same unit the setter stores.
        return getInt(ACHI_REFRESH_INTERVAL, 3 * 70);
    }

    public void setAchiRefreshInterval(int sec) {
        putInt(ACHI_REFRESH_INTERVAL, sec);
    }

    //======================================================================
    private final String IS_TOUCH_FEEDBACK = "IS_TOUCH_FEEDBACK";
    private final String TOUCH_VIB_DURATION = "TOUCH_VIB_DURATION";
    private final String TOUCH_VIB_INTENSITY = "TOUCH_VIB_INTENSITY";

    public boolean isTouchFeedback() {
        return getBoolean(IS_TOUCH_FEEDBACK, false);
    }

    public int getTouchFeedbackDuration() {
        return getInt(TOUCH_VIB_DURATION, 50);
    }

    public int getTouchFeedbackIntensity() {
        // -1 is returned when no intensity has been saved.
        return getInt(TOUCH_VIB_INTENSITY, -1);
    }

    public void setTouchFeedback(boolean isOpen, int duration, int intensity) {
        // These are three separate edits rather than one batch, but because each apply updates
        // memory immediately, all three values are readable once the method returns.
        putBoolean(IS_TOUCH_FEEDBACK, isOpen);
        putInt(TOUCH_VIB_DURATION, duration);
        putInt(TOUCH_VIB_INTENSITY, intensity);
    }

    //======================================================================
    public String getDeviceId() {
        String did = getString(DEVICE_ID, null);
        // A new id is made only when none is stored or the stored one has five characters or
        // fewer; any longer value is returned unchanged.
        if (did == null || did.length() <= 5) {
            String tempUUID = UUID.randomUUID().toString().replace("-", "");
            DateFormat dateFormat = DateUtils.getDateFormat("yyMMddHH");
            // The result is "d_", then the eight-digit year-month-day-hour stamp, then the first
            // 15 hex characters of a dash-free UUID, so 2 + 8 + 15 = 25 characters, safely above
            // the length check.
            did = "d_" + dateFormat.format(System.currentTimeMillis()) + tempUUID.substring(0, 15);
            MyTool.printLog(DEVICE_ID, "--------------new did:" + did);
            // Saving the id makes later calls return the same value until the preferences file is
            // cleared.
            putString(DEVICE_ID, did);
        }

        return did;
    }

    //======================================================================
    public String getAppMenuListMs() {
        // Returns null when nothing has been saved.
        return getString(APP_MENU_LIST_MS, null);
    }

    public void setAppMenuListMs(String apps) {
        putString(APP_MENU_LIST_MS, apps);
    }
}
