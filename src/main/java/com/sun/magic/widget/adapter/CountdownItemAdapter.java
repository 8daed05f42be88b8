/*
 * Binds each row of a countdown-list cursor to a list item and tracks a multi-select mode driven
 * by long press. bindView reads the event's name, date, calendar kind, repeat rule, timing type,
 * start date and background from the current cursor row. It turns lunar dates into solar ones,
 * asks CountdownListWidgetViewFactory for the next occurrence, and derives a day count, a status
 * and a percentage. These then set the day label, the progress bar and its background.
 * setPressState and setCheckStyle change the shared selection state and ask the list to redraw,
 * and bindView reads that state back for each row's selection circle.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.DBUtils;
import com.sun.magic.widget.db.table.CountdownModel_Table;
import com.sun.notepad.view.SureCircleView;
import com.sun.notepad.widget.CountdownListWidgetViewFactory;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The from/to arrays are empty, so the parent binds no columns itself and every view of the item
 * layout is filled in bindView. The observer flag makes the adapter requery when the cursor's
 * content changes.
 */
public class CountdownItemAdapter extends SimpleCursorAdapter {

    private final String TAG = "CountdownItemAdapter";

    /**
     * True while the list is in selection mode; bindView shows the selection circle only in this
     * mode.
     */
    private boolean isLongPress = false;
    /**
     * Maps a cursor position to that row's _id column; bindView tests membership with
     * cursor.getPosition().
     */
    public Map<Integer, Integer> selectDatas = new HashMap();
    /**
     * Strict shared pattern used to parse event dates and to format the current time when a row
     * has no date.
     */
    private final DateFormat timeFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");

    public CountdownItemAdapter(Context context, Cursor cursor) {
        super(context, R.layout.item_countdown_list_view, cursor, new String[]{}, new int[]{}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView nameTV = (TextView) view.findViewById(R.id.icv_name_tv);
        ImageView pinIV = (ImageView) view.findViewById(R.id.icv_pin_iv);

        // Only this column read checks for a missing column (-1); a missing column in the later
        // reads throws and is caught below.
        int isTop = cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.is_top));
        if (isTop >= 0 && 1 == cursor.getInt(isTop)) {
            pinIV.setVisibility(View.VISIBLE);
        } else {
            pinIV.setVisibility(View.GONE);
        }

        // Any exception from here on is only logged, and the remaining views of this row keep
        // whatever they showed before.
        try {
            String content = cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.event_name)));
            nameTV.setText(content);
            String eventDate = cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.event_date)));
            // A date-only value of ten characters or fewer gets " 00:00" appended so it matches
            // the "yyyy-MM-dd HH:mm" pattern; an empty value becomes the current time.
            if (MyTool.isEmpty(eventDate)) {
                eventDate = timeFormat.format(System.currentTimeMillis());
            } else {
                if (eventDate.length() <= 10) {
                    eventDate = eventDate + " 00:00";
                }
            }
            // A calendar_type of 1 marks the stored date as lunar.
            boolean isLunar = 1 == cursor.getInt(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.calendar_type)));
            // A lunar day may not exist in the solar month of the same number, so it is parsed
            // leniently here only to keep the hour and minute.
            DateFormat parseFormat = timeFormat;
            if (isLunar) {
                // The clone keeps the shared timeFormat strict for every other row.
                parseFormat = (DateFormat) timeFormat.clone();
                parseFormat.setLenient(true);
            }
            Date countdownDate = parseFormat.parse(eventDate);
            // 农历日期转换为公历
            if (isLunar) {
                Calendar c = Calendar.getInstance();
                c.setTime(countdownDate);
                // Year, month and day are taken from the date text itself rather than from the
                // parsed Date, because lenient parsing may have rolled them over.
                String[] ymd = eventDate.trim().split(" ")[0].split("-");
                int year = Integer.parseInt(ymd[0].trim());
                int month = Integer.parseInt(ymd[1].trim());
                int day = Integer.parseInt(ymd[2].trim());
                boolean isLeapMonth = WidgetCommUtils.getStatus(cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.is_leap_month))));
                // A month of zero or below is forced to 1 before conversion.
                if (month <= 0) {
                    month = 1;
                }
                MyTool.printLog(TAG, "==============公历year：" + year + "，month：" + month + "，day：" + day);
                int[] lunarDate = LunarCalendar.lunarToSolar(year, month, day, isLeapMonth);
                year = lunarDate[0];
                month = lunarDate[1];
                day = lunarDate[2];
                MyTool.printLog(TAG, "==============year：" + year + "，month：" + month + "，day：" + day
                    + "，isLeapMonth:" + isLeapMonth);

                // Calendar.set with year, month and day keeps the hour and minute taken from the
                // parsed value; month is one-based here, hence month - 1.
                c.set(year, month - 1, day);
                countdownDate = c.getTime();
            }
            // 获取下次重复时间
            String repeatType = cursor.getString(cursor.getColumnIndex(
                DBUtils.getColumnName(CountdownModel_Table.repeat_type)));
            Date nextRepeatDate = CountdownListWidgetViewFactory.getNextRepeatDate(countdownDate, repeatType);
            int timingType = cursor.getInt(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.timing_type)));

            int status = 0;
            long betweenDay = 0;
            int progress = 0;
            // Timing type 1 counts up. The start is now, unless the next occurrence is still
            // ahead; then it is the start date, or the creation time when the start date cannot be
            // read.
            if (1 == timingType) {
                Date begin = new Date();
                // 目标时间未到时，从开始日期（或创建时间）算起
                if (nextRepeatDate.getTime() > begin.getTime()) {
                    begin = DateUtils.toDate(timeFormat, cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.start_date))),
                        NumUtils.getInt(cursor.getInt(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.start_calendar_type)))));
                    if (begin == null) {
                        begin = new Date(cursor.getLong(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.createtime))));
                    }
                }
                // A zero span is raised to 1 so the progress division below never divides by zero.
                long totalDays = Math.abs(DateUtils.daysBetween(nextRepeatDate, begin));
                long[] c = DateUtils.getDateToNowDifference(nextRepeatDate);
                if (totalDays == 0) {
                    totalDays = 1;
                }
                MyTool.printLog(TAG, "totalDays：" + totalDays);
                // The first element is the whole-day count; a positive second or third element
                // rounds it up by one day.
                betweenDay = c[0];
                if (c[1] > 0 || c[2] > 0) {
                    betweenDay += 1;
                }
                MyTool.printLog(TAG, "days：" + betweenDay);

                // Example: 3 days against a 10-day span gives round(0.3 * 100) = 30, which is then
                // clamped to 0..100.
                if (betweenDay > 0) {
                    progress = Math.round(betweenDay / (totalDays * 1.0f) * 100);
                    MyTool.printLog(TAG, "=============================progress：" + progress);
                    status = -1;
                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                } else {
                    // Otherwise the day count is shown as a magnitude with a full bar and status
                    // 2.
                    betweenDay = Math.abs(betweenDay);
                    progress = 100;
                    status = 2;
                }

            } else {
                // An occurrence falling today short-circuits to a zero day count and a progress of
                // 1.
                if (android.text.format.DateUtils.isToday(nextRepeatDate.getTime())) {
                    status = 0;
                    betweenDay = 0;
                    progress = 1;
                } else {
                    Date begin;
                    // For a repeating event the span starts at the previous occurrence, falling
                    // back to now.
                    if (CountdownListWidgetViewFactory.isRepeatMode(repeatType)) {
                        begin = CountdownListWidgetViewFactory.getPrevRepeatDate(nextRepeatDate, repeatType);
                        if (begin == null) {
                            begin = new Date();
                        }
                    } else {

                        // For a one-off event the span starts at the start date, falling back to
                        // the creation time.
                        begin = DateUtils.toDate(timeFormat, cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.start_date))),
                            NumUtils.getInt(cursor.getInt(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.start_calendar_type)))));
                        if (begin == null) {
                            begin = new Date(cursor.getLong(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.createtime))));
                        }
                    }
                    long totalDays = 0;
                    long[] c;
                    // A one-off event whose start is still ahead counts days toward the start
                    // instead, with status -1 and a full bar.
                    if (!CountdownListWidgetViewFactory.isRepeatMode(repeatType) && begin.getTime() > System.currentTimeMillis()) {
                        totalDays = Math.abs(DateUtils.daysBetween(new Date(), begin));
                        c = DateUtils.getDateToNowDifference(begin);
                        status = -1;
                    } else {
                        totalDays = Math.abs(DateUtils.daysBetween(nextRepeatDate, begin));
                        c = DateUtils.getDateToNowDifference(nextRepeatDate);
                        status = 1;
                    }
                    if (totalDays == 0) {
                        totalDays = 1;
                    }
                    MyTool.printLog(TAG, "=============================totalDays：" + totalDays);
                    betweenDay = c[0];
                    // Rounding up applies only when both extra elements are non-negative.
                    if (c[1] >= 0 && c[2] >= 0) {
                        if (c[1] > 0 || c[2] > 0) {
                            betweenDay += 1;
                        }
                    }
                    if (status != -1) {
                        progress = Math.round(betweenDay / (totalDays * 1.0f) * 100);
                        MyTool.printLog(TAG, "=============================progress：" + progress);
                        if (progress < 0) {
                            progress = 0;
                        } else if (progress > 100) {
                            progress = 100;
                        }
                    } else {
                        progress = 100;
                    }
                }
            }

            ProgressBar cd_progress = (ProgressBar) view.findViewById(R.id.icv_progress_pb);
            // The bar shows the remainder, so a computed 30 is drawn as 70.
            progress = 100 - progress;
            MyTool.printLog(TAG, "=============================last progress：" + progress);
            cd_progress.setProgress(progress);

            // 背景色或背景图
            String backgroundType = cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.background_type)));
            try {
                // Background type "1" with a key parses the key as a drawable resource id;
                // otherwise the colour column is parsed as a decimal colour int. A parse failure
                // is only logged.
                if ("1".equals(backgroundType) && !MyTool.isEmpty(cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.background_path_key))))) {
                    cd_progress.setBackgroundResource(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.background_path_key)))));
                } else {
                    String bgColor = cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table.background_color)));
                    if (!MyTool.isEmpty(bgColor)) {
                        cd_progress.setBackgroundColor(Integer.parseInt(bgColor));
                    }
                }
            } catch (Exception e1) {
                AppUtils.printStackTrace(e1);
            }

            // 天数及状态文字
            TextView dayStatusTV = (TextView) view.findViewById(R.id.icv_day_status_tv);
            TextView dayTV = (TextView) view.findViewById(R.id.icv_day_tv);
            // The first match wins: status -1 shows the count from start, then count-up rows, then
            // today, then a past date (shown as a positive number), then days remaining.
            if (status == -1) {
                dayStatusTV.setVisibility(View.VISIBLE);
                dayStatusTV.setText(R.string.from_start);
                dayTV.setText(String.valueOf(betweenDay));
            } else if (1 == timingType) {
                dayStatusTV.setVisibility(View.VISIBLE);
                dayStatusTV.setText(R.string.already);
                dayTV.setText(String.valueOf(betweenDay));
            } else if (betweenDay == 0 && android.text.format.DateUtils.isToday(nextRepeatDate.getTime())) {
                dayStatusTV.setVisibility(View.GONE);
                dayTV.setText(R.string.this_day);
            } else if (betweenDay < 0) {
                dayStatusTV.setVisibility(View.VISIBLE);
                dayStatusTV.setText(R.string.has_passed_short);
                dayTV.setText(String.valueOf(-betweenDay));
            } else {
                dayStatusTV.setVisibility(View.VISIBLE);
                dayStatusTV.setText(R.string.have);
                dayTV.setText(String.valueOf(betweenDay));
            }

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        SureCircleView sureCircleView = (SureCircleView) view.findViewById(R.id.icv_sureCircleView);
        // Style 1 marks a selected row and style 2 an unselected one; outside selection mode the
        // circle is INVISIBLE, so it still takes up its space.
        if (isLongPress) {
            sureCircleView.setVisibility(View.VISIBLE);
            if (selectDatas.containsKey(cursor.getPosition())) {
                sureCircleView.setStyle(1);
            } else {
                sureCircleView.setStyle(2);
            }
        } else {
            sureCircleView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Delegates unchanged; the base class swaps in the new cursor and closes the old one.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    /**
     * Toggles the row at this position: it adds the row's _id read from the cursor at that
     * position, or removes an existing entry, then redraws the list.
     */
    public void setCheckStyle(Integer position) {
        if (!selectDatas.containsKey(position)) {
            Cursor cursor = (Cursor) this.getItem(position);
            selectDatas.put(position, cursor.getInt(cursor.getColumnIndex(DBUtils.getColumnName(CountdownModel_Table._id))));
        } else {
            selectDatas.remove(position);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Leaving selection mode clears every selection, so re-entering starts empty.
     */
    public void setPressState(boolean isLongPress) {
        this.isLongPress = isLongPress;
        if (!isLongPress) {// 恢复普通模式
            selectDatas.clear();
        }
        this.notifyDataSetChanged();
    }
}
