/*
 * Supplies the day cells of a month calendar widget. Each reload reads font settings from the
 * widget's database row, works out today and the selected year and month, and fills dataList with
 * the day list that DateUtils builds for that month. getViewAt draws one cell. Days outside the
 * selected month are blank and today gets a highlighted background. Days before today in a month
 * with today's month number are faded, and a day equal to the selected date gets a frame. Each
 * cell's click carries its date.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.common.model.DayInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.LogUtils;

/**
 * @Function: 待办日历列表适配器
 */
public class ToDoCalendarWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG = ToDoCalendarWidgetViewFactory.class.getName();
    private final Context context;
    private final int mAppWidgetId; //组件Id
    private RemoteViews rv;
    private int toDay;
    private int toDayMonth; //今天是几月
    private int toDayYear; //今天的年份
    /**
     * Selected year and month as stored for this widget; it is also compared with each cell's full
     * date to decide whether to draw the selection frame.
     */
    private String selectDate; //选中年月
    /**
     * Month number, 1 to 12, of the displayed month; cells from any other month are drawn blank.
     */
    private int selectMonth; //选中月

    private int weekIndex;                          //每周第一天的索引
    public final List<DayInfo> dataList;
    private boolean showHoliday;                //是否显示节假日
    private int font_size_int;                 //字体大小
    /**
     * -1 means no color, and getViewAt replaces it with opaque black.
     */
    private int font_color = -1;               //字体颜色
    public String styleKey;
    /**
     * When this is null, today's cell uses the blue oval drawable.
     */
    public String moduleBackgroundLine;      //当天日期的背景样式
    private boolean is_today_white = true; //当前日期文字为白色

    public ToDoCalendarWidgetViewFactory(Context ctx, Intent intent) {
        context = ctx;
        dataList = new ArrayList<>();
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    public void getConfig() {
        try {
            MagicWidgetModel model = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidgetId);
            if (model == null) {
                MyTool.printLog(TAG, "=======================No Widget Data");
                return;
            }
            styleKey = model.getItemStyleMode();
            boolean isVip = LoginDataUtils.isMember(context);
            // Cells use a size two below the stored font size; a result of 0 or less leaves the
            // layout's size in place.
            font_size_int = NumUtils.getInt(model.getFont_size()) - 2;
            // Reset on every load, so a non-member always gets the default color, even after
            // having been a member.
            font_color = -1;
            if (isVip) {
                //设置字体颜色
                font_color = NumUtils.getInt(model.getFont_color());
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        // 初始化日月数据
        getConfig();
        // Cleared, then refilled for the selected month below.
        if (!dataList.isEmpty()) {
            dataList.clear();
        }
        int year, month;
        Calendar calendar = Calendar.getInstance();
        toDayYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get 1 to 12.
        toDayMonth = calendar.get(Calendar.MONTH) + 1;
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectDate = CalendarWidgetViewFactory.getSelectYearMonth(mAppWidgetId);
        // A missing value, or one of four characters or fewer, counts as no selection, and today's
        // year and month are shown.
        if ((selectDate == null || selectDate.length() <= 4)) {
            year = toDayYear;
            selectMonth = toDayMonth;
        } else {
            try {
                // Only the year and month are read, and a parse failure also falls back to today.
                Date date = DateUtils.getDateFormat("yyyy-MM").parse(selectDate);
                calendar.setTime(date);
                year = calendar.get(Calendar.YEAR);
                selectMonth = calendar.get(Calendar.MONTH) + 1;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                year = toDayYear;
                selectMonth = toDayMonth;
            }
        }
        LogUtils.printNumber(year, "----------------------year：", TAG);
        LogUtils.appendAndPrint(new StringBuilder("----------------------selectMonth："), selectMonth, TAG);
        // DateUtils builds the cells for this year and month, and their count becomes the list
        // size.
        List<DayInfo> list = DateUtils.getDayOfMonthFormat(year, selectMonth,
                false, DateUtils.formatNumWeek(weekIndex));
        dataList.addAll(list);
        month = list.size();
        MyTool.printLog(TAG, "----------------------数据条数：" + month);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getViewTypeCount() {
        // All cells share one layout.
        return 1;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_todo_calendar_list_item);
        DayInfo dayInfo = dataList.get(position);
        // Cell date as year-month-day text, used for the selection check and sent on click.
        String date = dayInfo.getYear() + "-" + DateUtils.dayToSr(dayInfo.getMonth()) + "-" + DateUtils.dayToSr(dayInfo.getDay());
        // Cells from another month keep their place in the grid but show no text or background.
        if (dayInfo.getMonth() != selectMonth) {
            rv.setTextViewText(R.id.wlcli_day_tv, "");
            rv.setTextViewText(R.id.wlcli_holiday_tv, "");
            rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource", 0);
        } else {
            if (font_color == -1) {
                // Written back to the field, so later cells skip this step until the next load
                // resets the color.
                font_color = 0xff000000;
            }
            // Today is matched on year, month and day together.
            if ((dayInfo.getYear() == toDayYear && dayInfo.getMonth() == toDayMonth && dayInfo.getDay() == toDay)) {
                if (moduleBackgroundLine != null) {
                    BackgroundUtils.setViewBackground(context, rv, R.id.wlcli_day_tv, moduleBackgroundLine);
                } else {
                    rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource", R.drawable.layout_background_oval_blue);
                }
                if (is_today_white) {
                    BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv, 0xffffffff);
                } else {
                    BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv, font_color);
                }
            } else if (toDayMonth == dayInfo.getMonth() && dayInfo.getDay() < toDay) {
                // Cells with today's month number and a smaller day number are drawn at 30% of the
                // color's alpha, with the frame shown only when the date equals the selection.
                rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource",
                        date.equals(selectDate) ? R.drawable.layout_background_oval_blue_frame : 0);
                BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv, AppUtils.getAlphaColor(font_color, 0.3f));
            } else {
                rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource",
                        date.equals(selectDate) ? R.drawable.layout_background_oval_blue_frame : 0);
                BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv, font_color);
            }
            // The day number is shown as plain text.
            rv.setTextViewText(R.id.wlcli_day_tv, dayInfo.getDay() + "");
            if (font_size_int > 0) {
                WidgetCommUtils.setTextViewSize(rv, R.id.wlcli_day_tv, font_size_int);
                // Minimum width is twice the converted size minus 2, and never under 20 dp; e.g. a
                // converted size of 14 gives (14 − 2) × 2 = 24 dp, while 10 gives 16, which is
                // raised to 20.
                int widthSize = DensityUtils.sp2dp(context, font_size_int);
                widthSize = widthSize - 2;
                widthSize = widthSize * 2;
                if (widthSize < 20) {
                    widthSize = 20;
                }
                rv.setInt(R.id.wlcli_day_tv, "setMinWidth", DensityUtils.dip2px2(context, widthSize));
            }
        }
        // The holiday label follows showHoliday for every cell, blank cells included.
        rv.setViewVisibility(R.id.wlcli_holiday_tv, showHoliday ? View.VISIBLE : View.GONE);
        // The fill-in data marks a date click and carries the cell's date with select set; cells
        // outside the month send their date too.
        Intent fillInIntent = new Intent("com.sun.magic.widget.comm.action.CLICK");
        fillInIntent.putExtra("type", "clickDateItem");
        fillInIntent.putExtra("date", date);
        fillInIntent.putExtra("select", true);
        rv.setOnClickFillInIntent(R.id.wlcli_item_layout, fillInIntent);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

}
