/*
 * Fills a month grid of DayInfo cells for a calendar widget fixed to the current month. The day
 * list comes from DateUtils with weekIndex as the week start, and notifyDataSetChanged rebuilds it
 * and re-reads today's month and day. Setters such as setWeekIndex therefore only show after that
 * call. convert styles each cell against the stored month and day: cells from other months are
 * blanked, today is highlighted, earlier days are dimmed, and holiday text is added when
 * showHoliday is set.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.graphics.Color;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.common.model.DayInfo;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.quickpay.R;

import java.util.Calendar;
import java.util.List;

public class ToDoCalendarWidgetExampleAdapter extends CommonAdapter<DayInfo> {
    public String moduleBackgroundLine;
    private int month;
    private int day;
    /**
     * -1 marks "not set" and convert replaces it on first bind, so an int of -1, which is also
     * Color.WHITE, is read as unset.
     */
    private int font_color = -1;// 数字字体颜色 未设置时使用黑色
    private int font_color2 = -1;// 节日字体颜色 未设置时使用灰色
    /**
     * 是否显示节假日
     */
    private boolean showHoliday;
    /**
     * 星期序号
     */
    private int weekIndex;
    private boolean is_today_white = true;
    private int font_size_int;// 字体大小
    private final Context context;
    private final String styleKey;
    private List<DayInfo> dayList;

    public ToDoCalendarWidgetExampleAdapter(Context context, String styleKey) {
        super(context, R.layout.widget_layout_todo_calendar_list_item, null);
        // Runs while weekIndex still holds its default 0, so the first grid uses that week start
        // until notifyDataSetChanged rebuilds it.
        this.setmDatas(dayList = DateUtils.getDayOfMonthFormat(DateUtils.getYear(), DateUtils.getMonth(), false, DateUtils.formatNumWeek(weekIndex)));
        this.context = context;
        this.styleKey = styleKey;
        //该模块固定是当前月
        month = DateUtils.getMonth();
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void convert(ViewHolder holder, DayInfo dayInfo, int position) {
        // Any exception while binding is swallowed, leaving the cell styled only as far as it got.
        try {
            if (-1 == font_color) {
                font_color = Color.BLACK;
            }
            if (-1 == font_color2) {
                font_color2 = MyTool.getColor(context, R.color.hui);
            }
            //不是当前月
            if (dayInfo.getMonth() != month) {
                holder.setBackgroundRes(R.id.wlcli_day_tv, 0);
                holder.setText(R.id.wlcli_day_tv, "");
                holder.setText(R.id.wlcli_holiday_tv, "");
            } else {
                //是否是当前月,是否是当前日
                if (dayInfo.getMonth() == month && dayInfo.getDay() == day) {
                    if (moduleBackgroundLine != null) {
                        BackgroundUtils.setViewBackground(holder.getView(R.id.wlcli_day_tv), moduleBackgroundLine);
                    } else {
                        holder.setBackgroundRes(R.id.wlcli_day_tv, R.drawable.layout_background_oval_blue);
                    }
                    //今天的数字是否用白色
                    if (is_today_white) {
                        holder.setTextColor(R.id.wlcli_day_tv, Color.WHITE);
                    } else {
                        holder.setTextColor(R.id.wlcli_day_tv, font_color);
                    }
                    holder.setTextColor(R.id.wlcli_holiday_tv, font_color2);
                } else if (dayInfo.getDay() < day) {
                    holder.setBackgroundRes(R.id.wlcli_day_tv, 0);
                    holder.setTextColor(R.id.wlcli_day_tv, AppUtils.getAlphaColor(font_color, 0.3f));
                    holder.setTextColor(R.id.wlcli_holiday_tv, AppUtils.getAlphaColor(font_color2, 0.3f));
                } else {
                    holder.setBackgroundRes(R.id.wlcli_day_tv, 0);
                    holder.setTextColor(R.id.wlcli_day_tv, font_color);
                    holder.setTextColor(R.id.wlcli_holiday_tv, font_color2);
                }
                holder.setText(R.id.wlcli_day_tv, dayInfo.getDay() + "");
                if (showHoliday) {
                    //显示节日信息
                    FestivalCalendar festivalCalendar = new FestivalCalendar(context);
                    String festivalInfo = festivalCalendar.getFestivalInfo(dayInfo.getYear(), dayInfo.getMonth(), dayInfo.getDay());
                    holder.setText(R.id.wlcli_holiday_tv, festivalInfo);
                }
            }
            //设置是否显示
            holder.setVisible(R.id.wlcli_holiday_tv, showHoliday);
            //设置字体大小
            if (font_size_int > 0) {
                holder.setTextSize(R.id.wlcli_day_tv, font_size_int);
                //防止跟节日字体大小一样
                holder.setTextSize(R.id.wlcli_holiday_tv, NumUtils.turnZero(font_size_int - 2));
            }
        } catch (Exception e) {
        }
    }

    public int getFont_color() {
        return font_color;
    }

    @Override
    public void notifyDataSetChanged() {
        // The same list instance is refilled rather than replaced, so setmDatas keeps getting the
        // list the adapter already holds. Month and day are re-read too, so a widget kept past
        // midnight or a month change highlights the right cell.
        if (dayList == null) {
            dayList = DateUtils.getDayOfMonthFormat(DateUtils.getYear(), DateUtils.getMonth(), false, DateUtils.formatNumWeek(weekIndex));
        } else {
            dayList.clear();
            dayList.addAll(DateUtils.getDayOfMonthFormat(DateUtils.getYear(), DateUtils.getMonth(), false, DateUtils.formatNumWeek(weekIndex)));
        }
        month = DateUtils.getMonth();
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        this.setmDatas(dayList);
        super.notifyDataSetChanged();
    }

    public void setFont_color(int font_color) {
        this.font_color = font_color;
    }

    public int getFont_color2() {
        return font_color2;
    }

    public void setFont_color2(int font_color2) {
        this.font_color2 = font_color2;
    }

    public void setShowHoliday(boolean showHoliday) {
        this.showHoliday = showHoliday;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }

    public boolean isIs_today_white() {
        return is_today_white;
    }

    public void setIs_today_white(boolean is_today_white) {
        this.is_today_white = is_today_white;
    }

    public int getFont_size_int() {
        return font_size_int;
    }

    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }

    public String getModuleBackgroundLine() {
        return moduleBackgroundLine;
    }

    public void setModuleBackgroundLine(String moduleBackgroundLine) {
        this.moduleBackgroundLine = moduleBackgroundLine;
    }
}
