/*
 * Lists home-screen notes, each row showing a type label, its text and when it was last modified.
 * Type 0 is a note, type 1 a to-do and type 2 a countdown. For a countdown, getView parses the
 * event time, converts a lunar date to a solar one when the item's calendar type is 1, and appends
 * either today or the number of days remaining or passed. Parsing and conversion run inside a try
 * block, so a bad date only prints a stack trace and leaves that row's content text as it was.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.common.model.HomeNoteItem;
import com.sun.datepickerview.utils.ChinaDate;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeNoteAdapter extends BaseAdapter {

    /**
     * Stays unused in the code shown.
     */
    private final String TAG = "HomeNoteAdapter";
    private List<HomeNoteItem> dataList;
    private Context context;

    /**
     * A single formatter, used to format and parse minute-precision times, is shared by every
     * getView call.
     */
    private final DateFormat timeFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");

    public HomeNoteAdapter(Context context, List<HomeNoteItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Splits the time from now to targetDate into whole days, remaining hours and remaining
     * minutes. Java integer division truncates toward zero, so a past date gives zero or negative
     * parts. For example, 26 h 30 min ahead is 95,400,000 ms, which gives 1 day, 2 hours and 30
     * minutes.
     */
    private long[] getDateToNowDifference(Date targetDate) {
        long diff = targetDate.getTime() - new Date().getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff % (1000 * 60 * 60)) / (1000 * 60);
        long[] datDifference = {days, hours, minutes};
        return datDifference;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HomeNoteItem getItem(int position) {
        return dataList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, this one returns each note's own id as its stable row id.
        return dataList.get(position).getId();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;

        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            //加载自定义的布局文件
            convertView = inflater.inflate(R.layout.layout_home_note_item, parent, false);
            myViewHolder = new MyViewHolder();

            myViewHolder.hni_content_tv = (TextView) convertView.findViewById(R.id.hni_content_tv);
            myViewHolder.hni_time_tv = (TextView) convertView.findViewById(R.id.hni_time_tv);
            myViewHolder.hni_type_tv = (TextView) convertView.findViewById(R.id.hni_type_tv);

            //将该convertView 在与之对应的实例中存储起来
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        HomeNoteItem info = getItem(position);
        // The type label is set before the try block, so it is updated even when the countdown
        // text fails.
        if (info.getType() == 0) {
            myViewHolder.hni_type_tv.setText(R.string.note);
            myViewHolder.hni_type_tv.setBackgroundResource(R.drawable.label_blackground_yellow_round);
        } else if (1 == info.getType()) {
            myViewHolder.hni_type_tv.setText(R.string.to_do);
            myViewHolder.hni_type_tv.setBackgroundResource(R.drawable.label_blackground_green_round);
        } else if (2 == info.getType()) {
            myViewHolder.hni_type_tv.setText(R.string.countdown);
            myViewHolder.hni_type_tv.setBackgroundResource(R.drawable.label_blackground_blue_round);
        } else {
            myViewHolder.hni_type_tv.setText("");
        }

        try {
            //如果是倒计时则计算时间
            if (2 == info.getType()) {
                String temp_et = info.getEventTime();
                // An empty event time counts as now. A date-only value of 10 characters or fewer
                // gets " 00:00" added so it matches the "yyyy-MM-dd HH:mm" pattern.
                if (MyTool.isEmpty(temp_et)) {
                    temp_et = timeFormat.format(System.currentTimeMillis());
                } else {
                    if (temp_et.length() <= "yyyy-MM-dd".length()) {
                        temp_et = temp_et.concat(" 00:00");
                    }
                }
                Date eventDate = timeFormat.parse(temp_et);
                // For lunar items, the stored year, month and day are treated as lunar fields.
                // Calendar.MONTH is zero-based, so a year with leap month 4 maps index 3 to month
                // 4, index 4 to leap month 4, and index 5 to month 5.
                if (1 == NumUtils.getInt(info.getCalendar_type())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(eventDate);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    boolean leap = false;
                    // months after the leap month keep the zero-based index
                    int monthTemp = month;
                    if (ChinaDate.leapMonth(year) == 0) {
                        leap = false;
                        monthTemp = month + 1;
                    } else {
                        if (month + 1 - ChinaDate.leapMonth(year) <= 0) {
                            leap = false;
                            monthTemp = month + 1;
                        } else if (month + 1 - ChinaDate.leapMonth(year) == 1) {
                            leap = true;
                        }
                    }
                    // Clamps the lunar month to at least 1 before conversion.
                    if (monthTemp <= 0) {
                        monthTemp = 1;
                    }
                    int[] result = LunarCalendar.lunarToSolar(year, monthTemp, day, leap);
                    // lunarToSolar returns a one-based month, hence the -1. Only the date fields
                    // are replaced, so the parsed hour and minute are kept.
                    calendar.set(result[0], result[1] - 1, result[2]);
                    eventDate = calendar.getTime();
                }

                StringBuilder strTemp = new StringBuilder();
                strTemp.append(info.getText());
                strTemp.append(" ");

                long temptime = 0;
                boolean isToday = false;
                if (android.text.format.DateUtils.isToday(eventDate.getTime())) {
                    isToday = true;
                    strTemp.append(context.getString(R.string.today));
                } else {
                    long[] timeList = getDateToNowDifference(eventDate);
                    temptime = timeList[0];
                    // Any leftover part of a day rounds the count up. For example, 1 day and 2
                    // hours ahead shows as 2 days. Past dates have negative remainders, so they
                    // are never rounded.
                    if (timeList[1] > 0 || timeList[2] > 0) {
                        temptime = temptime + 1;
                    }
                    if (temptime == 0 && android.text.format.DateUtils.isToday(eventDate.getTime())) {
                        isToday = true;
                        strTemp.append(context.getString(R.string.today));
                    }
                }
                if (!isToday) {
                    // A negative count is shown as its absolute value after the has-passed text. A
                    // zero or positive count uses the remaining-days wording.
                    if (temptime < 0) {
                        strTemp.append(context.getString(R.string.has_passed_short));
                        strTemp.append(-temptime);
                        strTemp.append(context.getString(R.string.day));
                    } else {
                        strTemp.append(context.getString(R.string.have));
                        strTemp.append(temptime);
                        strTemp.append(context.getString(R.string.day));
                    }
                }
                myViewHolder.hni_content_tv.setText(strTemp.toString());
            } else {
                myViewHolder.hni_content_tv.setText(info.getText());
            }
            //time
            if (info.getModifyTime() != null) {
                myViewHolder.hni_time_tv.setText(DateUtils.getFormatTime(context, new Date(info.getModifyTime())) + " " + context.getString(R.string.modify));
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return convertView;
    }

    public class MyViewHolder {
        TextView hni_type_tv;
        TextView hni_content_tv;
        TextView hni_time_tv;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<HomeNoteItem> dataList) {
        // Same replace-or-copy logic as the other adapters. Passing the held list itself skips the
        // clear, so the items are not wiped before addAll.
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            if (this.dataList != dataList) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            }
        }
        this.notifyDataSetChanged();
    }
}
