/*
 * Keeps home-screen widgets fed from the background as a foreground service: it reads the hardware
 * step sensor to maintain a daily step total in the widget database, listens for screen, unlock,
 * battery and power broadcasts, and schedules a repeating alarm that broadcasts an update action.
 * The static start, stop and restart methods first check settings, screen state and the widget
 * database to decide whether the service should run at all. Once created, the service enters the
 * foreground and calls startUpdate, which registers the sensor listener, the receiver and the
 * alarm. Screen off calls stopUpdate; screen on or unlock calls startUpdate again through
 * onUserUnlock. The step fields carry state from one sensor event to the next, and isScreenOn is
 * shared by the receiver and the step handlers to cut down work while the screen is dark.
 */
package com.sun.magic.widget.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.common.model.WeatherCurr;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.window.AppNoticeEdgeService;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.StepDataModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.receiver.BootReceiver;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.CacheDataConfig;
import com.sun.quickpay.configs.DynamicConfig;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import unnamed.CropCompat;
import unnamed.LogUtils;

/**
 * The service registers itself as the sensor listener, so the same instance is passed to both
 * registerListener and unregisterListener.
 */
public class WidgetService extends Service implements SensorEventListener2 { // 后台服务功能
    private static final String TAG = WidgetService.class.getSimpleName();

    private MyBroadcastReceiver broadcastReceiver; // 定制广播

    /**
     * 60000 * 6 = 360000 ms; used only as the repeat period of the inexact alarm set in
     * startUpdate.
     */
    private long updateTimeInterval = 60000 * 6; // 更新时间间隔，默认6分钟
    private WidgetDaoImpl widgetDao;
    /**
     * Starts at 0, so the first sensor event always passes the save-interval check.
     */
    private long lastSaveDatMills = 0; // 上一次保存数据库时间，避免频繁保存耗电
    /**
     * Set by startUpdate from the sensitivity setting; while it is still 0 the step handlers fall
     * back to 15000 ms.
     */
    private long sensorInterval; // 传感器采集间隔
    /**
     * Starts empty, so the first event of either handler never matches a real date and always
     * triggers the day-change reload from the database.
     */
    private String toDay = ""; // 当前日期
    /**
     * Baseline taken from the database and the boot-time cache; it is subtracted from the
     * counter-based total on every counter event.
     */
    private long subSteps; // 应减步数
    /**
     * Today's step total held in memory. The counter handler recomputes it on each event, while
     * the detector handler adds one per event.
     */
    private int mStepDetector = 0; // 步数
    /**
     * Recorded by startUpdate and read by stopUpdate to decide whether the receiver must be
     * registered again with screen actions only.
     */
    private long batteryCount; // 电池小部件数量，用于判断更新
    /**
     * Last level pushed to the battery widgets; it starts at 0, so the first reported level of a
     * non-empty battery always counts as a change.
     */
    private int batteryLevel; // 电池电量
    /**
     * Measured on the elapsedRealtime clock, not wall time, so changes to the clock cannot break
     * the 2-second duplicate check.
     */
    private long lastUnlockMills; // 上次解锁时间，用于去重

    /**
     * Starts true because start() only launches the service while the screen is on.
     */
    private boolean isScreenOn = true; // 屏幕是否已打开

    /**
     * The notification and startForeground use the same id, so onTimeout replaces the existing
     * notification instead of adding a second one.
     */
    private static final int noticeId = 101; // 常驻通知ID

    public WidgetService() {
    }

    public static void checkServer(Context context) {
        // A null dao makes start fall back to the WidgetDaoImpl singleton.
        start(context, null);
    }

    public static int getBatteryLevel(WidgetService widgetService) {
        // These static accessors take the instance explicitly; the inner receiver calls them with
        // WidgetService.this.
        return widgetService.batteryLevel;
    }

    public static boolean isScreenOn(WidgetService widgetService) {
        return widgetService.isScreenOn;
    }

    public static long getLastUnlockMills(WidgetService widgetService) {
        return widgetService.lastUnlockMills;
    }

    public static void setLastUnlockMills(WidgetService widgetService, long lastUnlockMills) {
        widgetService.lastUnlockMills = lastUnlockMills;
    }

    public static void setBatteryLevel(WidgetService widgetService, int batteryLevel) {
        widgetService.batteryLevel = batteryLevel;
    }

    public static String getTag() {
        return TAG;
    }

    public static void setScreenOn(WidgetService widgetService, boolean screenOn) {
        widgetService.isScreenOn = screenOn;
    }

    // 这里通过触发外部广播实现
    private PendingIntent getUpdateIntent(Context context) {
        // The alarm delivers an explicit broadcast to BootReceiver. The intent is built the same
        // way with the same request code 999 on every call, so the PendingIntent passed to cancel
        // in stopUpdate matches the one scheduled in startUpdate.
        Intent intent = new Intent(this, BootReceiver.class);
        intent.setAction("com.sun.magic.widget.action.UPDATE");
        return BaseWidgetCore.getBroadcast(this, 999, intent);
    }

    /**
     * 处理计步传感器事件
     * @param event SensorEvent
     */
    private void handleStepCounterEvent(SensorEvent event) {
        Format dateFormat = DateUtils.getDateFormat("yyyy-MM-dd");
        long currentTs = System.currentTimeMillis();
        // Wall-clock now minus the time since boot gives the approximate wall-clock time of the
        // last boot.
        long bootTs = currentTs - SystemClock.elapsedRealtime(); // 开机时间戳
        // The event timestamp is treated as nanoseconds since boot. Dividing by 1,000,000 gives
        // milliseconds, and adding bootTs gives wall time. The extra 100000 ms shifts the date
        // back 100 seconds, so an event read at 00:01:00 is still dated to the previous day.
        String dataDate = dateFormat.format(event.timestamp / 1000000 + bootTs - 100000); // 传感器数据日期，减100秒
        LogUtils.printJoined("=================数据时间：", dataDate, TAG);
        // With the default 15000 ms and the screen off, a save is due only every 150000 ms.
        long interval = sensorInterval > 0 ? sensorInterval : 15000; // 如果没获取到当前轮询间隔值，默认15s
        if(!isScreenOn) {
            interval *= 10; // 如果屏幕已关闭，应大幅减少刷新频率
        }
        // Skipping applies only within the interval and on the same date. A new date falls through
        // even inside the interval so that the day-change reload below runs immediately.
        if (System.currentTimeMillis() - lastSaveDatMills < interval) { // 未到保存间隔不保存，避免频繁保存耗电
            if (dataDate.equals(toDay)) { // 判断是否跨天
                MyTool.printLog(TAG, "=================保存时间间隔未到，未保存数据");
                return;
            }
        }
        String bootDate = dateFormat.format(bootTs); // 开机日期
        MyTool.printLog(TAG, "=================开机时间：" + bootDate);
        LogUtils.printAppended(new StringBuilder("=================toDay："), toDay, TAG);
        // TYPE_STEP_COUNTER reports a cumulative count since the last reboot, not a count for the
        // day.
        int sensorStep = (int) event.values[0]; // 获取系统计步数
        LogUtils.printNumber(sensorStep, "=================开机后步数：", TAG);
        // This also runs on the first event after creation, because toDay starts empty. It reloads
        // the stored total for the date and rebuilds the subtraction baseline.
        if (!dataDate.equals(toDay)) { // 判断是否跨天
            toDay = dataDate;
            StepDataModel stepDataModel = getWidgetDao().queryStep(toDay);
            if (stepDataModel != null) {
                mStepDetector = NumUtils.getInt(stepDataModel.getStep());
            } else {
                mStepDetector = 0;
            }
            MyTool.printLog(TAG, "=================查询当天步数：" + mStepDetector);
            subSteps = getWidgetDao().querySumStep(bootDate, toDay); // 查询应减步数
            MyTool.printLog(TAG, "=================初始应减步数：" + subSteps);
            try {
                CacheDataConfig cacheDataConfig = CacheDataConfig.getInstance(this);
                // The boot-time reading is cached once per boot date. A baseline above 1 means the
                // database already holds steps for this boot, so 0 is stored; otherwise the
                // current counter value becomes the initial count.
                if (!cacheDataConfig.getInitStepObject().containsKey(bootDate)) {
                    if (subSteps > 1) { // 数据库已有开机记录
                        cacheDataConfig.setInitStep(bootDate, 0);
                        MyTool.printLog(TAG, "=================setInitStep：" + 0);
                    } else {
                        cacheDataConfig.setInitStep(bootDate, sensorStep);
                        MyTool.printLog(TAG, "=================setInitStep：" + sensorStep);
                    }
                }
                // On any day after the boot date, the counter still includes the steps taken on
                // the boot day, so the cached initial count is added to the baseline.
                if (!dataDate.equals(bootDate)) { // 非开机当日需累计开机时的步数
                    int initStep = cacheDataConfig.getInitStep(bootDate);
                    subSteps += initStep;
                    MyTool.printLog(TAG, "=================加上开机应减步数：" + subSteps);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On the boot day the raw counter is the whole total.
        if (dataDate.equals(bootDate)) { // 开机当天直接使用传感器步数
            mStepDetector = sensorStep;
        } else {
            // The effect is mStepDetector = max(sensorStep, mStepDetector). For example, with a
            // stored 800, a counter of 1200 and a baseline of 500, the difference is 400, the
            // total becomes 1200, and after the subtraction below it is 700. On the next event
            // with the counter at 1250, the difference is 550, giving 1250 - 500 = 750.
            int stepCurr = sensorStep - mStepDetector; // 本次步数
            if(stepCurr < 0) stepCurr = 0;
            LogUtils.printNumber(stepCurr, "=================本次步数：", TAG);
            mStepDetector += stepCurr;
        }
        MyTool.printLog(TAG, "=================应减步数：" + subSteps);
        if (subSteps > 0) {
            mStepDetector -= subSteps; // 减去应减步数
            LogUtils.printAppendedNumber(new StringBuilder("=================减去后步数："), mStepDetector, TAG);
        }
        // A baseline larger than the counter would otherwise leave a negative total.
        if (mStepDetector < 0) mStepDetector = 0;
        MyTool.printLog(TAG, "=================最终步数：" + mStepDetector);
        MyTool.printLog(TAG, "=================保存数据库...");
        // The timestamp is updated before the write, so a failing save still throttles the next
        // attempt.
        lastSaveDatMills = System.currentTimeMillis();
        // The raw counter is stored next to the computed total.
        getWidgetDao().saveTodayStep(toDay, mStepDetector, sensorStep);
    }

    /**
     * 处理感应计步传感器事件
     */
    private void handleStepDetectorEvent() {
        Format dateFormat = DateUtils.getDateFormat("yyyy-MM-dd");
        // The detector reports single steps without a cumulative value, so the date comes from the
        // current wall clock rather than from the event.
        String dataDate = dateFormat.format(System.currentTimeMillis()); // 当前日期
        long interval = sensorInterval > 0 ? sensorInterval : 15000; // 如果没获取到当前轮询间隔值，默认15s
        if(!isScreenOn) {
            interval *= 10; // 如果屏幕已关闭，应大幅减少刷新频率
        }
        // Unlike the counter handler, a day change here does not bypass the save throttle; it only
        // reloads the stored total for the new date.
        if (!dataDate.equals(toDay)) { // 判断是否跨天
            toDay = dataDate;
            StepDataModel stepDataModel = getWidgetDao().queryStep(toDay);
            if (stepDataModel != null) {
                mStepDetector = NumUtils.getInt(stepDataModel.getStep());
            } else {
                mStepDetector = 0;
            }
        }
        // Each detector event counts as one step. Steps between saves exist only in memory, so up
        // to one interval of steps is lost if the service dies.
        mStepDetector++; // 计步+1
        if (System.currentTimeMillis() - lastSaveDatMills >= interval) { // 间隔保存一次数据，避免频繁保存耗电
            MyTool.printLog(TAG, "=================DETECTOR最终步数：" + mStepDetector);
            lastSaveDatMills = System.currentTimeMillis();
            // The detector has no raw counter, so the running total is passed for both values.
            getWidgetDao().saveTodayStep(toDay, mStepDetector, mStepDetector);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyTool.printLog(TAG, "======================onCreate");
        try {
            // The service must enter the foreground before anything else, because start() launches
            // it with a foreground-start call on Android 8 and later.
            doStartForeground();
            if (broadcastReceiver == null) {
                // The receiver is created here but registered inside startUpdate, which needs it
                // to be non-null.
                broadcastReceiver = new MyBroadcastReceiver();
            }
            startUpdate(this);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 显示前台通知
     */
    private void doStartForeground() {
        Notification notification = NoticeCommUtils.getInstance(this).sendServiceNotification(noticeId,
                -1, getString(R.string.widget_background_service), getString(R.string.long_press_to_close_back_server_notice), null);
        // When the helper returns no notification, startForeground is not called.
        if (notification == null) return;
        // On Android 14 and later a foreground type must be given. The health type is added only
        // when a step widget exists and the activity-recognition permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
            if (hasStepWidget() && hasActivityRecognitionPermission()) {
                serviceType |= ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH; // 14需要传感器权限
            }
            startForeground(noticeId, notification, serviceType);
        } else {
            startForeground(noticeId, notification);
        }
    }

    /**
     * 是否有活动识别权限
     * 计步传感器属于活动识别权限，Android 10以上需要动态申请
     */
    private boolean hasActivityRecognitionPermission() {
        // Below Android 10, activity recognition is not a runtime permission, so it is treated as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return true;
        return checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStepWidget() {
        ArrayList<String> list = new ArrayList<>(2);
        list.add("WIDGET_TYPE_STEP");
        list.add("WIDGET_TYPE_ANDROID_X");
        // Counts widgets of either step-related type with the flag "1"; any count above zero means
        // step tracking is wanted.
        long stepCount = getWidgetDao().countCommWidget(list, "1");
        return stepCount > 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flagscc, int startId) {
        MyTool.printLog(TAG, "======================onStartCommand");
        // The incoming intent carries no commands and is not read; the superclass decides the
        // restart behaviour.
        return super.onStartCommand(intent, flagscc, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyTool.printLog(TAG, "======================onDestroy");
        // stopUpdate runs first and may register the receiver again with screen actions only; the
        // unregister below then removes it for good.
        stopUpdate(this);
        if (broadcastReceiver != null) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                MyTool.printLog(TAG, "卸载广播异常：" + e.toString());
            }
        }
    }

    /**
     * 判断是否可获取开启服务
     */
    public static boolean isCanService(Context context, WidgetDaoImpl widgetDao) {
        if (widgetDao == null) widgetDao = WidgetDaoImpl.getInstance(context);
        // Any widget of these ten types with the flag "1" is enough to justify running the
        // service.
        String widgetTypes = "WIDGET_TYPE_APP_USAGE_TIME,WIDGET_TYPE_RECOMMEND_APP_LIST,WIDGET_TYPE_APP_USAGE_LIST,WIDGET_TYPE_STEP,WIDGET_TYPE_BATTERY,WIDGET_TYPE_ANDROID_X,WIDGET_TYPE_OFF_WORK,WIDGET_TYPE_PETDEX,WIDGET_TYPE_RSS,WIDGET_TYPE_WEB_SNAPSHOT";

        long count = widgetDao.countCommWidget(Arrays.asList(widgetTypes.split(",")), "1");
        MyTool.printLog(TAG, "count bg widgets:" + count);
        // The database checks run in order; the dynamic setting is read only when none of them
        // returns a positive count.
        if (count > 0 || isHasGifWidget(widgetDao)
                || isHasDynamicWeatherWidget(widgetDao)
                || DynamicConfig.getInstance(context).isDynamic()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否有开启动态动画的天气、日期小部件
     */
    public static final boolean isHasDynamicWeatherWidget(WidgetDaoImpl widgetDao) {
        String whereString;

        // This fragment is passed to the dao as a filter without wildcards, while the GIF check
        // wraps its fragment in % signs.
        whereString = "\"is_dynamic_anim\":\"1";
        long count = widgetDao.countCommWidget("WIDGET_TYPE_WEATHER,WIDGET_TYPE_DATE", "1", whereString);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否有碎片化GIF小部件
     */
    public static boolean isHasGifWidget(WidgetDaoImpl widgetDao) {
        String whereString = "%\"image_mode_int\":4%";
        long count = widgetDao.countCommWidget("WIDGET_TYPE_IMG", "1", whereString);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void restart(Context context, WidgetDaoImpl widgetDao) {
        try {
            // stop is called unconditionally. Whether start then launches the service again
            // depends on its own checks.
            stop(context);
            start(context, widgetDao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, WidgetDaoImpl widgetDao) {
        MyTool.printLog(TAG, "------------------start...");
        try {
            // Nothing starts unless the background-service setting is on and the screen is on.
            if (!(AppConfig.getIsBackgroundServer(context) && AppUtils.isScreenOn(context))) {
                MyTool.printLog(TAG, "------------------screen is off or not open.");
                return;
            }
            // An instance that is already running is left alone, so repeated calls cannot start a
            // second one.
            boolean isServiceRunning = AppUtils.isServiceRunning(context, WidgetService.class);
            if (isServiceRunning) {
                MyTool.printLog(TAG, "------------------server is run");
                return;
            }
            if (widgetDao == null) widgetDao = WidgetDaoImpl.getInstance(context);
            if (isCanService(context, widgetDao)) {
                Intent intent = new Intent(context, WidgetService.class);
                // From Android 8, background launches must go through a foreground start;
                // otherwise a plain startService is used.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    CropCompat.startForegroundCompat(context, intent);
                } else {
                    context.startService(intent);
                }

            } else {
                if (isServiceRunning) stop(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, WidgetService.class);
        context.stopService(intent);
    }

    public Sensor getStepSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 获取计步传感器
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            // 获取感应计步传感器
            sensor = sm.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        return sensor;
    }

    public WidgetDaoImpl getWidgetDao() {
        if (widgetDao == null) {
            // The application context is used so the dao does not keep a reference to the service.
            widgetDao = WidgetDaoImpl.getInstance(getApplicationContext());
        }
        return widgetDao;
    }

    public boolean isDynamic() {
        return DynamicConfig.getInstance(this).isDynamic();
    }

    /**
     * 开启定时更新
     */
    public void startUpdate(Context context) {
        MyTool.printLog(TAG, "======================startUpdate");
        // 启动监听传感器，更新步数
        ArrayList<String> list = new ArrayList<>(2);
        list.add("WIDGET_TYPE_STEP");
        list.add("WIDGET_TYPE_ANDROID_X");
        long stepCount = getWidgetDao().countCommWidget(list, "1");
        MyTool.printLog(TAG, "stepCount:" + stepCount);
        if (stepCount > 0) {
            try {
                Sensor sensor = getStepSensor(context);
                if (sensor != null) {
                    SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    try {
                        // startUpdate runs on creation and again on every screen-on or unlock, so
                        // the listener is removed first to avoid registering it twice.
                        sm.unregisterListener(this);
                    } catch (Exception e) {
                        MyTool.printLog(TAG, "卸载广播异常：" + e);
                    }
                    MyTool.printLog(TAG, "========================registerListener");
                    int samplingPeriodUs = SensorManager.SENSOR_DELAY_NORMAL;
                    int sensorSensitivity = AppConfig.getSensorSensitivity(this);
                    MyTool.printLog(TAG, "========================sensor sensitivity:" + sensorSensitivity);
                    // Setting 1 uses the fastest rate with a 5000 ms save interval, and setting 2
                    // uses SENSOR_DELAY_UI with 30000 ms. Any other value uses SENSOR_DELAY_NORMAL
                    // with 15000 ms.
                    if(sensorSensitivity == 1) { // 高灵敏度
                        samplingPeriodUs = SensorManager.SENSOR_DELAY_GAME;
                        sensorInterval = 5000; // 5秒左右
                    } else if(sensorSensitivity == 2){
                        samplingPeriodUs = SensorManager.SENSOR_DELAY_UI;
                        sensorInterval = 30000; // 30秒左右
                    } else { // 非设定情况下采用默认
                        samplingPeriodUs = SensorManager.SENSOR_DELAY_NORMAL;
                        sensorInterval = 15000; // 15秒左右
                    }
                    sm.registerListener(this, sensor, samplingPeriodUs);
                }
            } catch (Exception e) {
                AppUtils.doExceptionSave(this, TAG, e);
            }
        }

        // 注册屏幕亮灭、解锁相关的广播
        IntentFilter filter = new IntentFilter();
        // Screen and unlock actions are always registered, because they drive stopUpdate and
        // onUserUnlock.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        list.clear();
        list.add("WIDGET_TYPE_BATTERY");
        list.add("WIDGET_TYPE_ANDROID_X");
        batteryCount = getWidgetDao().countCommWidget(list, "1");
        MyTool.printLog(TAG, "batteryCount:" + batteryCount);
        // Battery actions are added only while battery-type widgets exist.
        if (batteryCount > 0) {
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
        }
        if (isDynamic()) { // 充电时触发广播
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
        }
        try {
            // The receiver may already be registered from an earlier call. On the first call this
            // throws because it is not yet registered, and the exception is only logged.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            MyTool.printLog(TAG, "卸载广播异常：" + e.toString());
        }
        // From Android 13 an export flag is passed, so only broadcasts from the system or this app
        // reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter,RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The first trigger is the start of the next minute: 10:23:41.500 becomes 10:24:00.000.
        // Calendar is lenient, so minute 59 rolls over to the next hour.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1); // 从下一分钟整开始触发
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // An RTC alarm does not wake the device. Repeating with the same PendingIntent replaces
        // the earlier alarm instead of adding a second one.
        am.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), updateTimeInterval, getUpdateIntent(context));
    }

    /**
     * 停止定时更新
     */
    public void stopUpdate(Context context) {
        MyTool.printLog(TAG, "======================stopUpdate");
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Cancelling needs the matching PendingIntent, which getUpdateIntent rebuilds.
        am.cancel(getUpdateIntent(context));// 取消定时广播

        // When battery actions were registered, the receiver is swapped for one listening only to
        // screen and unlock actions. It must stay registered so that screen-on can restart
        // updates; the power-connected action is dropped as well.
        if (batteryCount > 0) { // 如果之前监听了电变广播，那么修改监听屏幕广播
            MyTool.printLog(TAG, "======================stop battery Receiver.");
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                MyTool.printLog(TAG, "卸载广播异常：" + e.toString());
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, filter,RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, filter);
            }
        }

        try {
            // 取消运动监听
            Sensor sensor = getStepSensor(context);
            if (sensor != null) {
                SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sm.unregisterListener(this);
            }
        } catch (Exception e) {
            MyTool.printLog(TAG, "卸载广播异常：" + e);
        }
        // 关闭GIF线程
        SunThreadUtils.shutdownGifPool();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onTimeout(int msId) { // 前台服务运行超时的回调，尝试重新启动前台服务
        MyTool.printLog(TAG, "======================onTimeout, renewing foreground...");
        try {
            stopForeground(Service.STOP_FOREGROUND_REMOVE); // 停止之前的前台服务
            doStartForeground(); // 重启前台服务
        } catch (Exception e) {
            AppUtils.savePrintException(this, TAG, e);
            stopSelf(msId);
        }
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) { // 捕获计步传感器事件
        MyTool.printLog(TAG, "=================onSensorChanged");
        try {
            if(event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR){
                handleStepDetectorEvent();
            }else if(event.sensor.getType() == Sensor.TYPE_STEP_COUNTER){
                handleStepCounterEvent(event);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(this, TAG, e);
        }
    }
    @Override
    public void onFlushCompleted(Sensor sensor) {}

    /**
     * 自定义广播监听，更新主要任务
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MyTool.printLog(TAG, "======================onReceive：" + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                MyTool.printLog(TAG, "屏幕关闭");
                isScreenOn = false;
                // Stopping here cancels the alarm and the sensor while the screen is dark; the
                // receiver keeps its screen actions so that updates can restart.
                WidgetService.this.stopUpdate(context);

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                MyTool.printLog(TAG, "屏幕打开");
                isScreenOn = true;
                // Screen-on starts updates only when the device is already unlocked. Otherwise the
                // later USER_PRESENT broadcast does it, and both paths pass through the 2-second
                // duplicate check.
                if (AppUtils.isUnLock(context)) { // 判断是否已解锁
                    onUserUnlock(context, false);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                MyTool.printLog(TAG, "用户解锁");
                isScreenOn = true;
                onUserUnlock(context, true);
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)
            || Intent.ACTION_BATTERY_LOW.equals(action) || Intent.ACTION_BATTERY_OKAY.equals(action)) { // 电量变化、充电提醒
                // When the level extra is missing, -1 makes the code query the level directly.
                int batteryLevel1 = intent.getIntExtra("level", -1);
                if(batteryLevel1 < 0) {
                    batteryLevel1 = AppUtils.getBatteryLevel(context);
                }
                // 电量未变化时不刷新，避免重复刷新
                if (isScreenOn && batteryLevel1 != getBatteryLevel(WidgetService.this)) {
                    LogUtils.printNumber(batteryLevel1, "更新电池小部件：", TAG);
                    setBatteryLevel(WidgetService.this, batteryLevel1);
                    UpdateCommWidgetThread.startUpdateWidgetTask(context,
                            "WIDGET_TYPE_BATTERY,WIDGET_TYPE_ANDROID_X", false);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) { // 接入电源
                if (isDynamic()) {
                    // 延迟600毫秒后检查是否正在充电，触发动态岛充电提醒
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        MyTool.debug(TAG, "chargePlug:" + status);
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING || AppUtils.isBatteryCharging(context)) {
                            DynamicWindow dynamicWindow = DynamicWindow.getInstance(context);
                            if (dynamicWindow != null) {
                                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                                if (level < 0) level = AppUtils.getBatteryLevel(context);
                                dynamicWindow.sendBatteryNotice(level);
                            }
                        }
                    }, 600);
                }
                // Only the battery type is refreshed here, and only in part, unlike the full
                // battery and ANDROID_X update above.
                if (isScreenOn) { // 屏幕亮时刷新电池小部件
                    try {
                        if (getWidgetDao().countCommWidget("WIDGET_TYPE_BATTERY", "1") > 0) {
                            UpdateCommWidgetThread.startUpdateWidgetTypePartially(context,
                                    "WIDGET_TYPE_BATTERY", false);
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }
        }

        private void onUserUnlock(Context context, boolean unlock) {
            // 2秒内的重复解锁事件去重
            long currentTs = SystemClock.elapsedRealtime();
            // For example, screen-on handled at 5000 ms and USER_PRESENT at 6200 ms are 1200 ms
            // apart, so the second call returns early. Its unlock-only animation step is skipped
            // in that case.
            if (currentTs - getLastUnlockMills(WidgetService.this) < 2000L) {
                MyTool.printLog(getTag(), "解锁处理去重，跳过本次");
                return;
            }
            setLastUnlockMills(WidgetService.this, currentTs);
            try {
                EdgeLightConfig edgeLightConfig = EdgeLightConfig.getInstance(context);
                if (edgeLightConfig.isUnlockFlashEnabled()) { // 解锁亮灯
                    if (AppUtils.isOverlayWindow(context)) {
                        AppNoticeEdgeService.showEdgeByThemeId(context, edgeLightConfig.getUnlockFlashThemeId());
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

            // This restores the sensor listener, the full receiver and the alarm that stopUpdate
            // removed when the screen went off.
            startUpdate(context);
            WidgetCommUtils.smartRefreshWidget(context);
            // Only the USER_PRESENT path passes true, so the animation check runs only after a
            // real unlock.
            if (unlock) { // 仅在用户解锁时播放动态天气动画
                try {
                    if (WidgetService.isHasDynamicWeatherWidget(getWidgetDao())) {
                        MyTool.printLog(getTag(), "------------------play DynamicWeather anim...");

                        List<MagicWidgetModel> list;
                        String whereString = "\"is_dynamic_anim\":\"1";
                        list = getWidgetDao().queryCommWidgetInfoList("1", "WIDGET_TYPE_WEATHER,WIDGET_TYPE_DATE",
                                null, whereString);
                        if (list != null && !list.isEmpty()) {
                            MagicWidgetModel weatherWidget;
                            if (list.size() == 1) { // 只返回一个
                                weatherWidget = list.get(0);
                            } else {
                                // When several widgets qualify, one is picked at random, so at
                                // most one animation runs per unlock.
                                weatherWidget = list.get(new Random().nextInt(list.size()));
                            }
                            int widget_id = weatherWidget.getWidget_id();
                            MyTool.printLog(getTag(), "play DynamicWeather anim：" + widget_id);
                            WeatherCurr weatherCurr = WidgetExtendDaoImpl.getInstance(context).
                                    getCacheModelObj("COMM", "KEY_WEATHER_CURR_" + widget_id, WeatherCurr.class);
                            // An animation is requested only when cached weather exists, its last
                            // play time is more than 1000 * 60 * 180 = 10,800,000 ms ago, and the
                            // screen is still on.
                            if(weatherCurr != null && (System.currentTimeMillis() - weatherCurr.getPlay_time() > 1000L * 60 * 180)
                                && WidgetService.isScreenOn(WidgetService.this)) {
                                UpdateCommWidgetThread.startUpdateWidgetTask(context, widget_id, false, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            // 检查通知栏监听服务是否正常，非关键服务，尽量最后执行
            if(CommObject.random.nextInt() % 2 == 0) {
                if (getWidgetDao().countCommWidget("WIDGET_TYPE_NOTICE_BOX", "1") > 0) {
                    try {
                        NoticeCommUtils noticeCommUtils = NoticeCommUtils.getInstance(context);
                        if (noticeCommUtils.isNotificationListenersEnabled()) { // 已授权通知监听时确保服务运行
                            noticeCommUtils.ensureCollectorRunning();
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }
        }
    }
}
