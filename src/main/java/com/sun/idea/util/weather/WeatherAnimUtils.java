/*
 * Plays a full-screen weather animation as an overlay window, choosing it from the cached current
 * weather of a widget. startWeatherAnimAuto loads that cache entry and, unless told to skip
 * checks, filters out screen-off and repeat plays before it stamps and saves the play time. It
 * then either calls startWeatherAnimation on the main thread or sends a broadcast.
 * startWeatherAnimation normalises the icon code to the current day or night, maps it through
 * getAnimType, and adds a WeatherView to the WindowManager. The static isAnimPlaying flag and
 * mWeatherAnimView are shared by start and stop under the class monitor, so only one overlay plays
 * at a time.
 */
package com.sun.idea.util.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.sun.accessibility.service.DynamicAccessibilityService;
import com.sun.amin.view.WeatherView;
import com.sun.common.model.WeatherCurr;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.widget.component.RemoveWindowTimeCount;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

import unnamed.BatteryDebugLogger;
import unnamed.LayoutParamsHelper;

/**
 * Description 天气动画工具类
 */
public class WeatherAnimUtils {

    /**
     * LOG_TAG
     */
    private static final String TAG = WeatherAnimUtils.class.getSimpleName();

    /**
     * The one overlay view currently owned by this class; it is replaced on each start and nulled
     * by stopWeatherAnimation.
     */
    public static WeatherView mWeatherAnimView;
    /**
     * Always the application context, so an instance does not keep a reference to the caller's own
     * context.
     */
    private final Context context;

    /**
     * Set when a start is accepted and cleared by stopWeatherAnimation, by the timer's finish
     * callback, or by any start path that gives up; while true, later starts return at once.
     */
    private static boolean isAnimPlaying;

    /**
     * 构造方法
     *
     * @param context context
     */
    public WeatherAnimUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 实例化
     *
     * @param context context
     * @return WeatherAnimUtils
     */
    public static WeatherAnimUtils getInstance(Context context) {
        // Returns a fresh instance on every call rather than a shared one.
        return new WeatherAnimUtils(context);
    }

    /**
     * 是否是白天
     *
     * @return boolean
     */
    private boolean isDaytime() {
        // Uses the device's local hour, so 17:59 counts as day and 18:00 as night; the range is 6
        // inclusive to 18 exclusive.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18 ? true : false;
    }

    /**
     * 动态移除view
     *
     * @param context context
     * @param v       v
     */
    public static void removeWindowView(Context context, View v) {
        MyTool.debug(TAG, "removeWindowView...");
        // A view with no window token, no parent and no attachment was never added, or was already
        // removed, so removal is skipped rather than letting WindowManager throw.
        if (v == null || (v.getWindowToken() == null && v.getParent() == null && !v.isAttachedToWindow())) {
            MyTool.printLog(TAG, "removeWindowView, but it is not attach.");
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Synchronous removal is tried first; if it throws, the catch retries with the
            // asynchronous removeView, and a second failure is only printed.
            windowManager.removeViewImmediate(v);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(v);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 开始播放天气动画
     *
     * @param context     context
     * @param isCheck     为false时校验锁屏状态与播放时间
     * @param appWidgetId appWidgetId
     * @param widgetText  widgetText
     */
    public static synchronized void startWeatherAnimAuto(Context context, boolean isCheck, int appWidgetId, String widgetText) {
        WidgetExtendDaoImpl extendDao = WidgetExtendDaoImpl.getInstance(context);
        // Each widget has its own cache entry, e.g. widget 42 reads "KEY_WEATHER_CURR_42" from the
        // "COMM" group.
        String key = "KEY_WEATHER_CURR_" + appWidgetId;
        MyTool.printLog(TAG, "---------------" + "key：" + key);
        WeatherCurr art = extendDao.getCacheModelObj("COMM", key, WeatherCurr.class);
        if (art == null) {
            MyTool.printLog(TAG, "---------------" + "天气数据为空，不播放...");
            return;
        }
        // A missing cache object and an empty icon code both end the call before any playback
        // checks or state change.
        String weatherPic = art.getWeather_pic();
        if (StringUtils.isEmpty(weatherPic)) {
            MyTool.printLog(TAG, "---------------" + "天气数据为空，不播放...");
            return;
        }
        // 需要校验播放时间
        if (!isCheck) {
            // 锁屏状态下不播放
            if (!AppUtils.isScreenOn(context)) {
                MyTool.printLog(TAG, "---------------" + "锁屏，不播放...");
                return;
            }
            // A repeat is skipped only when all three conditions hold: same icon as the previous
            // one, last play under 6 hours ago (21,600,000 ms), and both times in the same day or
            // night half. For example, with the same icon played at 10:00, a call at 14:00 is
            // skipped, but one at 19:00 plays.
            String weather_pic_prev = art.getWeather_pic_prev();
            if (weatherPic.equals(weather_pic_prev)) {
                long play_time = art.getPlay_time();
                long now = System.currentTimeMillis();
                // 间隔时间小于6小时
                if (now - play_time < (6 * 60 * 60 * 1000)) {
                    // 同为白天或同为夜晚
                    if (DateUtils.isDaytime(now) == DateUtils.isDaytime(play_time)) {
                        MyTool.printLog(TAG, "---------------" + "天气数据与上次相同，不播放...");
                        return;
                    }
                }
            }
            // The play time is stamped before playback actually starts, so even a start that later
            // fails counts as a play for the 6-hour check. A failed save is only logged and does
            // not stop playback.
            art.setPlay_time(System.currentTimeMillis());
            try {
                extendDao.saveCacheModelOneDayObj(key, art);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // The overlay is added only on the main thread. Other threads send the widget-provider
        // broadcast with the WEATHER_ANIM action, the widget id and the text, instead of touching
        // windows.
        if (MyTool.isMainThread()) {
            startWeatherAnimation(context, weatherPic);
        } else {
            Intent intent = WidgetCommUtils.getWidgetWidgetProvider(context, "com.sun.magic.widget.comm.action.WEATHER_ANIM", appWidgetId, widgetText, null);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 开始播放天气动画
     */
    public static void startWeatherAnimation(final Context context, String weatherPic) {
        synchronized (WeatherAnimUtils.class) {
            synchronized (WeatherAnimUtils.class) {
                MyTool.printLog(TAG, "isAnimPlaying：" + isAnimPlaying);
                // Returning here leaves the running animation untouched; a second request during
                // playback is dropped, not queued.
                if (isAnimPlaying) {
                    return;
                }
                isAnimPlaying = true;
                //创建对象
                WeatherAnimUtils weatherAnimUtils = getInstance(context);
                // At night every 'd' becomes 'n' ("d1" → "n1"). By day every 'n' becomes 'd'. A
                // bare code of at most two characters gets a "d" prefix ("7" → "d7"), but only in
                // the daytime branch.
                if (!weatherAnimUtils.isDaytime()) {
                    // 夜间时，不显示白天图标
                    if (weatherPic.contains("d")) {
                        weatherPic = weatherPic.replace("d", "n");
                    }
                } else {
                    if (weatherPic.contains("n")) {
                        weatherPic = weatherPic.replace("n", "d");
                    } else {
                        if (weatherPic.length() <= 2) {
                            if (!weatherPic.contains("d") && !weatherPic.contains("n")) {
                                weatherPic = (weatherAnimUtils.isDaytime() ? "d" : "n") + weatherPic;
                            }
                        }
                    }
                }
                // Strips the first '0' from longer codes that carry a zero right after the prefix,
                // e.g. "d05" → "d5" and "n01" → "n1". "d0" itself has length 2 and stays as is.
                if ((weatherPic.contains("n0") || weatherPic.contains("d0")) && weatherPic.length() > 2) {
                    weatherPic = weatherPic.replaceFirst("0", "");
                }
                String weather = "weather_" + weatherPic;
                MyTool.printLog(TAG, "weather：" + weather);
                int animationType = weatherAnimUtils.getAnimType(weather);
                MyTool.printLog(TAG, "animationType：" + animationType);
                // Codes with no mapping clear the flag and return, so they never block later
                // starts.
                if (animationType == WeatherAnimUtils.chita_weatherno_weather) {
                    isAnimPlaying = false;
                    return;
                }
                // Any previous overlay still attached is detached before the field is overwritten;
                // otherwise it would be left in the window with no reference to remove it.
                if (mWeatherAnimView != null) {
                    if (mWeatherAnimView.getWindowToken() != null || mWeatherAnimView.getParent() != null) {
                        removeWindowView(context, mWeatherAnimView);
                    }
                }
                mWeatherAnimView = new WeatherView(context);
                mWeatherAnimView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reaching the end of the view's animation runs the normal stop path,
                        // which also clears isAnimPlaying.
                        stopWeatherAnimation(context);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // 添加悬浮窗所用的context，无障碍服务可用时改用服务
                Context windowContext = context;
                // windowContext is declared outside the try so the catch block reports and removes
                // through the same context the view may have been added with.
                try {
                    //开始执行动画
                    if (mWeatherAnimView.setAnimTypeByImageId(animationType)) {
                        //设置初始化参数
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        int windowsType;
                        // An active accessibility service lets the overlay be added through the
                        // service as an accessibility overlay. Otherwise the app overlay type is
                        // used on API 26 and above, and the older phone type below that.
                        if (DynamicAccessibilityService.service != null && BaseWindow.isAccessibility(context)) {
                            windowContext = DynamicAccessibilityService.service;
                            windowsType = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                windowsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                windowsType = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                        }
                        params.type = windowsType;
                        params.format = PixelFormat.RGBA_8888;
                        // Not focusable and not touchable, so keys and touches go to whatever is
                        // underneath. The layout flags allow the full-screen view to extend over
                        // the whole screen, and the window is also shown over the lock screen.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        params.x = 0;
                        params.y = 0;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.MATCH_PARENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Applied only on API 28 and above, and passes mode 1 through the
                            // helper.
                            LayoutParamsHelper.setCutoutMode(params, 1);
                        }

                        // 获得WindowManager对象
                        WindowManager wm = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
                        wm.addView(mWeatherAnimView, params);
                        // Built with 15000 and 2000 and the same WindowManager and view that were
                        // just added.
                        RemoveWindowTimeCount removeWindowTimeCount = new RemoveWindowTimeCount(15000, 2000, wm, mWeatherAnimView);
                        // Besides stopWeatherAnimation, this finish callback is the only place on
                        // the success path that clears isAnimPlaying.
                        removeWindowTimeCount.setFinishRunnable(() -> isAnimPlaying = false);
                        removeWindowTimeCount.start();
                    } else {
                        isAnimPlaying = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The flag is cleared before cleanup so that a failed add does not block every
                    // later start.
                    isAnimPlaying = false;
                    MyTool.doException(windowContext, TAG, e);
                    if (mWeatherAnimView != null) {
                        if (mWeatherAnimView.getWindowToken() != null || mWeatherAnimView.getParent() != null) {
                            removeWindowView(windowContext, mWeatherAnimView);
                        }
                    }
                }
            }
        }
    }

    /**
     * 停止播放天气动画
     *
     * @param context activity
     */
    public static void stopWeatherAnimation(Context context) {
        synchronized (WeatherAnimUtils.class) {
            synchronized (WeatherAnimUtils.class) {
                try {
                    // stop() failures are caught separately so that removal and nulling of the
                    // field still happen.
                    if (mWeatherAnimView != null) {
                        try {
                            mWeatherAnimView.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        removeWindowView(context, mWeatherAnimView);
                        mWeatherAnimView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared unconditionally, even when no view was held or removal threw, so stop
                // always re-enables starting.
                isAnimPlaying = false;
            }
        }
    }

    /**
     * Animation type codes returned by getAnimType and passed to WeatherView.setAnimTypeByImageId;
     * -1 means no animation.
     */
    public static final int chita_weather_sunny_day = 0;            //晴天白天
    public static final int chita_weather_sunny_night = 1;          //晴天夜晚
    public static final int chita_weather_cloudy_day = 2;           //多云白天
    public static final int chita_weather_cloudy_night = 3;         //多云夜晚
    public static final int chita_weather_yin = 4;                 //阴
    public static final int chita_weather_rainy = 5;               //雨滴
    public static final int chita_weather_thunder_rainy = 6;       //雷阵雨
    public static final int chita_weather_rain_snow = 7;           //雨夹雪
    public static final int chita_weather_foggy = 8;               //雾
    public static final int chita_weather_dusty = 9;               //沙尘暴
    public static final int chita_weather_snowy = 10;              //下雪
    public static final int chita_weather_rain_bail = 11;           //冰雹
    public static final int chita_weatherno_weather = -1;

    /**
     * 获取天气动画图片资源路径
     *
     * @return 天气动画图片资源路径
     */
    public String getAnimResPath() {
        // The image folder is resolved through FilePathUtils from the application context held by
        // this instance.
        return FilePathUtils.getInstance(context).getPath(".MagicWidget/weather/img/");
    }

    /**
     * 根据天气准备动画图片
     *
     * @param weatherImageId 天气图标
     * @return 天气动画图片类型
     */
    public int getAnimType(String weatherImageId) {
        // Matches exact strings only, so the input must already be normalised by
        // startWeatherAnimation, e.g. "weather_d5" gives thunder rain. Several codes share a type,
        // and "weather_n53" maps to fog while "weather_d53" falls to the default of -1.
        switch (weatherImageId) {
            // 晴天白天
            case "weather_d0":
                return chita_weather_sunny_day;
            // 晴天夜晚
            case "weather_n0":
                return chita_weather_sunny_night;
            // 多云白天
            case "weather_d1":
                return chita_weather_cloudy_day;
            // 多云夜晚
            case "weather_n1":
                return chita_weather_cloudy_night;
            // 阴
            case "weather_d2":
            case "weather_n2":
                return chita_weather_yin;
            // 雨滴
            case "weather_d3":
            case "weather_n3":
            case "weather_d7":
            case "weather_n7":
            case "weather_d8":
            case "weather_n8":
            case "weather_d9":
            case "weather_n9":
            case "weather_d10":
            case "weather_n10":
            case "weather_d11":
            case "weather_n11":
            case "weather_d12":
            case "weather_n12":
            case "weather_d21":
            case "weather_n21":
            case "weather_d22":
            case "weather_n22":
            case "weather_d23":
            case "weather_n23":
            case "weather_d24":
            case "weather_n24":
            case "weather_d25":
            case "weather_n25":
                return chita_weather_rainy;
            // 雷阵雨
            case "weather_d4":
            case "weather_n4":
            case "weather_d5":
            case "weather_n5":
                return chita_weather_thunder_rainy;
            // 雨夹雪
            case "weather_d6":
            case "weather_n6":
                return chita_weather_rain_snow;
            // 雾
            case "weather_d18":
            case "weather_n18":
            case "weather_n53":
                return chita_weather_foggy;
            // 沙尘暴
            case "weather_d20":
            case "weather_n20":
            case "weather_d29":
            case "weather_n29":
            case "weather_d30":
            case "weather_n30":
            case "weather_d31":
            case "weather_n31":
                return chita_weather_dusty;
            // 冰雹
            case "weather_d19":
            case "weather_n19":
                return chita_weather_rain_bail;
            // 下雪
            case "weather_d13":
            case "weather_n13":
            case "weather_d14":
            case "weather_n14":
            case "weather_d15":
            case "weather_n15":
            case "weather_d16":
            case "weather_n16":
            case "weather_d17":
            case "weather_n17":
            case "weather_d26":
            case "weather_n26":
            case "weather_d27":
            case "weather_n27":
            case "weather_d28":
            case "weather_n28":
                return chita_weather_snowy;
            default:
                return chita_weatherno_weather;
        }
    }

    /**
     * 图片是否存在
     *
     * @return true-存在，false-不存在
     */
    public boolean isExistAnimRes() {
        // Both sample images must exist and pass size thresholds: bg_snow.png over 10,240 bytes
        // and trace_5.png over 100 bytes.
        String path = getAnimResPath();
        String imgPath1 = BatteryDebugLogger.joinPath(path, "bg_snow.png");
        String imgPath2 = BatteryDebugLogger.joinPath(path, "trace_5.png");
        MyTool.printLog(TAG, "imgPath1：" + imgPath1);
        MyTool.printLog(TAG, "imgPath2：" + imgPath2);
        File f1 = new File(imgPath1);
        File f2 = new File(imgPath2);
        return f1.exists() && f2.exists() && f1.length() > (10 * 1024) && f2.length() > 100;
    }

    /**
     * 随机播放天气动画
     */
    public void playRandomWeatherAnim() {
        // nextInt(32) yields 0 to 31, e.g. "d5". Every code from 0 to 31 has a day and a night
        // mapping, and at night startWeatherAnimation turns "d5" into "n5", which still maps to
        // thunder rain.
        String weatherPic = "d" + new Random().nextInt(32);
        startWeatherAnimation(context, weatherPic);
    }


}
