/*
 * Chooses and sends notification-bar messages for a desktop pet widget, and picks a chat line when
 * the pet is tapped. Both use the clock, cached weather, device readings (battery, charging,
 * volume, brightness, storage, memory, battery temperature), the user's birthday and festivals.
 * checkAndNotify checks the enabled switch, a one-hour global interval and a no-repeat rule. It
 * then asks pickNotifyMessage to walk a fixed priority chain of scenes, and sendPetNotify posts
 * the text with icons cut from the pet's spritesheet. Notification state lives only on the passed
 * PetdexWidgetAttrConfig: last time, last content, per-scene trigger times and the drink-water
 * time. pickClickReply writes no state at all.
 */
package com.sun.magic.widget.core.petdex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.sun.common.model.WeatherVo;
import com.sun.common.model.widget.attr.PetdexWidgetAttrConfig;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.PetdexSpritesheetUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.BatteryDebugLogger;

/**
 * Petdex 推送消息引擎
 * 根据用户设备状态和场景，智能选择桌面宠物推送到通知栏的文案
 */
public class PetdexNotifyEngine {
    private static final String TAG = "PetdexNotifyEngine";

    /** 通知间隔（1小时） */
    private static final long MIN_NOTIFY_INTERVAL = 60 * 60 * 1000L;

    /** 同一场景冷却时间（4小时） */
    private static final long SCENE_COOLDOWN = 4 * 60 * 60 * 1000L;

    /**
     * 检查是否需要推送通知，如需要则发送
     *
     * @return 通知未能展示（发送失败或通知渠道关闭）时返回文案，否则返回 null
     */
    public static String checkAndNotify(Context context, int widgetID, PetdexWidgetAttrConfig attrConfig, String widgetName, long lastClickTime) {
        // The steps run in a set order. The cheap switch and interval checks come before any
        // device probing, and state is written only after a message has passed the repeat check.
        try {
            // 推送开关
            if (!WidgetCommUtils.getStatus(attrConfig.getIsNotifyEnabled())) return null;

            // 1. 冷却控制：距上次通知需大于指定间隔，避免过于频繁
            Long lastNotifyTime = attrConfig.getLastNotifyTime();
            // Example: last notification at 10:00 and now 10:40 gives 40 minutes, under 60, so
            // nothing happens. A null time means no notification has been recorded yet, and the
            // check passes.
            if ((lastNotifyTime != null) && (System.currentTimeMillis() - lastNotifyTime < MIN_NOTIFY_INTERVAL)) return null;

            // 2. 选择最佳推送文案
            String petDisplayName = StringUtils.or(attrConfig.getOwnerNickname(), context.getString(R.string.petdex_owner_default));
            // The name given to every message is the owner nickname, or the default string when
            // the nickname is empty. This is a different value from attrConfig.getPetDisplayName,
            // which is only used in the title inside sendPetNotify.
            NotifyResult notifyResult = pickNotifyMessage(context, petDisplayName, widgetName, attrConfig, lastClickTime);
            // A null result means no scene in the chain passed both its conditions and its
            // probability roll this round.
            if ((notifyResult == null) || StringUtils.isEmpty(notifyResult.message)) return null;

            // 3. 与上一条消息不同才推送
            if (notifyResult.message.equals(attrConfig.getLastNotifyContent())) return null;

            // 4. 发送通知
            boolean ret = sendPetNotify(context, widgetID, widgetName, attrConfig, notifyResult.message);

            // 5. 更新状态
            attrConfig.setLastNotifyTime(System.currentTimeMillis());
            // The time and content are recorded even when ret is false. A failed send therefore
            // still starts the one-hour interval and blocks the same text on the next round.
            attrConfig.setLastNotifyContent(notifyResult.message);
            // Only the scene that produced the message gets a timestamp. For example, a lunch
            // message at 11:40 puts "lunch" in cooldown until 15:40. The sceneType strings must
            // match the keys used in pickNotifyMessage's cooldown checks, or the cooldown never
            // applies.
            if (StringUtils.isNotEmpty(notifyResult.sceneType)) markSceneTriggered(attrConfig, notifyResult.sceneType);
            // 通知未能展示时把文案交给调用方
            if (!ret || !NoticeCommUtils.isWidgetNotifyChannelEnabled(context)) return notifyResult.message;
        } catch (Exception e) {
            // An exception anywhere, including in config getters or the state updates, is logged
            // and ends in the same null as "nothing to send". A caller cannot tell the two apart.
            BatteryDebugLogger.logException(e, new StringBuilder("checkAndNotify error: "), TAG);
        }
        return null;
    }

    /**
     * 宠物点击回复：根据设备状态、时间、天气和性格返回一句闲聊
     *
     * @return 一句闲聊文案，出错时返回 null
     */
    public static String pickClickReply(Context context, PetdexWidgetAttrConfig attrConfig) {
        // Each check has its own dice roll, and the first one that succeeds returns. If none
        // fires, the personality pool at the end always yields a string, so null comes only from
        // an exception.
        try {
            String petDisplayName = StringUtils.or(attrConfig.getOwnerNickname(), context.getString(R.string.petdex_owner_default));
            // The shared CommObject.random instance is used for every roll in this call.
            Random random = CommObject.random;
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // A null click count counts as 0, and 0 never reaches either milestone branch below.
            int clickCount = (attrConfig.getClickCount() != null) ? attrConfig.getClickCount() : 0;

            // 0. 低电量提醒：电量 ≤15% 时提醒充电
            try {
                // Each device probe sits in its own try, so a failing service lookup skips only
                // that step and the next check still runs.
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // Levels 1–15 qualify, while 0 or negative readings are skipped. nextInt(10) < 4
                // gives a 40% chance.
                if (batteryLevel > 0 && batteryLevel <= 15) {
                    if (random.nextInt(10) < 4) return context.getString(R.string.petdex_click_low_battery, petDisplayName);
                }
            } catch (Exception ignored) {}

            // 1. 时间段问候（优先级：夜间>早晨>午餐>天气）
            // 深夜 (23:00 - 05:00)
            if (hour >= 23 || hour < 5) {
                // The else-if chain picks at most one time band per call. Hours 23 through 4 count
                // as late night and have a 50% roll. Hour 5 and hours 9–10 and 14–22 match no band
                // and go straight to weather.
                if (random.nextInt(10) < 5) return context.getString(R.string.petdex_click_late_night, petDisplayName);
            }
            // 早晨 (06:00 - 08:00)
            else if (hour >= 6 && hour <= 8) {
                // Hour values 6, 7 and 8 match, so 08:59 still counts as morning. The roll is 30%.
                if (random.nextInt(10) < 3) return context.getString(R.string.petdex_click_morning, petDisplayName);
            }
            // 午餐（11:00 - 13:00）
            else if (hour >= 11 && hour <= 13) {
                // Covers 11:00 through 13:59, also with a 30% roll.
                if (random.nextInt(10) < 3) return context.getString(R.string.petdex_click_lunch, petDisplayName);
            }

            // 2. 天气联动（从 PetdexWidgetAttrConfig 直接读取天气缓存）
            try {
                String weatherJson = attrConfig.getCachedWeatherJson();
                Long weatherCacheTime = attrConfig.getWeatherCacheTime();
                // 天气缓存有效期 45 分钟
                if (StringUtils.isNotEmpty(weatherJson) && (weatherCacheTime != null) && (System.currentTimeMillis() - weatherCacheTime <= 45 * 60 * 1000L)) {
                    WeatherVo weatherVo = FastJsonUtil.toJavaObject(weatherJson, WeatherVo.class);
                    if ((weatherVo != null) && StringUtils.isNotEmpty(weatherVo.getWeather())) {
                        String weather = weatherVo.getWeather();
                        int temp;
                        try {
                            temp = Integer.parseInt(weatherVo.getTemperature());
                        } catch (Exception e) {
                            // The fallback of 20 lies between the cold limit (≤5) and the hot
                            // limit (≥35). An unreadable temperature therefore lets only the
                            // text-based rain, snow and sunny checks fire.
                            temp = 20;
                        }

                        // The checks run in order, each with an independent roll: rain 30%, snow
                        // 40%, hot 30%, cold 30%, sunny 20%. A description containing both the
                        // rain and snow characters gets the rain roll first, then the snow roll.
                        if (weather.contains("雨") && (random.nextInt(10) < 3)) return context.getString(R.string.petdex_click_rain, petDisplayName);
                        if (weather.contains("雪") && (random.nextInt(10) < 4)) return context.getString(R.string.petdex_click_snow, petDisplayName);
                        if ((temp >= 35) && (random.nextInt(10) < 3)) return context.getString(R.string.petdex_click_hot, petDisplayName);
                        if ((temp <= 5) && (random.nextInt(10) < 3)) return context.getString(R.string.petdex_click_cold, petDisplayName);
                        if (weather.contains("晴") && (random.nextInt(10) < 2)) return context.getString(R.string.petdex_click_sunny, petDisplayName);
                    }
                }
            } catch (Exception ignored) {}

            // 3. 充电时回复
            try {
                // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
                // without registering anything, so nothing needs to be unregistered later.
                Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus != null) {
                    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    // Only BATTERY_STATUS_CHARGING counts here, so a battery reported as full does
                    // not match.
                    boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
                    if (isCharging && (random.nextInt(10) < 2)) return context.getString(R.string.petdex_click_charging, petDisplayName);
                }
            } catch (Exception ignored) {}

            // 4. 音量过高时回复
            try {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: a volume of 13 out of 15 is 0.867, above 0.85, so it qualifies. A
                // volume of 12 out of 15 is 0.8 and does not.
                if ((maxVolume > 0) && ((float) volume / maxVolume > 0.85f)) {
                    if (random.nextInt(10) < 2) return context.getString(R.string.petdex_click_loud, petDisplayName);
                }
            } catch (Exception ignored) {}

            // 5. 点击次数里程碑
            if ((clickCount > 0) && ((clickCount % 100) == 0)) {
                return context.getString(R.string.petdex_click_milestone, petDisplayName, clickCount);
            } else if (clickCount == 10) return context.getString(R.string.petdex_click_milestone_10, petDisplayName);

            // 6. 根据性格用不同文案池随机回复
            String personality = StringUtils.or(attrConfig.getPersonality(), "ENERGETIC");
            int[][] pools = {
                    {R.string.petdex_click_energetic_1, R.string.petdex_click_energetic_2, R.string.petdex_click_energetic_3, R.string.petdex_click_energetic_4},
                    {R.string.petdex_click_lazy_1, R.string.petdex_click_lazy_2, R.string.petdex_click_lazy_3, R.string.petdex_click_lazy_4},
                    {R.string.petdex_click_nervous_1, R.string.petdex_click_nervous_2, R.string.petdex_click_nervous_3, R.string.petdex_click_nervous_4},
                    {R.string.petdex_click_curious_1, R.string.petdex_click_curious_2, R.string.petdex_click_curious_3, R.string.petdex_click_curious_4},
                    {R.string.petdex_click_clingy_1, R.string.petdex_click_clingy_2, R.string.petdex_click_clingy_3, R.string.petdex_click_clingy_4}
            };
            // 性格对应的池索引
            int poolIdx = switch (personality) {
                case "LAZY" -> 1;
                case "NERVOUS" -> 2;
                case "CURIOUS" -> 3;
                case "CLINGY" -> 4;
                default -> 0; // ENERGETIC
            };
            // 60%概率用性格文案，40%概率随机池
            int[] targetPool;
            // Overall odds: the pet's own pool is chosen 60% of the time, and each of the other
            // four pools 10%. The redraw loop always ends because there are five pools, so some
            // index other than poolIdx exists.
            if (random.nextInt(10) < 6) {
                targetPool = pools[poolIdx];
            } else {
                int randIdx;
                do {
                    randIdx = random.nextInt(pools.length);
                } while (randIdx == poolIdx);
                targetPool = pools[randIdx];
            }
            // Every pool has four strings, picked uniformly. Each is formatted with the display
            // name as its only argument.
            return context.getString(targetPool[random.nextInt(targetPool.length)], petDisplayName);
        } catch (Exception e) {
            // Errors are logged and the method returns null, so callers must handle a null reply.
            BatteryDebugLogger.logException(e, new StringBuilder("pickClickReply error: "), TAG);
        }
        return null;
    }

    /** 通知选择结果：文案 + 场景类型 */
    public static class NotifyResult implements Serializable {
        /**
         * The final text shown to the user. checkAndNotify also compares it with the last content
         * to avoid repeats.
         */
        final String message;
        /**
         * The key passed to markSceneTriggered. When it is null or empty, no scene cooldown is
         * recorded.
         */
        final String sceneType;

        public NotifyResult(String message, String sceneType) {
            this.message = message;
            this.sceneType = sceneType;
        }
    }

    /**
     * 根据当前状态从众多文案中选择最合适的一条
     */
    private static NotifyResult pickNotifyMessage(Context context, String petDisplayName, String widgetName, PetdexWidgetAttrConfig attrConfig, long lastClickTime) {
        // The scenes form a priority chain: each must be out of cooldown and pass its own
        // probability roll. A failed roll falls through to the next scene, so one call may roll
        // many dice before returning. Null means the end was reached with nothing chosen.
        Random random = CommObject.random;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Compared against Calendar.SATURDAY, SUNDAY and MONDAY below rather than raw numbers.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // 1=周日, 2=周一...7=周六

        // ---- 最高优先级：生日（8小时冷却）----
        try {
            // Birthday uses an 8-hour window instead of SCENE_COOLDOWN. A greeting can therefore
            // come again later the same day, as long as its text differs from the last
            // notification.
            if (!isSceneInCooldown(attrConfig, "birthday", 8 * 60 * 60 * 1000L)) {
                String birthdayMsg = pickBirthdayNotify(context, petDisplayName, random);
                if (birthdayMsg != null) return new NotifyResult(birthdayMsg, "birthday");
            }
        } catch (Exception ignored) {}

        // The battery level is read once and reused by both the low-battery check and the
        // fully-charged check further down.
        int batteryLevel = PetdexSceneEngine.getBatteryLevel(context);

        // ---- 低电量 ----
        if ((batteryLevel >= 0) && (batteryLevel < 15) && !isSceneInCooldown(attrConfig, "low_battery", SCENE_COOLDOWN)) {
            int[] poolLowBattery = {R.string.petdex_notify_low_battery_1, R.string.petdex_notify_low_battery_3, R.string.petdex_notify_low_battery_4, R.string.petdex_notify_low_battery_5};
            // 20%概率带电量数值
            if (random.nextInt(5) == 0) return new NotifyResult(context.getString(R.string.petdex_notify_low_battery_2, petDisplayName, batteryLevel), "low_battery");
            return new NotifyResult(context.getString(poolLowBattery[random.nextInt(poolLowBattery.length)], petDisplayName), "low_battery");
        }

        // ---- 深夜 < 4 点 ----
        if ((hour < 4) && !isSceneInCooldown(attrConfig, "late_night", SCENE_COOLDOWN)) {
            int[] poolLateNight = {R.string.petdex_notify_late_night_1, R.string.petdex_notify_late_night_2, R.string.petdex_notify_late_night_3, R.string.petdex_notify_late_night_4, R.string.petdex_notify_late_night_5, R.string.petdex_notify_late_night_6};
            // 深夜有30%概率发推送
            if (random.nextInt(100) < 30) return new NotifyResult(context.getString(poolLateNight[random.nextInt(poolLateNight.length)], petDisplayName), "late_night");
        }

        // ---- 早晨 7-8 点 ----
        if ((hour >= 7) && (hour <= 8) && !isSceneInCooldown(attrConfig, "morning", SCENE_COOLDOWN)) {
            int[] poolMorning = {R.string.petdex_notify_morning_1, R.string.petdex_notify_morning_2, R.string.petdex_notify_morning_3, R.string.petdex_notify_morning_4, R.string.petdex_notify_morning_5, R.string.petdex_notify_morning_6};
            if (random.nextInt(100) < 25) return new NotifyResult(context.getString(poolMorning[random.nextInt(poolMorning.length)], petDisplayName), "morning");
        }

        // ---- 午餐 11:30-12:30 ----
        if ((((hour == 11) && (minute >= 30)) || ((hour == 12) && (minute <= 30))) && !isSceneInCooldown(attrConfig, "lunch", SCENE_COOLDOWN)) {
            int[] poolLunch = {R.string.petdex_notify_lunch_1, R.string.petdex_notify_lunch_2, R.string.petdex_notify_lunch_3, R.string.petdex_notify_lunch_4};
            if (random.nextInt(100) < 15) return new NotifyResult(context.getString(poolLunch[random.nextInt(poolLunch.length)], petDisplayName), "lunch");
        }

        // ---- 午后 15:00-16:00 ----
        if ((hour >= 15) && (hour <= 16) && !isSceneInCooldown(attrConfig, "afternoon", SCENE_COOLDOWN)) {
            int[] poolAfternoon = {R.string.petdex_notify_afternoon_1, R.string.petdex_notify_afternoon_2, R.string.petdex_notify_afternoon_3};
            if (random.nextInt(100) < 10) return new NotifyResult(context.getString(poolAfternoon[random.nextInt(poolAfternoon.length)], petDisplayName), "afternoon");
        }

        // ---- 喝水提醒 9:00-18:00 每2小时 ----
        if ((hour >= 9) && (hour < 18)) {
            Long lastDrinkWaterTime = attrConfig.getLastDrinkWaterTime();
            if (((lastDrinkWaterTime == null) || (System.currentTimeMillis() - lastDrinkWaterTime) >= 2 * 60 * 60 * 1000L) && (random.nextInt(100) < 15)) {
                int[] poolDrink = {R.string.petdex_notify_drink_1, R.string.petdex_notify_drink_2, R.string.petdex_notify_drink_3, R.string.petdex_notify_drink_4};
                // The timestamp is written here, during selection. It is already set if
                // checkAndNotify later drops the message as a repeat, which still delays the next
                // reminder by two hours.
                attrConfig.setLastDrinkWaterTime(System.currentTimeMillis());
                return new NotifyResult(context.getString(poolDrink[random.nextInt(poolDrink.length)], petDisplayName), "drink_water");
            }
        }

        // ---- 孤独/寂寞 ----
        int clickCount = (attrConfig.getClickCount() != null) ? attrConfig.getClickCount() : 0;
        // Needs fewer than 5 recorded clicks and a time of 14:00 to 17:59. The roll is 20%.
        if ((clickCount < 5) && (hour >= 14) && (hour < 18) && !isSceneInCooldown(attrConfig, "lonely", SCENE_COOLDOWN)) {
            int[] poolLonely = {R.string.petdex_notify_lonely_1, R.string.petdex_notify_lonely_2, R.string.petdex_notify_lonely_3, R.string.petdex_notify_lonely_4, R.string.petdex_notify_lonely_5, R.string.petdex_notify_lonely_6};
            if (random.nextInt(100) < 20) return new NotifyResult(context.getString(poolLonely[random.nextInt(poolLonely.length)], petDisplayName), "lonely");
        }

        // ---- 下班 18:00-19:00 ----
        if ((hour >= 18) && (hour <= 19) && !isSceneInCooldown(attrConfig, "offwork", SCENE_COOLDOWN)) {
            int[] poolOfftork = {R.string.petdex_notify_offwork_1, R.string.petdex_notify_offwork_2, R.string.petdex_notify_offwork_3, R.string.petdex_notify_offwork_4};
            if (random.nextInt(100) < 20) return new NotifyResult(context.getString(poolOfftork[random.nextInt(poolOfftork.length)], petDisplayName), "offwork");
        }

        // ---- 周末提醒（周六/周日）----
        if ((dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) && (hour >= 9) && (hour < 10) && !isSceneInCooldown(attrConfig, "weekend", SCENE_COOLDOWN)) {
            int[] poolWeekend = {R.string.petdex_notify_weekend_1, R.string.petdex_notify_weekend_2, R.string.petdex_notify_weekend_3, R.string.petdex_notify_weekend_4};
            if (random.nextInt(100) < 20) return new NotifyResult(context.getString(poolWeekend[random.nextInt(poolWeekend.length)], petDisplayName), "weekend");
        }

        // ---- 存储空间不足（可用空间 < 3GB）----
        if (!isSceneInCooldown(attrConfig, "storage", SCENE_COOLDOWN)) {
            // The cooldown test comes before the disk query, so no query is made while in
            // cooldown. 3 * 1024 = 3072 MB is the limit, and negative results are ignored.
            long freeStorage = PetdexSceneEngine.getFreeDiskMB(context);
            if ((freeStorage >= 0) && (freeStorage < 3 * 1024)) {
                int[] poolStorage = {R.string.petdex_notify_storage_1, R.string.petdex_notify_storage_2, R.string.petdex_notify_storage_3, R.string.petdex_notify_storage_4};
                if (random.nextInt(100) < 40) return new NotifyResult(context.getString(poolStorage[random.nextInt(poolStorage.length)], petDisplayName), "storage");
            }
        }

        // ---- 晚安 22:00-23:00 ----
        if ((hour >= 22) && (hour <= 23) && !isSceneInCooldown(attrConfig, "goodnight", SCENE_COOLDOWN)) {
            int[] poolGoodnight = {R.string.petdex_notify_goodnight_1, R.string.petdex_notify_goodnight_2, R.string.petdex_notify_goodnight_3, R.string.petdex_notify_goodnight_4};
            if (random.nextInt(100) < 15) return new NotifyResult(context.getString(poolGoodnight[random.nextInt(poolGoodnight.length)], petDisplayName), "goodnight");
        }

        // ---- 充满电（电量 > 95% + 正在充电）----
        if ((batteryLevel > 95) && PetdexSceneEngine.isCharging(context) && !isSceneInCooldown(attrConfig, "charged", SCENE_COOLDOWN)) {
            int[] poolCharged = {R.string.petdex_notify_charged_1, R.string.petdex_notify_charged_2, R.string.petdex_notify_charged_3};
            if (random.nextInt(100) < 30) return new NotifyResult(context.getString(poolCharged[random.nextInt(poolCharged.length)], petDisplayName), "charged");
        }

        // ---- 周一早晨（周一 8-9 点）----
        if ((dayOfWeek == Calendar.MONDAY) && (hour >= 8) && (hour <= 9) && !isSceneInCooldown(attrConfig, "monday", SCENE_COOLDOWN)) {
            int[] poolMonday = {R.string.petdex_notify_monday_1, R.string.petdex_notify_monday_2, R.string.petdex_notify_monday_3};
            if (random.nextInt(100) < 20) return new NotifyResult(context.getString(poolMonday[random.nextInt(poolMonday.length)], petDisplayName), "monday");
        }

        // ---- 屏幕亮度过高（> 200）----
        try {
            if (!isSceneInCooldown(attrConfig, "brightness", SCENE_COOLDOWN)) {
                // The fallback of -1 is used when the setting can't be read, and it never passes
                // the > 200 test.
                int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                if (brightness > 200) {
                    int[] poolQuiet = {R.string.petdex_notify_brightness_1, R.string.petdex_notify_brightness_2, R.string.petdex_notify_brightness_3};
                    if (random.nextInt(100) < 20) return new NotifyResult(context.getString(poolQuiet[random.nextInt(poolQuiet.length)], petDisplayName), "brightness");
                }
            }
        } catch (Exception ignored) {}

        // ---- 音量过高（正在播放音乐 + 音量 > 80%）----
        try {
            if (!isSceneInCooldown(attrConfig, "volume", SCENE_COOLDOWN)) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // This scene needs music to be playing. The ratio must exceed 0.80: 12 of 15 is
                // exactly 0.8 and fails, while 13 of 15 passes.
                if ((am != null) && am.isMusicActive()) {
                    int musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int maxMusicVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if ((maxMusicVolume > 0) && (musicVolume > 0) && ((float) musicVolume / maxMusicVolume > 0.80f)) {
                        int[] poolQuiet = {R.string.petdex_notify_volume_1, R.string.petdex_notify_volume_2, R.string.petdex_notify_volume_3, R.string.petdex_notify_volume_4};
                        if (random.nextInt(100) < 25) return new NotifyResult(context.getString(poolQuiet[random.nextInt(poolQuiet.length)], petDisplayName), "volume");
                    }
                }
            }
        } catch (Exception ignored) {}

        // ---- 过热（4小时冷却）----
        if (!isSceneInCooldown(attrConfig, "overheat", SCENE_COOLDOWN)) {
            try {
                // The sticky battery intent is read in the same way as in pickClickReply.
                Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus != null) {
                    // A missing extra reads as 0. Example: 415 means 41.5℃ and qualifies, while
                    // exactly 400 does not. The roll is 50%.
                    int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0); // 单位：0.1℃，400=40℃
                    if (temp > 400) {
                        int[] poolOverheat = {R.string.petdex_notify_overheat_1, R.string.petdex_notify_overheat_2, R.string.petdex_notify_overheat_3};
                        if (random.nextInt(100) < 50) return new NotifyResult(context.getString(poolOverheat[random.nextInt(poolOverheat.length)], petDisplayName), "overheat");
                    }
                }
            } catch (Exception ignored) {}
        }

        // ---- 陪伴纪念日（4小时冷却）----
        if ((lastClickTime > 0) && !isSceneInCooldown(attrConfig, "anniversary", SCENE_COOLDOWN)) {
            // Integer division drops partial days: 7 days and 23 hours gives 7. Only the exact
            // counts 7, 30, 100 and 365 fire, with no dice roll. A lastClickTime of 0 or below
            // skips this scene.
            long days = (System.currentTimeMillis() - lastClickTime) / (24 * 60 * 60 * 1000L);
            if (days == 7) {
                return new NotifyResult(context.getString(R.string.petdex_notify_anniversary_7, petDisplayName), "anniversary");
            } else if (days == 30) {
                return new NotifyResult(context.getString(R.string.petdex_notify_anniversary_30, petDisplayName), "anniversary");
            } else if (days == 100) {
                return new NotifyResult(context.getString(R.string.petdex_notify_anniversary_100, petDisplayName), "anniversary");
            } else if (days == 365) {
                return new NotifyResult(context.getString(R.string.petdex_notify_anniversary_365, petDisplayName), "anniversary");
            }
        }

        // ---- 节假日（80%概率，4小时冷却）----

        try {
            if (!isSceneInCooldown(attrConfig, "festival", SCENE_COOLDOWN)) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(context);
                // The calendar component is asked first. Its result decides whether the fixed-date
                // table below is needed.
                String festivalInfo = festivalCalendar.getFestivalInfo(new Date(), true);
                // 判断节日类型：哀悼节日用肃穆文案
                boolean solemn = false;
                if (StringUtils.isNotEmpty(festivalInfo)) {
                    // A festival found by the calendar is treated as solemn only when it contains
                    // the Qingming characters.
                    solemn = festivalInfo.contains("清明");
                } else {
                    // An empty result is turned into null so that the fixed-date fallback below
                    // runs.
                    festivalInfo = null;
                }
                // 如果日历组件未识别到节日，自行检测固定节日
                if (festivalInfo == null) {
                    boolean isChina = AppUtils.isChina();
                    // Calendar.MONTH is zero-based, so 1 is added to compare against real month
                    // numbers.
                    int mon = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int dayNo = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if ((mon == 1) && (dayNo == 1)) {
                        festivalInfo = isChina ? "元旦" : "New Year's Day";
                    } else if ((mon == 2) && (dayNo == 14)) {
                        festivalInfo = isChina ? "情人节" : "Valentine's Day";
                    } else if ((mon == 3) && (dayNo == 8)) {
                        if (isChina) {
                            // nextInt() can be negative, and % 2 then gives -1, 0 or 1. Only even
                            // values give 0, so each name is picked about half the time.
                            festivalInfo = (CommObject.random.nextInt() % 2 == 0) ? "妇女节" : "女神节";
                        } else {
                            festivalInfo = "Women's Day";
                        }
                    } else if ((mon == 4) && (dayNo == 5)) {
                        festivalInfo = isChina ? "清明节" : "Qingming Festival";
                        solemn = true;
                    } else if ((mon == 5) && (dayNo == 1)) {
                        festivalInfo = isChina ? "劳动节" : "Labor Day";
                    } else if ((mon == 6) && (dayNo == 1)) {
                        festivalInfo = isChina ? "儿童节" : "Children's Day";
                    } else if (isChina && (mon == 7) && (dayNo == 7)) {
                        festivalInfo = "七七事变纪念日";
                        solemn = true;
                    } else if (isChina && (mon == 9) && (dayNo == 3)) {
                        festivalInfo = "抗战胜利纪念日";
                        solemn = true;
                    } else if (isChina && (mon == 9) && (dayNo == 18)) {
                        festivalInfo = "九一八事变纪念日";
                        solemn = true;
                    } else if (isChina && (mon == 10) && (dayNo == 1)) {
                        festivalInfo = "国庆节";
                    } else if (isChina && (mon == 12) && (dayNo == 13)) {
                        festivalInfo = "南京大屠杀死难者国家公祭日";
                        solemn = true;
                    } else if ((mon == 12) && (dayNo == 25)) {
                        festivalInfo = isChina ? "圣诞节" : "Christmas Day";
                    }
                }
                // The festival name is passed as the second format argument. The 80% roll applies
                // to both the solemn and the festive texts.
                if ((festivalInfo != null) && (random.nextInt(100) < 80)) { // 80%概率
                    if (solemn) {
                        // 纪念日/公祭日与其他哀悼节日用不同的肃穆文案
                        boolean isMemorial = festivalInfo.contains("纪念") || festivalInfo.contains("公祭");
                        int solemnRes = isMemorial ? R.string.petdex_notify_festival_solemn_2 : R.string.petdex_notify_festival_solemn_1;
                        return new NotifyResult(context.getString(solemnRes, petDisplayName, festivalInfo), "festival");
                    }
                    int[] poolFestival = {R.string.petdex_notify_festival_1, R.string.petdex_notify_festival_2, R.string.petdex_notify_festival_3};
                    return new NotifyResult(context.getString(poolFestival[random.nextInt(poolFestival.length)], petDisplayName, festivalInfo), "festival");
                }
            }
        } catch (Exception ignored) {}

        // ---- 可用内存低（4小时冷却）----
        if (!isSceneInCooldown(attrConfig, "memory", SCENE_COOLDOWN)) {
            long freeMem = PetdexSceneEngine.getFreeMemoryMB(context);
            // The free-memory reading must be above 0 and at most 888 MB. The roll is 30%.
            if ((freeMem > 0) && (freeMem <= 888)) {
                int[] poolMemory = {R.string.petdex_notify_memory_1, R.string.petdex_notify_memory_2};
                if (random.nextInt(100) < 30) return new NotifyResult(context.getString(poolMemory[random.nextInt(poolMemory.length)], petDisplayName), "memory");
            }
        }

        // ---- 天气 ----
        if (WidgetCommUtils.getStatus(attrConfig.getIsShowWeather())) {
            String weatherMsg = pickWeatherNotify(context, attrConfig, petDisplayName, random);
            if (weatherMsg != null) return new NotifyResult(weatherMsg, "weather");
        }
        return null;
    }

    /**
     * 天气提醒：根据缓存的天气数据选择关怀文案
     */
    private static String pickWeatherNotify(Context context, PetdexWidgetAttrConfig attrConfig, String petDisplayName, Random random) {
        try {
            String weatherJson = attrConfig.getCachedWeatherJson();
            // Missing JSON or a string shorter than 10 characters is rejected before any parsing.
            if ((weatherJson == null) || (weatherJson.length() < 10)) return null;

            // 检查天气缓存是否过期（超过 2 小时不触发）
            Long weatherCacheTime = attrConfig.getWeatherCacheTime();
            // A null cache time or a cache older than two hours stops weather messages.
            if ((weatherCacheTime == null) || (System.currentTimeMillis() - weatherCacheTime > 2 * 60 * 60 * 1000L)) return null;

            // 解析天气JSON
            WeatherVo weatherVo = FastJsonUtil.toJavaObject(weatherJson, WeatherVo.class);
            if ((weatherVo == null) || (weatherVo.getWeather() == null)) return null;

            String weatherDesc = StringUtils.or(weatherVo.getWeather(), "");
            String tempStr = weatherVo.getTemperature();
            // The default of 20 stays in place when parsing fails, so neither the hot check nor
            // the cold check can match.
            int temperature = 20;
            try {
                temperature = Integer.parseInt(tempStr);
            } catch (Exception ignored) {}

            // 降雨
            if (weatherDesc.contains("雨")) {
                int[] poolRain = {R.string.petdex_notify_weather_rain_1, R.string.petdex_notify_weather_rain_2};
                if (random.nextInt(100) < 40) return context.getString(poolRain[random.nextInt(poolRain.length)], petDisplayName);
            }
            // 雪
            if (weatherDesc.contains("雪") && (random.nextInt(100) < 50)) return context.getString(R.string.petdex_notify_weather_snow_1, petDisplayName);
            // 高温
            if (temperature >= 35) {
                int[] poolHot = {R.string.petdex_notify_weather_hot_1, R.string.petdex_notify_weather_hot_2};
                if (random.nextInt(100) < 35) return context.getString(poolHot[random.nextInt(poolHot.length)], petDisplayName);
            }

            // 低温
            if (temperature <= 5) {
                int[] poolCold = {R.string.petdex_notify_weather_cold_1, R.string.petdex_notify_weather_cold_2};
                if (random.nextInt(100) < 35) return context.getString(poolCold[random.nextInt(poolCold.length)], petDisplayName);
            }

            // 大风
            if (weatherDesc.contains("风") && (random.nextInt(100) < 30)) return context.getString(R.string.petdex_notify_weather_wind_1, petDisplayName);
        } catch (Exception ignored) {}
        return null;
    }

    /** 生日提醒：今天是用户生日时返回祝福文案 */
    private static String pickBirthdayNotify(Context context, String petDisplayName, Random random) {
        try {
            // With no logged-in user or an empty birthday there is no greeting. Parsing errors
            // below are swallowed and also give null.
            UserInfo userInfo = LoginDataUtils.getLoginUserData(context);
            if ((userInfo == null) || StringUtils.isEmpty(userInfo.getBirthday())) return null;

            String birthday = userInfo.getBirthday();
            Calendar today = Calendar.getInstance();
            int todayMonth = today.get(Calendar.MONTH) + 1;
            int todayDay = today.get(Calendar.DAY_OF_MONTH);

            Calendar birthdayCal = Calendar.getInstance();
            birthdayCal.setTime(DateUtils.toDate2(birthday));
            int bdYear = birthdayCal.get(Calendar.YEAR);
            int bdMonth = birthdayCal.get(Calendar.MONTH) + 1;
            int bdDay = birthdayCal.get(Calendar.DAY_OF_MONTH);

            // Only month and day are compared, so the birth year does not affect whether today
            // matches.
            if ((todayMonth == bdMonth) && (todayDay == bdDay)) {
                int currentYear = today.get(Calendar.YEAR);
                // Since month and day already match, the year difference is the exact age. For
                // example, born in year Y and now year Y+30 gives 30.
                int age = currentYear - bdYear;
                // An age of zero or below, meaning a birth year in the current year or later,
                // gives no message.
                if (age <= 0) return null; // 出生年份校验

                // 特殊年龄：里程碑文案
                String milestoneName = getMilestoneName(context, age);
                if (milestoneName != null) {
                    int resId;
                    // The bands are ≤20 young (ages 10 and 20), ≤40 youth (30 and 40), and middle
                    // for every other milestone age (50 upward, 88, 99 and 108).
                    if (age <= 20) {
                        resId = R.string.petdex_notify_birthday_milestone_young;
                    } else if (age <= 40) {
                        resId = R.string.petdex_notify_birthday_milestone_youth;
                    } else {
                        resId = R.string.petdex_notify_birthday_milestone_middle;
                    }
                    return context.getString(resId, petDisplayName, age, milestoneName);
                }

                // 通用祝福
                int[] poolBirthday = {R.string.petdex_notify_birthday_1, R.string.petdex_notify_birthday_2, R.string.petdex_notify_birthday_3};
                return context.getString(poolBirthday[random.nextInt(poolBirthday.length)], petDisplayName);
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** 获取里程碑名称 */
    private static String getMilestoneName(Context context, int age) {
        // Thirteen ages have names. Every other age returns null, which sends pickBirthdayNotify
        // to the general pool.
        return switch (age) {
            case 10 -> context.getString(R.string.petdex_milestone_10);
            case 20 -> context.getString(R.string.petdex_milestone_20);
            case 30 -> context.getString(R.string.petdex_milestone_30);
            case 40 -> context.getString(R.string.petdex_milestone_40);
            case 50 -> context.getString(R.string.petdex_milestone_50);
            case 60 -> context.getString(R.string.petdex_milestone_60);
            case 70 -> context.getString(R.string.petdex_milestone_70);
            case 80 -> context.getString(R.string.petdex_milestone_80);
            case 90 -> context.getString(R.string.petdex_milestone_90);
            case 100 -> context.getString(R.string.petdex_milestone_100);
            case 88 -> context.getString(R.string.petdex_milestone_88);
            case 99 -> context.getString(R.string.petdex_milestone_99);
            case 108 -> context.getString(R.string.petdex_milestone_108);
            default -> null;
        };
    }

    /**
     * 检查某个场景是否在冷却期内
     */
    private static boolean isSceneInCooldown(PetdexWidgetAttrConfig attrConfig, String sceneKey, long cooldownMs) {
        // A missing map or a missing key means the scene has never fired and is not in cooldown.
        Map<String, Long> sceneMap = attrConfig.getNotifySceneTimes();
        if (sceneMap == null) return false;
        Long lastTime = sceneMap.get(sceneKey);
        if (lastTime == null) return false;
        // Example: fired at 10:00, now 13:59, with a 4-hour window gives 3h59m, still in cooldown.
        // At 14:00 the difference equals the window and is no longer less than it.
        return (System.currentTimeMillis() - lastTime) < cooldownMs;
    }

    /**
     * 标记场景已触发
     */
    private static void markSceneTriggered(PetdexWidgetAttrConfig attrConfig, String sceneKey) {
        // The map is created lazily and attached to the config, so later isSceneInCooldown calls
        // read the same instance.
        Map<String, Long> sceneMap = attrConfig.getNotifySceneTimes();
        if (sceneMap == null) {
            sceneMap = new HashMap<>();
            attrConfig.setNotifySceneTimes(sceneMap);
        }
        // Each key keeps only its latest trigger time, and an earlier value is overwritten.
        sceneMap.put(sceneKey, System.currentTimeMillis());
    }

    /**
     * 发送推送通知
     */
    private static boolean sendPetNotify(Context context, int widgetID, String widgetName, PetdexWidgetAttrConfig attrConfig, String message) {
        try {
            // The title falls back in order: widget name, then the pet display name from the
            // config, then the literal "Petdex".
            String title = StringUtils.or(widgetName, StringUtils.or(attrConfig.getPetDisplayName(), "Petdex"));

            // 生成 spritesheet 各行第一帧
            Bitmap smallIconBitmap = null;
            Bitmap largeIconBitmap = null;
            // Icons are built only when a pet slug is set. Otherwise both bitmaps stay null and
            // are passed on as null.
            if (StringUtils.isNotEmpty(attrConfig.getPetSlug())) {
                String spritesheetPath = PetdexSpritesheetUtils.getWidgetSpritesheetPath(attrConfig.getFile_path_spritesheet());
                if (StringUtils.isNotEmpty(spritesheetPath)) {
                    Bitmap sheet = BitmapFactory.decodeFile(spritesheetPath);
                    if (sheet != null) {
                        // 小图标：第1行第1帧
                        smallIconBitmap = PetdexSpritesheetUtils.extractFrame(sheet, 0, 0);
                        // 大图：当前状态行的第1帧
                        Integer stateIdx = attrConfig.getCurrentStateIndex();
                        // Only state rows 0 to 8 are used. A null or out-of-range index, or a null
                        // extracted frame, leaves the large icon equal to the small one.
                        if ((stateIdx != null) && (stateIdx >= 0) && (stateIdx < 9)) largeIconBitmap = PetdexSpritesheetUtils.extractFrame(sheet, stateIdx, 0);
                        if (largeIconBitmap == null) largeIconBitmap = smallIconBitmap;
                        // The full sheet is recycled right after both frames are cut, so it is
                        // never used again in this method.
                        sheet.recycle();
                    }
                }
            }

            // 点击通知切换到下一状态
            Intent intentClick = new Intent(context, MagicWidgetWidgetProvider.class);
            // Tapping the notification broadcasts to the widget provider. The data URI carries the
            // widget ID, the petdex type and the nextState action.
            intentClick.setAction("com.sun.magic.widget.comm.action.CLICK");
            intentClick.setData(WidgetCommUtils.getWidgetAction(widgetID, "WIDGET_TYPE_PETDEX", "doType=nextState"));
            // One fixed number per widget serves as both the PendingIntent request code and the
            // notice ID. For example, widget 3 gives 2331.
            int notifyID = widgetID * 777;
            PendingIntent defaultPendingIntent = BaseWidgetCore.getBroadcast(context, notifyID, intentClick);
            NoticeCommUtils.getInstance(context).sendNotice(notifyID, title, message, R.drawable.on_work_1,
                    BitmapUtil.bitmapToSmallIconCompat(smallIconBitmap), largeIconBitmap, defaultPendingIntent);

            // True only means no exception was thrown. checkAndNotify separately checks whether
            // the notification channel is enabled.
            return true;
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("sendPetNotify error: "), TAG);
            // On an exception, checkAndNotify still records the time and content, then returns the
            // message to its caller.
            return false;
        }
    }
}
