/*
 * Shows countdown events in an AdapterView list, one row per CountdownModel. Each row gets the
 * event name, the days left or passed, and a progress bar with its background. getView parses the
 * stored event date and, for lunar entries, converts it to a solar date. It then compares that
 * date with the current time and with the creation time to compute the day count and the share of
 * the span still remaining. Rows are recycled through a MyViewHolder stored in the view tag.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.datepickerview.utils.ChinaDate;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.notepad.view.SureCircleView;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CountdownHolidayItemAdapter extends BaseAdapter {

    private final String TAG = "CountdownHolidayItemAdapter";
    private final List<CountdownModel> datas;
    /**
     * Every stored event date is parsed with this one pattern. Date-only strings are padded to
     * match it before parsing.
     */
    private final DateFormat timeFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The context argument is not kept. Inflation uses the parent group's context instead.
     */
    public CountdownHolidayItemAdapter(Context context, List<CountdownModel> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() { return datas.size(); }

    @Override
    public CountdownModel getItem(int pos) {
        return datas.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The stored id is narrowed to int before being widened back to long.
        return datas.get(pos).get_id().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        View view;
        MyViewHolder mvh;
        if (convertView == null){
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_countdown_list_view, group, false);
            mvh = new MyViewHolder();
            mvh.icv_layout = (ViewGroup) view.findViewById(R.id.icv_layout);
            mvh.icv_progress_pb = (ProgressBar) view.findViewById(R.id.icv_progress_pb);
            mvh.icv_name_tv = (TextView) view.findViewById(R.id.icv_name_tv);
            mvh.icv_day_status_tv = (TextView) view.findViewById(R.id.icv_day_status_tv);
            mvh.icv_day_tv = (TextView) view.findViewById(R.id.icv_day_tv);
            mvh.icv_day_unit_tv = (TextView) view.findViewById(R.id.icv_day_unit_tv);
            mvh.icv_sureCircleView = (SureCircleView) view.findViewById(R.id.icv_sureCircleView);
            view.setTag(mvh);
        } else {
            view = convertView;
            mvh = (MyViewHolder) view.getTag();
        }
        final CountdownModel cdm = getItem(position);
        try {
            mvh.icv_name_tv.setText(cdm.getEvent_name());
            String s = cdm.getEvent_date();
            // An empty date falls back to the current time, which the today check below then
            // treats as today.
            if (MyTool.isEmpty(s)){
                s = timeFormat.format(System.currentTimeMillis());
            } else {
                //判断日期是否只有yyyy-MM-dd格式，则拼接上24小时制时间：00:00
                if (s.length() <= 10){
                    // A value of 10 characters or fewer is treated as date-only and gets midnight
                    // appended, so the parse does not fail.
                    s += " 00:00";
                }
            }

            Date date = timeFormat.parse(s);
            // For a calendar type of 1, the parsed year, month and day are read as lunar values
            // and passed to lunarToSolar. The result replaces the date while keeping the parsed
            // hour and minute.
            if (1 == cdm.getCalendar_type()){//如果日期为农历类型，则需转为阳历日期
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // 获取传来的年、月、日
                int inputY = cal.get(Calendar.YEAR); // 年
                int inputM = cal.get(Calendar.MONTH); // 月
                int inputD = cal.get(Calendar.DAY_OF_MONTH); // 日

                int leapMonth = ChinaDate.leapMonth(inputY); // 计算年闰哪个月，1-12 , 没闰传回0
                boolean leap;
                if (leapMonth == 0) { // 没闰月
                    inputM = inputM + 1; // 农历月加1
                    leap = false;
                } else {
                    // Worked example with leapMonth 4: a month index of 4 gives 5-4=1, so it is
                    // treated as the leap month 4. An index of 5 gives 2, so it stays as month 5
                    // with no leap. An index of 2 gives -1, so it becomes month 3.
                    if (inputM + 1 - leapMonth > 0) { // 转换后月数大于了闰月份，月数不再加1
                        if (inputM + 1 - leapMonth == 1) { // 刚好是闰月
                            leap = true;
                        } else {
                            leap = false;
                        }
                    } else {
                        inputM = inputM + 1; // 农历月加1
                        leap = false;
                    }
                }
                if (inputM <= 0) inputM = 1;
                int[] s2ls = LunarCalendar.lunarToSolar(inputY, inputM, inputD, leap);
                // The solar result holds a 1-based month, so 1 is subtracted for Calendar's
                // 0-based month field.
                cal.set(s2ls[0], s2ls[1] - 1, s2ls[2]);
                date = cal.getTime();
            }
            long days = 0;
            int progress = 1;
            //当前日期是否为倒数日
            if (!android.text.format.DateUtils.isToday(date.getTime())){
                long totalDays = Math.abs(DateUtils.daysBetween(date, new Date(cdm.getCreatetime())));
                // Prevents a division by zero in the progress ratio when the event date and the
                // creation time fall on the same day.
                if (totalDays == 0) totalDays = 1;
                MyTool.printLog(TAG, "=============================totalDays：" + totalDays);
                long[] c = DateUtils.getDateToNowDifference(date);
                days = c[0];
                // Any leftover positive part rounds the day count up. For example, {3, 5, 0} gives
                // 4 days.
                if (c[1] >= 0 && c[2] >= 0 && (c[1] > 0 || c[2] > 0)){//小时或分钟只要有一个大于0，则当day加1天
                    days++;
                }
                //控制进度显示
                progress = Math.round(((float) days/(float) totalDays)*100);
                //过去了多久
                MyTool.printLog(TAG, "=============================progress：" + progress);
                if (progress < 0){ progress = 0; }
                else if (progress > 100){ progress = 100; }
            }
            //剩余进度
            int last = 100 - progress;
            MyTool.printLog(TAG, "=============================last progress：" + last);
            mvh.icv_progress_pb.setProgress(last);
            //获取数据库中保存的背景颜色或背景路径信息
            String background_type = cdm.getBackground_type();
            try {
                if ("1".equals(background_type) && !MyTool.isEmpty(cdm.getBackground_path_key())){
                    // The key is stored as a numeric resource id. A value that is not a number is
                    // caught by the inner catch, so the day text below is still set.
                    int resId = Integer.parseInt(cdm.getBackground_path_key());
                    mvh.icv_progress_pb.setBackgroundResource(resId);
                } else {
                    String colorStr = cdm.getBackground_color();
                    if (!MyTool.isEmpty(colorStr)){
                        int color = Integer.parseInt(colorStr);
                        mvh.icv_progress_pb.setBackgroundColor(color);
                    }
                }

            } catch (Exception e){
                AppUtils.printStackTrace(e);
            }

            TextView statusTv = mvh.icv_day_status_tv;
            TextView dayTv = mvh.icv_day_tv;
            // Today shows the same-day label with no status word. A negative count is shown as its
            // absolute value with the passed label, and anything else shows the remaining days.
            if (days == 0 && android.text.format.DateUtils.isToday(date.getTime())) {
                statusTv.setVisibility(View.GONE);
                dayTv.setText(R.string.this_day);
            } else if (days < 0) {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(R.string.has_passed_short);
                dayTv.setText(String.valueOf(-days));
            } else {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(R.string.have);
                dayTv.setText(String.valueOf(days));
            }
        } catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        return view;
    }

    /**
     * Caches the row's child views in the view tag. icv_layout, icv_day_unit_tv and
     * icv_sureCircleView are looked up but not written by getView.
     */
    public class MyViewHolder {
        ViewGroup icv_layout;
        ProgressBar icv_progress_pb;
        TextView icv_name_tv, icv_day_status_tv, icv_day_tv, icv_day_unit_tv;
        SureCircleView icv_sureCircleView;
    }

}
