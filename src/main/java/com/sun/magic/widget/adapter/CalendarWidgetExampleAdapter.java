/*
 * Fills a month grid of day cells for a calendar widget preview, choosing each cell's background,
 * colours, text and size from the style key and the adapter's settings. The day list is built for
 * the current year and month with a week start taken from weekIndex. month and day mark today, and
 * they are refreshed together with the list whenever notifyDataSetChanged runs. Callers set
 * colours, font size, week start and the optional today background through the setters, then call
 * notifyDataSetChanged so that convert sees the new values. Styles C_2 to C_5 blank out days of
 * neighbouring months, while other styles show those days faded.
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

/**
 * 功能：日历适配器
 */
public class CalendarWidgetExampleAdapter extends CommonAdapter<DayInfo> {

    private final Context context;
    private final String styleKey; // 日历样式
    /**
     * Passed through DateUtils.formatNumWeek as the week start. It is still 0 when the constructor
     * builds the first list, so a value given to setWeekIndex only shows after
     * notifyDataSetChanged rebuilds the list.
     */
    private int weekIndex;
    private List<DayInfo> dayList;
    private int month;
    private int day;
    /**
     * White stands for "not set": the first convert replaces a white font_color with black and a
     * white font_color2 with the grey resource, so white cannot remain as either colour.
     */
    private int font_color = Color.WHITE;
    private int font_color2 = Color.WHITE;
    /**
     * Weekend colour for style C_5; while it is white, convert loads the red calendar colour on
     * the first current-month cell it draws in that style.
     */
    private int font_color3 = Color.WHITE;
    /**
     * A value of 0 or less keeps the layout's sizes. A positive value sizes the day text, and the
     * holiday text gets turnZero of two less, e.g. 14 passes 12.
     */
    private int font_size_int; // 字体大小
    private boolean is_today_white = true; // 今日是否是白色
    /**
     * When set, today's cell background comes from BackgroundUtils with this value instead of the
     * red oval drawable.
     */
    public String moduleBackgroundLine;

    public CalendarWidgetExampleAdapter(Context context, String styleKey) {
        super(context, R.layout.widget_layout_calendar_list_item, null);
        // super receives null data; the list is built here for the current month and handed over
        // through setmDatas.
        dayList = DateUtils.getDayOfMonthFormat(DateUtils.getYear(),
                DateUtils.getMonth(), false, DateUtils.formatNumWeek(weekIndex));
        this.setmDatas(dayList);
        this.context = context;
        this.styleKey = styleKey;
        // month and day mark today for highlighting; they are captured here and
        // notifyDataSetChanged updates them.
        month = DateUtils.getMonth();
        Calendar nowCalendar = Calendar.getInstance();
        day = nowCalendar.get(Calendar.DAY_OF_MONTH);
    }


    @Override
    public void convert(ViewHolder holder, DayInfo dayInfo, int position) {
        // Every exception in the bind is swallowed, so a failure leaves the cell partly bound from
        // its recycled state.
        try {
            // The placeholder white colours are swapped for real defaults on the first bind and
            // stay replaced for all later cells.
            if (Color.WHITE == font_color) {
                font_color = Color.BLACK;
            } if (Color.WHITE == font_color2) {
                font_color2 = MyTool.getColor(context, R.color.hui);
            }
            // Styles C_2 to C_5 hide days outside the current month; C_4 and C_5 also drop the
            // holiday line.
            if ("C_2".equals(styleKey) || "C_3".equals(styleKey) || "C_4".equals(styleKey) || "C_5".equals(styleKey)) {
                boolean isShowHoliday = true;
                if ("C_4".equals(styleKey) || "C_5".equals(styleKey)) {
                    isShowHoliday = false;
                } if (dayInfo.getMonth() != month) {
                    holder.setBackgroundRes(R.id.wlcli_day_tv, 0);
                    holder.setText(R.id.wlcli_day_tv, "");
                    if (isShowHoliday) {
                        holder.setText(R.id.wlcli_holiday_tv, "");
                    }
                } else {
                    if (("C_5".equals(styleKey)) && font_color3 == Color.WHITE) {
                        font_color3 = MyTool.getColor(context, R.color.red_calendar);
                    } if (dayInfo.getMonth() == month && dayInfo.getDay() == day) {
                        if (moduleBackgroundLine != null) {
                            BackgroundUtils.setViewBackground(holder.getView(R.id.wlcli_day_tv), moduleBackgroundLine);
                        } else {
                            holder.setBackgroundRes(R.id.wlcli_day_tv, R.drawable.layout_background_oval_red);
                        }
                        if (is_today_white) {
                            holder.setTextColor(R.id.wlcli_day_tv, Color.WHITE);
                        } else {
                            holder.setTextColor(R.id.wlcli_day_tv, font_color);
                        }
                        if (isShowHoliday) {
                            holder.setTextColor(R.id.wlcli_holiday_tv, font_color2);
                        }
                    } else if (dayInfo.getDay() < day) {
                        holder.setBackgroundRes(R.id.wlcli_day_tv, 0);
                        int color1 = font_color;
                        // In C_5, weekend days use font_color3 unless it is still white, in which
                        // case they fall back to font_color.
                        if ("C_5".equals(styleKey)) {
                            if (dayInfo.isWeek()) {
                                color1 = (font_color3 != Color.WHITE) ? font_color3 : font_color;
                            }
                        }
                        holder.setTextColor(R.id.wlcli_day_tv, AppUtils.getAlphaColor(color1, 0.3f));
                        if (isShowHoliday) {
                            holder.setTextColor(R.id.wlcli_holiday_tv, AppUtils.getAlphaColor(font_color2, 0.3f));
                        }
                    } else {
                        holder.setBackgroundRes(R.id.wlcli_day_tv, 0);
                        if ("C_5".equals(styleKey)) {
                            if (dayInfo.isWeek()) {
                                holder.setTextColor(R.id.wlcli_day_tv, (font_color3 != Color.WHITE) ? font_color3 : font_color);
                            } else {
                                holder.setTextColor(R.id.wlcli_day_tv, font_color);
                            }
                        } else {
                            holder.setTextColor(R.id.wlcli_day_tv, font_color);
                        }
                        holder.setTextColor(R.id.wlcli_holiday_tv, font_color2);
                    }
                    holder.setText(R.id.wlcli_day_tv, dayInfo.getDay() + "");
                    if (isShowHoliday) {
                        // A new FestivalCalendar is created for each cell to look up that date's
                        // festival text.
                        holder.setText(R.id.wlcli_holiday_tv,
                                new FestivalCalendar(context).getFestivalInfo(dayInfo.getYear(), dayInfo.getMonth(), dayInfo.getDay()));
                    }
                }
                // Visibility is set on every bind, hidden for C_4 and C_5 and shown for C_2 and
                // C_3, so a recycled cell takes the current style's setting.
                holder.setVisible(R.id.wlcli_holiday_tv, isShowHoliday);
            } else {
                // Other styles highlight today and fade only days of neighbouring months; past
                // days of this month keep full colour, and every cell, including
                // neighbouring-month cells, gets holiday text.
                if (dayInfo.getMonth() == month && dayInfo.getDay() == day) {
                    if (moduleBackgroundLine != null) {
                        BackgroundUtils.setViewBackground(holder.getView(R.id.wlcli_day_tv), moduleBackgroundLine);
                    } else {
                        holder.setBackgroundRes(R.id.wlcli_day_tv, R.drawable.layout_background_oval_red);
                    }
                    if (is_today_white) {
                        holder.setTextColor(R.id.wlcli_day_tv, Color.WHITE);
                    } else {
                        holder.setTextColor(R.id.wlcli_day_tv, font_color);
                    }
                    holder.setTextColor(R.id.wlcli_holiday_tv, font_color2);
                } else {
                    holder.setBackgroundRes(R.id.wlcli_day_tv, 0);
                    if (dayInfo.getMonth() != month) {
                        holder.setTextColor(R.id.wlcli_day_tv, AppUtils.getAlphaColor(font_color, 0.3f));
                        holder.setTextColor(R.id.wlcli_holiday_tv, AppUtils.getAlphaColor(font_color2, 0.3f));
                    } else {
                        holder.setTextColor(R.id.wlcli_day_tv, font_color);
                        holder.setTextColor(R.id.wlcli_holiday_tv, font_color2);
                    }
                }
                holder.setText(R.id.wlcli_day_tv, dayInfo.getDay() + "");
                holder.setText(R.id.wlcli_holiday_tv,
                        (new FestivalCalendar(context)).getFestivalInfo(dayInfo.getYear(), dayInfo.getMonth(), dayInfo.getDay()));
            } if (font_size_int > 0) {
                holder.setTextSize(R.id.wlcli_day_tv, font_size_int);
                holder.setTextSize(R.id.wlcli_holiday_tv, NumUtils.turnZero(font_size_int - 2));
            }
        } catch (Exception e) {
        }
    }

    public int getFont_color() {
        return font_color;
    }

    public void setFont_color(int font_color) {
        this.font_color = font_color;
    }

    public boolean isIs_today_white() {
        return is_today_white;
    }

    public void setIs_today_white(boolean is_today_white) {
        this.is_today_white = is_today_white;
    }

    public int getFont_color2() {
        return font_color2;
    }

    public void setFont_color2(int font_color2) {
        this.font_color2 = font_color2;
    }

    public int getFont_size_int() {
        return font_size_int;
    }

    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }

    public void setFont_color3(int font_color3) {
        this.font_color3 = font_color3;
    }

    public String getModuleBackgroundLine() {
        return moduleBackgroundLine;
    }

    public void setModuleBackgroundLine(String moduleBackgroundLine) {
        this.moduleBackgroundLine = moduleBackgroundLine;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the day list for the current month and week start, then refreshes month and
        // day, so a call after midnight or after a month change moves the today mark. An existing
        // list is cleared and refilled in place, keeping the same object given to setmDatas.
        if (dayList == null) {
            dayList = DateUtils.getDayOfMonthFormat(DateUtils.getYear(), DateUtils.getMonth(),
                    false, DateUtils.formatNumWeek(weekIndex));
        } else {
            dayList.clear();
            dayList.addAll(DateUtils.getDayOfMonthFormat(DateUtils.getYear(), DateUtils.getMonth(),
                    false, DateUtils.formatNumWeek(weekIndex)));
        }
        month = DateUtils.getMonth();
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        this.setmDatas(dayList);
        super.notifyDataSetChanged();
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }
}
