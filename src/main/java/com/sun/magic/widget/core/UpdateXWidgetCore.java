/*
 * Renders a device-status home-screen widget into RemoteViews in one of five layouts, picked by
 * the model's style key. It fills the layout with live readings such as brightness, media volume,
 * Bluetooth, Wi-Fi, mobile data, battery, storage, today's steps, the lunar date and weather.
 * getWidgetView reads the attribute config and the per-module JSON once, then one branch per style
 * fills its readings, default click targets, font colours and sizes. Each branch ends by running
 * setModuleApp over its module views, which binds any app and background configured for a view
 * under its resource entry name, while setModuleIcon swaps in custom images. After the branch,
 * members get the configured widget background and, when click refresh is enabled, a click
 * broadcast is bound; doClick handles that click by optionally opening a configured activity and
 * then queuing a widget update.
 */
package com.sun.magic.widget.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sun.appusage.AppUsageActivity;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.SimpleAppData;
import com.sun.common.model.WeatherVo;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.XWidgetAttrConfig;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.StepDataModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;
import unnamed.IoUtils;

/**
 * 更新小组件----x
 */
public class UpdateXWidgetCore extends BaseWidgetCore {

    /**
     * Log tag, also passed along with exceptions to the app's exception loggers.
     */
    private final static String TAG = "UpdateXWidgetCore";

    /**
     * Both flags go straight to BaseWidgetCore; isClick is read back in the X_5 branch and handed
     * to the weather lookup.
     */
    public UpdateXWidgetCore(boolean isClick, boolean isFirst) {
        super(isClick, isFirst);
    }

    /**
     * Returns the first style whose key equals the given key by a linear scan, or null when
     * nothing matches, including when key is null; a null list falls back to the full built-in
     * list from getAllStyleList.
     */
    public static WidgetStyleInfo findStyle(List<WidgetStyleInfo> widgetStyleInfoList, String key) {
        LogUtils.logDebug("=========================key:", key, TAG);
        List<WidgetStyleInfo> mList = widgetStyleInfoList;
        if (mList == null) {
            //查询所有的样式
            mList = getAllStyleList();
        }
        for (WidgetStyleInfo info : mList) {
            if (info.getKey().equals(key)) {
                return info;
            }
        }
        return null;
    }

    //定义当前组件所有的样式集合
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> widgetStyleInfoList = new ArrayList<>();

        widgetStyleInfoList.add(new WidgetStyleInfo("X_1", R.layout.widget_layout_x_1, 11, 8));
        widgetStyleInfoList.add(new WidgetStyleInfo("X_2", R.layout.widget_layout_x_2, 11, 8));
        widgetStyleInfoList.add(new WidgetStyleInfo("X_3", R.layout.widget_layout_x_3, 8, 22));
        widgetStyleInfoList.add(new WidgetStyleInfo("X_4", R.layout.widget_layout_x_4, 8, 22));

        WidgetStyleInfo styleInfoEx = new WidgetStyleInfo("X_5", R.layout.widget_layout_x_5, 8, 22);
        styleInfoEx.setVip(true);
        widgetStyleInfoList.add(styleInfoEx);
        return widgetStyleInfoList;
    }

    /**
     * Builds the complete view tree for one widget from its stored model: resolve the layout,
     * parse the config and module JSON, compute shared values such as fonts, tint colours and the
     * CPU icon, fill the style branch, then apply the member background and the click-refresh
     * broadcast. Exceptions in the background, weather, icon and JSON steps are caught locally, so
     * a partially filled view is still returned.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel) throws IOException {
        String styleKey = magicWidgetModel.getStyleMode();//样式类型，比如"X_1","X_2"
        MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);

        WidgetStyleInfo info = findStyle(getAllStyleList(), styleKey);
        RemoteViews views;
        // An unknown or null style key still inflates the X_1 layout, but none of the style
        // branches below match it, so such a widget only gets the background and click-refresh
        // steps at the end.
        if (info != null) {
            views = new RemoteViews(context.getPackageName(), info.getResId());
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_x_1);
        }

        //属性配置
        XWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, XWidgetAttrConfig.class);
        // A missing or unreadable attribute config becomes an empty XWidgetAttrConfig, so every
        // getter below can be called without a null check.
        if (attrConfig == null) {
            attrConfig = new XWidgetAttrConfig();
        }

        //放置组件的内容，以模块控件的id名为key
        com.alibaba.fastjson.JSONObject moduleAppsJob = null;
        // If the stored module JSON fails to parse, moduleAppsJob stays null; every later check
        // treats null like an empty map, so all default settings intents and icons stay in place.
        if (StringUtils.isNotEmpty(attrConfig.getModule_app_json())) {
            try {
                moduleAppsJob = JSON.parseObject(attrConfig.getModule_app_json());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Membership gates most custom font colours in styles X_1 to X_4, the weather lookup in
        // X_5 and the widget background at the end; font sizes are applied without it.
        boolean member = LoginDataUtils.isMember(context);
        int widgetId = magicWidgetModel.getWidget_id();
        // A colour of -1 is tested below as meaning no custom colour, and a font size is applied
        // only when it is greater than zero.
        int font_1_color = NumUtils.getInt(attrConfig.getFont_1_color());
        int font_2_color = NumUtils.getInt(attrConfig.getFont_2_color());

        int font_1_size = NumUtils.getInt(attrConfig.getFont_1_size());
        int font_2_size = NumUtils.getInt(attrConfig.getFont_2_size());

        // colorI tints the Bluetooth, Wi-Fi, volume and mobile-data icons when that feature is on;
        // color2 is the fill colour of the drawn storage ring in X_3 and X_4.
        int colorI = MyTool.getColor(context, R.color.ios_blue);
        int color2 = MyTool.getColor(context, R.color.battery_progress_color);
        //模块背景配置
        //背景
        int backgroundType_module = NumUtils.getIntNeg(attrConfig.getBackgroundType_module());
        //背景key
        String backgroundKey_module = attrConfig.getBackgroundKey_module();
        //背景色值
        Integer background_color = attrConfig.getBackground_color_module();

        // The CPU title is lowercased with the default locale and matched by substring against
        // fixed term groups in order, first hit wins: a title containing terms from two groups
        // takes the earlier group's icon, and a title matching none, including an empty one, takes
        // the else-branch icon. Only X_1 to X_3 display this icon.
        String cpuName = StringUtils.emptyString(magicWidgetModel.getTitle());
        String mCpuName = cpuName.toLowerCase(Locale.getDefault());
        int resId;
        if (mCpuName.contains("mtk") || mCpuName.contains("mediatek") || mCpuName.contains("dimensity")
                || mCpuName.contains("联发") || mCpuName.contains("天玑")) {
            resId = R.drawable.ic_dimensity_150;
        } else if (mCpuName.contains("kirin") || mCpuName.contains("麒麟") || mCpuName.contains("华为") || mCpuName.contains("海思") || mCpuName.contains("hisili")) {
            resId = R.drawable.ic_hisilicon;
        } else if (mCpuName.contains("exynos") || mCpuName.contains("三星") || mCpuName.contains("猎户座")) {
            resId = R.drawable.ic_exynos_cpu;
        } else if (mCpuName.contains("intel") || mCpuName.contains("英特尔") || mCpuName.contains("酷睿")) {
            resId = R.drawable.ic_intel_150;
        } else {
            resId = R.drawable.ic_snapdragon_150;
        }
        // X_1 and X_2 share this branch and differ only in the layout inflated above, so both
        // layouts need every view id written here.
        if ("X_1".equals(styleKey) || "X_2".equals(styleKey)) {
            // This brand icon can be replaced further down by a custom CPU icon from
            // setModuleIcon, which runs after it.
            views.setImageViewResource(R.id.wlx_cpu_icon_iv, resId);
            // With an empty title or English name, the layout's own placeholder text is left
            // untouched.
            if (StringUtils.isNotEmpty(cpuName)) {
                views.setTextViewText(R.id.wlx_cpu_name_zh_tv, cpuName);
            }
            if (StringUtils.isNotEmpty(attrConfig.getCpu_name_en())) {
                views.setTextViewText(R.id.wlx_cpu_name_en_tv, StringUtils.emptyString(attrConfig.getCpu_name_en()));
            }
            views.setTextViewText(R.id.wlx_phone_board_tv, StringUtils.emptyString(attrConfig.getPhone_model()));
            views.setTextViewText(R.id.wlx_system_version_tv, AppUtils.getSystemVersion());
            // The device-info intent is bound here without checking the module JSON; setModuleApp
            // runs later over wlx_phone_layout and binds a configured app to the same view
            // afterwards.
            Intent appIntent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
            WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_phone_layout, appIntent);

            //农历年月日
            FestivalCalendar festivalCalendar = new FestivalCalendar(context);
            String nyr = festivalCalendar.todayLunar("D");
            views.setTextViewText(R.id.wlx_lunar_tv, nyr);

            Date d = Calendar.getInstance().getTime();
            // Days are counted from now to the last day of the current year as DateUtils computes
            // them, and the number fills the days-left-this-year field.
            long dayOfYear = DateUtils.daysBetween(DateUtils.getCurrYearLast(), d);

            //今年还剩下xx天
            views.setTextViewText(R.id.wlx_year_day_tv, "" + dayOfYear);
            //屏幕亮度
            DecimalFormat df = new DecimalFormat("0%");//格式化小数

            int lightBrightness = MyTool.getLightBrightness(context);
            int max = MyTool.getMaxLightBrightness(context);
            // Raising max to the current brightness keeps the ratio at or below 1: brightness 128
            // with max 255 gives 0.502 and "50%", while a reported brightness of 300 over max 255
            // becomes 300/300 and "100%".
            if (max < lightBrightness) {
                max = lightBrightness;
            }
            String prec = df.format(((double) lightBrightness) / max);

            // As with the phone module, the display-settings intent is bound unconditionally, and
            // any app configured for wlx_light_layout is bound later by setModuleApp.
            views.setTextViewText(R.id.wlx_light_tv, context.getString(R.string.light_ness_for, prec));
            appIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_light_layout, appIntent);

            //声音
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Any non-zero music-stream volume counts as on and gets the tinted icon; volume 0
            // shows the untinted drawable.
            boolean isMediaOpen = mediaVolume > 0;
            if (isMediaOpen) {
                Bitmap iconMediaBitmap = BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.ic_music_96, colorI), true);
                views.setImageViewBitmap(R.id.wlx_sound_icon_iv, iconMediaBitmap);
            } else {
                views.setImageViewResource(R.id.wlx_sound_icon_iv, R.drawable.ic_music_96);
            }
            // Volume is the music-stream share of its maximum, capped at 1: volume 7 of 15 gives
            // 0.466 and "47%".
            double mediaVol = (double) mediaVolume / maxMediaVolume;
            if (mediaVol > 1) {
                mediaVol = 1;
            }
            views.setTextViewText(R.id.wlx_sound_tv, context.getString(R.string.volume_for, df.format(mediaVol)));
            // The sound-settings default is bound only when the module JSON has no entry named
            // after this layout id, so a configured app takes the click instead; the same pattern
            // repeats for the modules below.
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_sound_layout")) {
                appIntent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_sound_layout, appIntent);
            }
            //蓝牙
            boolean bluetoothOpen = false;
            // A device with no Bluetooth adapter gets null here and is shown as off.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothOpen = true;
            }
            if (bluetoothOpen) {
                Bitmap iconBmp = BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.ic_bluetooth_96, colorI), true);
                views.setImageViewBitmap(R.id.wlx_bluetooth_icon_iv, iconBmp);
            } else {
                views.setImageViewResource(R.id.wlx_bluetooth_icon_iv, R.drawable.ic_bluetooth_96);
            }
            // The On/Off words are fixed English strings inserted into the localized format.
            String open = bluetoothOpen ? "On" : "Off";
            views.setTextViewText(R.id.wlx_bluetooth_tv, context.getString(R.string.bluetooth_for, open));
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_bluetooth_layout")) {
                appIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_bluetooth_layout, appIntent);
            }

            //wifi
            boolean wifiOpen = this.isWifiOpen(context);
            if (wifiOpen) {
                Bitmap iconWifiBitmap = BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.ic_wifi_96, colorI), true);
                views.setImageViewBitmap(R.id.wlx_wifi_icon_iv, iconWifiBitmap);
            } else {
                views.setImageViewResource(R.id.wlx_wifi_icon_iv, R.drawable.ic_wifi_96);
            }
            views.setTextViewText(R.id.wlx_wifi_tv, "WIFI\n" + (wifiOpen ? "On" : "Off"));
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_wifi_layout")) {
                appIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_wifi_layout, appIntent);
            }

            //获取开机以来的毫秒数(包括深度睡眠)
            long spendMSTime = SystemClock.elapsedRealtime();
            // Registering a null receiver returns the last sticky battery broadcast without
            // subscribing; if none is returned, the level stays 0.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int level = 0;
            if (intent != null) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
            String mVTime = DateUtils.formatTime(spendMSTime);
            views.setTextViewText(R.id.wlx_battery_tv, context.getString(R.string.run_time_and_battery, mVTime, level));
            // The bar's maximum is fixed at 100, so EXTRA_LEVEL is treated as a percentage;
            // EXTRA_SCALE is not read.
            views.setProgressBar(R.id.wlx_progress_pb, 100, level, false);

            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_battery_layout")) {
                // In these two styles the battery module opens the in-app usage screen, whereas
                // X_3 and X_4 open the system power usage summary.
                appIntent = new Intent(context, AppUsageActivity.class);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_battery_layout, appIntent);
            }

            // The phone picture shows a custom module icon if one decodes, otherwise the default
            // phone drawable.
            if (!setModuleIcon(views, context, widgetId, R.id.wlx_phone_iv, "wlx_phone_layout", moduleAppsJob)) {
                views.setImageViewResource(R.id.wlx_phone_iv, R.drawable.icon_phone_shell_500);
            }
            //模块自定义图标
            setModuleIcon(views, context, widgetId, R.id.wlx_cpu_icon_iv, "wlx_cpu_layout", moduleAppsJob);

            // ids is shared by the colour and size steps below, so adding a view here changes
            // both.
            int[] ids = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_year_sur_tv, R.id.wlx_year_day_unit_tv};
            // Colours apply only for members; the font sizes below are applied for everyone.
            if (member) {
                if (-1 != font_1_color) {
                    for (int id : ids) {
                        BaseWidget.setTextViewColor(views, id, font_1_color);
                    }
                    BaseWidget.setTextViewColor(views, R.id.wlx_cpu_name_en_tv, font_1_color);
                }
                if (-1 != font_2_color) {//日期 cpu信息
                    int[] color2Ids = {R.id.wlx_light_tv, R.id.wlx_battery_tv, R.id.wlx_bluetooth_tv, R.id.wlx_sound_tv,
                            R.id.wlx_wifi_tv, R.id.wlx_system_version_tv, R.id.wlx_day_tc, R.id.wlx_year_day_tv,
                            R.id.wlx_cpu_name_zh_tv, R.id.wlx_lunar_tv, R.id.wlx_time_tc,
                            R.id.wlx_phone_board_tv};
                    for (int id : color2Ids) {
                        BaseWidget.setTextViewColor(views, id, font_2_color);
                    }
                }
            }

            // Example: font_1_size 12 sets month, week and the year labels to 12, the day,
            // days-left number and Chinese CPU name to 24, and the lunar date, time, English CPU
            // name and board model to 16.
            if (font_1_size > 0) {
                for (int id : ids) {
                    WidgetCommUtils.setTextViewSize(views, id, font_1_size);
                }
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_day_tc, font_1_size * 2);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_year_day_tv, font_1_size * 2);

                WidgetCommUtils.setTextViewSize(views, R.id.wlx_lunar_tv, font_1_size + 4);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_time_tc, font_1_size + 4);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_cpu_name_zh_tv, font_1_size * 2);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_cpu_name_en_tv, font_1_size + 4);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_phone_board_tv, font_1_size + 4);
            }
            if (font_2_size > 0) {
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_light_tv, font_2_size);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_battery_tv, font_2_size);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_bluetooth_tv, font_2_size);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_sound_tv, font_2_size);

                WidgetCommUtils.setTextViewSize(views, R.id.wlx_wifi_tv, font_2_size);
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_system_version_tv, font_2_size);
            }
            //模块背景相应的控件
            int[] ids2 = {R.id.wlx_date_layout, R.id.wlx_day_layout, R.id.wlx_lunar_tv,
                    R.id.wlx_time_tc, R.id.wlx_cpu_layout, R.id.wlx_phone_board_tv,
                    R.id.wlx_light_layout, R.id.wlx_battery_layout,
                    R.id.wlx_bluetooth_layout, R.id.wlx_sound_layout, R.id.wlx_wifi_layout, R.id.wlx_phone_layout};

            for (int id : ids2) {
                this.setModuleApp(views, context, widgetId, id, moduleAppsJob, backgroundType_module, backgroundKey_module, background_color);
            }
        } else if ("X_3".equals(styleKey)) {//样式三
            views.setImageViewResource(R.id.wlx_cpu_icon_iv, resId);
            if (StringUtils.isNotEmpty(cpuName)) {
                views.setTextViewText(R.id.wlx_cpu_name_zh_tv, cpuName);
            }
            if (StringUtils.isNotEmpty(attrConfig.getCpu_name_en())) {
                views.setTextViewText(R.id.wlx_cpu_name_en_tv, StringUtils.emptyString(attrConfig.getCpu_name_en()));
            }
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_phone_layout")) {
                Intent appIntent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_phone_layout, appIntent);
            }
            //屏幕亮度
            DecimalFormat df = new DecimalFormat("0%");//格式化小数
            int lightBrightness = MyTool.getLightBrightness(context);
            int max = MyTool.getMaxLightBrightness(context);
            if (max < lightBrightness) {
                max = lightBrightness;
            }

            String prec = df.format(((double) lightBrightness) / max);
            // Brightness appears as a bare percentage, computed as in X_1.
            views.setTextViewText(R.id.wlx_light_tv, prec);
            Intent appIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_light_layout, appIntent);

            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = 0;
            if (intent != null) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
            views.setTextViewText(R.id.wlx_battery_tv, level + "%");
            views.setProgressBar(R.id.wlx_battery_pb, 100, level, false);
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_battery_layout")) {
                appIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_battery_layout, appIntent);
            }
            //存储空间
            long[] storage = new UpdatePhoneInfoWidgetCore().getStorageSize(context, null);
            int sPrec = (int) ((1 - storage[1] * 1f / (storage[0])) * 100);
            if (sPrec > 100) {
                sPrec = 100;
            }
            // The ring is drawn into a bitmap with the storage label; the final argument here is
            // -1, whereas X_4 passes a text colour there.
            Bitmap bitmap = BitmapUtil.drawProgress(100, 10, 5, Color.WHITE, color2, sPrec, context.getString(R.string.storage), -1);
            views.setImageViewBitmap(R.id.wlx_storage_iv, bitmap);
            // The remaining size is formatted by AppUtils.getStorageUnit with 1000 passed as the
            // unit step.
            views.setTextViewText(R.id.wlx_storage_tv, context.getString(R.string.storage_surplus_for, AppUtils.getStorageUnit(storage[1], 1000L)));
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_storage_layout")) {
                appIntent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_storage_layout, appIntent);
            }
            //查询步数
            String date = DateUtils.getDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            StepDataModel mStep = WidgetDaoImpl.getInstance(context).queryStep(date);
            if (mStep != null) {
                views.setTextViewText(R.id.wlx_step_tv, String.valueOf(mStep.getStep()));
            } else {//步数为0
                views.setTextViewText(R.id.wlx_step_tv, "0");
            }
            //模块自定义图标
            setModuleIcon(views, context, widgetId, R.id.wlx_cpu_icon_iv, "wlx_cpu_layout", moduleAppsJob);

            // Unlike X_1, the font_1 colour here covers month, week and the readings, and the
            // font_2 colour covers the day, time and both CPU names.
            if (member) {
                if (-1 != font_1_color) {
                    int[] ids = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_light_tv, R.id.wlx_battery_tv,
                            R.id.wlx_storage_tv, R.id.wlx_step_name_tv, R.id.wlx_step_tv, R.id.wlx_step_unit_tv};
                    for (int id : ids) {
                        BaseWidget.setTextViewColor(views, id, font_1_color);
                    }
                }
                if (-1 != font_2_color) {//日期 cpu信息
                    int[] ids = {R.id.wlx_day_tc, R.id.wlx_time_tc, R.id.wlx_cpu_name_zh_tv,
                            R.id.wlx_cpu_name_en_tv};
                    for (int id : ids) {
                        BaseWidget.setTextViewColor(views, id, font_2_color);
                    }
                }
            }

            if (font_1_size > 0) {
                int[] sizeIds = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_light_tv,
                        R.id.wlx_battery_tv, R.id.wlx_storage_tv, R.id.wlx_step_name_tv, R.id.wlx_step_unit_tv};
                for (int id : sizeIds) {
                    WidgetCommUtils.setTextViewSize(views, id, font_1_size);
                }
                // Example: font_1_size 12 gives the listed views 12 and the day view 19.
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_day_tc, font_1_size + 7);
            }
            if (font_2_size > 0) {
                int[] sizeIds2 = {R.id.wlx_time_tc, R.id.wlx_cpu_name_zh_tv, R.id.wlx_step_tv};
                for (int id : sizeIds2) {
                    WidgetCommUtils.setTextViewSize(views, id, font_2_size);
                }
                // The English CPU name is 7 smaller than font_2_size, falling back to the full
                // size only when the result is negative: 20 gives 13, 5 gives 5, and exactly 7
                // gives 0.
                int size = font_2_size - 7;
                if (size < 0) {
                    size = font_2_size;
                }
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_cpu_name_en_tv, size);
            }
            //模块背景相应的控件
            int[] ids2 = {R.id.wlx_date_layout, R.id.wlx_light_layout, R.id.wlx_battery_layout,
                    R.id.wlx_storage_layout, R.id.wlx_cpu_layout, R.id.wlx_step_layout};

            for (int id : ids2) {
                this.setModuleApp(views, context, widgetId, id, moduleAppsJob, backgroundType_module, backgroundKey_module, background_color);
            }
        } else if ("X_4".equals(styleKey)) {//样式四
            //存储空间
            long[] storage = new UpdatePhoneInfoWidgetCore().getStorageSize(context, null);
            int sPrec = (int) ((1 - storage[1] * 1f / (storage[0])) * 100);
            if (sPrec > 100) {
                sPrec = 100;
            }
            // The ring text is black when no font_1 colour is set and the custom colour otherwise,
            // and this is applied without the membership check used for the other colours.
            Bitmap bitmap = BitmapUtil.drawProgress(100, 10, 5, Color.WHITE, color2, sPrec, context.getString(R.string.storage), font_1_color == -1 ? Color.BLACK : font_1_color);
            views.setImageViewBitmap(R.id.wlx_storage_iv, bitmap);
            views.setTextViewText(R.id.wlx_storage_tv, context.getString(R.string.free_space) + "\n" + AppUtils.getStorageUnit(storage[1], 1000L));
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_storage_layout")) {
                Intent appIntent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_storage_layout, appIntent);
            }

            //电池
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = 0;
            if (intent != null) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
            // The battery level is inserted into the localized battery string with a percent sign
            // appended.
            views.setTextViewText(R.id.wlx_battery_tv, context.getString(R.string.battery_for, level + "%"));
            views.setProgressBar(R.id.wlx_battery_pb, 100, level, false);
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_battery_layout")) {
                Intent appIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_battery_layout, appIntent);
            }

            //wifi
            boolean wifiOpen = this.isWifiOpen(context);
            if (wifiOpen) {
                Bitmap iconWifiBitmap = BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.ic_wifi_96, colorI), true);
                views.setImageViewBitmap(R.id.wlx_wifi_icon_iv, iconWifiBitmap);
            } else {
                views.setImageViewResource(R.id.wlx_wifi_icon_iv, R.drawable.ic_wifi_96);
            }
            views.setTextViewText(R.id.wlx_wifi_tv, "WIFI\n" + (wifiOpen ? "On" : "Off"));
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_wifi_layout")) {
                Intent appIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_wifi_layout, appIntent);
            }
            //移动数据
            boolean mobileOpen = this.isMobile(context);
            if (mobileOpen) {
                Bitmap iconBmp = BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.ic_cmcc_96, colorI), true);
                views.setImageViewBitmap(R.id.wlx_cmcc_iv, iconBmp);
            } else {
                views.setImageViewResource(R.id.wlx_cmcc_iv, R.drawable.ic_cmcc_96);
            }
            views.setTextViewText(R.id.wlx_cmcc_tv, context.getString(R.string.data) + "\n" + (mobileOpen ? "On" : "Off"));
            if (moduleAppsJob == null || !moduleAppsJob.containsKey("wlx_cmcc_layout")) {
                // The mobile module's default click opens the data roaming settings screen.
                Intent appIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                WidgetCommUtils.setIntent(views, context, widgetId, R.id.wlx_cmcc_layout, appIntent);
            }

            // ids drives both the member-only colour step and the size step below.
            int[] ids = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_storage_tv, R.id.wlx_battery_tv,
                    R.id.wlx_wifi_tv, R.id.wlx_cmcc_tv};
            //字体颜色
            if (member) {
                if (-1 != font_1_color) {
                    for (int id : ids) {
                        BaseWidget.setTextViewColor(views, id, font_1_color);
                    }
                }
                // Only the large day view takes the font_2 colour and size in this style.
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.wlx_day_tc, font_2_color);
                }
            }
            if (font_1_size > 0) {
                for (int id : ids) {
                    WidgetCommUtils.setTextViewSize(views, id, font_1_size);
                }
            }
            if (font_2_size > 0) {
                WidgetCommUtils.setTextViewSize(views, R.id.wlx_day_tc, font_2_size);
            }

            //模块背景相应的控件
            int[] ids2 = {R.id.wlx_date_layout, R.id.wlx_storage_layout, R.id.wlx_battery_layout,
                    R.id.wlx_wifi_layout, R.id.wlx_cmcc_layout};

            for (int id : ids2) {
                this.setModuleApp(views, context, widgetId, id, moduleAppsJob, backgroundType_module, backgroundKey_module, background_color);
            }
        } else if ("X_5".equals(styleKey)) {//样式五 vip
            //天气
            //格式：{"remark":"广东广州天河区","module_key":"wlx_weather_layout"}
            SimpleAppData weatherTempAppData = this.getSimpleAppData(moduleAppsJob, "wlx_weather_layout");
            WeatherVo weatherInfo = null;
            // Weather is fetched only for members who picked a region; everyone else, and any
            // failed lookup without a usable cache, gets the weather-failure text.
            if (member && StringUtils.isNotEmpty(weatherTempAppData.getRemark())) {
                try {
                    // The remark is split by ChooseCityDialog.parseCity, and only its first
                    // element is used for the weather lookup.
                    String[] citys = ChooseCityDialog.parseCity(weatherTempAppData.getRemark());
                    WeatherInfoUtils mWeather = new WeatherInfoUtils(context, citys[0]);
                    weatherInfo = mWeather.getCurrWeather(isClick);

                    // Each successful fetch is written to the widget's cache row, so a later
                    // failing fetch can still show the last weather.
                    if (weatherInfo != null) {
                        String cacheData = JSON.toJSONString(weatherInfo);
                        //保存缓存
                        WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(magicWidgetModel.getWidget_id(), cacheData, false);
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
                // The fallback reads cache_data as it was loaded into this model object; it is
                // used only when the live fetch returned nothing or threw.
                if (weatherInfo == null && StringUtils.isNotEmpty(magicWidgetModel.getCache_data())) {
                    try {//使用缓存数据
                        weatherInfo = JSON.parseObject(magicWidgetModel.getCache_data(), WeatherVo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String mText;
            if (weatherInfo != null) {
                // The line is the region name taken from the remark, followed by the formatted
                // temperature and condition.
                String area = ChooseCityDialog.getRegion(weatherTempAppData.getRemark());
                mText = area + " " + context.getString(R.string.time_weather_format, weatherInfo.getTemperature(), weatherInfo.getWeather());
            } else {
                mText = context.getString(R.string.get_weather_fail);
            }
            setText(views, R.id.wlx_weather_tv, mText);

            try {
                // A custom module icon wins; otherwise the condition image is loaded through
                // Glide, where Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL. get()
                // blocks until the download finishes, which Glide refuses on the main thread, so
                // this method is expected to run on a worker thread. Any failure leaves the
                // layout's own image.
                boolean flag = setModuleIcon(views, context, widgetId, R.id.weather_iv, "wlx_weather_layout", moduleAppsJob);
                if (!flag) {
                    if (weatherInfo != null && StringUtils.isNotEmpty(weatherInfo.getWeatherPicUrl())) {
                        Bitmap bitmap = Glide.with(context).asBitmap().load(weatherInfo.getWeatherPicUrl()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        setImageViewBitmap(views, R.id.weather_iv, bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //格式：{"remark":"人生在世,有你就足够！","module_key":"wlx_introduction_tv"}
            SimpleAppData weatherAppData = this.getSimpleAppData(moduleAppsJob, "wlx_introduction_tv");
            // A null remark keeps the layout's text, while an empty remark still replaces it with
            // an empty string.
            if (weatherAppData.getRemark() != null) {
                setText(views, R.id.wlx_introduction_tv, weatherAppData.getRemark());
            }

            int[] ids = {R.id.wlx_introduction_tv, R.id.wlx_time_tc, R.id.wlx_week_tc,
                    R.id.wlx_weather_tv, R.id.wlx_month_tc, R.id.wlx_date_tc};

            // In this style the font_1 colour is applied without checking membership.
            if (-1 != font_1_color) {//字体颜色
                for (int id : ids) {
                    BaseWidget.setTextViewColor(views, id, font_1_color);
                }
            }
            if (font_1_size > 0) {
                //字体大小
                setTextViewSize(views, R.id.wlx_time_tc, font_1_size);
            }

            // The font_2 colour goes only to the two label views time_text_tv and weather_text_tv.
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.time_text_tv, font_2_color);
                BaseWidget.setTextViewColor(views, R.id.weather_text_tv, font_2_color);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.wlx_week_tc, font_2_size);
                setTextViewSize(views, R.id.wlx_month_tc, font_2_size);
                setTextViewSize(views, R.id.wlx_date_tc, font_2_size);
                // Smaller views scale from font_2_size: 20 gives 14 for the weather line and both
                // labels, and 18 for the introduction text.
                setTextViewSize(views, R.id.wlx_weather_tv, font_2_size * 0.7f);
                setTextViewSize(views, R.id.time_text_tv, font_2_size * 0.7f);
                setTextViewSize(views, R.id.weather_text_tv, font_2_size * 0.7f);
                setTextViewSize(views, R.id.wlx_introduction_tv, font_2_size * 0.9f);
            }

            // These are the X_5 views that can carry a configured app and a module background.
            int[] ids2 = {R.id.wlx_time_layout, R.id.wlx_week_tc, R.id.wlx_weather_layout,
                    R.id.wlx_month_tc, R.id.wlx_date_tc};

            for (int id : ids2) {
                this.setModuleApp(views, context, widgetId, id, moduleAppsJob, backgroundType_module, backgroundKey_module, background_color);
            }
        }
        //只对会员有效，非会员显示基础的样式
        if (member) {
            try {
                BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()), magicWidgetModel.getBackground_key(),
                        NumUtils.getIntNeg(magicWidgetModel.getBackground_color()), android.R.id.background);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, views, magicWidgetModel.getWidget_id(), bgSetParam);
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.saveExceptionLog(context, TAG, e);
            }
        }

        // When click refresh is enabled, the whole widget's background view sends the CLICK
        // broadcast to MagicWidgetWidgetProvider, tagged with this widget and doType=click;
        // doClick below receives it.
        if (WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh())) {
            Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            BatteryDebugLogger.addLogExtra(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=click", intent);
            setBroadcastAuto(views, context, widgetId, android.R.id.background, intent);
        }

        return views;
    }

    /**
     * Returns true only when there is an active network and its capabilities report a cellular
     * transport; no active network or no capabilities both count as off.
     */
    public final boolean isMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = manager.getActiveNetwork();
        if (null == activeNetwork) {
            return false;
        }
        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
        if (null == networkCapabilities) {
            return false;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {//移动数据
            return true;
        } else {
            return false;
        }
    }

    /**
     * The WifiManager is taken from the application context; a missing service is treated as Wi-Fi
     * off.
     */
    public final boolean isWifiOpen(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiMgr) {
            return wifiMgr.isWifiEnabled();//true:wifi开启
        }
        return false;
    }

    /**
     * Looks up one module entry by key and maps it to SimpleAppData; a null or empty object, a
     * missing key or a mapping error gives a new empty SimpleAppData instead.
     */
    private SimpleAppData getSimpleAppData(com.alibaba.fastjson.JSONObject moduleAppsJob, String moduleKey) {
        try {
            if (moduleAppsJob != null && !moduleAppsJob.isEmpty() && moduleAppsJob.containsKey(moduleKey)) {
                return moduleAppsJob.getObject(moduleKey, SimpleAppData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SimpleAppData();
    }

    /**
     * 设置模块所配置的app点击事件
     */
    private boolean setModuleApp(RemoteViews views, Context context, int widgetId,
                                 int viewId, com.alibaba.fastjson.JSONObject moduleAppsJob,
                                 int moduleBgType, String moduleBgKey, Integer moduleBgColor) {
        // Looks up the view's resource entry name in the module JSON; when an entry exists, its
        // pkg and cls become the view's click intent and the method returns true. The finally
        // block paints the background even if binding the intent threw: an entry with
        // background_type above 0 uses its own background, otherwise the module-wide one is used
        // unless moduleBgType is -1. Example: an entry with type 0 under a module type of 2 gets
        // the module background.
        boolean result = false;
        SimpleAppData appData = null;
        try {
            if (moduleAppsJob != null && !moduleAppsJob.isEmpty()) {
                // getIdName turns the numeric id into its entry name, which is the key format the
                // module JSON uses.
                String viewIdName = AppUtils.getIdName(context, viewId);
                if (viewIdName != null && moduleAppsJob.containsKey(viewIdName)) {
                    appData = moduleAppsJob.getObject(viewIdName, SimpleAppData.class);
                }
            }
            if (appData != null) {
                Intent appIntent = AppUtils.getAppIntent(context, appData.getPkg(), appData.getCls());
                WidgetCommUtils.setIntent(views, context, widgetId, viewId, appIntent);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // A null or non-positive background_type on the entry falls through to the module
                // background branch.
                if (appData != null && appData.getBackground_type() != null && appData.getBackground_type() > 0) {//自定义背景
                    BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(appData.getBackground_type()), appData.getBackground_key(), appData.getBackground_color(), viewId);
                    bgSetParam.setDarkMode(2);
                    BackgroundUtils.setWidgetBackground(context, views, widgetId, bgSetParam);//自定义背景优先
                } else if (moduleBgType != -1) {//模块自带的背景
                    BgSetParam bgSetParam = new BgSetParam(moduleBgType, moduleBgKey, moduleBgColor, viewId);
                    bgSetParam.setDarkMode(2);
                    BackgroundUtils.setWidgetBackground(context, views, widgetId, bgSetParam);//模块自带的背景
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置模块自定义的图标，设置成功返回true
     */
    private boolean setModuleIcon(RemoteViews views, Context context, int widgetId, int viewId, String layoutKey,
                                  com.alibaba.fastjson.JSONObject moduleAppsJob) {
        // Returns true only when the module entry has an icon path whose file decodes to a live
        // bitmap; in every other case, including a decode error, it returns false and leaves the
        // view unchanged.
        if (moduleAppsJob != null && !moduleAppsJob.isEmpty() && moduleAppsJob.containsKey(layoutKey)) {
            try {
                SimpleAppData appData = moduleAppsJob.getObject(layoutKey, SimpleAppData.class);
                if (appData != null && StringUtils.isNotEmpty(appData.getIconPath())) {
                    Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(context, appData.getIconPath(), widgetId);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        views.setImageViewBitmap(viewId, bitmap);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Handles a widget click: when the intent asks to open an activity and carries a non-empty
     * package, OpenActivityTool opens it with the original intent; an empty package is ignored.
     */
    @Override
    public boolean doClick(Context context, int widgetId, Intent mIntent, String doType) throws Exception {
        if (mIntent.getBooleanExtra("isOpenActivity", false)) {//在组件点击事件中进行的判断，打开指定Activity
            String pkg = mIntent.getStringExtra("pkg");
            String cls = mIntent.getStringExtra("cls");
            MyTool.printLog(TAG, "=================pkg：" + pkg);
            MyTool.printLog(TAG, "=================cls：" + cls);
            if (StringUtils.isNotEmpty(pkg)) {
                OpenActivityTool.openMyActivity(context, pkg, cls, mIntent);
            }
        }
        // A refresh of this widget is queued after every click, including ones that opened an
        // activity, and the click is reported as handled.
        UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        return true;
    }
}
