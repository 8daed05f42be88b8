/*
 * Fetches current and fifteen-day weather for one station id from the backend and parses it into
 * view objects. It also resolves a city from coordinates, decides whether a non-member may refresh
 * yet, and maps weather text or codes to emoji. It checks and downloads the dynamic weather icon
 * pack and loads single icons from it. The two instance fetchers share the context and sid fields
 * and both go through getResult, which picks the endpoint and builds the request. The static
 * helpers share no state and can be called on their own.
 */
package com.sun.idea.util.weather;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.CityRegionData;
import com.sun.common.model.WeatherVo;
import com.sun.common.model.vo.weather.FifteenWeatherVo;
import com.sun.common.model.vo.weather.Forecast15d;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class WeatherInfoUtils {

    private final String TAG = "WeatherInfoUtils";
    /**
     * Three hours in milliseconds, which is 10,800,000, the shortest gap between non-member
     * refreshes.
     */
    public static final long NON_MEMBER_WEATHER_REFRESH_INTERVAL = 3 * 60 * 60 * 1000L;
    /**
     * Type keys passed to getResult: TYPE_CURR selects the current-weather endpoint, and any other
     * value selects the forecast endpoint.
     */
    public static final String TYPE_CURR = "QCW";
    public static final String TYPE_15D24H = "Q15D";

    private final String sid;
    private final Context context;

    public WeatherInfoUtils(Context context, String sid) {
        this.context = context;
        this.sid = sid;
    }

    /**
     * Returns up to day forecasts, starting at the first entry whose month and day is not before
     * today. It returns null for a null or empty list. The list may come back empty if every entry
     * is dated earlier than today.
     */
    public static List<Forecast15d> getCurrForecast15d(List<Forecast15d> forecast15dList, int day) {
        if (forecast15dList == null || forecast15dList.isEmpty()) return null;
        List<Forecast15d> forecast15ds = new ArrayList<>(day);
        // Today as a four-digit MMdd number, so that 15 March gives "0315", which parses to 315.
        DateFormat df = DateUtils.getDateFormat("MMdd");
        String date = df.format(System.currentTimeMillis());
        try{
            int dt = Integer.parseInt(date);
            for (Forecast15d forecast15d : forecast15dList) {
                // Removes "/" and "-" so that "03/14" and "03-14" both become "0314"; only the
                // first four characters are compared below.
                String forecasttime = StringUtils.trim(forecast15d.getForecasttime()).replace("/","").replace("-","");
                try{
                    // Only entries before the first kept one are checked. Once one entry is kept,
                    // every later entry is added whatever its date. For example, with today at
                    // 315, entries 0314, 0315 and 0316 keep 0315 and 0316.
                    if(forecast15ds.isEmpty()){//当前日期的天气判断，必须剔除历史日期的天气预报
                        if(Integer.parseInt(forecasttime.substring(0, 4)) < dt){
                            continue;
                        }
                    }
                }catch (Exception e){
                    AppUtils.printStackTrace(e);
                }


                forecast15ds.add(forecast15d);
                // The size check runs after the add, so a day of 0 or less still returns one
                // entry.
                if (forecast15ds.size() >= day) {
                    break;
                }
            }
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        return forecast15ds;
    }

    /**
     * Returns the parsed forecast stamped with the current time when the backend answers code
     * "200", and null otherwise. On failure it may show the server message, or a default text when
     * that message is missing or empty.
     */
    public FifteenWeatherVo get15D24HWeather(boolean isShowToastTip) {
        Result result = getResult(TYPE_15D24H);
        if (result != null && "200".equals(result.getCode())) {
            // The payload is read from data when present and otherwise from the message field.
            String msg = result.getData() == null ? result.getMessage().toString() : result.data2String();
            FifteenWeatherVo fifteenWeatherVo = FastJsonUtil.toJavaObject(msg, FifteenWeatherVo.class);
            fifteenWeatherVo.setRefreshTime(System.currentTimeMillis());
            return fifteenWeatherVo;
        }
        if (isShowToastTip) {
            String msg = result == null ? null : (String) result.getMessage();
            if (msg == null || msg.length() <= 0) {
                msg = context.getString(R.string.get_weather_fail);
            }
            MyTool.showToastAtThread(context, msg);
        }
        return null;
    }

    /**
     * Same flow as get15D24HWeather for the current-weather endpoint, except that the parsed
     * object is null-checked before it is stamped.
     */
    public WeatherVo getCurrWeather(boolean isShowToastTip) {
        Result result = getResult(TYPE_CURR);
        if (result != null && "200".equals(result.getCode())) {
            String msg = result.getData() == null ? result.getMessage().toString() : result.data2String();
            WeatherVo weatherVo = JSON.parseObject(msg, WeatherVo.class);
            if (weatherVo != null) {
                weatherVo.setRefreshTime(System.currentTimeMillis());
            }
            return weatherVo;
        }
        if (isShowToastTip) {
            String msg = result == null ? null : (String) result.getMessage();
            if (msg == null || msg.length() <= 0) {
                msg = context.getString(R.string.get_weather_fail);
            }
            MyTool.showToastAtThread(context, msg);
        }
        return null;
    }

    /**
     * Returns false when overlay permission is missing, after a tip and an attempt to open the
     * settings page; a dialog is shown if that page cannot open. It returns true otherwise. When
     * the icon pack is absent, it starts a background download and the outcome is delivered only
     * through resultCallBack with requestId.
     */
    public static boolean checkDynamicRes(BaseCompatActivity activity, ResultCallBack resultCallBack, int requestId) {
        if (!AppUtils.isOverlayWindow(activity)) {
            MyTool.ToastTip(activity
                    , activity.getString(R.string.please_open_first_for, activity.getString(R.string.suspended_window_per)));
            if (!AppUtils.goOverlayWindowSetting(activity)) {
                MyTool.showAltDialog(activity, 1, activity.getString(R.string.unable_to_open_overlay_per));
            }
            return false;
        }
        WeatherAnimUtils weatherAnimUtils = WeatherAnimUtils.getInstance(activity);
        boolean isExistAnimRes = weatherAnimUtils.isExistAnimRes();
        LogUtils.printValue("isExistAnimRes：", "WeatherInfoUtils", isExistAnimRes);
        if (!isExistAnimRes) {//存在就不下载了
            activity.showLoad(true);

            String url = "https://api.widget-service.example/magical-server/oss/redirect.api?url=dynamic_weather_icon";
            DownloadFileTask downloadFileTask = new DownloadFileTask(activity, url);
            downloadFileTask.setResultCallBack(resultCallBack, requestId);
            // The zip is written into the directory that WeatherAnimUtils reports as its resource
            // path.
            downloadFileTask.setOutFilePath(weatherAnimUtils.getAnimResPath() + "dynamic_weather_icon.zip");
            new Thread(downloadFileTask).start();
        }
        return true;
    }

    /**
     * Looks up the station for the coordinates and copies its area id, district, province and
     * name. It returns null if the response is empty or has no data or station object.
     */
    public static CityRegionData getCityInfoByLocation(Context context, double lat, double lng) {
        String url = "https://d4.weather.com.cn/geong/v1/api?params={%22method%22:%22stationinfo%22,%22lat%22:" + lat + ",%22lng%22:" + lng + "}";
        String msg = OkHttpUtils.sendGet(url);
        if (StringUtils.isNotEmpty(msg)) {
            JSONObject jsonObject = JSON.parseObject(msg);
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                JSONObject station = data.getJSONObject("station");
                if (station == null) return null;
                CityRegionData cityRegionData = new CityRegionData();//{"areaid":"101010100","distictcn":"北京","districten":"Beijing","namecn":"北京","nameen":"Beijing","provinceen":"Beijing","provincecn":"北京"}
                cityRegionData.setStationid(station.getString("areaid"));
                cityRegionData.setDistrictcn(station.getString("distictcn"));
                cityRegionData.setProvcn(station.getString("provincecn"));
                cityRegionData.setNamecn(station.getString("namecn"));

                // When both province and district are empty, the station name is sent to the
                // backend resolver. Only a resolved result gets the coordinates attached;
                // otherwise the partial station data is returned.
                if (StringUtils.isEmpty(cityRegionData.getProvcn()) && StringUtils.isEmpty(cityRegionData.getDistrictcn())) {
                    CityRegionData resolved = resolveInternationalCity(context, cityRegionData.getNamecn(), lat, lng);
                    if (resolved != null) {
                        resolved.setLocations(new double[]{lat, lng});
                        return resolved;
                    }
                }
                return cityRegionData;
            }
        }
        return null;
    }

    /**
     * Posts keyword, coordinates and user id, and returns the data as CityRegionData only for code
     * "200". Any exception is passed to AppUtils.doException, and the method then returns null.
     */
    private static CityRegionData resolveInternationalCity(Context context, String keyword, double lat, double lng) {
        try {
            JSONObject body = new JSONObject();
            body.put("keyword", keyword);
            body.put("latitude", lat);
            body.put("longitude", lng);
            body.put("uid", LoginUserModel.getLoginUserData(context).getUserid());
            Result result = OkHttpUtils.sendResultPost("https://api.widget-service.example/magical-server/weather/internationalCityResolve.apis", body.toJSONString());
            if (result != null && "200".equals(result.getCode())) {
                return result.data2Bean(CityRegionData.class);
            }
        } catch (Exception e) {
            AppUtils.doException(context, "WeatherInfoUtils", e);
        }
        return null;
    }

    /**
     * Returns true, and may show a tip, only for a non-member whose last success was less than
     * three hours ago. Members, a missing or non-positive time, and a negative elapsed time from a
     * clock set back all allow the refresh.
     */
    public static boolean isSkipNonMemberWeatherRefresh(Context context, boolean isMember, boolean isShowToastTip, Long lastSuccessTime) {
        if (isMember) return false;
        try {
            if (lastSuccessTime == null || lastSuccessTime <= 0) return false;
            long elapsed = System.currentTimeMillis() - lastSuccessTime;
            if (elapsed >= NON_MEMBER_WEATHER_REFRESH_INTERVAL || elapsed < 0) return false;
            if (isShowToastTip) {
                // For example, a success one hour ago leaves 7,200,000 ms, and the tip reads as
                // two hours remaining.
                MyTool.showToastAtThread(context, getNonMemberRefreshTip(context, NON_MEMBER_WEATHER_REFRESH_INTERVAL - elapsed));
            }
            return true;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * Rounds the remaining time up to whole minutes, and from 60 minutes on, up to whole hours.
     */
    public static String getNonMemberRefreshTip(Context context, long remainMillis) {
        // Ceiling division: 7,200,000 ms gives 120 minutes, and 1 ms gives 1 minute.
        long remainMinutes = (remainMillis + 59999L) / 60000L;
        String remainTime;
        if (remainMinutes >= 60L) {
            // 120 minutes gives 2 hours, and 61 minutes also gives 2 hours, because of the +59.
            int remainHours = (int) ((remainMinutes + 59L) / 60L);
            remainTime = context.getString(R.string.weather_refresh_remain_hours_for, remainHours);
        } else {
            int minutes = (int) remainMinutes;
            // Zero or negative input truncates to 0 minutes, so it is shown as 1 minute.
            if (minutes <= 0) minutes = 1;
            remainTime = context.getString(R.string.weather_refresh_remain_minutes_for, minutes);
        }
        return context.getString(R.string.not_member_weather_refresh_for, remainTime);
    }

    /**
     * Matches keywords in order and the first hit wins, so "雷阵雨" gives the thunder emoji before
     * the rain check is reached. "cloudy" is tested before the bare "cloud" test. Lowercasing only
     * affects the English keywords, and text with no match returns null.
     */
    public static String getWeatherEmoji(String weatherText) {
        if (StringUtils.isEmpty(weatherText)) return null;
        String value = weatherText.toLowerCase();
        if (value.contains("雷") || value.contains("thunder")) return "⛈️";
        if (value.contains("雪") || value.contains("snow")) return "❄️";
        if (value.contains("雨") || value.contains("rain") || value.contains("shower")) return "🌧️";
        if (value.contains("雾") || value.contains("霾") || value.contains("fog") || value.contains("haze")) return "🌫️";
        if (value.contains("沙") || value.contains("尘") || value.contains("sand") || value.contains("dust")) return "🌪️";
        if (value.contains("风") || value.contains("wind")) return "🌬️";
        if (value.contains("冰雹") || value.contains("hail")) return "🧊";
        if (value.contains("晴") || value.contains("sunny") || value.contains("clear")) return "☀️";
        if (value.contains("多云") || value.contains("cloudy")) return "⛅";
        if (value.contains("阴") || value.contains("overcast") || value.contains("cloud")) return "☁️";
        return null;
    }

    /**
     * Keeps only the digits as the code, and treats any "n" in the raw text as night. For example,
     * "n01" gives 1 at night, which is the moon, and "d01" gives the partly cloudy emoji. Night
     * changes only codes 0 and 1.
     */
    public static String getWeatherEmojiByCode(String weatherCode) {
        if (StringUtils.isEmpty(weatherCode)) return null;
        String codeText = weatherCode.replaceAll("[^0-9]", "");
        if (codeText.isEmpty()) return null;
        int code;
        try {
            code = Integer.parseInt(codeText.trim());
        } catch (Exception e) {
            // Reached when the digit string is too long for an int.
            return null;
        }
        boolean night = weatherCode.contains("n");
        switch (code) {
            case 0:
                return night ? "🌙" : "☀️";
            case 1:
                return night ? "🌙" : "⛅";
            case 2:
                return "☁️";
            case 3:
            case 7:
            case 8:
            case 21:
            case 22:
                return "🌦️";
            case 4:
            case 5:
                return "⛈️";
            case 6:
                return "🌨️";
            case 9:
            case 10:
            case 11:
            case 12:
            case 23:
            case 24:
            case 25:
                return "🌧️";
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                return "❄️";
            case 18:
            case 32:
                return "🌫️";
            case 19:
                return "🧊";
            case 20:
            case 29:
            case 30:
            case 31:
                return "🌪️";
            case 49:
                return "🌫️";
            case 53:
            case 54:
            case 55:
            case 56:
                return "😷";
            default:
                return null;
        }
    }

    /**
     * The url parameter holds a type key, not an address, and is replaced by the endpoint it
     * selects. The request sends the encoded sid and the logged-in user id. It returns null if
     * building or sending the request throws.
     */
    public Result getResult(String url) {
        Result result = null;
        try {
            JSONObject parm = new JSONObject();
            parm.put("sid", MyTool.getCommEnc().encode(sid));
            parm.put("uid", LoginUserModel.getLoginUserData(context).getUserid());
            if (TYPE_CURR.equals(url)) {
                url = "https://api.widget-service.example/magical-server/weather/current.apis";
            } else {
                url = "https://api.widget-service.example/magical-server/weather/forecast.apis";//15D24H
            }
            result = OkHttpUtils.sendResultPost(url, parm.toJSONString());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return result;
    }

    /**
     * Loads the named PNG from the dynamic icon folder in app storage. It throws
     * FileNotFoundException when that file is missing, so callers can fall back to their own
     * icons.
     */
    public Drawable loadDynamicDrawable(String iconName) throws Exception {
        String path = FilePathUtils.getInstance(context).getPath(".MagicWidget/weather/img/" + iconName + ".png");
        MyTool.printLog(TAG, "loadDynamicDrawable：" + path);
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException("灵动天气资源不存在/Dynamic weather resources do not exist");
        }
        return new BitmapDrawable(context.getResources(), path);
    }

}
