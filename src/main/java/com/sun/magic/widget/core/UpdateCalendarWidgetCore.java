/*
 * Builds the RemoteViews for date and month-calendar home-screen widgets and handles their clicks.
 * getWidgetView maps the model's style key to a layout from the fixed catalogue in
 * getAllDateTimeStyleList. It then fills that style's text views with today's date, lunar text,
 * progress figures, countdowns or a month grid. It applies font sizes, colours and backgrounds
 * from the widget's attribute config, and attaches click broadcasts to chosen views. Those
 * broadcasts come back through doClick, which stores a selected month per widget id in
 * CalendarWidgetViewFactory and starts UpdateCommWidgetThread. That redraw runs getWidgetView
 * again, which reads the stored selection.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.CalendarWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.CalendarWidgetViewFactory;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.notepad.CountdownEditActivity;
import com.sun.notepad.ToDoItemActivity;
import com.sun.notepad.todo.database.HolidayUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 DESC : 更新日历类小组件核心类
 */
public class UpdateCalendarWidgetCore extends BaseWidgetCore {
    /**
     * Log tag for this class, also passed to the exception-saving helpers.
     */
    private static final String TAG = UpdateCalendarWidgetCore.class.getSimpleName();
    /**
     * Holds no state of its own; both size flags go unchanged to BaseWidgetCore.
     */
    public UpdateCalendarWidgetCore( boolean isCirRectangleSize,boolean isRecoverSizeForVersion) {
        super(isCirRectangleSize,isRecoverSizeForVersion);
    }

    /**
     * 查找时间样式
     */
    public static WidgetStyleInfo findTimeStyle(List<WidgetStyleInfo> list, String styleKey) {
        // Scans the list in order and returns the first entry whose key equals styleKey. It
        // returns null when nothing matches, and a null styleKey matches nothing.
        LogUtils.logPair("=========================key:", styleKey, TAG);
        // A null list falls back to the full catalogue, so callers may pass null instead of
        // building it.
        if (list == null) {
            list = getAllDateTimeStyleList();
        }
        for (WidgetStyleInfo info : list) {
            if (info.getKey().equals(styleKey)) {
                return info;
            }
        }
        return null;
    }



    /**
     * Creates a new list on every call, so callers get their own copy to change. Date styles come
     * first, then the five calendar styles C_1 to C_5. Keys are unique, so the first-match lookup
     * in findTimeStyle is unambiguous. The two numeric arguments go to WidgetStyleInfo as given.
     */
    public static List<WidgetStyleInfo> getAllDateTimeStyleList(){
        List<WidgetStyleInfo> list = new ArrayList<>();
        list.add(new WidgetStyleInfo("D_1", R.layout.widget_layout_date_1,13,13));
        list.add(new WidgetStyleInfo("D_2", R.layout.widget_layout_date_2,30,13));
        WidgetStyleInfo styleInfo = new WidgetStyleInfo("D_6", R.layout.widget_layout_date_6,14,30);
        // Only D_6, D_14, C_2, C_3 and C_5 get an explicit height; the other entries keep whatever
        // WidgetStyleInfo uses by default.
        styleInfo.setHeight(200);
        list.add(styleInfo);
        styleInfo = new WidgetStyleInfo("D_14", R.layout.widget_layout_date_14,14,40);
        styleInfo.setHeight(160);
        list.add(styleInfo);
        list.add(new WidgetStyleInfo("D_10", R.layout.widget_layout_date_10,26,0));
        list.add(new WidgetStyleInfo("D_11", R.layout.widget_layout_date_11,12,30));
        list.add(new WidgetStyleInfo("D_13", R.layout.widget_layout_date_13,40,13));
        list.add(new WidgetStyleInfo("D_12", R.layout.widget_layout_date_12,13,42));
        list.add(new WidgetStyleInfo("D_3", R.layout.widget_layout_date_3,40,13));
        list.add(new WidgetStyleInfo("D_4", R.layout.widget_layout_date_4,70,0));
        list.add(new WidgetStyleInfo("D_5", R.layout.widget_layout_date_5,18,0));
        list.add(new WidgetStyleInfo("D_7", R.layout.widget_layout_date_7,30,13));
        list.add(new WidgetStyleInfo("D_8", R.layout.widget_layout_date_8,30,14));
        list.add(new WidgetStyleInfo("D_9", R.layout.widget_layout_date_9,25,12));


        // These five keys are exactly the set that getWidgetView treats as month-grid widgets,
        // with a header, weekday row and date grid.
        list.add(new WidgetStyleInfo("C_1", R.layout.widget_layout_calendar_1,13,11));
        styleInfo = new WidgetStyleInfo("C_2", R.layout.widget_layout_calendar_2,13,11);
        styleInfo.setHeight(290);
        list.add(styleInfo);
        styleInfo = new WidgetStyleInfo("C_3", R.layout.widget_layout_calendar_3,13,11);
        styleInfo.setHeight(250);
        list.add(styleInfo);

        list.add(new WidgetStyleInfo("C_4", R.layout.widget_layout_calendar_4,30,11));
        styleInfo = new WidgetStyleInfo("C_5", R.layout.widget_layout_calendar_5,30,11);
        styleInfo.setHeight(220);
        list.add(styleInfo);



        return list;
    }

    /**
     * Routes a widget click broadcast by widgetType. Every path returns true, and exceptions from
     * starting activities propagate to the caller. Month navigation and selection are only
     * recorded through CalendarWidgetViewFactory, so each branch must also start an update task,
     * or the widget keeps showing the old month.
     */
    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String widgetType) throws Exception {
        //日历点击事件
        if ("clickItem".equals(widgetType)) {
            // Grid-cell clicks: type and date are read from the clicked cell's intent extras.
            String type = intent.getStringExtra("type");
            String date = intent.getStringExtra("date");
            if ("SEE_HL".equals(type)) {
                // The trimmed date is appended to the query string as is, without URL encoding.
                String historyUrl = "https://mobile.51wnl-cq.com/huangli_tab_h5/?STIME=" + StringUtils.trim(date);
                MyTool.printLog(TAG, "url:" + historyUrl);
                MyTool.openSunWeb(context, historyUrl, true);
            } else if ("ADD_TODO".equals(type) || "ADD_CD".equals(type)) {
                // Both add actions share the same setup and differ only in the target activity;
                // the tapped date is passed as eventDate.
                Intent actIntent = null;
                if ("ADD_TODO".equals(type)) {
                    actIntent = new Intent(context, ToDoItemActivity.class);
                } else {
                    actIntent = new Intent(context, CountdownEditActivity.class);
                }
                // FLAG_ACTIVITY_NEW_TASK is required because the context here is not an Activity,
                // so startActivity would otherwise fail.
                actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                actIntent.putExtra("eventDate", date);
                context.startActivity(actIntent);
            }
            // This step is separate from the type handling above, so one cell tap can both open a
            // page and move the selection. With select set, the date becomes the stored selection
            // and a redraw runs with (false, true). Otherwise isRefresh, which defaults to false
            // in this branch, triggers the (true, true) refresh.
            if (StringUtils.isNotEmpty(date) && intent.getBooleanExtra("select", false)) {
                CalendarWidgetViewFactory.putSelectYearMonth(widgetId, date);
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, true);
            } else if (intent.getBooleanExtra("isRefresh", false)) {
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
            }
            return true;
        }
        // Header buttons: previous month, next month, and back to today.
        if ("click_last".equals(widgetType) || "click_next".equals(widgetType) || "click_today".equals(widgetType)) {
            if ("click_today".equals(widgetType)) {
                // Clearing the selection makes getWidgetView fall back to the current date for the
                // header and month.
                CalendarWidgetViewFactory.putSelectYearMonth(widgetId, null);
            } else {
                // "U" steps back and "N" steps forward, as interpreted by setSelectMonth.
                String direction = "click_last".equals(widgetType) ? "U" : "N";
                CalendarWidgetViewFactory.setSelectMonth(widgetId, direction);
            }
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, true);
            return true;
        }
        // Reached for every other widgetType, including the generic "click" that getWidgetView
        // attaches to viewId.
        if (intent.getBooleanExtra("isOpenActivity", false)) {
            String pkg = intent.getStringExtra("pkg");
            String cls = intent.getStringExtra("cls");
            String logTag = TAG;
            MyTool.printLog(logTag, "=================pkg：" + pkg);
            MyTool.printLog(logTag, "=================cls：" + cls);
            // Only pkg is checked; an empty cls is still passed to OpenActivityTool.
            if (StringUtils.isNotEmpty(pkg)) {
                OpenActivityTool.openMyActivity(context, pkg, cls, intent);
            }
        }
        // Here isRefresh defaults to true, unlike the clickItem branch, so a click intent without
        // the extra still refreshes. The refresh also drops any stored month selection, so the
        // widget returns to the current month.
        if (intent.getBooleanExtra("isRefresh", true)) {
            if (CalendarWidgetViewFactory.getSelectYearMonth(widgetId) != null) {
                CalendarWidgetViewFactory.putSelectYearMonth(widgetId, null);
            }
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        }
        return true;
    }

    /**
     * Builds one complete RemoteViews per call. It resolves the layout, runs exactly one style
     * branch to fill text, colours and sizes, applies the member background, and registers the
     * whole-widget click on viewId. An unknown key gets the D_1 layout, but none of the D_1 text
     * or colour code runs for it. Only the background and click steps apply.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel widgetModel) {
        String styleKey = widgetModel.getItemStyleMode();
        String logTag = TAG;
        MyTool.printLog(logTag, "-----------------------styleKey：" + styleKey);
        WidgetStyleInfo styleInfo = findTimeStyle(getAllDateTimeStyleList(), styleKey);
        RemoteViews views = null;
        if (styleInfo != null) {
            views = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_date_1);
        }
        // A missing config becomes an empty one, so every getter below is read through NumUtils
        // instead of being null-checked.
        CalendarWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widgetModel, CalendarWidgetAttrConfig.class);
        if (config == null) {
            config = new CalendarWidgetAttrConfig();
        }
        // Membership gates the font customisation only in D_1, D_2, D_3 and the D_10 highlight,
        // plus the widget background at the end. The other date styles apply font settings for
        // everyone.
        boolean isVip = LoginDataUtils.isMember(context);
        // Across all branches, a colour of -1 means "not set, keep the layout colour" and a size
        // of 0 or less means "keep the layout size". font_3_color is read with getIntNeg, unlike
        // the other two colours.
        int font_1_size = NumUtils.getInt(config.getFont_1_size());
        int font_2_size = NumUtils.getInt(config.getFont_2_size());
        int font_1_color = NumUtils.getInt(config.getFont_1_color());
        int font_2_color = NumUtils.getInt(config.getFont_2_color());
        int font_3_color = NumUtils.getIntNeg(config.getFont_3_color());
        // Target view for the final click handler. The calendar styles replace it, and -1 means no
        // refresh target.
        int viewId = android.R.id.background;
        boolean isShowLunar = WidgetCommUtils.getStatus(config.getIs_show_lunar());
        //第三种日期样式
        if ("D_3".equals(styleKey)) {
            // The text comes from FestivalCalendar.todayLunar with a format string from resources.
            // The second line shows the day of year and week of year from a fresh Calendar.
            views.setTextViewText(R.id.wld_lunar_date_tv, new FestivalCalendar(context).todayLunar(context.getString(R.string.lunar_date_for_m_d_w)));
            views.setTextViewText(R.id.wld_what_day_tv, context.getString(R.string.what_day_week_for, Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)));
            if (isVip) {
                if (-1 != font_1_color) {
                    BaseWidget.setTextViewColor(views, R.id.wld_year_month_tc, font_1_color);
                    BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_1_color);
                }
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.wld_lunar_date_tv, font_2_color);
                    // The secondary line uses font_2 at 70% of its alpha. For a fully opaque
                    // colour, 255 × 0.7 = 178.5, cast to 178.
                    BaseWidget.setTextViewColor(views, R.id.wld_what_day_tv, Color.argb((int) (Color.alpha(font_2_color) * 0.7), Color.red(font_2_color), Color.green(font_2_color), Color.blue(font_2_color)));
                }
                if (font_1_size > 0) {
                    views.setTextViewTextSize(R.id.wld_day_tc, TypedValue.COMPLEX_UNIT_SP, font_1_size);
                }
                if (font_2_size > 0) {
                    views.setTextViewTextSize(R.id.wld_year_month_tc, TypedValue.COMPLEX_UNIT_SP, font_2_size);
                    views.setTextViewTextSize(R.id.wld_lunar_date_tv, TypedValue.COMPLEX_UNIT_SP, font_2_size);
                    views.setTextViewTextSize(R.id.wld_what_day_tv, TypedValue.COMPLEX_UNIT_SP, font_2_size);
                }
            }
        } else if ("D_2".equals(styleKey)) {
            views.setTextViewText(R.id.wld_lunar_date_tv, new FestivalCalendar(context).todayLunar(context.getString(R.string.lunar_date_for_m_d)));
            views.setTextViewText(R.id.wld_lunar_year_tv, new FestivalCalendar(context).todayLunar(context.getString(R.string.lunar_date_for_year)));
            views.setTextViewText(R.id.wld_what_day_tv, context.getString(R.string.what_day_week_for, Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)));
            if (isVip) {
                if (-1 != font_1_color) {
                    BaseWidget.setTextViewColor(views, R.id.wld_month_tc, font_1_color);
                    // The large day number is drawn at a quarter of font_1's alpha: 255 × 0.25 =
                    // 63.75 → 63. Its size is 2.5 × font_1_size, so 20sp gives 50sp.
                    BaseWidget.setTextViewColor(views, R.id.wld_day_tc, Color.argb((int) (Color.alpha(font_1_color) * 0.25), Color.red(font_1_color), Color.green(font_1_color), Color.blue(font_1_color)));
                }
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.wld_lunar_date_tv, font_2_color);
                    BaseWidget.setTextViewColor(views, R.id.wld_lunar_year_tv, font_2_color);
                }
                if (font_1_size > 0) {
                    views.setTextViewTextSize(R.id.wld_month_tc, TypedValue.COMPLEX_UNIT_SP, font_1_size);
                    views.setTextViewTextSize(R.id.wld_day_tc, TypedValue.COMPLEX_UNIT_SP, 2.5f * font_1_size);
                }
                if (font_2_size > 0) {
                    views.setTextViewTextSize(R.id.wld_lunar_date_tv, TypedValue.COMPLEX_UNIT_SP, font_2_size);
                    views.setTextViewTextSize(R.id.wld_lunar_year_tv, TypedValue.COMPLEX_UNIT_SP, font_2_size);
                }
            }
        } else if ("D_1".equals(styleKey)) {
            views.setTextViewText(R.id.wld_lunar_tv, new FestivalCalendar(context).todayLunar(context.getString(R.string.lunar_date_for_year_m_d)));
            if (isVip) {
                if (-1 != font_1_color) {
                    BaseWidget.setTextViewColor(views, R.id.wld_week_tc, font_1_color);
                }
                if (-1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_2_color);
                    // Date and lunar text use font_2 at 80% alpha: 255 × 0.8 = 204.
                    BaseWidget.setTextViewColor(views, R.id.wld_date_tc, Color.argb((int) (Color.alpha(font_2_color) * 0.8), Color.red(font_2_color), Color.green(font_2_color), Color.blue(font_2_color)));
                    BaseWidget.setTextViewColor(views, R.id.wld_lunar_tv, Color.argb((int) (Color.alpha(font_2_color) * 0.8), Color.red(font_2_color), Color.green(font_2_color), Color.blue(font_2_color)));
                }
                if (font_1_size > 0) {
                    views.setTextViewTextSize(R.id.wld_week_tc, TypedValue.COMPLEX_UNIT_SP, font_1_size);
                }
                if (font_2_size > 0) {
                    // The day number scales with font_2_size at 2.9×, so 10sp becomes 29sp, while
                    // the other two views use font_2_size directly.
                    views.setTextViewTextSize(R.id.wld_day_tc, TypedValue.COMPLEX_UNIT_SP, 2.9f * font_2_size);
                    views.setTextViewTextSize(R.id.wld_date_tc, TypedValue.COMPLEX_UNIT_SP, font_2_size);
                    views.setTextViewTextSize(R.id.wld_lunar_tv, TypedValue.COMPLEX_UNIT_SP, font_2_size);
                }
            }
        } else if ("D_4".equals(styleKey) || "D_5".equals(styleKey)) {
            // D_4 and D_5 only restyle the single day view, with no membership check.
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_1_color);
            }
            if (font_1_size > 0) {
                views.setTextViewTextSize(R.id.wld_day_tc, TypedValue.COMPLEX_UNIT_SP, font_1_size);
            }
        } else if ("D_6".equals(styleKey)) {
            // D_6 shows a year/day-of-year/weekday line, then two progress bars: one for today and
            // one for the year.
            views.setTextViewText(R.id.wld_what_day_tv, context.getString(R.string.what_day_of_year_for, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.DAY_OF_YEAR), DateUtils.getDateFormat("E").format(Calendar.getInstance().getTimeInMillis())));
            // Truncates a copy of now to local midnight to get the start of today.
            Calendar today = Calendar.getInstance();// 今日零点零分零秒的毫秒数
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long todayStart = today.getTimeInMillis();
            // Fraction of the day elapsed: at 18:00, 18 h / 24 = 0.75, formatted as "75%" and a
            // bar value of 75.
            double todayProgress = (System.currentTimeMillis() - todayStart) / 3600000.0 / 24d;
            MyTool.printLog(logTag, "----------------todayStart:" + todayStart);
            // The percent formatter follows the default locale and keeps at most one decimal, so
            // 0.12345 shows as "12.3%".
            NumberFormat df = NumberFormat.getPercentInstance();
            df.setMaximumFractionDigits(1);
            MyTool.printLog(logTag, "----------------todayProgress:" + todayProgress);
            views.setTextViewText(R.id.wld_today_progress_tv, context.getString(R.string.today_progress_for, df.format(todayProgress)));
            // Math.round returns a long here, hence the int cast; the bar maximum is 100.
            views.setProgressBar(R.id.icv_today_progress_pb, 100, (int) Math.round(todayProgress * 100), false);

            long yearTime = DateUtils.getCurrYearFirst().getTime();
            long longYearBegin = yearTime;// 得到年的开始毫秒
            long longYearEnd = DateUtils.getCurrYearLast().getTime();// 得到年的结束毫秒
            // Year progress is elapsed time over the span between the bounds DateUtils returns.
            // Halfway through, the ratio is 0.5, shown as "50%" with a bar value of 50.
            double yearTotalTime = longYearEnd - longYearBegin;
            double yearPastTime = (System.currentTimeMillis() - longYearBegin);
            double yearProgress = yearPastTime / yearTotalTime;
            MyTool.printLog(logTag, "yearProgress:" + yearProgress);
            views.setTextViewText(R.id.wld_year_progress_tv, context.getString(R.string.year_progress_for, df.format(yearProgress)));
            views.setProgressBar(R.id.icv_year_progress_pb, 100, (int) Math.round(yearProgress * 100), false);
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_what_day_tv, font_1_color);
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_date_tc, font_2_color);
            }
            if (font_1_size > 0) {
                views.setTextViewTextSize(R.id.wld_what_day_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size);
            }
            if (font_2_size > 0) {
                views.setTextViewTextSize(R.id.wld_date_tc, TypedValue.COMPLEX_UNIT_SP, font_2_size);
            }
        } else if ("D_7".equals(styleKey)) {
            setText(views, R.id.wld_lunar_date_tv, new FestivalCalendar(context).todayLunar("M月D"));
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_1_color);
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_year_month_tc, font_2_color);
                BaseWidget.setTextViewColor(views, R.id.wld_lunar_date_tv, font_2_color);
            }
            if (font_1_size > 0) {
                setTextViewSize(views, R.id.wld_day_tc, font_1_size);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.wld_year_month_tc, font_2_size);
                setTextViewSize(views, R.id.wld_lunar_date_tv, font_2_size);
            }
        } else if ("D_8".equals(styleKey)) {
            setText(views, R.id.wld_lunar_date_tv, new FestivalCalendar(context).todayLunar("农历 M月D"));
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_1_color);
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_lunar_date_tv, font_2_color);
            }
            if (font_1_size > 0) {
                setTextViewSize(views, R.id.wld_day_tc, font_1_size);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.wld_lunar_date_tv, font_2_size);
            }
        } else if ("D_9".equals(styleKey)) {
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_1_color);
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_week_tc, font_2_color);
            }
            if (font_1_size > 0) {
                setTextViewSize(views, R.id.wld_day_tc, font_1_size);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.wld_week_tc, font_2_size);
            }
        } else if ("D_10".equals(styleKey)) {
            // D_10 shows a seven-cell week strip, starting at DateUtils.getThisWeek(today) and
            // advancing one day per cell.
            int[] dayTvIds = new int[]{R.id.day_tv1, R.id.day_tv2, R.id.day_tv3, R.id.day_tv4,
                    R.id.day_tv5, R.id.day_tv6, R.id.day_tv7};
            DateFormat dayFormat = DateUtils.getDateFormat("dd");

            Date today = new Date();
            // Today is matched by its two-digit day of month only, so each cell's "dd" text is
            // compared against this string.
            String todayDay = dayFormat.format(today);
            MyTool.printLog(logTag, "today：" + todayDay);
            Date week1 = DateUtils.getThisWeek(today);
            MyTool.printLog(logTag, "week1：" + dayFormat.format(today));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(week1);
            int elapsed = 0;
            for (int i = 0; i < 7; i++) {
                int id = dayTvIds[i];
                String day = dayFormat.format(calendar.getTime());
                setText(views, id, day);
                // elapsed records today's cell index (0 to 6) for the progress bar below.
                if (day.equals(todayDay)) {
                    elapsed = i;
                    //设置背景
                    if (isVip && config.getBackground_type2() != null && config.getBackground_type2() != -1) {
                        try {
                            BackgroundUtils.setViewBackground(context, views, id, config.getBackground_type2()
                                    , config.getBackground_key2(), NumUtils.getInt(config.getBackground_color2()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyTool.saveExceptionLog(context, TAG, e);
                        }
                    } else {
                        setBackgroundResource(views, id, R.drawable.layout_background_y_cyan_blue);
                    }
                } else {
                    // Every other cell gets colour 0, which is fully transparent.
                    setBackgroundColor(views, id, 0);
                }
                // Today's text uses font_2 when set; otherwise, and for all other cells, font_1 is
                // used when set.
                if (day.equals(todayDay) && -1 != font_2_color) {
                    BaseWidget.setTextViewColor(views, id, font_2_color);
                } else {
                    if (-1 != font_1_color) {
                        BaseWidget.setTextViewColor(views, id, font_1_color);
                    }
                }
                if (font_1_size > 0) {
                    setTextViewSize(views, id, font_1_size);
                }
                calendar.add(Calendar.DATE, 1);
            }
            // Share of the week reached, counting today's cell. For the third cell, (2 + 1) / 7 ≈
            // 0.43. The resulting percentage minus 5 goes through turnZero, and the bar is set to
            // 100 minus that, so it shrinks as the week advances.
            float percent = (elapsed + 1.0f) / 7;
            MyTool.printLog(logTag, "num：" + percent);
            int progress = NumUtils.turnZero(NumUtils.toPercent(percent) - 5);
            LogUtils.logValue(progress, "progress：", logTag);
            setProgress(views, R.id.progress_pb, 100 - progress);
        } else if ("D_11".equals(styleKey)) {
            // D_11 shows two countdowns: days to the next weekend day, and days to the nearest
            // upcoming holiday.
            DateFormat dateFormat = DateUtils.getDateFormat(context.getString(R.string.date_format_mm_dd));
            Calendar calendar = Calendar.getInstance();
            //距下一个周末的天数
            boolean flag = false;
            int passDays = 0;
            // The loop starts from tomorrow, so today never counts, and it stops at the first
            // Sunday (1) or Saturday (7). From Wednesday it steps Thu=1, Fri=2, Sat=3 and shows 3.
            // From Saturday it shows 1 (Sunday), and from Sunday it shows 6.
            while (!flag) {
                calendar.add(Calendar.DATE, 1);
                int wk = calendar.get(Calendar.DAY_OF_WEEK);
                if (wk == 1 || wk == 7) {
                    flag = true;
                }
                passDays += 1;
            }
            setText(views, R.id.day_tv_1, "" + passDays);
            setText(views, R.id.date_tv_1, dateFormat.format(calendar.getTime()));
            // Asks HolidayUtils for one upcoming holiday and uses only the first entry.
            List<HolidayModel> list = new HolidayUtils().getRecentHolidays(context, 1);
            String date = null;
            // Placeholder texts are used when no holiday is found or its date is empty.
            String name = "***";
            if (list != null && !list.isEmpty()) {
                HolidayModel model = list.get(0);
                name = model.getDayname();
                date = model.getDate();
                if (StringUtils.isNotEmpty(date)) {
                    // The stored date must be yyyy-MM-dd. On a parse failure, the raw string is
                    // shown and passDays keeps the weekend count from above. The same weekend
                    // count also reaches day_tv_2 when no holiday is returned.
                    try {
                        Date holidayDate = DateUtils.getDateFormat("yyyy-MM-dd").parse(date);
                        date = dateFormat.format(holidayDate);
                        passDays = DateUtils.daysBetweenByDays(new Date(), holidayDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (StringUtils.isEmpty(date)) {
                date = "******";
            }
            // The holiday name is followed by the localised "have" string.
            setText(views, R.id.name_tv_2, IoUtils.newStringBuilder(name).append(context.getString(R.string.have)).toString());
            setText(views, R.id.day_tv_2, "" + passDays);
            setText(views, R.id.date_tv_2, date);
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.name_tv_1, font_1_color);
                BaseWidget.setTextViewColor(views, R.id.day_tv_1, font_1_color);
                BaseWidget.setTextViewColor(views, R.id.name_tv_2, font_1_color);
                BaseWidget.setTextViewColor(views, R.id.day_tv_2, font_1_color);
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.date_tv_1, font_2_color);
                BaseWidget.setTextViewColor(views, R.id.date_tv_2, font_2_color);
                BaseWidget.setTextViewColor(views, R.id.day_unit_tv_1, font_2_color);
                BaseWidget.setTextViewColor(views, R.id.day_unit_tv_2, font_2_color);
            }
            if (font_1_size > 0) {
                setTextViewSize(views, R.id.name_tv_1, font_1_size);
                setTextViewSize(views, R.id.name_tv_2, font_1_size);
                // Dates are drawn at three quarters of font_1_size, so 16sp becomes 12sp. The
                // day-unit labels below use 0.43 × font_2_size, so 30sp becomes 12.9sp.
                setTextViewSize(views, R.id.date_tv_1, font_1_size * 0.75f);
                setTextViewSize(views, R.id.date_tv_2, font_1_size * 0.75f);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.day_tv_1, font_2_size);
                setTextViewSize(views, R.id.day_tv_2, font_2_size);
                setTextViewSize(views, R.id.day_unit_tv_1, font_2_size * 0.43f);
                setTextViewSize(views, R.id.day_unit_tv_2, font_2_size * 0.43f);
            }
        } else if ("D_12".equals(styleKey)) {
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.week_tc, font_1_color);
                BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_1_color);
                BaseWidget.setTextViewColor(views, R.id.lunar_date_tv, font_1_color);
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.line_tv, font_2_color);
            }
            if (font_1_size > 0) {
                setTextViewSize(views, R.id.week_tc, font_1_size);
                setTextViewSize(views, R.id.lunar_date_tv, font_1_size);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.wld_day_tc, font_2_size);
                setTextViewSize(views, R.id.line_tv, font_2_size);
            }
            // Lunar text is set only when enabled, but visibility is applied either way, so the
            // view is hidden when the option is off.
            if (isShowLunar) {
                setText(views, R.id.lunar_date_tv, new FestivalCalendar(context).todayLunar("M月D"));
            }
            BaseWidget.setViewVisibility(views, R.id.lunar_date_tv, isShowLunar);
        } else if ("D_13".equals(styleKey)) {
            // Puts a line break after the 周 character of the weekday text so it stacks vertically.
            // Weekday names without that character are left unchanged.
            setText(views, R.id.week_tv, DateUtils.getDateFormat("E").format(System.currentTimeMillis()).replace("周", "周\n"));
            setText(views, R.id.lunar_date_tv, new FestivalCalendar(context).todayLunar(context.getString(R.string.lunar_date_for_m_d)));
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_day_tc, font_1_color);
                BaseWidget.setTextViewColor(views, R.id.lunar_date_tv, font_1_color);
                BaseWidget.setTextViewColor(views, R.id.wld_date_tc, AppUtils.getAlphaColor(font_1_color, 0.5f));
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.week_tv, font_2_color);
            }
            if (font_1_size > 0) {
                setTextViewSize(views, R.id.wld_day_tc, font_1_size);
                // The weekday is sized at 0.275 × font_1_size, so 40sp becomes 11sp.
                setTextViewSize(views, R.id.week_tv, font_1_size * 0.275f);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.lunar_date_tv, font_2_size);
                // The date line is one sp smaller than font_2_size, passed through turnZero.
                setTextViewSize(views, R.id.wld_date_tc, NumUtils.turnZero(font_2_size - 1));
            }
        } else if ("D_14".equals(styleKey)) {
            if (-1 != font_1_color) {
                BaseWidget.setTextViewColor(views, R.id.month_tv, font_1_color);
            }
            if (-1 != font_2_color) {
                BaseWidget.setTextViewColor(views, R.id.wld_date_tc, font_2_color);
                // The day-of-year line uses font_2 at 58% alpha via AppUtils.getAlphaColor.
                BaseWidget.setTextViewColor(views, R.id.wld_what_day_tv, AppUtils.getAlphaColor(font_2_color, 0.58f));
                BaseWidget.setTextViewColor(views, R.id.lunar_tv, font_2_color);
            }
            if (font_1_size > 0) {
                setTextViewSize(views, R.id.month_tv, font_1_size);
            }
            if (font_2_size > 0) {
                setTextViewSize(views, R.id.wld_date_tc, font_2_size);
                // The secondary lines scale to 0.3 × font_2_size, so 40sp becomes 12sp.
                setTextViewSize(views, R.id.wld_what_day_tv, font_2_size * 0.3f);
                setTextViewSize(views, R.id.lunar_tv, font_2_size * 0.3f);
            }
            // Day-of-year and week-of-year come from DateUtils.getLocaleCalendar, not
            // Calendar.getInstance.
            Calendar cal = DateUtils.getLocaleCalendar();
            setText(views, R.id.wld_what_day_tv, context.getString(R.string.what_day_week_for, cal.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.WEEK_OF_YEAR)));
            setText(views, R.id.lunar_tv, new FestivalCalendar(context).todayLunar(context.getString(R.string.lunar_date_for_m_d_w)));
        } else {
            // Month-calendar styles: an optional header, a weekday row, and a date grid filled by
            // a remote adapter.
            if ("C_1".equals(styleKey) || "C_2".equals(styleKey) || "C_3".equals(styleKey) || "C_4".equals(styleKey) || "C_5".equals(styleKey)) {
                //当前选择的年月
                String currSelectYearMonth = CalendarWidgetViewFactory.getSelectYearMonth(widgetModel.getWidget_id());
                // Stays -1 when the title is hidden, so no refresh click is registered unless
                // open-activity is enabled.
                viewId = -1;
                Date dateTime = null;
                // When the title is off, dateTime stays null, and later steps fall back to the
                // current date.
                boolean isShowTitle = WidgetCommUtils.getStatus(widgetModel.getIs_show_title());
                if (isShowTitle) {
                    if ("C_4".equals(styleKey)) {
                        viewId = android.R.id.background;
                        //日历，当前日期
                        Calendar cal = Calendar.getInstance(Locale.getDefault());
                        // C_4 and C_5 parse the selection as yyyy-MM-dd, while C_1 to C_3 parse
                        // yyyy-MM. Strings of five characters or fewer are ignored, and a parse
                        // failure keeps the current date.
                        if (currSelectYearMonth != null && currSelectYearMonth.length() > 5) {
                            try {
                                dateTime = DateUtils.getDateFormat("yyyy-MM-dd").parse(currSelectYearMonth);
                                cal.setTime(dateTime);
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }

                        BaseWidget.setViewVisibility(views, R.id.wlc_lunar_tv, WidgetCommUtils.getStatus(config.getIs_show_lunar()));
                        String dateStr = DateUtils.getDateFormat(context.getString(R.string.date_format_mm)).format(cal.getTime());

                        views.setTextViewText(R.id.wlc_month_tv, dateStr);
                        FestivalCalendar festivalCalendar = new FestivalCalendar(context);
                        // Calendar.MONTH is zero-based, hence the +1 before the festival lookup.
                        String festival = festivalCalendar.getFestivalInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), true);
                        String calInfo = null;
                        // With a festival, the text is the festival then the lunar date. Without
                        // one, it is the weekday name then the lunar date, so the text always has
                        // two lines.
                        if (StringUtils.isNotEmpty(festival)) {
                            calInfo = BatteryDebugLogger.startBuilder(festival, "\n").append(new FestivalCalendar(context).formatLunar(cal, context.getString(R.string.lunar_date_for_m_d_sim))).toString();
                        } else {
                            calInfo = new FestivalCalendar(context).formatLunar(cal, "E\n" + context.getString(R.string.lunar_date_for_m_d_sim));
                        }

                        views.setTextViewText(R.id.wlc_lunar_tv, calInfo);

                        if (-1 != font_2_color) {
                            BaseWidget.setTextViewColor(views, R.id.wlc_month_tv, font_2_color);
                        }
                        if (-1 != font_3_color) {
                            BaseWidget.setTextViewColor(views, R.id.wlc_lunar_tv, font_3_color);
                        }
                        if (font_1_size > 0) {
                            views.setTextViewTextSize(R.id.wlc_month_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size);
                            views.setTextViewTextSize(R.id.wlc_lunar_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size * 0.46f);
                        }

                        //设置背景
                        if (StringUtils.isNotEmpty(config.getMonth_bg_line())) {
                            // An optional background drawn behind the month text, set only when
                            // config names one.
                            BackgroundUtils.setViewBackground(context, views, R.id.wlc_month_tv, config.getMonth_bg_line());
                        }

                        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
                        // In C_4, tapping the lunar text sends click_next, which doClick turns
                        // into setSelectMonth(widgetId, "N") and a redraw.
                        setBroadcast(views, context, BatteryDebugLogger.buildWidgetBroadcast(widgetModel, widgetModel.getWidget_id(), "doType=click_next", intent), R.id.wlc_lunar_tv, intent);
                    } else if ("C_5".equals(styleKey)) {
                        // C_5 uses the large date as its click-to-refresh target.
                        viewId = R.id.wld_date_tc;
                        if (currSelectYearMonth != null && currSelectYearMonth.length() > 5) {
                            try {
                                dateTime = DateUtils.getDateFormat("yyyy-MM-dd").parse(currSelectYearMonth);
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                        // Falls back to now when there is no usable selection.
                        if (dateTime == null) {
                            dateTime = new Date();
                        }
                        if (-1 != font_1_color) {
                            BaseWidget.setTextViewColor(views, R.id.month_tv, font_1_color);
                        }
                        if (-1 != font_2_color) {
                            BaseWidget.setTextViewColor(views, R.id.wld_date_tc, font_2_color);
                            BaseWidget.setTextViewColor(views, R.id.wld_what_day_tv, AppUtils.getAlphaColor(font_2_color, 0.58f));
                            BaseWidget.setTextViewColor(views, R.id.lunar_tv, font_2_color);
                        }
                        if (font_1_size > 0) {
                            setTextViewSize(views, R.id.month_tv, font_1_size);
                        }
                        if (font_2_size > 0) {
                            setTextViewSize(views, R.id.wld_date_tc, font_2_size);
                            setTextViewSize(views, R.id.wld_what_day_tv, font_2_size * 0.3f);
                            setTextViewSize(views, R.id.lunar_tv, font_2_size * 0.3f);
                        }

                        Calendar cal = DateUtils.getLocaleCalendar();
                        cal.setTime(dateTime);

                        setText(views, R.id.month_tv, DateUtils.getDateFormat(context.getString(R.string.date_format_yyyy_m)).format(dateTime));
                        setText(views, R.id.wld_date_tc, DateUtils.getDateFormat(context.getString(R.string.date_format_d)).format(dateTime));
                        setText(views, R.id.wld_what_day_tv, context.getString(R.string.what_day_week_for, cal.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.WEEK_OF_YEAR)));
                        String lunarWeek = new FestivalCalendar(context).formatLunar(cal, context.getString(R.string.lunar_date_for_m_d_w));
                        // With lunar display on, a festival is appended on a new line when one
                        // exists. Otherwise only a line break is appended, so the text still has a
                        // second line.
                        if (isShowLunar) {
                            String festival = new FestivalCalendar(context).getFestivalInfo(cal.getTime(), true);
                            if (StringUtils.isNotEmpty(festival)) {
                                lunarWeek = IoUtils.concatStrings(lunarWeek, "\n", festival);
                            } else {
                                lunarWeek = BatteryDebugLogger.appendNewline(lunarWeek, "\n");
                            }
                        }

                        setText(views, R.id.lunar_tv, lunarWeek);


                        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
                        // The month title steps back and the lunar text steps forward, both
                        // handled by the click_last/click_next branch of doClick.
                        setBroadcast(views, context, BatteryDebugLogger.buildWidgetBroadcast(widgetModel, widgetModel.getWidget_id(), "doType=click_last", intent), R.id.month_tv, intent);
                        setBroadcast(views, context, BatteryDebugLogger.buildWidgetBroadcast(widgetModel, widgetModel.getWidget_id(), "doType=click_next", intent), R.id.lunar_tv, intent);
                    } else {
                        // C_1, C_2 and C_3 share one header with left and right arrows around the
                        // month title.
                        if (currSelectYearMonth != null && currSelectYearMonth.length() > 5) {
                            try {
                                dateTime = DateUtils.getDateFormat("yyyy-MM").parse(currSelectYearMonth);
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                        if (dateTime == null) {
                            dateTime = new Date();
                        }
                        if (-1 != font_1_color) {
                            BaseWidget.setTextViewColor(views, R.id.wlc_month_tv, font_1_color);
                            BaseWidget.setTextViewColor(views, R.id.wlc_month_left_tv, font_1_color);
                            BaseWidget.setTextViewColor(views, R.id.wlc_month_right_tv, font_1_color);
                        }
                        if (font_1_size > 0) {
                            views.setTextViewTextSize(R.id.wlc_month_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size);
                            views.setTextViewTextSize(R.id.wlc_month_left_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size);
                            views.setTextViewTextSize(R.id.wlc_month_right_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size);
                        }

                        // C_3 splits year and month into separate views, while the others show a
                        // combined year-month string.
                        if ("C_3".equals(styleKey)) {
                            views.setTextViewText(R.id.wlc_year_tv, DateUtils.getDateFormat("yyyy").format(dateTime));
                            views.setTextViewText(R.id.wlc_month_tv, DateUtils.getDateFormat("MM").format(dateTime));
                        } else {
                            views.setTextViewText(R.id.wlc_month_tv, DateUtils.getDateFormat(context.getString(R.string.date_format_yyyy_m)).format(dateTime));
                        }
                        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
                        setBroadcast(views, context, BatteryDebugLogger.buildWidgetBroadcast(widgetModel, widgetModel.getWidget_id(), "doType=click_last", intent), R.id.wlc_month_left_tv, intent);
                        setBroadcast(views, context, BatteryDebugLogger.buildWidgetBroadcast(widgetModel, widgetModel.getWidget_id(), "doType=click_next", intent), R.id.wlc_month_right_tv, intent);
                        // The month title is the click-to-refresh target for these three styles.
                        viewId = R.id.wlc_month_tv;
                    }
                }
                // The whole header is shown or hidden to match the title setting.
                BaseWidget.setViewVisibility(views, R.id.wlc_head_layout, isShowTitle);
                //视图的id
                int[] weekdayTvIds = new int[]{R.id.wlc_tv_1, R.id.wlc_tv_2, R.id.wlc_tv_3, R.id.wlc_tv_4, R.id.wlc_tv_5, R.id.wlc_tv_6, R.id.wlc_tv_7};
                //星期数据,数组与视图id对应
                String[] tvData = context.getResources().getStringArray(R.array.week_short_array);
                // Rotates the weekday labels so the row starts at weekStartIndex. With index 1 on
                // seven labels, the order becomes 1,2,3,4,5,6,0.
                int weekStartIndex = NumUtils.getInt(config.getWeekly_start_index());
                if (weekStartIndex > 0) {
                    List<String> list = new ArrayList(tvData.length);
                    list.addAll(Arrays.asList(tvData).subList(weekStartIndex, tvData.length));
                    list.addAll(Arrays.asList(tvData).subList(0, weekStartIndex));
                    tvData = list.toArray(new String[0]);
                }
                // Weekend colour: C_5 defaults to the red calendar colour when font_3 is unset.
                // The other styles use font_3 as is, where -1 skips colouring.
                int color = -1;
                if ("C_5".equals(styleKey)) {
                    if (font_3_color == -1) {
                        //默认周末为红色
                        color = MyTool.getColor(context, R.color.red_calendar);
                    } else {
                        color = font_3_color;
                    }
                } else {
                    color = font_3_color;
                }
                for (int i = 0; i < 7; i++) {
                    if ("C_5".equals(styleKey)) {
                        //周末标红
                        if (weekStartIndex == 0) {
                            if (i == 0 || i == 6) {
                                if (color != -1) {
                                    BaseWidget.setTextViewColor(views, weekdayTvIds[i], color);
                                }
                            } else {
                                if (-1 != font_1_color) {
                                    BaseWidget.setTextViewColor(views, weekdayTvIds[i], font_1_color);
                                }
                            }

                        } else {
                            if ((i + weekStartIndex) == 6 || (i + weekStartIndex) == 7) {
                                if (color != -1) {
                                    BaseWidget.setTextViewColor(views, weekdayTvIds[i], color);
                                }
                            } else {
                                if (-1 != font_1_color) {
                                    BaseWidget.setTextViewColor(views, weekdayTvIds[i], font_1_color);
                                }
                            }
                        }
                    } else {
                        if (-1 != font_1_color) {
                            BaseWidget.setTextViewColor(views, weekdayTvIds[i], font_1_color);
                        }
                    }
                    // Weekday labels are resized only above 2sp, a stricter threshold than the > 0
                    // checks elsewhere.
                    if (font_2_size > 2) {
                        views.setTextViewTextSize(weekdayTvIds[i], TypedValue.COMPLEX_UNIT_SP, font_2_size);
                    }
                    // Guards against a label array with fewer than seven entries.
                    if (i < tvData.length) {
                        views.setTextViewText(weekdayTvIds[i], tvData[i]);
                    }
                }
                //显示月数字
                if ("C_2".equals(styleKey)) {
                    // C_2 draws the month number as a faint background figure at 6% of font_1's
                    // alpha: 255 × 0.06 = 15.3 → 15.
                    setText(views, R.id.month_tv, DateUtils.getDateFormat("MM").format(dateTime != null ? dateTime : new Date()));
                    if (-1 != font_1_color) {
                        BaseWidget.setTextViewColor(views, R.id.month_tv, AppUtils.getAlphaColor(font_1_color, 0.06f));
                    }
                } else if ("C_3".equals(styleKey)) {
                    if (-1 != font_1_color) {
                        BaseWidget.setTextViewColor(views, R.id.wlc_year_tv, font_1_color);
                    }
                    if (color != -1) {
                        BaseWidget.setTextViewColor(views, R.id.wlc_line_tv, color);
                    }
                    if (font_1_size > 0) {
                        // C_3 header texts are 7sp larger than font_1_size, so 14sp becomes 21sp.
                        views.setTextViewTextSize(R.id.wlc_month_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size + 7);
                        views.setTextViewTextSize(R.id.wlc_month_left_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size + 7);
                        views.setTextViewTextSize(R.id.wlc_month_right_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size + 7);
                        views.setTextViewTextSize(R.id.wlc_year_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size + 7);
                        views.setTextViewTextSize(R.id.wlc_line_tv, TypedValue.COMPLEX_UNIT_SP, font_1_size + 7);
                    }
                }
                //日期网格
                int widgetId = widgetModel.getWidget_id();
                // Binds the date grid to the widget's remote adapter. The template intent below is
                // the base for each cell click, and its clickItem action routes into doClick.
                setRemoteAdapter2(views, context, R.id.wlc_gridview, widgetId, widgetModel.getWidget_type(),null,false);
                Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
                intent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=clickItem"));
                // The grid's click-refresh flag comes from config and is read as the isRefresh
                // extra in doClick's clickItem branch.
                intent.putExtra("isRefresh", WidgetCommUtils.getStatus(config.getIs_click_refresh()));
                setBroadcastAutoTemplate(views, context, widgetModel.getWidget_id(), R.id.wlc_gridview, intent, false);
            }
        }
        // Only members get the configured widget background. The background view and the
        // background_img image view are passed together, and failures are saved without aborting
        // the build.
        if (isVip) {
            //设置背景
            if (-1 != NumUtils.getIntNeg(widgetModel.getBackground_type())) {
                try {
                    BgSetParam param = new BgSetParam(NumUtils.getIntNeg(widgetModel.getBackground_type()), widgetModel.getBackground_key(), NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
                    param.setIvId(R.id.background_img);
                    BackgroundUtils.setWidgetBackground(context, views, widgetModel.getWidget_id(), param);
                } catch (Exception e) {
                    AppUtils.doExceptionSave(context, TAG, e);
                }
            }
        }
        //注册点击事件
        boolean isClickOpenActivity = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());
        // The whole-widget click is registered only if there is a target view with click-refresh
        // enabled, or if open-activity is enabled.
        if ((viewId != -1 && WidgetCommUtils.getStatus(config.getIs_click_refresh())) || isClickOpenActivity) {
            Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            intent.setData(WidgetCommUtils.getWidgetAction(widgetModel.getWidget_id(), widgetModel.getWidget_type(), "doType=click"));
            intent.putExtra("isRefresh", WidgetCommUtils.getStatus(config.getIs_click_refresh()));
            intent.putExtra("isOpenActivity", isClickOpenActivity);
            if (isClickOpenActivity
                    && StringUtils.isNotEmpty(widgetModel.getChoose_activity_info())) {
                //选中的活动数据
                JSONArray dataArray = JSON.parseArray(widgetModel.getChoose_activity_info());
                if (dataArray != null && dataArray.size() >= 3) {
                    intent.putExtra("pkg", dataArray.getString(1));
                    intent.putExtra("cls", dataArray.getString(2));
                }
            }
            setBroadcastAuto(views, context, widgetModel.getWidget_id(), viewId, intent);
        }
        // The caller pushes these views to the widget; nothing is cached here between calls.
        return views;
    }
}
