/*
 * Builds the home-screen widget view for daily screen usage in three styles: AU_1, AU_2 and AU_3.
 * getWidgetView reads today's totals from UsageStatsModel and may fetch a rank and a sentence
 * through getUsageData. It fetches only when the widget's cached data time is more than three
 * minutes old; otherwise it uses the widget's cached JSON. It then chooses a tip from
 * getUsageSuggestion or the configuration and fills text, visibility, colors, sizes and click
 * intents on the RemoteViews. AU_2 and AU_3 also compare against the same span of yesterday, and
 * AU_2 draws its ring through createUsageRingBitmap, whose single cached bitmap is static state
 * shared by all instances under one lock.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.appusage.AppUsageActivity;
import com.sun.appusage.model.AppUsage;
import com.sun.appusage.utils.UsageStatsModel;
import com.sun.common.model.AppUsageWidgetAttrConfig;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;

public class UpdateAppUsageWidgetCore extends BaseWidgetCore{

    /**
     * Guards both cache fields below, so checking and replacing the cached ring happen as one step
     * when several threads build views at once.
     */
    private static final Object USAGE_RING_CACHE_LOCK = new Object();
    /**
     * Last ring drawn by createUsageRingBitmap. The same instance goes to every caller asking for
     * the same clamped minute count, so if a caller recycles it, the next call redraws.
     */
    private static Bitmap usageRingCacheBitmap;
    /**
     * Clamped minute count of the cached ring. Clamped values run from 0 to 480, so -1 never
     * matches and the first call always draws.
     */
    private static int usageRingCacheMinutes = -1;

    private static final String TAG = "UpdateAppUsageWidgetThread";

    public UpdateAppUsageWidgetCore(boolean widgetMode) {
        super(widgetMode, !widgetMode);
    }

    /**
     * Draws a 240×240 ring whose purple arc shows minutes on an eight-hour (480-minute) scale, and
     * reuses the cached bitmap when the clamped minutes match. Input is clamped to 0..480, so -5
     * draws the empty ring and 600 draws the same ring as 480.
     */
    public static Bitmap createUsageRingBitmap(int minutes) {
        int safeMinutes = Math.min(480, Math.max(0, minutes));
        synchronized (USAGE_RING_CACHE_LOCK) {
            if (usageRingCacheMinutes == safeMinutes && usageRingCacheBitmap != null && !usageRingCacheBitmap.isRecycled()) {
                return usageRingCacheBitmap;
            }
            int ringSize = 240;
            // Insetting the arc rectangle by 31 pixels on the 240-pixel canvas leaves room for the
            // 25-pixel stroke, half of which (12.5) lies outside the arc path and would otherwise
            // be clipped.
            RectF rectF = new RectF(31f, 31f, 209f, 209f);
            Bitmap bitmap = Bitmap.createBitmap(ringSize, ringSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(25f);
            paint.setStrokeCap(Paint.Cap.ROUND);

            paint.setColor(Color.parseColor("#E9E4F7"));
            // The pale track is a full circle starting at the top (-90°), drawn first so the
            // progress arc paints over it.
            canvas.drawArc(rectF, -90f, 360f, false, paint);

            float ratio = safeMinutes / 480f;
            // Zero minutes skips the progress arc, leaving only the track.
            if (ratio > 0) {
                paint.setColor(Color.parseColor("#8059EE"));
                // Minutes map onto 352° rather than 360° and start at -86°, so even 480 minutes
                // leaves a small gap before the arc meets its start. For example, 240 minutes
                // gives 0.5 × 352 = 176°. The 3° floor lifts one minute (about 0.73°) to a visible
                // rounded dot.
                canvas.drawArc(rectF, -86f, Math.max(3f, ratio * 352f), false, paint);
            }
            // When the minute count changes, the old bitmap is only dropped from the cache, never
            // recycled here.
            usageRingCacheMinutes = safeMinutes;
            usageRingCacheBitmap = bitmap;
            return usageRingCacheBitmap;
        }
    }


    /**
     * Lists the three selectable styles in a fixed order. AU_1 keeps its layout's default size,
     * AU_2 gets a height of two base heights plus 10, and AU_3 gets that same value as both width
     * and height. If getCellHeightDp returned 70, baseHeight would be 80 and the set size 80*2+10
     * = 170.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> styleList = new ArrayList<>();
        int baseHeight = WidgetSizeUtils.getCellHeightDp(1, false) + 10;
        styleList.add(new WidgetStyleInfo("AU_1", R.layout.app_usage_widget_layout_3_1, 13, 18));
        WidgetStyleInfo softStyle = new WidgetStyleInfo("AU_2", R.layout.widget_layout_app_usage_soft_4_2, 12, 12);
        softStyle.setHeight(baseHeight*2+10);
        styleList.add(softStyle);
        WidgetStyleInfo compactStyle = new WidgetStyleInfo("AU_3", R.layout.widget_layout_app_usage_compact_3_3, 14, 15);
        compactStyle.setWidth(baseHeight*2+10);
        compactStyle.setHeight(baseHeight*2+10);
        styleList.add(compactStyle);
        return styleList;
    }

    /**
     * Builds the two click targets. pendingType 2 opens AppUsageActivity, as a new task or brought
     * to the front; any other value sends the click action broadcast to MagicWidgetWidgetProvider.
     * The broadcast's data is built from widget id, widget type and doType=click, and since Intent
     * equality includes data, this keeps different widgets' broadcasts apart.
     */
    private static PendingIntent getPendingIntent(Context context, int pendingType, int widgetId, String widgetType) {
        if (2 == pendingType) {
            Intent updateIntent = new Intent(context, AppUsageActivity.class);
            updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return getActivity(context, widgetId, updateIntent);
        }else {
            Intent updateIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            updateIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=click"));
            return getBroadcastAuto(context, widgetId, updateIntent);
        }
    }

    /**
     * Posts today's totals to the usage server and returns only the fields the caller asked for.
     * It returns null when there is no network or the response code is not "200". The request
     * carries both flags, an encoded usage model (user id, null when logged out, plus device
     * value, totals, brand and model) and an encoded current timestamp. The post returns its
     * Result directly, so the caller waits for the server.
     */
    public static JSONObject getUsageData(Context context, AppUsageWidgetAttrConfig config, boolean isShowRank, boolean isShowSentence, UserInfo loginUserData, long totalUsageTime, int totalUnlockCount) {
        if(HttpUtils.checkNetworkState(context)) {
            String userId = loginUserData != null ? loginUserData.getUserid() : null;
            String deviceID = MyTool.getIMEI(context);
            JSONObject postObject = new JSONObject();
            postObject.put("isShowRank", isShowRank);
            postObject.put("isShowSentence", isShowSentence);
            // The sentence category is sent in two forms: a one-element array and a single-quoted
            // string. A category of abc becomes ["abc"] and 'abc'.
            if(isShowSentence) {
                String categoryid = config.getSentence_category();
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(categoryid);
                postObject.put("categoryCodes", jsonArray);
                postObject.put("categoryids", "'" + categoryid + "'");
            }
            AppUsage appUsageModel = new AppUsage(userId, deviceID, totalUsageTime, totalUnlockCount, Build.BRAND, Build.MODEL);
            postObject.put("signUData", MyTool.getCommEnc().encode(JSON.toJSONString(appUsageModel)));
            String currentTime = String.valueOf(System.currentTimeMillis());
            postObject.put("tokenStr", MyTool.getCommEnc().encode(currentTime));
            Result result = OkHttpUtils.sendResultPost("https://api.widgets.example/server/app/getAppUsageData.action", postObject.toJSONString());
            // Any other code falls through to the null return, after which getWidgetView reads the
            // widget's cached data instead.
            if("200".equals(result.getCode())) {
                JSONObject resultData = (JSONObject) result.getMessage();
                JSONObject saveDataJSON = new JSONObject();
                // getIntValue and getFloatValue yield 0 for a missing key, so a reply without rank
                // fields stores rank 0 and ratio 0.
                if(isShowRank) {
                    int rankIndex = resultData.getIntValue("rankIndex");
                    float ratioNumber = resultData.getFloatValue("ratioNumber");
                    saveDataJSON.put("rankIndex", rankIndex);
                    saveDataJSON.put("ratioNumber", ratioNumber);
                }
                // Sentence fields are copied only when the reply has a sentence; otherwise text
                // stays absent, and a later getString("text") on this object gives null.
                if(isShowSentence && resultData.containsKey("sentence")) {
                    JSONObject sentence = resultData.getJSONObject("sentence");
                    saveDataJSON.put("origin", sentence.getString("origin"));
                    saveDataJSON.put("text", sentence.getString("text"));
                }
                return saveDataJSON;
            }
        }else {
            MyTool.printLog(TAG, "=======================NO NETWORK.");
        }
        return null;
    }

    /**
     * Chooses a tip, passed to LangUtils.trans as a Chinese and an English text, from today's
     * usage hours and the current hour of day. Branches are tried in order and the first match
     * wins; usage-only fallbacks apply when no time window fits. For example, 1 hour at 23:00 hits
     * the late-night branch (hours <= 4, hour >= 22). But 5 hours at 10:00 fails the morning
     * branch (hours <= 3) and lands in the 4-to-6-hour fallback.
     */
    public static String getUsageSuggestion(int hours, int hour4){
        String time_tip = "";
        // Windows overlap at their edges: 2 hours at 04:00 matches this first branch. So the next
        // branch only gets hour 4 with 3 to 6 hours, or hour 5 with 2 to 6 hours.
        if(hours <= 2 && (hour4 >= 0 && hour4 <= 4)) {
            time_tip = LangUtils.trans("熬夜伤害大：皮肤受损、免疫力下降、记忆衰退、情绪易躁。为了健康，请尽快休息吧。", "Staying up late harms your skin, immunity, memory and mood. Please get some rest soon.");
        }else if(hours<= 6 && hours >= 2 && (hour4 >= 4 && hour4 <= 5)) {
            time_tip = LangUtils.trans("早睡的人更有精神、皮肤更好、记忆力更强、身材也更好。从今晚开始早睡吧！", "Early sleepers look fresher, think sharper and feel better. Try sleeping earlier tonight!");
        }else if(hours <= 4 && (hour4 >= 6 && hour4 <= 8)) {
            time_tip = LangUtils.trans("早安！今天又是元气满满的一天，记得对着镜子微笑一个哦😊", "Good morning! A brand new day awaits. Smile at yourself in the mirror 😊");
        }else if(hours <= 3 && (hour4 >= 9 && hour4 <= 11)) {
            time_tip = LangUtils.trans("上午是大脑最高效的时段，专注工作，效率翻倍！", "Morning is your brain's peak time. Stay focused and you'll get more done!");
        }else if(hours <= 4 && (hour4 >= 12 && hour4 <= 13)) {
            time_tip = LangUtils.trans("午饭后适当休息一下，短暂午睡能让下午精力充沛哦。", "Take a short break after lunch. A quick nap recharges your afternoon.");
        }else if(hours <= 3 && (hour4 >= 14 && hour4 <= 16)) {
            time_tip = LangUtils.trans("下午容易犯困，起来活动几分钟，喝杯水提提神吧。", "Feeling drowsy? Stand up, stretch a bit and grab some water.");
        }else if(hours <= 3 && (hour4 >= 17 && hour4 <= 19)) {
            time_tip = LangUtils.trans("忙碌了一天，辛苦啦！下班后出去走走，放松心情。", "Long day! Take a walk outside and unwind after work.");
        }else if(hours <= 4 && (hour4 >= 20 && hour4 <= 21)) {
            time_tip = LangUtils.trans("晚间适合阅读或陪伴家人，少刷手机更助眠哦。", "Evening is for reading or family. Less screen time helps you sleep better.");
        }else if(hours <= 4 && hour4 >= 22) {
            time_tip = LangUtils.trans("夜晚看手机请开灯，不要侧躺玩手机，尽量调低亮度或开启护眼模式。", "Keep the lights on at night. Don't lie on your side. Lower brightness or use eye-care mode.");
        }
        else {
            // The fallback ranges cover every int, so one of them always applies when no time
            // window matched.
            if(hours <=1) {
                time_tip = LangUtils.trans("今天状态很棒哦！😄", "You're doing great today! 😄");
            }else if(hours >1 && hours <= 2) {
                // For the Chinese text the hour count goes through
                // BatteryDebugLogger.formatUsageHours, and for the English one by concatenation,
                // giving for example "2h screen time so far".
                time_tip = LangUtils.trans(BatteryDebugLogger.formatUsageHours(hours, "今日手机使用", "小时，状态不错哦。"), hours + "h screen time so far. You're on track!");
            }else if(hours > 2 && hours <= 3) {
                time_tip = LangUtils.trans("今天使用手机看了很多精彩内容，也该休息下眼睛了。", "You've seen a lot today. Give your eyes a short break.");
            }else if(hours > 3 && hours <= 4) {
                time_tip = LangUtils.trans(BatteryDebugLogger.formatUsageHours(hours, "已使用", "小时，眼睛有点累了，注意休息哦！"), hours + "h screen time. Your eyes are getting tired. Take a break!");
            }else if(hours > 4 && hours <= 6) {
                time_tip = LangUtils.trans("今天用手机挺久了，建议放下手机好好休息一会儿。", "You've been on your phone a while. Time to put it down and rest.");
            }else if(hours > 6 && hours <= 10){
                time_tip = LangUtils.trans("手机虽好玩，但眼睛已经很累了😔，放下手机做个眼保健操吧！", "Your eyes are very tired 😔. Put your phone down and rest them!");
            }else if(hours > 10 && hours <= 15) {
                time_tip = LangUtils.trans("请放下手机！手机已经很累了，让它也休息一下吧😫", "Please put your phone down! Even your phone needs a break 😫");
            }
            else if(hours > 15){
                time_tip = LangUtils.trans("您的眼睛已经很疲劳，请立即放下手机，好好休息！", "Your eyes are exhausted. Please stop and rest immediately!");
            }
        }
        return time_tip;
    }

    /**
     * Builds the full widget view for one stored widget. It returns null for a null model, and the
     * member-expiry view for a VIP style when the user is not a member. Steps run in order: style
     * and layout, today's stats (plus yesterday's for AU_2/AU_3), time digits, title, server or
     * cached rank and sentence, description and tip lines, background, colors, per-style sizes,
     * then title visibility and clicks.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel) throws Exception {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");
        if(magicWidgetModel == null) {
            MyTool.printLog(TAG, "=======================No AppUsageAppWidget.");
            return null;
        }
        RemoteViews remoteViews;
        String styleMode = magicWidgetModel.getStyleMode();
        WidgetStyleInfo widgetStyleInfo = new WidgetStyleUtils(25).findStyle(styleMode);
        final boolean isMember = LoginDataUtils.isMember(context);
        if (widgetStyleInfo != null) {
            // For a non-member, a VIP style stops here, so no stats are read and no server call is
            // made.
            if (widgetStyleInfo.isVip() && !isMember) {
                return getMemberExpireRemoteView(context, context.getString(R.string.screen_usage_time));
            }
            remoteViews = new RemoteViews(context.getPackageName(), widgetStyleInfo.getResId());
        } else {
            // 使用默认风格 AU_1
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_usage_widget_layout_3_1);
            // Rewriting styleMode makes every later style check treat the unknown style as AU_1,
            // matching the layout just inflated.
            styleMode = "AU_1";
        }
        MyTool.printLog(TAG, "widgetId：" + magicWidgetModel.getWidget_id());

        // hour24 is captured before the calendar is moved to today's midnight. The midnight value
        // then starts today's query and is the base for yesterday's window.
        Calendar calendar = Calendar.getInstance();
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based in both get and set, so the value passes through unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        calendar.set(year, month, day, 0, 0, 0);
        long startTime = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        MyTool.printLog(TAG, "===================startTime："+dateFormat.format(startTime));
        long endTime = System.currentTimeMillis();
        UsageStatsModel statsModel = new UsageStatsModel(context, 0, startTime, endTime);
        int totalUnlockCount = statsModel.getTotalOpenCount();
        long totalUsageTime = statsModel.getTotalTime();
        long yesterdaySameTimeUsageTime = 0;
        // Yesterday's window starts at yesterday's midnight and covers the same elapsed time as
        // today's, capped at today's midnight. At 14:30 it runs from 00:00 to 14:30 yesterday. A
        // failure only logs and leaves the comparison base at 0.
        if ("AU_2".equals(styleMode) || "AU_3".equals(styleMode)) {
            try {
                Calendar yesterdaySameTime = (Calendar) calendar.clone();
                yesterdaySameTime.add(Calendar.DATE, -1);
                Calendar yesterdayEnd = (Calendar) yesterdaySameTime.clone();
                yesterdayEnd.add(Calendar.DATE, 1);
                long oneDayDuration = endTime - startTime;
                long yesterdaySameEndTime = Math.min(yesterdayEnd.getTimeInMillis(), yesterdaySameTime.getTimeInMillis() + Math.max(0, oneDayDuration));
                UsageStatsModel yesterdayStatsModel = new UsageStatsModel(context, 0, yesterdaySameTime.getTimeInMillis(), yesterdaySameEndTime);
                yesterdaySameTimeUsageTime = yesterdayStatsModel.getTotalTime();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // Today's total splits into whole hours and leftover minutes: 9,000,000 ms is 150 minutes,
        // giving hours 2 and minutes 30.
        int hours = (int)((totalUsageTime / (1000 * 60 * 60)) % 24); //小时
        long totalUsageMinutes = totalUsageTime / (long)60000;
        int minutes = (int)(totalUsageMinutes % 60);
        MyTool.printLog(TAG, "=======hours："+hours);
        MyTool.printLog(TAG, "=======minutes："+minutes);
        // The hour pair is hidden at zero hours. The minute pair is hidden only for whole hours,
        // so 0 ms still shows "0" minutes, while 120 minutes shows only "2" hours.
        if(hours<=0) {
            remoteViews.setViewVisibility(R.id.auw_time1_tv, View.GONE);
            remoteViews.setViewVisibility(R.id.auw_time1_unit_tv, View.GONE);
        }else {
            remoteViews.setViewVisibility(R.id.auw_time1_tv, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.auw_time1_unit_tv, View.VISIBLE);
            remoteViews.setTextViewText(R.id.auw_time1_tv, String.valueOf(hours));
        }
        if(hours>0 && minutes <=0){
            remoteViews.setViewVisibility(R.id.auw_time2_tv, View.GONE);
            remoteViews.setViewVisibility(R.id.auw_time2_unit_tv, View.GONE);
        }else {
            remoteViews.setViewVisibility(R.id.auw_time2_tv, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.auw_time2_unit_tv, View.VISIBLE);
            remoteViews.setTextViewText(R.id.auw_time2_tv, String.valueOf(minutes));
        }
        // A missing attribute config becomes a default instance, so the getters below need no null
        // checks.
        AppUsageWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, AppUsageWidgetAttrConfig.class);
        if(attrConfig == null) {
            attrConfig = new AppUsageWidgetAttrConfig();
        }
        UserInfo loginUserData = LoginUserModel.getLoginUserData(context);
        boolean isShowTitle = WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title());
        // Extended styles always use the plain screen-time title. AU_1 with smart greeting shows
        // the user name, a full-width comma and the current greeting; when logged out the builder
        // stays empty, so the standard title is used.
        if(isShowTitle) {
            boolean startDailySentence = WidgetCommUtils.getStatus(attrConfig.getIs_smart_greeting());
            String titleTip;
            if("AU_2".equals(styleMode) || "AU_3".equals(styleMode)) {
                titleTip = context.getString(R.string.screen_time);
            }else {
                if (startDailySentence) {
                    StringBuilder greetingScript = new StringBuilder();
                    if(loginUserData != null) {
                        greetingScript.append(loginUserData.getUsername());
                        greetingScript.append("，");
                        greetingScript.append(DateUtils.getGreetNow(context));
                    }
                    titleTip = greetingScript.toString();
                    if (titleTip.length() <= 0) {
                        titleTip = context.getString(R.string.magic_screen_usage_time);
                    }
                } else {
                    titleTip = context.getString(R.string.magic_screen_usage_time);
                }
            }
            remoteViews.setTextViewText(R.id.auw_title_tv, titleTip);
        }
        int fontColor = NumUtils.getIntNeg(magicWidgetModel.getFont_color());
        // Custom font color applies only to members, and only when the stored color is neither -1
        // nor -2; every later color step tests this one flag.
        boolean colorFont = isMember && fontColor != -1 && fontColor != -2;
        // These are the values the branches below test. Center mode 2 means the server sentence;
        // mode 1 means the focus tip on extended styles; any other nonzero mode means the local
        // suggestion on AU_1. Bottom mode 2 means rank, 0 means no stat line, and any other value
        // means the open count.
        int showMode = NumUtils.getInt(attrConfig.getCenter_display_mode());
        int rightShowMode = NumUtils.getInt(attrConfig.getBottom_display_mode());
        boolean isSmartGreeting = WidgetCommUtils.getStatus(attrConfig.getIs_smart_greeting());
        boolean extendedStyle = "AU_2".equals(styleMode) || "AU_3".equals(styleMode);
        // Extended styles also show the tip area when only the smart greeting is on, even with
        // center mode 0.
        boolean isShowTip = showMode != 0 || (extendedStyle && isSmartGreeting);
        boolean isShowRightMode = rightShowMode != 0;
        boolean isShowUnlockCount = WidgetCommUtils.getStatus(attrConfig.getIs_show_unlock_count());
        boolean isShowRank = rightShowMode == 2;
        boolean isShowSentence = showMode == 2;
        String sentenceKey = null;
        // The sentence depends on LoginDataUtils.isMExp. Any value other than 5 turns the sentence
        // request off and puts the need_login_use string (for 0) or the member_expired_tip string
        // in its place. Center mode stays 2, so that string shows wherever the sentence would.
        if(isShowSentence) {
            int member_expire = LoginDataUtils.isMExp(context);
            if(member_expire != 5) {
                if(member_expire == 0) {
                    sentenceKey = context.getString(R.string.need_login_use);
                }else {
                    sentenceKey = context.getString(R.string.member_expired_tip);
                }
                isShowSentence = false;
            }
        }
        // Server data is fetched only when the cache time is more than 180,000 ms (three minutes)
        // old. A null cache time counts as 0, so a new widget fetches on its first update.
        long cacheDataTime = magicWidgetModel.getCache_data_time() != null ? magicWidgetModel.getCache_data_time() : 0;
        long beforeCacheGap = System.currentTimeMillis() - cacheDataTime;
        boolean isUpdateData = beforeCacheGap > 180 * 1000;
        JSONObject resultData = null;
        if(isUpdateData) {
            // Receives the already gated isShowSentence, so a user who fails the check above never
            // requests a sentence.
            resultData = getUsageData(context, attrConfig, isShowRank, isShowSentence, loginUserData, totalUsageTime, totalUnlockCount);
        }else {
            MyTool.printLog(TAG, "===============updatetime is fast.");
        }
        // unlockRank stays 1 and ratioNumberSr stays empty when neither fresh nor cached data is
        // usable.
        int unlockRank = 1;
        String ratioNumberSr = "";
        if(resultData != null) {
            unlockRank = resultData.getIntValue("rankIndex");
            float ratioNumber = resultData.getFloatValue("ratioNumber");
            // The ratio is formatted with no fraction digits in the default locale (72.6 becomes
            // "73"). It is stored back as ratioNumberSr so updates within the three-minute window
            // can show it straight from cache.
            NumberFormat ratioNumberFormat = NumberFormat.getInstance();
            ratioNumberFormat.setMaximumFractionDigits(0);
            ratioNumberSr = ratioNumberFormat.format(ratioNumber);
            resultData.put("ratioNumberSr", ratioNumberSr);
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            // Fresh results overwrite the widget's cached JSON, which the fallback branch below
            // reads.
            widgetDao.updateCommWidgetCacheData(magicWidgetModel.getWidget_id(), resultData.toJSONString(), false);
            if(isShowSentence) {
                sentenceKey = resultData.getString("text");
            }
        }else {
            // Runs both when the fetch was skipped and when it returned null. Strings of three
            // characters or fewer are not parsed, and a parse failure only logs and keeps the
            // defaults. A cache lacking ratioNumberSr shows "35".
            String cacheData = magicWidgetModel.getCache_data();
            if(cacheData != null && magicWidgetModel.getCache_data().length()>3) {
                try {
                    JSONObject jsonObject = JSON.parseObject(magicWidgetModel.getCache_data());
                    unlockRank = jsonObject.getIntValue("rankIndex");
                    ratioNumberSr = jsonObject.getString("ratioNumberSr");
                    if(MyTool.isEmpty(ratioNumberSr)) {
                        ratioNumberSr="35";
                    }
                    if(isShowSentence) {
                        sentenceKey = jsonObject.getString("text");
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }
        // Collects up to two parts, first the bottom-mode stat (rank or open count) and then the
        // unlock count, joined with the separator returned by LangUtils.trans.
        List<String> unlockDescList = new ArrayList<>();
        if(isShowRightMode) {
            if(rightShowMode == 2) {
                unlockDescList.add(context.getString(R.string.use_rank_for, unlockRank, ratioNumberSr));
            } else {
                unlockDescList.add(context.getString(R.string.open_app_count_for, totalUnlockCount));
            }
        }
        if(isShowUnlockCount) {
            unlockDescList.add(context.getString(R.string.unlock_count_for, statsModel.getUnLockCount()));
        }
        String unlockCountDesc = null;
        if(ListUtils.isNotEmpty(unlockDescList)) {
            unlockCountDesc = ListUtils.join(unlockDescList, LangUtils.trans("，", ", "));
        }
        // Only AU_1 uses the separate count view. AU_3 puts the same text into the suggestion line
        // below, and AU_2 shows these numbers in its cards.
        if("AU_1".equals(styleMode) && !MyTool.isEmpty(unlockCountDesc)) {
            remoteViews.setTextViewText(R.id.auw_usage_count_tv, unlockCountDesc);
            if(colorFont) {
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_usage_count_tv, fontColor);
            }
            remoteViews.setViewVisibility(R.id.auw_usage_count_tv, View.VISIBLE);
        }else if("AU_1".equals(styleMode)) {
            remoteViews.setViewVisibility(R.id.auw_usage_count_tv, View.GONE);
        }
        String dailySentenceTip = null;
        String usageSuggestion = null;
        // On extended styles, a tip equal to the greeting is dropped so the same text does not
        // appear twice. On AU_1, any center mode other than 2 computes the local suggestion from
        // hours and hour24.
        if(isShowTip) {
            if(extendedStyle){
                if(isSmartGreeting) {
                    dailySentenceTip = DateUtils.getGreetNow(context);
                }
                if(showMode == 2) {
                    usageSuggestion = sentenceKey;
                }else if(showMode == 1) {
                    usageSuggestion = context.getString(R.string.app_usage_focus_tip);
                }
                if(!MyTool.isEmpty(dailySentenceTip) && dailySentenceTip.equals(usageSuggestion)) {
                    usageSuggestion = null;
                }
            } else {
                if(showMode == 2) {
                    usageSuggestion = sentenceKey;
                }else {
                    usageSuggestion = getUsageSuggestion(hours, hour24);
                }
            }
        }
        // AU_3 joins greeting, description and tip with " · ", and shows the line even when
        // isShowTip is false as long as anything was added. AU_2 joins only greeting and tip, and
        // AU_1 shows the tip alone when present.
        if("AU_3".equals(styleMode)) {
            List<String> auwDescList = new ArrayList<>();
            if(!MyTool.isEmpty(dailySentenceTip)) {
                auwDescList.add(dailySentenceTip);
            }
            if(!MyTool.isEmpty(unlockCountDesc)) {
                auwDescList.add(unlockCountDesc);
            }
            if(!MyTool.isEmpty(usageSuggestion)) {
                auwDescList.add(usageSuggestion);
            }
            if(ListUtils.isNotEmpty(auwDescList)) {
                String auwDesc = ListUtils.join(auwDescList, " · ");
                remoteViews.setTextViewText(R.id.auw_usage_suggest_tv, auwDesc);
                remoteViews.setViewVisibility(R.id.auw_usage_suggest_tv, View.VISIBLE);
            }else {
                remoteViews.setViewVisibility(R.id.auw_usage_suggest_tv, View.GONE);
            }
        }else if(isShowTip && extendedStyle){
            List<String> auwDescList = new ArrayList<>();
            if(!MyTool.isEmpty(dailySentenceTip)) {
                auwDescList.add(dailySentenceTip);
            }
            if(!MyTool.isEmpty(usageSuggestion)) {
                auwDescList.add(usageSuggestion);
            }
            // AU_2 always sets the text, even when empty, and hides the view when nothing was
            // added.
            String auwDesc = ListUtils.join(auwDescList, " · ");
            remoteViews.setTextViewText(R.id.auw_usage_suggest_tv, auwDesc);
            remoteViews.setViewVisibility(R.id.auw_usage_suggest_tv, ListUtils.isNotEmpty(auwDescList) ? View.VISIBLE : View.GONE);
        }else if(isShowTip && !MyTool.isEmpty(usageSuggestion)) {
            remoteViews.setTextViewText(R.id.auw_usage_suggest_tv, usageSuggestion);
            remoteViews.setViewVisibility(R.id.auw_usage_suggest_tv, View.VISIBLE);
        }else {
            remoteViews.setViewVisibility(R.id.auw_usage_suggest_tv, View.GONE);
        }
        boolean isShowTimePrefix = WidgetCommUtils.getStatus(attrConfig.getIs_show_time_prefix());
        if(isShowTimePrefix) {
            remoteViews.setViewVisibility(R.id.auw_time_prefix_tv, View.VISIBLE);
        }else {
            remoteViews.setViewVisibility(R.id.auw_time_prefix_tv, View.GONE);
        }
        // Background settings apply only to members. A failure is saved through
        // savePrintException, and the rest of the view is still built and returned.
        if(isMember){
            try {
                Integer bgType = NumUtils.getIntNeg(magicWidgetModel.getBackground_type());
                String bgPath = magicWidgetModel.getBackground_key();
                Integer bgColor = NumUtils.getIntNeg(magicWidgetModel.getBackground_color());
                BgSetParam bgSetParam = new BgSetParam(bgType, bgPath, bgColor, android.R.id.background);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, remoteViews, magicWidgetModel.getWidget_id(), bgSetParam);
            } catch (Exception copyE) {
                AppUtils.savePrintException(context, TAG, copyE);
            }
        }
        if (colorFont) {
            if(isShowTitle) {
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_title_tv, fontColor);
            }
            if(isShowTimePrefix) {
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_time_prefix_tv, fontColor);
            }
            BaseWidget.setTextViewColor(remoteViews, R.id.auw_time1_tv, fontColor);
            BaseWidget.setTextViewColor(remoteViews, R.id.auw_time1_unit_tv, fontColor);
            BaseWidget.setTextViewColor(remoteViews, R.id.auw_time2_tv, fontColor);
            BaseWidget.setTextViewColor(remoteViews, R.id.auw_time2_unit_tv, fontColor);
            // The suggestion view is recolored under the same conditions that can make it visible
            // above.
            if(isShowTip || ("AU_3".equals(styleMode) && !MyTool.isEmpty(unlockCountDesc))) {
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_usage_suggest_tv, fontColor);
            }
        }
        // Sizes are applied only when positive; each style derives its text sizes from these two
        // values with its own offsets.
        int titleFontSize = NumUtils.getInt(magicWidgetModel.getTitle_font_size());
        int timeFontSize = NumUtils.getInt(magicWidgetModel.getFont_size());
        if ("AU_1".equals(styleMode)) {
            if(titleFontSize > 0) {
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_title_tv, titleFontSize-1);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_usage_suggest_tv, titleFontSize);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_usage_count_tv, titleFontSize);
            }
            if(timeFontSize > 0) {
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time_prefix_tv, timeFontSize);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time1_tv, timeFontSize*2);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time1_unit_tv, timeFontSize+5);
                // With time font size 12, AU_1 sets hours to 24, the hour unit to 17 and minutes
                // to round(24 × 0.83) = 20.
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time2_tv, Math.round(timeFontSize*2*0.83f));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time2_unit_tv, timeFontSize);
            }
        }else if ("AU_2".equals(styleMode)) {
            // The comparison uses whole minutes of absolute difference, and one minute or less
            // reads as the same as yesterday. For example, 95 minutes today against 80 yesterday
            // gives 15 and the more-than-yesterday text.
            long compareMinutes = Math.abs(totalUsageTime - yesterdaySameTimeUsageTime) / (long)60000;
            String compareText;
            if(compareMinutes <= 1) {
                compareText = context.getString(R.string.app_usage_same_yesterday);
            }else if(totalUsageTime < yesterdaySameTimeUsageTime) {
                compareText = context.getString(R.string.app_usage_less_yesterday, compareMinutes);
            }else {
                compareText = context.getString(R.string.app_usage_more_yesterday, compareMinutes);
            }
            remoteViews.setTextViewText(R.id.auw_compare_tv, compareText);
            // The cap keeps the narrowing cast from wrapping before createUsageRingBitmap clamps
            // the value to 480.
            int usageMinutes = (int) Math.min(Integer.MAX_VALUE, totalUsageMinutes);
            remoteViews.setImageViewBitmap(R.id.auw_ring_iv, createUsageRingBitmap(usageMinutes));
            // Progress is usage as a percent of 480 minutes, capped at 100. 240 minutes gives 50%,
            // and 600 minutes gives 100%, the same point where the ring stops growing.
            int usageProgress = Math.min(100, Math.round(totalUsageTime / 60000f / 480f * 100));
            remoteViews.setTextViewText(R.id.auw_ring_progress_tv, usageProgress + "%");
            // The open card follows the bottom mode and the unlock card follows the unlock-count
            // switch. The card texts are filled for rank (mode 2) or for open count (any other
            // nonzero mode).
            remoteViews.setViewVisibility(R.id.auw_open_card, isShowRightMode ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.auw_unlock_card, isShowUnlockCount ? View.VISIBLE : View.GONE);
            remoteViews.setTextViewText(R.id.auw_unlock_count_tv,
                    String.valueOf(statsModel.getUnLockCount()));
            if(rightShowMode == 2) {
                remoteViews.setTextViewText(R.id.auw_open_label_tv, context.getString(R.string.app_usage_rank_label));
                remoteViews.setTextViewText(R.id.auw_open_count_tv, String.valueOf(unlockRank));
                remoteViews.setTextViewText(R.id.auw_open_unit_tv, context.getString(R.string.app_usage_rank_unit));
            }else if(isShowRightMode) {
                remoteViews.setTextViewText(R.id.auw_open_label_tv, context.getString(R.string.app_usage_open_label));
                remoteViews.setTextViewText(R.id.auw_open_count_tv, String.valueOf(totalUnlockCount));
                remoteViews.setTextViewText(R.id.auw_open_unit_tv, context.getString(R.string.app_usage_times_unit));
            }
            if (colorFont) {
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_compare_tv, fontColor);
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_open_label_tv, fontColor);
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_unlock_label_tv, fontColor);
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_open_count_tv, fontColor);
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_unlock_count_tv, fontColor);
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_open_unit_tv, fontColor);
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_unlock_unit_tv, fontColor);
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_ring_progress_tv, fontColor);
            }
            // Smaller texts derive from the title size with floors: title size 10 gives suggestion
            // max(8, 8) = 8 and labels max(7, 6) = 7.
            if(titleFontSize > 0) {
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_title_tv, titleFontSize+3);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_usage_suggest_tv, Math.max(8, titleFontSize-2));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_compare_tv, Math.max(8, titleFontSize-1));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_open_label_tv, Math.max(7, titleFontSize-4));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_unlock_label_tv, Math.max(7, titleFontSize-4));
            }
            if(timeFontSize > 0) {
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time_prefix_tv, Math.max(9, timeFontSize-1));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time1_tv, timeFontSize*2+1);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time1_unit_tv, timeFontSize+2);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time2_tv, timeFontSize*2+1);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time2_unit_tv, timeFontSize+2);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_open_count_tv, Math.max(9, timeFontSize-2));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_unlock_count_tv, Math.max(9, timeFontSize-2));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_open_unit_tv, Math.max(7, timeFontSize-5));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_unlock_unit_tv, Math.max(7, timeFontSize-5));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_ring_progress_tv, Math.max(8, timeFontSize-3));
            }
        }else if("AU_3".equals(styleMode)) {
            // Uses the same yesterday comparison as AU_2, but AU_3 shows progress on a 0–100
            // progress bar instead of the ring.
            long compareMinutes = Math.abs(totalUsageTime - yesterdaySameTimeUsageTime) / (long)60000;
            String compareText;
            if(compareMinutes <= 1) {
                compareText = context.getString(R.string.app_usage_same_yesterday);
            }else if(totalUsageTime < yesterdaySameTimeUsageTime) {
                compareText = context.getString(R.string.app_usage_less_yesterday, compareMinutes);
            }else {
                compareText = context.getString(R.string.app_usage_more_yesterday, compareMinutes);
            }
            remoteViews.setTextViewText(R.id.auw_compare_tv, compareText);
            int usageProgress = Math.min(100, Math.round(totalUsageTime / 60000f / 480f * 100));
            remoteViews.setProgressBar(R.id.auw_goal_progress_pb, 100, usageProgress, false);
            if (colorFont) {
                BaseWidget.setTextViewColor(remoteViews, R.id.auw_compare_tv, fontColor);
            }
            if(titleFontSize > 0) {
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_title_tv, titleFontSize);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_usage_suggest_tv, Math.max(8, titleFontSize-5));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_compare_tv, Math.max(8, titleFontSize-3));
            }
            if(timeFontSize > 0) {
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time_prefix_tv, Math.max(9, timeFontSize-3));
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time1_tv, timeFontSize*2);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time1_unit_tv, timeFontSize+1);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time2_tv, timeFontSize*2);
                WidgetCommUtils.setTextViewSize(remoteViews,
                        R.id.auw_time2_unit_tv, timeFontSize+1);
            }
        }
        //设置父布局点击事件
        int showTitleLayout = extendedStyle ? R.id.auw_title_layout : R.id.auw_title_tv;
        // Extended styles toggle the whole title layout; AU_1 toggles only the title text view.
        if(isShowTitle) {
            remoteViews.setViewVisibility(showTitleLayout, View.VISIBLE);
        } else{
            remoteViews.setViewVisibility(showTitleLayout, View.GONE);
        }
        // Tapping the background sends the click broadcast (type 1), while tapping the time area
        // opens the usage activity (type 2).
        remoteViews.setOnClickPendingIntent(android.R.id.background, getPendingIntent(context, 1, magicWidgetModel.getWidget_id(), magicWidgetModel.getWidget_type()));
        remoteViews.setOnClickPendingIntent(R.id.auw_time_layout, getPendingIntent(context, 2, magicWidgetModel.getWidget_id(), magicWidgetModel.getWidget_type()));
        return remoteViews;
    }

    /**
     * Clicks are not handled here; this always returns false.
     */
    @Override
    public boolean doClick(Context mContext, int widgetId, Intent intent, String param) throws Exception {
        return false;
    }
}
