/*
 * Builds the day cells of a month-grid calendar widget, one RemoteViews per day. Each refresh
 * first runs getConfig, which reads this widget's stored style and attributes into fields. It then
 * fills dataList with the days of the month selected for this widget id, and getViewAt styles each
 * cell from those fields. The selected date lives in a static SparseArray keyed by widget id and
 * shared by every instance in the process. setSelectMonth moves it one month back ("U") or forward
 * ("N"), and the next onDataSetChanged shows the new month.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.sun.common.model.CalendarWidgetAttrConfig;
import com.sun.common.model.DayInfo;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseRemoteViewsFactory;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.LogUtils;

public class CalendarWidgetViewFactory extends BaseRemoteViewsFactory {

	private final String TAG = CalendarWidgetViewFactory.class.getName();
	
	private final Context context;
	private final int mAppWidgetId;
	private RemoteViews rv;
	public final List<DayInfo> dataList;
	private final FestivalCalendar chinaDate;
	public String styleKey;//模板号
	public String moduleBackgroundLine;//模块的背景和透明度标识
	
	
	private int font_size_int;//字号
	/**
	 * -1 means "not configured". For styles C_2 to C_5, getViewAt writes the default colour back
	 * into the field itself, so the default stays until getConfig assigns the field again.
	 */
	private int font_color = -1;//日颜色
	private int font_color2=-1;//节假日颜色
	private int font_color3=-1;//C_5中isWeek日期的颜色
	private boolean is_today_white=true;//今日是否白色显示
	private boolean show_lunar; //是否显示农历
	private String clickDo;

	/**
	 * Passed through DateUtils.formatNumWeek when the month is built, to choose the weekday of the
	 * first column.
	 */
	private int weekIndex;//日历一星期的开始索引
	
	private int toDayYear;//放今天的年月日
	private int toDayMonth;
	private int toDay;
	/**
	 * Static, so a selection made through setSelectMonth reaches whichever factory instance later
	 * refreshes that widget id. The map is created lazily on the first non-null put.
	 */
	private static SparseArray<String> selectYearMonthMap; // 本地用来记录选中的年月，格式：yyyy-MM-dd
	private int selectMonth; // 当前选中的月份
	private String selectDate;


	/**
	 * Returns null both when the map was never created and when this widget id has no entry;
	 * callers then fall back to the current month.
	 */
	public static String getSelectYearMonth(int appWidgetId) {
		if (selectYearMonthMap != null) {
			return selectYearMonthMap.get(appWidgetId);
		}
		return null;
	}


	/**
	 * A null value removes the widget's entry instead of storing null, so getSelectYearMonth
	 * reports "no selection" for it afterwards.
	 */
	public static void putSelectYearMonth(int appWidgetId, String calendar) {
		if (calendar == null) {
			if (selectYearMonthMap != null) {
				selectYearMonthMap.remove(appWidgetId);
			}
			return;
		}
		// 看是否为空
		if (selectYearMonthMap == null) {
			selectYearMonthMap = new SparseArray<>();
		}
		selectYearMonthMap.put(appWidgetId, calendar);
	}


	
	/**
	 * Any direction other than "U" or "N" is ignored. The shift starts from the stored date, or
	 * from now when nothing is stored. Calendar.add clamps the day, so a stored 31st moved into a
	 * 30-day month lands on the 30th.
	 */
	public static void setSelectMonth(int appWidgetId, String direction) {
		if (!"U".equals(direction) && !"N".equals(direction)) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		DateFormat df = DateUtils.getDateFormat("yyyy-MM-dd");
		try {
			String selectDate = getSelectYearMonth(appWidgetId);
			if (StringUtils.isNotEmpty(selectDate)) {
				Date tmpDate = df.parse(selectDate);
				cal.setTime(tmpDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("U".equals(direction)) {
			cal.add(Calendar.MONTH, -1);
		} else {
			cal.add(Calendar.MONTH, 1);
		}
		putSelectYearMonth(appWidgetId, df.format(cal.getTime()));
	}
	
	
	
	/**
	 * 获取配置
	 */
	public void getConfig() {
		
		// If there is no widget row, the method returns early and every field keeps its value from
		// the previous refresh. Any exception is only printed.
		try {
			//获取小部件信息
			WidgetDaoImpl widgetImpl = WidgetDaoImpl.getInstance(context);
			MagicWidgetModel tmpWidget = widgetImpl.queryCommWidgetInfoByWid(mAppWidgetId);
			
			if (tmpWidget == null) {
				MyTool.printLog(TAG, "=======================No Widget Data");
				return;
			}
			
			//模板号
			styleKey=tmpWidget.getItemStyleMode();
			CalendarWidgetAttrConfig attrConfig=WidgetCommUtils.getAttrConfig(tmpWidget,CalendarWidgetAttrConfig.class);
			
			if (null != attrConfig) {

				//-----------------------------字体大小和颜色
				this.font_size_int = NumUtils.getIntNeg(attrConfig.getFont_2_size());
				
				if (attrConfig.getFont_1_color()!=null) {
					this.font_color = NumUtils.getIntNeg(attrConfig.getFont_1_color());
				}
				if (attrConfig.getFont_2_color()!=null) {
					this.font_color2 = NumUtils.getIntNeg(attrConfig.getFont_2_color());
				}
				this.font_color3 = NumUtils.getIntNeg(attrConfig.getFont_3_color());
				
				//非会员使用默认颜色
				boolean isVip = LoginDataUtils.isMember(context);
				// For non-members, if either the day colour or the holiday colour was customised,
				// all three colours are reset to -1, so getViewAt falls back to its defaults.
				if (this.font_color != -1 || this.font_color2 != -1) {
					if (!isVip) {
						this.font_color = -1;
						this.font_color2 = -1;
						this.font_color3 = -1;
					}
				}
			
				//-----------------------------其它属性
				this.show_lunar= !"C_4".equals(styleKey) && !"C_5".equals(styleKey) &&
						WidgetCommUtils.getStatus(attrConfig.getIs_show_lunar());//是否显示农历
				
				//项目点击行为
				this.clickDo=attrConfig.getItem_click_do();
				// This index is read on every refresh, so a changed weekly start shows up on the
				// next onDataSetChanged.
				this.weekIndex=NumUtils.getInt(attrConfig.getWeekly_start_index());
				
				//------------------模块透明度标识
				Integer bgType2=attrConfig.getBackground_type2();
				// A custom today background is used only for members whose background type is not
				// -1. Otherwise the field is null, and getViewAt draws the red oval instead.
				if (isVip && NumUtils.getIntNeg(attrConfig.getBackground_type2()) != -1) {
					moduleBackgroundLine = BackgroundUtils.toLine(NumUtils.getIntNeg(bgType2),
							attrConfig.getBackground_key2(), attrConfig.getBackground_color2());
					
				}else {
					moduleBackgroundLine =null;
				}
				
				
				// An empty setting counts as true, so today's number is white unless the option is
				// explicitly turned off.
				this.is_today_white=StringUtils.isEmpty(attrConfig.getIs_today_white())||WidgetCommUtils.getStatus(attrConfig.getIs_today_white());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public CalendarWidgetViewFactory(Context context, Intent intent) {
		super();
		this.context = context;
		this.chinaDate = new FestivalCalendar(context);
		this.dataList = new ArrayList<>();
		// When the intent carries no widget id, INVALID_APPWIDGET_ID is used. The config lookup
		// and the selected-month key then use that value.
		this.mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public void onCreate() {
		// The data is loaded at once, so getCount is correct before the host asks for the first
		// cell.
		onDataSetChanged();
	}

	/**
	 * 数据发生改变时刷新
	 */
	@Override
	public void onDataSetChanged() {
		// Config is reloaded before the month is rebuilt, because weekIndex from the config
		// decides the grid layout below.
		getConfig();

		if (!this.dataList.isEmpty()) {
			this.dataList.clear();
		}
		Calendar calendar=Calendar.getInstance();
		this.toDayYear = calendar.get(Calendar.YEAR);
		this.toDayMonth = calendar.get(Calendar.MONTH) + 1;
		this.toDay = calendar.get(Calendar.DATE);
		
		//1、获取选中的时间---------------------------------------
		selectDate=getSelectYearMonth(mAppWidgetId);
		// The default is today's year and month, used when nothing is selected or parsing fails.
		int year=toDayYear;
		this.selectMonth=toDayMonth;
		// The "yyyy-MM" pattern reads only the year and month at the start of the stored
		// "yyyy-MM-dd" string, so the stored day is ignored here.
		if (selectDate!=null&&selectDate.length()>4) {
			DateFormat ft = DateUtils.getDateFormat("yyyy-MM");
			try {
				Date tmpDate = ft.parse(selectDate);
				calendar.setTime(tmpDate);
				year = calendar.get(Calendar.YEAR);
				this.selectMonth = calendar.get(Calendar.MONTH) + 1;
			} catch (Exception e) {
				e.printStackTrace();
				year = toDayYear;
				this.selectMonth = toDayMonth;
			}
		}
		
		LogUtils.logValue( year ,"----------------------year：", TAG);
		LogUtils.appendAndLog(new StringBuilder("----------------------selectMonth："), selectMonth, TAG);
		
		
		//2、获取选中月份的日历数据-------------------------------------------------
		this.dataList.addAll(DateUtils.getDayOfMonthFormat(year, selectMonth, false,DateUtils.formatNumWeek(weekIndex)));
		MyTool.printLog(TAG, "----------------------数据条数：" + dataList.size());
	}

	@Override
	public void onDestroy() {
	}


	@Override
	public int getCount() {
		return (null == this.dataList) ? 0 : this.dataList.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		// A fresh RemoteViews for each cell means no text, colour or background carries over from
		// a previously rendered position.
		this.rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_calendar_list_item);
		DayInfo pwdInfo = this.dataList.get(position);

		// 本身的日期standard
		String standard = pwdInfo.getYear() + "-" + DateUtils.dayToSr(pwdInfo.getMonth()) + "-"
				+ DateUtils.dayToSr(pwdInfo.getDay());

		// Styles C_2 to C_5 share this branch. Any other style key, such as C_1, falls through to
		// the simpler branch below.
		if ("C_2".equals(styleKey) || "C_3".equals(styleKey) || "C_4".equals(styleKey) || "C_5".equals(styleKey)) {
			
			// 非选中月份的格子不显示
			if (pwdInfo.getMonth() != selectMonth) {
				// Cells whose month differs from the selected month are emptied, and their
				// background cleared, but the cell stays in the grid. Only the month number is
				// compared.
				rv.setTextViewText(R.id.wlcli_day_tv, "");
				rv.setTextViewText(R.id.wlcli_holiday_tv, "");
				rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource", 0);
			} else {
				// The defaults are black for days, grey for the holiday line, and red for C_5
				// cells flagged by isWeek.
				if (-1 == font_color) {
					font_color= Color.BLACK;
				}
				
				if (-1 == font_color2) {
					font_color2 = MyTool.getColor(context, R.color.hui);
				}
				
				if("C_5".equals(styleKey)&&font_color3 == -1){
					font_color3= MyTool.getColor(context, R.color.red_calendar);
				}
				
				// 今天
				if (pwdInfo.getYear() == toDayYear && pwdInfo.getMonth() == toDayMonth && pwdInfo.getDay() == toDay) {
					// Today takes precedence over selection highlighting, so it never gets the
					// translucent selected background.
					if (moduleBackgroundLine != null) {
						BackgroundUtils.setViewBackground(context, rv, R.id.wlcli_day_tv,moduleBackgroundLine);
					}else {
						rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource", R.drawable.layout_background_oval_red);
					}
					
					if(is_today_white){
						BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,Color.WHITE);
					}else{
						BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,font_color);
					}
					
					
					BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,font_color2);

					// 本月中今天之前的日期，颜色半透明
				} else if (toDayMonth == pwdInfo.getMonth() && pwdInfo.getDay() < toDay) {
					// Earlier days of today's month are drawn at 30% alpha. If the day's
					// "yyyy-MM-dd" string equals selectDate, it also gets the translucent
					// selection background.
					rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource",
							standard.equals(selectDate) ? R.drawable.layout_background_y_translucent : 0);
					
					if ("C_5".equals(styleKey) ) {
						// In C_5, days flagged by isWeek use font_color3 when it is set; otherwise
						// they use the ordinary day colour. The fade is applied after that choice.
						int _month_color=font_color;
						if(pwdInfo.isWeek()){
							if(font_color3!=-1){
								_month_color=font_color3;

							}
						}
						BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,AppUtils.getAlphaColor(_month_color,0.3f));
						
					}else{
						BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,AppUtils.getAlphaColor(font_color,0.3f));
					}

					BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,AppUtils.getAlphaColor(font_color2,0.3f));
				} else {

					rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource",
							standard.equals(selectDate) ? R.drawable.layout_background_y_translucent : 0);
					
					if ("C_5".equals(styleKey) ) {
						
						if(pwdInfo.isWeek()){
							if(font_color3!=-1){
								BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,font_color3);
							}else{
								BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,font_color);
							}
						}else{
							BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,font_color);
						}
						
					}else{
						BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,font_color);
					}

					BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,font_color2);
				}
				
				
				rv.setTextViewText(R.id.wlcli_day_tv, "" + pwdInfo.getDay());

				if (show_lunar) {
					try {
						// If the festival lookup throws, the holiday text is blanked rather than
						// left empty of a value.
						String festivalInfo = chinaDate.getFestivalInfo(pwdInfo.getYear(), pwdInfo.getMonth(),
								pwdInfo.getDay());
						rv.setTextViewText(R.id.wlcli_holiday_tv, festivalInfo);

						if (font_size_int > 0) {
							WidgetCommUtils.setTextViewSize(rv, R.id.wlcli_holiday_tv,
									NumUtils.turnZero(font_size_int - 2));
						}
					} catch (Exception e) {
						e.printStackTrace();
						rv.setTextViewText(R.id.wlcli_holiday_tv,"");
					}
				}
				// 字号
				if (font_size_int > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.wlcli_day_tv, font_size_int);
					
					//根据字号计算日期的最小宽度，至少20dp
					int width = (DensityUtils.sp2dp(context, font_size_int)-3) * 2;
					// The width is (converted size - 3) * 2 dp, with a floor of 20. For example, a
					// converted value of 12 gives 18, which is raised to 20.
					if (width < 20) {
						width = 20;
					}
					rv.setInt(R.id.wlcli_day_tv, "setMinWidth", DensityUtils.dip2px2(context, width));
				}
			}

		}else{//其它视图（如C_1）

			// Unlike the styled branch, days outside the month stay visible here. isCurrMonth only
			// changes their colour.
			if (pwdInfo.getYear() == toDayYear && pwdInfo.getMonth() == toDayMonth && pwdInfo.getDay() == toDay) {
				if (moduleBackgroundLine != null) {
					BackgroundUtils.setViewBackground(context, rv, R.id.wlcli_day_tv,moduleBackgroundLine);
					
				}else {
					rv.setInt(R.id.wlcli_day_tv, "setBackgroundResource",
							R.drawable.layout_background_oval_red);
				}
				
				
				if(is_today_white){
					BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,Color.WHITE);
				}else if (font_color != -1) {
					BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,font_color);
				}
				
				if (font_color2 != -1) {
					BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,font_color2);
				} else {
					BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,MyTool.getColor(context, R.color.hui));
				}

			} else {

				// -------------------------------日期，节日的颜色
				if (-1 == font_color && -1 == font_color2) {
					// With no custom colours at all, days of the current month are black with a
					// grey holiday line, and other days use a translucent grey for both.
					if (pwdInfo.isCurrMonth()) {
						BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,
								Color.BLACK);
						BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,
								MyTool.getColor(context, R.color.hui));

					} else {
						BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,
								MyTool.getColor(context, R.color.transparent_hui_2));
						BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,
								MyTool.getColor(context, R.color.transparent_hui_2));

					}
				} else {
					// Once any custom colour exists, only the colours that are set are applied,
					// faded to 30% for days outside the month. An unset one keeps the layout's own
					// colour.
					if (pwdInfo.isCurrMonth()) {
						if (font_color != -1) {
							BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,font_color);
						}
						if (font_color2 != -1) {
							BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,font_color2);
						}
					} else {
						if (font_color != -1) {
							BaseWidget.setTextViewColor(rv, R.id.wlcli_day_tv,AppUtils.getAlphaColor(font_color,0.3f));
						}
						if (font_color2 != -1) {
							BaseWidget.setTextViewColor(rv, R.id.wlcli_holiday_tv,AppUtils.getAlphaColor(font_color2,0.3f));
						}
					}
				}

				// A transparent background is set on every day except today, which keeps its
				// highlight.
				rv.setInt(R.id.wlcli_day_tv, "setBackgroundColor",0x00000000);
			}
			
			// 字号
			if (font_size_int > 0) {
				WidgetCommUtils.setTextViewSize(rv, R.id.wlcli_day_tv, font_size_int);
			}
			
			rv.setTextViewText(R.id.wlcli_day_tv, "" + pwdInfo.getDay());

			if (show_lunar) {
				try {
					rv.setTextViewText(R.id.wlcli_holiday_tv,
							chinaDate.getFestivalInfo(pwdInfo.getYear(), pwdInfo.getMonth(), pwdInfo.getDay()));
					if (font_size_int > 0) {
						WidgetCommUtils.setTextViewSize(rv, R.id.wlcli_holiday_tv,
								NumUtils.turnZero(font_size_int - 2));
					}
				} catch (Exception e) {
					e.printStackTrace();
					rv.setTextViewText(R.id.wlcli_holiday_tv, "");
				}
			}
		}

		// The holiday line is hidden whenever the lunar display is off, including for C_4 and C_5,
		// where getConfig always turns it off.
		BaseWidget.setViewVisibility(rv, R.id.wlcli_holiday_tv, show_lunar);

		// Without a configured click behaviour, the cell gets no fill-in intent. With one, the
		// click carries the behaviour type and the cell's "yyyy-MM-dd" date. C_4 and C_5 also add
		// the select flag.
		if (clickDo != null) {
			Intent intent = new Intent();
			intent.setAction("com.sun.magic.widget.comm.action.CLICK");
			intent.putExtra("type", clickDo);
			intent.putExtra("date", standard);// 点击事件携带的日期
			// 该分支带选择
			if ("C_4".equals(styleKey) || "C_5".equals(styleKey)) {
				intent.putExtra("select", true);
			}
			rv.setOnClickFillInIntent(R.id.wlcli_item_layout, intent);
		}
		return rv;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; hasStableIds reports true.
		return position;
	}

}
