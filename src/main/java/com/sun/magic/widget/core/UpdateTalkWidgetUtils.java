/*
 * Builds and drives a chat-style list widget. getWidgetView creates the RemoteViews, picks a
 * background by membership and background type, refreshes sentence and weather data into the
 * widget's cache JSON when its text holds ${...} placeholders, saves the cache when it changed,
 * and wires the list adapter and click template. doClick handles the resulting broadcast: it may
 * launch an app, play audio and queue a refresh. getFormatText expands ${key} placeholders from
 * that cache or live sources, and the bubble-style methods supply a fixed catalog of chat bubble
 * looks addressed by string key.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.appusage.utils.UsageStatsModel;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.ChatBubbleStyleInfo;
import com.sun.common.model.WeatherVo;
import com.sun.datepickerview.utils.ChinaDate;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.sentence.util.SentenceCategoryHelper;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;
import unnamed.IoUtils;

/**
 * All members are static and the class keeps no state of its own beyond the log tag, so its
 * methods can be called in any order.
 */
public class UpdateTalkWidgetUtils {
    private static final String TAG = "UpdateTalkWidgetUtils";

    /**
     * 点击item
     */
    public static void doClick(Context context, int widget_id, Intent intent, String doType) throws Exception {
        // Both extras may be absent; only pkg decides whether an app is opened, and cls is passed
        // on unchecked, null or not.
        String pkg_name = intent.getStringExtra("pkg");
        String cls_name = intent.getStringExtra("cls");
        String audioPath = null;
        MyTool.printLog(TAG, "=================pkg：" + pkg_name);
        MyTool.printLog(TAG, "=================cls：" + cls_name);
        if (StringUtils.isNotEmpty(pkg_name)) {
            //打开指定APP
            OpenActivityTool.openMyActivity(context, pkg_name, cls_name, intent);
        }
        // The literal sits on the left, so a null doType is simply not a match; the comparison is
        // case sensitive.
        if ("clickItem".equals(doType)) {
            audioPath = intent.getStringExtra("audioPath");
            MyTool.printLog(TAG, "audioPath：" + audioPath);
            if (StringUtils.isNotEmpty(audioPath)) {
                MagicWidgetWidgetProvider.playRaw(context, audioPath);
            }
        }
        // The widget record is read again after the launch so the refresh sees current settings; a
        // missing record or a title flag that is off skips the background update.
        MagicWidgetModel wtVo = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widget_id);
        if (wtVo != null && WidgetCommUtils.getStatus(wtVo.getIs_show_title())) {//判断是否显示标题
            //启动后台线程处理
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widget_id, true, true);
        }
    }

    /**
     * 查找匹配key的气泡样式
     */
    public static ChatBubbleStyleInfo findBubbleStyle(List<ChatBubbleStyleInfo> list, String key) {
        LogUtils.printLog("=========================key:", key, TAG);
        // A null list falls back to the full built-in catalog, which is rebuilt on every such
        // call.
        if (list == null) {
            list = getAllBubbleStyleList();
        }
        for (ChatBubbleStyleInfo info : list) {
            // The first entry whose key equals the argument wins; a null key or an unknown key
            // matches nothing and the method returns null.
            if (info.getKey().equals(key)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取所有气泡样式
     */
    public static List<ChatBubbleStyleInfo> getAllBubbleStyleList() {
        // A new list of 17 styles is built on each call, each with a key, left and right bubble
        // drawables and a text color. Only g0, g1 and g2 get setVip(false) explicitly; the rest
        // keep whatever vip value their constructor sets. Keys are unique, so order matters only
        // for display.
        List<ChatBubbleStyleInfo> list = new ArrayList<>();
        // Same key and drawables as getDefaultBubbleStyle; keep the two in step when either is
        // changed.
        ChatBubbleStyleInfo g0 = new ChatBubbleStyleInfo("CBS_WHITE_BLUE_2",
                R.drawable.ct_style_standard_white_l,
                R.drawable.ct_style_2_r, Color.BLACK);
        g0.setVip(false);
        list.add(g0);

        final ChatBubbleStyleInfo g1 = new ChatBubbleStyleInfo("CBS_BLUE_2",
                R.drawable.ct_style_2_l, R.drawable.ct_style_2_r, Color.BLACK);
        g1.setVip(false);
        list.add(g1);

        list.add(
                new ChatBubbleStyleInfo("CBS_ST_PINK",
                        R.drawable.ct_style_standard_pink_l,
                        R.drawable.ct_style_standard_pink_r, Color.WHITE)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_SOAP",
                        R.drawable.ct_style_standard_soap_l,
                        R.drawable.ct_style_standard_soap_r, Color.WHITE)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_MEGEMAN",
                        R.drawable.ct_style_standard_megeman_l,
                        R.drawable.ct_style_standard_megeman_r, Color.WHITE)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_YELLOW",
                        R.drawable.ct_style_standard_yellow_l,
                        R.drawable.ct_style_standard_yellow_r, Color.WHITE)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_NASU",
                        R.drawable.ct_style_standard_nasu_l,
                        R.drawable.ct_style_standard_nasu_r, Color.WHITE)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_IMPERIAL",
                        R.drawable.ct_style_standard_imperial_l,
                        R.drawable.ct_style_standard_imperial_r, Color.WHITE)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_WHITE_ANT",
                        R.drawable.ct_style_standard_whiteant_l,
                        R.drawable.ct_style_standard_whiteant_r, Color.BLACK)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_AMOUR",
                        R.drawable.ct_style_standard_amour_l,
                        R.drawable.ct_style_standard_amour_r, Color.WHITE)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ST_MOUNTAIN",
                        R.drawable.ct_style_standard_mountain_l,
                        R.drawable.ct_style_standard_mountain_r, Color.WHITE)
        );

        list.add(
                new ChatBubbleStyleInfo("CBS_ORANGE_3",
                        R.drawable.ct_style_4_l, R.drawable.ct_style_4_r, Color.BLACK)
        );
        list.add(
                new ChatBubbleStyleInfo("CBS_ORANGE_4",
                        R.drawable.ct_style_5_l, R.drawable.ct_style_5_r, Color.BLACK)
        );

        list.add(
                new ChatBubbleStyleInfo("CBS_GREEN_6",
                        R.drawable.ct_style_6_l, R.drawable.ct_style_6_r, Color.BLACK)
        );
        final ChatBubbleStyleInfo g2 = new ChatBubbleStyleInfo("CBS_GREEN_7",
                R.drawable.ct_style_7_l, R.drawable.ct_style_7_r, Color.BLACK);
        g2.setVip(false);
        list.add(g2);
        list.add(
                new ChatBubbleStyleInfo("CBS_GREEN_8",
                        R.drawable.ct_style_8_l, R.drawable.ct_style_8_r, Color.BLACK)
        );

        list.add(
                new ChatBubbleStyleInfo("CBS_BLUE_3",
                        R.drawable.ct_style_3_l, R.drawable.ct_style_3_r, Color.BLACK)
        );
        return list;
    }

    /**
     * 获取默认聊天气泡样式
     */
    public static ChatBubbleStyleInfo getDefaultBubbleStyle() {
        // A new instance is returned each call, so it is never the same object as the catalog
        // entry; compare styles by key.
        ChatBubbleStyleInfo defStyle = new ChatBubbleStyleInfo("CBS_WHITE_BLUE_2", R.drawable.ct_style_standard_white_l,
                R.drawable.ct_style_2_r, Color.BLACK, false);
        return defStyle;
    }

    /**
     * 格式化文本
     */
    public static String getFormatText(Context context, String text, JSONObject cacheData
            , boolean isPreview, boolean isGerData) {
        String newText = text;
        // Null text, or text with no '$', is returned as is (null stays null) without running the
        // regex.
        if (text == null || !text.contains("$")) {
            return newText;
        }
        try {
            // Non-greedy match: "${a}x${b}" yields keys "a" and "b". "${}" is never matched
            // because .+ needs one character, and a key cannot span a line break.
            final Pattern p = Pattern.compile("\\$\\{(.+?)\\}");
            final Matcher m = p.matcher(text);
            // StringBuffer is required here because Matcher.appendReplacement and appendTail take
            // one.
            StringBuffer buf = new StringBuffer(32);

            // Checked once per call: for a non-member every placeholder becomes the
            // membership_function text, whatever its key.
            boolean isMember = LoginDataUtils.isMember(context);//是否是vip
            while (m.find()) {
                final String key = m.group(1);

                WeatherInfoUtils weatherInfoUtils = null;
                WeatherVo weatherVo = null;
                // These are reset for each placeholder; if any branch throws, data stays null and
                // is later replaced by an empty string.
                String data = null;
                String weatherStr = null;
                if (key != null) {
                    try {
                        if (!isMember) {
                            data = context.getString(R.string.membership_function);
                        } else {
                            // Fixed keys are matched ignoring case ("${CURR_DATE}" works), but the
                            // prefix tests for sentence, weather and countdown below are case
                            // sensitive.
                            if ("curr_date".equalsIgnoreCase(key)) {
                                //格式化日期
                                data = DateUtils.getDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                            } else if ("curr_date_lunar".equalsIgnoreCase(key)) {
                                //农历日期
                                FestivalCalendar calendarDate = new FestivalCalendar(context);
                                data = calendarDate.todayLunarFull();
                            } else if ("curr_week".equalsIgnoreCase(key)) {
                                //星期
                                data = DateUtils.getDateFormat("EEEE").format(System.currentTimeMillis());
                            } else if ("today_screen_use_time".equalsIgnoreCase(key)) {
                                //当日屏幕使用时间
                                int hours = 0;
                                int minutes = 0;
                                // A preview shows a fixed 1 h 35 min so no usage query runs.
                                if (isPreview) {
                                    hours = 1;
                                    minutes = 35;
                                } else {
                                    // Only the date part is set here, giving today's midnight as
                                    // the start of the usage window.
                                    Calendar calendars = Calendar.getInstance();
                                    calendars.set(calendars.get(Calendar.YEAR), calendars.get(Calendar.MONTH),
                                            calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                    long startTime = calendars.getTimeInMillis();//当日 00:00:00
                                    long endTime = System.currentTimeMillis();

                                    UsageStatsModel statsModel = new UsageStatsModel(context, 0, startTime, endTime);
                                    // The total is divided by 1000 to get seconds. Example: 5700 s
                                    // gives hours = 1 and minutes = (5700 % 3600) / 60 = 2100 / 60
                                    // = 35, matching the preview values.
                                    long useTime = statsModel.getTotalTime()/1000;//单位：秒
                                    if(useTime >= 60*60){
                                        hours = (int)(useTime)/(60*60);//使用的小时
                                    }
                                    minutes = (int)(useTime%(60*60)/60);//使用的分钟数，不满1小时的分钟数
                                }
                                MyTool.printLog(TAG, "=======hours："+hours);
                                MyTool.printLog(TAG, "=======minutes："+minutes);

                                // The hour part appears only when non-zero. Minutes are added when
                                // non-zero or when nothing else was written, so zero usage shows
                                // "0" plus the minute unit and exactly two hours shows only "2"
                                // plus the hour unit.
                                if(hours > 0){
                                    data = hours + context.getString(R.string.hour_unit);
                                } else {
                                    data = "";
                                }
                                if(minutes > 0 || data.length() <= 0){
                                    data = data + minutes + context.getString(R.string.minute_unit);
                                }

                            } else if ("random_num".equalsIgnoreCase(key)) {
                                //随机0~99数字
                                data = String.valueOf(CommObject.random.nextInt(100));
                            } else if (key.startsWith("sentence")) {
                                //名句
                                if (isPreview) {
                                    //如果是预览，直接从本地随机取一句即可
                                    String sentences[] =  context.getResources().getStringArray(R.array.default_corpus_entries);
                                    // An empty array would make nextInt throw; that is caught by
                                    // the per-key handler and the placeholder becomes empty.
                                    data = sentences[CommObject.random.nextInt(sentences.length)];
                                } else {
                                    // A cached sentence is used first. A fetch happens only when
                                    // the cache has none and isGerData is set, and its result is
                                    // written back, so every sentence placeholder in one text
                                    // shows the same sentence.
                                    data = FastJsonUtil.getNotNullJSON(cacheData).getString("sentence");
                                    if (StringUtils.isEmpty(data) && isGerData) {
                                        try {
                                            //读取分类
                                            String categ = null;
                                            String sentenceCode = null;
                                            if (key.startsWith("sentenceCode:")) {
                                                // "sentenceCode:" is 13 characters long, so
                                                // "sentenceCode:abc" yields "abc"; a blank code
                                                // becomes null.
                                                sentenceCode = StringUtils.trimToNull(key.substring(13));
                                            } else if (key.contains(":")) {
                                                // For "sentence:Poetry" the category is "Poetry",
                                                // which is then mapped to a code. A bare "sentence:"
                                                // splits into one element, so index 1 throws; this
                                                // is caught below and ends in the unable_get_data
                                                // text.
                                                categ = key.split(":")[1];
                                                categ = StringUtils.trimToNull(categ);
                                                sentenceCode = SentenceCategoryHelper.getCodeByName(context, categ);
                                            }
                                            String[] r = UpdateTextWidgetCore.getSentence(context, sentenceCode, categ, 0);
                                            // The result is accepted only with at least two
                                            // elements, and the first one is the sentence text.
                                            if (r != null && r.length > 1) {
                                                data = r[0];
                                                FastJsonUtil.getNotNullJSON(cacheData).put("sentence", data);
                                            }
                                        } catch (Exception e) {
                                            AppUtils.printStackTrace(e);
                                        }
                                    }
                                    // Reached after a failed or empty fetch, or when isGerData is
                                    // false and the cache was empty.
                                    if (StringUtils.isEmpty(data)) {
                                        data = context.getString(R.string.unable_get_data);
                                    }
                                }
                            } else if (key.startsWith("weather")) {
                                //天气预报
                                String city = null;
                                // "weather:City" gives city "City"; a plain "weather" key leaves
                                // city null.
                                if (key.contains(":")) {
                                    city = key.split(":")[1];
                                }
                                if (isPreview) {
                                    data = ChooseCityDialog.getRegion(city) + " " + context.getString(R.string.weather_example);
                                } else {
                                    // The cache holds the weather as a JSON string, which is
                                    // parsed into a WeatherVo when present.
                                    weatherStr = FastJsonUtil.getNotNullJSON(cacheData).getString("weather");
                                    try {
                                        if (weatherStr != null && !weatherStr.isEmpty()) {
                                            weatherVo = JSON.parseObject(weatherStr, WeatherVo.class);
                                        }
                                        // A live fetch needs all three: nothing parsed from the
                                        // cache, a city in the key, and isGerData. Only the first
                                        // part returned by parseCity is used, and a successful
                                        // result is cached as JSON for later placeholders.
                                        if (weatherVo == null && StringUtils.isNotEmpty(city) && isGerData) {
                                            try {
                                                String[] cities = ChooseCityDialog.parseCity(city);
                                                weatherInfoUtils = new WeatherInfoUtils(context, cities[0]);
                                                weatherVo = weatherInfoUtils.getCurrWeather(false);
                                                if (weatherVo != null) {
                                                    String newWeatherStr = JSON.toJSONString(weatherVo);
                                                    FastJsonUtil.getNotNullJSON(cacheData).put("weather", newWeatherStr);
                                                }
                                            } catch (Exception e) {
                                                AppUtils.doException(context, TAG, e);
                                            }
                                        }
                                        // Fallback order: formatted region, temperature and
                                        // weather; then the raw cached string; then the failure
                                        // text. An empty result also ends up as the failure text.
                                        if (weatherVo != null) {
                                            //地区+温度+天气
                                            data = ChooseCityDialog.getRegion(city) + " " + context.getString(R.string.time_weather_format, weatherVo.getTemperature(), weatherVo.getWeather());
                                        } else if (weatherStr != null) {
                                            data = weatherStr;
                                        } else {
                                            data = context.getString(R.string.get_weather_fail);
                                        }
                                        if (StringUtils.isEmpty(data)) {
                                            data = context.getString(R.string.get_weather_fail);
                                        }
                                    } catch (Exception e) {
                                        //解析或格式化失败时使用缓存的原始天气数据
                                        data = weatherStr;
                                        AppUtils.printStackTrace(e);
                                    }
                                }
                            } else if (key.startsWith("countdown")) {//倒数日
                                // Expected key form is "countdown:<yyyyMMdd>:<flag>", where flag
                                // "1" marks the date as lunar. A key missing either part throws on
                                // indexing, is caught, and the placeholder becomes empty.
                                String[] sarr = key.split(":");
                                String date = sarr[1];
                                boolean isLunar = false;//是否是农历
                                if ("1".equals(sarr[2])) {
                                    isLunar = true;
                                }
                                final String defDatePattern = "yyyyMMdd";
                                DateFormat cdsdf = DateUtils.getDateFormat(defDatePattern);
                                Date cDate;
                                try{
                                    // A date that cannot be parsed falls back to now, which the
                                    // isToday check below turns into 0.
                                    cDate = cdsdf.parse(date);
                                }catch (Exception ex){
                                    AppUtils.printStackTrace(ex);
                                    cDate = new Date();
                                }
                                // The parsed year, month and day are read as a lunar date and
                                // converted to a solar one.
                                if (isLunar) {

                                    Calendar c = Calendar.getInstance();
                                    c.setTime(cDate);
                                    int year = c.get(Calendar.YEAR);
                                    int month = c.get(Calendar.MONTH);
                                    int day = c.get(Calendar.DATE);
                                    boolean isLeap = false;


                                    // Calendar.MONTH is zero-based. With no leap month the stored
                                    // month is just made one-based. With leap month L, the stored
                                    // month slot right after L is the leap L. Example with L = 4:
                                    // stored 04 gives month 4, stored 05 gives leap month 4, and
                                    // stored 06 gives month 5.
                                    if(ChinaDate.leapMonth(year) == 0){
                                        month = month + 1;
                                    } else if (month+1-ChinaDate.leapMonth(year) <= 0) {
                                        month = month + 1;// 1--12
                                    } else if(month+1-ChinaDate.leapMonth(year)==1){
                                        isLeap = true;
                                    }
                                    // 闰月及其后的月份不加1
                                    if(month <= 0){
                                        month = 1;
                                    }

                                    // lunarToSolar returns year, one-based month and day, so the
                                    // month is lowered by 1 for Calendar. The time of day from the
                                    // parsed date is kept.
                                    int arrres[]  = LunarCalendar.lunarToSolar(year, month, day, isLeap);

                                    int year2 = arrres[0];
                                    int month2 = arrres[1]-1;
                                    int day2 = arrres[2];
                                    c.set(year2,month2,day2);
                                    cDate = c.getTime();
                                }

                                // A target date of today always shows 0.
                                boolean isToday = android.text.format.DateUtils.isToday(cDate.getTime());
                                long theDay = 0;
                                if (!isToday) {
                                    long[] theTo = DateUtils.getDateToNowDifference(cDate);
                                    long day = theTo[0];//天
                                    long hour = theTo[1];//小时
                                    long min = theTo[2];//分钟
                                    theDay = day;
                                    // Any hours or minutes left over round the count up: 2 days 5
                                    // hours shows 3.
                                    if (hour > 0 || min > 0) {
                                        theDay++;
                                    }
                                }
                                data = String.valueOf(theDay);
                            } else {
                                // Any other key shows the variable_invalid_title text.
                                data = context.getString(R.string.variable_invalid_title);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                // Nulls become empty so appendReplacement always has a string to insert.
                if (data == null) {
                    data = "";
                }
                m.appendReplacement(buf, data);
            }
            // Copies the text after the last placeholder; without it the tail would be lost.
            m.appendTail(buf);
            newText = buf.toString();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
        return newText;
    }

    /**
     * 获得组件view
     */
    public static RemoteViews getWidgetView(Context context, MagicWidgetModel wtVo, boolean isPreview){
        final String packageName = context.getPackageName();
        int resId = R.layout.widget_layout_talk_list;
        RemoteViews views = new RemoteViews(packageName, resId);
        final boolean isMember = LoginDataUtils.isMember(context);//是否是vip
        // A preview with background type 3 leaves the layout's own background untouched.
        if (isPreview && 3 == NumUtils.getInt(wtVo.getBackground_type())) {
            //预览且背景类型为3时不设置背景
        } else {
            if (isMember) {
                // A member with no type or with type -1 gets type 2 and color 0. The change is
                // made on wtVo in memory only and is not saved here.
                if (wtVo.getBackground_type() == null || -1 == wtVo.getBackground_type()) {
                    wtVo.setBackground_type(2);
                    wtVo.setBackground_color(0);
                }
                try {
                    BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(wtVo.getBackground_type()),
                            wtVo.getBackground_key(), NumUtils.getIntNeg(wtVo.getBackground_color()), android.R.id.background);
                    BackgroundUtils.setWidgetBackground(context, views, wtVo.getWidget_id(), bgSetParam);
                } catch (Exception e) {
                    AppUtils.doExceptionSave(context, TAG, e);
                }
            } else {
                // Non-members always get a transparent background, whatever is stored.
                views.setInt(android.R.id.background, "setBackgroundColor", Color.TRANSPARENT);
            }
        }
        String currData = wtVo.getCurr_data();

        // Data is fetched ahead only for members whose text has placeholders. The results go into
        // the cache that getFormatText later reads, so it can use them without fetching.
        if (currData != null && currData.contains("${") && LoginDataUtils.isMember(context)) {
            try {
                String cacheDataStr = wtVo.getCache_data();
                JSONObject cacheData = null;
                if(StringUtils.isNotEmpty(cacheDataStr)){
                    try{
                        // A cache string that cannot be parsed is dropped, and an empty object is
                        // used in its place.
                        cacheData = JSON.parseObject(cacheDataStr);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                if(cacheData == null){
                    cacheData = new JSONObject();
                }
                // This runs on every build, so the cached sentence is replaced each time the view
                // is made.
                if (currData.contains("${sentence")) {//名言
                    String categ = null;
                    String sentenceCode = null;
                    // The sentenceCode form takes precedence, and only its first occurrence
                    // counts; the code is not trimmed here. "${sentenceCode:x}" cannot match the
                    // second pattern because that one needs a colon right after "sentence". A
                    // plain "${sentence}" leaves both values null.
                    final Pattern sp = Pattern.compile("\\$\\{sentenceCode:(.+?)\\}");//sentenceCode:
                    final Matcher sm = sp.matcher(currData);
                    if (sm.find()) {
                        sentenceCode = sm.group(1);
                    } else {
                        final Pattern sp2 = Pattern.compile("\\$\\{sentence:(.+?)\\}");//sentence:
                        final Matcher sm2 = sp2.matcher(currData);
                        if (sm2.find()) {
                            categ = sm2.group(1);
                            sentenceCode = SentenceCategoryHelper.getCodeByName(context, categ);
                        }
                    }
                    String[] r = UpdateTextWidgetCore.getSentence(context, sentenceCode, categ, 0);
                    if (r != null && r.length > 1) {
                        cacheData.put("sentence", r[0]);
                    }
                }
                if (currData.contains("${weather")) {//天气
                    // The group must have at least one character, so a bare "${weather}" is
                    // skipped. For "${weather:City}" the group is ":City", and splitting at ':'
                    // gives "City". The first placeholder with a colon decides the city.
                    final Pattern sp2 = Pattern.compile("\\$\\{weather(.+?)\\}");
                    final Matcher sm2 = sp2.matcher(currData);
                    String city = null;
                    while (sm2.find()) {
                        String city2 = sm2.group(1);
                        if (city2 != null && city2.contains(":")) {
                            city = city2.split(":")[1];
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(city)) {
                        String[] cities = ChooseCityDialog.parseCity(city);
                        WeatherInfoUtils weatherInfoUtils = new WeatherInfoUtils(context, cities[0]);
                        WeatherVo weatherVo = weatherInfoUtils.getCurrWeather(false);
                        if (weatherVo != null) {
                            String weatherStr = JSON.toJSONString(weatherVo);
                            cacheData.put("weather", weatherStr);
                        }
                    }
                }
                // The cache is written only when it is non-empty and differs from the stored
                // string, which avoids a database write on every rebuild.
                if(!cacheData.isEmpty() && !cacheData.toJSONString().equals(cacheDataStr)){
                    WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(wtVo.getWidget_id(), cacheData.toJSONString(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.saveExceptionLog(context, TAG, e);
            }
        }

        // Binds the list's remote adapter to wlt_list_view for this widget id and type.
        BaseWidgetCore.setRemoteAdapter2(views, context, R.id.wlt_list_view, wtVo.getWidget_id()
                , wtVo.getWidget_type(), null, false);

        // Each list item's click fills in this template and is delivered as the CLICK broadcast to
        // MagicWidgetWidgetProvider.
        Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class,
                "com.sun.magic.widget.comm.action.CLICK");
        BatteryDebugLogger.attachIntentExtras(wtVo, wtVo.getWidget_id(), "doType=clickItem", clickIntent);

        views.setPendingIntentTemplate(R.id.wlt_list_view,
                BaseWidgetCore.getBroadcastAutoTemplate(context, wtVo.getWidget_id(), clickIntent, false));
        return views;
    }
}
