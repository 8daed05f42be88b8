/*
 * Builds and refreshes one countdown or count-up home-screen widget from its stored
 * MagicWidgetModel record and the CountdownWidgetAttrConfig parsed from it. getWidgetView settles
 * the style key, works out a target moment (next repeat, lunar date, yearly anniversary, fixed
 * date or today), a start moment and the signed day/hour/minute difference with a progress
 * percentage, then fills the matching RemoteViews layout. The same method applies a custom
 * background when the user is a member and attaches a click broadcast to
 * MagicWidgetWidgetProvider. doClick handles that broadcast: it opens the screensaver, or opens a
 * chosen app and plays a ring, and then schedules a redraw through UpdateCommWidgetThread.
 * getAllStyleList supplies the catalogue of style keys that getWidgetView branches on.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.CountdownWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.countdown.CountdownUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.notepad.widget.CountdownListWidgetViewFactory;
import com.sun.quickpay.CountdownScreensaverActivity;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;
import unnamed.IoUtils;

/**
 * 更新单个倒计时widget
 */
public class UpdateCountdownWidgetCore extends BaseWidgetCore {

    /**
     * Log tag passed to the printLog and debug calls in getWidgetView.
     */
    private final String TAG = "UpdateCountdownWidgetCore";

    /**
     * Builds a new list on every call holding nine styles, keyed "C_1" to "C_9", each tied to its
     * layout resource and two numbers given to the WidgetStyleInfo constructor. These keys are the
     * same strings that getWidgetView compares against to pick a branch, so adding a style here
     * also needs a matching branch there.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> styleList = new ArrayList<>();
        // C_5 is listed first and is the only style given a third font size and a height; C_7, C_8
        // and C_9 only override the width, to 180.
        WidgetStyleInfo styleC5 = new WidgetStyleInfo("C_5", R.layout.sun_countdown_widget_layout_5, 17, 45);
        styleC5.setFontSize3(13);
        styleC5.setHeight(190);
        styleList.add(styleC5);
        styleList.add(new WidgetStyleInfo("C_4", R.layout.sun_countdown_widget_layout_4, 17, 40));
        styleList.add(new WidgetStyleInfo("C_6", R.layout.sun_countdown_widget_layout_6, 22, 14));
        WidgetStyleInfo styleC7 = new WidgetStyleInfo("C_7", R.layout.sun_countdown_widget_layout_7, 22, 14);
        styleC7.setWidth(180);
        styleList.add(styleC7);
        WidgetStyleInfo styleC8 = new WidgetStyleInfo("C_8", R.layout.sun_countdown_widget_layout_8, 12, 20);
        styleC8.setWidth(180);
        styleList.add(styleC8);
        WidgetStyleInfo styleC9 = new WidgetStyleInfo("C_9", R.layout.sun_countdown_widget_layout_9, 12, 28);
        styleC9.setWidth(180);
        styleList.add(styleC9);
        styleList.add(new WidgetStyleInfo("C_1", R.layout.sun_countdown_widget_layout_1_1, 16, 22));
        styleList.add(new WidgetStyleInfo("C_2", R.layout.sun_countdown_widget_layout_2_1_1, 16, 22));
        styleList.add(new WidgetStyleInfo("C_3", R.layout.sun_countdown_widget_layout_3_1_1, 16, 22));
        return styleList;
    }

    /**
     * Passes isClick and its negation to the base class; doClick later reads isClick() back and
     * hands it to the refresh task.
     */
    public UpdateCountdownWidgetCore(boolean isClick) {
        super(isClick, !isClick);
    }

    /**
     * Returns false only when the id is valid but no record is stored. An id of -1 shows a long
     * toast and still returns true. When the record exists, the screensaver branch and the
     * app/ring branch exclude each other, and a redraw is always scheduled afterwards.
     */
    @Override
    public boolean doClick(Context context, int widget_id, Intent clickIntent, String widget_type) throws Exception {
        if (-1 != widget_id) {
            MagicWidgetModel widgetInfo = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widget_id);
            if (widgetInfo != null) {
                // getAttrConfig may return null, for example when no attributes were saved. A
                // default config is substituted so the flag getters below can be called without
                // null checks.
                CountdownWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetInfo, CountdownWidgetAttrConfig.class);
                if (attrConfig == null) {
                    attrConfig = new CountdownWidgetAttrConfig();
                }
                // When click-to-screensaver is on, the app launch and the ring are both skipped
                // for this click.
                if (WidgetCommUtils.getStatus(attrConfig.getIs_click_to_saver())) {
                    Intent screenIntent = new Intent(context, CountdownScreensaverActivity.class);
                    screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the widget id under "oldWidgetId" so the screensaver activity knows
                    // which widget started it.
                    screenIntent.putExtra("oldWidgetId", widget_id);
                    MyTool.goIntent(context, screenIntent, clickIntent, true);
                } else {
                    // Opening an app needs the flag turned on and a stored activity description
                    // that is not empty; that text is parsed as a JSON array.
                    if (WidgetCommUtils.getStatus(widgetInfo.getIs_click_open_activity()) && StringUtils.isNotEmpty(widgetInfo.getChoose_activity_info())) {
                        JSONArray appItemInfo = JSON.parseArray(widgetInfo.getChoose_activity_info());
                        // openMyActivity is only called when the array has at least three entries;
                        // a shorter or unparsable array makes the click open nothing.
                        if (appItemInfo != null && appItemInfo.size() >= 3) {
                            OpenActivityTool.openMyActivity(context, appItemInfo, clickIntent);
                        }
                    }
                    // The ring is checked after the app-launch attempt, so both can happen on one
                    // click.
                    if (WidgetCommUtils.getStatus(attrConfig.getIs_click_ring())) {
                        String click_ring_path = attrConfig.getClick_ring_file();
                        MagicWidgetWidgetProvider.playRaw(context, click_ring_path);
                    }
                }
                // Redraws the widget after the click is handled, so any time or state change shows
                // at once.
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widget_id, false, isClick());
            } else {
                MyTool.printLog("=================widget data is null.");
                MyTool.ToastTip(context, R.string.widget_data_damaged);
                return false;
            }
        } else {
            // An id of -1 cannot be looked up, so the user only gets a toast; the method still
            // returns true.
            MyTool.ToastLongTip(context, R.string.data_exception_and_exit);
        }
        return true;
    }

    /**
     * Returns null when widgetInfo is null or the target text parses to null. Returns the
     * member-expired view when the style needs membership the user lacks. Parse failures inside
     * throw out of the method.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel widgetInfo) throws Exception {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");
        if (widgetInfo == null) {
            MyTool.printLog(TAG, "=======================No CountdownAppWidget.");
            return null;
        }

        CountdownWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetInfo, CountdownWidgetAttrConfig.class);
        if (attrConfig == null) {
            attrConfig = new CountdownWidgetAttrConfig();
        }

        // The style key comes from styleMode, or from itemStyleMode when styleMode is empty.
        // Numeric keys "1", "2" and "3" map to C_2, C_3 and C_4, while "0" or an empty key maps to
        // C_1. Any other value, such as "C_8", passes through unchanged.
        String appWidgetStyle = widgetInfo.getStyleMode();
        if (StringUtils.isEmpty(appWidgetStyle)) {
            appWidgetStyle = widgetInfo.getItemStyleMode();
        }
        if ("1".equals(appWidgetStyle)) {
            appWidgetStyle = "C_2";
        } else if ("2".equals(appWidgetStyle)) {
            appWidgetStyle = "C_3";
        } else if ("3".equals(appWidgetStyle)) {
            appWidgetStyle = "C_4";
        } else if ("0".equals(appWidgetStyle) || StringUtils.isEmpty(appWidgetStyle)) {
            appWidgetStyle = "C_1";
        }

        MyTool.printLog(TAG, "widgetid：" + widgetInfo.getWidget_id());

        // The branches below treat a color of -1 as "keep the layout's color" and a font size of 0
        // or less as "keep the layout's size".
        int other_font_size = NumUtils.getInt(attrConfig.getOther_font_size());
        int target_font_size = NumUtils.getInt(attrConfig.getTarget_font_size());
        int target_name_color = NumUtils.getInt(attrConfig.getTarget_name_color());
        String target_name = StringUtils.emptyString(attrConfig.getTarget_name());
        String day_unit = StringUtils.emptyString(attrConfig.getDay_unit());
        String prefix = attrConfig.getPrefix();
        // 目标已完成时替换前缀的文字
        String completeText = null;
        prefix = StringUtils.emptyString(prefix);
        String suffix = StringUtils.emptyString(attrConfig.getSuffix());

        String backgroundKeyPl = attrConfig.getBackground_key_progress_line();
        // This flag is on when the user hides the hours-and-minutes part; the less-than-a-day rule
        // below can also switch it on.
        boolean is_hide_time = WidgetCommUtils.getStatus(attrConfig.getIs_hide_time());

        int timingMode = NumUtils.getInt(attrConfig.getTiming_mode());
        int suffixColor = NumUtils.getInt(attrConfig.getSuffix_color());
        int prefixColor = NumUtils.getInt(attrConfig.getPrefix_color());
        int timingType = NumUtils.getInt(attrConfig.getTiming_type());
        int dayUnitColor = NumUtils.getInt(attrConfig.getDay_unit_color());
        int timeColor = NumUtils.getInt(attrConfig.getTime_color());
        // When the config has no value for this flag, the time text follows target_name_color.
        // Only an explicit off value combined with a timeColor other than -1 gives the time its
        // own color.
        boolean isTimeColorWithTarget = true;
        if (attrConfig.getIs_time_color_with_target() != null) {
            isTimeColorWithTarget = WidgetCommUtils.getStatus(attrConfig.getIs_time_color_with_target());
        }
        // A timingType other than 0 means counting up from the chosen moment. That reverses the
        // argument order of getDateDifference below and enables the sign flip for past days.
        boolean isCountUp = (timingType != 0);

        String choose_date = attrConfig.getChoose_date();
        // choose_date is required, since length() is called on it directly. A date-only value of
        // up to 11 characters, such as "yyyy-MM-dd", gets " 00:00" appended so that allFormat
        // ("yyyy-MM-dd HH:mm") can parse it.
        if (choose_date.length() <= 11) {
            choose_date = choose_date.concat(" 00:00");
        }
        int calendar_type = NumUtils.getInt(attrConfig.getCalendar_type());
        DateFormat allFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");
        DateFormat dayFormat = DateUtils.getDateFormat("yyyy-MM-dd");

        String targetDateStr = null;

        boolean isLunarType = (1 == calendar_type);
        // Target selection runs in priority order: repeat modes, then lunar dates, then fixed mode
        // 0, then Gregorian yearly mode 2, and finally any other mode, which targets today. Mode 1
        // falls into that last case and later gets the chosen clock time appended.
        if (CountdownUtils.isRepeatTimingMode(timingMode)) {
            Date referenceDate = allFormat.parse(choose_date);
            if (referenceDate == null) {
                referenceDate = new Date();
            }
            // The next occurrence after the stored reference date, for the repeat type derived
            // from timingMode. If none is found, the reference date itself is used. The result is
            // already 16 characters long, so the time-append step below leaves it alone.
            Date nextDate = CountdownListWidgetViewFactory.getNextRepeatDate(referenceDate, CountdownUtils.timingModeToRepeatType(timingMode));
            if (nextDate == null) {
                nextDate = referenceDate;
            }
            targetDateStr = allFormat.format(nextDate);
        } else if (isLunarType) {
            // In lunar mode, the year, month and day fields of the stored date are read as a lunar
            // date and converted to a solar date below. An unparsable null result leaves the
            // calendar at the current time.
            Date choose_date_d = allFormat.parse(choose_date);
            Calendar lunarcalendar = Calendar.getInstance();
            if (choose_date_d != null) {
                lunarcalendar.setTime(choose_date_d);
            }

            // Calendar.MONTH is zero-based, so 1 is added to get the 1-based month that
            // lunarToSolar receives.
            int lunar_year = lunarcalendar.get(Calendar.YEAR);
            int lunar_month = lunarcalendar.get(Calendar.MONTH) + 1;
            int lunar_day = lunarcalendar.get(Calendar.DAY_OF_MONTH);

            LogUtils.appendAndLog(new StringBuilder("Lunar==============year：" + lunar_year + "，month：" + lunar_month + "，day："), lunar_day, TAG);

            // Yearly lunar mode always moves the year to the current lunar year (the inner check
            // assigns currYear whenever the two years differ). The year is then pushed forward by
            // one when the current month-day-time is later than the chosen one.
            if (2 == timingMode) {
                Calendar calendar = LunarCalendar.getLunar(Calendar.getInstance()).getCalendar();
                int currYear = calendar.get(Calendar.YEAR);
                if (lunar_year != currYear) {
                    lunar_year = calendar.get(Calendar.YEAR);
                }

                DateFormat simpleDate = DateUtils.getDateFormat("MMddHHmm");
                // Month, day, hour and minute are packed into one integer so they can be compared
                // in a single step. For example, "08151200" becomes 8151200 and "03010000" becomes
                // 3010000. Because 8151200 > 3010000, this year's anniversary has passed and
                // lunar_year is incremented.
                int currMonthInts = Integer.parseInt(simpleDate.format(calendar.getTimeInMillis()));
                MyTool.debug(TAG, "================currMonthInts：" + currMonthInts);
                int chooseMonthInts = Integer.parseInt(simpleDate.format(lunarcalendar.getTimeInMillis()));
                MyTool.debug(TAG, "================chooseMonthInts：" + chooseMonthInts);
                if (currMonthInts > chooseMonthInts) {
                    lunar_year++;
                }
            }

            if (lunar_month <= 0) {
                lunar_month = 1;
                MyTool.printLog(TAG, "==============set month to one.");
            }
            boolean isLeapMonth = WidgetCommUtils.getStatus(attrConfig.getIs_leap_month());
            LogUtils.logBoolean("isLeapMonth：", TAG, isLeapMonth);
            // isLeapMonth picks the leap version of the lunar month, where one exists. The
            // returned array is read as solar year, 1-based month and day.
            int[] ymd = LunarCalendar.lunarToSolar(lunar_year, lunar_month, lunar_day, isLeapMonth);
            int year = ymd[0];
            int month = ymd[1];
            int day = ymd[2];

            MyTool.printLog(TAG, "==============year：" + year + "，month：" + month + "，day：" + day);

            // Subtracting 1 turns the 1-based solar month back into Calendar's zero-based month.
            // The hour and minute fields stay as they were, but only the day is formatted next.
            lunarcalendar.set(year, month - 1, day);
            // 计算目标日期
            if (timingMode == 0) {
                // Lunar modes 0 and 2 target the converted solar day, and other lunar modes target
                // today. In every case only "yyyy-MM-dd" is produced here, and the clock time is
                // added further down.
                targetDateStr = dayFormat.format(lunarcalendar.getTimeInMillis());
            } else if (2 == timingMode) {
                targetDateStr = dayFormat.format(lunarcalendar.getTimeInMillis());
            } else {
                targetDateStr = dayFormat.format(System.currentTimeMillis());
            }
        } else if (timingMode == 0) {
            // Fixed Gregorian mode uses the stored moment as it is. It already holds a time, so
            // the append step skips it.
            targetDateStr = choose_date;
        } else if (2 == timingMode) {
            // Gregorian yearly mode keeps the chosen month, day and time and uses either this year
            // or next year, whichever occurrence is still ahead.
            Date choose_date_d = allFormat.parse(choose_date);
            if (choose_date_d == null) {
                choose_date_d = new Date();
            }

            SimpleDateFormat simpleDate = new SimpleDateFormat("MMddHHmm", Locale.getDefault());
            // Uses the same MMddHHmm integer comparison as the lunar branch, but against the
            // current system time.
            int currMonthInts = Integer.parseInt(simpleDate.format(System.currentTimeMillis()));
            int chooseMonthInts = Integer.parseInt(simpleDate.format(choose_date_d));

            Calendar calendar = Calendar.getInstance();
            int currYear = calendar.get(Calendar.YEAR);
            calendar.setTime(choose_date_d);
            // If this year's occurrence has already passed, the year is set to currYear + 1;
            // otherwise it is set to currYear.
            if (currMonthInts > chooseMonthInts) {
                calendar.set(Calendar.YEAR, currYear + 1);
            } else {
                calendar.set(Calendar.YEAR, currYear);
            }

            targetDateStr = dayFormat.format(calendar.getTimeInMillis());
        } else {
            // Any other Gregorian mode, including mode 1, targets today's date, so the count runs
            // to the chosen clock time today.
            targetDateStr = dayFormat.format(System.currentTimeMillis());
        }

        // Day-only strings are 10 characters long. They get the time part of choose_date (from its
        // first space, with the leading space kept, such as " 14:30") or midnight when there is no
        // space. Strings that are already full are left untouched.
        if (targetDateStr.length() <= 10) {
            if (choose_date.contains(" ")) {
                // substring starts at the space itself, so concat gives "yyyy-MM-dd HH:mm" without
                // adding a separator.
                String timeStr = choose_date.substring(choose_date.indexOf(" "));
                targetDateStr = targetDateStr.concat(timeStr);
            } else {
                targetDateStr = targetDateStr.concat(" 00:00");
            }
        }
        MyTool.printLog(TAG, "==================最终的时间日期：" + targetDateStr);

        // Malformed text makes parse throw; the null check returns no view when parse yields
        // nothing.
        Date targetDateD = allFormat.parse(targetDateStr);
        if (targetDateD == null) {
            MyTool.printLog(TAG, "targetDate parse failed for:" + targetDateStr);
            return null;
        }

        long targetDate = targetDateD.getTime();

        // The start moment chosen below is only used for the progress percentage; the displayed
        // day/hour/minute counts depend on currTime and targetDate alone.
        Long createTimeL = widgetInfo.getCreatetime();
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        // Repeat modes measure progress from the previous occurrence. If there is none, they start
        // from midnight of the target day.
        if (CountdownUtils.isRepeatTimingMode(timingMode)) {
            Date referenceDate = allFormat.parse(choose_date);
            if (referenceDate == null) {
                referenceDate = new Date();
            }
            Date prevDate = CountdownListWidgetViewFactory.getPrevRepeatDate(referenceDate, CountdownUtils.timingModeToRepeatType(timingMode));
            if (prevDate != null) {
                calendar.setTime(prevDate);
            } else {
                calendar.setTimeInMillis(targetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
        } else if (timingMode == 0 && null != createTimeL && createTimeL > 0) {
            // Fixed mode with a positive creation time measures progress from when the widget was
            // created to the target.
            calendar.setTimeInMillis(createTimeL);
        } else {
            calendar.setTimeInMillis(targetDate);
            if (2 == timingMode) {
                // Yearly mode starts from January 1 of the target's year, so progress runs across
                // the year up to the anniversary. Other modes start at midnight of the target day.
                calendar.set(java.util.Calendar.MONTH, 0);
                calendar.set(java.util.Calendar.DATE, 1);
            }

            calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
            calendar.set(java.util.Calendar.MINUTE, 0);
            calendar.set(java.util.Calendar.SECOND, 0);
        }
        // Clamps the start into the current year. For example, a yearly target that falls next
        // year gives a start of January 1 of this year, not of next year.
        if (calendar.get(java.util.Calendar.YEAR) > currYear) {
            calendar.set(java.util.Calendar.YEAR, currYear);
        }

        long startTime = calendar.getTimeInMillis();

        long currTime = System.currentTimeMillis();

        MyTool.printLog(TAG, "startTime:" + currTime);
        MyTool.printLog(TAG, "currTime:" + currTime);
        MyTool.printLog(TAG, "targetDate:" + targetDate);

        // The progress is per = (now − start) / (target − start) × 100. With start at 0, target at
        // 10 days and now at 4 days, per is 40. The value is not clamped, so it exceeds 100 after
        // the target and turns negative before the start.
        long distanceTime = targetDate - startTime;
        long currDistanceTime = currTime - startTime;
        float per = 0.0f;
        long[] everyUnit;
        // Both directions compute the progress the same way; only the order of the difference
        // changes, so its sign follows the counting direction. The result array is read as days,
        // hours and minutes at indexes 0, 1 and 2.
        if (isCountUp) {
            everyUnit = DateUtils.getDateDifference(targetDate, currTime);

            // A zero-length span would divide by zero, so it gives 100 once now is at or after the
            // start, and 0 otherwise.
            if (distanceTime == 0) {
                if (currDistanceTime >= 0) {
                    per = 100.0f;
                } else {
                    per = 0.0f;
                }
            } else {
                per = (float) currDistanceTime / (float) distanceTime;
                per = per * 100;
            }
        } else {
            everyUnit = DateUtils.getDateDifference(currTime, targetDate);

            if (distanceTime == 0) {
                if (currDistanceTime >= 0) {
                    per = 100.0f;
                } else {
                    per = 0.0f;
                }
            } else {
                per = (float) currDistanceTime / (float) distanceTime;
                per = per * 100;
            }
        }
        MyTool.printLog(TAG, "progress:" + per);

        // When less-than-a-day mode is on and no whole day remains, hours and minutes become the
        // main text, so the separate hh:mm part is hidden to avoid showing it twice.
        boolean is_less_day_to_hour = WidgetCommUtils.getStatus(attrConfig.getIs_less_day_to_hour());
        if (is_less_day_to_hour && everyUnit[0] == 0 && !is_hide_time) {
            is_hide_time = true;
        }
        // Takes the absolute value and pads to two digits, so an hour of -5 shows as "05" and 12
        // stays "12".
        String hour = String.valueOf(everyUnit[1] < 0 ? -everyUnit[1] : everyUnit[1]);
        if (hour.length() <= 1) {
            hour = "0".concat(hour);
        }
        String minute = String.valueOf(everyUnit[2] < 0 ? -everyUnit[2] : everyUnit[2]);
        if (minute.length() <= 1) {
            minute = "0".concat(minute);
        }
        StringBuilder time = new StringBuilder();
        boolean show_day_unit = true;
        long days = 1;
        // Mode 1 always shows hours and minutes with no day unit. The days value then stays at 1
        // and is not used by the day-count paths below, which only run when the mode is not 1.
        if (1 == timingMode) {
            show_day_unit = false;
            time.append(hour).append(context.getString(R.string.hour));
            time.append(minute).append(context.getString(R.string.minute));
        } else {
            days = everyUnit[0];
            // Only counting up flips a negative day count and puts the "have" string in front; a
            // negative countdown day value keeps its sign in timeValue.
            if (isCountUp) {
                if (days < 0) {
                    time.append(context.getString(R.string.have));
                    days = -days;
                }
            }
            if (is_less_day_to_hour && days == 0) {
                // 小于一天变换
                show_day_unit = false;
                time.append(hour).append(context.getString(R.string.hour));
                time.append(minute).append(context.getString(R.string.minute));
            } else {
                String daysTime = String.valueOf(days);
                // With the time hidden, a gap of zero whole days whose target is not today shows
                // as 1 day. For example, from 22:00 to 08:00 the next morning is 10 hours, which
                // would otherwise display as 0.
                if (days == 0 && is_hide_time && !android.text.format.DateUtils.isToday(targetDateD.getTime())) {
                    daysTime = String.valueOf(1);
                }
                time.append(daysTime);
            }
        }

        // Appends " hh : mm" unless the time is hidden; mode 1 already shows hours and minutes, so
        // it is excluded.
        if (!is_hide_time) {
            if (timingMode != 1) {
                time.append(" ").append(hour).append(" : ").append(minute);
            }
        }

        // timeValue is used by styles C_4 to C_9. Styles C_1 to C_3 rebuild their own day and time
        // text from everyUnit.
        String timeValue = time.toString();

        // Membership decides both whether a member-only style may be drawn and whether a custom
        // background is applied.
        boolean isVip = LoginDataUtils.isMember(context);

        RemoteViews widgetView;

        // A style that needs membership makes the method return early with the expired-membership
        // view, so none of the code below runs for it.
        WidgetStyleInfo styleInfo = new WidgetStyleUtils(17).findStyle(appWidgetStyle);
        if (styleInfo != null) {
            if (styleInfo.isVip() && !isVip) {
                return getMemberExpireRemoteView(context, context.getString(R.string.hot_search_list_widget));
            } else {
                widgetView = new RemoteViews(context.getPackageName(), styleInfo.getResId());
            }
        } else {
            MyTool.printLog(TAG, "styleInfo is null for key:" + appWidgetStyle + ", fallback to C_1");
            // An unknown key falls back to the C_1 layout, and the key is reset to "C_1" so the
            // branch chosen below matches that layout.
            widgetView = new RemoteViews(context.getPackageName(), R.layout.sun_countdown_widget_layout_1_1);
            appWidgetStyle = "C_1";
        }

        // 显示时分的控件，-1表示该样式没有
        int time_view_id;

        // C_4 shows the day text (with day_unit appended when show_day_unit is on), the title, and
        // a date line formatted as "yyyy-MM-dd EEEE". It has no separate hh:mm view.
        if ("C_4".equals(appWidgetStyle)) {

            // 重设样式，主要是字体颜色
            if (-1 != prefixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days_4, prefixColor);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target_4, target_name_color);
            }
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target_date_4, suffixColor);
            }

            if (other_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_days_4, other_font_size);
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_target_date_4, other_font_size * 0.35f);
            }
            if (target_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_target_4, target_font_size);
            }

            // 事件标题
            widgetView.setTextViewText(R.id.cdw_target_4, target_name);
            widgetView.setTextViewText(R.id.cdw_days_4, (show_day_unit ? BatteryDebugLogger.concat(timeValue, day_unit) : timeValue));

            DateFormat format1 = DateUtils.getDateFormat("yyyy-MM-dd EEEE");
            // dayFormat parses from the start of the full "yyyy-MM-dd HH:mm" string and ignores
            // the trailing time, so only the target day is reformatted.
            String fuzzDate = format1.format(dayFormat.parse(targetDateStr));

            // 显示未来或者过去日期
            if (StringUtils.isNotEmpty(prefix)) {
                // A configured prefix is followed by the date. Without one, a start-day or
                // target-day template is used depending on the counting direction.
                prefix = IoUtils.concatStrings(prefix, " ", fuzzDate);
            } else {
                if (isCountUp) {
                    prefix = context.getString(R.string.start_day_for, fuzzDate);
                } else {
                    prefix = context.getString(R.string.target_day_for, fuzzDate);
                }
            }
            widgetView.setTextViewText(R.id.cdw_target_date_4, prefix);

            time_view_id = -1;

        } else if ("C_5".equals(appWidgetStyle)) {
            // 重设样式，主要是字体颜色
            if (-1 != prefixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days_4, prefixColor);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target_4, target_name_color);
            }
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target_date_4, suffixColor);
            }

            if (other_font_size > 0) {
                // C_5 uses the same view ids as C_4 but sizes them through this class's
                // setTextViewSize. Its date line is 0.29 of the day size, so 40 gives 11.6.
                setTextViewSize(widgetView, R.id.cdw_days_4, other_font_size);
                setTextViewSize(widgetView, R.id.cdw_target_date_4, other_font_size * 0.29f);
            }
            if (target_font_size > 0) {
                setTextViewSize(widgetView, R.id.cdw_target_4, target_font_size);
            }

            widgetView.setTextViewText(R.id.cdw_target_4, target_name);
            widgetView.setTextViewText(R.id.cdw_days_4, (show_day_unit ? BatteryDebugLogger.concat(timeValue, day_unit) : timeValue));

            // The target day is shown between dashes, as "- yyyy-MM-dd -".
            DateFormat format1 = DateUtils.getDateFormat("- yyyy-MM-dd -");
            widgetView.setTextViewText(R.id.cdw_target_date_4, format1.format(dayFormat.parse(targetDateStr)));

            // The optional title background is only set when a key is present; otherwise the
            // layout's own background stays.
            String bg_key_title_line = attrConfig.getBg_key_title_line();
            if (StringUtils.isNotEmpty(bg_key_title_line)) {
                BackgroundUtils.setViewBackground(context, widgetView, R.id.cdw_target_4, bg_key_title_line);
            }

            time_view_id = -1;

        } else if ("C_6".equals(appWidgetStyle) || "C_7".equals(appWidgetStyle)) {
            // 重设样式，主要是字体颜色
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days, suffixColor);
            }
            if (-1 != dayUnitColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_day_unit, dayUnitColor);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target, target_name_color);
            }

            if (other_font_size > 0) {
                // In C_6 and C_7, the day unit is sized at half of other_font_size. Note that
                // suffixColor colors the day number, not a separate suffix view.
                setTextViewSize(widgetView, R.id.cdw_days, other_font_size);
                setTextViewSize(widgetView, R.id.cdw_day_unit, other_font_size * 0.5f);
            }
            if (target_font_size > 0) {
                setTextViewSize(widgetView, R.id.cdw_target, target_font_size);
            }

            setText(widgetView, R.id.cdw_day_unit, day_unit);
            setText(widgetView, R.id.cdw_target, target_name);
            // The suffix text is placed in front of the count in the same view, for example suffix
            // + "12".
            setText(widgetView, R.id.cdw_days, suffix + timeValue);
            // Only the progress bar's background is set here; these styles never set a progress
            // value.
            if (StringUtils.isNotEmpty(backgroundKeyPl)) {
                BackgroundUtils.setViewBackground(context, widgetView, R.id.progress_pb, backgroundKeyPl);
            }

            time_view_id = -1;

        } else if ("C_8".equals(appWidgetStyle)) {
            // 重设样式，主要是字体颜色
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days, suffixColor);
                BaseWidget.setTextViewColor(widgetView, R.id.progress_tv, suffixColor);
            }
            if (-1 != dayUnitColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_day_unit, dayUnitColor);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target, target_name_color);
            }

            if (other_font_size > 0) {
                // In C_8, other_font_size sizes the percentage text and leaves the day number at
                // the layout's size.
                setTextViewSize(widgetView, R.id.progress_tv, other_font_size);
            }
            if (target_font_size > 0) {
                setTextViewSize(widgetView, R.id.cdw_target, target_font_size);
            }

            setText(widgetView, R.id.cdw_day_unit, day_unit);
            setText(widgetView, R.id.cdw_target, target_name);
            setText(widgetView, R.id.cdw_days, suffix + timeValue);
            BaseWidget.setViewVisibility(widgetView, R.id.cdw_day_unit, show_day_unit);

            // Shows per through the percent format string, and the bar (maximum 100) gets the
            // rounded value, so 37.6 becomes 38.
            setText(widgetView, R.id.progress_tv, context.getString(R.string.percent_float_for, per));
            setProgressReversal(widgetView, R.id.progress_pb, 100, Math.round(per));
            if (StringUtils.isNotEmpty(backgroundKeyPl)) {
                BackgroundUtils.setViewBackground(context, widgetView, R.id.progress_pb, backgroundKeyPl);
            }

            time_view_id = -1;

        } else if ("C_9".equals(appWidgetStyle)) {
            // 重设样式，主要是字体颜色
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days, suffixColor);
            }
            if (-1 != dayUnitColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_day_unit, dayUnitColor);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target, target_name_color);
            }
            if (-1 != prefixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target_date, prefixColor);
            }

            if (target_font_size > 0) {
                setTextViewSize(widgetView, R.id.cdw_target, target_font_size);
            }

            if (other_font_size > 0) {
                setTextViewSize(widgetView, R.id.cdw_days, other_font_size);
            }

            setText(widgetView, R.id.cdw_target, target_name);
            setText(widgetView, R.id.cdw_days, timeValue);
            BaseWidget.setViewVisibility(widgetView, R.id.cdw_day_unit, show_day_unit);

            setText(widgetView, R.id.cdw_day_unit, day_unit);

            // In C_9, the date line shows the stored chosen day rather than the computed target.
            // For repeat and yearly modes, this is the reference date, not the next occurrence.
            DateFormat format1 = DateUtils.getDateFormat("yyyy-MM-dd");
            String chooseDay = format1.format(dayFormat.parse(choose_date));
            // A lunar date is wrapped in the lunar label string, because chooseDay holds the
            // stored lunar fields and not the converted solar day.
            if (isLunarType) {
                setText(widgetView, R.id.cdw_target_date, context.getString(R.string.lunar_for, chooseDay));
            } else {
                setText(widgetView, R.id.cdw_target_date, chooseDay);
            }

            time_view_id = -1;

        } else if ("C_3".equals(appWidgetStyle)) {
            // 重设样式，主要是字体颜色
            if (-1 != prefixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_prefix_3, prefixColor);
            }
            if (other_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_prefix_3, other_font_size);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target_3, target_name_color);
            }

            // C_3 colors the day number with timeColor only when the time color is set apart from
            // the target color and timeColor is not -1; otherwise it uses the target color.
            if (!isTimeColorWithTarget && timeColor != -1) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days_3, timeColor);
            } else {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days_3, target_name_color);
            }

            if (target_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_target_3, target_font_size);
                // The day number is drawn 2 units larger than the title.
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_days_3, target_font_size + 2);
            }

            widgetView.setTextViewText(R.id.cdw_target_3, attrConfig.getTarget_name());
            if (timingMode != 1) {
                // Less than a day in less-than-a-day mode: the unit view is hidden, and the day
                // view shows hours and minutes joined with the hour and minute strings.
                if (is_less_day_to_hour && days == 0) {
                    // 小于一天变换
                    widgetView.setViewVisibility(R.id.cdw_day_unit_3, View.GONE);
                    time = new StringBuilder();
                    time.append(hour).append(context.getString(R.string.hour));
                    time.append(minute).append(context.getString(R.string.minute));
                    widgetView.setTextViewText(R.id.cdw_days_3, time.toString());
                } else {
                    // Shows the absolute day count padded to two digits, so 7 becomes "07". Zero
                    // days with the time hidden and a target that is not today shows as "01", the
                    // same rule used for timeValue.
                    long day = everyUnit[0];
                    if (day < 0) {
                        day = -day;
                    } else if (day == 0 && is_hide_time && !android.text.format.DateUtils.isToday(targetDateD.getTime())) {
                        day = 1;
                    }
                    String daysss = String.valueOf(day);
                    if (daysss.length() <= 1) {
                        daysss = "0".concat(daysss);
                    }
                    widgetView.setTextViewText(R.id.cdw_days_3, daysss);
                    widgetView.setViewVisibility(R.id.cdw_day_unit_3, View.VISIBLE);

                    if (-1 != dayUnitColor) {
                        BaseWidget.setTextViewColor(widgetView, R.id.cdw_day_unit_3, dayUnitColor);
                    }
                    if (other_font_size > 0) {
                        BaseWidget.setTextViewSize2(widgetView, R.id.cdw_day_unit_3, other_font_size);
                    }
                    widgetView.setTextViewText(R.id.cdw_day_unit_3, attrConfig.getDay_unit());
                }

                // The separate time view only gets text when the time is shown; whether it is
                // visible is decided after the style branches, through time_view_id.
                if (!is_hide_time) {
                    widgetView.setTextViewText(R.id.cdw_time_3, (new StringBuilder(hour).append(context.getString(R.string.hour)).append(minute).append(context.getString(R.string.minute)).toString()));
                }
            } else if (1 == timingMode) {
                time = new StringBuilder();
                time.append(hour).append(context.getString(R.string.hour));
                time.append(minute).append(context.getString(R.string.minute));

                widgetView.setTextViewText(R.id.cdw_days_3, time.toString());
                widgetView.setViewVisibility(R.id.cdw_day_unit_3, View.GONE);
            }

            // For a countdown, a difference with no negative part keeps the configured suffix.
            // Once the target has passed, mode 0 with the time hidden and zero days shows the
            // small-target suffix and swaps in the complete text as the prefix; every other case
            // shows the has-passed suffix. Counting up always keeps the configured suffix.
            if (timingType == 0) {
                if (everyUnit[0] >= 0 && everyUnit[1] >= 0 && everyUnit[2] >= 0) {
                    suffix = attrConfig.getSuffix();
                } else {
                    if (is_hide_time && timingMode == 0 && everyUnit[0] == 0) {
                        suffix = context.getString(R.string.small_target_for);
                        // 前缀
                        completeText = context.getString(R.string.complete);
                    } else {
                        suffix = context.getString(R.string.has_passed);
                    }
                }
            } else {
                suffix = attrConfig.getSuffix();
            }

            // Reads the prefix straight from the config, unless completeText replaced it,
            // overriding the earlier prefix value used by C_4.
            prefix = completeText == null ? attrConfig.getPrefix() : completeText;
            widgetView.setTextViewText(R.id.cdw_prefix_3, prefix);
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_suffix_3, suffixColor);
            }
            if (other_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_suffix_3, other_font_size);
            }
            widgetView.setTextViewText(R.id.cdw_suffix_3, suffix);

            // Naming the time view lets the shared block after the branches apply its visibility,
            // size and color.
            time_view_id = R.id.cdw_time_3;
        } else if ("C_2".equals(appWidgetStyle)) {
            // 重设样式，主要是字体颜色
            if (-1 != prefixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_prefix_2, prefixColor);
            }
            if (other_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_prefix_2, other_font_size);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target_2, target_name_color);
            }

            // C_2 follows the same rules as C_3, using the _2 view ids: the same day padding,
            // less-than-a-day swap, suffix choice and prefix override.
            if (!isTimeColorWithTarget && timeColor != -1) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days_2, timeColor);
            } else {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days_2, target_name_color);
            }
            if (target_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_target_2, target_font_size);
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_days_2, target_font_size + 2);
            }

            widgetView.setTextViewText(R.id.cdw_target_2, attrConfig.getTarget_name());
            if (timingMode != 1) {
                if (is_less_day_to_hour && days == 0) {
                    // 小于一天变换
                    widgetView.setViewVisibility(R.id.cdw_day_unit_2, View.GONE);
                    time = new StringBuilder();
                    time.append(hour).append(context.getString(R.string.hour));
                    time.append(minute).append(context.getString(R.string.minute));
                    widgetView.setTextViewText(R.id.cdw_days_2, time.toString());
                } else {
                    long day = everyUnit[0];
                    if (day < 0) {
                        day = -day;
                    } else if (day == 0 && is_hide_time && !android.text.format.DateUtils.isToday(targetDateD.getTime())) {
                        day = 1;
                    }
                    String daysss = String.valueOf(day);
                    if (daysss.length() <= 1) {
                        daysss = "0".concat(daysss);
                    }
                    widgetView.setTextViewText(R.id.cdw_days_2, daysss);
                    widgetView.setViewVisibility(R.id.cdw_day_unit_2, View.VISIBLE);

                    if (-1 != dayUnitColor) {
                        BaseWidget.setTextViewColor(widgetView, R.id.cdw_day_unit_2, dayUnitColor);
                    }
                    if (other_font_size > 0) {
                        BaseWidget.setTextViewSize2(widgetView, R.id.cdw_day_unit_2, other_font_size);
                    }
                    widgetView.setTextViewText(R.id.cdw_day_unit_2, attrConfig.getDay_unit());
                }

                if (!is_hide_time) {
                    widgetView.setTextViewText(R.id.cdw_time_2, (new StringBuilder(hour).append(context.getString(R.string.hour)).append(minute).append(context.getString(R.string.minute)).toString()));
                }
            } else if (1 == timingMode) {
                time = new StringBuilder();
                time.append(hour).append(context.getString(R.string.hour));
                time.append(minute).append(context.getString(R.string.minute));

                widgetView.setTextViewText(R.id.cdw_days_2, time.toString());
                widgetView.setViewVisibility(R.id.cdw_day_unit_2, View.GONE);
            }

            if (timingType == 0) {
                if (everyUnit[0] >= 0 && everyUnit[1] >= 0 && everyUnit[2] >= 0) {
                    suffix = attrConfig.getSuffix();
                } else {
                    if (is_hide_time && timingMode == 0 && everyUnit[0] == 0) {
                        suffix = context.getString(R.string.small_target_for);
                        // 前缀
                        completeText = context.getString(R.string.complete);
                    } else {
                        suffix = context.getString(R.string.has_passed);
                    }
                }
            } else {
                suffix = attrConfig.getSuffix();
            }

            prefix = completeText == null ? attrConfig.getPrefix() : completeText;
            widgetView.setTextViewText(R.id.cdw_prefix_2, prefix);
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_suffix_2, suffixColor);
            }
            if (other_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_suffix_2, other_font_size);
            }
            widgetView.setTextViewText(R.id.cdw_suffix_2, suffix);

            time_view_id = R.id.cdw_time_2;

        } else {
            // 重设样式，主要是字体颜色
            if (-1 != prefixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_prefix, prefixColor);
            }
            if (other_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_prefix, other_font_size);
            }
            if (-1 != target_name_color) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_target, target_name_color);
            }

            // C_1 is also the branch for any key not matched above. It repeats the C_2/C_3 logic
            // on views without a suffix.
            if (!isTimeColorWithTarget && timeColor != -1) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days, timeColor);
            } else {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_days, target_name_color);
            }
            if (target_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_target, target_font_size);
                // Here the day number is 5 units larger than the title, compared with 2 in C_2 and
                // C_3.
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_days, target_font_size + 5);
            }

            widgetView.setTextViewText(R.id.cdw_target, attrConfig.getTarget_name());
            if (timingMode != 1) {
                if (is_less_day_to_hour && days == 0) {
                    // 小于一天变换
                    widgetView.setViewVisibility(R.id.cdw_day_unit, View.GONE);
                    time = new StringBuilder();
                    time.append(hour).append(context.getString(R.string.hour));
                    time.append(minute).append(context.getString(R.string.minute));
                    widgetView.setTextViewText(R.id.cdw_days, time.toString());
                } else {
                    long day = everyUnit[0];
                    if (day < 0) {
                        day = -day;
                    } else if (day == 0 && is_hide_time && !android.text.format.DateUtils.isToday(targetDateD.getTime())) {
                        day = 1;
                    }
                    String daysss = String.valueOf(day);
                    if (daysss.length() <= 1) {
                        daysss = "0".concat(daysss);
                    }
                    widgetView.setTextViewText(R.id.cdw_days, daysss);
                    widgetView.setViewVisibility(R.id.cdw_day_unit, View.VISIBLE);

                    if (-1 != dayUnitColor) {
                        BaseWidget.setTextViewColor(widgetView, R.id.cdw_day_unit, dayUnitColor);
                    }
                    if (other_font_size > 0) {
                        BaseWidget.setTextViewSize2(widgetView, R.id.cdw_day_unit, other_font_size);
                    }
                    widgetView.setTextViewText(R.id.cdw_day_unit, attrConfig.getDay_unit());
                }

                if (!is_hide_time) {
                    // Unlike C_2 and C_3, the time is shown as "hh : mm" without the hour and
                    // minute strings.
                    widgetView.setTextViewText(R.id.cdw_time, (new StringBuilder(hour).append(" : ").append(minute).toString()));
                }
            } else if (1 == timingMode) {
                time = new StringBuilder();
                time.append(hour).append(context.getString(R.string.hour));
                time.append(minute).append(context.getString(R.string.minute));

                widgetView.setTextViewText(R.id.cdw_days, time.toString());
                widgetView.setViewVisibility(R.id.cdw_day_unit, View.GONE);
            }

            // The same suffix and complete-text rule as in C_3 is applied to the C_1 views.
            if (timingType == 0) {
                if (everyUnit[0] >= 0 && everyUnit[1] >= 0 && everyUnit[2] >= 0) {
                    suffix = attrConfig.getSuffix();
                } else {
                    if (is_hide_time && timingMode == 0 && everyUnit[0] == 0) {
                        suffix = context.getString(R.string.small_target_for);
                        // 前缀
                        completeText = context.getString(R.string.complete);
                    } else {
                        suffix = context.getString(R.string.has_passed);
                    }
                }
            } else {
                suffix = attrConfig.getSuffix();
            }

            prefix = completeText == null ? attrConfig.getPrefix() : completeText;
            widgetView.setTextViewText(R.id.cdw_prefix, prefix);
            if (-1 != suffixColor) {
                BaseWidget.setTextViewColor(widgetView, R.id.cdw_suffix, suffixColor);
            }
            if (other_font_size > 0) {
                BaseWidget.setTextViewSize2(widgetView, R.id.cdw_suffix, other_font_size);
            }
            widgetView.setTextViewText(R.id.cdw_suffix, suffix);

            time_view_id = R.id.cdw_time;
        }

        // Only styles C_1 to C_3 set time_view_id, so this block never touches the other layouts.
        if (-1 != time_view_id) {
            // The time view is hidden when the time is hidden or in mode 1, where hours and
            // minutes are already the main text.
            if (is_hide_time || timingMode == 1) {
                widgetView.setViewVisibility(time_view_id, View.GONE);
            } else {
                widgetView.setViewVisibility(time_view_id, View.VISIBLE);
                // The time text is drawn 1 unit larger than other_font_size, and its color follows
                // the same rule as the day number.
                if (other_font_size > 0) {
                    BaseWidget.setTextViewSize2(widgetView, time_view_id, other_font_size + 1);
                }
                if (!isTimeColorWithTarget && timeColor != -1) {
                    BaseWidget.setTextViewColor(widgetView, time_view_id, timeColor);
                } else {
                    BaseWidget.setTextViewColor(widgetView, time_view_id, target_name_color);
                }
            }
        }

        // A background type of -1 means no custom background. Custom backgrounds are only applied
        // for members, and any error is logged and swallowed so the widget still renders.
        int background_type = NumUtils.getIntNeg(widgetInfo.getBackground_type());
        if (isVip && -1 != background_type) {
            try {
                BgSetParam bgSetParam = new BgSetParam(background_type, widgetInfo.getBackground_key(),
                        NumUtils.getIntNeg(widgetInfo.getBackground_color()), android.R.id.background);

                bgSetParam.setIvId(R.id.background_img);

                // The background is applied to the root view android.R.id.background, with
                // R.id.background_img set as the image view.
                BackgroundUtils.setWidgetBackground(context, widgetView, widgetInfo.getWidget_id(), bgSetParam);
            } catch (Exception paramException) {
                AppUtils.printStackTrace(paramException);
                MyTool.saveExceptionLog(context, TAG, paramException);
            }
        }

        // The click goes out as an explicit broadcast to MagicWidgetWidgetProvider with the common
        // click action; doClick handles the resulting click.
        Intent intent = new Intent();
        intent.setClass(context, MagicWidgetWidgetProvider.class);
        intent.setAction("com.sun.magic.widget.comm.action.CLICK");
        // The data URI carries the widget id, the single-countdown type and doType=click. Because
        // Intent data takes part in intent equality, the click intents of different widgets stay
        // distinct.
        intent.setData(WidgetCommUtils.getWidgetAction(widgetInfo.getWidget_id(), "WIDGET_TYPE_COUNTDOWN_SINGLE",
                "doType=click"));

        // The click is attached to the root background view, so tapping anywhere on the widget
        // triggers it.
        setBroadcastAuto(widgetView, context, widgetInfo.getWidget_id(), android.R.id.background, intent);

        return widgetView;
    }
}
