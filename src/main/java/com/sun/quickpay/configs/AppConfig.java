/*
 * Stores and reads app settings in the default SharedPreferences of the given Context through
 * static getter and setter pairs, each pair bound to one key string. Some accessors call
 * PreferenceManager directly and others go through the generic get and put helpers further down;
 * both read and write the same store, so they see the same values. Every write ends in apply(), so
 * a new value is visible to later reads at once while the disk write finishes in the background. A
 * few settings add logic: JSON-backed widget configs, a capped panel row count, defaults that
 * depend on SDK level or device type, and a user-agent lookup cached both in a static field and in
 * preferences.
 */
package com.sun.quickpay.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.DarkBackgroundModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;

import unnamed.BatteryDebugLogger;

/**
 * The key strings, not the constant names, identify stored data. Renaming a constant is harmless,
 * but changing its string value makes earlier stored values unreachable, so reads fall back to the
 * default.
 */
public class AppConfig {

    private static final String IS_CLICK_EDIT_WIDGET = "IS_CLICK_EDIT_WIDGET";
    /**
     * Returns false until a value has been persisted.
     */
    public static boolean getIsClickEditWidget(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_CLICK_EDIT_WIDGET, false);
    }

    public static void persistIsClickEditWidget(boolean isClickEdit, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_CLICK_EDIT_WIDGET, isClickEdit).apply();
    }



    private static final String QUICKPAY_WIDGET_SPAC = "QUICKPAY_WIDGET_SPAC";//快捷支付小部件间距，默认为38

    /**
     * Returns 38 only when nothing is stored; any stored number, including 0 or a negative value,
     * comes back unchanged.
     */
    public static int getQuickPayWidgetSpac(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(QUICKPAY_WIDGET_SPAC, 38);
    }

    public static void persistQuickPayWidgetSpac(int number, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(QUICKPAY_WIDGET_SPAC, number).apply();
    }

    private static final String QUICKPAY_WIDGET_TITLE = "QUICKPAY_WIDGET_TITLE";

    /**
     * Returns null when no title was ever saved, so callers must handle null before using the
     * string.
     */
    public static String getQuickPayWidgetTitle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(QUICKPAY_WIDGET_TITLE, null);
    }

    public static void persistQuickPayWidgetTitle(String string, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(QUICKPAY_WIDGET_TITLE, string).apply();
    }

    private static final String QUICKPAY_WIDGET_ITEMS = "QUICKPAY_WIDGET_ITEMS";

    /**
     * The stored string is neither parsed nor checked here; its format is whatever the caller of
     * the persist method wrote, and it is null when unset.
     */
    public static String getQuickPayWidgetItems(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(QUICKPAY_WIDGET_ITEMS, null);
    }

    public static void persistQuickPayWidgetItems(String string, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(QUICKPAY_WIDGET_ITEMS, string).apply();
    }


    private static final String QuickPayIconStyle = "QuickPayIconStyle";

    /**
     * Returns -1 when no style has been saved, so callers can tell an unset style by that value.
     */
    public static int getQuickPayIconStyle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(QuickPayIconStyle, -1);
    }

    public static void persistQuickPayIconStyle(Context context, int i) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(QuickPayIconStyle, i).apply();
    }

    private static final String QuickPayFontColor = "QuickPayFontColor";

    /**
     * Returns -1 when nothing has been saved, the same unset default as the icon style.
     */
    public static int getQuickPayFontColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(QuickPayFontColor, -1);
    }

    public static void persistQuickPayFontColor(Context context, int i) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(QuickPayFontColor, i).apply();
    }

    /**
     * The stored key is "IsStrongChangeWallpaper", which is longer than the constant's name, so
     * search by that string when inspecting or migrating preferences.
     */
    private static final String IsStrongChangeWall = "IsStrongChangeWallpaper";
    public static boolean getIsStrongChangeWall(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IsStrongChangeWall, false);
    }
    public static void persistIsStrongChangeWall(boolean b, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IsStrongChangeWall, b).apply();
    }


    /**
     * Stored under a key string that differs from the getter and setter names; the default is
     * false.
     */
    private static final String IsPlayImgWidgetClickAnim = "IsPlayImgWidgetClickAnim";
    public static boolean getIsPlayImgClickAnim(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IsPlayImgWidgetClickAnim, false);
    }
    public static void persistIsPlayImgClickAnim(boolean b, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IsPlayImgWidgetClickAnim, b).apply();
    }

    //是否始终播放GIF
    public static void setIsAlwaysPlayGif(Context context, boolean isShow) {
        // IS_ALWAYS_PLAY_GIF is declared at the end of the class; static constants referenced
        // inside methods resolve regardless of declaration order.
        putBoolean(context, IS_ALWAYS_PLAY_GIF, isShow);
    }
    public static boolean getIsAlwaysPlayGif(Context context) {
        return getBoolean(context, IS_ALWAYS_PLAY_GIF, false);
    }

    //开机启动后是否刷新
    public static final String IS_BOOT_START_REFRESH = "IS_BOOT_START_REFRESH";
    /**
     * The boolean argument is written exactly as passed, and the getter below returns false until
     * it has been written once.
     */
    public static void persistIsBootStartRefresh(boolean isFailed, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_BOOT_START_REFRESH, isFailed).apply();
    }
    public static boolean getIsBootStartRefresh(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_BOOT_START_REFRESH, false);
    }

    private static final String IS_HIDDEN_BACKGROUND = "IS_HIDDEN_BACKGROUND";
    /**
     * Writes the argument unchanged under IS_HIDDEN_BACKGROUND; the matching getter defaults to
     * false.
     */
    public static void persistIsHiddenBackground(boolean isGoodNews, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_HIDDEN_BACKGROUND, isGoodNews).apply();
    }
    public static boolean getIsHiddenBackground(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_HIDDEN_BACKGROUND, false);
    }

//无障碍锁
    private static final String IS_ACCESSIBILITY_LOCK = "IS_ACCESSIBILITY_LOCK";
    public static void persistIsAccessibilityLock(boolean isLock, Context context) {
        // Writes the lock flag; the getter below defaults to false when nothing is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_ACCESSIBILITY_LOCK, isLock).apply();
    }
    public static boolean getIsAccessibilityLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_ACCESSIBILITY_LOCK, false);
    }

    //检查更新的日期
    private static final String CheckAppUpdateDate = "CheckAppUpdateDate";
    public static String getCheckUpdateDate(Context context) {
        // When nothing is saved, returns the hard-coded literal instead of null, so callers always
        // receive a non-null string to compare against.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CheckAppUpdateDate, "20200107");
    }

    public static void persistCheckUpdateDate(String date, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CheckAppUpdateDate, date).apply();
    }

    //选择应用时是否提示
    public static final String CHOOSE_APP_IS_TIP = "CHOOSE_APP_IS_TIP";
    public static boolean getChooseAppIsTip(Context context) {
        // Defaults to true, so this reads true until false has been saved explicitly.
        return getBoolean(context, CHOOSE_APP_IS_TIP, true);
    }
    public static void setChooseAppIsTip(Context context, boolean isTip) {
        putBoolean(context, CHOOSE_APP_IS_TIP, isTip);
    }

    //传感器灵敏度

    public static void setSensorSensitivity(Context context, int sensideevalue) {
        // SENSOR_SENSITIVITY is declared a few lines below; the getter returns 0 until a value is
        // stored.
        putInt(context, SENSOR_SENSITIVITY, sensideevalue);
    }

    public static int getSensorSensitivity(Context context) {
        return getInt(context,SENSOR_SENSITIVITY,0);
    }


    //传感器灵敏度
    public static final String SENSOR_SENSITIVITY = "SENSOR_SENSITIVITY";
//通知按ID合并
    public static final String NOTICE_MERGE_BY_ID = "NOTICE_MERGE_BY_ID";

    public static void setIsNoticeMergeById(Context context, boolean isMergeById){
        // Goes through the shared putBoolean helper, so it ends in the same apply() write as the
        // direct calls.
        AppConfig.putBoolean(context, NOTICE_MERGE_BY_ID, isMergeById);
    }

    public static boolean getIsNoticeMergeById(Context context){
       // Defaults to true, unlike most flags in this class, which default to false.
       return AppConfig.getBoolean(context, NOTICE_MERGE_BY_ID, true);
    }

    /**
     * The stored key is "BANNER_INFO_LIST", not the constant's name; other code that reads this
     * data must use the constant or that exact string.
     */
    public static final String BANNER_INFO_DATA = "BANNER_INFO_LIST";
    public static final String BANNER_INFO_DATA_UPDATE_DATE = "BANNER_INFO_DATA_UPDATE_DATE";
    public static final String FRIEND_RECOMMEND_DATA = "FRIEND_RECOMMEND_DATA";
    public static final String FRIEND_RECOMMEND_DATA_UPDATE_DATE = "FRIEND_RECOMMEND_DATA_UPDATE_DATE";
    /**
     * These private keys are read and written only through the accessors of this class, so
     * changing their strings affects only those accessors.
     */
    private static final String RECOMMEND_APP_RUN_MODE_INFO = "RECOMMEND_APP_RUN_MODE_INFO";
    private static final String RECOMMEND_APP_AUTO_CHECK = "RECOMMEND_APP_AUTO_CHECK";
    private static final String IMAGE_WIDGET_INFO = "IMAGE_WIDGET_INFO";
    private static final String SUN_SEN_SIGNIN_DATE = "SUN_SEN_SIGNIN_DATE";
//我们可以将支付宝码的json保存在这里
    public static final String ALIPAY_PAY_COPY_JSON = "ALIPAY_PAY_COPY_JSON";
    private static final String COPY_ALIPAY_PAY_TOKEN_DATE = "COPY_ALIPAY_PAY_TOKEN_DATE";
    private static final String SENTENCE_HOME_SORT_MODE = "SENTENCE_HOME_SORT_MODE";
    public static final String MUSIC_LAST_PKG = "MUSIC_LAST_PKG";
    public static final String APPUSAGE_FILTER_LIST = "APPUSAGE_FILTER_LIST";
    public static final String SHORTCUT_PANEL_ITEMS_JSON = "SHORTCUT_PANEL_ITEMS_JSON";
    public static final String TO_DO_EVERYDAY_ITEM_UPDATE_DATE = "TO_DO_EVERYDAY_ITEM_UPDATE_DATE";
    public static final String IMG_WIDGET_CONFIG = "IMG_WIDGET_CONFIG";


    //笔记设置
    public static final String NOTE_IS_AUTO_SYNC = "NOTE_IS_AUTO_SYNC";
    public static final String NOTE_AUTO_SAVE_ON_BACK = "NOTE_AUTO_SAVE_ON_BACK";
    public static final String NOTE_LAST_SYNC_TIME = "NOTE_LAST_SYNC_TIME";

    public static boolean getNoteIsAutoSync(Context context){
       // Defaults to false until persistNoteIsAutoSync has stored a value.
       return getBoolean(context, NOTE_IS_AUTO_SYNC,false);
    }

    public static void persistNoteIsAutoSync(boolean isAutoSync, Context context){
       putBoolean(context, NOTE_IS_AUTO_SYNC,isAutoSync);
    }

    public static boolean getNoteAutoSaveOnBack(Context context){
       // Defaults to true, so the value is true for users who never changed it.
       return getBoolean(context, NOTE_AUTO_SAVE_ON_BACK, true);
    }

    public static void persistNoteAutoSaveOnBack(boolean isAutoSync, Context context){
       putBoolean(context, NOTE_AUTO_SAVE_ON_BACK,isAutoSync);
    }

    public static long getNoteLastSyncTime(Context context){
       // Relies on getLong, which returns -1 when the key is absent, so -1 means no sync time has
       // been recorded.
       return getLong(context, NOTE_LAST_SYNC_TIME);
    }

    public static void persistNoteLastSyncTime(long lastSyncTime, Context context){
       putLong(context, NOTE_LAST_SYNC_TIME, lastSyncTime);
    }

    public static int getNoteShowHolidayNum(Context context) {
        // Uses a literal key instead of a constant, so the getter and the persist method below
        // must keep the exact same string; the default is 2.
        return getInt(context, "NoteShowHolidayNum", 2);
    }

    public static void persistNoteShowHolidayNum(int num, Context context) {
        putInt(context, "NoteShowHolidayNum", num);
    }

    //图片小部件参数
    public static void persistImageWidgetInfo(String text, Context context) {
        // Stores the text as given; getImageWidgetInfo returns null until this has run once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(IMAGE_WIDGET_INFO, text).apply();
    }

    public static String getImageWidgetInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(IMAGE_WIDGET_INFO, null);
    }

    public static void persistRaIsOpenAutoCheck(boolean isOpen, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(RECOMMEND_APP_AUTO_CHECK, isOpen).apply();
    }

    public static boolean getRaIsOpenAutoCheck(Context context) {
        // Defaults to false when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RECOMMEND_APP_AUTO_CHECK, false);
    }

    public static void persistRecommendAppRunModeInfo(String info, Context context) {
        // The info string is stored unparsed; the getter below returns null when nothing is saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RECOMMEND_APP_RUN_MODE_INFO, info)
                .apply();
    }

    public static String getRecommendAppRunModeInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RECOMMEND_APP_RUN_MODE_INFO, null);
    }

    public static void persistSunSenSignInDate(String date, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SUN_SEN_SIGNIN_DATE, date).apply();
    }

    public static String getSunSenSignInDate(Context context) {
        // Returns null until a date string has been persisted.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SUN_SEN_SIGNIN_DATE, null);
    }

    public static void persistIsBackgroundServer(boolean flag, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_BACKGROUND_SERVER, flag).apply();
    }

    public static boolean getIsBackgroundServer(Context context) {
        // Defaults to true, so the value reads as enabled until false is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_BACKGROUND_SERVER, true);
    }

    /**
     * 获取最后保存appUsage的日期
     */
    public static String getLastSaveAppusageDate(Context context) {
        // Falls back to a fixed literal when unset, so the result is never null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_SAVE_APPUSAGE_DATE, "1970-01-01");
    }

    public static void persistLastSaveAppusageDate(String time, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_SAVE_APPUSAGE_DATE, time).apply();
    }

    /**
     * 是否第一次打开引导
     */
    public static boolean getIsFirstOpenGuide(Context context) {
        // Defaults to true; the key string stored is "IS_FIRST_OPEN_GUIDE3", not the constant's
        // name.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_FIRST_OPEN_GUIDE, true);
    }

    public static void persistIsFirstOpenGuide(boolean flag, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_FIRST_OPEN_GUIDE, flag).apply();
    }

    //句子首页排序方式
    public static int getSentenceSortMode(Context context) {
        // Returns 0 when no sort mode has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SENTENCE_HOME_SORT_MODE, 0);
    }

    public static void persistSentenceSortMode(Context context, int mode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SENTENCE_HOME_SORT_MODE, mode).apply();
    }

    //最后播放音乐的应用
    public static void setMusicLastPkg(Context context, String pkgName) {
        putString(context, MUSIC_LAST_PKG, pkgName);
    }

    public static String getMusicLastPkg(Context context) {
        // Returns null when no package has been recorded.
        return getString(context, MUSIC_LAST_PKG, null);
    }

    //每日待办的更新日期
    public static void persisToDoEverydayItemUpdateDat(String time, Context context) {
        // Goes through putString, the same apply() write as the rest of the class.
        putString(context, TO_DO_EVERYDAY_ITEM_UPDATE_DATE, time);
    }

    public static String getToDoEverydayItemUpdateDate(Context context) {
        // Defaults to an empty string rather than null, so callers can compare it without a null
        // check.
        return getString(context, TO_DO_EVERYDAY_ITEM_UPDATE_DATE, "");
    }
    //应用使用情况的过滤列表
    public static void persisAppUsageFilterList(String appList, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APPUSAGE_FILTER_LIST, appList).apply();
    }

    public static String getAppUsageFilterList(Context context) {
        // The default is a comma-separated list of two package names; once a list is stored, it
        // replaces the default entirely rather than adding to it.
        return getString(context, APPUSAGE_FILTER_LIST, "com.android.settings,com.android.systemui");
    }

    //快捷面板项
    public static String getShortcutItems(Context context){
        // The default is a single-quoted JSON-style map whose values are all true; this method
        // returns it as a string without parsing it.
        String defaultValue="{'AS':true,'AA':true,'AC':true,'AL':true,'AMYZY':true,'ACC':true,'AGJ':true,'AKD':true,'WS':true,'WA':true,'WC':true,'MQD':true}";
        // The default is used only when the key is absent; a stored empty string is returned as
        // is.
        return getString(context,SHORTCUT_PANEL_ITEMS_JSON,defaultValue);
    }

    public static void persistShortcutItems(String json, Context context){
        putString(context, SHORTCUT_PANEL_ITEMS_JSON, json);
    }

    /**
     * Resolves in order: the static cache, a string built from Build fields when context is null,
     * a value saved in preferences under a device-specific key, the WebView default, and finally
     * the http.agent system property with a suffix.
     */
    public static String getUserAgent(Context context) {
        // Once set, the static value is returned for the rest of the process without touching
        // preferences. Two threads entering at once may both compute a value; the later assignment
        // wins.
        if (userAgent != null)
            return userAgent;

        String ua = "";
        try {
            if (context == null) {
                // 无Context时拼出一个UA，不缓存
                String generatedAgent = "Mozilla/5.0 (Linux; Android ";

                generatedAgent += android.os.Build.VERSION.RELEASE;
                generatedAgent += "; ";
                generatedAgent += android.os.Build.MODEL;
                generatedAgent += " Build/";
                generatedAgent += Build.ID;
                generatedAgent += "; wv";
                generatedAgent += ") AppleWebKit/537.36 (KHTML, like Gecko)";
                generatedAgent += " Version/4.0";
                generatedAgent += " Chrome/96.0.6666.66";
                // The suffix depends only on AppUtils.isPad(), because the tablet check further
                // down needs a Context and none is available here.
                if (AppUtils.isPad()) {
                    generatedAgent += " Safari/537.01";
                } else {
                    generatedAgent += " Mobile Safari/537.00";
                }
                MyTool.printLog("getUserAgent", "gen UserAgent:" + generatedAgent);
                return generatedAgent;
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The key combines the SDK level with the model name after trimming, removing spaces
            // and passing it to StringUtils.substr with 12, so an OS update or a different model
            // yields a new key and forces a fresh lookup.
            String userAgent_Key = "USER_AGENT" + Build.VERSION.SDK_INT + StringUtils.substr(StringUtils.trim(Build.MODEL).replace(" ", ""), 12);
            ua = sharedPreferences.getString(userAgent_Key, null);
            // A saved value is accepted only if it is longer than 2 characters; shorter or missing
            // values lead to a new lookup.
            if (ua != null && ua.length() > 2) {
                userAgent = ua;
                return ua;
            } else {
                try {
                    // Asks the platform for the default WebView user agent without creating a
                    // view.
                    ua = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    // If that call throws, a WebView is created just to read its settings; an
                    // exception thrown here leaves the nested try and lands in the outer catch.
                    WebView webview = new WebView(context);
                    WebSettings settings = webview.getSettings();
                    ua = settings.getUserAgentString();
                }
                // Saving under the device-specific key lets later process starts skip the WebView
                // lookup, and the static field serves later calls in this process.
                sharedPreferences.edit().putString(userAgent_Key, ua).apply();
                userAgent = ua;
            }

        } catch (Exception e) {
            // Any exception is logged and execution continues to the fallback below, with ua still
            // holding whatever was assigned before the failure, possibly "".
            AppUtils.printStackTrace(e);
        }


        // The threshold here is 5 characters while the saved-value check above uses 2, so a saved
        // value of 3 to 5 characters is returned early and never reaches this fallback.
        if (ua == null || ua.length() <= 5) {
            ua = StringUtils.emptyString(System.getProperty("http.agent"));
            // With a Context, AppUtils.isTabletDevice is consulted as well as isPad, so either one
            // selects the tablet suffix.
            if ((context != null && AppUtils.isTabletDevice(context)) || AppUtils.isPad()) {
                // Passes the property value and the suffix to BatteryDebugLogger.join and keeps
                // its result.
                ua = BatteryDebugLogger.join(ua, " Safari/537.01");
            } else {
                ua = BatteryDebugLogger.join(ua, " Mobile Safari/537.00");
            }
        }
        // A fallback value is returned but never stored in userAgent or preferences, so every
        // later call repeats the lookup.
        return ua;
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent; the three-argument overload lets the caller choose
        // another default.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        // Always uses -1 as the default, so callers cannot tell a stored -1 from a missing key.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, -1);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }





    public static void putString(Context context, String key, String value) {
        // Each put helper opens its own editor and applies one key; several settings written in a
        // row are separate applies, not one atomic commit.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 未发送出去的句子
     */
    private static final String UnsendSentence = "UnsendSentence";

    public static String getUnsendSentence(Context context) {
        return getString(context, UnsendSentence, null);
    }

    public static void persistUnsendSentence(Context context, String content) {
        putString(context, UnsendSentence, content);
    }

    //快捷面板显示位置
    private static final String QuickPanelShowPlace = "QuickPanelShowPlace";

    public static int getQuickPanelShowPlace(Context context) {
        return getInt(context, QuickPanelShowPlace, 0);
    }

    public static void persistQuickPanelShowPlace(Context context, int i) {
        putInt(context, QuickPanelShowPlace, i);
    }

    //快捷面板行数，最多6行
    private static final String QuickPanelRowNum = "QuickPanelRowNum";

    public static int getQuickPanelRowNum(Context context) {
        // The stored value is capped on read: a stored 9 returns 6 and a stored 5 returns 5, while
        // the default is 4.
        int value = getInt(context, QuickPanelRowNum, 4);
        if (value > 6)
            return 6;
        return value;
    }

    public static void persistQuickPanelRowNum(Context context, int i) {
        // Stores the number unchanged; the cap applies only when it is read back through
        // getQuickPanelRowNum.
        putInt(context, QuickPanelRowNum, i);
    }

    //快捷面板排序方式
    private static final String QuickPanelSortMode = "QuickPanelSortMode";

    public static int getQuickPanelSortMode(Context context) {
        return getInt(context, QuickPanelSortMode, 0);
    }

    public static void persistQuickPanelSortMode(Context context, int i) {
        putInt(context, QuickPanelSortMode, i);
    }

    //小部件背景矩形设置
    public static void setWidgetBackgroundRect(Context context, int starIndex) {
        putInt(context, WIDGET_BG_RECT_INT, starIndex);
    }

    public static final String WIDGET_BG_RECT_INT = "WIDGET_BG_RECT_INT";
    private static final int MAX_BG_RATE_VLAUE = 0x04;
    private static final int MAX_BG_RATE_VLAUE2 = 0x08;

    public static int getWidgetBackgroundRect(Context context) {
        // The default is 0x04 | 0x08 | 0x01, which is 4 + 8 + 1 = 13, returned only when nothing
        // is stored.
        int starIndex = AppConfig.getInt(context, WIDGET_BG_RECT_INT, MAX_BG_RATE_VLAUE | MAX_BG_RATE_VLAUE2 | 0x01);

        return starIndex;
    }

    public static final String WIDGET_BG_IS_CROP = "WIDGET_BG_IS_CROP";

    public static boolean getWidgetBgIsCrop(Context context) {
        // The default is true below Android 12 (API level S) and false from S onward; a stored
        // value overrides it on every version.
        boolean value = AppConfig.getBoolean(context, WIDGET_BG_IS_CROP, Build.VERSION.SDK_INT < Build.VERSION_CODES.S);
        return value;
    }

    public static void setWidgetBgIsCrop(Context context, boolean value) {
        AppConfig.putBoolean(context, WIDGET_BG_IS_CROP, value);
    }

    public static final String WIDGET_BG_LOCK_PORT = "WIDGET_BG_LOCK_PORT";

    public static void setWidgetBgLockPort(Context context, boolean isLockPort) {
        AppConfig.putBoolean(context, WIDGET_BG_LOCK_PORT, isLockPort);
    }

    public static boolean getWidgetBgLockPort(Context context) {
        // The default depends on the device: true on phones and false on tablets, as judged by
        // AppUtils.isTabletDevice.
        return AppConfig.getBoolean(context, WIDGET_BG_LOCK_PORT, !AppUtils.isTabletDevice(context));
    }

    //自动暗色模式
    private static final String WIDGET_AUTO_NIGHT_MODE_KEY = "WIDGET_AUTO_NIGHT_MODE_KEY";

    public static void setIsWidgetAutoNightMode(Context context, boolean isAutoNightMode) {
        AppConfig.putBoolean(context, WIDGET_AUTO_NIGHT_MODE_KEY, isAutoNightMode);
    }

    public static boolean getIsWidgetAutoNightMode(Context context) {
        return AppConfig.getBoolean(context, WIDGET_AUTO_NIGHT_MODE_KEY, false);
    }

    //小部件暗色背景配置
    public static final String WIDGET_BG_DARK_CONFIG = "WIDGET_BG_DARK_CONFIG";

    public static DarkBackgroundModel getWidgetDarkBgConfig(Context context) {
        String json = AppConfig.getString(context, WIDGET_BG_DARK_CONFIG);
        // Strings of 2 characters or fewer, such as "" or "{}", are treated as unset and produce a
        // fresh default model.
        if (json != null && json.length() > 2) {
            try {
                // A parse failure is swallowed and ends in the same default model, so this method
                // always returns a non-null object.
                return FastJsonUtil.toJavaObject(json, DarkBackgroundModel.class);
            } catch (Exception e) {
            }
        }

        return new DarkBackgroundModel();
    }

    public static void setWidgetDarkBgConfig(Context context, DarkBackgroundModel backgroundModel) {
        // A null model is saved as "", which the getter above maps back to a new default model.
        AppConfig.putString(context, WIDGET_BG_DARK_CONFIG, backgroundModel == null ?
                "" : FastJsonUtil.toString(backgroundModel));
    }

    public static JSONObject getImgWidgetConfig(Context context) {
        String json = AppConfig.getString(context, IMG_WIDGET_CONFIG);
        JSONObject obj = null;
        if (json != null && json.length() > 2) {
            // Unlike the dark-background getter, parse errors are not caught here and propagate to
            // the caller; the result is null when nothing is stored.
            obj = JSON.parseObject(json);
        }
        return obj;
    }

    public static void setImgWidgetConfig(Context context, JSONObject jsonObject) {
        // A null argument leaves the previously stored config in place instead of clearing it.
        if (jsonObject != null) {
            AppConfig.putString(context, IMG_WIDGET_CONFIG, jsonObject.toJSONString());
        }
    }

    /**
     * Process-wide cache for getUserAgent; it is filled only from a saved value or a fresh WebView
     * lookup, never from the fallback paths.
     */
    private static String userAgent;
    private static final String LAST_SAVE_APPUSAGE_DATE = "LAST_SAVE_APPUSAGE_DATE";
    private static final String IS_BACKGROUND_SERVER = "IsBackgroundServer";
    /**
     * The stored key string ends in "3", so it differs from the constant's name.
     */
    private static final String IS_FIRST_OPEN_GUIDE = "IS_FIRST_OPEN_GUIDE3";
    public static final String IS_ALWAYS_PLAY_GIF = "IS_ALWAYS_PLAY_GIF";
}
