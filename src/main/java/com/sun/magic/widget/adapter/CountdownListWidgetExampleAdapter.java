/*
 * Builds the rows of a countdown list widget preview from stored countdown events, falling back to
 * two sample events when the database query returns nothing. The constructor picks a row layout
 * from the layout key and registers itself as a row delegate; the CL_5 key also adds a second
 * delegate that draws position 0 with a larger layout. For each row, convert parses the event
 * date, converts lunar dates to solar, works out a day count, a status and a 0–100 progress value,
 * and then writes them into the row's views. Font, colour, line, progress and tag settings are
 * plain fields set through setters and read again on every convert call, so a change shows up the
 * next time rows are bound.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ItemViewDelegate;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 示例Widget数据适配器
 */
public class CountdownListWidgetExampleAdapter extends CommonAdapter<CountdownModel> implements ItemViewDelegate<CountdownModel> {

    private final String TAG = getClass().getSimpleName();
    /**
     * One shared pattern for event, start and fallback dates, so a date-only string must be padded
     * with a time before parsing.
     */
    private final DateFormat timeFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Chosen once in the constructor from the layout key and returned by getItemViewLayoutId for
     * every row this delegate handles.
     */
    private final int layoutID;
    private boolean isHiddenExpiredItem;

    private int font_size_int;
    /**
     * -1 means no colour has been chosen; convert then leaves the layout's own text colours in
     * place. The same rule holds for font_color2.
     */
    private int font_color = -1;
    private int font_color2 = -1;

    /**
     * When true, the bar shows the remaining share (100 minus the computed progress); when false,
     * the bar is set to 0.
     */
    private boolean showProgress;
    /**
     * Applied as the name view's max lines only when greater than 0, so 0 or a negative value
     * keeps the layout's own setting.
     */
    private int contentLines = 1;
    /**
     * The layout key passed to the constructor; convert checks it to choose between the CL_4/CL_5
     * styling path and the CL_1/CL_2 progress path.
     */
    private final String styleKey;
    private final Context context;
    /**
     * Read only for countdown rows: with the default 0, a start date still in the future gives the
     * not-started state (status -1).
     */
    private int tagType;


    /**
     * Runs the database query during construction, so isHiddenExpiredItem still holds its default
     * false at that point and a later setHiddenExpiredItem call does not change this query.
     */
    public CountdownListWidgetExampleAdapter(Context context, String layoutKey) {
        super(context, null);

        // CL_4 and CL_5 share one item layout; any unknown or null key falls through to the
        // default list item layout.
        if ("CL_3".equals(layoutKey)) {
            layoutID = R.layout.widget_layout_countdown_list_item_transparent;
        } else if ("CL_2".equals(layoutKey)) {
            layoutID = R.layout.widget_layout_countdown_list_item_res;
        } else if ("CL_4".equals(layoutKey) || "CL_5".equals(layoutKey)) {
            layoutID = R.layout.widget_layout_countdown_list_item_4;
        } else {
            layoutID = R.layout.widget_layout_countdown_list_item;
        }
        addItemViewDelegate(this);

        // For CL_5 the extra delegate claims position 0 and this adapter's isForViewType claims
        // every other position, so exactly one delegate matches each row; both reuse the same
        // convert logic.
        if ("CL_5".equals(layoutKey)) {
            addItemViewDelegate(new ItemViewDelegate<CountdownModel>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.widget_layout_countdown_list_item_4_big;
                }

                @Override
                public boolean isForViewType(CountdownModel model, int position) {
                    return position == 0;
                }

                @Override
                public void convert(ViewHolder holder, CountdownModel noteModel, int position) {
                    CountdownListWidgetExampleAdapter.this.convert(holder, noteModel, position);
                }
            });
        }

        this.context = context;
        styleKey = layoutKey;
        mDatas = new ArrayList<CountdownModel>(5);
        mDatas = NoteDataDaoImpl.getInstance(context).queryCountdownList(null, 0, 5, null, isHiddenExpiredItem);
        // With no stored events, two sample rows are added so the preview is never empty.
        if (mDatas.isEmpty()) {
            final CountdownModel model = new CountdownModel();
            model.setEvent_name("在一起");
            model.setEvent_date("2023-05-20");
            mDatas.add(model);

            final CountdownModel model2 = new CountdownModel();
            model2.setEvent_name("爸爸生日");
            // Integer addition runs before string concatenation, so this yields next year followed
            // by the month-day suffix, and the sample is always a future date.
            model2.setEvent_date(Calendar.getInstance().get(Calendar.YEAR) + 1 + "-08-08");
            mDatas.add(model2);
        }
    }


    @Override
    public int getItemViewLayoutId() {
        return layoutID;
    }

    @Override
    public boolean isForViewType(CountdownModel item, int position) {
        // Gives position 0 to the big-layout delegate registered in the constructor.
        if ("CL_5".equals(styleKey)) {   // 仅0号用大图
            return position != 0;
        }

        return true;
    }

    /**
     * Fills one row; the whole body sits in a try block, so any failure is logged and the row
     * keeps whatever views had been set before the exception.
     */
    @Override
    public void convert(ViewHolder holder, CountdownModel noteModel, int position) {

        TextView event_name_tv = null, day_status_tv = null, day_tv = null, day_unit_tv = null;

        try {
            event_name_tv = (TextView) holder.getView(R.id.wcli_name_tv);
            // Uses the getter rather than the field, so a subclass that overrides getContentLines
            // changes the limit here.
            int maxLines = getContentLines();
            if (maxLines > 0) {
                event_name_tv.setMaxLines(maxLines);
            }

            event_name_tv.setText(noteModel.getEvent_name());
            String timingDate = noteModel.getEvent_date();

            // An empty date is treated as now. A date-only value such as "2023-05-20" (10
            // characters) becomes "2023-05-20 00:00" so it matches the pattern.
            if (MyTool.isEmpty(timingDate)) {
                timingDate = timeFormat.format(System.currentTimeMillis());
            } else if (timingDate.length() <= 10) {
                timingDate += " 00:00";
            }

            Date eventDate;
            try {
                // If parsing fails, the row falls back to the current time instead of being
                // skipped.
                eventDate = timeFormat.parse(timingDate);
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
                eventDate = new Date();
            }

            // Calendar type 1 marks the stored date as lunar; its fields are passed to
            // LunarCalendar.lunarToSolar with the leap-month flag, and the solar result replaces
            // the date.
            if (1 == NumUtils.getInt(noteModel.getCalendar_type())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(eventDate);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so 1 is added to get the 1-based month that
                // lunarToSolar expects.
                int month = calendar.get(Calendar.MONTH) + 1;
                if (month <= 0) {
                    month = 1;
                }
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                final int[] solarDate = LunarCalendar.lunarToSolar(year, month, day, WidgetCommUtils.getStatus(noteModel.getIs_leap_month()));
                year = solarDate[0];
                month = solarDate[1];
                day = solarDate[2];

                MyTool.printLog(TAG, "==============year：" + year + "，month：" + month + "，day：" + day);

                // Subtracts 1 again for Calendar's 0-based month; the hour and minute from the
                // parsed date are kept.
                calendar.set(year, month - 1, day);
                eventDate = calendar.getTime();
            }

            int status;
            int progress;
            long days = 0, totalDays = 0;
            final int timingType = NumUtils.getInt(noteModel.getTiming_type());

            // Any timing type other than 1 takes the countdown path; an event that falls today
            // gets status 0 and progress 1 with no further date math.
            if (1 != timingType) {   // 倒计时
                if (android.text.format.DateUtils.isToday(eventDate.getTime())) {
                    status = 0;
                    progress = 1;
                } else {
                    // The start date falls back to the row's creation time when the stored start
                    // date cannot be turned into a Date.
                    Date startDate = DateUtils.toDate(timeFormat, noteModel.getStart_date(), NumUtils.getInt(noteModel.getStart_calendar_type()));

                    if (null == startDate) {
                        startDate = new Date(noteModel.getCreatetime());
                    }

                    final long[] result;
                    // Not-started case: the span runs from now to the start date, and the
                    // remaining time is measured to the start date rather than the event.
                    if (0 == tagType && startDate.getTime() > System.currentTimeMillis()) {
                        status = -1;
                        totalDays = Math.abs(DateUtils.daysBetween(new Date(), startDate));
                        result = DateUtils.getDateToNowDifference(startDate);
                    } else {
                        status = 1;
                        totalDays = Math.abs(DateUtils.daysBetween(eventDate, startDate));
                        result = DateUtils.getDateToNowDifference(eventDate);
                    }

                    // A span of 0 days is raised to 1 so the progress division below never divides
                    // by zero.
                    if (0 == totalDays) {
                        totalDays = 1;
                    }

                    MyTool.printLog(TAG, "=============================totalDays：" + totalDays);

                    days = result[0];

                    // When both leftover parts of the difference are non-negative and at least one
                    // is positive, a partial day counts as a whole day, so 2 days plus some hours
                    // shows 3.
                    if (result[1] >= 0 && result[2] >= 0 && (result[1] > 0 || result[2] > 0)) {
                        days++;
                    }

                    MyTool.printLog(TAG, "=============================days：" + days);

                    if (status != -1) {
                        // Example: 30 days left of a 120-day span gives round(30 / 120 × 100) =
                        // 25. A negative day count (event passed) clamps to 0.
                        progress = Math.round(((float) days / totalDays) * 100.0F);

                        if (progress < 0) {
                            progress = 0;
                        } else if (progress > 100) {
                            progress = 100;
                        }
                    } else {
                        progress = 100;
                    }
                }
            } else {   // 正数
                // Count-up path: the span starts now, unless the event is still in the future, in
                // which case the stored start date or the creation time is used.
                Date startDate = new Date();
                if (eventDate.getTime() > startDate.getTime()) {  // 如果事件日期大于当前日期
                    startDate = DateUtils.toDate(timeFormat, noteModel.getStart_date(), NumUtils.getInt(noteModel.getStart_calendar_type()));
                    if (null == startDate) {
                        startDate = new Date(noteModel.getCreatetime());
                    }
                }

                totalDays = Math.abs(DateUtils.daysBetween(eventDate, startDate));
                final long[] result = DateUtils.getDateToNowDifference(eventDate);

                if (0 == totalDays) {
                    totalDays = 1;
                }

                MyTool.printLog(TAG, "totalDays：" + totalDays);

                days = result[0];
                // Unlike the countdown path, any positive leftover part rounds the day count up,
                // even when the other part is negative.
                if (result[1] > 0 || result[2] > 0) {
                    days++;
                }

                MyTool.printLog(TAG, "days：" + days);

                // A count of 0 or less means the event date has been reached; the count is shown
                // as a positive number with full progress.
                if (days <= 0) {
                    status = 2;
                    days = Math.abs(days);
                    progress = 100;
                } else {
                    // A future event on the count-up path is shown with the same from-start label
                    // as a not-started countdown.
                    status = -1;
                    progress = Math.round(((float) days / totalDays) * 100.0F);

                    MyTool.printLog(TAG, "=============================progress：" + progress);

                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                }
            }

            day_status_tv = (TextView) holder.getView(R.id.wcli_day_status_tv);
            day_tv = (TextView) holder.getView(R.id.wcli_day_tv);

            // The label depends on status first, then timing type: status -1 gives from-start,
            // count-up gives already, and countdown picks today, passed or remaining.
            if (-1 == status) {
                AppUtils.setViewVisibility(day_status_tv, true);
                day_status_tv.setText(context.getString(R.string.from_start));
                day_tv.setText(String.valueOf(days));
            } else if (1 == timingType) {    // 正数
                AppUtils.setViewVisibility(day_status_tv, true);
                day_status_tv.setText(context.getString(R.string.already));
                day_tv.setText(String.valueOf(days));
            } else {
                if (0 == days && android.text.format.DateUtils.isToday(eventDate.getTime())) {
                    AppUtils.setViewVisibility(day_status_tv, false);
                    day_tv.setText(context.getString(R.string.this_day));
                } else if (days < 0) {
                    AppUtils.setViewVisibility(day_status_tv, true);
                    day_status_tv.setText(context.getString(R.string.has_passed_short));
                    day_tv.setText(String.valueOf(-days));
                } else {
                    AppUtils.setViewVisibility(day_status_tv, true);
                    day_status_tv.setText(context.getString(R.string.have));
                    day_tv.setText(String.valueOf(days));
                }
            }

            // 字体颜色和大小设置
            if ("CL_4".equals(styleKey) || "CL_5".equals(styleKey)) {
                // Only the CL_4/CL_5 layouts are assumed to have the date and day-unit views, so
                // they are looked up only on this path.
                TextView date_tv = (TextView) holder.getView(R.id.date_tv);
                day_unit_tv = (TextView) holder.getView(R.id.wcli_day_unit_tv);

                // Formats the solar event date with its weekday name for the date line.
                final String dateTimeStr = DateUtils.getDateFormat("yyyy-MM-dd EEEE").format(eventDate);
                date_tv.setText(dateTimeStr);

                // font_color tints the name and, at half alpha, the date; font_color2 tints the
                // day count and unit.
                if (-1 != font_color) {
                    AppUtils.setTextViewColor(event_name_tv, font_color);
                    AppUtils.setTextViewColor(date_tv, AppUtils.getAlphaColor(font_color, 0.5f));
                }

                if (-1 != font_color2) {
                    AppUtils.setTextViewColor(day_tv, font_color2);
                    // The big first row of CL_5 keeps the unit at full colour; other rows get the
                    // half-alpha version.
                    if (holder.getLayoutId() == R.layout.widget_layout_countdown_list_item_4_big) {
                        AppUtils.setTextViewColor(day_unit_tv, font_color2);
                    } else {
                        AppUtils.setTextViewColor(day_unit_tv, AppUtils.getAlphaColor(font_color2, 0.5f));  // 对颜色进行淡色处理
                    }
                }

                // All sizes scale from font_size_int; for 20 the name is 20, the date 17, the
                // status 15.6, the day 31.4 on the big row or 28.4 otherwise, and the unit 18.4.
                if (font_size_int > 0) {
                    AppUtils.setTextViewSize(event_name_tv, (float) (font_size_int));
                    AppUtils.setTextViewSize(date_tv, (float) (font_size_int * 0.85f));
                    AppUtils.setTextViewSize(day_status_tv, (float) (font_size_int * 0.78f));

                    if (holder.getLayoutId() == R.layout.widget_layout_countdown_list_item_4_big) {
                        AppUtils.setTextViewSize(day_tv, (float) (font_size_int * 1.57f));
                    } else {
                        AppUtils.setTextViewSize(day_tv, (float) (font_size_int * 1.42f));
                    }

                    AppUtils.setTextViewSize(day_unit_tv, (float) (font_size_int * 0.92f));
                }

                // 进度条背景设置
                String bgName = noteModel.getBackground_path_key();
                if (StringUtils.isEmpty(bgName)) {
                    bgName = "BG_A_CSY_WHITE";
                }

                // Inverts the value so the bar shows what is left: a progress of 25 is drawn as
                // 75.
                if (showProgress) {
                    progress = 100 - progress;
                } else {
                    progress = 0;
                }

                MyTool.printLog(TAG, "last progress：" + progress);
                ProgressBar pb = (ProgressBar) holder.getView(R.id.icv_progress_pb);
                pb.setProgress(progress);

                // A key with the ID: prefix holds a numeric resource id; a non-numeric rest throws
                // and is caught by the outer handler. Any other key is passed by name to
                // BackgroundUtils.
                if (bgName.contains("ID:")) {
                    final int id = Integer.parseInt(noteModel.getBackground_path_key().replace("ID:", ""));
                    pb.setBackgroundResource(id);
                } else {
                    BackgroundUtils.setViewBackground(pb, 1, bgName, null);
                }
            } else {
                // Other layouts apply one colour to all four text views; the local copy shadows
                // the field for this block.
                final int font_color = this.font_color;

                if (-1 != font_color) {
                    holder.setTextColor(R.id.wcli_name_tv, font_color);
                    holder.setTextColor(R.id.wcli_day_status_tv, font_color);
                    holder.setTextColor(R.id.wcli_day_tv, font_color);
                    holder.setTextColor(R.id.wcli_day_unit_tv, font_color);
                }

                // Sizes are offsets from the base: for 14 the name is 14, status 9, day 24 and
                // unit 12. Values of 5 or less (2 or less for the unit) are used as-is so they
                // never drop to 0 or below.
                if (font_size_int > 0) {
                    holder.setTextSize(R.id.wcli_name_tv, font_size_int);
                    holder.setTextSize(R.id.wcli_day_status_tv, font_size_int > 5 ? font_size_int - 5 : font_size_int);

                    holder.setTextSize(R.id.wcli_day_tv, font_size_int + 10);
                    holder.setTextSize(R.id.wcli_day_unit_tv, font_size_int > 2 ? font_size_int - 2 : font_size_int);
                }
            }

            // Separate from the CL_4/CL_5 block, so only CL_1 and CL_2 rows set a progress bar
            // here; CL_3 and default rows get none.
            if ("CL_1".equals(styleKey) || "CL_2".equals(styleKey)) {  // 进度条背景设置
                if (showProgress) {
                    progress = 100 - progress;
                } else {
                    progress = 0;
                }

                MyTool.printLog(TAG, "last progress：" + progress);
                ProgressBar pb = (ProgressBar) holder.getView(R.id.icv_progress_pb);
                pb.setProgress(progress);

                final String noteBgType = noteModel.getBackground_type();

                try {
                    // Outside CL_2, a background type other than "1" reads the background colour
                    // as a decimal int string; otherwise the path key is used as in the CL_4
                    // branch.
                    if (!"CL_2".equals(styleKey) && !"1".equals(noteBgType)) {
                        if (StringUtils.isNotEmpty(noteModel.getBackground_color())) {
                            pb.setBackgroundColor(Integer.parseInt(noteModel.getBackground_color()));
                        }
                    } else {
                        String bgName = noteModel.getBackground_path_key();
                        if (StringUtils.isEmpty(bgName)) {
                            bgName = "BG_A_CSY_TRANS";
                        }

                        // The inner try keeps a bad background value from being reported as a
                        // failure of the whole row.
                        if (bgName.contains("ID:")) {
                            final int id = Integer.parseInt(noteModel.getBackground_path_key().replace("ID:", ""));
                            pb.setBackgroundResource(id);
                        } else {
                            BackgroundUtils.setViewBackground(pb, 1, bgName, null);
                        }
                    }
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                }
            }
        } catch (Exception ex) {
            // Covers view lookups and casts as well as date math, so a layout that lacks one of
            // the expected ids fails quietly for that row.
            AppUtils.printStackTrace(ex);
        }
    }

    /**
     * Stored only; the constructor has already run its query, so this value is not read again in
     * this class.
     */
    public void setHiddenExpiredItem(boolean hiddenExpiredItem) {
        this.isHiddenExpiredItem = hiddenExpiredItem;
    }

    /**
     * Base text size for convert; 0 or less leaves the layout's sizes unchanged.
     */
    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }

    /**
     * Pass -1 to go back to the layout's own colours.
     */
    public void setFont_color(int font_color) {
        this.font_color = font_color;
    }

    public void setFont_color2(int font_color2) {
        this.font_color2 = font_color2;
    }

    /**
     * Any value other than 0 turns off the not-started state, so future start dates are measured
     * against the event date instead.
     */
    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    /**
     * Takes effect on the next convert call through getContentLines.
     */
    public void setContentLines(int contentLines) {
        this.contentLines = contentLines;
    }

    /**
     * Logs, then hands over to the base class so rows are rebound with the current settings.
     */
    @Override
    public void notifyDataSetChanged() {
        MyTool.printLog(TAG, "notifyDataSetChanged...");

        super.notifyDataSetChanged();
    }

    public int getContentLines() {
        return contentLines;
    }

    /**
     * Read by both progress paths in convert to decide between the inverted value and 0.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Returns the layout key given to the constructor, unchanged.
     */
    public String getStyleKey() {
        return styleKey;
    }

}
