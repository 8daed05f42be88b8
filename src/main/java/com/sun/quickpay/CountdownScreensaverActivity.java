/*
 * Shows one stored countdown widget full screen and keeps it current. onCreate takes the widget id
 * from the intent and inflates the views. setDefaultValue then loads the widget config from the
 * database, turns the chosen date (solar or lunar, one-off or yearly) into a target time, and
 * fills texts and colors from the day, hour and minute difference to now. It runs again on every
 * later resume and from a handler task every 70 seconds. When ringing is on it plays the
 * configured file or a random built-in tone, and the play image toggles the file player held in
 * mediaPlayer.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.common.model.CountdownWidgetAttrConfig;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import unnamed.LogUtils;

/**
 * 类描述：桌面窗口小工具的拓展展示，进入全屏模式；倒数计时类型和提示音播放
 */
public class CountdownScreensaverActivity extends Activity {

    /**
     * Views of the inflated widget layout; initView must run before setDefaultValue writes to
     * them.
     */
    private TextView cdw_prefix,cdw_target, cdw_suffix, cdw_days, cdw_day_unit, cdw_time;

    private ImageView cds_play_status_img;
    /**
     * Last loaded widget row, replaced on each setDefaultValue call; the refresh task stops
     * reloading while it is null.
     */
    private MagicWidgetModel currWidgetModel;
    private CountdownWidgetAttrConfig attrConfig;
    /**
     * -1 means no id was passed; onCreate then finishes before any view or handler is set up.
     */
    private int oldWidgetId = -1;

    /**
     * Main-thread handler carrying the 70-second refresh task; cleared and nulled in onDestroy.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
        // A missing extra leaves the default -1, so the screen closes with a toast instead of
        // querying with it.
        if(oldWidgetId == -1){
            MyTool.ToastLongTip(this, R.string.data_exception_and_exit);
            this.finish();
            return;
        }
        LogUtils.appendAndLog(new StringBuilder("==============oldWidgetId："), oldWidgetId, "CountdownScreensaverActivity");
        setContentView(R.layout.activity_layout_countdoown_saver);
        // Must exist before setDefaultValue, which posts the refresh task on it.
        handler = new Handler(Looper.getMainLooper());
        initView();
        setDefaultValue();
        // Also set here so the play image responds when ringing is off, because setDefaultValue
        // returns before its own setViewListener call in that case.
        setViewListener();

        // 按系统版本选择系统栏控制器
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 全屏：隐藏状态栏和导航栏，滑动时临时显示
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public void onDestroy() {
        // Only the file player kept in mediaPlayer is released here; built-in tones from playRaw
        // are not stored and release themselves on completion.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ee) {
                ee.printStackTrace();
                mediaPlayer = null;
            }
        }
        super.onDestroy();
        // Removing all callbacks stops the refresh from calling setDefaultValue after destruction;
        // handler is null when onCreate ended early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * 0 until the first onResume, then stays 1; it separates the load in onCreate from later
     * reloads.
     */
    private int resumedOnce = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume directly follows onCreate, which has already loaded the data, so only
        // later resumes reload it.
        if(resumedOnce != 0){
            setDefaultValue();
        }
        if(resumedOnce == 0){
            resumedOnce ++;
        }
    }


    /**
     * 初始化布局控件
     */
    public void initView() {
        // The widget content lives in a ViewStub, so it must be inflated before the finds below
        // can return its views.
        ViewStub viewStub = findViewById(R.id.cds_vs);
        viewStub.inflate();
        cdw_prefix = findViewById(R.id.cdw_prefix);
        cdw_target = findViewById(R.id.cdw_target);
        cdw_suffix = findViewById(R.id.cdw_suffix);
        cdw_days = findViewById(R.id.cdw_days);
        cdw_day_unit = findViewById(R.id.cdw_day_unit);
        cdw_time = findViewById(R.id.cdw_time);

        cds_play_status_img = findViewById(R.id.cds_play_status_img);
    }

    /**
     * 加载倒数计时桌面窗口小工具的配置数据、展示和交互内容
     */
    private void setDefaultValue() {
        try {
            // Queried on every call so each resume and refresh reads the current row.
            currWidgetModel = WidgetDaoImpl.getInstance(this).queryCommWidgetInfoByWid(oldWidgetId);
            if(currWidgetModel == null){
                MyTool.ToastLongTip(this, R.string.data_exception_and_exit);
                this.finish();
                return;
            }
            attrConfig = WidgetCommUtils.getAttrConfig(currWidgetModel, CountdownWidgetAttrConfig.class);
            // A null config falls back to a new default one so the getters below can be called.
            if(attrConfig == null){
                attrConfig = new CountdownWidgetAttrConfig();
            }
            int target_font_size = NumUtils.getInt(attrConfig.getTarget_font_size());
            int other_font_size = NumUtils.getInt(attrConfig.getOther_font_size());
            int prefixColor = NumUtils.getInt(attrConfig.getPrefix_color());
            // -1 is treated as no color set throughout; other values are applied directly.
            if(-1 != prefixColor){
                cdw_prefix.setTextColor(prefixColor);
            }
            if(other_font_size > 0){
                cdw_prefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, other_font_size);
            }
            int targetColor = NumUtils.getInt(attrConfig.getTarget_name_color());
            if(-1 != targetColor){
                cdw_target.setTextColor(targetColor);
                cdw_days.setTextColor(targetColor);
            }
            // The target name and day count are drawn 1 and 5 sp larger than the configured size,
            // e.g. 20 gives 21 sp and 25 sp; 0 or less keeps the layout sizes.
            if(target_font_size > 0){
                cdw_target.setTextSize(TypedValue.COMPLEX_UNIT_SP, target_font_size + 1);
                cdw_days.setTextSize(TypedValue.COMPLEX_UNIT_SP, target_font_size + 5);
            }
            cdw_target.setText(attrConfig.getTarget_name());
            boolean isHideHN = WidgetCommUtils.getStatus(attrConfig.getIs_hide_time());
            int timing_mode = NumUtils.getInt(attrConfig.getTiming_mode());
            int calendarTimeCondition = NumUtils.getInt(attrConfig.getCalendar_type());
            String choose_date = attrConfig.getChoose_date();
            String finalTimingTime;
            if(calendarTimeCondition == 1){
                // 农历日期：换算为公历日期
                Date chooseDate = timeFormat.parse(choose_date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(chooseDate);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                MyTool.printLog("Lunar==============year："+year+"，month："+month+"，day："+day);
                // Mode 2 repeats yearly: the year of now from LunarCalendar replaces the stored
                // year, and one more year is added when now is already past the chosen month, day
                // and time.
                if(2 == timing_mode){
                    Calendar nowCalendar = LunarCalendar.getLunar(Calendar.getInstance()).getCalendar();
                    int nowLuarYear = nowCalendar.get(Calendar.YEAR);
                    if(year != nowLuarYear){
                        year = nowLuarYear;
                    }
                    DateFormat sdf = DateUtils.getDateFormat("MMddHHmm");
                    // MMddHHmm strings compare as plain numbers once parsed, with the leading zero
                    // dropped; e.g. now 4010930 against chosen 3150800 is larger, so next year is
                    // used.
                    int currMonthInts = Integer.parseInt(sdf.format(nowCalendar.getTimeInMillis()));
                    MyTool.debug(this.getClass().getSimpleName(), "================currMonthInts："+currMonthInts);
                    int chooseMonthInts = Integer.parseInt(sdf.format(calendar.getTimeInMillis()));
                    MyTool.debug(this.getClass().getSimpleName(), "================chooseMonthInts："+chooseMonthInts);
                    if(currMonthInts > chooseMonthInts){
                        year = year+1;
                    }
                }

                // Guards lunarToSolar against a month below 1.
                if(month <= 0){
                    MyTool.printLog("==============set month to one.");
                    month = 1;
                }
                boolean is_leap_month = WidgetCommUtils.getStatus(attrConfig.getIs_leap_month());
                // The leap flag selects the leap month of that lunar year; the result holds solar
                // year, month and day.
                int[] solarCalendar = LunarCalendar.lunarToSolar(year, month, day, is_leap_month);
                year = solarCalendar[0];
                month = solarCalendar[1];
                day = solarCalendar[2];
                MyTool.printLog("==============year："+year+"，month："+month+"，day："+day);
                // Calendar months are 0-based, hence month - 1; the chosen hour and minute stay on
                // the calendar.
                calendar.set(year, month -1, day);

                // Modes 0 and 2 use the converted solar date; any other mode uses today's date, so
                // it counts to the chosen time of day today.
                if(timing_mode == 0){
                    finalTimingTime = dateFormat.format(calendar.getTimeInMillis());
                }else {
                    if(2 == timing_mode){
                        finalTimingTime = dateFormat.format(calendar.getTimeInMillis());
                    }else {
                        finalTimingTime = dateFormat.format(System.currentTimeMillis());
                    }
                }
            }else {
                // Mode 0 on a solar date uses choose_date unchanged as the target, time included.
                if(timing_mode == 0){
                    finalTimingTime = choose_date;
                }else {
                    if(2 == timing_mode){
                        Date chooseDateDate = timeFormat.parse(choose_date);
                        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm", Locale.getDefault());
                        int currMonthInts = Integer.parseInt(sdf.format(System.currentTimeMillis()));
                        int chooseMonthInts = Integer.parseInt(sdf.format(chooseDateDate));

                        // The current year is read before now is overwritten with the chosen date;
                        // the chosen month, day and time then go into this or next year by the
                        // same MMddHHmm comparison as the lunar branch.
                        Calendar now = Calendar.getInstance();
                        int year = now.get(Calendar.YEAR);
                        now.setTime(chooseDateDate);

                        if(currMonthInts > chooseMonthInts){
                            now.set(Calendar.YEAR, year+1);
                        }else{
                            now.set(Calendar.YEAR, year);
                        }
                        finalTimingTime = dateFormat.format(now.getTimeInMillis());
                    }else {
                        finalTimingTime = dateFormat.format(System.currentTimeMillis());
                    }
                }
            }
            // Date-only results (yyyy-MM-dd is exactly 10 characters) get the time part of
            // choose_date, which keeps its leading space, e.g. plus " 08:30", or midnight when
            // choose_date has no time.
            if(finalTimingTime.length() <= 10){
                if(choose_date.contains(" ")){
                    finalTimingTime = finalTimingTime.concat(choose_date.substring(choose_date.indexOf(" ")));
                }else {
                    finalTimingTime = finalTimingTime.concat(" 00:00");
                }
            }
            MyTool.printLog("==================最终的时间日期："+finalTimingTime);
            // diffTime holds days, hours and minutes to the target; all three are zero or negative
            // once the target has passed.
            long[] diffTime = getDateToNowDifference(timeFormat.parse(finalTimingTime));
            boolean is_less_day_to_hour = WidgetCommUtils.getStatus(attrConfig.getIs_less_day_to_hour());
            // With the under-a-day option on and zero whole days left, hours and minutes move into
            // the day slot below, so the separate time line is hidden.
            if(is_less_day_to_hour && diffTime[0] == 0 && !isHideHN){
                isHideHN = true;
            }
            // Signs are dropped for display and single digits padded, e.g. -3 becomes 03; past or
            // future is shown by the suffix instead.
            String hour = String.valueOf(diffTime[1] < 0 ? - diffTime[1] : diffTime[1]);
            if(hour.length() <= 1){
                hour = "0".concat(hour);
            }
            String minute = String.valueOf(diffTime[2] < 0 ? - diffTime[2] : diffTime[2]);
            if(minute.length() <= 1){
                minute = "0".concat(minute);
            }

            int suffixColor = NumUtils.getInt(attrConfig.getSuffix_color());
            int timing_type = NumUtils.getInt(attrConfig.getTiming_type());
            int dayUnitColor = NumUtils.getInt(attrConfig.getDay_unit_color());
            int time_color = NumUtils.getInt(attrConfig.getTime_color());
            // A null setting keeps the time and day count in the target color.
            boolean isTimeColorWithTarget = true;
            if(attrConfig.getIs_time_color_with_target() != null){
                isTimeColorWithTarget = WidgetCommUtils.getStatus(attrConfig.getIs_time_color_with_target());
            }
            if(-1 != prefixColor){
                AppUtils.setTextViewColor(cdw_prefix, prefixColor);
            }
            if(-1 != targetColor){
                AppUtils.setTextViewColor(cdw_target, targetColor);
            }
            // The separate time color applies only when following the target color is off and a
            // color other than -1 is set.
            if(isTimeColorWithTarget || (!isTimeColorWithTarget && time_color == -1)){
                AppUtils.setTextViewColor(cdw_days, targetColor);
            }else {
                AppUtils.setTextViewColor(cdw_days, time_color);
            }

            // Modes 0 and 2 show whole days with the day unit, or hours and minutes in the day
            // slot when under a day with that option on; mode 1 shows hours and minutes without
            // the unit.
            if(timing_mode == 0 || 2 == timing_mode){
                if(!is_less_day_to_hour || diffTime[0] != 0) {
                    String day = String.valueOf(diffTime[0] < 0 ? -diffTime[0] : diffTime[0]);
                    if (day.length() <= 1) {
                        day = "0".concat(day);
                    }
                    AppUtils.setViewVisibility(cdw_day_unit, true);
                    if(-1 != dayUnitColor){
                        AppUtils.setTextViewColor(cdw_day_unit, dayUnitColor);
                    }
                    cdw_day_unit.setText(attrConfig.getDay_unit());
                    cdw_days.setText(day);
                }else {
                    String hourUnit = getString(R.string.hour);
                    String minuteUnit = getString(R.string.minute);
                    String minVal = hour + hourUnit + minute + minuteUnit;
                    cdw_days.setText(minVal);
                    AppUtils.setViewVisibility(cdw_day_unit, false);
                }
                // Written only while not hidden; the visibility of the time line is set further
                // down.
                if(!isHideHN){
                    cdw_time.setText(hour + " : " + minute);
                }
            }else if(1 == timing_mode){
                String hourUnit = getString(R.string.hour);
                String minuteUnit = getString(R.string.minute);
                String minVal = hour + hourUnit + minute + minuteUnit;
                cdw_days.setText(minVal);
                AppUtils.setViewVisibility(cdw_day_unit, false);
            }
            cdw_target.setText(attrConfig.getTarget_name());
            if(timing_mode == 0 || 2 == timing_mode){
                if(!is_less_day_to_hour || diffTime[0] != 0) {
                    String day = String.valueOf(diffTime[0] < 0 ? -diffTime[0] : diffTime[0]);
                    if (day.length() <= 1) {
                        day = "0".concat(day);
                    }
                    AppUtils.setViewVisibility(cdw_day_unit, true);
                    cdw_day_unit.setText(attrConfig.getDay_unit());
                    cdw_days.setText(day);
                }else {
                    String hourUnit = getString(R.string.hour);
                    String minuteUnit = getString(R.string.minute);
                    String minVal = hour + hourUnit + minute + minuteUnit;
                    cdw_days.setText(minVal);
                    AppUtils.setViewVisibility(cdw_day_unit, false);
                }
                if(!isHideHN){
                    cdw_time.setText(hour + " : " + minute);
                }
            }else if(1 == timing_mode){
                String hourUnit = getString(R.string.hour);
                String minuteUnit = getString(R.string.minute);
                String minVal = hour + hourUnit + minute + minuteUnit;
                cdw_days.setText(minVal);
                AppUtils.setViewVisibility(cdw_day_unit, false);
            }

            String suffix = null;
            String prefix = null;
            if(timing_type == 0){
                // Any negative part counts as passed, e.g. a target 30 minutes ago gives 0, 0,
                // -30; inside the last minute before the target all are 0 and it still counts as
                // not passed.
                if(diffTime[0] >= 0 && diffTime[1] >= 0 && diffTime[2] >= 0){
                    suffix = attrConfig.getSuffix();
                }else {
                    // A passed mode-0 target less than a day ago with the time hidden gets the
                    // complete and small_target_for texts; other passed cases get has_passed.
                    if(isHideHN && timing_mode == 0 && diffTime[0] == 0){
                        suffix = getString(R.string.small_target_for);
                        prefix = getString(R.string.complete);
                    }else {
                        suffix = getString(R.string.has_passed);
                    }
                }

            }else {
                suffix = attrConfig.getSuffix();
            }
            // The configured prefix is used unless the passed-target case above set one.
            if(prefix == null) {
                prefix = attrConfig.getPrefix();
            }

            cdw_prefix.setText(prefix);
            if(-1 != suffixColor){
                AppUtils.setTextViewColor(cdw_suffix, suffixColor);
            }
            cdw_suffix.setText(suffix);
            // The time line shows only for modes 0 and 2 with hours and minutes not hidden; in
            // every other case, mode 1 included, it is hidden.
            if(!isHideHN && (timing_mode == 0 || 2 == timing_mode)){
                AppUtils.setViewVisibility(cdw_time, true);
                if(isTimeColorWithTarget || (!isTimeColorWithTarget && time_color == -1)){
                    AppUtils.setTextViewColor(cdw_time, targetColor);
                }else {
                    AppUtils.setTextViewColor(cdw_time, time_color);
                }
            }else {
                AppUtils.setViewVisibility(cdw_time, false);
            }
            try {
                // Each call posts a 70-second refresh. When one fires it reloads (posting
                // another), then clears every pending message and reposts itself, so after the
                // first firing one refresh stays queued.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once a load found no widget row.
                        if(currWidgetModel == null){
                            return;
                        }
                        setDefaultValue();
                        // 只保留一个定时刷新任务
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(this, 70000L);
                    }
                }, 70000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With ringing off, the ring setup and automatic playback below are skipped.
            if(!WidgetCommUtils.getStatus(attrConfig.getIs_click_ring())){
                return;
            }
            // Replaces the listener set in onCreate with an identical one.
            setViewListener();
            if(StringUtils.isNotEmpty(attrConfig.getClick_ring_file())){
                // filePath stays null when no ring file is configured, which makes playRaw fall
                // back to a built-in tone.
                filePath = attrConfig.getClick_ring_file();
                if(filePath != null && filePath.length() > 0){
                    cds_play_status_img.setVisibility(View.VISIBLE);
                }
            }
            // Only the load before the first resume plays. If no ring file is set, filePath is
            // null and a random built-in tone plays.
            if(resumedOnce == 0){
                playRaw(filePath);
            }
        } catch (Exception e) {
            // Views set before a failure keep their values; the exception is shown as a toast and
            // saved to the log.
            e.printStackTrace();
            MyTool.ToastTip(this, R.string.program_exception_e1);
            MyTool.saveExceptionLog(this, "loadWidgetData", e);
        }
    }

    /**
     * Format of choose_date and of the assembled target; dateFormat yields the 10-character date
     * that the time part is appended to.
     */
    private final DateFormat timeFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");
    public final DateFormat dateFormat = DateUtils.getDateFormat("yyyy-MM-dd");

    /**
     * 计算当前时间距离指定时间的返回差值(天数、时、分)
     * 1小时=3600秒=3600*1000=360,0000毫秒。
     * @param dateTime 传入目标时间日期
     */
    private long[] getDateToNowDifference(Date dateTime) {
        long[] diffDateByG = new long[3];//天，小时，分钟
        // 获得两个时间的毫秒时间差异
        long diff = dateTime.getTime() - (new java.util.Date()).getTime();
        // Java division truncates toward zero, so each part keeps the sign of diff: 90,061,000 ms
        // (1 d 1 h 1 min 1 s) gives 1, 1, 1 and -5,400,000 ms gives 0, -1, -30; seconds are
        // dropped.
        long day = diff / (1000 * 60 * 60 * 24);  // 计算差多少天
        long hour = diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);  // 计算差多少小时
        long min = diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) /(1000 * 60);  //计算差多少分钟
        diffDateByG[0] = day;
        diffDateByG[1] = hour;
        diffDateByG[2] = min;
        return diffDateByG;
    }

    public MediaPlayer mediaPlayer;
    public Random rand;
    private int[] rawArr;

    /**
     * 播放指定的铃声文件；没有铃声时随机播放内置的提示音
     */
    private synchronized void playRaw(String ringUrl) {
        // An empty or null ringUrl plays one of eight built-in tones through a player not stored
        // in mediaPlayer, so neither the play image nor onDestroy stops it; it frees itself on
        // completion.
        if(ringUrl == null || ringUrl.length() == 0){
            // The tone list and Random are created once and reused on later calls.
            if (rawArr == null) {
                int[] idArr = new int[]{//没有铃声，则随机播放内置的提示音
                        R.raw.a3
                        , R.raw.a4m
                        , R.raw.a5
                        , R.raw.a6m
                        , R.raw.b4
                        , R.raw.c3
                        , R.raw.c5
                        , R.raw.f3
                };
                rawArr = idArr;
            }
            if (rand == null) {
                rand = new Random();
            }
            // If create returns null, the listener call throws and the catch reports the error.
            MediaPlayer create = MediaPlayer.create(this, rawArr[rand.nextInt(rawArr.length)]);
            try {
                create.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                create.start();
            } catch (Exception e) {
                e.printStackTrace();
                if (create != null) {
                    create.release();
                }
                MyTool.ToastTip(this, R.string.music_play_error);
            }
        }else {
            // A missing file only shows an error; no player is touched.
            File file = new File(ringUrl);
            if (!file.exists()) {
                MyTool.ToastTip(this, R.string.music_play_error);
                return;
            }
            try {
                // A player already in mediaPlayer means a file is loaded, so this call stops and
                // frees it instead of starting again.
                if (null != mediaPlayer) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (Exception e) {
                        try {
                            mediaPlayer.release();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        mediaPlayer = null;
                        e.printStackTrace();
                    }
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(ringUrl);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            cds_play_status_img.setImageResource(R.drawable.stop_icon_120);
                        }
                    });
                    // Completion resets the icon and clears mediaPlayer so the next click starts a
                    // fresh player.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            cds_play_status_img.setImageResource(R.drawable.play_icon_120);
                            mp.release();
                            mediaPlayer = null;
                        }
                    });
                    // prepare blocks until the file is ready, so start can follow directly.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.ToastTip(this, R.string.music_play_error);
                // A setup failure frees the partly built player so the next call starts over.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }
    /**
     * Ring file of the current config; null means built-in tones.
     */
    private String filePath;
    public void setViewListener() {
        cds_play_status_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-null means a file player exists, so a click stops and frees it; otherwise it
                // plays filePath or, when that is null, a random built-in tone.
                if(mediaPlayer != null){
                    try {
                        cds_play_status_img.setImageResource(R.drawable.play_icon_120);
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }else {
                    playRaw(filePath);
                }
            }
        });
    }

}
