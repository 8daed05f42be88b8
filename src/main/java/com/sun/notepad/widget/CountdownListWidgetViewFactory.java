/*
 * Supplies the rows of a home-screen collection widget that lists countdown events. On each
 * refresh, onDataSetChanged reloads this widget's settings through getConfig, queries countdown
 * rows in the configured order, can put generated holiday rows in front, and fills dataList.
 * getViewAt then builds one RemoteViews per row, working out a day count, a status label and a
 * progress level from the event date, the repeat rule and the start date. The static helpers move
 * a repeating date forward to its next occurrence or back one period. The settings fields are
 * written by getConfig and read by getViewAt, so rows depend on a refresh having run first.
 */
package com.sun.notepad.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.common.model.CountDownListWidgetAttrConfig;
import com.sun.common.model.OrderByModel;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.CountdownModel_Table;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseRemoteViewsFactory;
import com.sun.notepad.todo.database.HolidayUtils;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.LogUtils;

public class CountdownListWidgetViewFactory extends BaseRemoteViewsFactory {

	private final String TAG ="CountdownListWidgetViewFactory";

	/**
	 * Rebuilt on every getViewAt call, so it only ever holds the most recently built row.
	 */
	private RemoteViews  rv;

	private final Context context;

	private final int mAppWidgetId;

	/**
	 * Minute-precision format shared by event and start date parsing; getEventDateObj pads
	 * date-only strings so they match it.
	 */
	private final DateFormat timeFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Holiday rows come first, then queried rows; getViewAt reads it by position.
	 */
	public final List<CountdownModel> dataList; // 绑定listview的数据源

	/**
	 * Row limit passed to the query; getConfig raises zero or negative values to 1.
	 */
	private int loadCount ;
	private String sort_mode ;
	private boolean isDesc ;
	private String category_name;
	/**
	 * Zero or less keeps the layout's own text sizes.
	 */
	private int font_size_int ;
	/**
	 * -1 means no colour override; getConfig replaces it only when a colour is stored.
	 */
	private int font_color = -1;
	/**
	 * Colour for the day number and unit in the CL_4 and CL_5 styles; -1 means no override.
	 */
	private int font_color2 = -1;
	private boolean showProgress ;

	/**
	 * End time of the last completed refresh, used by the 300 ms check in onDataSetChanged.
	 */
	private long lastTime;

	private String styleKey;
	/**
	 * Maximum lines for the event name; applied only when positive.
	 */
	private int contentLines = 1;

	private boolean isTopSort;

	/**
	 * Number of upcoming holidays to add in front of the list; 0 or less adds none.
	 */
	private int show_holidays_count;


	/**
	 * Passed to the query and also used to filter the returned rows in onDataSetChanged.
	 */
	private boolean isHiddenExpiredItem;

	public CountdownListWidgetViewFactory(Context context, Intent intent) {
		this.context = context;
		// Falls back to INVALID_APPWIDGET_ID when the intent has no widget id extra.
		mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		dataList = new ArrayList<>();
	}

	@Override
	public void onCreate() {
		// Loads only if nothing is loaded yet; later reloads arrive through onDataSetChanged.
		if (dataList.isEmpty()) {
			onDataSetChanged();
		}
	}

	/**
	 * Null, empty and "N" in any case mean no repetition; any other string counts as repeating,
	 * even codes getNextRepeatDate does not recognise, which then returns the date unchanged.
	 */
	public static boolean isRepeatMode(String repeat_type) {
		return repeat_type != null && !repeat_type.isEmpty() && !"N".equalsIgnoreCase(repeat_type);
	}

	/**
	 * Returns the first occurrence strictly after now for "MY" (yearly), "MM" (monthly) and
	 * three-character "MW" (weekly) codes; otherwise returns the input unchanged.
	 */
	public static Date getNextRepeatDate(Date eventDate, String repeat_type) {
		if (eventDate == null || !isRepeatMode(repeat_type)) {
			return eventDate;
		}

		Calendar eventCalendar = Calendar.getInstance();
		eventCalendar.setTime(eventDate);
		Calendar currentCalendar = Calendar.getInstance();
		// Starts at the current moment, so the year (and for "MM" the month) come from today and
		// only the remaining fields are copied from the event.
		Calendar nextRepeatCalendar = Calendar.getInstance();
		if ("MY".equalsIgnoreCase(repeat_type)) {
			int originalDay = eventCalendar.get(Calendar.DAY_OF_MONTH);
			nextRepeatCalendar.set(Calendar.MONTH, eventCalendar.get(Calendar.MONTH));
			// Clamps the day to the target month's length, so a 29 February event in a non-leap
			// year lands on the 28th.
			nextRepeatCalendar.set(Calendar.DAY_OF_MONTH, Math.min(originalDay, nextRepeatCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			nextRepeatCalendar.set(Calendar.HOUR_OF_DAY, eventCalendar.get(Calendar.HOUR_OF_DAY));
			nextRepeatCalendar.set(Calendar.MINUTE, eventCalendar.get(Calendar.MINUTE));
			nextRepeatCalendar.set(Calendar.SECOND, 0);
			nextRepeatCalendar.set(Calendar.MILLISECOND, 0);
			// If this year's occurrence is now or already past, it moves one year on and clamps
			// again, so the 28th returns to the 29th when the next year is a leap year.
			if (!nextRepeatCalendar.after(currentCalendar)) {
				nextRepeatCalendar.add(Calendar.YEAR, 1);
				nextRepeatCalendar.set(Calendar.DAY_OF_MONTH, Math.min(originalDay, nextRepeatCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		} else if ("MM".equalsIgnoreCase(repeat_type)) {
			int originalDay = eventCalendar.get(Calendar.DAY_OF_MONTH);
			// An event on the 31st shows on the 30th in a 30-day month.
			nextRepeatCalendar.set(Calendar.DAY_OF_MONTH, Math.min(originalDay, nextRepeatCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			nextRepeatCalendar.set(Calendar.HOUR_OF_DAY, eventCalendar.get(Calendar.HOUR_OF_DAY));
			nextRepeatCalendar.set(Calendar.MINUTE, eventCalendar.get(Calendar.MINUTE));
			nextRepeatCalendar.set(Calendar.SECOND, 0);
			nextRepeatCalendar.set(Calendar.MILLISECOND, 0);
			// After moving one month on, the second clamp lets a 31st event return to day 31 in a
			// 31-day month.
			if (!nextRepeatCalendar.after(currentCalendar)) {
				nextRepeatCalendar.add(Calendar.MONTH, 1);
				nextRepeatCalendar.set(Calendar.DAY_OF_MONTH, Math.min(originalDay, nextRepeatCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		} else if (repeat_type.startsWith("MW") && repeat_type.length()==3) {
			int mw = parseMWDayOfWeek(repeat_type);
			if (mw < 0) {
				return eventDate;
			}
			nextRepeatCalendar.set(Calendar.HOUR_OF_DAY, eventCalendar.get(Calendar.HOUR_OF_DAY));
			nextRepeatCalendar.set(Calendar.MINUTE, eventCalendar.get(Calendar.MINUTE));
			nextRepeatCalendar.set(Calendar.SECOND, 0);
			nextRepeatCalendar.set(Calendar.MILLISECOND, 0);
			// Moves within the current week as the Calendar's locale defines it, so the result can
			// fall earlier than today; the check below then pushes it one week ahead.
			nextRepeatCalendar.set(Calendar.DAY_OF_WEEK, mw);
			if (!nextRepeatCalendar.after(currentCalendar)) {
				nextRepeatCalendar.add(Calendar.WEEK_OF_YEAR, 1);
			}
		} else {
			return eventDate;
		}
		return nextRepeatCalendar.getTime();
	}

	/**
	 * Gives the start of the current cycle by taking the next occurrence and subtracting one
	 * period. Unlike getNextRepeatDate, it returns null for non-repeating or unrecognised codes
	 * and for a null date; getViewAt uses the result as the start of the progress span.
	 */
	public static Date getPrevRepeatDate(Date eventDate, String repeat_type) {
		if (!isRepeatMode(repeat_type) || eventDate == null) {
			return null;
		}
		// 先得到下一个重复日期，再逆向减一个周期得到当前循环周期的起点
		Date nextRepeatDate = getNextRepeatDate(eventDate, repeat_type);
		if (nextRepeatDate == null) {
			return null;
		}
		Calendar prevRepeatCalendar = Calendar.getInstance();
		prevRepeatCalendar.setTime(nextRepeatDate);
		if ("MY".equalsIgnoreCase(repeat_type)) {
			// Subtracting a year can keep a clamped day such as the 28th, so the original day is
			// restored where the month allows it.
			prevRepeatCalendar.add(Calendar.YEAR, -1);
			// 日期尽量恢复为 eventDate 的原始日，不超过当月最大天数
			Calendar eventCalendar = Calendar.getInstance();
			eventCalendar.setTime(eventDate);
			prevRepeatCalendar.set(Calendar.DAY_OF_MONTH, Math.min(eventCalendar.get(Calendar.DAY_OF_MONTH), prevRepeatCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else if ("MM".equalsIgnoreCase(repeat_type)) {
			// For example, a next occurrence on 30 April for a 31st event goes back to 30 March,
			// and the line below restores the 31st.
			prevRepeatCalendar.add(Calendar.MONTH, -1);
			// 日期尽量恢复为 eventDate 的原始日，不超过当月最大天数
			Calendar eventCalendar = Calendar.getInstance();
			eventCalendar.setTime(eventDate);
			prevRepeatCalendar.set(Calendar.DAY_OF_MONTH, Math.min(eventCalendar.get(Calendar.DAY_OF_MONTH), prevRepeatCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else if (repeat_type.startsWith("MW") && repeat_type.length()==3) {
			// A weekly cycle is exactly seven days, so no day clamping is needed.
			prevRepeatCalendar.add(Calendar.WEEK_OF_YEAR, -1);
		} else {
			return null;
		}
		return prevRepeatCalendar.getTime();
	}

	// MW1~MW7 对应周一~周日，转换为 Calendar.DAY_OF_WEEK：周日=1,周一=2,...,周六=7
	private static int parseMWDayOfWeek(String repeatMode) {
		int n;
		try {
			// The digits after "MW" are parsed, and a non-numeric suffix gives -1. For example,
			// "MW3" gives 4 (Calendar.WEDNESDAY) and "MW7" gives Calendar.SUNDAY.
			n = Integer.parseInt(repeatMode.substring(2));
		} catch (Exception e) {
			return -1;
		}
		return n == 7 ? Calendar.SUNDAY : (n + 1);
	}


	/**
	 * Loads this widget's stored settings by widget id. With no stored row, or after an exception,
	 * the fields keep their earlier values (initial defaults or the last refresh).
	 */
	public void getConfig() {
		try {
			WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
			MagicWidgetModel itemZero = widgetDao.queryCommWidgetInfoByWid(mAppWidgetId);
			if(itemZero == null){
				MyTool.printLog(TAG,"=======================No ToDoWidget Data");
				return;
			}
			// Only applied in getViewAt when positive.
			contentLines = NumUtils.getInt(itemZero.getContent_show_lines());

			loadCount = NumUtils.getInt(itemZero.getMax_show_count());
			if( loadCount <= 0){
				loadCount = 1;
			}
			sort_mode = itemZero.getSort_mode();
			isDesc = WidgetCommUtils.getStatus(itemZero.getIs_sort_desc());
			font_size_int = NumUtils.getInt(itemZero.getFont_size());
			category_name = itemZero.getContent_category();
			if(itemZero.getFont_color() !=null) {
				font_color = NumUtils.getInt(itemZero.getFont_color());
			}

			styleKey = itemZero.getStyleMode();
			// Extra attributes parsed into a typed config; when it is null, the top-sort, holiday,
			// progress, tag and second-colour fields keep their earlier values.
			CountDownListWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(itemZero, CountDownListWidgetAttrConfig.class);
			if(attrConfig != null){
				isTopSort = WidgetCommUtils.getStatus(attrConfig.getIs_support_top_sort());
				show_holidays_count = NumUtils.getInt(attrConfig.getShow_holidays_count());
				// An empty flag means the progress bar is shown by default.
				showProgress = StringUtils.isEmpty(attrConfig.getIs_show_progress()) ? true : WidgetCommUtils.getStatus(attrConfig.getIs_show_progress());
				tagType = NumUtils.getInt(attrConfig.getTag_type());
				font_color2 = NumUtils.getIntNeg(attrConfig.getFont_color_2());

				isHiddenExpiredItem = WidgetCommUtils.getStatus(attrConfig.getIs_hidden_expired_item());
			}
		}catch (Exception e){
			AppUtils.doException(context, TAG, e);
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Normalises the string to "yyyy-MM-dd HH:mm": an empty value becomes the current time, a
	 * string of 10 characters or fewer gets " 00:00" appended, and a parse failure falls back to
	 * now. For calendarType 1, the parsed year, month and day are read as lunar values and
	 * converted to a solar date.
	 */
	public Date getEventDateObj(String eventDate, int calendarType, String isLeapMonthPar) {
		if (MyTool.isEmpty(eventDate)) {
			eventDate = timeFormat.format(System.currentTimeMillis());
		} else if (eventDate.length() <= 10) {
			eventDate += " 00:00";
		}

		Date resultDate;
		try {
			resultDate = timeFormat.parse(eventDate);
		} catch (Exception e) {
			e.printStackTrace();
			resultDate = new Date();
		}

		if (1 == calendarType) { // 农历
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(resultDate);

			int month = calendar.get(Calendar.MONTH) + 1;
			month = month<=0 ? 1:month;

			int[] dates = LunarCalendar.lunarToSolar(calendar.get(Calendar.YEAR), month, calendar.get(Calendar.DAY_OF_MONTH), WidgetCommUtils.getStatus(isLeapMonthPar));
			MyTool.printLog(TAG, LogUtils.buildMessage("==============year：", "，month：", dates[0], dates[1], "，day：").append(dates[2]).toString());
			// The converted month is 1-based, hence the -1; only the date fields change, so the
			// parsed time of day is kept.
			calendar.set(dates[0], dates[1] - 1, dates[2]);
			return calendar.getTime();

		} else {
			return resultDate;
		}
	}

	/**
	 * Read from the attribute config; 0 turns on the "start date still ahead" case in getViewAt.
	 */
	private int tagType;
	@SuppressWarnings("WrongConstant")
	@Override
	public RemoteViews getViewAt(int position) {
		// Five layouts can be chosen here, within the six view types reported by getViewTypeCount;
		// only the first row of CL_5 uses the big layout.
		int layoutRes;
		if("CL_3".equals(styleKey)){
			layoutRes = R.layout.widget_layout_countdown_list_item_transparent;
		}else if("CL_2".equals(styleKey)){
			layoutRes = R.layout.widget_layout_countdown_list_item_res;
		}else if("CL_4".equals(styleKey) || "CL_5".equals(styleKey)){
			if("CL_5".equals(styleKey) && 0 == position){
				layoutRes = R.layout.widget_layout_countdown_list_item_4_big;
			}else {
				layoutRes = R.layout.widget_layout_countdown_list_item_4;
			}
		}else {
			layoutRes = R.layout.widget_layout_countdown_list_item;
		}
		rv = new RemoteViews(context.getPackageName(), layoutRes);
		// Position must be below getCount, because dataList.get throws otherwise.
		CountdownModel item = dataList.get(position);

		if(contentLines > 0){
			rv.setInt(R.id.wcli_name_tv, "setMaxLines", contentLines);
		}

		rv.setTextViewText(R.id.wcli_name_tv, item.getEvent_name());

		int state=0;// 0:当天，1:倒计时，2:正计时已过，-1:自起始日起计
		long abs=0;
		int progress = 0;
		int type = NumUtils.getInt(item.getCalendar_type());
		Date temp = getEventDateObj(item.getEvent_date(), type, item.getIs_leap_month());
		// For repeating events this is the next occurrence; otherwise it is the parsed event date
		// itself.
		Date targetStartDate = getNextRepeatDate(temp, item.getRepeat_type());
		int timingType = NumUtils.getInt(item.getTiming_type());

		// Timing type 1 counts days since the date instead of days until it. If the target is
		// still ahead, the span is measured from the start date, or from the creation time when
		// there is no start date.
		if(1 == timingType){
			state = 2;
			Date atDate = new Date();
			if(targetStartDate.getTime() > atDate.getTime()){
				atDate = DateUtils.toDate(timeFormat, item.getStart_date(), NumUtils.getInt(item.getStart_calendar_type()));
				if(atDate == null){
					atDate = new Date(item.getCreatetime());
				}
			}
			long totalDays = DateUtils.daysBetween(targetStartDate, atDate);
			totalDays = Math.abs(totalDays);

			// The first element is used as a day count, and a positive value in either of the next
			// two adds one day.
			long betweenArray[] = DateUtils.getDateToNowDifference(targetStartDate);

			if(totalDays == 0){
				totalDays = 1;
			}
			MyTool.printLog(TAG, "totalDays：" + totalDays);
			long days = betweenArray[0];
			if(betweenArray[1]>0 || betweenArray[2]>0 ){
				days += 1;
			}
			MyTool.printLog(TAG, "days：" + days);

			// A positive count shows the "from start" label with progress days/totalDays. For
			// example, 15 of 60 days gives round(25.0) = 25, clamped to 0..100.
			if(days > 0){
				progress = Math.round((float)days/totalDays * 100);
				LogUtils.printLogWithValue(progress,"=============================progress：", TAG);
				if(progress < 0){
					progress = 0;
				}else if(progress > 100){
					progress = 100;
				}
				state = -1;
				abs = days;
			}else {
				state = 2;
				progress = 100;
				abs = Math.abs(days);
			}

		}
		else if (android.text.format.DateUtils.isToday(targetStartDate.getTime())) {
			state = 0;
			abs = 0;
			progress = 1;
		} else {
			// Parsed the same way as temp above, so it equals temp.
			Date atDate = getEventDateObj(item.getEvent_date(), NumUtils.getInt(item.getCalendar_type()), item.getIs_leap_month());

			Date firstDate;
			long totalDays;
			long betweenArray[];
			// For repeating events, the span runs from the previous occurrence to the next one,
			// for example about a month for "MM".
			if(isRepeatMode(item.getRepeat_type())) {
				firstDate = getPrevRepeatDate(atDate, item.getRepeat_type()); // 重复对应的上一次循环开始时间
				if (firstDate == null) {
					firstDate = new Date();
				}

				totalDays = DateUtils.daysBetween(targetStartDate, firstDate);
				totalDays = Math.abs(totalDays);
				betweenArray = DateUtils.getDateToNowDifference(targetStartDate);
				state = 1;
			}
			else {
				firstDate = DateUtils.toDate(timeFormat, item.getStart_date(), NumUtils.getInt(item.getStart_calendar_type()));
				if(firstDate == null){
					firstDate = new Date(item.getCreatetime());
				}
				// With tagType 0 and a start date still ahead, the row counts down to the start
				// date instead, and state -1 later fixes progress at 100.
				if(0 == tagType && firstDate.getTime() > System.currentTimeMillis()) {
					// 早于'起始日期'，从现在计算到起始日期
					totalDays = DateUtils.daysBetween(new Date(), firstDate);
					totalDays = Math.abs(totalDays);
					betweenArray = DateUtils.getDateToNowDifference(firstDate);
					state = -1;
				}
				else
				{
					totalDays = DateUtils.daysBetween(targetStartDate, firstDate);
					totalDays = Math.abs(totalDays);

					betweenArray = DateUtils.getDateToNowDifference(targetStartDate);
					state = 1;
				}
			}

			// Prevents division by zero in the progress ratio.
			if (totalDays == 0) {
				totalDays = 1;
			}
			MyTool.printLog(TAG, "=============================totalDays：" + totalDays);

			long days = betweenArray[0];
			// The count is rounded up only when neither leftover part is negative, so a date
			// already past keeps its raw count.
			if(betweenArray[1]>=0 && betweenArray[2]>=0 ){
				if(betweenArray[1]>0 || betweenArray[2]>0 ) {
					days += 1;
				}
			}

			MyTool.printLog(TAG, "=============================days：" + days);

			if(-1 == state){
				abs = days;
				progress = 100;
			}else { // 走过的天数 除以 总天数
				// For example, 10 days against a 40-day span gives 25. A negative count for a
				// passed date is clamped to 0.
				int progress1 = days == 0 ? 0 : Math.round((float) days / totalDays * 100);
				if (progress1 < 0) {
					progress1 = 0;
				} else if (progress1 > 100) {
					progress1 = 100;
				}
				progress = progress1;

				abs = days;
			}
		}

		// State -1 shows "from start", timing type 1 shows "already", today shows the "this day"
		// text with the status hidden, a negative count shows "passed" with the sign removed, and
		// anything else shows "have".
		if(-1 == state){
			rv.setViewVisibility(R.id.wcli_day_status_tv, View.VISIBLE);
			rv.setTextViewText(R.id.wcli_day_status_tv, context.getString(R.string.from_start));

			rv.setTextViewText(R.id.wcli_day_tv, String.valueOf(abs));

		}else if(timingType == 1){
			rv.setViewVisibility(R.id.wcli_day_status_tv, View.VISIBLE);
			rv.setTextViewText(R.id.wcli_day_status_tv, context.getString(R.string.already));
			rv.setTextViewText(R.id.wcli_day_tv, String.valueOf(abs));
		}
		else if(abs == 0 && android.text.format.DateUtils.isToday(targetStartDate.getTime())) {
			rv.setViewVisibility(R.id.wcli_day_status_tv, View.GONE);
			rv.setTextViewText(R.id.wcli_day_tv, context.getString(R.string.this_day));
		}else {
			if(abs<0){
				rv.setViewVisibility(R.id.wcli_day_status_tv, View.VISIBLE);
				rv.setTextViewText(R.id.wcli_day_status_tv, context.getString(R.string.has_passed_short));

				rv.setTextViewText(R.id.wcli_day_tv, String.valueOf(-abs));

			}else {
				rv.setViewVisibility(R.id.wcli_day_status_tv, View.VISIBLE);
				rv.setTextViewText(R.id.wcli_day_status_tv, context.getString(R.string.have));

				rv.setTextViewText(R.id.wcli_day_tv, String.valueOf(abs));
			}
		}

		// Card styles show the target date with its weekday; the date text uses the name colour at
		// half alpha.
		if("CL_4".equals(styleKey) || "CL_5".equals(styleKey)) {
			rv.setTextViewText(R.id.date_tv, DateUtils.getDateFormat("yyyy-MM-dd EEEE").format(targetStartDate));
			if(-1 != font_color) {
				BaseWidget.setTextViewColor(rv, R.id.wcli_name_tv, font_color);
				BaseWidget.setTextViewColor(rv, R.id.date_tv, AppUtils.getAlphaColor(font_color, 0.5F));
			}
			if(-1 != font_color2) {
				BaseWidget.setTextViewColor(rv, R.id.wcli_day_tv, font_color2);
				if(R.layout.widget_layout_countdown_list_item_4_big == layoutRes){
					BaseWidget.setTextViewColor(rv, R.id.wcli_day_unit_tv, font_color2);
				}else {
					BaseWidget.setTextViewColor(rv, R.id.wcli_day_unit_tv, AppUtils.getAlphaColor(font_color2, 0.5F));
				}
			}
			// Every size is scaled from the single font size; the number is scaled more on the big
			// first-row layout.
			if(font_size_int > 0) {
				BaseWidget.setTextViewSize2(rv, R.id.wcli_name_tv, font_size_int);
				BaseWidget.setTextViewSize2(rv, R.id.date_tv, font_size_int * 0.85F);
				BaseWidget.setTextViewSize2(rv, R.id.wcli_day_status_tv, font_size_int * 0.78F);
				if(R.layout.widget_layout_countdown_list_item_4_big == layoutRes){
					BaseWidget.setTextViewSize2(rv, R.id.wcli_day_tv, font_size_int * 1.57F);
				}else {
					BaseWidget.setTextViewSize2(rv, R.id.wcli_day_tv, font_size_int * 1.42F);
				}
				BaseWidget.setTextViewSize2(rv, R.id.wcli_day_unit_tv, font_size_int * 0.92F);
			}
			String bgKey = item.getBackground_path_key();
			if(StringUtils.isEmpty(bgKey)){
				bgKey = "BG_A_CSY_WHITE";
			}

			// When shown, the bar is filled to 100 minus the progress, so 25% progress draws 75;
			// when hidden, the level is 0.
			int levelObj = progress;
			if(showProgress) {
				// 变灰进度条
				levelObj = 100 - levelObj;
			}else {
				levelObj = 0;
			}

			LogUtils.printLogWithValue(levelObj,"last progress：", TAG);
			rv.setProgressBar(R.id.icv_progress_pb, 100, levelObj, false);
			// An "ID:" prefix marks a drawable resource id, which is parsed and set directly; the
			// holiday rows built in onDataSetChanged use this form.
			if(bgKey.contains("ID:")) {
				rv.setInt(R.id.icv_progress_pb, "setBackgroundResource", Integer.parseInt( item.getBackground_path_key().replace("ID:","")));
			}else {
				BackgroundUtils.setViewBackground(context, rv, R.id.icv_progress_pb, 1, bgKey, null);
			}
		}else {
			if(-1 != font_color) {
				BaseWidget.setTextViewColor(rv, R.id.wcli_name_tv, font_color);
				BaseWidget.setTextViewColor(rv, R.id.wcli_day_status_tv, font_color);
				BaseWidget.setTextViewColor(rv, R.id.wcli_day_tv, font_color);
				BaseWidget.setTextViewColor(rv, R.id.wcli_day_unit_tv, font_color);
			}
			if(font_size_int > 0) {
				// Unit 2 is TypedValue.COMPLEX_UNIT_SP. The status text is 5 smaller and the unit
				// 2 smaller when large enough, and the number is 10 larger.
				rv.setTextViewTextSize(R.id.wcli_name_tv, 2, font_size_int);
				rv.setTextViewTextSize(R.id.wcli_day_status_tv,2,font_size_int > 5 ? font_size_int - 5 : font_size_int);
				rv.setTextViewTextSize(R.id.wcli_day_tv,2,font_size_int + 10);
				rv.setTextViewTextSize(R.id.wcli_day_unit_tv,2,font_size_int > 2 ? font_size_int - 2 : font_size_int);
			}

			// Only CL_1 and CL_2 draw progress and background here; CL_3 and the default layout
			// show neither.
			if("CL_1".equals(styleKey) || "CL_2".equals(styleKey) ) {
				int levelObj = progress;
				if(showProgress) {
					// 变灰进度条
					levelObj = 100 - levelObj;
				}else {
					levelObj = 0;
				}

				LogUtils.printLogWithValue(levelObj,"=============================last progress：", TAG);
				rv.setProgressBar(R.id.icv_progress_pb, 100, levelObj, false);
				try {
					// CL_2 or background type "1" uses an image key; otherwise the stored colour
					// string is parsed as an int, and any parse failure is caught below.
					if ("CL_2".equals(styleKey) || "1".equals(item.getBackground_type())) {
						String bgKey = item.getBackground_path_key();
						if (StringUtils.isEmpty(bgKey)) {
							bgKey = "BG_A_CSY_TRANS";
						}
						if (bgKey.contains("ID:")) {
							rv.setInt(R.id.icv_progress_pb, "setBackgroundResource", Integer.parseInt(item.getBackground_path_key().replace("ID:", "")));
						} else {
							BackgroundUtils.setViewBackground(context, rv, R.id.icv_progress_pb, 1, bgKey, null);
						}
					} else {
						String bgColor = item.getBackground_color();
						if (StringUtils.isNotEmpty(bgColor)) {
							rv.setInt(R.id.icv_progress_pb, "setBackgroundColor", Integer.parseInt(bgColor));
						}
					}
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				}
			}

		}

		Intent intent = new Intent();
		intent.setAction("com.sun.magic.widget.comm.action.CLICK");
		int _id = NumUtils.getInt(item.get_id());
		// Holiday rows have negative ids and no stored record, so they send their name and date;
		// stored rows send only their id.
		if(_id < 0){
			intent.putExtra("eventName",item.getEvent_name());
			intent.putExtra("eventDate",item.getEvent_date());

		}else {
			intent.putExtra("itemId",_id);
		}

		rv.setOnClickFillInIntent(R.id.wcli_layout, intent);
		return rv;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions rather than events, so after a reload the same id can refer to a
		// different event.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onDataSetChanged() {
		// 300毫秒内的重复刷新直接忽略
		if((System.currentTimeMillis()-lastTime) < 300) {
			return ;
		}

		// Must run before the query so that the sort, limit, category and holiday settings are
		// current.
		getConfig();

		try {
			NoteDataDaoImpl noteDataDao = NoteDataDaoImpl.getInstance(context);
			
			if(!dataList.isEmpty()){
				dataList.clear();
			}

			List<OrderByModel> orderByList = new ArrayList<>();
			// Pinned rows come first, newest pin first, ahead of the configured order.
			if(isTopSort){ // 置顶的排前面
				orderByList.add(new OrderByModel(CountdownModel_Table.is_top, false));
				orderByList.add(new OrderByModel(CountdownModel_Table.top_time, false));
			}

			if("editTime".equalsIgnoreCase(sort_mode)){
				orderByList.add(new OrderByModel(CountdownModel_Table.modifytime, !isDesc));
				
			}else if("createTime".equalsIgnoreCase(sort_mode)){
				orderByList.add(new OrderByModel(CountdownModel_Table.createtime, !isDesc));

			}else {// 默认按事件发生时间

					// Any sort mode other than edit time or create time falls back to the event
					// date.
					orderByList.add(new OrderByModel(CountdownModel_Table.event_date, !isDesc));
			}
			
			// Fetches from offset 0 up to loadCount rows; holiday rows are added on top, so the
			// list can be longer than loadCount.
			List<CountdownModel> items = noteDataDao.queryCountdownList(category_name, 0, loadCount, orderByList,this.isHiddenExpiredItem);

			if(show_holidays_count > 0) { // 若有添加假期数据
				List<HolidayModel> holidays = new HolidayUtils().getRecentHolidays(context, show_holidays_count);
				if (null != holidays && !holidays.isEmpty()) {

					// In CL_2, CL_4 and CL_5, holiday rows reuse the queried items' backgrounds in
					// reverse order when there are at least two; otherwise two built-in drawables
					// are used.
					List<String> bgPaths = new ArrayList<>();
					String[] bgs = null;
					if (null != items && !items.isEmpty()) {
						for (CountdownModel model : items) {
							if (StringUtils.isNotEmpty(model.getBackground_path_key())) {
								bgPaths.add(model.getBackground_path_key());
							}
						}
					}
					if("CL_2".equals(styleKey) || "CL_4".equals(styleKey) || "CL_5".equals(styleKey)) {
						if(bgPaths.size() > 1) {
							Collections.reverse(bgPaths); // 背景倒序取出
							bgs = bgPaths.toArray(new String[0]);
						}else {
							bgs = new String[]{"ID:" + R.drawable.layout_blackground_scooter_y, "ID:" + R.drawable.layout_blackground_gradient_yg};
						}
					}else {
						bgs = new String[]{"ID:" + R.drawable.layout_blackground_scooter, "ID:" + R.drawable.layout_blackground_vicecity};
					}
					int bgIndex = 0;
					DateFormat fmt = DateUtils.getDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					int id = -1;
					for (HolidayModel holiday : holidays) {
						CountdownModel item = new CountdownModel();
						// Pre-decrement gives -2, -3 and so on, keeping every holiday id negative
						// for the click handling in getViewAt.
						item.set_id(--id);
						item.setEvent_name(holiday.getDayname());
						item.setEvent_date(holiday.getDate());
						item.setCalendar_type(0);
						try {
							Date date = fmt.parse(holiday.getDate());
							calendar.setTime(date);
							int year = calendar.get(Calendar.YEAR);
							// Creation time is set to 1 January of the holiday's year, so
							// getViewAt's start-date fallback measures progress from the start of
							// that year.
							calendar.set(year, 0, 1, 0, 0, 0);
							item.setCreatetime(calendar.getTimeInMillis());
						} catch (Exception e) {
							e.printStackTrace();
							item.setCreatetime(System.currentTimeMillis());
						}

						// Type "1" makes the CL_1 style use the background key instead of a
						// colour.
						item.setBackground_type("1");
						// Backgrounds cycle, so with two keys consecutive holidays alternate.
						if (bgIndex >= bgs.length) {
							bgIndex = 0;
						}
						item.setBackground_path_key(bgs[bgIndex]);
						bgIndex++;
						dataList.add(item);
					}
				}
			}

			if(items!=null && !items.isEmpty()) {
				MyTool.printLog(TAG, "====================查询倒计时数量：" + items.size());
				if(isHiddenExpiredItem) {
					Date currentDate = new Date();
					items = ListUtils.filterList(items, (item) -> {
						try {
							// Rows with a timing type other than 0 and repeating rows are always
							// kept; one-off countdowns stay only if their event date is not before
							// now, and any error also keeps the row.
							if(!Integer.valueOf(0).equals(item.getTiming_type()) || !MyTool.isEmpty(item.getRepeat_type()) && !"N".equalsIgnoreCase(item.getRepeat_type())) {
								return true;
							}
							Date temp = getEventDateObj(item.getEvent_date(), item.getCalendar_type(), item.getIs_leap_month());
							return temp.compareTo(currentDate) >= 0;
						}catch (Exception e){
							return true;
						}
					});
				}
				// Queried rows go after the holiday rows.
				dataList.addAll(items);
			}

		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
		}

		// Recorded at the end, so the 300 ms window is measured from when this refresh finished.
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {

	}


}
