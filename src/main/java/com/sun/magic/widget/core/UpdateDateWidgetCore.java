/*
 * Builds the RemoteViews for a family of date-and-time widget styles and handles taps on them.
 * getWidgetView first picks a layout by the widget's style key, using findTimeStyle over
 * getAllDateTimeStyleList. It then reads the per-widget attribute config, may replace the
 * configured city with a GPS-derived one, and fetches weather or reuses the cached copy. A branch
 * per style fills text, colours, sizes and backgrounds. Views that show weather or info text are
 * collected and wired to a click broadcast; doClick later reads back that broadcast's
 * isOpenActivity, isRefresh, pkg and cls extras. Each fresh weather result is written to the
 * widget's cache_data so a later render can fall back to it.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.CityRegionData;
import com.sun.common.model.DateTimeWidgetAttrConfig;
import com.sun.common.model.WeatherCurr;
import com.sun.common.model.WeatherVo;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.vo.weather.FifteenWeatherVo;
import com.sun.common.model.vo.weather.Forecast15d;
import com.sun.common.model.vo.weather.curr.Current;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.GPSUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.CacheDataConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 * Rendering core for the date-time styles. The inherited context and isClick fields are used
 * throughout. isClick is forwarded to the weather fetch and to the non-member skip check, and it
 * also lets the weather animation start when no fresh data arrived.
 */
public class UpdateDateWidgetCore extends BaseWidgetCore2 {

    private static final String TAG = UpdateDateWidgetCore.class.getSimpleName();

    /**
     * isClick is kept by the base class and read later as the isClick field. When true it is
     * passed to WeatherInfoUtils and to the skip check, and it alone is enough to trigger the
     * weather animation at the end of getWidgetView.
     */
    public UpdateDateWidgetCore(Context context, boolean isClick) {
        super(context, isClick);
    }

    /**
     * Handles a tap broadcast built by getWidgetView. Launching an activity and queuing a refresh
     * are independent steps, so one tap can do both, either or neither. Every path that does not
     * throw returns true.
     */
    @Override
    public boolean doClick(int widgetId, Intent frameIntent, String rowKey) throws Exception {
        // Defaults to false, so an intent that never wrote this extra skips the launch step
        // entirely.
        boolean isOpenActivity = frameIntent.getBooleanExtra("isOpenActivity", false);
        if (isOpenActivity) {
            String pkg = frameIntent.getStringExtra("pkg");
            String cls = frameIntent.getStringExtra("cls");

            MyTool.printLog(TAG, "=================pkg：" + pkg);
            MyTool.printLog(TAG, "=================cls：" + cls);
            // An empty or absent package skips the launch. cls is passed on without a check and
            // may be null, and the whole frame intent goes along with pkg and cls.
            if (StringUtils.isNotEmpty(pkg)) {
                OpenActivityTool.openMyActivity(context, pkg, cls, frameIntent);
            }
        }
        // Defaults to true, so a tap refreshes unless the sender explicitly wrote isRefresh=false.
        // Both click intents built in getWidgetView write it from the is_click_refresh attribute.
        boolean isRefresh = frameIntent.getBooleanExtra("isRefresh", true);
        if (isRefresh) {
            // Queues an update for this single widget id only. The two true flags are passed to
            // UpdateCommWidgetThread as they are.
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        }
        return true;
    }

    /**
     * Builds the whole widget view in a fixed order: layout lookup, attribute reading, optional
     * GPS city refresh, one weather fetch, the per-style branch, then animation, widget background
     * and click intents. Network and database work happens before the style code and inside the
     * weather blocks, so the style code only formats data that already exists. Optional steps
     * catch and log their own exceptions, so a partial view is still returned. Only failures
     * outside those try blocks reach the caller.
     */
    @Override
    public RemoteViews getWidgetView(MagicWidgetModel widgetModel) throws Exception {
        String styleKey = widgetModel.getItemStyleMode();
        MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);
        // findTimeStyle scans a freshly built style list on every call. An unknown or null key
        // yields null.
        WidgetStyleInfo widgetStyleInfo = findTimeStyle(getAllDateTimeStyleList(), styleKey);
        //获取远程视图对象
        RemoteViews rv;
        // An unknown key falls back to the same layout the C_B entry uses. styleKey keeps its
        // unknown value, though, so none of the DT_ branches match and the generic branch at the
        // end fills the view.
        if (widgetStyleInfo != null) {
            rv = new RemoteViews(context.getPackageName(), widgetStyleInfo.getResId());
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_datetime_c_b);
        }

        // A null config is replaced by an empty one, so any getter below may return null. The
        // reads go through NumUtils, StringUtils, WidgetCommUtils.getStatus or explicit null
        // checks.
        DateTimeWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, DateTimeWidgetAttrConfig.class);
        if (attrConfig == null) {
            attrConfig = new DateTimeWidgetAttrConfig();
        }
        // fontColor3 holds the font_size_3 attribute and is only ever used as a text size, never
        // as a colour. For the NumUtils.getIntNeg values, -1 means unset: colours are applied only
        // when they are not -1, and sizes only when they are above zero.
        int fontColor3 = NumUtils.getIntNeg(attrConfig.getFont_size_3());
        int fontColor = NumUtils.getIntNeg(widgetModel.getFont_color());
        int widgetId = widgetModel.getWidget_id();
        // An early colour pass that runs for every style once a font colour is set and not -1.
        // Many later branches set wldt_time_tc from fontColor again. C_C_B is the only style that
        // gets a dimmed time colour from this pass.
        if (widgetModel.getFont_color() != null && fontColor != -1) {
            if ("C_C_B".equals(styleKey) || "C_C_B_2".equals(styleKey)) {
                if ("C_C_B".equals(styleKey)) {
                    //半透明一点点
                    int alphaNum = Color.alpha(fontColor);//获取当前字体颜色透明度
                    // Keeps 70% of the colour's current alpha. A fully opaque colour with alpha
                    // 255 is passed to getAlphaColor with 178.5, and an alpha of 128 with 89.6.
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, AppUtils.getAlphaColor(fontColor, alphaNum * 0.7f));
                } else {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                // In the two C_C_B layouts the third size drives the weekday view. The generic
                // branch later fills that view with the English full weekday name.
                if (fontColor3 > 0) {
                    WidgetCommUtils.setTextViewSize(rv, R.id.wldt_week_tc, fontColor3);
                }
            } else {
                BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                // DT_8 splits the time across two views, so the minute view needs the same colour
                // as the hour view.
                if ("DT_8".equals(styleKey)) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_minute_tc, fontColor);
                }
            }

        }
        // fontSize, dateFontSize, fontColor2 and dateFontColor feed every per-style block below.
        // Each style maps them onto its own set of views, so the same attribute can colour or size
        // different views in different styles.
        int fontSize = NumUtils.getInt(widgetModel.getFont_size());
        int dateFontSize = NumUtils.getInt(attrConfig.getDate_font_size());
        int fontColor2 = NumUtils.getIntNeg(attrConfig.getFont_color3());
        String lunarFormat = attrConfig.getLunar_format();
        // Any non-empty lunar format turns the lunar text on. The same format string is passed to
        // FestivalCalendar.todayLunar wherever lunar text is built.
        boolean isLunar = StringUtils.isNotEmpty(lunarFormat);
        String dateFormat = attrConfig.getDate_format();
        MyTool.printLog(TAG, "------------------------dateFormat：" + dateFormat);
        String timeFormat = attrConfig.getTime_format();
        MyTool.printLog(TAG, "------------------------timeFormat：" + timeFormat);

        // isShowDateInfo, read further down, comes from the same is_show_date attribute. The
        // generic branch uses isShowDate and the DT_ branches use isShowDateInfo.
        boolean isShowDate = WidgetCommUtils.getStatus(attrConfig.getIs_show_date());
        // Membership gates the weather animation, the DT_9 intro and colours, both kinds of
        // background and the non-member refresh skip check.
        boolean isMember = LoginDataUtils.isMember(context);

        String cityData = attrConfig.getWeather_data();

        // A null result from parseCity means no city: isHasCity is false and all weather work is
        // skipped. Index 0 of the array is the value later handed to WeatherInfoUtils.
        String[] cityInfo = ChooseCityDialog.parseCity(cityData);
        boolean isHasCity = cityInfo != null;
        boolean isAutoLocation = WidgetCommUtils.getStatus(attrConfig.getIs_auto_location());

        LogUtils.printBoolean("isAutoLocation：", TAG, isAutoLocation);

        // The dynamic animation needs both membership and the is_dynamic_anim switch. It decides
        // whether current weather is recorded per widget and whether the animation is started at
        // the end.
        boolean isAnimWeather = isMember && WidgetCommUtils.getStatus(attrConfig.getIs_dynamic_anim());
        GPSUtils gpsUtils = null;
        // GPS is consulted only when a city is already configured and auto-location is on. With no
        // city at all the widget shows no weather, even with auto-location set.
        if (isHasCity && isAutoLocation) {
            try {
                gpsUtils = new GPSUtils(context);
                gpsUtils.smartRefreshLocation();

                //休眠
                if (!(MyTool.isMainThread())) {
                    // Waits 300 ms before the smart locations are read below, but only off the
                    // main thread; on the main thread it goes on at once. An error after
                    // construction leaves gpsUtils set, so the cache step below still runs.
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        int weatherIconType = NumUtils.getInt(attrConfig.getWeather_icon_type());

        int dateFontColor = NumUtils.getIntNeg(attrConfig.getDate_font_color());
        String personalIntroduction = attrConfig.getPersonal_introduction();
        //替换暗语
        JSONObject bean = new JSONObject();
        // The intro text passes through UpdateTalkWidgetUtils.getFormatText with an empty JSON
        // bean. Only the formatted result is used, and an empty result counts as no introduction
        // everywhere below.
        String personalIntroductionFormat = UpdateTalkWidgetUtils.getFormatText(context, personalIntroduction, bean, false, true);
        boolean isHasIntroduction = StringUtils.isNotEmpty(personalIntroductionFormat);

        boolean isShowDateInfo = WidgetCommUtils.getStatus(attrConfig.getIs_show_date());
        // Chooses English weekday names in the DT_20 to DT_23 styles, and is ignored elsewhere.
        boolean isShowDateEn = WidgetCommUtils.getStatus(attrConfig.getIs_show_date_en());

        // Holds the last resolved location region. It is loaded only when gpsUtils exists, so the
        // override further down applies only on the auto-location path.
        CityRegionData locationRegionCache = null;
        if (gpsUtils != null) {
            try {
                CacheDataConfig cacheDataConfig = CacheDataConfig.getInstance(context);
                locationRegionCache = cacheDataConfig.getLocationRegionCache();
                if (gpsUtils.getSmartLocations() != null) {
                    double[] locations = gpsUtils.getSmartLocations();
                    MyTool.printLog(TAG, "locations：" + FastJsonUtil.beanToJsonStr(locations));
                    // The region is looked up again when there is no cached region, no cached
                    // coordinates, or a distance from the cached coordinates above 55 or below
                    // zero. From 0 to 55 inclusive the cached region is kept. When a lookup
                    // succeeds, the coordinates are stored on the new region, its city string
                    // replaces cityData and cityInfo, and it becomes the new cache.
                    if (locationRegionCache == null ||
                            locationRegionCache.getLocations() == null ||
                            GPSUtils.getDistance(locations[0], locations[1], locationRegionCache.getLocations()[0], locationRegionCache.getLocations()[1]) > 55 ||
                            GPSUtils.getDistance(locations[0], locations[1], locationRegionCache.getLocations()[0], locationRegionCache.getLocations()[1]) < 0) {
                        //经纬度变化过大才会去换城市数据
                        CityRegionData cityInfo2 = WeatherInfoUtils.getCityInfoByLocation(context, locations[0], locations[1]);
                        // When the lookup returns null, locationRegionCache keeps whatever older
                        // region was cached, or null, and the configured city stays for now.
                        if (cityInfo2 != null) {
                            locationRegionCache = cityInfo2;
                            cityInfo2.setLocations(locations);
                            String cityData2 = ChooseCityDialog.toCityString(cityInfo2);
                            cityInfo = ChooseCityDialog.parseCity(cityData2);
                            cityData = cityData2;
                            cacheDataConfig.setLocationRegionCache(cityInfo2);
                        }
                    } else {
                        // This path logs only; the cached region is applied by the override
                        // further down.
                        MyTool.printLog(TAG, "经纬度距离过小，使用老数据.");
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            } finally {
                // clear runs in finally, so the GPS helper is released whether the lookup
                // succeeded, threw or found no locations.
                gpsUtils.clear();
            }
        }
        // Whenever a cached region exists on the auto-location path, it replaces the configured
        // city, even when the lookup was skipped because the move was small. If toCityString gives
        // an empty string, the configured city is kept.
        if (isAutoLocation && locationRegionCache != null) {
            try {
                String cityData2 = ChooseCityDialog.toCityString(locationRegionCache);
                if (StringUtils.isNotEmpty(cityData2)) {
                    cityInfo = ChooseCityDialog.parseCity(cityData2);
                    cityData = cityData2;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // Collects ids of views that show weather or info text. After the style branch, each of
        // them receives the open-app-from-weather click intent; the order of ids does not matter.
        List<Integer> setBroadcastViewIds = new ArrayList<>();
        // Set only when a new weather result was fetched and cached, not when the cache is reused.
        // Together with isClick it gates starting the weather animation.
        boolean isRefreshSuccess = false;
        // DT_13 has its own data path: it fetches a 15-day forecast and fills a seven-day date
        // strip and four forecast slots. Every other style uses current weather only.
        if ("DT_13".equals(styleKey)) {
            // The arrays map positions to views. Indexes 0 to 6 of the date and weekday arrays are
            // the seven strip days, and indexes 0 to 3 of the two weather arrays are the four
            // forecast slots.
            int[] dateRids = {R.id.date_1_tv, R.id.date_2_tv, R.id.date_3_tv, R.id.date_4_tv,
                    R.id.date_5_tv, R.id.date_6_tv, R.id.date_7_tv};
            int[] weekRids = {R.id.week_1_tv, R.id.week_2_tv, R.id.week_3_tv, R.id.week_4_tv,
                    R.id.week_5_tv, R.id.week_6_tv, R.id.week_7_tv};
            int[] weatherRids = {R.id.weather_tv_4, R.id.weather_tv_5, R.id.weather_tv_6, R.id.weather_tv_7};
            int[] weatherIvRids = {R.id.weather_iv_4, R.id.weather_iv_5, R.id.weather_iv_6, R.id.weather_iv_7};
            // An empty time format leaves the layout's own clock format in place.
            if (StringUtils.isNotEmpty(timeFormat)) {
                setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
            }

            String dateText = "";
            if (isShowDateInfo) {
                // StringUtils.or falls back to the localized date-and-week format resource when
                // dateFormat is empty. The final text is handed to setFormatHour, the same call
                // used for the time format.
                dateText = StringUtils.or(dateFormat, context.getString(R.string.date_format_date_week_am));
            }
            if (isLunar) {
                // The lunar date follows the date after a newline only when a date exists, so with
                // the date off the text starts with the lunar date. A festival name, if today has
                // one, is then appended after a space.
                StringBuilder dateBuild = IoUtils.newStringBuilder(dateText);
                dateText = dateBuild
                        .append(StringUtils.isNotEmpty(dateText) ? "\n" : "")
                        .append(new FestivalCalendar(context).todayLunar(lunarFormat))
                        .toString();
                String festivalInfo = new FestivalCalendar(context).getFestivalInfo(new Date(), true);
                if (StringUtils.isNotEmpty(festivalInfo)) {
                    //农历展示节假日
                    dateText = LogUtils.joinWithSeparator(dateText, " ", festivalInfo);
                }
            }
            // The date view is hidden only when date, lunar and festival text are all empty.
            boolean isDateVisible = StringUtils.isNotEmpty(dateText);
            if (isDateVisible) {
                setFormatHour(rv, R.id.wldt_date_tc, dateText);
            }
            // Visibility is set in both cases, so the layout's default visibility never decides
            // it.
            BaseWidget.setViewVisibility(rv, R.id.wldt_date_tc, isDateVisible);

            String airText = null;
            FifteenWeatherVo weatherVo = null;
            // Weather needs both a parsed city and non-empty city data. Otherwise the city icon
            // and the weather line are hidden.
            if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                FifteenWeatherVo cache15DWeatherInfo = FastJsonUtil.toJavaObject2(widgetModel.getCache_data(), FifteenWeatherVo.class);
                // The widget's cache_data holds the last successful 15-day result. Its refresh
                // time feeds the non-member skip check, which can suppress the network call and
                // leave only the cache.
                boolean isSkipQueryWeather = WeatherInfoUtils.isSkipNonMemberWeatherRefresh(context, isMember, isClick, cache15DWeatherInfo == null ? null : cache15DWeatherInfo.getRefreshTime());
                try {
                    if (!isSkipQueryWeather) {
                        // The fetch uses cityInfo[0], which may be the GPS-derived city chosen
                        // above, and passes isClick on to the weather helper.
                        weatherVo = new WeatherInfoUtils(context, cityInfo[0]).get15D24HWeather(isClick);
                    }
                    if (weatherVo != null) {
                        // A successful result overwrites the widget's cache_data, so the next
                        // render can fall back to it when a fetch is skipped or fails.
                        WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(widgetModel.getWidget_id(), FastJsonUtil.toString(weatherVo), false);
                        isRefreshSuccess = true;
                        try {
                            // For the animation, the current weather is stored per widget under
                            // KEY_WEATHER_CURR_ followed by the widget id. The previous record's
                            // picture becomes weather_pic_prev and its play_time is carried over,
                            // so the stored record holds both the new and the previous picture.
                            if (isAnimWeather && weatherVo.getCurrent() != null) {
                                WeatherCurr weatherCurr = new WeatherCurr();
                                WidgetExtendDaoImpl extendDao = WidgetExtendDaoImpl.getInstance(context);
                                String storeKey = "KEY_WEATHER_CURR_" + widgetModel.getWidget_id();
                                WeatherCurr weatherCurr2 = null;
                                try {
                                    // A failed read of the previous record is logged and treated
                                    // like no previous record; the new record is still saved.
                                    weatherCurr2 = extendDao.getCacheModelObj("COMM", storeKey,
                                            WeatherCurr.class);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                                Current current = weatherVo.getCurrent().getCurrent();
                                weatherCurr.setWeather_pic(current.getWeatherPic());
                                if (weatherCurr2 != null) {
                                    weatherCurr.setWeather_pic_prev(weatherCurr2.getWeather_pic());
                                    weatherCurr.setPlay_time(weatherCurr2.getPlay_time());
                                }
                                weatherCurr.setTemperature(current.getTemperature());
                                weatherCurr.setCreate_time(System.currentTimeMillis());
                                // Saved under the same key that was read, replacing the previous
                                // record.
                                WidgetExtendDaoImpl.getInstance(context).saveCacheModelOneDayObj(storeKey, weatherCurr);
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                // Fallback order is the fresh result, then the cached one. If both are absent the
                // text below shows the update-failed message.
                if (weatherVo == null && cache15DWeatherInfo != null) {
                    weatherVo = cache15DWeatherInfo;
                }
                try {
                    StringBuilder weatherText = new StringBuilder();
                    // The weather line starts with the trimmed region from cityData and a space,
                    // then the temperature and the weather text when data exists.
                    weatherText.append(StringUtils.trim(ChooseCityDialog.getRegion(cityData))).append(" ");
                    if (weatherVo != null) {
                        // Any exception while building these texts is caught below; in that case
                        // weather_tv is neither set nor added to the click list.
                        Current currWeatherData = weatherVo.getCurrent().getCurrent();
                        weatherText.append(context.getString(R.string.degree_temperature_for, currWeatherData.getTemperature())).append(" ");
                        weatherText.append(currWeatherData.getWeather());

                        // airText holds wind direction and power plus the air-quality level. When
                        // refreshTime is positive, a second line shows the update time formatted
                        // as hour and minute.
                        airText = currWeatherData.getWinddir() + currWeatherData.getWindpower() + " " + context.getString(R.string.air_format, weatherVo.getCurrent().getAir().getLevelIndex());
                        if (weatherVo.getRefreshTime() != null && weatherVo.getRefreshTime() > 0) {
                            airText += "\n" + context.getString(R.string.updated_on_format, DateUtils.getHourMinuteFormat(context).format(weatherVo.getRefreshTime()));
                        }
                        // getCurrForecast15d is asked for 4 entries. A shorter list shows '-/-' in
                        // the slots it lacks, and a null or empty list leaves all four slots
                        // untouched.
                        List<Forecast15d> forecast15dList = WeatherInfoUtils.getCurrForecast15d(weatherVo.getForecast15d(), 4);
                        if (forecast15dList != null && !forecast15dList.isEmpty()) {
                            // todayDate is today as MMdd. Each forecast time is stripped of '/'
                            // and '-' before the comparison, so a time written as MM-dd or MM/dd
                            // becomes MMdd and matches today.
                            String todayDate = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());

                            String weatherPicUrl = weatherVo.getPicUrl();
                            // Each slot shows the temperature text built from temperature_am and
                            // temperature_pm. The slot matching today uses the current weather
                            // picture; the other slots use the morning weather index.
                            for (int i = 0; i < 4; i++) {
                                if (i >= forecast15dList.size()) {
                                    setText(rv, weatherRids[i], "-/-");
                                    continue;
                                }
                                Forecast15d forecast15d = forecast15dList.get(i);
                                String fullDate = StringUtils.trim(forecast15d.getForecasttime()).replace("/", "").replace("-", "");
                                String dayTemperature = context.getString(R.string.temperature_max_min_format2, forecast15d.getTemperature_am(), forecast15d.getTemperature_pm());
                                String weatherImgNo;
                                if (todayDate.equals(fullDate)) {
                                    weatherImgNo = currWeatherData.getWeatherPic();
                                } else {
                                    weatherImgNo = forecast15d.getWeather_index_am();
                                }
                                setText(rv, weatherRids[i], dayTemperature);
                                //加载天气图片
                                if (StringUtils.isNotEmpty(weatherPicUrl)) {
                                    loadWeatherIcon(rv, context, weatherIvRids[i], weatherPicUrl, weatherImgNo, weatherIconType);
                                }
                            }
                        }
                    } else {
                        // With no weather data, the failure message becomes both the air line and
                        // the tail of the weather line.
                        airText = context.getString(R.string.weather_update_failed);
                        weatherText.append(airText);
                    }
                    setText(rv, R.id.weather_tv, weatherText.toString());
                    setBroadcastViewIds.add(R.id.weather_tv);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                // The city icon and weather line are shown whenever a city with data exists,
                // whether the data came fresh, from the cache or not at all.
                BaseWidget.setViewVisibility(rv, R.id.city_iv, true);
                BaseWidget.setViewVisibility(rv, R.id.weather_tv, true);
            } else {
                BaseWidget.setViewVisibility(rv, R.id.city_iv, false);
                BaseWidget.setViewVisibility(rv, R.id.weather_tv, false);
            }


            // The air view is visible when a city with data or an intro exists. Its text is set
            // only when airText ends up non-null.
            BaseWidget.setViewVisibility(rv, R.id.weather_air_tv, (isHasCity && StringUtils.isNotEmpty(cityData)) || isHasIntroduction);
            if (isHasIntroduction) {
                // The intro is placed on its own line below the trimmed air text.
                airText = StringUtils.trim(airText) + "\n" + personalIntroductionFormat;
            }
            // airText stays null when neither weather text nor an intro was built; the view is
            // then neither filled nor made clickable.
            if (airText != null) {
                setText(rv, R.id.weather_air_tv, airText);
                setBroadcastViewIds.add(R.id.weather_air_tv);
            }

            // The strip starts three days before today and steps one day per slot, so index 3 is
            // today. With today on day 10, the slots show days 7 to 13 with their short weekday
            // names. Calendar.add rolls over months, so near a month end the days wrap, for
            // example 30, 31, 1.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -3);
            Format dayFormat = DateUtils.getDateFormat("d");
            Format weekFormat = DateUtils.getDateFormat("E");
            for (int i = 0; i < 7; i++) {
                setText(rv, dateRids[i], dayFormat.format(calendar.getTimeInMillis()));
                setText(rv, weekRids[i], weekFormat.format(calendar.getTimeInMillis()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // These colours override anything set earlier. fontColor2 covers the strip, the four
            // forecast slots, the tinted location icon and the weather lines.
            if (-1 != fontColor) {
                BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
            }
            if (-1 != dateFontColor) {
                BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
            }
            if (-1 != fontColor2) {
                for (int i = 0; i < 7; i++) {
                    BaseWidget.setTextViewColor(rv, dateRids[i], fontColor2);
                    BaseWidget.setTextViewColor(rv, weekRids[i], fontColor2);
                }
                for (int i = 0; i < 4; i++) {
                    BaseWidget.setTextViewColor(rv, weatherRids[i], fontColor2);
                }
                // City-related views are coloured only when a city exists; the air view also takes
                // the colour when an intro is shown.
                if (isHasCity) {
                    setImageViewDrawable(rv, context, R.id.city_iv, R.drawable.ic_location_white, fontColor2);
                    BaseWidget.setTextViewColor(rv, R.id.weather_tv, fontColor2);
                }
                if (isHasCity || isHasIntroduction) {
                    BaseWidget.setTextViewColor(rv, R.id.weather_air_tv, fontColor2);
                }
            }
            // The date line is sized at 0.28 of the time size, so a time size of 50 gives 14.
            if (fontSize > 0) {
                setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                setTextViewSize(rv, R.id.wldt_date_tc, fontSize * 0.28f);
            }

            // dateFontSize, after NumUtils.turnZero, sizes all seven day numbers of the strip.
            if (dateFontSize > 0) {
                dateFontSize = NumUtils.turnZero(dateFontSize);
                for (int rid : dateRids) {
                    setTextViewSize(rv, rid, dateFontSize);
                }
            }

            // The third size styles the weekday names and the weather lines, and the forecast
            // slots one step smaller: a third size of 12 gives slots of 11 before
            // NumUtils.turnZero.
            if (fontColor3 > 0) {
                fontColor3 = NumUtils.turnZero(fontColor3);
                for (int rid : weekRids) {
                    setTextViewSize(rv, rid, fontColor3);
                }
                for (int weatherRid : weatherRids) {
                    setTextViewSize(rv, weatherRid, NumUtils.turnZero(fontColor3 - 1));
                }
                if (isHasCity) {
                    //设置标题的
                    setTextViewSize(rv, R.id.weather_tv, fontColor3);
                }
                if (isHasCity || isHasIntroduction) {
                    setTextViewSize(rv, R.id.weather_air_tv, fontColor3);
                }
            }
            // The per-day backgrounds apply only to members with background_type2 set and not -1.
            // All seven day cells get the same type, key and colour. A failure is logged and
            // saved, and the render continues.
            if (!isMember || attrConfig.getBackground_type2() == null || attrConfig.getBackground_type2() == -1) {
                //不需要处理
            } else {
                //设置背景
                try {
                    int[] dateLayouts = {R.id.date_layout_1, R.id.date_layout_2, R.id.date_layout_3, R.id.date_layout_4,
                            R.id.date_layout_5, R.id.date_layout_6, R.id.date_layout_7};
                    for (int resId : dateLayouts) {
                        BackgroundUtils.setViewBackground(context, rv, resId,
                                attrConfig.getBackground_type2(), attrConfig.getBackground_key2(),
                                NumUtils.getIntNeg(attrConfig.getBackground_color2()));
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }
        } else {
            // All other styles share one current-weather fetch, done before the style branch. Each
            // branch then only formats weatherVo or shows the failure text.
            WeatherVo weatherVo = null;
            if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                WeatherVo cacheWeatherVo = FastJsonUtil.toJavaObject2(widgetModel.getCache_data(), WeatherVo.class);
                // Same cache logic as the forecast path, except that cache_data is parsed here as
                // a current-weather WeatherVo whose refresh time drives the non-member skip check.
                boolean isSkipQueryWeather = WeatherInfoUtils.isSkipNonMemberWeatherRefresh(context, isMember, isClick, cacheWeatherVo == null ? null : cacheWeatherVo.getRefreshTime());
                try {
                    if (!isSkipQueryWeather) {
                        weatherVo = new WeatherInfoUtils(context, cityInfo[0]).getCurrWeather(isClick);
                    }
                    if (weatherVo != null) {
                        // A new result replaces cache_data and marks the refresh as successful. A
                        // skipped or failed fetch leaves weatherVo null until the cache fallback
                        // below.
                        WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(widgetModel.getWidget_id(), FastJsonUtil.toString(weatherVo), false);
                        isRefreshSuccess = true;

                        try {
                            // Records the current picture and temperature for the animation in the
                            // same way as the forecast path, reading them straight from WeatherVo.
                            if (isAnimWeather && weatherVo.getWeather() != null) {
                                WeatherCurr weatherCurr = new WeatherCurr();
                                WidgetExtendDaoImpl extendDao = WidgetExtendDaoImpl.getInstance(context);
                                String storeKey = "KEY_WEATHER_CURR_" + widgetModel.getWidget_id();
                                WeatherCurr weatherCurr2 = null;
                                try {
                                    weatherCurr2 = extendDao.getCacheModelObj("COMM", storeKey,
                                            WeatherCurr.class);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                                weatherCurr.setWeather_pic(weatherVo.getWeatherPic());
                                if (weatherCurr2 != null) {
                                    weatherCurr.setWeather_pic_prev(weatherCurr2.getWeather_pic());
                                    weatherCurr.setPlay_time(weatherCurr2.getPlay_time());
                                }
                                weatherCurr.setTemperature(weatherVo.getTemperature());
                                weatherCurr.setCreate_time(System.currentTimeMillis());
                                WidgetExtendDaoImpl.getInstance(context).saveCacheModelOneDayObj(storeKey, weatherCurr);
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                // From here on, weatherVo is null only when there is neither a fetch result nor a
                // cache; the branches show that as the fetch-failure text.
                if (weatherVo == null && cacheWeatherVo != null) {
                    weatherVo = cacheWeatherVo;
                }
            }

            // DT_9 joins lunar and weather text with the y_line_with_space separator. The intro
            // and all colours are applied only for members; sizes apply to everyone.
            if ("DT_9".equals(styleKey)) {
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
                }
                List<String> textTempList = new ArrayList<>();
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        textTempList.add(context.getString(R.string.get_weather_fail));
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        textTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }
                // The lunar line is hidden only when there is neither lunar nor weather text, and
                // it joins the click list whenever it is shown.
                BaseWidget.setViewVisibility(rv, R.id.wldt_lunar_tv, !textTempList.isEmpty());
                if (!textTempList.isEmpty()) {
                    setText(rv, R.id.wldt_lunar_tv, MyTool.join(textTempList, context.getString(R.string.y_line_with_space)));
                    setBroadcastViewIds.add(R.id.wldt_lunar_tv);
                }

                // For non-members DT_9 leaves the intro view with the layout's text and skips
                // every colour, including the time colour.
                if (isMember) {
                    if (StringUtils.isNotEmpty(personalIntroductionFormat)) {
                        setText(rv, R.id.introduction_tv, personalIntroductionFormat);
                    }

                    if (-1 != fontColor) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                    }
                    if (-1 != dateFontColor) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
                        BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                    }
                    if (-1 != fontColor2) {
                        BaseWidget.setTextViewColor(rv, R.id.introduction_tv, fontColor2);
                        BaseWidget.setTextViewColor(rv, R.id.left_tv, fontColor2);
                        BaseWidget.setTextViewColor(rv, R.id.right_tv, fontColor2);
                    }
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_date_tc, dateFontSize);
                    // The lunar line is one step below the date size, so a date size of 14 gives
                    // 13 before NumUtils.turnZero.
                    setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize - 1));
                }
                if (fontColor3 > 0) {
                    setTextViewSize(rv, R.id.introduction_tv, fontColor3);
                    setTextViewSize(rv, R.id.left_tv, fontColor3);
                    setTextViewSize(rv, R.id.right_tv, fontColor3);
                }

            } else if ("DT_10".equals(styleKey)) {
                // DT_10 uses the same lunar-and-weather line as DT_9, but its intro view never
                // stays empty: without a formatted intro it shows the current greeting from
                // DateUtils.getGreetNow.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
                }
                List<String> textTempList = new ArrayList<>();
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        textTempList.add(context.getString(R.string.get_weather_fail));
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        textTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }
                BaseWidget.setViewVisibility(rv, R.id.wldt_lunar_tv, !textTempList.isEmpty());
                if (!textTempList.isEmpty()) {
                    setText(rv, R.id.wldt_lunar_tv, MyTool.join(textTempList, context.getString(R.string.y_line_with_space)));
                    setBroadcastViewIds.add(R.id.wldt_lunar_tv);
                }

                if (StringUtils.isNotEmpty(personalIntroductionFormat)) {
                    setText(rv, R.id.introduction_tv, personalIntroductionFormat);
                } else {
                    setText(rv, R.id.introduction_tv, DateUtils.getGreetNow(context));
                }
                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                }
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.introduction_tv, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize));
                }
                if (fontColor3 > 0) {
                    setTextViewSize(rv, R.id.introduction_tv, fontColor3);
                }

            } else if ("DT_11".equals(styleKey)) {
                // DT_11 sets no time format, so its layout's own clock format stays in effect.
                List<String> textTempList = new ArrayList<>();
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        textTempList.add(context.getString(R.string.get_weather_fail));
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        textTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }
                BaseWidget.setViewVisibility(rv, R.id.wldt_lunar_tv, !textTempList.isEmpty());
                if (!textTempList.isEmpty()) {
                    setText(rv, R.id.wldt_lunar_tv, MyTool.join(textTempList, context.getString(R.string.y_line_with_space)));
                    setBroadcastViewIds.add(R.id.wldt_lunar_tv);
                }
                //设置日期信息
                String dateFormat2 = DateUtils.getDateFormat("d** MMM", Locale.ENGLISH).format(System.currentTimeMillis()).replace("**", "th of");
                // The English day-and-month text has its '**' replaced by 'th of' and is then
                // prefixed, so day 7 of a month abbreviated Mar reads 'it's 7th of Mar'.
                dateFormat2 = "it's " + dateFormat2;
                String personalIntroductionFormat2 = dateFormat2;
                if (StringUtils.isNotEmpty(personalIntroductionFormat)) {
                    // With an intro, concatText puts the intro first and the date phrase after it.
                    // The result is always set, so the view is never empty.
                    personalIntroductionFormat2 = BatteryDebugLogger.concatText(personalIntroductionFormat, personalIntroductionFormat2);
                }
                setText(rv, R.id.introduction_tv, personalIntroductionFormat2);

                //设置颜色和字号
                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_minute_tc, dateFontColor);
                    BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                }
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.introduction_tv, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_minute_tc, NumUtils.turnZero(dateFontSize));
                }
                if (fontColor3 > 0) {
                    setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(fontColor3));

                    // The intro is drawn two steps larger than the third size, so 12 gives 14. The
                    // lunar line takes the third size itself.
                    setTextViewSize(rv, R.id.introduction_tv, fontColor3 + 2);
                }

            } else if ("DT_12".equals(styleKey)) {
                // DT_12 merges lunar, weather and intro into the single introduction_tv. Lunar and
                // weather share one line joined by the separator, and the intro goes on a new line
                // below.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
                }

                List<String> textTempList = new ArrayList<>();
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        textTempList.add(context.getString(R.string.get_weather_fail));
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        textTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }

                String infoText = "";
                if (!textTempList.isEmpty()) {
                    infoText = MyTool.join(textTempList, context.getString(R.string.y_line_with_space));
                }
                // The newline is added only when earlier text exists, so an intro on its own
                // starts on the first line.
                if (isHasIntroduction) {
                    if (StringUtils.isNotEmpty(infoText)) {
                        infoText = BatteryDebugLogger.concatText(infoText, "\n");
                    }
                    infoText = BatteryDebugLogger.concatText(infoText, personalIntroductionFormat);
                }

                // The view is hidden when all three parts are empty, and it joins the click list
                // only when shown.
                boolean isShowInfo = StringUtils.isNotEmpty(infoText);
                BaseWidget.setViewVisibility(rv, R.id.introduction_tv, isShowInfo);
                if (isShowInfo) {
                    setText(rv, R.id.introduction_tv, infoText);
                    setBroadcastViewIds.add(R.id.introduction_tv);
                }

                //设置颜色和字号
                if (-1 != fontColor) {
                    // In this style fontColor also colours the date view, and dateFontColor goes
                    // to the weekday view instead.
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                    BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_week_tc, dateFontColor);
                }
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.introduction_tv, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_date_tc, NumUtils.turnZero(dateFontSize));
                }
                if (fontColor3 > 0) {
                    setTextViewSize(rv, R.id.wldt_week_tc, fontColor3);
                    setTextViewSize(rv, R.id.introduction_tv, NumUtils.turnZero(fontColor3 - 1));
                }

            } else if ("DT_14".equals(styleKey)) {
                // DT_14 shows the full time format in wldt_time_tc and a shorter hour-only format,
                // derived from it, in wldt_hour_tc.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);

                    // time2 keeps only the leading hour part. A format starting with the AM/PM
                    // letter 'a' keeps 'a'; 'HH:mm' gives 'HH:', 'HH mm' gives 'HH ' and 'HHmm'
                    // gives 'HH'. The last case assumes at least two characters.
                    String time2 = "a";
                    if (!timeFormat.startsWith("a")) {
                        if (timeFormat.contains(":")) {
                            time2 = timeFormat.substring(0, timeFormat.indexOf(":") + 1);
                        } else if (timeFormat.contains(" ")) { //比如：15 51
                            time2 = timeFormat.substring(0, timeFormat.indexOf(" ") + 1);
                        } else {
                            time2 = timeFormat.substring(0, 2);
                        }
                    }
                    MyTool.printLog(TAG, "timeFormat2:" + time2);
                    setFormatHour(rv, R.id.wldt_hour_tc, time2);
                }

                //底部分割线信息
                List<String> textTempList = new ArrayList<>();
                // Lunar and weather parts form the bottom line of this style.
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        textTempList.add(context.getString(R.string.get_weather_fail));
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        textTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }

                String lunarText = "";
                if (!textTempList.isEmpty()) {
                    // Parts are joined with ' , ', and a join right before a line break collapses
                    // to the break. The view then prepends ' , ', so lunar L and weather W show as
                    // ' , L , W'.
                    lunarText = MyTool.join(textTempList, " , ").replace(" , \n", "\n");
                }

                boolean isShowBottom = StringUtils.isNotEmpty(lunarText);
                BaseWidget.setViewVisibility(rv, R.id.wldt_lunar_tv, isShowBottom);

                if (isShowBottom) {
                    setText(rv, R.id.wldt_lunar_tv, " , " + lunarText);
                    setBroadcastViewIds.add(R.id.wldt_lunar_tv);
                }

                if (isHasIntroduction) {
                    setText(rv, R.id.introduction_tv, personalIntroductionFormat);
                }
                // The intro view is hidden whenever there is no intro, and its text is set only
                // when there is one.
                BaseWidget.setViewVisibility(rv, R.id.introduction_tv, isHasIntroduction);

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_week_tc, dateFontColor);
                    BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
                    BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                    BaseWidget.setTextViewColor(rv, R.id.introduction_tv, dateFontColor);
                }
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_hour_tc, fontColor2);
                }

                // fontSize drives the weekday, full-time and hour views alike; dateFontSize drives
                // the date, lunar and intro views.
                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_week_tc, fontSize);
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                    setTextViewSize(rv, R.id.wldt_hour_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_date_tc, NumUtils.turnZero(dateFontSize));
                    setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize));
                    setTextViewSize(rv, R.id.introduction_tv, NumUtils.turnZero(dateFontSize));
                }
            } else if ("DT_15".equals(styleKey)) {
                // DT_15 builds the same date, lunar and festival text as DT_13, then appends the
                // weather text into that same date view.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
                }

                String dateText = "";
                if (isShowDateInfo) {
                    dateText = StringUtils.or(dateFormat, context.getString(R.string.date_format_date_week_am));
                }
                if (isLunar) {
                    StringBuilder dateBuild = IoUtils.newStringBuilder(dateText);
                    dateText = dateBuild
                            .append(StringUtils.isNotEmpty(dateText) ? "\n" : "")
                            .append(new FestivalCalendar(context).todayLunar(lunarFormat))
                            .toString();
                    String festivalInfo = new FestivalCalendar(context).getFestivalInfo(new Date(), true);
                    if (StringUtils.isNotEmpty(festivalInfo)) {
                        //农历展示节假日
                        dateText = LogUtils.joinWithSeparator(dateText, " ", festivalInfo);
                    }
                }

                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    String tempKey;
                    if (weatherVo == null) {
                        tempKey = context.getString(R.string.get_weather_fail);
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        tempKey = tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString();
                    }
                    // When the date text already spans two lines, the weather goes on the last
                    // line after a space; otherwise it starts a new line. A date alone plus
                    // weather W gives the date, a line break, then W.
                    if (dateText.contains("\n")) {
                        dateText = LogUtils.joinWithSeparator(dateText, " ", tempKey);
                    } else {
                        dateText = LogUtils.joinWithSeparator(dateText, "\n", tempKey);
                    }
                }
                boolean isDateVisible = StringUtils.isNotEmpty(dateText);
                if (isDateVisible) {
                    setFormatHour(rv, R.id.wldt_date_tc, dateText);
                }
                BaseWidget.setViewVisibility(rv, R.id.wldt_date_tc, isDateVisible);
                // wldt_date_tc joins the click list here even when it is hidden.
                setBroadcastViewIds.add(R.id.wldt_date_tc);

                BaseWidget.setViewVisibility(rv, R.id.introduction_tv, isHasIntroduction);
                if (isHasIntroduction) {
                    setText(rv, R.id.introduction_tv, personalIntroductionFormat);
                }

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
                }
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.introduction_tv, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_date_tc, NumUtils.turnZero(dateFontSize));
                }
                if (fontColor3 > 0) {
                    setTextViewSize(rv, R.id.introduction_tv, NumUtils.turnZero(fontColor3));
                }

                // Members with a background_type2 other than -1 get it on the seven date_layout
                // cells, as in DT_13.
                if (!isMember || attrConfig.getBackground_type2() == null) {
                    //不需要处理
                } else if (attrConfig.getBackground_type2() == -1) {
                    //不需要处理
                } else {
                    //设置背景
                    try {
                        int[] dateLayouts = {R.id.date_layout_1, R.id.date_layout_2, R.id.date_layout_3, R.id.date_layout_4,
                                R.id.date_layout_5, R.id.date_layout_6, R.id.date_layout_7};
                        for (int resId : dateLayouts) {
                            BackgroundUtils.setViewBackground(context, rv, resId,
                                    attrConfig.getBackground_type2(), attrConfig.getBackground_key2(),
                                    NumUtils.getIntNeg(attrConfig.getBackground_color2()));
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }


            } else if ("DT_16".equals(styleKey)) {
                // DT_16 splits the time format into hours and minutes shown in two views. A format
                // with a space uses its first two space-separated tokens, so 'hh:mm a' gives
                // 'hh:mm' and 'a'. Otherwise the split is around the first ':', so 'HH:mm' gives
                // 'HH' and 'mm'; such a format must contain ':'.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    String leftTime = "";
                    String rightTime = "";
                    if (timeFormat.contains(" ")) {
                        String[] arr = timeFormat.split(" ");
                        leftTime = arr[0];
                        rightTime = arr[1];
                    } else {
                        rightTime = timeFormat.substring(timeFormat.indexOf(":") + 1);
                        leftTime = timeFormat.substring(0, timeFormat.indexOf(":"));
                    }
                    setFormatHour(rv, R.id.wldt_time_tc, leftTime);
                    setFormatHour(rv, R.id.wldt_minute_tc, rightTime);
                }
                List<String> textTempList = new ArrayList<>();
                if (isShowDateInfo) {
                    // The date appears in English as 'E dd MMM', for example 'Tue 07 Mar', ahead
                    // of the lunar, weather and intro parts.
                    textTempList.add(DateUtils.getDateFormat("E dd MMM", Locale.ENGLISH).format(System.currentTimeMillis()));
                }
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        textTempList.add(context.getString(R.string.get_weather_fail));
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        textTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }
                if (isHasIntroduction) {
                    textTempList.add(personalIntroductionFormat);
                }

                // The whole lunar_layout is hidden when no part exists. Otherwise the joined text
                // goes into wldt_lunar_tv, and the layout itself is what becomes clickable.
                if (textTempList.isEmpty()) {
                    BaseWidget.setViewVisibility(rv, R.id.lunar_layout, false);
                } else {
                    setText(rv, R.id.wldt_lunar_tv, MyTool.join(textTempList, context.getString(R.string.y_line_with_space)));
                    BaseWidget.setViewVisibility(rv, R.id.lunar_layout, true);
                    setBroadcastViewIds.add(R.id.lunar_layout);
                }

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                }
                // fontColor2 colours the minute view, so hours and minutes can differ in colour.
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_minute_tc, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                    setTextViewSize(rv, R.id.wldt_minute_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize));
                }

                // In this style the member background goes on child_layout only.
                if (!isMember || attrConfig.getBackground_type2() == null) {
                    //不需要处理
                } else if (attrConfig.getBackground_type2() == -1) {
                    //不需要处理
                } else {
                    //设置背景
                    try {
                        BackgroundUtils.setViewBackground(context, rv, R.id.child_layout,
                                attrConfig.getBackground_type2(), attrConfig.getBackground_key2(),
                                NumUtils.getIntNeg(attrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }

            } else if ("DT_17".equals(styleKey)) {
                // DT_17 splits the time format exactly as DT_16 does; only its sizing rules
                // differ.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    String leftTime = "";
                    String rightTime = "";
                    if (timeFormat.contains(" ")) {
                        String[] arr = timeFormat.split(" ");
                        leftTime = arr[0];
                        rightTime = arr[1];
                    } else {
                        rightTime = timeFormat.substring(timeFormat.indexOf(":") + 1);
                        leftTime = timeFormat.substring(0, timeFormat.indexOf(":"));
                    }

                    setFormatHour(rv, R.id.wldt_time_tc, leftTime);
                    setFormatHour(rv, R.id.wldt_minute_tc, rightTime);

                }
                List<String> textTempList = new ArrayList<>();
                if (isShowDateInfo) {
                    textTempList.add(DateUtils.getDateFormat("E dd MMM", Locale.ENGLISH).format(System.currentTimeMillis()));
                }
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        textTempList.add(context.getString(R.string.get_weather_fail));
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        textTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }
                if (isHasIntroduction) {
                    textTempList.add(personalIntroductionFormat);
                }

                if (textTempList.isEmpty()) {
                    BaseWidget.setViewVisibility(rv, R.id.lunar_layout, false);
                } else {
                    setText(rv, R.id.wldt_lunar_tv, MyTool.join(textTempList, context.getString(R.string.y_line_with_space)));
                    BaseWidget.setViewVisibility(rv, R.id.lunar_layout, true);
                    setBroadcastViewIds.add(R.id.lunar_layout);
                }

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                }
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_minute_tc, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                if (fontColor3 > 0) {
                    // The minutes take the third size rather than the main time size.
                    setTextViewSize(rv, R.id.wldt_minute_tc, fontColor3);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize));
                }

            } else if ("DT_18".equals(styleKey)) {
                // DT_18 puts date and lunar text in wldt_date_tc, and weather and intro, one per
                // line, in introduction_tv inside lunar_layout.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
                }

                List<String> textTempList = new ArrayList<>();
                if (isShowDateInfo) {
                    // Without a configured format the date falls back to the pattern 'E M/d'. The
                    // joined text is handed to setFormatHour like the time.
                    textTempList.add(StringUtils.or(dateFormat, "E M/d"));
                }
                if (isLunar) {
                    textTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (!textTempList.isEmpty()) {
                    BaseWidget.setViewVisibility(rv, R.id.wldt_date_tc, true);
                    // Date and lunar share one line, separated by a single space.
                    String dateText = MyTool.join(textTempList, " ");
                    setFormatHour(rv, R.id.wldt_date_tc, dateText);
                } else {
                    BaseWidget.setViewVisibility(rv, R.id.wldt_date_tc, false);
                }

                List<String> tempTempList = new ArrayList<>();
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    // Unlike most styles, the failure text here is preceded by the city text.
                    if (weatherVo == null) {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        tempTempList.add(tempBuilder.append(context.getString(R.string.get_weather_fail)).toString());
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        tempTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }
                if (isHasIntroduction) {
                    tempTempList.add(personalIntroductionFormat);
                }

                if (tempTempList.isEmpty()) {
                    BaseWidget.setViewVisibility(rv, R.id.lunar_layout, false);
                } else {
                    BaseWidget.setViewVisibility(rv, R.id.lunar_layout, true);
                    // Weather and intro are shown one per line.
                    setText(rv, R.id.introduction_tv, MyTool.join(tempTempList, "\n"));
                    setBroadcastViewIds.add(R.id.introduction_tv);
                }

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (-1 != dateFontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
                }
                if (-1 != fontColor2) {
                    BaseWidget.setTextViewColor(rv, R.id.introduction_tv, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                if (dateFontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_date_tc, dateFontSize);
                }
                if (fontColor3 > 0) {
                    setTextViewSize(rv, R.id.introduction_tv, NumUtils.turnZero(fontColor3));
                }


            } else if ("DT_19".equals(styleKey)) {
                // DT_19 also puts the part of the time format before the first ':' into
                // time_line_tv, so 'HH:mm' gives 'HH'. A format without ':' leaves that view as
                // laid out.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
                    if (timeFormat.contains(":")) {
                        setText(rv, R.id.time_line_tv, timeFormat.substring(0, timeFormat.indexOf(":")));
                    }
                }

                List<String> tempTempList = new ArrayList<>();
                if (isLunar) {
                    tempTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (weatherVo == null) {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        tempTempList.add(tempBuilder.append(context.getString(R.string.get_weather_fail)).toString());
                    } else {
                        StringBuilder tempBuilder = new StringBuilder();
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        tempTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                    }
                }
                if (isHasIntroduction) {
                    tempTempList.add(personalIntroductionFormat);
                }

                String passText = "";
                if (!tempTempList.isEmpty()) {
                    // Lunar, weather and intro are joined with ' , ' into one line; an empty
                    // result hides the view.
                    passText = MyTool.join(tempTempList, " , ");
                }
                boolean isLunarShow = StringUtils.isNotEmpty(passText);
                BaseWidget.setViewVisibility(rv, R.id.wldt_lunar_tv, isLunarShow);
                if (isLunarShow) {
                    setText(rv, R.id.wldt_lunar_tv, passText);
                    setBroadcastViewIds.add(R.id.wldt_lunar_tv);
                }

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                // This branch sets no date text, only the date view's visibility, colour and size,
                // all following is_show_date.
                BaseWidget.setViewVisibility(rv, R.id.wldt_date_tc, isShowDateInfo);
                if (-1 != dateFontColor) {
                    if (isShowDateInfo) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
                    }
                    BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                }
                if (-1 != fontColor2) {
                    // fontColor2 becomes the background colour of time_line_tv, not a text colour.
                    setBackgroundColor(rv, R.id.time_line_tv, fontColor2);
                }

                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }
                // time_line_tv takes the third size when it is set, otherwise 0.85 of the time
                // size, so 40 gives 34.
                if (fontColor3 > 0) {
                    setTextViewSize(rv, R.id.time_line_tv, fontColor3);
                } else if (fontSize > 0) {
                    setTextViewSize(rv, R.id.time_line_tv, fontSize * 0.85f);
                }

                if (dateFontSize > 0) {
                    if (isShowDateInfo) {
                        setTextViewSize(rv, R.id.wldt_date_tc, NumUtils.turnZero(dateFontSize));
                    }
                    setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize));
                }
            } else if ("DT_20".equals(styleKey) || "DT_21".equals(styleKey)) {
                // DT_20 and DT_21 put date and weather in wldt_date_tc, and weekday, lunar and
                // intro in wldt_lunar_tv.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    setFormatHour(rv, R.id.wldt_time_tc, timeFormat);
                }
                String dateMonthText = "";
                if (isShowDateInfo) {
                    // The default date format here is the month/day slant resource.
                    dateMonthText = StringUtils.or(dateFormat, context.getString(R.string.date_format_mm_dd_slant));
                }
                // With a city, a space is first added to any non-empty date text. Medium-sized
                // widgets then get weather and temperature in the w_t format without the city
                // name; other sizes get city, temperature and weather.
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (StringUtils.isNotEmpty(dateMonthText)) {
                        //有内容
                        dateMonthText = BatteryDebugLogger.concatText(dateMonthText, " ");
                    }
                    // isMiddleSize is checked per widget id, so two widgets of the same style can
                    // show different weather text.
                    if (isMiddleSize(widgetId)) {
                        if (weatherVo == null) {
                            dateMonthText = BatteryDebugLogger.appendBuilder(dateMonthText, " ")
                                    .append(context.getString(R.string.get_weather_fail)).toString();
                        } else {
                            dateMonthText = BatteryDebugLogger.appendBuilder(dateMonthText, " ")
                                    .append(context.getString(R.string.time_weather_format_w_t,
                                            weatherVo.getWeather(), weatherVo.getTemperature())).toString();
                        }
                    } else if (weatherVo == null) {
                        StringBuilder tempBuilder = IoUtils.newStringBuilder(dateMonthText);
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        dateMonthText = tempBuilder.append(context.getString(R.string.get_weather_fail)).toString();
                    } else {
                        StringBuilder tempBuilder = IoUtils.newStringBuilder(dateMonthText);
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        dateMonthText = tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString();
                    }
                }
                // The date view is shown and added to the click list only when the combined text
                // is non-empty.
                boolean isMonthShow2 = StringUtils.isNotEmpty(dateMonthText);
                if (isMonthShow2) {
                    setFormatHour(rv, R.id.wldt_date_tc, dateMonthText);
                    setBroadcastViewIds.add(R.id.wldt_date_tc);
                }
                BaseWidget.setViewVisibility(rv, R.id.wldt_date_tc, isMonthShow2);

                List<String> tempTempList = new ArrayList<>();
                if (isShowDateInfo) {
                    // The weekday is the full EEEE name, in English when is_show_date_en is on and
                    // through DateUtils.formatDate otherwise.
                    if (isShowDateEn) {
                        tempTempList.add(DateUtils.formatDateEnglish("EEEE", System.currentTimeMillis()));
                    } else {
                        tempTempList.add(DateUtils.formatDate("EEEE", System.currentTimeMillis()));
                    }
                }
                if (isLunar) {
                    tempTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasIntroduction) {
                    tempTempList.add(personalIntroductionFormat);
                }

                boolean isLunarShow = !tempTempList.isEmpty();
                if (isLunarShow) {
                    // Weekday, lunar and intro share one line joined with ' , '.
                    String passText = MyTool.join(tempTempList, " , ");
                    setText(rv, R.id.wldt_lunar_tv, passText);
                }
                BaseWidget.setViewVisibility(rv, R.id.wldt_lunar_tv, isLunarShow);

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_time_tc, fontColor);
                }
                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.wldt_time_tc, fontSize);
                }

                if (isMonthShow2) {
                    if (-1 != dateFontColor) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
                    }
                    if (dateFontSize > 0) {
                        setTextViewSize(rv, R.id.wldt_date_tc, NumUtils.turnZero(dateFontSize));
                    }
                }

                if (isLunarShow) {
                    // Here the second line takes fontColor2, whereas DT_22 and DT_23 colour it
                    // with dateFontColor.
                    if (-1 != fontColor2) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, fontColor2);
                    }
                    if (dateFontSize > 0) {
                        setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize));
                    }
                }

                if (!isMember || attrConfig.getBackground_type2() == null) {
                    //不需要处理
                } else if (attrConfig.getBackground_type2() == -1) {
                    //不需要处理
                } else {
                    //设置背景
                    try {
                        // The member background goes on bottom_layout.
                        BackgroundUtils.setViewBackground(context, rv, R.id.bottom_layout,
                                attrConfig.getBackground_type2(), attrConfig.getBackground_key2(),
                                NumUtils.getIntNeg(attrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }
            } else if ("DT_22".equals(styleKey) || "DT_23".equals(styleKey)) {
                // DT_22 and DT_23 show hours in hour_tc and the rest in minute_tc. With a ':'
                // present, the split point is the first space if there is one, else the first ':'.
                // So 'HH:mm' gives 'HH' and 'mm', 'HH:mm:ss' gives 'HH' and 'mm' above 'ss', and
                // 'hh:mm a' gives 'hh:mm' and 'a'.
                if (StringUtils.isNotEmpty(timeFormat)) {
                    String leftTime = "";
                    String rightTime = "";
                    if (timeFormat.contains(":")) {
                        String sChar = ":";
                        if (timeFormat.contains(" ")) { //15 51
                            sChar = " ";
                        }
                        int posFlag = timeFormat.indexOf(sChar);
                        leftTime = timeFormat.substring(0, posFlag);
                        setFormatHour(rv, R.id.hour_tc, leftTime);
                        rightTime = timeFormat.substring(timeFormat.indexOf(sChar) + 1).replace(":", "\n");
                        setFormatHour(rv, R.id.minute_tc, rightTime);

                        BaseWidget.setViewVisibility(rv, R.id.minute_tc, true);
                    } else {
                        // A format without ':' goes whole into hour_tc, and minute_tc is hidden.
                        setFormatHour(rv, R.id.hour_tc, timeFormat);
                        BaseWidget.setViewVisibility(rv, R.id.minute_tc, false);
                    }
                }
                // Date and weather text follow the DT_20 rules, except that every widget size gets
                // city, temperature and weather.
                String dateMonthText = "";
                if (isShowDateInfo) {
                    dateMonthText = StringUtils.or(dateFormat, context.getString(R.string.date_format_mm_dd_slant));
                }
                if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                    if (StringUtils.isNotEmpty(dateMonthText)) {
                        //有内容
                        dateMonthText = BatteryDebugLogger.concatText(dateMonthText, " ");
                    }
                    if (weatherVo == null) {
                        StringBuilder tempBuilder = IoUtils.newStringBuilder(dateMonthText);
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        dateMonthText = tempBuilder.append(context.getString(R.string.get_weather_fail)).toString();
                    } else {
                        StringBuilder tempBuilder = IoUtils.newStringBuilder(dateMonthText);
                        LogUtils.appendCityText(cityData, tempBuilder, " ");
                        dateMonthText = tempBuilder.append(context.getString(R.string.time_weather_format,
                                weatherVo.getTemperature(), weatherVo.getWeather())).toString();
                    }
                }
                boolean isMonthShow2 = StringUtils.isNotEmpty(dateMonthText);
                if (isMonthShow2) {
                    setFormatHour(rv, R.id.wldt_date_tc, dateMonthText);
                    setBroadcastViewIds.add(R.id.wldt_date_tc);
                }
                BaseWidget.setViewVisibility(rv, R.id.wldt_date_tc, isMonthShow2);

                List<String> tempTempList = new ArrayList<>();
                if (isShowDateInfo) {
                    if (isShowDateEn) {
                        tempTempList.add(DateUtils.formatDateEnglish("EEEE", System.currentTimeMillis()));
                    } else {
                        tempTempList.add(DateUtils.formatDate("EEEE", System.currentTimeMillis()));
                    }
                }
                if (isLunar) {
                    tempTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                }
                if (isHasIntroduction) {
                    tempTempList.add(personalIntroductionFormat);
                }

                // The weekday, lunar and intro line is shown only when at least one part exists;
                // unlike the date view, it is not added to the click list.
                boolean isLunarShow = !tempTempList.isEmpty();
                if (isLunarShow) {
                    String passText = MyTool.join(tempTempList, " , ");
                    setText(rv, R.id.wldt_lunar_tv, passText);
                }
                BaseWidget.setViewVisibility(rv, R.id.wldt_lunar_tv, isLunarShow);

                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(rv, R.id.hour_tc, fontColor);
                    BaseWidget.setTextViewColor(rv, R.id.minute_tc, fontColor);
                }
                if (fontSize > 0) {
                    setTextViewSize(rv, R.id.hour_tc, fontSize);
                    setTextViewSize(rv, R.id.minute_tc, fontSize);
                }

                if (isMonthShow2) {
                    if (-1 != dateFontColor) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, dateFontColor);
                    }
                    if (dateFontSize > 0) {
                        setTextViewSize(rv, R.id.wldt_date_tc, NumUtils.turnZero(dateFontSize));
                    }
                }

                if (isLunarShow) {
                    if (-1 != dateFontColor) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, dateFontColor);
                    }
                    if (dateFontSize > 0) {
                        setTextViewSize(rv, R.id.wldt_lunar_tv, NumUtils.turnZero(dateFontSize));
                    }
                }

                // fontColor2 tints the divider drawable shown in line_iv.
                if (fontColor2 != -1) {
                    setImageViewDrawable(rv, context, R.id.line_iv, R.drawable.layout_round_horizontal_line, fontColor2);
                }

                if (!isMember || attrConfig.getBackground_type2() == null) {
                    //不需要处理
                } else if (attrConfig.getBackground_type2() == -1) {
                    //不需要处理
                } else {
                    //设置背景
                    try {
                        BackgroundUtils.setViewBackground(context, rv, R.id.bottom_layout,
                                attrConfig.getBackground_type2(), attrConfig.getBackground_key2(),
                                NumUtils.getIntNeg(attrConfig.getBackground_color2()));
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }
            } else {
                // All remaining styles, including unknown keys, share this branch. C_C_B and
                // C_C_B_2 build one combined date line in wldt_date_tc.
                if ("C_C_B".equals(styleKey) || "C_C_B_2".equals(styleKey)) {
                    //左边星期几，右边日期
                    long currTime = System.currentTimeMillis();
                    // The weekday is always the English full name here, whatever the date switch
                    // says.
                    rv.setTextViewText(R.id.wldt_week_tc, DateUtils.getDateFormat("EEEE", Locale.ENGLISH).format(currTime));
                    String dateText = "";
                    if (isShowDate) {
                        // The date uses English 'MMMM dd', for example 'March 07', and only when
                        // is_show_date is on.
                        dateText = DateUtils.getDateFormat("MMMM dd", Locale.ENGLISH).format(currTime);
                    }
                    if (StringUtils.isNotEmpty(lunarFormat)) {
                        // Lunar text follows the date after two spaces, through appendBuilder.
                        dateText = BatteryDebugLogger.appendBuilder(dateText, "  ").append(new FestivalCalendar(context).todayLunar(lunarFormat)).toString();
                    }
                    boolean isHasCityInfo = isHasCity && StringUtils.isNotEmpty(cityData);
                    if (isHasCityInfo) {
                        // With a city, a failed fetch shows only the failure text, without the
                        // city name; success shows city, temperature and weather.
                        dateText = BatteryDebugLogger.concatText(dateText, "  ");
                        if (weatherVo == null) {
                            StringBuilder tempBuilder = new StringBuilder(dateText);
                            dateText = tempBuilder.append(context.getString(R.string.get_weather_fail)).toString();
                        } else {
                            StringBuilder tempBuilder = new StringBuilder(dateText);
                            LogUtils.appendCityText(cityData, tempBuilder, " ");
                            dateText = tempBuilder.append(context.getString(R.string.time_weather_format,
                                    weatherVo.getTemperature(), weatherVo.getWeather())).toString();
                        }
                    }
                    if (isHasIntroduction) {
                        // The intro follows after two spaces when anything comes before it, and is
                        // joined through concatLines.
                        if (dateText.length() > 0) {
                            dateText += "  ";
                        }
                        dateText = BatteryDebugLogger.concatLines(dateText, personalIntroductionFormat);
                    }
                    rv.setTextViewText(R.id.wldt_date_tc, dateText);
                    setBroadcastViewIds.add(R.id.wldt_date_tc);
                }

                // In this branch the date colour, read straight from the attribute, also colours
                // the weekday view.
                if (attrConfig.getDate_font_color() != null && -1 != attrConfig.getDate_font_color()) {
                    BaseWidget.setTextViewColor(rv, R.id.wldt_week_tc, dateFontColor);
                }

                // The time size is set in SP straight from the widget's font size; DT_8 sizes its
                // minute view the same way.
                if (widgetModel.getFont_size() != null && widgetModel.getFont_size() > 0) {
                    rv.setTextViewTextSize(R.id.wldt_time_tc, TypedValue.COMPLEX_UNIT_SP, widgetModel.getFont_size());
                    if ("DT_8".equals(styleKey)) {
                        //设置分钟位置大小
                        WidgetCommUtils.setTextViewSize(rv, R.id.wldt_minute_tc, widgetModel.getFont_size());
                    }
                }

                if (StringUtils.isNotEmpty(timeFormat)) {
                    // Setting both the 24-hour and 12-hour formats makes the clock view use the
                    // configured pattern whatever the device's 24-hour setting is.
                    rv.setCharSequence(R.id.wldt_time_tc, "setFormat24Hour", timeFormat);
                    rv.setCharSequence(R.id.wldt_time_tc, "setFormat12Hour", timeFormat);
                }

                // The date view follows is_show_date. Its colour and SP size are set only while it
                // is shown and the attribute is configured.
                if (isShowDate) {
                    if (attrConfig.getDate_font_color() != null && -1 != attrConfig.getDate_font_color()) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_date_tc, attrConfig.getDate_font_color());
                    }
                    if (attrConfig.getDate_font_size() != null && attrConfig.getDate_font_size() > 0) {
                        rv.setTextViewTextSize(R.id.wldt_date_tc, TypedValue.COMPLEX_UNIT_SP, attrConfig.getDate_font_size());
                    }
                    WidgetCommUtils.setViewVisibility(rv, R.id.wldt_date_tc, true);
                } else {
                    WidgetCommUtils.setViewVisibility(rv, R.id.wldt_date_tc, false);
                }
                if ("DT_8".equals(styleKey)) {
                    //星期只在有日期时才显示
                    WidgetCommUtils.setViewVisibility(rv, R.id.wldt_week_tc, isShowDate);
                }

                // DT_7 lists lunar and weather on one line and the intro on the next.
                if ("DT_7".equals(styleKey)) {
                    List<String> tempTempList = new ArrayList<>();
                    if (isLunar) {
                        tempTempList.add(new FestivalCalendar(context).todayLunar(lunarFormat));
                    }
                    if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                        if (weatherVo == null) {
                            tempTempList.add(context.getString(R.string.get_weather_fail));
                        } else {
                            StringBuilder tempBuilder = new StringBuilder();
                            LogUtils.appendCityText(cityData, tempBuilder, " ");

                            tempTempList.add(tempBuilder.append(context.getString(R.string.time_weather_format,
                                    weatherVo.getTemperature(), weatherVo.getWeather())).toString());
                        }
                    }
                    // Hidden only when there is no lunar, weather or intro text. Size and colour
                    // come from the date attributes.
                    if (tempTempList.isEmpty() && isHasIntroduction == false) {
                        rv.setViewVisibility(R.id.wldt_lunar_tv, View.GONE);
                    } else {
                        if (dateFontSize > 0) {
                            rv.setTextViewTextSize(R.id.wldt_lunar_tv, TypedValue.COMPLEX_UNIT_SP, dateFontSize);
                        }
                        if (attrConfig.getDate_font_color() != null && -1 != attrConfig.getDate_font_color()) {
                            BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, attrConfig.getDate_font_color());
                        }
                        //把天气信息设置上去
                        String passText = MyTool.join(tempTempList, context.getString(R.string.y_line_with_space));
                        // A newline separates the intro from earlier parts only when the list had
                        // entries.
                        if (isHasIntroduction) {
                            if (tempTempList.isEmpty() == false) {
                                passText = BatteryDebugLogger.concatText(passText, "\n");
                            }
                            passText = BatteryDebugLogger.concatText(passText, personalIntroductionFormat);
                        }
                        rv.setTextViewText(R.id.wldt_lunar_tv, passText);
                        rv.setViewVisibility(R.id.wldt_lunar_tv, View.VISIBLE);
                        setBroadcastViewIds.add(R.id.wldt_lunar_tv);

                    }
                    // fontColor2 colours the weekday view in DT_7.
                    if (fontColor2 != -1) {
                        BaseWidget.setTextViewColor(rv, R.id.wldt_week_tc, fontColor2);
                    }
                } else {
                    // For the other styles the lunar line is hidden when lunar, city and intro are
                    // all absent. The C_C_B styles already put this text in the date view, so they
                    // do not build it here.
                    if (isLunar == false && !isHasCity && isHasIntroduction == false) {
                        rv.setViewVisibility(R.id.wldt_lunar_tv, View.GONE);
                    } else {
                        MyTool.printLog(TAG, "------------------------lunarFormat：" + lunarFormat);
                        if (!"C_C_B".equals(styleKey) && !"C_C_B_2".equals(styleKey)) {
                            rv.setViewVisibility(R.id.wldt_lunar_tv, View.VISIBLE);
                            StringBuilder tempBuilder = new StringBuilder();
                            // isAddSpace puts a separator before the first part when a date is
                            // shown above it, except in T_C, C_6 and DT_8. Once used it is
                            // cleared, so it adds at most one leading separator.
                            boolean isAddSpace = isShowDate && !"T_C".equals(styleKey) && !"C_6".equals(styleKey) && !"DT_8".equals(styleKey);
                            // With the date shown in L_3, lunar text L and weather W give
                            // separator, L, separator, city, W. With only an intro and a shown
                            // date, the text is the separator then the intro. Otherwise the intro
                            // follows any earlier text on a new line.
                            if (isLunar) {
                                if (isAddSpace) {
                                    isAddSpace = false;
                                    tempBuilder.append(context.getString(R.string.y_line_with_space));
                                }
                                tempBuilder.append(new FestivalCalendar(context).todayLunar(lunarFormat));
                            }
                            if (isHasCity && StringUtils.isNotEmpty(cityData)) {
                                if (tempBuilder.length() > 0 || isAddSpace) {
                                    isAddSpace = false;
                                    tempBuilder.append(context.getString(R.string.y_line_with_space));
                                }
                                if (weatherVo == null) {
                                    tempBuilder.append(context.getString(R.string.get_weather_fail));
                                } else {
                                    LogUtils.appendCityText(cityData, tempBuilder, " ");
                                    tempBuilder.append(context.getString(R.string.time_weather_format,
                                            weatherVo.getTemperature(), weatherVo.getWeather()));
                                }
                            }
                            if (isHasIntroduction) {
                                if (isAddSpace) {
                                    tempBuilder.append(context.getString(R.string.y_line_with_space));
                                } else {
                                    if (tempBuilder.length() > 0) {
                                        tempBuilder.append("\n");
                                    }
                                }
                                tempBuilder.append(personalIntroductionFormat);
                            }
                            rv.setTextViewText(R.id.wldt_lunar_tv, tempBuilder.toString());
                            setBroadcastViewIds.add(R.id.wldt_lunar_tv);
                            if (attrConfig.getDate_font_color() != null && -1 != attrConfig.getDate_font_color()) {
                                BaseWidget.setTextViewColor(rv, R.id.wldt_lunar_tv, attrConfig.getDate_font_color());
                            }
                            if (attrConfig.getDate_font_size() != null && attrConfig.getDate_font_size() > 0) {
                                if (dateFontSize > 0) {
                                    int fontSize2 = dateFontSize;
                                    // L_3 and C_6 draw the lunar line one step smaller when the
                                    // date size is above 2, so 14 becomes 13 while 2 stays 2.
                                    if (("L_3".equals(styleKey) || "C_6".equals(styleKey)) && fontSize2 > 2) {
                                        fontSize2 = dateFontSize - 1;
                                    }
                                    rv.setTextViewTextSize(R.id.wldt_lunar_tv, TypedValue.COMPLEX_UNIT_SP, fontSize2);
                                }
                            }
                        }
                    }

                    // C_6 colours its day number and unit with the date colour and shows the day
                    // layout only while the date is on.
                    if ("C_6".equals(styleKey)) {
                        if (dateFontColor != -1) {
                            BaseWidget.setTextViewColor(rv, R.id.wldt_day_tc, dateFontColor);
                            BaseWidget.setTextViewColor(rv, R.id.wldt_day_unit_tv, dateFontColor);
                        }
                        WidgetCommUtils.setViewVisibility(rv, R.id.wldt_day_layout, isShowDate);

                    }
                }
            }

            //天气图标
            if (isHasCity && WidgetCommUtils.getStatus(attrConfig.getIs_show_weather_icon()) && weatherVo != null
                    && StringUtils.isNotEmpty(weatherVo.getWeatherPicUrl()) && !"C_6".equals(styleKey)) {
                // The weather icon is shown only with a city, the is_show_weather_icon switch on,
                // weather data carrying a picture URL, and a style other than C_6. In every other
                // case it is hidden.
                try {
                    String weatherPicUrl = weatherVo.getWeatherPicUrl();
                    // Icon type 1 with a known picture code swaps in a URL built from a fixed icon
                    // base, the code and '.png', tagged '?it=1'. Other types keep the URL from the
                    // weather data unchanged.
                    if (weatherIconType == 1) {
                        String weatherPic = weatherVo.getWeatherPic();
                        if (StringUtils.isNotEmpty(weatherPic)) {
                            String iconUrl = "https://icons.example/widgetServer/weather/icon/"
                                    + weatherPic + ".png";
                            weatherPicUrl = iconUrl + "?it=" + weatherIconType;
                        }
                    }
                    // The bitmap is fetched through GlideUtils while the view is being built. A
                    // failure is logged and leaves the icon view's visibility as the layout set
                    // it.
                    rv.setImageViewBitmap(R.id.wldt_weather_iv,
                            GlideUtils.getInstance(context).getBitmap(weatherPicUrl));
                    rv.setViewVisibility(R.id.wldt_weather_iv, View.VISIBLE);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            } else {
                rv.setViewVisibility(R.id.wldt_weather_iv, View.GONE);
            }
        }

        // The weather animation starts after a fresh fetch or on any tap; a cache-only render
        // without a tap does not start it. It is keyed by widget id and widget type.
        if (isAnimWeather && (isRefreshSuccess || isClick)) {
            try {
                WeatherAnimUtils.startWeatherAnimAuto(context, isClick, widgetModel.getWidget_id(), widgetModel.getWidget_type());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // Members with a widget background type other than -1 get it on the root
        // android.R.id.background, with background_img as the image view.
        if (isMember && -1 != NumUtils.getIntNeg(widgetModel.getBackground_type())) {
            //设置背景
            try {
                BgSetParam setParam = new BgSetParam(NumUtils.getIntNeg(widgetModel.getBackground_type()),
                        widgetModel.getBackground_key(), NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
                setParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, rv, widgetModel.getWidget_id(), setParam);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context, TAG, e);
            }
        }
        // Weather click-through is wired only when some view was collected, the
        // is_click_open_app_weather switch is on, and a target activity string is set.
        if (!setBroadcastViewIds.isEmpty() && WidgetCommUtils.getStatus(attrConfig.getIs_click_open_app_weather())) {
            if (StringUtils.isNotEmpty(attrConfig.getChoose_activity_info_weather())) {
                //设置点击天气打开设置的应用
                Intent clickIntent = new Intent(context, MagicWidgetWidgetProvider.class);
                clickIntent.setAction("com.sun.magic.widget.comm.action.CLICK");

                // putWidgetAction attaches this widget's identity with doType=clickWeather.
                // isOpenActivity is forced true and isRefresh mirrors is_click_refresh; doClick
                // reads both back.
                BatteryDebugLogger.putWidgetAction(widgetModel, widgetModel.getWidget_id(), "doType=clickWeather", clickIntent);
                clickIntent.putExtra("isOpenActivity", true);
                clickIntent.putExtra("isRefresh", WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
                //设置包名和类名
                String[] actInfo = ChooseAppActivity.toActivityArray(attrConfig.getChoose_activity_info_weather());
                // The chosen activity string must yield at least three entries, with the package
                // at index 1 and the class at index 2. Fewer entries leave the collected views
                // without this intent.
                if (actInfo != null && actInfo.length >= 3) {
                    clickIntent.putExtra("pkg", actInfo[1]);
                    clickIntent.putExtra("cls", actInfo[2]);
                    for (Integer viewId : setBroadcastViewIds) {
                        setBroadcastAuto(rv, widgetModel.getWidget_id(), viewId, clickIntent);
                    }
                }

            }
        }

        // The whole-widget tap is wired when tap-to-refresh or open-activity is on; with both off
        // the root gets no click intent here.
        boolean isClickOpenActivity = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());
        if (WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()) || isClickOpenActivity) {
            //设置直接广播
            Intent clickIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            clickIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            // The data URI carries widget id, type and doType=click. That keeps intents of
            // different widgets distinct under Intent.filterEquals, which ignores extras.
            clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetModel.getWidget_id(), widgetModel.getWidget_type(), "doType=click"));
            clickIntent.putExtra("isRefresh", WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
            // isOpenActivity mirrors the widget's own setting. pkg and cls are added only when the
            // activity string has at least three entries, and doClick skips the launch when pkg is
            // absent.
            clickIntent.putExtra("isOpenActivity", isClickOpenActivity);
            if (isClickOpenActivity) {
                //设置包名和类名
                String[] actInfo = ChooseAppActivity.toActivityArray(widgetModel.getChoose_activity_info());
                if (actInfo != null && actInfo.length >= 3) {
                    clickIntent.putExtra("pkg", actInfo[1]);
                    clickIntent.putExtra("cls", actInfo[2]);
                }
            }
            // The root click is bound to android.R.id.background, separately from the per-view
            // weather clicks.
            setBroadcastAuto(rv, widgetModel.getWidget_id(), android.R.id.background, clickIntent);
        }

        // Every setting above was recorded on this one RemoteViews object; the caller applies it
        // to the widget.
        return rv;
    }

    /**
     * Loads one forecast icon. The URL is a format template filled with the picture code and then
     * tagged with the icon type, and the resulting bitmap is set on resId.
     */
    public void loadWeatherIcon(RemoteViews views, Context context, int resId, String weatherPicUrl,
                                String weatherPic, int weatherIconType) {
        // Returns with nothing changed when the template is empty or there are no views.
        if (StringUtils.isEmpty(weatherPicUrl) || views == null) {
            return;
        }
        try {
            if (weatherPic != null && !weatherPic.isEmpty()) {
                // String.format fills the template's placeholder, so a template ending '%s.png'
                // with code '07' ends '07.png'. A null or empty code leaves the template
                // unformatted.
                weatherPicUrl = String.format(weatherPicUrl, weatherPic);
            }
            // Type 0 adds nothing. Any other type is appended as a query parameter, with '&' when
            // the URL already has a query and '?' otherwise, so type 2 on 'x.png' gives
            // 'x.png?it=2'.
            if (weatherIconType != 0) {
                if (weatherPicUrl.contains("?")) {
                    weatherPicUrl = weatherPicUrl + "&it=" + weatherIconType;
                } else {
                    weatherPicUrl = weatherPicUrl + "?it=" + weatherIconType;
                }
            }
            // Failures in formatting or loading are logged and leave the icon view unchanged.
            setImageViewBitmap(views, resId, GlideUtils.getInstance(context).getBitmap(weatherPicUrl));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Builds a new list on every call, with one entry for each of 25 style keys and no key
     * repeated. Each entry pairs a key with its layout and two numbers; some also set a height, a
     * width or a third font size.
     */
    public static List<WidgetStyleInfo> getAllDateTimeStyleList() {
        List<WidgetStyleInfo> list = new ArrayList<>();
        // C_B uses the same layout that getWidgetView falls back to for unknown keys.
        list.add(new WidgetStyleInfo("C_B",
                R.layout.widget_layout_datetime_c_b, 44, 13));

        WidgetStyleInfo styleInfo19 = new WidgetStyleInfo("DT_19",
                R.layout.widget_layout_datetime_19, 50, 16);
        // DT_19 also sets a height of 190 and a third font size of 45.
        styleInfo19.setHeight(190);
        styleInfo19.setFontSize3(45);
        list.add(styleInfo19);

        WidgetStyleInfo styleInfo20 = new WidgetStyleInfo("DT_20",
                R.layout.widget_layout_datetime_20, 35, 11);
        styleInfo20.setHeight(170);
        list.add(styleInfo20);

        WidgetStyleInfo styleInfo21 = new WidgetStyleInfo("DT_21",
                R.layout.widget_layout_datetime_21, 35, 11);
        styleInfo21.setHeight(170);
        list.add(styleInfo21);

        WidgetStyleInfo styleInfo22 = new WidgetStyleInfo("DT_22",
                R.layout.widget_layout_datetime_22, 25, 11);
        // DT_22 and DT_23 each set both width and height to 200.
        styleInfo22.setWidth(200);
        styleInfo22.setHeight(200);
        list.add(styleInfo22);

        WidgetStyleInfo styleInfo23 = new WidgetStyleInfo("DT_23",
                R.layout.widget_layout_datetime_23, 25, 11);
        styleInfo23.setWidth(200);
        styleInfo23.setHeight(200);
        list.add(styleInfo23);


        list.add(new WidgetStyleInfo("C_B_M",
                R.layout.widget_layout_datetime_c_b_m, 44, 13));


        list.add(new WidgetStyleInfo("DT_7",
                R.layout.widget_layout_datetime_7, 38, 13));

        // DT_13, the forecast style, sets a third font size of 10 and a height of 200.
        WidgetStyleInfo styleInfo13 = new WidgetStyleInfo("DT_13",
                R.layout.widget_layout_datetime_13, 50, 20);
        styleInfo13.setFontSize3(10);
        styleInfo13.setHeight(200);
        list.add(styleInfo13);


        list.add(new WidgetStyleInfo("DT_15",
                R.layout.widget_layout_datetime_15, 50, 13));

        list.add(new WidgetStyleInfo("DT_8",
                R.layout.widget_layout_datetime_8, 60, 13));
        list.add(new WidgetStyleInfo("DT_14",
                R.layout.widget_layout_datetime_14, 30, 15));

        list.add(new WidgetStyleInfo("DT_9",
                R.layout.widget_layout_datetime_9, 20, 35));

        list.add(new WidgetStyleInfo("DT_16",
                R.layout.widget_layout_datetime_16, 35, 14));

        WidgetStyleInfo styleInfo17 = new WidgetStyleInfo("DT_17",
                R.layout.widget_layout_datetime_17, 35, 14);
        styleInfo17.setFontSize3(35);
        list.add(styleInfo17);

        WidgetStyleInfo styleInfo10 = new WidgetStyleInfo("DT_10",
                R.layout.widget_layout_datetime_10, 40, 14);
        styleInfo10.setFontSize3(14);
        list.add(styleInfo10);

        WidgetStyleInfo styleInfo18 = new WidgetStyleInfo("DT_18",
                R.layout.widget_layout_datetime_18, 55, 16);
        styleInfo18.setFontSize3(14);
        list.add(styleInfo18);

        WidgetStyleInfo styleInfo11 = new WidgetStyleInfo("DT_11",
                R.layout.widget_layout_datetime_11, 56, 28);
        styleInfo11.setFontSize3(12);
        list.add(styleInfo11);
        WidgetStyleInfo styleInfo12 = new WidgetStyleInfo("DT_12",
                R.layout.widget_layout_datetime_12, 55, 20);
        styleInfo12.setFontSize3(15);
        list.add(styleInfo12);

        WidgetStyleInfo styleInfoCCB = new WidgetStyleInfo("C_C_B",
                R.layout.widget_layout_datetime_c_c_b, 70, 14);
        styleInfoCCB.setFontSize3(44);
        list.add(styleInfoCCB);

        WidgetStyleInfo styleInfoCCB2 = new WidgetStyleInfo("C_C_B_2",
                R.layout.widget_layout_datetime_c_c_b_2, 70, 14);
        styleInfoCCB2.setFontSize3(44);
        list.add(styleInfoCCB2);

        list.add(new WidgetStyleInfo("T_C",
                R.layout.widget_layout_datetime_t_c, 38, 15));

        list.add(new WidgetStyleInfo("C_6",
                R.layout.widget_layout_datetime_clock_1, 15, 12));

        list.add(new WidgetStyleInfo("L_3",
                R.layout.widget_layout_datetime_l_3, 40, 22));

        list.add(new WidgetStyleInfo("L_V",
                R.layout.widget_layout_datetime_l_v, 50, 15));
        return list;
    }

    /**
     * Returns the first entry whose key equals styleKey, or null. A null list is replaced by the
     * full style list first.
     */
    public static WidgetStyleInfo findTimeStyle(List<WidgetStyleInfo> infoList, String styleKey) {
        LogUtils.printWithTag("=========================key:", styleKey, TAG);
        if (infoList == null) {
            infoList = getAllDateTimeStyleList();
        }
        for (WidgetStyleInfo info : infoList) {
            // String.equals(null) is false, so a null styleKey matches nothing and ends in null;
            // getWidgetView then uses the default layout.
            if (info.getKey().equals(styleKey)) {
                return info;
            }
        }
        return null;
    }
}
