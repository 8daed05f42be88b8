/*
 * Builds the remote view for the car traffic-restriction widget and handles its clicks.
 * getWidgetView reads the widget's stored attribute config and city and posts a WEEK query to a
 * traffic API. It caches a successful response on the widget row and falls back to that cache when
 * no fresh data arrives. It then picks today's entry and the local or non-local tab, and fills one
 * of four layouts chosen by style key. The click PendingIntent it attaches carries the isRefresh,
 * isOpenActivity, pkg and cls extras, and doClick reads those extras back to open an activity and
 * schedule a refresh.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.CarTrafficWidgetAttrConfig;
import com.sun.common.model.TrafficCity;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.vo.car.Item;
import com.sun.common.model.vo.car.Limitinfo;
import com.sun.common.model.vo.car.TheDay;
import com.sun.common.model.vo.car.TheWeek;
import com.sun.common.model.vo.car.TrafficLimitInfo;
import com.sun.common.model.vo.car.Weekday;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 * 车辆限行小组件
 */
public class UpdateTrafficWidgetCore extends BaseWidgetCore {
    private static final String TAG = "UpdateTrafficWidgetCore";

    /**
     * getWidgetView reads isClick to decide two things: whether a failed request shows a toast,
     * and whether a background of type 3 is applied.
     */
    public UpdateTrafficWidgetCore(boolean isClick) {
        // The base class always receives two opposite flags: isClick and !isClick.
        super(isClick, !isClick);
    }

    /**
     * Builds a new list on each call, in the order T_4, T_1, T_2, T_3. getWidgetView looks up the
     * stored style key here. Only T_2 and T_3 are flagged VIP, so only those two are checked
     * against membership before their layout is inflated.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> list = new ArrayList<>();
        list.add(new WidgetStyleInfo("T_4", R.layout.widget_layout_traffic_4, 17, 30));
        list.add(new WidgetStyleInfo("T_1", R.layout.widget_layout_traffic_1, 14, 30));
        WidgetStyleInfo styleInfo = new WidgetStyleInfo("T_2", R.layout.widget_layout_traffic_2, 16, 15);
        styleInfo.setVip(true);
        list.add(styleInfo);
        WidgetStyleInfo styleInfo2 = new WidgetStyleInfo("T_3", R.layout.widget_layout_traffic_3, 13, 28);
        styleInfo2.setVip(true);
        list.add(styleInfo2);
        return list;
    }

    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String doType) throws Exception {
        if (intent.getBooleanExtra("isOpenActivity", false)) {
            String pkg = intent.getStringExtra("pkg");
            String cls = intent.getStringExtra("cls");
            MyTool.printLog(TAG, "=================pkg：" + pkg);
            MyTool.printLog(TAG, "=================cls：" + cls);
            if (StringUtils.isNotEmpty(pkg)) {
                OpenActivityTool.openMyActivity(context, pkg, cls, intent);
            }
        }
        // isRefresh defaults to true here, so a click intent without that extra still starts an
        // update task.
        if (intent.getBooleanExtra("isRefresh", true)) {
            UpdateWidgetAsyncTask.startUpdateWidgetTask(context, widgetId, true, true);
        }
        return true;
    }

    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel) throws Exception {
        RemoteViews remoteViews;
        String trafficApiUrl = "https://api.traffic.example/magical-server/car/trafficLimitInfo.api";
        String item_style_mode = magicWidgetModel.getItemStyleMode();
        MyTool.printLog(TAG, "-----------------------styleKey：" + item_style_mode);
        // Membership gates three things: the VIP layouts, custom font colours (non-members get the
        // sentinel -1) and the custom background.
        boolean isMember = LoginDataUtils.isMember(context);
        CarTrafficWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(magicWidgetModel, CarTrafficWidgetAttrConfig.class);
        // The parsed city feeds the request parameters, the local-or-foreign decision and the
        // license text shown in several styles.
        TrafficCity city = FastJsonUtil.toJavaObject(attrConfig.getCity_data(), TrafficCity.class);
        MyTool.printLog(TAG, "-----------------------cityName：" + city.getCity_name());
        WidgetStyleInfo style = new WidgetStyleUtils(getAllStyleList()).findStyle(item_style_mode);
        if (style != null) {
            if (!style.isVip() || isMember) {
                remoteViews = new RemoteViews(context.getPackageName(), style.getResId());
            } else {
                // A non-member choosing a VIP style gets a tip view, and this return comes before
                // the network request, so nothing is fetched or cached.
                return getTipView(context, context.getString(R.string.car_traffic_widget), magicWidgetModel.getWidget_id(), context.getString(R.string.experience_member_style_tip));
            }
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_traffic_1);
        }
        int font1Size = NumUtils.getInt(attrConfig.getFont_1_size());
        int font2Size = NumUtils.getInt(attrConfig.getFont_2_size());
        // -1 works as a sentinel for "keep the layout's colour", and each style branch tests for
        // it before recolouring a view.
        int font1Color = isMember ? NumUtils.getInt(attrConfig.getFont_1_color()) : -1;
        int font2Color = isMember ? NumUtils.getInt(attrConfig.getFont_2_color()) : -1;
        boolean showLicense = WidgetCommUtils.getStatus(attrConfig.getIs_show_license());
        String license = StringUtils.trim(city.getLicense());
        // Used only as the loop counter in the T_2 branch when every day shares one status.
        int cell = 0;
        JSONObject params = new JSONObject();
        params.put("cityName", city.getCity_name());
        params.put("cityEn", city.getCity_en());
        params.put("cityEnShort", city.getCity_en_short());
        params.put("license", city.getLicense());
        params.put("category", "燃油车");
        params.put("doType", "WEEK");
        // The body is a JSON object holding the city's name fields and license, plus fixed
        // category and doType values.
        Result result = OkHttpUtils.sendResultPost(trafficApiUrl, params.toJSONString());
        TrafficLimitInfo trafficLimitInfo = null;
        // Only the code "200" counts as success. The raw body is then stored as this widget's
        // cache data, so the fallback below can reuse it on a later failure.
        if ("200".equals(result.getCode())) {
            String responseJson = result.getMessage().toString();
            trafficLimitInfo = FastJsonUtil.toJavaObject(responseJson, TrafficLimitInfo.class);
            WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(magicWidgetModel.getWidget_id().intValue(), responseJson, false);
        } else if (isClick) {
            String message = (String) result.getMessage();
            if (message == null || message.length() <= 0) {
                message = context.getString(R.string.unable_get_data);
            }
            MyTool.showToastAuto(context, message);
        }
        // 请求失败时使用缓存数据
        if (trafficLimitInfo == null && StringUtils.isNotEmpty(magicWidgetModel.getCache_data())) {
            trafficLimitInfo = FastJsonUtil.toJavaObject(magicWidgetModel.getCache_data(), TrafficLimitInfo.class);
        }
        // Item keys and day dates are compared to this eight-digit key after "/" and "-" are
        // stripped. Containment is tested both ways, so a shorter key such as a four-digit
        // month-day key still matches, since todayKey contains it.
        String todayKey = DateUtils.getDateFormat("yyyyMMdd").format(Long.valueOf(System.currentTimeMillis()));
        MyTool.printLog(TAG, "today:" + todayKey);
        // A case-insensitive prefix match marks the car as local ("本"), and anything else as
        // non-local ("外"). The marker then selects the tab whose label contains it.
        String carOrigin = city.getPrefix().equalsIgnoreCase(city.getSelectPrefix()) ? "本" : "外";
        MyTool.printLog(TAG, "是否本地车：" + carOrigin);
        Iterator<Item> it;
        Item item = null;
        String itemKey;
        // The first item whose normalised key matches today wins. Later matches are ignored.
        if (trafficLimitInfo != null && trafficLimitInfo.getItem() != null) {
            it = trafficLimitInfo.getItem().iterator();
            while (it.hasNext()) {
                Item next = it.next();
                itemKey = StringUtils.trim(next.getKey()).replace("/", "").replace("-", "");
                if (itemKey.contains(todayKey) || todayKey.contains(itemKey)) {
                    item = next;
                    break;
                }
            }
        }
        // With no entry for today, from either the fresh response or the cache, the widget shows a
        // tip instead of stale data.
        if (item == null) {
            return getTipView(context, context.getString(R.string.car_traffic_widget), magicWidgetModel.getWidget_id(), context.getString(R.string.unable_get_data));
        }
        List<Limitinfo> limitinfo = item.getDisplay().getLimitinfo();
        // The first tab is the default when no tab label contains the origin marker.
        Limitinfo tabInfo = limitinfo.get(0);
        Iterator<Limitinfo> it3 = limitinfo.iterator();
        while (true) {
            if (!it3.hasNext()) {
                break;
            }
            Limitinfo info = it3.next();
            if (StringUtils.trim(info.getTab()).contains(carOrigin)) {
                tabInfo = info;
                break;
            }
        }
        String type = tabInfo.getType();
        // Any non-"0" type with an empty day list becomes "3" (full restriction). Because of this,
        // the branches that call the_day.get(0) only run on a non-empty list.
        if (!"0".equals(type) && MyTool.isEmpty(tabInfo.getThe_day())) {
            type = "3";
        }
        MyTool.printLog(TAG, "限行类型（0不限行/1限行/3全限行）：" + type);
        // T_4 shows the city, one status line and the car type with an icon.
        if ("T_4".equals(item_style_mode)) {
            String statusText;
            if ("0".equals(type)) {
                statusText = context.getString(R.string.unlimited_traffic);
            } else if ("3".equals(type)) {
                statusText = context.getString(R.string.full_limited_traffic);
            } else {
                List<TheDay> the_day = tabInfo.getThe_day();
                // The first day is the default when no day's date matches today.
                TheDay theDay = the_day.get(0);
                Iterator<TheDay> it5 = the_day.iterator();
                while (true) {
                    if (!it5.hasNext()) {
                        break;
                    }
                    TheDay day = it5.next();
                    String dateKey = StringUtils.trim(day.getDate()).replace("/", "").replace("-", "");
                    if (todayKey.contains(dateKey) || dateKey.contains(todayKey)) {
                        theDay = day;
                        break;
                    }
                }
                statusText = StringUtils.trim(theDay.getXxweihao());
                // A tail-number text containing "不" or "无" is replaced with the unlimited string.
                // Any other text is shown verbatim.
                if (statusText.contains("不") || statusText.contains("无")) {
                    statusText = context.getString(R.string.unlimited_traffic);
                }
            }
            String cityName = StringUtils.trim(city.getCity_name());
            // Names of at most two characters that contain neither "市" nor "省" get "市" appended. A
            // three-character name is left as is.
            if (!cityName.contains("市")&&!cityName.contains("省")&&cityName.length()<=2) {
                cityName = cityName+"市";
            }
            setText(remoteViews, R.id.city_tv, cityName);
            setText(remoteViews, R.id.status_tv, statusText);
            String carType = carOrigin.contains("本") ? context.getString(R.string.local_car) : context.getString(R.string.foreign_car);
            if (showLicense) {
                carType = carType + "（" + license + "）";
            }
            setText(remoteViews, R.id.car_type_tv, carType);
            if (-1 != font1Color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.title_tv_1, font1Color);
                BaseWidget.setTextViewColor(remoteViews, R.id.city_tv, font1Color);
                // The secondary city line uses font1 colour at 70% alpha, and further down 70% of
                // font1 size, so it stays subordinate to the city name.
                BaseWidget.setTextViewColor(remoteViews, R.id.city_info_tv, AppUtils.getAlphaColor(font1Color, 0.7f));
            }
            if (-1 != font2Color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.status_tv, font2Color);
                BaseWidget.setTextViewColor(remoteViews, R.id.car_type_tv, font2Color);
                try {
                    setImageViewDrawable(remoteViews, context, R.id.car_iv, R.drawable.icon_car_72, font2Color);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (font1Size > 0) {
                setTextViewSize(remoteViews, R.id.city_tv, font1Size);
                setTextViewSize(remoteViews, R.id.car_type_tv, font1Size);
                setTextViewSize(remoteViews, R.id.city_info_tv, font1Size * 0.7f);
            }
            if (font2Size > 0) {
                setTextViewSize(remoteViews, R.id.status_tv, font2Size);
            }
        } else if ("T_2".equals(item_style_mode)) {
            // The tail is the last character of the trimmed license. An empty license gives an
            // empty tail, and then no day is ever marked as limited below.
            String tailNumber = license.isEmpty() ? "" : license.substring(license.length() - 1);
            MyTool.printLog(TAG, "尾号：" + tailNumber);
            // T_2 colours every cell explicitly, so a non-member's -1 sentinels are replaced with
            // concrete black and red here.
            if (-1 == font1Color) {
                font1Color = MyTool.getColor(context, R.color.black);
            }
            int alphaColor = AppUtils.getAlphaColor(font1Color, 0.5f);
            if (-1 == font2Color) {
                font2Color = MyTool.getColor(context, R.color.red);
            }
            // The two arrays are parallel, and the index into them is the cell position, from 0 to
            // 7.
            int[] dateIds = {R.id.date_tv_1, R.id.date_tv_2, R.id.date_tv_3, R.id.date_tv_4, R.id.date_tv_5, R.id.date_tv_6, R.id.date_tv_7, R.id.date_tv_8};
            int[] lunarIds = {R.id.date_lunar_1, R.id.date_lunar_2, R.id.date_lunar_3, R.id.date_lunar_4, R.id.date_lunar_5, R.id.date_lunar_6, R.id.date_lunar_7, R.id.date_lunar_8};
            BaseWidget.setViewVisibility(remoteViews, R.id.license_tv, showLicense);
            if (showLicense) {
                setText(remoteViews, R.id.license_tv, license);
            }
            // 今日是否限行
            boolean limitedToday = "3".equals(type);
            DateFormat dayFormat = DateUtils.getDateFormat("dd");
            // With one status for every day, the cells show eight consecutive days from today.
            // Each day is painted in font1 colour when unrestricted or font2 colour when fully
            // restricted, with its festival text at 50% alpha.
            if ("3".equals(type) || "0".equals(type)) {
                Calendar calendar = Calendar.getInstance();
                int dayColor;
                if ("0".equals(type)) {
                    dayColor = font1Color;
                }else {
                    dayColor = font2Color;
                }
                while (cell < 8) {
                    setText(remoteViews, dateIds[cell], dayFormat.format(calendar.getTime()));
                    setText(remoteViews, lunarIds[cell], new FestivalCalendar(context).getFestivalInfo(calendar.getTime()));
                    BaseWidget.setTextViewColor(remoteViews, dateIds[cell], dayColor);
                    BaseWidget.setTextViewColor(remoteViews, lunarIds[cell],AppUtils.getAlphaColor(dayColor, 0.5f));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    cell = cell + 1;
                }
            } else {
                List<TheWeek> the_week = tabInfo.getThe_week();
                List<Weekday> weekdays = the_week.get(0).getWeekday();
                // When the first week has fewer than eight entries, the second week's entries are
                // appended so there are enough days to fill eight cells.
                if (weekdays.size() < 8 && the_week.size() > 1) {
                    weekdays.addAll(the_week.get(1).getWeekday());
                }
                DateFormat keyFormat = DateUtils.getDateFormat("yyyyMMdd");
                // yyyyMMdd integers order the same way as dates, so the comparison with dateInt
                // below skips past days and keeps today onward.
                int todayInt = Integer.parseInt(keyFormat.format(Long.valueOf(System.currentTimeMillis())));
                MyTool.printLog(TAG, "nowInt:" + todayInt);
                int nextCell = 0;
                Iterator<Weekday> it6 = weekdays.iterator();
                while (it6.hasNext()) {
                    Weekday weekday = it6.next();
                    if (nextCell >= 8) {
                        break;
                    }
                    String dateKey = StringUtils.trim(weekday.getDate()).replace("-", "").replace("/", "");
                    try {
                        // A date that fails to parse is skipped by the catch below without using
                        // up a cell.
                        int dateInt = Integer.parseInt(dateKey);
                        if (dateInt >= todayInt) {
                            Date date = keyFormat.parse(dateKey);
                            setText(remoteViews, dateIds[nextCell], dayFormat.format(date));
                            if (dateInt == todayInt) {
                                setText(remoteViews, lunarIds[nextCell], context.getString(R.string.today));
                                // The status line reflects only today's row: the day is limited
                                // when its restricted tail numbers contain the car's tail.
                                limitedToday = !tailNumber.isEmpty() && StringUtils.trim(weekday.getWeihao()).contains(tailNumber);
                            } else {
                                setText(remoteViews, lunarIds[nextCell], new FestivalCalendar(context).getFestivalInfo(date));
                            }
                            // Any day whose tail numbers contain the car's tail is drawn in font2
                            // colour, with its sub-label at 50% alpha. Other days use font1 and
                            // the 50% alpha variant.
                            if (!tailNumber.isEmpty() && StringUtils.trim(weekday.getWeihao()).contains(tailNumber)) {
                                BaseWidget.setTextViewColor(remoteViews, dateIds[nextCell], font2Color);
                                BaseWidget.setTextViewColor(remoteViews, lunarIds[nextCell], AppUtils.getAlphaColor(font2Color, 0.5f));
                            } else {
                                BaseWidget.setTextViewColor(remoteViews, dateIds[nextCell], font1Color);
                                BaseWidget.setTextViewColor(remoteViews, lunarIds[nextCell], alphaColor);
                            }
                            nextCell = nextCell + 1;
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                // Cells left over, when fewer than eight usable dates remain from today onward,
                // get placeholder text. Their colours are left unchanged.
                if (nextCell < 8) {
                    while (nextCell < 8) {
                        setText(remoteViews, dateIds[nextCell], "/-/");
                        setText(remoteViews, lunarIds[nextCell], "-");
                        nextCell=nextCell + 1;
                    }
                }
            }
            if (-1 != font1Color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.license_tv, font1Color);
                BaseWidget.setTextViewColor(remoteViews, R.id.status_tv, alphaColor);
            }
            // The dot and the status text both follow limitedToday: a type-"3" result or today's
            // tail match shows the limited state.
            if (limitedToday) {
                BaseWidget.setTextViewColor(remoteViews, R.id.status_point_tv, font2Color);
                setText(remoteViews, R.id.status_tv, context.getString(R.string.today_limit));
            } else {
                BaseWidget.setTextViewColor(remoteViews, R.id.status_point_tv, font1Color);
                setText(remoteViews, R.id.status_tv, context.getString(R.string.today_unlimited));
            }
            if (font1Size > 0) {
                setTextViewSize(remoteViews, R.id.license_tv, font1Size);
            }
            if (font2Size > 0) {
                // Sub-labels are drawn at 60% of the day-number size.
                for (int i = 0; i < 8; i++) {
                    setTextViewSize(remoteViews, dateIds[i], font2Size);
                    setTextViewSize(remoteViews, lunarIds[i], font2Size * 0.6f);
                }
            }
        } else if ("T_3".equals(item_style_mode)) {
            // T_3 shows two date rows, each with its own status.
            DateFormat keyFormat = DateUtils.getDateFormat("yyyyMMdd");
            String firstDate;
            String firstStatus;
            String secondDate;
            String secondStatus;
            // With one status for every day, the rows are today and tomorrow, labelled with the
            // locale's full weekday name and sharing the same status text.
            if ("3".equals(type) || "0".equals(type)) {
                DateFormat weekFormat = DateUtils.getDateFormat("EEEE");
                Calendar calendar = Calendar.getInstance();
                firstDate = DateUtils.getCustomStr(context, calendar.getTime()) + "（" + weekFormat.format(calendar.getTime()) + "）";
                firstStatus = "0".equals(type) ? context.getString(R.string.unlimited_traffic) : context.getString(R.string.full_limited_traffic);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                secondDate = DateUtils.getCustomStr(context, calendar.getTime()) + "（" + weekFormat.format(calendar.getTime()) + "）";
                secondStatus = firstStatus;
            } else {
                List<TheDay> days = tabInfo.getThe_day();
                // Only entries whose date matches today are collected, and at most two. A second
                // row therefore comes from the list only when two entries match today.
                List<TheDay> theDays = new ArrayList<>();
                for (TheDay day : days) {
                    if(theDays.size()<2){
                        String dateKey = StringUtils.trim(day.getDate()).replace("/", "").replace("-", "");
                        if(todayKey.contains(dateKey) || dateKey.contains(todayKey)){
                            theDays.add(day);
                        }
                    }else{
                        break;
                    }
                }
                if(theDays.isEmpty()){
                    theDays.add(LogUtils.getItem(1,days));
                }
                TheDay firstDay = theDays.get(0);
                String firstWeek = StringUtils.trim(firstDay.getWeek()).replace("周", "星期");
                String weekName1 = StringUtils.isEmpty(firstWeek)?"/-/":firstWeek;
                String firstDateKey = StringUtils.trim(firstDay.getDate()).replace("-", "").replace("/", "");
                // Keys of five characters or fewer get the current year prefixed before they are
                // parsed as yyyyMMdd, so a four-digit month-day key becomes eight digits. A
                // ParseException from parse is not caught and propagates out of getWidgetView.
                firstDate = DateUtils.getCustomStr(context, keyFormat.parse(firstDateKey.length()<=5?Calendar.getInstance().get(Calendar.YEAR)+firstDateKey:firstDateKey))+"（"+weekName1+"）";
                String firstStatusText = StringUtils.trim(firstDay.getXxweihao());
                if (firstStatusText.contains("不") || firstStatusText.contains("无")) {
                    firstStatusText = context.getString(R.string.unlimited_traffic);
                }
                firstStatus = firstStatusText;
                TheDay secondDay;
                if (theDays.size() > 1) {
                    secondDay = theDays.get(1);
                }else {
                    // Without a second match, the second row is a blank day dated today. Its week
                    // name falls back to the "/-/" placeholder when empty.
                    secondDay = new TheDay();
                    secondDay.setDate(keyFormat.format(Long.valueOf(System.currentTimeMillis())));
                }
                String secondWeek = StringUtils.trim(secondDay.getWeek()).replace("周", "星期");
                String weekName2 = StringUtils.isEmpty(secondWeek)?"/-/":secondWeek;
                String secondDateKey = StringUtils.trim(secondDay.getDate()).replace("-", "").replace("/", "");
                secondDate = DateUtils.getCustomStr(context, keyFormat.parse(secondDateKey.length()<=5?Calendar.getInstance().get(Calendar.YEAR)+secondDateKey:secondDateKey))+"（"+weekName2+"）";
                secondStatus = StringUtils.trim(secondDay.getXxweihao());
                if (secondStatus.contains("不") || secondStatus.contains("无")) {
                    secondStatus = context.getString(R.string.unlimited_traffic);
                }
            }
            setText(remoteViews, R.id.date_tv_1, firstDate);
            setText(remoteViews, R.id.status_tv_1, firstStatus);
            setText(remoteViews, R.id.date_tv_2, secondDate);
            setText(remoteViews, R.id.status_tv_2, secondStatus);
            BaseWidget.setViewVisibility(remoteViews, R.id.license_tv, showLicense);
            if (showLicense) {
                setText(remoteViews, R.id.license_tv, license);
            }
            if (-1 != font1Color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.date_tv_1, font1Color);
                BaseWidget.setTextViewColor(remoteViews, R.id.date_tv_2, font1Color);
                BaseWidget.setTextViewColor(remoteViews, R.id.license_tv, font1Color);
            }
            if (-1 != font2Color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.status_tv_1, font2Color);
                BaseWidget.setTextViewColor(remoteViews, R.id.status_tv_2, font2Color);
            }
            if (font1Size > 0) {
                setTextViewSize(remoteViews, R.id.date_tv_1, font1Size);
                setTextViewSize(remoteViews, R.id.date_tv_2, font1Size);
            }
            if (font2Size > 0) {
                setTextViewSize(remoteViews, R.id.status_tv_1, font2Size);
                setTextViewSize(remoteViews, R.id.status_tv_2, font2Size);
            }
        } else {
            // The default layout, also used for T_1 and unknown keys, shows a single "today" line
            // and one status.
            String weekName = null;
            String statusText;
            if ("0".equals(type)) {
                statusText = context.getString(R.string.unlimited_traffic);
            } else if (!"3".equals(type)) {
                List<TheDay> the_day = tabInfo.getThe_day();
                TheDay theDay = the_day.get(0);
                for (TheDay day : the_day) {
                    String dateKey = StringUtils.trim(day.getDate()).replace("/", "").replace("-", "");
                    if (todayKey.contains(dateKey) || dateKey.contains(todayKey)) {
                        theDay = day;
                        break;
                    }
                }
                // The week label comes from today's entry, with "周" replaced by "星期". For types
                // "0" and "3" it stays null and falls back to the system's full weekday name
                // below.
                weekName = StringUtils.trim(theDay.getWeek()).replace("周", "星期");
                statusText = StringUtils.trim(theDay.getXxweihao());
                // Unlike the other styles, only an exact "不限" is rewritten here. Other texts,
                // including ones that merely contain "不", are shown verbatim.
                if ("不限".equalsIgnoreCase(statusText)) {
                    statusText = "不限行";
                }
            } else {
                statusText = context.getString(R.string.full_limited_traffic);
            }
            if (StringUtils.isEmpty(weekName)) {
                weekName = DateUtils.getDateFormat("EEEE").format(Long.valueOf(System.currentTimeMillis()));
            }
            String today = context.getString(R.string.today) + "(" + weekName + ")";
            if (showLicense) {
                // When the license is enabled, it goes on its own line above the date text.
                today = IoUtils.concatStrings(license, "\n", today);
            }
            setText(remoteViews, R.id.date_tv, today);
            setText(remoteViews, R.id.status_tv, statusText);
            if (-1 != font1Color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.date_tv, font1Color);
            }
            if (-1 != font2Color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.status_tv, font2Color);
            }
            if (font1Size > 0) {
                setTextViewSize(remoteViews, R.id.date_tv, font1Size);
            }
            if (font2Size > 0) {
                setTextViewSize(remoteViews, R.id.status_tv, font2Size);
            }
        }
        // The custom background applies only to members, and a click-triggered render skips
        // background type 3. Failures are printed and saved but not rethrown, so the view is still
        // returned.
        if (isMember && (!isClick || NumUtils.getIntNeg(magicWidgetModel.getBackground_type()) != 3)) {
            try {
                BgSetParam bgSetParam = new BgSetParam(Integer.valueOf(NumUtils.getIntNeg(magicWidgetModel.getBackground_type())), magicWidgetModel.getBackground_key(), Integer.valueOf(NumUtils.getIntNeg(magicWidgetModel.getBackground_color())), android.R.id.background);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, remoteViews, magicWidgetModel.getWidget_id(), bgSetParam);
            } catch (Exception e4) {
                e4.printStackTrace();
                MyTool.saveExceptionLog(context, TAG, e4);
            }
        }
        boolean clickOpenActivity = WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity());
        boolean clickRefresh = WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh());
        if (clickRefresh || clickOpenActivity) {
            // A click intent is attached only when refresh or activity-opening is enabled. Its
            // extras are the ones doClick reads.
            Intent buildActionIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            buildActionIntent.setData(WidgetCommUtils.getWidgetAction(magicWidgetModel.getWidget_id(), magicWidgetModel.getWidget_type(), "doType=click"));
            buildActionIntent.putExtra("isRefresh", WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
            buildActionIntent.putExtra("isOpenActivity", clickOpenActivity);
            if (clickOpenActivity) {
                // The stored activity info is a JSON array: index 1 is the package and index 2 is
                // the class. With fewer than three elements, pkg is never set, so doClick opens
                // nothing.
                JSONArray parseArray = JSON.parseArray(magicWidgetModel.getChoose_activity_info());
                if (parseArray != null && parseArray.size() >= 3) {
                    buildActionIntent.putExtra("pkg", parseArray.getString(1));
                    buildActionIntent.putExtra("cls", parseArray.getString(2));
                }
            }
            // The click is bound to the root background view, so a tap anywhere on the widget
            // triggers it.
            remoteViews.setOnClickPendingIntent(android.R.id.background, BaseWidgetCore.getBroadcastAuto(context, magicWidgetModel.getWidget_id(), buildActionIntent));
        }
        return remoteViews;
    }
}
