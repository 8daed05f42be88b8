/*
 * Builds the RemoteViews for a weather widget and handles taps on it. getWidgetView reads the
 * widget's attribute config and may replace the configured city with one found from the device
 * location. It fetches weather: a 15-day and 24-hour payload for most style keys, or a
 * current-conditions payload for D_2 and D_3. It saves that payload as the widget's cache data, or
 * falls back to the cache or a placeholder, then fills the chosen style's layout and attaches a
 * click broadcast. doClick reads that broadcast's extras and throttles non-member refreshes by the
 * refresh time queryWeatherRefreshTime reads from the same cache.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.CityRegionData;
import com.sun.common.model.WeatherCurr;
import com.sun.common.model.WeatherVo;
import com.sun.common.model.WeatherWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.vo.weather.Air;
import com.sun.common.model.vo.weather.FifteenWeatherVo;
import com.sun.common.model.vo.weather.Forecast15d;
import com.sun.common.model.vo.weather.Forecast24h;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.GPSUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.CacheDataConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;
import unnamed.IoUtils;
import unnamed.LogUtils;

/**
 * The isClick flag read in getWidgetView is not declared here, so it comes from BaseWidgetCore.
 * getWidgetView passes it to the weather fetchers and to the non-member skip check, and shows
 * result toasts only when it is set. This class adds no instance fields of its own; everything a
 * build needs is read from the widget row, its config and the caches.
 */
public class UpdateWeatherWidgetCore extends BaseWidgetCore {
    private static final String TAG = "UpdateWeatherWidgetCore";


    /**
     * Forwards debug and its negation to BaseWidgetCore unchanged; what the two flags control is
     * decided there.
     */
    public UpdateWeatherWidgetCore(boolean debug) {
        super(debug, !debug);
    }

    /**
     * Linear scan that returns the first entry whose key equals styleKey, or null when none does,
     * which includes a null styleKey. A null list is replaced by getAllStyleList(), so callers may
     * pass null to search the built-in styles. An entry with a null key would throw from
     * getKey().equals, so any list passed in needs a key on every entry.
     */
    public static WidgetStyleInfo findStyle(List<WidgetStyleInfo> list, String styleKey) {
        LogUtils.logValue("=========================key:", styleKey, TAG);
        List<WidgetStyleInfo> styleList = list;
        if (null == styleList) {
            styleList = getAllStyleList();
        }
        WidgetStyleInfo styleInfo = null;
        for (WidgetStyleInfo item : styleList) {
            if (item.getKey().equals(styleKey)) {
                styleInfo = item;
                break;
            }
        }
        return styleInfo;
    }

    /**
     * 获取所有样式
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        // Builds a new list on every call, so a caller may change it without affecting later
        // calls. Each key from D_1 to D_10 appears once, so findStyle's first match is the only
        // match. getWidgetView reads only the layout id from the result; the two numbers after
        // each layout are stored in WidgetStyleInfo as given and are not read in this class.
        List<WidgetStyleInfo> list = new ArrayList<WidgetStyleInfo>();
        list.add(new WidgetStyleInfo("D_4", R.layout.widget_layout_weather_4, 38, 13));
        list.add(new WidgetStyleInfo("D_5", R.layout.widget_layout_weather_5, 12, 12));
        list.add(new WidgetStyleInfo("D_9", R.layout.widget_layout_weather_9, 37, 13));
        list.add(new WidgetStyleInfo("D_10", R.layout.widget_layout_weather_10, 36, 13));
        list.add(new WidgetStyleInfo("D_8", R.layout.widget_layout_weather_8, 20, 10));
        list.add(new WidgetStyleInfo("D_6", R.layout.widget_layout_weather_6, 40, 12));
        list.add(new WidgetStyleInfo("D_7", R.layout.widget_layout_weather_7, 15, 38));
        list.add(new WidgetStyleInfo("D_1", R.layout.widget_layout_weather_1, 15, 35));
        list.add(new WidgetStyleInfo("D_2", R.layout.widget_layout_weather_2, 15, 32));
        list.add(new WidgetStyleInfo("D_3", R.layout.widget_layout_weather_3, 35, 12));
        return list;
    }

    /**
     * Returns the refresh time stored in this widget's cache data. It returns null when the row is
     * missing, the cache is empty, parsing yields null, or anything throws. doClick uses the
     * result to throttle non-members, so it has to parse with the same class getWidgetView used
     * when it wrote the cache for that style.
     */
    private Long queryWeatherRefreshTime(Context context, int widgetId) {
        Long refreshTime = null;
        try {
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel commWidget = widgetDao.queryCommWidgetInfoByWid(widgetId);
            if (null != commWidget && !StringUtils.isEmpty(commWidget.getCache_data())) {
                String cacheData = commWidget.getCache_data();
                String styleKey = commWidget.getItemStyleMode();
                // D_2 and D_3 cache a WeatherVo and every other key caches a FifteenWeatherVo,
                // matching the isOtherStyle split in getWidgetView. A new style that writes a
                // different payload would need a matching branch here, or its refresh time would
                // never be found.
                if ("D_2".equals(styleKey)
                        || "D_3".equals(styleKey)) {
                    WeatherVo weatherVo = FastJsonUtil.toJavaObject2(cacheData, WeatherVo.class);
                    if (null != weatherVo) {
                        refreshTime = weatherVo.getRefreshTime();
                    }
                } else {
                    FifteenWeatherVo weatherVo = FastJsonUtil.toJavaObject2(cacheData, FifteenWeatherVo.class);
                    if (null != weatherVo) {
                        refreshTime = weatherVo.getRefreshTime();
                    }
                }
            }
        } catch (Exception e) {
            // A failure only logs and leaves refreshTime null. doClick treats null as no recent
            // refresh, so the refresh goes ahead.
            AppUtils.printStackTrace(e);
        }
        return refreshTime;
    }

    /**
     * Handles the tap broadcast built at the end of getWidgetView. It returns true only when a
     * non-member refresh is refused inside the three-hour window, after a tip is shown; otherwise
     * it returns false, whether or not a refresh started. Opening an app and refreshing are
     * independent, so one tap can do both.
     */
    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String styleKey) throws Exception {
        // Runs before the refresh check, so the chosen app still opens when the refresh below is
        // refused. A missing or empty pkg skips the open. cls is passed on as read and may be
        // null.
        if (intent.getBooleanExtra("isOpenActivity", false)) {
            String pkg = intent.getStringExtra("pkg");
            String cls = intent.getStringExtra("cls");
            MyTool.printLog(TAG, "=================pkg：" + pkg);
            MyTool.printLog(TAG, "=================cls：" + cls);
            if (StringUtils.isNotEmpty(pkg)) {
                OpenActivityTool.openMyActivity(context, pkg, cls, intent);
            }
        }
        // Defaults to true when the extra is absent, so an intent without it still refreshes.
        // getWidgetView always puts the extra explicitly, matching the click-refresh switch.
        if (intent.getBooleanExtra("isRefresh", true)) {
            boolean isMember = LoginDataUtils.isMember(context);
            if(!isMember) {
                Long refreshTime = queryWeatherRefreshTime(context, widgetId);
                // A null or non-positive refresh time, from a missing cache or no stored time,
                // skips the throttle entirely.
                if(refreshTime != null && refreshTime > 0) {
                    long nowTime = System.currentTimeMillis();
                    long time = nowTime - refreshTime;
                    // 非会员3小时内不能重复刷新
                    if(time >= 0 && time < 10800000L) {
                        String tip = WeatherInfoUtils.getNonMemberRefreshTip(context, 10800000L - time);
                        MyTool.ToastTip(context, tip);
                        return true;
                    }
                }
            }
            // Members, and non-members outside the window or without a stored time, reach this
            // call. The two flags are passed as fixed true values.
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        }
        // Also false when isRefresh was false and at most the app open happened.
        return false;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions escape without a throws clause. Most network,
     * cache and location steps are wrapped in try/catch. Unchecked exceptions from unguarded steps
     * still reach the caller and no views are returned; an example is Integer.parseInt on a
     * non-integer current temperature in the range fallbacks below.
     */
    @SneakyThrows
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel commWidget) {

        String styleKey = commWidget.getItemStyleMode();
        MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);

        RemoteViews remoteViews = null;

        boolean isMember = LoginDataUtils.isMember(context);

        // A null config becomes a default WeatherWidgetAttrConfig, so every attribute read below
        // works on a non-null object and takes that object's defaults.
        WeatherWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(commWidget, WeatherWidgetAttrConfig.class);
        if (null == attrConfig) {
            attrConfig = new WeatherWidgetAttrConfig();
        }
        // 是否打开自动定位
        boolean isAutoLocation = WidgetCommUtils.getStatus(attrConfig.getIs_auto_location());
        LogUtils.logFlag("isAutoLocation：", TAG, isAutoLocation);
        GPSUtils gpsUtils = null;
        // gpsUtils stays null unless auto location is on and the GPSUtils constructor succeeds,
        // and the location block further down runs only with a non-null instance. If
        // smartRefreshLocation throws, gpsUtils is already assigned and is still read below.
        if (isAutoLocation) {
            try {
                gpsUtils = new GPSUtils(context);
                gpsUtils.smartRefreshLocation();
                // 非主线程时暂停一下
                if (!MyTool.isMainThread()) {
                    // Off the main thread the build waits 300 ms after asking for a location
                    // refresh, so getSmartLocations below can see a newer fix. On the main thread
                    // it continues at once with whatever fix is there.
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // The configured city string. parseCity splits it into cityArray, whose first element is
        // the city passed to the weather fetch. Auto location may replace both below, and every
        // replacement reassigns the two together so they stay in step.
        String cityName = attrConfig.getWeather_data();
        String[] cityArray = ChooseCityDialog.parseCity(cityName);
        //--------------------
        WidgetStyleInfo styleInfo = findStyle(getAllStyleList(), styleKey);
        // An unknown or null style key inflates widget_layout_weather_1. Because the style chain
        // below ends in a general else, such a key is also drawn with the D_1 view ids.
        if (null != styleInfo) {
            remoteViews = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_weather_1);
        }
        //--------------------
        // 自定义--字号、颜色
        int font1Size = NumUtils.getInt(attrConfig.getFont_1_size());
        // In every style below, a colour of -1 or a size of 0 or less leaves the layout's own
        // value in place. -1 is also the int value of opaque white, so a stored white colour
        // behaves the same as no colour.
        int font2Size = NumUtils.getInt(attrConfig.getFont_2_size());
        int font1Color = NumUtils.getInt(attrConfig.getFont_1_color());
        int font2Color = NumUtils.getInt(attrConfig.getFont_2_color());
        // 天气图标样式
        int iconType = NumUtils.getInt(attrConfig.getIcon_type());
        //--------------------
        // 是否自动获取定位
        CityRegionData locationRegionData = null;
        // Finds the location-based region. The cached region is read first so it can be reused
        // when the new fix is close to it. The lookup replaces it only when the fix has moved far
        // enough or no usable cache exists. Any exception here just logs and keeps the configured
        // city unless a cached region exists.
        if (null != gpsUtils) {
            try {
                double[] locations = null;
                CacheDataConfig config = CacheDataConfig.getInstance(context);
                locationRegionData = config.getLocationRegionCache();
                locations = gpsUtils.getSmartLocations();
                if (null != locations) {
                    // 从手机定位缓存数据中获取
                    double[] chooseLocations = gpsUtils.getSmartLocations();
                    MyTool.printLog(TAG, "locations：" + FastJsonUtil.beanToJsonStr(chooseLocations));
                    // Looks the region up again when there is no cached region or cached
                    // coordinates, or when getDistance between the new fix and the cached
                    // coordinates is above 55.0 or negative. Otherwise the cached region stays.
                    // Example: a distance of 30 keeps the cache and 60 triggers the lookup; the
                    // unit is whatever GPSUtils returns.
                    if (null == locationRegionData || null == locationRegionData.getLocations()
                            || GPSUtils.getDistance(chooseLocations[0], chooseLocations[1],
                            locationRegionData.getLocations()[0], locationRegionData.getLocations()[1]) > 55.0F
                            || GPSUtils.getDistance(chooseLocations[0], chooseLocations[1],
                            locationRegionData.getLocations()[0], locationRegionData.getLocations()[1]) < 0) {
                        // A null result keeps the previous locationRegionData, which may be the
                        // older cache, and leaves cityName unchanged here. The step after this
                        // block may still apply that older region.
                        CityRegionData regionData = WeatherInfoUtils.getCityInfoByLocation(context, chooseLocations[0], chooseLocations[1]);
                        if (null != regionData) {
                            locationRegionData = regionData;
                            // The fresh coordinates are stored on the region before it is cached.
                            // The next build's distance test then compares against this fix and
                            // not against an older one.
                            regionData.setLocations(chooseLocations);
                            cityName = ChooseCityDialog.toCityString(regionData);
                            cityArray = ChooseCityDialog.parseCity(cityName);
                            // 设置缓存数据
                            config.setLocationRegionCache(regionData);
                        }
                    } else {
                        // The fix is close enough, so the cached region is kept. It is applied to
                        // cityName in the step after this block.
                        MyTool.printLog(TAG, "经纬度距离过小，使用老数据.");
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            } finally {
                // Runs whether or not the lookup succeeded or threw, releasing the location
                // helper. gpsUtils is not used after this point.
                gpsUtils.clear();
            }
        }
        // Whenever auto location is on, the location region, fresh or cached, replaces the
        // configured city. An empty string from toCityString leaves the configured city in place.
        // A failure here only logs.
        if (isAutoLocation && null != locationRegionData) {
            try {
                String locationCityName = ChooseCityDialog.toCityString(locationRegionData);
                if (StringUtils.isNotEmpty(locationCityName)) {
                    cityName = locationCityName;
                    cityArray = ChooseCityDialog.parseCity(cityName);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        //--------------------
        String fullRegion = ChooseCityDialog.getFullRegion(cityName);
        // fullRegion is derived once from the final cityName and is the place label most styles
        // print. D_4 appends air quality to it later, while D_7 and D_8 print getRegion of
        // cityName instead.
        MyTool.printLog(TAG, "-----------------------cityName：" + fullRegion);
        // 1=华氏度、其它=摄氏度
        boolean isFahrenheit = NumUtils.getInt(attrConfig.getWeather_unit()) == 1;
        // The unit suffix is chosen once. Some styles print it directly after the number; others
        // use format strings such as temperature_format instead.
        String temperatureUnit = isFahrenheit ? "℉" : "℃";
        // 是否开启动态天气动画
        boolean isOpenDynamicWeatherAnim = isMember && WidgetCommUtils.getStatus(attrConfig.getIs_dynamic_anim());
        // Set only when a fetch returned data. Cached or placeholder data leave it false, so the
        // animation later starts only after a real fetch or on a tap.
        boolean isServiceSuccess = false;
        //---------获取城市天气------------------------------------------------------
        boolean isOtherStyle = !"D_2".equals(styleKey) && !"D_3".equals(styleKey);
        if (isOtherStyle) {
            // Parsed before the fetch for two uses: its refresh time feeds the non-member skip
            // check, and it is the fallback when the fetch is skipped or fails.
            FifteenWeatherVo cacheWeatherVo = FastJsonUtil.toJavaObject2(commWidget.getCache_data(), FifteenWeatherVo.class);
            // When this is true, no network fetch is made and the cached payload, if any, is
            // drawn. The result toasts below are also suppressed in that case.
            boolean isSkipWeatherRefresh = WeatherInfoUtils.isSkipNonMemberWeatherRefresh(context, isMember, isClick,
                    null == cacheWeatherVo ? null : cacheWeatherVo.getRefreshTime());
            FifteenWeatherVo weatherVo = null;
            try {
                //新版接口FifteenWeatherVo
                if (!isSkipWeatherRefresh) {
                    // cityArray[0] throws if parseCity returned an empty array. The catch below
                    // then leaves weatherVo null, and the cached payload is used if there is one.
                    weatherVo = new WeatherInfoUtils(context, cityArray[0])
                            .get15D24HWeather(isClick);
                }
                if (null != weatherVo) {
                    // Two-digit current hour, for example "09". An hourly entry whose forecasttime
                    // starts with it, such as "09:00", supplies the current weather text and
                    // picture, replacing those in the current block.
                    String currHour = DateUtils.getDateFormat("HH").format(System.currentTimeMillis());
                    MyTool.printLog(TAG, "currHour:" + currHour);
                    // 获取小时天气
                    String weather_24h = null;
                    String weatherPic_24h = null;
                    if (null != weatherVo.getForecast24h()) {
                        for (Forecast24h forecast24h : weatherVo.getForecast24h()) {
                            // The first matching entry wins. Entries that are null, have empty
                            // weather text or have no forecast time are skipped.
                            if (null != forecast24h && StringUtils.isNotEmpty(forecast24h.getWeather())
                                    && null != forecast24h.getForecasttime() && forecast24h.getForecasttime().startsWith(currHour)) {
                                weather_24h = forecast24h.getWeather();
                                weatherPic_24h = forecast24h.getWeatherPic();
                                break;
                            }
                        }
                    }
                    // Only non-empty hourly values overwrite. If getCurrent().getCurrent() is null
                    // the setter call throws; the catch below then leaves weatherVo set, so the
                    // data is drawn without the cache write or isServiceSuccess.
                    if (null != weatherVo.getCurrent()) {

                        if (StringUtils.isNotEmpty(weather_24h)) {
                            weatherVo.getCurrent().getCurrent().setWeather(weather_24h);
                        }
                        if (StringUtils.isNotEmpty(weatherPic_24h)) {
                            weatherVo.getCurrent().getCurrent().setWeatherPic(weatherPic_24h);
                        }
                    }
                    // Persists the adjusted payload, hourly overrides included, as this widget's
                    // cache data. It becomes cacheWeatherVo on the next build and the source of
                    // the refresh time that throttles non-member taps in doClick.
                    WidgetDaoImpl.getInstance(context)
                            .updateCommWidgetCacheData(commWidget.getWidget_id(), JSON.toJSONString(weatherVo), false);
                    // Records this widget's current conditions for the weather animation, only for
                    // members with animation enabled and only after a real fetch. Nested catches
                    // make any failure here log without stopping the render.
                    if (isOpenDynamicWeatherAnim) {
                        // 保存当前天气暂存数据
                        try {
                            if (null != weatherVo.getCurrent()) {
                                WeatherCurr weatherCurr = new WeatherCurr();
                                try {
                                    WidgetExtendDaoImpl widgetExtendDao = WidgetExtendDaoImpl.getInstance(context);
                                    // One record per widget id. The read just below uses the same
                                    // key under the COMM group, and the save writes back under
                                    // that key.
                                    String key_weather_curr = "KEY_WEATHER_CURR_" + commWidget.getWidget_id();
                                    WeatherCurr cacheCurr = null;
                                    try {
                                        cacheCurr = widgetExtendDao.getCacheModelObj("COMM", key_weather_curr, WeatherCurr.class);
                                    } catch (Exception e) {
                                        AppUtils.printStackTrace(e);
                                    }
                                    com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                                    weatherCurr.setWeather_pic(current.getWeatherPic());
                                    // The previous record's picture becomes weather_pic_prev and
                                    // its play time carries over, so a change of conditions
                                    // between two fetches shows in the new record. Without a
                                    // previous record both fields stay unset.
                                    if (null != cacheCurr) {
                                        weatherCurr.setWeather_pic_prev(cacheCurr.getWeather_pic());
                                        weatherCurr.setPlay_time(cacheCurr.getPlay_time());
                                    }
                                    weatherCurr.setTemperature(current.getTemperature());
                                    weatherCurr.setCreate_time(System.currentTimeMillis());
                                    // Overwrites the previous record under the same key, with the
                                    // create time set just above.
                                    widgetExtendDao.saveCacheModelOneDayObj(key_weather_curr, weatherCurr);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    // Reached only when the fetch returned data and no step above threw.
                    isServiceSuccess = true;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            // A skipped or failed fetch falls back to the cached value. With neither, a
            // placeholder with empty outer and inner Current objects is built, so neither
            // getCurrent() is null in the style code.
            if (null == weatherVo && null != cacheWeatherVo) {
                weatherVo = cacheWeatherVo;
            }
            if (null == weatherVo) {
                weatherVo = new FifteenWeatherVo();
                weatherVo.setCurrent(new com.sun.common.model.vo.weather.Current());
                weatherVo.getCurrent().setCurrent(new com.sun.common.model.vo.weather.curr.Current());
                try {
                    // Tap feedback is shown only when the build has isClick set and actually tried
                    // to fetch. A build with isClick false, or a skipped non-member refresh, shows
                    // no toast.
                    if (isClick && !isSkipWeatherRefresh) {
                        MyTool.showToastAuto(context, context.getString(R.string.weather_update_failed));
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            } else {
                try {
                    // Success toast with the current time from LocaleDateFormatUtils. This branch
                    // tests only that weatherVo is non-null, so the toast also appears when the
                    // drawn data came from the cache after a failed fetch.
                    if (isClick && !isSkipWeatherRefresh) {
                        MyTool.showToastAuto(context, context.getString(R.string.weather_updated_at,
                                LocaleDateFormatUtils.formatDateTime(System.currentTimeMillis())));
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // "-" stays on screen when the current temperature is missing or reading it throws,
            // for example on the placeholder.
            String temperature = "-";
            try {
                String currTemperature = weatherVo.getCurrent().getCurrent().getTemperature();
                if (StringUtils.isNotEmpty(currTemperature)) {
                    // The headline temperature is converted once here. Forecast ranges are
                    // converted separately inside each style.
                    temperature = isFahrenheit ? toFa(currTemperature) : currTemperature;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            //----------------------------------------
            if ("D_4".equals(styleKey)) {
                // ---------------设置颜色--------------------------------------------------
                if (-1 != font1Color) {
                    // D_4: font 1 colours the headline temperature, the city line and the tips.
                    // Font 2 colours the five day rows, with weekday labels at 80% of its alpha.
                    // Font 2 size sets the city and tips text directly and the rows one size
                    // smaller.
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_city_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_tips_tv, font1Color);
                }
                if (-1 != font2Color) {
                    int r = Color.red(font2Color);
                    int g = Color.green(font2Color);
                    int b = Color.blue(font2Color);
                    // Only alpha is scaled. An opaque colour with alpha 255 gives 204 and alpha
                    // 100 gives 80; the cast truncates any fraction.
                    int a = (int) (Color.alpha(font2Color) * 0.8);
                    int newFont2Color = Color.argb(a, r, g, b);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_week_tv_1, newFont2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_week_tv_2, newFont2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_week_tv_3, newFont2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_week_tv_4, newFont2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_week_tv_5, newFont2Color);

                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_temperature_tv_1, font2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_temperature_tv_2, font2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_temperature_tv_3, font2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_temperature_tv_4, font2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlwli_temperature_tv_5, font2Color);
                }
                if (font1Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_temperature_tv,
                            TypedValue.COMPLEX_UNIT_SP, font1Size);
                }
                if (font2Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_city_tv,
                            TypedValue.COMPLEX_UNIT_SP, font2Size);

                    remoteViews.setTextViewTextSize(R.id.wlw_tips_tv,
                            TypedValue.COMPLEX_UNIT_SP, font2Size);

                    // One sp under font 2, floored at 0. This block only runs for sizes above 0,
                    // so size 1 gives 0.
                    int relState2 = font2Size - 1;
                    if (relState2 < 0) {
                        relState2 = 0;
                    }
                    remoteViews.setTextViewTextSize(R.id.wlwli_week_tv_1,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_week_tv_2,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_week_tv_3,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_week_tv_4,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_week_tv_5,
                            TypedValue.COMPLEX_UNIT_SP, relState2);

                    remoteViews.setTextViewTextSize(R.id.wlwli_temperature_tv_1,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_temperature_tv_2,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_temperature_tv_3,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_temperature_tv_4,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                    remoteViews.setTextViewTextSize(R.id.wlwli_temperature_tv_5,
                            TypedValue.COMPLEX_UNIT_SP, relState2);
                }

                //-------------------------
                String weatherInfo = "";

                // The placeholder path supplies an empty inner Current. A fetched or cached
                // payload without one makes this call throw out of getWidgetView.
                com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                // 数据更新操作
                remoteViews.setTextViewText(R.id.wlw_temperature_tv,
                        context.getString(R.string.temperature_format, temperature));
                // 是否显示更多天气信息
                if (WidgetCommUtils.getStatus(attrConfig.getIs_show_tip())) {
                    // An empty tip falls back to getNongLi(). The result is trimmed and the view
                    // is shown even when both are empty.
                    String tips = weatherVo.getCurrent().getTips();
                    if (StringUtils.isEmpty(tips)) {
                        tips = weatherVo.getCurrent().getNongLi();
                    }
                    tips = StringUtils.trim(tips);
                    remoteViews.setTextViewText(R.id.wlw_tips_tv, tips);
                    remoteViews.setViewVisibility(R.id.wlw_tips_tv, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.wlw_tips_tv, View.GONE);
                }
                List<Forecast15d> forecast15dList = weatherVo.getForecast15d();
                String picUrl = weatherVo.getPicUrl();
                String temperature_am = "";
                String temperature_pm = "";
                if (null != forecast15dList && !forecast15dList.isEmpty()) {
                    List<Forecast15d> currForecast15dList = new ArrayList<Forecast15d>();

                    try {
                        // currMMDD is today's month and day, for example "0315", and currMMDDInt
                        // is 315 for ordering comparisons.
                        String currMMDD = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());
                        int currMMDDInt = Integer.parseInt(currMMDD);
                        for (Forecast15d forecast15d : forecast15dList) {
                            // Times such as "03/15" or "03-15" collapse to "0315". The contains
                            // test both ways also accepts longer strings that include today's
                            // MMdd. An empty time also counts as today, because every string
                            // contains "".
                            String forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                    .replace("/", "").replace("-", "");
                            // Today's entry sets the headline range and is never listed as a day
                            // row. If several entries match, the last one's values are kept.
                            if (currMMDD.contains(forecasttime) || forecasttime.contains(currMMDD)) {
                                temperature_pm = forecast15d.getTemperature_pm();
                                temperature_am = forecast15d.getTemperature_am();
                                continue;
                            }
                            boolean hasAdd = true;
                            try {
                                //转换格式进行比较
                                int fdInt = Integer.parseInt(forecasttime.substring(0, 4));
                                // While nothing has been listed, days on or before today are
                                // dropped; once one later day is listed, following entries are
                                // kept in payload order. Example with currMMDDInt 315: a leading
                                // "0314" (314) is dropped and "0316" is listed. A time under four
                                // characters throws here, skipping both checks, so it is listed.
                                if (fdInt <= currMMDDInt && currForecast15dList.isEmpty()) {
                                    hasAdd = false;
                                }
                                // Caps the day rows at five, one per slot in the layout.
                                if (currForecast15dList.size() >= 5) {
                                    hasAdd = false;
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                            if (hasAdd) {
                                currForecast15dList.add(forecast15d);
                            }

                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                    int index = 0;
                    // Maps list positions 0 to 4 onto the five sets of slot ids. Any later
                    // position keeps -1 and is skipped by the check below.
                    for (index = 0; index < currForecast15dList.size(); index++) {
                        int week_tv_resid = -1;
                        int temperature_tv_resid = -1;
                        int iv_item_resid = -1;
                        if (index == 0) {
                            week_tv_resid = R.id.wlwli_week_tv_1;
                            temperature_tv_resid = R.id.wlwli_temperature_tv_1;
                            iv_item_resid = R.id.wlwli_iv_1;//天气icon
                        } else if (index == 1) {
                            week_tv_resid = R.id.wlwli_week_tv_2;
                            temperature_tv_resid = R.id.wlwli_temperature_tv_2;
                            iv_item_resid = R.id.wlwli_iv_2;//天气icon
                        } else if (index == 2) {
                            week_tv_resid = R.id.wlwli_week_tv_3;
                            temperature_tv_resid = R.id.wlwli_temperature_tv_3;
                            iv_item_resid = R.id.wlwli_iv_3;//天气icon
                        } else if (index == 3) {
                            week_tv_resid = R.id.wlwli_week_tv_4;
                            temperature_tv_resid = R.id.wlwli_temperature_tv_4;
                            iv_item_resid = R.id.wlwli_iv_4;//天气icon
                        } else if (index == 4) {
                            week_tv_resid = R.id.wlwli_week_tv_5;
                            temperature_tv_resid = R.id.wlwli_temperature_tv_5;
                            iv_item_resid = R.id.wlwli_iv_5;//天气icon
                        }
                        if (week_tv_resid != -1) {
                            try {
                                Forecast15d forecast15d = currForecast15dList.get(index);
                                try{
                                    remoteViews.setTextViewText(week_tv_resid, forecast15d.getWeek());
                                    String temperature_am_fd = isFahrenheit ? toFa(forecast15d.getTemperature_am()) : forecast15d.getTemperature_am();
                                    String temperature_pm_fd = isFahrenheit ? toFa(forecast15d.getTemperature_pm()) : forecast15d.getTemperature_pm();
                                    // The range is printed with the am value first and the pm
                                    // value second through temperature_max_min_format2. Each value
                                    // is converted to Fahrenheit on its own.
                                    remoteViews.setTextViewText(temperature_tv_resid, context.getString(R.string.temperature_max_min_format2, temperature_am_fd, temperature_pm_fd));
                                    // 是否显示天气图标
                                    boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                                    // Each row's icon uses the morning weather index, which
                                    // loadWeatherIcon substitutes into the picUrl template.
                                    if (isShow_icon && StringUtils.isNotEmpty(picUrl)) {
                                        String weather_pic_file_name = forecast15d.getWeather_index_am();
                                        int it = NumUtils.getInt(attrConfig.getIcon_type());
                                        loadWeatherIcon(remoteViews, context, iv_item_resid, picUrl, weather_pic_file_name, it);
                                        remoteViews.setViewVisibility(iv_item_resid, View.VISIBLE);//天气标识
                                    } else {
                                        remoteViews.setViewVisibility(iv_item_resid, View.GONE);//天气标识
                                    }
                                }catch (Exception e){
                                    AppUtils.printStackTrace(e);
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                    }
                }
                // Without a today entry the headline range is estimated from the current
                // temperature: am is current + 2 and pm is current - 5, so "20" gives 22 and 15.
                // The value is still Celsius here, so the conversion just below covers both
                // sources. Integer.parseInt throws out of getWidgetView on a non-integer value.
                if (StringUtils.isEmpty(temperature_am)
                        && StringUtils.isNotEmpty(current.getTemperature())) {
                    temperature_am = String.valueOf(Integer.parseInt(current.getTemperature()) + 2);
                    temperature_pm = String.valueOf(Integer.parseInt(current.getTemperature()) - 5);
                }
                if (isFahrenheit) {
                    temperature_am = toFa(temperature_am);
                }
                if (isFahrenheit) {
                    temperature_pm = toFa(temperature_pm);
                }
                //添加空气质量指数
                if (null != weatherVo.getCurrent().getAir()) {
                    // A one-character level is wrapped in air_format and longer text is appended
                    // as is. Either way it extends fullRegion, so it appears on the city line.
                    String levelIndex = StringUtils.trim(weatherVo.getCurrent().getAir().getLevelIndex());

                    if (StringUtils.isNotEmpty(levelIndex)) {
                        if (levelIndex.length() <= 1) {
                            levelIndex = context.getString(R.string.air_format, levelIndex);
                            fullRegion = fullRegion + " " + levelIndex;
                        } else {
                            //长度大于1时直接拼接
                            fullRegion = fullRegion + " " + levelIndex;
                        }
                    }
                }
                // City line: region with any air level, a line break, then the current weather and
                // the am/pm range in the same format as the day rows.
                weatherInfo = fullRegion + "\n" + current.getWeather();
                weatherInfo = StringUtils.trim(weatherInfo) + " " +
                        context.getString(R.string.temperature_max_min_format2, temperature_am, temperature_pm);

                remoteViews.setTextViewText(R.id.wlw_city_tv, weatherInfo);
                // 天气图片
                boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                // The headline icon needs the switch on, a current picture index and a template
                // URL. If any of them is missing the view is hidden.
                if (isShow_icon && StringUtils.isNotEmpty(current.getWeatherPic())
                        && StringUtils.isNotEmpty(picUrl)) {
                    String weather_pic_file_name = current.getWeatherPic();
                    int it = NumUtils.getInt(attrConfig.getIcon_type());
                    loadWeatherIcon(remoteViews, context, R.id.wlw_weather_iv, picUrl, weather_pic_file_name, it);
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.GONE);
                }
            } else if ("D_5".equals(styleKey)) {
                // D_5 shows five day columns, each with a weekday label, weather text over a
                // range, and an icon. Columns beyond the available forecasts show "-"
                // placeholders.
                int[] week_tv_baseids = new int[]{R.id.wlwli_week_tv_1, R.id.wlwli_week_tv_2, R.id.wlwli_week_tv_3, R.id.wlwli_week_tv_4,
                        R.id.wlwli_week_tv_5};
                int[] temperature_tv_baseids = new int[]{R.id.wlwli_temperature_tv_1, R.id.wlwli_temperature_tv_2, R.id.wlwli_temperature_tv_3, R.id.wlwli_temperature_tv_4,
                        R.id.wlwli_temperature_tv_5};
                int[] iv_item_baseids = new int[]{R.id.wlwli_iv_1, R.id.wlwli_iv_2, R.id.wlwli_iv_3, R.id.wlwli_iv_4, R.id.wlwli_iv_5};
                //---------------------------------
                List<Forecast15d> forecast15dList = weatherVo.getForecast15d();
                String picUrl = weatherVo.getPicUrl();
                if (null != forecast15dList && !forecast15dList.isEmpty()) {
                    // WeatherInfoUtils selects up to five entries from the list; its selection
                    // rule lives there, not here.
                    List<Forecast15d> currForecast15dList = WeatherInfoUtils.getCurrForecast15d(forecast15dList, 5);
                    //------------------------------------------
                    String currMMDD = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());
                    // 生成新的星期组
                    Calendar calendar = Calendar.getInstance();
                    // Weekday labels are rebuilt from each entry's MMdd with the current calendar
                    // year in front, parsed as yyyyMMdd and named by DateUtils.getCustomStr. If
                    // parsing fails, the label already in the payload is kept.
                    DateFormat dateFormat = DateUtils.getDateFormat("yyyyMMdd");
                    int year = calendar.get(Calendar.YEAR);
                    //------------------------------------------
                    Forecast15d forecast15d;
                    for (int i = 0; i < 5; i++) {
                        int week_tv_id = week_tv_baseids[i];
                        int temperature_tv_id = temperature_tv_baseids[i];
                        int iv_item_id = iv_item_baseids[i];
                        if (i < currForecast15dList.size()) {
                            forecast15d = currForecast15dList.get(i);
                            try {
                                String forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                        .replace("/", "").replace("-", "");
                                // Keeps only the first four characters, so a longer time string
                                // still yields MMdd for the parse below.
                                if (forecasttime.length() > 4) {
                                    // 只取MMdd
                                    forecasttime = forecasttime.substring(0, 4);
                                }
                                // Built from the year read once before the loop, so every column
                                // uses the same year.
                                String new_forecasttime = year + forecasttime;
                                Date newDate = dateFormat.parse(new_forecasttime);
                                forecast15d.setWeek(DateUtils.getCustomStr(context, newDate));
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        } else {
                            // A placeholder day. Its weather index "-1" is still substituted into
                            // the icon URL when icons are shown.
                            forecast15d = new Forecast15d();
                            forecast15d.setWeek("-");
                            forecast15d.setTemperature_am("-");
                            forecast15d.setTemperature_pm("-");
                            forecast15d.setWeather_index_am("-1");
                        }
                        try {
                            remoteViews.setTextViewText(week_tv_id, forecast15d.getWeek());
                            //----------------------
                            String weatherContent = null;
                            String weatherIndex = null;
                            String fd_forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                    .replace("/", "").replace("-", "");
                            // An exact match here, unlike the contains test in D_4. Today's column
                            // shows the current weather and picture instead of the morning and
                            // afternoon forecast.
                            if (currMMDD.equals(fd_forecasttime)
                                    && null != weatherVo.getCurrent()
                                    && null != weatherVo.getCurrent().getCurrent()) {
                                weatherContent = weatherVo.getCurrent().getCurrent().getWeather();
                                weatherIndex = weatherVo.getCurrent().getCurrent().getWeatherPic();
                            } else {
                                // one_or_two_for joins the morning and afternoon weather text for
                                // a non-today column.
                                weatherContent = context.getString(R.string.one_or_two_for,
                                        forecast15d.getWeather_am(), forecast15d.getWeather_pm());
                                weatherIndex = forecast15d.getWeather_index_am();
                            }
                            String temperature_am_fd = isFahrenheit ? toFa(forecast15d.getTemperature_am()) : forecast15d.getTemperature_am();
                            String temperature_pm_fd = isFahrenheit ? toFa(forecast15d.getTemperature_pm()) : forecast15d.getTemperature_pm();
                            String temperatureContent = weatherContent + "\n" + context.getString(R.string.temperature_max_min_format2,
                                    temperature_am_fd, temperature_pm_fd);
                            remoteViews.setTextViewText(temperature_tv_id, temperatureContent);
                            // 是否显示天气图标
                            boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                            // Loads the column's icon into iv_item_id only when the switch is on
                            // and a template URL exists. A failure in this column logs and moves
                            // on to the next.
                            if (isShow_icon && StringUtils.isNotEmpty(picUrl)) {
                                int it = NumUtils.getInt(attrConfig.getIcon_type());
                                loadWeatherIcon(remoteViews, context, iv_item_id, picUrl, weatherIndex, it);
                                remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.VISIBLE);//天气标识
                            } else {
                                remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.GONE);//天气标识
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
                //--------------------------------------
                if (-1 != font1Color) {
                    // Font 1 styles the weekday labels and font 2 the weather-and-range text; the
                    // sizes follow the same split.
                    for (int i = 0; i < 5; i++) {
                        BaseWidget.setTextViewColor(remoteViews, week_tv_baseids[i], font1Color);
                    }
                }
                if (-1 != font2Color) {
                    for (int i = 0; i < 5; i++) {
                        BaseWidget.setTextViewColor(remoteViews, temperature_tv_baseids[i], font2Color);
                    }
                }
                if (font1Size > 0) {
                    for (int i = 0; i < 5; i++) {
                        remoteViews.setTextViewTextSize(week_tv_baseids[i], TypedValue.COMPLEX_UNIT_SP, font1Size);
                    }
                }
                if (font2Size > 0) {
                    for (int i = 0; i < 5; i++) {
                        remoteViews.setTextViewTextSize(temperature_tv_baseids[i], TypedValue.COMPLEX_UNIT_SP, font2Size);
                    }
                }
                // 是否显示天气图标
                boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                // The five icon views get their final visibility from the switch alone, written
                // after the per-column steps above, so this last write decides.
                for (int i = 0; i < 5; i++) {
                    remoteViews.setViewVisibility(iv_item_baseids[i], isShow_icon ? View.VISIBLE : View.GONE);
                }
            } else if ("D_7".equals(styleKey)) {

                // D_7: font 1 colours the range line, the description line and the air line; font
                // 2 colours the large temperature and its unit.
                if (-1 != font1Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_weather_info_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_weather_info_2_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_air_tv, font1Color);
                }
                if (-1 != font2Color) {

                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_unit_tv, font2Color);
                }
                if (font1Size > 0) {
                    WidgetCommUtils.setTextViewSize(remoteViews, R.id.wlw_weather_info_tv, font1Size);
                    WidgetCommUtils.setTextViewSize(remoteViews, R.id.wlw_weather_info_2_tv, font1Size);
                    WidgetCommUtils.setTextViewSize(remoteViews, R.id.wlw_air_tv, font1Size - 1);
                }
                if (font2Size > 0) {
                    WidgetCommUtils.setTextViewSize(remoteViews, R.id.wlw_temperature_tv, font2Size);
                    // The unit text is 40% of font 2, truncated: 45 gives 18 and 33 gives 13. The
                    // air line above is one size under font 1.
                    WidgetCommUtils.setTextViewSize(remoteViews, R.id.wlw_temperature_unit_tv, (int) (font2Size * 0.4));
                }
//                            ------------------------------------------
                com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                String picUrl = weatherVo.getPicUrl();
                // 是否显示天气图标
                boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                if (isShow_icon && StringUtils.isNotEmpty(current.getWeatherPic())
                        && StringUtils.isNotEmpty(picUrl)) {
                    String weather_pic_file_name = current.getWeatherPic();
                    int it = NumUtils.getInt(attrConfig.getIcon_type());
                    loadWeatherIcon(remoteViews, context, R.id.wlw_weather_iv, picUrl, weather_pic_file_name, it);
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.VISIBLE);//天气标识
                } else {
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.GONE);//天气标识
                }
//                            ------------------------------------------
                List<Forecast15d> forecast15dList = weatherVo.getForecast15d();
                String temperature_am = "";
                String temperature_pm = "";
                if (null != forecast15dList && !forecast15dList.isEmpty()) {
                    try {
                        String currMMDD = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());
                        // There is no break, so if several entries match today the last one's
                        // values win. Each match is converted to Fahrenheit at once.
                        for (Forecast15d forecast15d : forecast15dList) {
                            String forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                    .replace("/", "").replace("-", "");
                            if (currMMDD.contains(forecasttime) || forecasttime.contains(currMMDD)) {
                                temperature_pm = forecast15d.getTemperature_pm();
                                temperature_am = forecast15d.getTemperature_am();
                                if (isFahrenheit) {
                                    temperature_pm = toFa(temperature_pm);
                                }
                                if (isFahrenheit) {
                                    temperature_am = toFa(temperature_am);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                // Same estimate as in D_4 (current + 2 and current - 5), converted here inside the
                // branch.
                if (StringUtils.isEmpty(temperature_am)
                        && StringUtils.isNotEmpty(current.getTemperature())) {
                    temperature_am = String.valueOf(Integer.parseInt(current.getTemperature()) + 2);
                    temperature_pm = String.valueOf(Integer.parseInt(current.getTemperature()) - 5);
                    if (isFahrenheit) {
                        temperature_pm = toFa(temperature_pm);
                    }
                    if (isFahrenheit) {
                        temperature_am = toFa(temperature_am);
                    }
                }
                // Written low first: pm 15 and am 22 in Celsius give "15℃~22℃". The pm variable is
                // reused to hold the whole string.
                temperature_pm = temperature_pm + temperatureUnit + "~" + temperature_am + temperatureUnit;
                remoteViews.setTextViewText(R.id.wlw_weather_info_tv, temperature_pm);
                //------------------------------------------
                // 温度
                remoteViews.setTextViewText(R.id.wlw_temperature_tv, temperature);
                // 温度单位
                remoteViews.setTextViewText(R.id.wlw_temperature_unit_tv, temperatureUnit);
                // 地址、天气、风向风力
                StringBuilder sb = new StringBuilder(32);
                // Region from getRegion, then the weather, then wind direction and wind power with
                // no space between the last two.
                sb.append(ChooseCityDialog.getRegion(cityName)).append(" ")
                        .append(current.getWeather()).append(" ")
                        .append(current.getWinddir())
                        .append(current.getWindpower());
                remoteViews.setTextViewText(R.id.wlw_weather_info_2_tv, sb.toString());
                // 空气质量指数
                if (null != weatherVo.getCurrent().getAir()) {
                    // The builder is cleared and reused. If the level is empty, the air view keeps
                    // the layout's text.
                    sb.setLength(0);
                    String levelIndex = StringUtils.trim(weatherVo.getCurrent().getAir().getLevelIndex());
                    if (StringUtils.isNotEmpty(levelIndex)) {
                        sb.append(context.getString(R.string.air_quality_format, levelIndex))
                                .append(" ").append(StringUtils.trim(weatherVo.getCurrent().getAir().getAQI()));
                        remoteViews.setTextViewText(R.id.wlw_air_tv, sb.toString());
                    }
                }
            } else if ("D_8".equals(styleKey)) {
                // D_8: a seven-day date strip, a city line, a wind-and-air line, and four forecast
                // cells with icons.
                int[] week_tv_baseids = new int[]{R.id.date_1_tv, R.id.date_2_tv, R.id.date_3_tv, R.id.date_4_tv,
                        R.id.date_5_tv, R.id.date_6_tv, R.id.date_7_tv};
                int[] temperature_tv_baseids = new int[]{R.id.week_1_tv, R.id.week_2_tv, R.id.week_3_tv, R.id.week_4_tv, R.id.week_5_tv,
                        R.id.week_6_tv, R.id.week_7_tv};
                //---------------------------------
                int[] weather_tv_baseids = new int[]{R.id.weather_tv_4, R.id.weather_tv_5, R.id.weather_tv_6, R.id.weather_tv_7};
                // Four forecast cells and their icons; the day and weekday labels live in the
                // seven-slot arrays above.
                int[] weather_iv_baseids = new int[]{R.id.weather_iv_4, R.id.weather_iv_5, R.id.weather_iv_6, R.id.weather_iv_7};
                //--------------------
                String airValue = null;
                // The weather text is built only for a non-empty city. Otherwise the city line and
                // forecast cells keep the layout text and airValue stays null.
                if (StringUtils.isNotEmpty(cityName)) {
                    cityName = ChooseCityDialog.getRegion(cityName);
                    cityName = StringUtils.trim(cityName);
                    cityName = cityName + " ";
                    try {
                        if (null == weatherVo) {
                            airValue = context.getString(R.string.weather_update_failed);
                            cityName = cityName + airValue;
                        } else {
                            com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                            cityName = cityName + context.getString(R.string.degree_temperature_for,
                                    temperature) + " " + current.getWeather();
                            // An exception anywhere in this block skips the weather_tv text set at
                            // its end. It is also saved to the exception log.
                            Air air = weatherVo.getCurrent().getAir();
                            // Wind direction and power, followed by the formatted air level when
                            // an Air object exists.
                            airValue = current.getWinddir() + current.getWindpower()
                                    + (null != air ? " " + context.getString(R.string.air_format, air.getLevelIndex()) : "");
                            // Adds a second line with the last refresh time as hour and minute,
                            // only when a positive refresh time is stored.
                            if (null != weatherVo.getRefreshTime()) {
                                if (weatherVo.getRefreshTime() > 0) {
                                    airValue = airValue + "\n" + context.getString(R.string.updated_on_format, DateUtils.getHourMinuteFormat(context).format(weatherVo.getRefreshTime()));
                                }
                            }

                            // Up to four entries selected by WeatherInfoUtils. Cells past the
                            // selected count show "-/-" when at least one entry exists.
                            List<Forecast15d> currForecast15dList = WeatherInfoUtils.getCurrForecast15d(weatherVo.getForecast15d(), 4);
                            if (null != currForecast15dList && !currForecast15dList.isEmpty()) {
                                //------------------------------------------
                                String currMMDD = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());
                                //------------------------------------------
                                Forecast15d forecast15d;
                                String picUrl = weatherVo.getPicUrl();
                                for (int i = 0; i < 4; i++) {
                                    if (i < currForecast15dList.size()) {
                                        forecast15d = currForecast15dList.get(i);

                                        String weatherIndex = forecast15d.getWeather_index_am();
                                        String forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                                .replace("/", "").replace("-", "");
                                        // Today's cell uses the current picture instead of the
                                        // morning index.
                                        if (currMMDD.equals(forecasttime)) {
                                            weatherIndex = current.getWeatherPic();
                                        }
                                        setText(remoteViews, weather_tv_baseids[i],
                                                context.getString(R.string.temperature_max_min_format2,
                                                        isFahrenheit ? toFa(forecast15d.getTemperature_am()) : forecast15d.getTemperature_am(),
                                                        isFahrenheit ? toFa(forecast15d.getTemperature_pm()) : forecast15d.getTemperature_pm()));
                                        // Icons in this style do not check the show-icon switch;
                                        // they need only a template URL.
                                        if (StringUtils.isNotEmpty(picUrl)) {
                                            loadWeatherIcon(remoteViews, context, weather_iv_baseids[i], picUrl, weatherIndex, iconType);
                                        }
                                    } else {
                                        setText(remoteViews, weather_tv_baseids[i], "-/-");
                                    }
                                }
                            }
                        }
                        setText(remoteViews, R.id.weather_tv, cityName);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }
                // airValue is null only when the weather block was not entered or threw before it
                // was set.
                if (null != airValue) {
                    setText(remoteViews, R.id.weather_air_tv, airValue);
                }
                int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, commWidget.getWidget_id());
                boolean isShow = true;
                // When the second size entry is positive and no more than 70 dp in pixels, the
                // location icon, city line and air line are hidden; an unknown size keeps them.
                // Example: at density 3, 70 dp is about 210 px, so 200 hides and 240 shows.
                if (null != widgetSize && widgetSize[1] > 0) {
                    if (widgetSize[1] <= DensityUtils.dip2px(context, 70)) {
                        isShow = false;
                    }
                }
                BaseWidget.setViewVisibility(remoteViews, R.id.city_iv, isShow);
                BaseWidget.setViewVisibility(remoteViews, R.id.weather_tv, isShow);
                BaseWidget.setViewVisibility(remoteViews, R.id.weather_air_tv, isShow);

                // 生成新的星期组
                Calendar calendar = Calendar.getInstance();
                // Starts three days back, so the fourth of the seven slots is today.
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                DateFormat format_day = DateUtils.getDateFormat("d"),
                        format_week_cn = DateUtils.getDateFormat("E");

                long timeInMillis;
                String text_date_day, text_date_week;
                for (int i = 0; i < 7; i++) {
                    timeInMillis = calendar.getTimeInMillis();
                    text_date_day = format_day.format(timeInMillis);
                    setText(remoteViews, week_tv_baseids[i], text_date_day);
                    //----------------------------
                    FestivalCalendar festivalCalendar = new FestivalCalendar(context);
                    boolean isFestival4Week = true;
                    text_date_week = festivalCalendar.getFestivalInfo(calendar.getTime(), isFestival4Week);
                    if (StringUtils.isEmpty(text_date_week)) {
                        text_date_week = format_week_cn.format(timeInMillis);
                    }
                    setText(remoteViews, temperature_tv_baseids[i], text_date_week);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                if (-1 != font1Color) {
                    for (int i = 0; i < 7; i++) {
                        BaseWidget.setTextViewColor(remoteViews, week_tv_baseids[i], font1Color);
                        BaseWidget.setTextViewColor(remoteViews, temperature_tv_baseids[i], font1Color);
                    }
                }
                if (-1 != font2Color) {
                    for (int i = 0; i < 4; i++) {
                        BaseWidget.setTextViewColor(remoteViews, weather_tv_baseids[i], font2Color);
                    }
                    setImageViewDrawable(remoteViews, context, R.id.city_iv, R.drawable.ic_location_white, font2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.weather_tv, font2Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.weather_air_tv, font2Color);
                }
                if (font1Size > 0) {
                    for (int i = 0; i < 7; i++) {
                        setTextViewSize(remoteViews, week_tv_baseids[i], font1Size);
                    }
                }
                if (font2Size > 0) {
                    for (int i = 0; i < 7; i++) {
                        setTextViewSize(remoteViews, temperature_tv_baseids[i], font2Size);
                    }
                    for (int i = 0; i < 4; i++) {
                        // Forecast cells use font 2 minus one passed through NumUtils.turnZero,
                        // and the city and air lines use font 2 plus one.
                        setTextViewSize(remoteViews, weather_tv_baseids[i], NumUtils.turnZero(font2Size - 1));
                    }
                    setTextViewSize(remoteViews, R.id.weather_tv, font2Size + 1);
                    setTextViewSize(remoteViews, R.id.weather_air_tv, font2Size + 1);
                }
            } else if ("D_9".equals(styleKey)) {
                // D_9: current conditions on top and five hourly slots below, with the fifth slot
                // hidden on narrow widgets.
                int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, commWidget.getWidget_id());
                int width = 0;
                if (null != widgetSize) {
                    width = widgetSize[0];
                }
                LogUtils.logSize(width, "width:", TAG);
                boolean item_5_visible = true;
                // A width of 0 means no known size and keeps the fifth slot; 650 hides it and 800
                // shows it.
                if (width > 0 && width <= 700) {
                    item_5_visible = false;
                }
                BaseWidget.setViewVisibility(remoteViews, R.id.weather_item_5, item_5_visible);

                //------------------------------------------
                setText(remoteViews, R.id.wlw_city_tv, fullRegion);
                //------------------------------------------
                // 数据更新操作
                com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                remoteViews.setTextViewText(R.id.wlw_temperature_tv, context.getString(R.string.temperature_format, temperature));
                List<Forecast15d> forecast15dList = weatherVo.getForecast15d();
                String temperature_am = "";
                String temperature_pm = "";
                if (null != forecast15dList && !forecast15dList.isEmpty()) {
                    try {
                        String currMMDD = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());
                        for (Forecast15d forecast15d : forecast15dList) {
                            String forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                    .replace("/", "").replace("-", "");
                            if (currMMDD.contains(forecasttime) || forecasttime.contains(currMMDD)) {
                                temperature_pm = forecast15d.getTemperature_pm();
                                temperature_am = forecast15d.getTemperature_am();
                                if (isFahrenheit) {
                                    temperature_pm = toFa(temperature_pm);
                                }
                                if (isFahrenheit) {
                                    temperature_am = toFa(temperature_am);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                if (StringUtils.isEmpty(temperature_am)
                        && StringUtils.isNotEmpty(current.getTemperature())) {
                    temperature_am = String.valueOf(Integer.parseInt(current.getTemperature()) + 2);
                    temperature_pm = String.valueOf(Integer.parseInt(current.getTemperature()) - 5);
                    if (isFahrenheit) {
                        temperature_pm = toFa(temperature_pm);
                    }
                    if (isFahrenheit) {
                        temperature_am = toFa(temperature_am);
                    }
                }
                // temperature_max_min_format takes the am value first, then pm.
                String weatherInfo = current.getWeather() + "\n" +
                        context.getString(R.string.temperature_max_min_format, temperature_am, temperature_pm);
                remoteViews.setTextViewText(R.id.wlw_weather_info_tv, weatherInfo);
                // 如果显示提示内容
                if (WidgetCommUtils.getStatus(attrConfig.getIs_show_tip())) {
                    String tips = weatherVo.getCurrent().getTips();
                    if (StringUtils.isEmpty(tips)) {
                        tips = weatherVo.getCurrent().getNongLi();
                    }
                    tips = StringUtils.trim(tips);
                    // Unlike D_4 and D_10, an empty tip after the fallback hides the view here.
                    if (StringUtils.isNotEmpty(tips)) {
                        setText(remoteViews, R.id.wlw_tips_tv, tips);
                        BaseWidget.setViewVisibility(remoteViews, R.id.wlw_tips_tv, true);
                    } else {
                        BaseWidget.setViewVisibility(remoteViews, R.id.wlw_tips_tv, false);
                    }
                } else {
                    BaseWidget.setViewVisibility(remoteViews, R.id.wlw_tips_tv, false);
                }
                // 天气图片
                String picUrl = weatherVo.getPicUrl();
                boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                if (isShow_icon && StringUtils.isNotEmpty(current.getWeatherPic()) && StringUtils.isNotEmpty(picUrl)) {
                    loadWeatherIcon(remoteViews, context, R.id.wlw_weather_iv, picUrl, current.getWeatherPic(), iconType);
                    BaseWidget.setViewVisibility(remoteViews, R.id.wlw_weather_iv, true);
                } else {
                    BaseWidget.setViewVisibility(remoteViews, R.id.wlw_weather_iv, false);
                }

                //---------------按小时----------------------------------
                int[] hour_tv_baseids = new int[]{R.id.hour_tv_1, R.id.hour_tv_2, R.id.hour_tv_3, R.id.hour_tv_4,
                        R.id.hour_tv_5};
                int[] temperature_tv_baseids = new int[]{R.id.temperature_tv_1, R.id.temperature_tv_2, R.id.temperature_tv_3, R.id.temperature_tv_4,
                        R.id.temperature_tv_5};
                int[] iv_item_baseids = new int[]{R.id.weather_iv_1, R.id.weather_iv_2, R.id.weather_iv_3,
                        R.id.weather_iv_4, R.id.weather_iv_5};
                //--------------------
                int index = 0;
                List<Forecast24h> forecast24hList = weatherVo.getForecast24h();
                if (null != forecast24hList && !forecast24hList.isEmpty()) {
                    // Fills at most five slots from the start of the hourly list. index ends at
                    // the number of slots filled, which the padding step below reads.
                    for (index = 0; index < forecast24hList.size(); index++) {
                        if (index >= 5) {
                            break;
                        }
                        Forecast24h forecast24h = forecast24hList.get(index);
                        String hour = forecast24h.getForecasttime();
                        if (StringUtils.isEmpty(hour)) {
                            hour = "-/-";
                        } else {
                            if (hour.contains(":")) {
                                // "09:00" becomes "09" before it is put into hour_format_s.
                                hour = hour.substring(0, hour.indexOf(":"));
                            }
                        }
                        // Strips degree signs so the value can be converted: "18℃" becomes "18"
                        // and is shown as "18°".
                        String temperature_item = StringUtils.trim(forecast24h.getTemperature())
                                .replace("℃", "").replace("°", "");
                        if (isFahrenheit) {
                            temperature_item = toFa(temperature_item);
                        }
                        setText(remoteViews, hour_tv_baseids[index], context.getString(R.string.hour_format_s, hour));
                        setText(remoteViews, temperature_tv_baseids[index], temperature_item + "°");

                        try {
                            String weatherIndex = forecast24h.getWeatherPic();
                            // 是否显示天气图标
                            boolean isShow_icon_item = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                            if (isShow_icon_item && StringUtils.isNotEmpty(picUrl) && StringUtils.isNotEmpty(weatherIndex)) {
                                loadWeatherIcon(remoteViews, context, iv_item_baseids[index], picUrl, weatherIndex, iconType);
                                BaseWidget.setViewVisibility(remoteViews, iv_item_baseids[index], true);
                            } else {
                                BaseWidget.setViewVisibility(remoteViews, iv_item_baseids[index], false);
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
                // 数据不足时，剩余位置显示占位符
                if (null == forecast24hList || index < 5) {
                    // Pads the remaining slots with "-/-"; with a null or empty list index is 0
                    // and all five are padded. Icons of padded slots are not changed here.
                    while (index < 5) {
                        setText(remoteViews, hour_tv_baseids[index], "-/-");
                        setText(remoteViews, temperature_tv_baseids[index], "-/-");
                        index++;
                    }
                }
                //--------设置颜色---------------------
                if (-1 != font1Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_city_tv, font1Color);
                    setImageViewDrawable(remoteViews, context, R.id.wlw_city_iv, R.drawable.icon_navigation_72, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_weather_info_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_tips_tv, font1Color);
                }
                if (-1 != font2Color) {
                    int hourColor = AppUtils.getAlphaColor(font2Color, 0.75f);
                    for (int i = 0; i < hour_tv_baseids.length; i++) {
                        BaseWidget.setTextViewColor(remoteViews, hour_tv_baseids[i], hourColor);
                        BaseWidget.setTextViewColor(remoteViews, temperature_tv_baseids[i], font2Color);
                    }
                }
                if (font1Size > 0) {
                    setTextViewSize(remoteViews, R.id.wlw_temperature_tv, font1Size);
                }
                if (font2Size > 0) {
                    setTextViewSize(remoteViews, R.id.wlw_city_tv, font2Size + 1);
                    setTextViewSize(remoteViews, R.id.wlw_weather_info_tv, font2Size);
                    setTextViewSize(remoteViews, R.id.wlw_tips_tv, font2Size);
                    // From here font2Size is one less and is used only for the hourly text: 14
                    // gives 13.
                    font2Size = font2Size - 1;
                    for (int i = 0; i < hour_tv_baseids.length; i++) {
                        setTextViewSize(remoteViews, hour_tv_baseids[i], font2Size);
                        setTextViewSize(remoteViews, temperature_tv_baseids[i], font2Size);
                    }
                }
                // These final writes set the main icon and the five hourly icons from the switch
                // alone, after the per-icon decisions above.
                BaseWidget.setViewVisibility(remoteViews, R.id.wlw_weather_iv, isShow_icon);

                for (int i = 0; i < 5; i++) {
                    BaseWidget.setViewVisibility(remoteViews, iv_item_baseids[i], isShow_icon);
                }
            } else if ("D_10".equals(styleKey)) {
                // D_10: like D_9 but with six hourly slots, full forecast-time labels, a divider
                // line and an optional AQI suffix.
                int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, commWidget.getWidget_id());
                int width = 0;
                if (null != widgetSize) {
                    width = widgetSize[0];
                }
                LogUtils.logSize(width, "width:", TAG);

                boolean item_5_visible = true;
                // Width rules: 0 < width <= 650 hides slot 5, and slot 6 needs width above 750.
                // Example: 700 shows slot 5 and hides slot 6; 800 shows both; 0 shows slot 5 and
                // hides slot 6.
                if (width > 0 && width <= 650) {
                    item_5_visible = false;
                }
                boolean item_6_visible = true;
                if (width > 0 && width <= 720) {
                    item_6_visible = false;
                }
                BaseWidget.setViewVisibility(remoteViews, R.id.weather_item_5, item_5_visible);
                BaseWidget.setViewVisibility(remoteViews, R.id.weather_item_6, item_6_visible && width > 750);
                //------------------------------------------
                // 数据更新操作

                com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                remoteViews.setTextViewText(R.id.wlw_temperature_tv, context.getString(R.string.temperature_format, temperature));
                List<Forecast15d> forecast15dList = weatherVo.getForecast15d();
                String temperature_am = "";
                String temperature_pm = "";
                if (null != forecast15dList && !forecast15dList.isEmpty()) {
                    try {
                        String currMMDD = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());
                        for (Forecast15d forecast15d : forecast15dList) {
                            String forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                    .replace("/", "").replace("-", "");
                            if (currMMDD.contains(forecasttime) || forecasttime.contains(currMMDD)) {
                                temperature_pm = forecast15d.getTemperature_pm();
                                temperature_am = forecast15d.getTemperature_am();
                                if (isFahrenheit) {
                                    temperature_pm = toFa(temperature_pm);
                                }
                                if (isFahrenheit) {
                                    temperature_am = toFa(temperature_am);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                if (StringUtils.isEmpty(temperature_am)
                        && StringUtils.isNotEmpty(current.getTemperature())) {
                    temperature_am = String.valueOf(Integer.parseInt(current.getTemperature()) + 2);
                    temperature_pm = String.valueOf(Integer.parseInt(current.getTemperature()) - 5);
                    if (isFahrenheit) {
                        temperature_pm = toFa(temperature_pm);
                    }
                    if (isFahrenheit) {
                        temperature_am = toFa(temperature_am);
                    }
                }
                //----------空气质量--过滤---------------------
                Air air = weatherVo.getCurrent().getAir();
                String weatherInfo = fullRegion + " " + current.getWeather() + "\n"
                        + context.getString(R.string.temperature_max_min_format3, temperature_am, temperature_pm);
                // The suffix follows item_6_visible, which is true for width 0 or above 720. So
                // widths from 721 to 750, and 0, get the AQI suffix while slot 6 stays hidden.
                if (item_6_visible && null != air && null != air.getAQI()) {
                    weatherInfo = weatherInfo + "｜AQI：" + air.getAQI();
                }
                remoteViews.setTextViewText(R.id.wlw_weather_info_tv, weatherInfo);
                // 如果显示提示内容
                if (WidgetCommUtils.getStatus(attrConfig.getIs_show_tip())) {
                    String tips = weatherVo.getCurrent().getTips();
                    if (StringUtils.isEmpty(tips)) {
                        tips = weatherVo.getCurrent().getNongLi();
                    }
                    tips = StringUtils.trim(tips);
                    // Set and shown even when the tip is empty, unlike D_9.
                    setText(remoteViews, R.id.wlw_tips_tv, tips);
                    BaseWidget.setViewVisibility(remoteViews, R.id.wlw_tips_tv, true);
                } else {
                    BaseWidget.setViewVisibility(remoteViews, R.id.wlw_tips_tv, false);
                }
                // 天气图片
                String picUrl = weatherVo.getPicUrl();
                boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                if (isShow_icon && StringUtils.isNotEmpty(current.getWeatherPic()) && StringUtils.isNotEmpty(picUrl)) {
                    loadWeatherIcon(remoteViews, context, R.id.wlw_weather_iv, picUrl, current.getWeatherPic(), iconType);
                    BaseWidget.setViewVisibility(remoteViews, R.id.wlw_weather_iv, true);
                } else {
                    BaseWidget.setViewVisibility(remoteViews, R.id.wlw_weather_iv, false);
                }
                //---------------按小时----------------------------------
                int[] hour_tv_baseids = new int[]{R.id.hour_tv_1, R.id.hour_tv_2, R.id.hour_tv_3, R.id.hour_tv_4,
                        R.id.hour_tv_5, R.id.hour_tv_6};
                int[] temperature_tv_baseids = new int[]{R.id.temperature_tv_1, R.id.temperature_tv_2, R.id.temperature_tv_3, R.id.temperature_tv_4,
                        R.id.temperature_tv_5, R.id.temperature_tv_6};
                int[] iv_item_baseids = new int[]{R.id.weather_iv_1, R.id.weather_iv_2, R.id.weather_iv_3,
                        R.id.weather_iv_4, R.id.weather_iv_5, R.id.weather_iv_6};
                //--------------------
                int index = 0;
                List<Forecast24h> forecast24hList = weatherVo.getForecast24h();
                if (null != forecast24hList && !forecast24hList.isEmpty()) {
                    //-------------------------
                    for (index = 0; index < forecast24hList.size(); index++) {
                        if (index >= 6) {
                            break;
                        }
                        Forecast24h forecast24h = forecast24hList.get(index);
                        String hour = forecast24h.getForecasttime();
                        if (StringUtils.isEmpty(hour)) {
                            hour = "-/-";
                        }
                        String temperature_item = StringUtils.trim(forecast24h.getTemperature())
                                .replace("℃", "").replace("°", "");
                        if (isFahrenheit) {
                            temperature_item = toFa(temperature_item);
                        }
                        // The raw forecast time is shown without cutting at ":", unlike D_9.
                        setText(remoteViews, hour_tv_baseids[index], hour);
                        setText(remoteViews, temperature_tv_baseids[index], temperature_item + "°");

                        try {
                            String weatherIndex = forecast24h.getWeatherPic();
                            // 是否显示天气图标
                            boolean isShow_icon_item = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                            if (isShow_icon_item && StringUtils.isNotEmpty(picUrl) && StringUtils.isNotEmpty(weatherIndex)) {
                                loadWeatherIcon(remoteViews, context, iv_item_baseids[index], picUrl, weatherIndex, iconType);
                                BaseWidget.setViewVisibility(remoteViews, iv_item_baseids[index], true);
                            } else {
                                BaseWidget.setViewVisibility(remoteViews, iv_item_baseids[index], false);
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
                // 数据不足时，剩余位置显示占位符
                if (null == forecast24hList || index < 6) {
                    while (index < 6) {
                        setText(remoteViews, hour_tv_baseids[index], "-/-");
                        setText(remoteViews, temperature_tv_baseids[index], "-/-");
                        index++;
                    }
                }
                //--------------------------------
                //--------设置颜色---------------------
                //--------------------------------
                if (-1 != font1Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font1Color);
                    // Alpha is scaled through AppUtils.getAlphaColor: 0.92 for the info line, 0.3
                    // for the divider background and 0.75 for hour labels.
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_weather_info_tv, AppUtils.getAlphaColor(font1Color, 0.92f));

                    int lineColor = AppUtils.getAlphaColor(font1Color, 0.3f);
                    BackgroundUtils.setRemoteViewBackgroundColor(remoteViews, R.id.weather_line_tv, lineColor);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_tips_tv, font1Color);
                }
                if (-1 != font2Color) {
                    int hourColor = AppUtils.getAlphaColor(font2Color, 0.75f);
                    for (int i = 0; i < hour_tv_baseids.length; i++) {
                        BaseWidget.setTextViewColor(remoteViews, hour_tv_baseids[i], hourColor);
                        BaseWidget.setTextViewColor(remoteViews, temperature_tv_baseids[i], font2Color);
                    }
                }
                if (font1Size > 0) {
                    setTextViewSize(remoteViews, R.id.wlw_temperature_tv, font1Size);
                }
                if (font2Size > 0) {
                    // The info text gets font2Size - 1, or 0 when that is not positive; the tips
                    // get the original size back through + 1. The hourly text uses the reduced
                    // size.
                    font2Size = font2Size - 1;
                    setTextViewSize(remoteViews, R.id.wlw_weather_info_tv, font2Size > 0 ? (float) font2Size : 0.0F);
                    setTextViewSize(remoteViews, R.id.wlw_tips_tv, font2Size + 1);
                    for (int i = 0; i < hour_tv_baseids.length; i++) {
                        setTextViewSize(remoteViews, hour_tv_baseids[i], font2Size);
                        setTextViewSize(remoteViews, temperature_tv_baseids[i], font2Size);
                    }
                }
                for (int i = 0; i < 6; i++) {
                    BaseWidget.setViewVisibility(remoteViews, iv_item_baseids[i], isShow_icon);
                }
            } else if ("D_6".equals(styleKey)) {
                // D_6: font 1 colours the region and temperature and tints the navigation icon;
                // font 2 colours the weather, wind and air lines.
                if (-1 != font1Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_city_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font1Color);
                    if (font1Color == -1) {
                        remoteViews.setImageViewResource(R.id.wlw_city_iv, R.drawable.icon_navigation_72);
                    } else {
                        try {
                            remoteViews.setImageViewBitmap(R.id.wlw_city_iv, BitmapUtil.drawableToBitmap(
                                    BitmapUtil.getDrawable(context, R.drawable.icon_navigation_72, font1Color), true));
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
                if (-1 != font2Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_weather_info_tv, font2Color);
                }
                if (font1Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_temperature_tv,
                            TypedValue.COMPLEX_UNIT_SP, font1Size);
                }
                if (font2Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_city_tv,
                            TypedValue.COMPLEX_UNIT_SP, font2Size);
                    remoteViews.setTextViewTextSize(R.id.wlw_weather_info_tv,
                            TypedValue.COMPLEX_UNIT_SP, font2Size);
                }
                //------------------------------------------
                // 数据更新操作

                com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                // Region label and headline temperature; unlike the range styles, D_6 shows no
                // am/pm range.
                remoteViews.setTextViewText(R.id.wlw_city_tv, fullRegion);
                remoteViews.setTextViewText(R.id.wlw_temperature_tv, context.getString(R.string.temperature_format, temperature));
                String picUrl = weatherVo.getPicUrl();
                // 是否显示天气图标
                boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                // Unlike most styles, the icon loads even when the current picture index is empty;
                // loadWeatherIcon then uses the template URL unchanged.
                if (isShow_icon && StringUtils.isNotEmpty(picUrl)) {
                    loadWeatherIcon(remoteViews, context, R.id.wlw_weather_iv, picUrl, current.getWeatherPic(), iconType);
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.VISIBLE);//天气标识
                } else {
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.GONE);//天气标识
                }
                //------------------------------------------
                // 天气、风向风力、空气质量
                StringBuilder sb = new StringBuilder(32);
                // Weather on the first line and wind on the second. Air quality is added as a
                // third line only when its level is non-empty.
                sb.append(current.getWeather()).append("\n")
                        .append(current.getWinddir()).append(current.getWindpower());
                if (null != weatherVo.getCurrent().getAir()) {
                    String levelIndex = StringUtils.trim(weatherVo.getCurrent().getAir().getLevelIndex());
                    if (StringUtils.isNotEmpty(levelIndex)) {
                        sb.append("\n").append(context.getString(R.string.air_quality_format, levelIndex));
                    }
                }
                remoteViews.setTextViewText(R.id.wlw_weather_info_tv, sb.toString());
            } else {
                // ---------------设置颜色--------------------------------------------------
                if (-1 != font1Color) {
                    // Default style, used for D_1 and unknown keys: city and info text in font 1
                    // with a tinted navigation icon, and the temperature in font 2.
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_city_tv, font1Color);
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_weather_info_tv, font1Color);
                    if (font1Color == -1) {
                        remoteViews.setImageViewResource(R.id.wlw_city_iv, R.drawable.icon_navigation_72);
                    } else {
                        try {
                            remoteViews.setImageViewBitmap(R.id.wlw_city_iv, BitmapUtil.drawableToBitmap(
                                    BitmapUtil.getDrawable(context, R.drawable.icon_navigation_72, font1Color), true));
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
                if (-1 != font2Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font2Color);
                }
                if (font1Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_city_tv,
                            TypedValue.COMPLEX_UNIT_SP, font1Size);
                    // The info line is one size under the city: 14 gives 13. A size of 1 leaves
                    // the info size from the layout.
                    if (font1Size > 1) {
                        font1Size = font1Size - 1;
                        remoteViews.setTextViewTextSize(R.id.wlw_weather_info_tv,
                                TypedValue.COMPLEX_UNIT_SP, font1Size);
                    }
                }
                if (font2Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_temperature_tv,
                            TypedValue.COMPLEX_UNIT_SP, font2Size);
                }
                remoteViews.setTextViewText(R.id.wlw_city_tv, fullRegion);
                //-------------------------
                com.sun.common.model.vo.weather.curr.Current current = weatherVo.getCurrent().getCurrent();
                // Number and unit joined directly, such as "22℃". A missing temperature prints as
                // "-℃".
                remoteViews.setTextViewText(R.id.wlw_temperature_tv, temperature + temperatureUnit);
                List<Forecast15d> forecast15dList = weatherVo.getForecast15d();
                String temperature_am = "";
                String temperature_pm = "";
                if (null != forecast15dList && !forecast15dList.isEmpty()) {
                    try {
                        String currMMDD = DateUtils.getDateFormat("MMdd").format(System.currentTimeMillis());
                        for (Forecast15d forecast15d : forecast15dList) {
                            String forecasttime = StringUtils.trim(forecast15d.getForecasttime())
                                    .replace("/", "").replace("-", "");
                            if (currMMDD.contains(forecasttime) || forecasttime.contains(currMMDD)) {
                                temperature_pm = forecast15d.getTemperature_pm();
                                temperature_am = forecast15d.getTemperature_am();
                                if (isFahrenheit) {
                                    temperature_pm = toFa(temperature_pm);
                                }
                                if (isFahrenheit) {
                                    temperature_am = toFa(temperature_am);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                if (StringUtils.isEmpty(temperature_am)
                        && StringUtils.isNotEmpty(current.getTemperature())) {
                    temperature_am = String.valueOf(Integer.parseInt(current.getTemperature()) + 2);
                    temperature_pm = String.valueOf(Integer.parseInt(current.getTemperature()) - 5);
                    if (isFahrenheit) {
                        temperature_pm = toFa(temperature_pm);
                    }
                    if (isFahrenheit) {
                        temperature_am = toFa(temperature_am);
                    }
                }
                // Weather trimmed, a line break, then the am/pm range through
                // temperature_max_min_format.
                String weatherInfo = StringUtils.trim(current.getWeather()) + "\n" +
                        context.getString(R.string.temperature_max_min_format, temperature_am, temperature_pm);
                remoteViews.setTextViewText(R.id.wlw_weather_info_tv, weatherInfo);
                // 天气图片
                String picUrl = weatherVo.getPicUrl();
                boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
                if (isShow_icon && StringUtils.isNotEmpty(current.getWeatherPic()) && StringUtils.isNotEmpty(picUrl)) {
                    loadWeatherIcon(remoteViews, context, R.id.wlw_weather_iv, picUrl, current.getWeatherPic(), iconType);
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.VISIBLE);//天气标识
                } else {
                    remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.GONE);//天气标识
                }
            }
        } else {
            // D_2 and D_3 follow the same order as above: skip check, fetch, cache write,
            // animation record, fallback and toasts, but with a WeatherVo payload.
            WeatherVo cacheWeatherVo = FastJsonUtil.toJavaObject2(commWidget.getCache_data(), WeatherVo.class);
            boolean isSkipWeatherRefresh = WeatherInfoUtils.isSkipNonMemberWeatherRefresh(context, isMember, isClick,
                    null == cacheWeatherVo ? null : cacheWeatherVo.getRefreshTime());
            WeatherVo weatherVo = null;
            try {
                if (!isSkipWeatherRefresh) {
                    // Same city argument and failure handling as the 15-day fetch: an exception
                    // leaves weatherVo null and the cache is used.
                    weatherVo = new WeatherInfoUtils(context, cityArray[0])
                            .getCurrWeather(isClick);
                }
                if (null != weatherVo) {
                    WidgetDaoImpl.getInstance(context)
                            .updateCommWidgetCacheData(commWidget.getWidget_id(), JSON.toJSONString(weatherVo), false);
                    if (isOpenDynamicWeatherAnim) {
                        // The animation record is written only when the payload has weather text,
                        // using the top-level picture and temperature.
                        if ( null != weatherVo.getWeather()) {
                            WeatherCurr weatherCurr = new WeatherCurr();
                            try {
                                WidgetExtendDaoImpl widgetExtendDao = WidgetExtendDaoImpl.getInstance(context);
                                String key_weather_curr = "KEY_WEATHER_CURR_" + commWidget.getWidget_id();
                                WeatherCurr cacheCurr = null;
                                try {
                                    cacheCurr = widgetExtendDao.getCacheModelObj("COMM", key_weather_curr, WeatherCurr.class);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                                weatherCurr.setWeather_pic(weatherVo.getWeatherPic());
                                if (null != cacheCurr) {
                                    weatherCurr.setWeather_pic_prev(cacheCurr.getWeather_pic());
                                    weatherCurr.setPlay_time(cacheCurr.getPlay_time());
                                }
                                weatherCurr.setTemperature(weatherVo.getTemperature());
                                weatherCurr.setCreate_time(System.currentTimeMillis());
                                widgetExtendDao.saveCacheModelOneDayObj(key_weather_curr, weatherCurr);
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                    }
                    isServiceSuccess = true;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            if (null == weatherVo && null != cacheWeatherVo) {
                weatherVo = cacheWeatherVo;
            }
            // The placeholder carries get_weather_fail as its weather text, so the widget prints
            // it next to the region.
            if (null == weatherVo) {
                weatherVo = new WeatherVo();
                weatherVo.setWeather(context.getString(R.string.get_weather_fail));
                try {
                    if (isClick && !isSkipWeatherRefresh) {
                        MyTool.showToastAuto(context, context.getString(R.string.weather_update_failed));
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            } else {
                try {
                    if (isClick && !isSkipWeatherRefresh) {
                        MyTool.ToastTip(context, context.getString(R.string.weather_updated_at,
                                LocaleDateFormatUtils.formatDateTime(System.currentTimeMillis())));
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // Also converted for the placeholder; whatever toFa returns is printed with the unit
            // or the format string.
            String temperature = weatherVo.getTemperature();
            if (isFahrenheit) {
                temperature = toFa(temperature);
            }
            // D_2: font 1 for the region-and-weather line, font 2 for the temperature with its
            // unit.
            if ("D_2".equals(styleKey)) {
                if (-1 != font1Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_city_tv, font1Color);
                }
                if (-1 != font2Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font2Color);
                }
                if (font1Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_city_tv,
                            TypedValue.COMPLEX_UNIT_SP, font1Size);
                }
                if (font2Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_temperature_tv,
                            TypedValue.COMPLEX_UNIT_SP, font2Size);
                }
                remoteViews.setTextViewText(R.id.wlw_city_tv, fullRegion + " " + StringUtils.trim(weatherVo.getWeather()));
                remoteViews.setTextViewText(R.id.wlw_temperature_tv, temperature + temperatureUnit);
            } else if ("D_3".equals(styleKey)) {

                // D_3 swaps the roles: the temperature uses font 1 through temperature_format, and
                // the city line uses font 2.
                if (-1 != font1Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_temperature_tv, font1Color);
                }
                if (-1 != font2Color) {
                    BaseWidget.setTextViewColor(remoteViews, R.id.wlw_city_tv, font2Color);
                }
                if (font1Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_temperature_tv,
                            TypedValue.COMPLEX_UNIT_SP, font1Size);
                }
                if (font2Size > 0) {
                    remoteViews.setTextViewTextSize(R.id.wlw_city_tv,
                            TypedValue.COMPLEX_UNIT_SP, font2Size);
                }
                remoteViews.setTextViewText(R.id.wlw_city_tv, fullRegion + " " + StringUtils.trim(weatherVo.getWeather()));
                remoteViews.setTextViewText(R.id.wlw_temperature_tv,
                        context.getString(R.string.temperature_format, temperature));
            }
            boolean isShow_icon = WidgetCommUtils.getStatus(attrConfig.getIs_show_icon());
            // Uses the payload's full icon URL with a null index, so loadWeatherIcon substitutes
            // nothing and only appends the icon type.
            if (isShow_icon && StringUtils.isNotEmpty(weatherVo.getWeatherPicUrl())) {
                loadWeatherIcon(remoteViews, context, R.id.wlw_weather_iv, weatherVo.getWeatherPicUrl(), null, iconType);
                remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.VISIBLE);//天气标识
            } else {
                remoteViews.setViewVisibility(R.id.wlw_weather_iv, View.GONE);//天气标识
            }
        }


        // Starts for members with animation on, after a successful fetch, or on any tap even when
        // the fetch failed or was skipped.
        if (isOpenDynamicWeatherAnim && (isServiceSuccess || isClick)) {
            try {
                WeatherAnimUtils.startWeatherAnimAuto(context, isClick, commWidget.getWidget_id(),
                        commWidget.getWidget_type());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // 设置背景色
        if (isMember) {
            try {
                // Only members get the custom background; for non-members this step is skipped and
                // the layout background stays. The root android.R.id.background and background_img
                // are the targets.
                int backgroundType = NumUtils.getIntNeg(commWidget.getBackground_type());
                BgSetParam setParam = new BgSetParam(backgroundType, commWidget.getBackground_key(),
                        NumUtils.getIntNeg(commWidget.getBackground_color()), android.R.id.background);
                setParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, remoteViews, commWidget.getWidget_id(), setParam);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context, TAG, e);
            }
        }
        // 是否点击打开指定应用
        boolean isClickOpenActivity = WidgetCommUtils.getStatus(commWidget.getIs_click_open_activity());

        // 点击刷新
        if (WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh())
                || isClickOpenActivity) {
            // The click broadcast is attached only when tap-to-refresh or app opening is enabled;
            // otherwise no click intent is set here.
            Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,
                    "com.sun.magic.widget.comm.action.CLICK");
            // The data carries widget id, widget type and doType=click. Intents for different
            // widgets are therefore not equal under Intent.filterEquals, and their PendingIntents
            // stay separate.
            intent.setData(WidgetCommUtils.getWidgetAction(commWidget.getWidget_id(), commWidget.getWidget_type(),
                    "doType=click"));
            // 是否点击刷新
            intent.putExtra("isRefresh", WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
            intent.putExtra("isOpenActivity", isClickOpenActivity);
            if (isClickOpenActivity) {
                // The stored activity info is a JSON array whose elements 1 and 2 are the package
                // and class. With fewer than three elements no pkg extra is sent, and doClick
                // skips the open.
                JSONArray choose_activity_data = JSON.parseArray(commWidget.getChoose_activity_info());
                if (null != choose_activity_data && choose_activity_data.size() >= 3) {
                    intent.putExtra("pkg", choose_activity_data.getString(1));
                    intent.putExtra("cls", choose_activity_data.getString(2));
                }
            }
            // The widget id is passed along with the intent to getBroadcastAuto, and the result is
            // bound to the root view.
            PendingIntent pendingIntent = BaseWidgetCore.getBroadcastAuto(context, commWidget.getWidget_id(), intent);
            remoteViews.setOnClickPendingIntent(android.R.id.background, pendingIntent);
        }

        return remoteViews;
    }

    /**
     * 加载天气图标
     */
    public void loadWeatherIcon(RemoteViews remoteViews, Context context, int iv_weather_resid, String picUrl, String weatherIndex, int it) {
        // Needs a template URL and a views object; otherwise it returns without touching the
        // image.
        if (StringUtils.isEmpty(picUrl) || null == remoteViews) {
            return;
        }
        try {
            if (null != weatherIndex && !weatherIndex.isEmpty()) {
                // picUrl is a format template: "icons/%s.png" with index "07" becomes
                // "icons/07.png". A null or empty index leaves the template unchanged.
                picUrl = String.format(picUrl, weatherIndex);
            }
            // An icon type of 0 adds nothing. Any other value is added as an "it" query parameter,
            // joined with "&" when the URL already has a "?": "icons/07.png" with type 2 gives
            // "icons/07.png?it=2".
            if (it != 0) {
                if (picUrl.contains("?")) {
                    picUrl = picUrl + "&it=" + it;
                } else {
                    picUrl = picUrl + "?it=" + it;
                }
            }
            // The bitmap is returned directly and set on the view. Any failure only logs, and the
            // view keeps whatever image it had.
            Bitmap bitmap = GlideUtils.getInstance(context).getBitmap(picUrl);
            setImageViewBitmap(remoteViews, iv_weather_resid, bitmap);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Celsius to Fahrenheit as an integer: round(c × 1.8) + 32. "20" gives 36 + 32 = 68, and "-3"
     * gives round(-5.4) = -5, then 27. If the conversion throws, the input is returned unchanged.
     */
    public String toFa(String cs) {
        try {
            return String.valueOf(Math.round(StringUtils.toInteger(cs) * 1.8F) + 32);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return cs;
    }

}
