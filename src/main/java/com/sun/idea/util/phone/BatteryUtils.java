/*
 * Reads battery state for display. Most values come from the sticky ACTION_BATTERY_CHANGED intent
 * and the rest from the BatteryManager service. Both are fetched lazily on first use and then
 * cached in the instance. Because the intent is captured once, every extra read later (level,
 * health, temperature, voltage, charging limits) reflects the snapshot taken at the first call.
 * getMaxPower and getChargingSpeed combine getMaxCurrent with getMaxVoltage, and getMaxPower falls
 * back to an estimate from the average current when no maximum is reported.
 */
package com.sun.idea.util.phone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.Nullable;

import com.sun.idea.util.MyTool;
import com.sun.quickpay.R;

import java.util.Locale;

import unnamed.LogUtils;

/**
 * 电池信息获取
 */
public class BatteryUtils {
    private final String TAG = BatteryUtils.class.getSimpleName();
    private final Context context;

    /**
     * 默认充电时电压值
     */
    private static final int DEFAULT_CHARGING_VOLTAGE_MICRO_VOLT = 5000000;
    private BatteryManager mBatteryManager;// 电池管理器
    /**
     * Sticky broadcast snapshot: it stays null until getBatteryIntent runs and is not refreshed
     * afterwards.
     */
    private Intent batteryIntent;// 电池意图

    // 初始化
    public BatteryUtils(Context context) {
        this.context = context;
    }

    /**
     * 平均电流
     */
    public int getAvgCurrent() {
        // Read live from BatteryManager on each call, unlike the getters that read the cached
        // intent.
        return getBatteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
    }

    /**
     * 获取电池意图
     */
    @Nullable
    public Intent getBatteryIntent() {
        if (batteryIntent == null) {// 第一次获取，需要注册后返回
            // 电池意图
            IntentFilter intentFilter = new IntentFilter();
            // 注册那些action的通知
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // With a null receiver nothing is kept registered; the call only returns the last
            // sticky ACTION_BATTERY_CHANGED intent, or null if there is none.
            batteryIntent = context.registerReceiver(null, intentFilter);
        }
        return batteryIntent;
    }

    /**
     * 获取电池系统管理工具类
     */
    public BatteryManager getBatteryManager() {
        if (mBatteryManager == null) {
            mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
        return mBatteryManager;
    }

    /**
     * 获取充电功率
     */
    public int getChargingSpeed() {
        int current = getMaxCurrent();
        int voltage = getMaxVoltage();
        // getMaxVoltage never returns a non-positive value, so only the current decides the -1
        // result. Both values are divided by 1000 before multiplying, so 2000000 and 9000000 give
        // 2000 * 9000 = 18000000.
        return current > 0 ? (voltage / 1000) * (current / 1000) : -1;
    }

    /**
     * 得到电池健康状态
     *
     * @return 电池健康状态
     */
    public String getHealthStr() {
        String str;
        // A missing extra defaults to BATTERY_HEALTH_UNKNOWN and so lands in the default branch,
        // as does any health code not listed below.
        int health = getBatteryIntent().getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD://良好的
                str = context.getString(R.string.good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT://过热
                str = context.getString(R.string.overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD://失败
                str = context.getString(R.string.dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE://过电压
                str = context.getString(R.string.over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE://未指定故障
                str = context.getString(R.string.unspecified_failure);
                break;
            case BatteryManager.BATTERY_HEALTH_COLD://过冷
                str = context.getString(R.string.under_cold);
                break;
            default://未知
                str = context.getString(R.string.unknown);
                break;
        }
        return str;
    }

    /**
     * 得到电池当前持有的电量（指的是剩余的可用电量，而非总电量）
     *
     * @return 当前电池容量等级
     */
    public int getLevel() {
        // Returns 0 when the extra is missing; the value is the raw level and is not divided by
        // EXTRA_SCALE.
        return getBatteryIntent().getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    /**
     * 获取最大充电电流
     */
    public int getMaxCurrent() {
        // Reads the extra by a literal key rather than a BatteryManager constant; the result is -1
        // when the intent does not carry it.
        return getBatteryIntent().getIntExtra("max_charging_current", -1);
    }

    /**
     * 获取电池最大功率
     */
    public int getMaxPower() {
        int maxCurrent = getMaxCurrent();
        // 无法获取最大电流时用平均电流估算
        if (maxCurrent <= 0) {
            int avgCurrent = getAvgCurrent(); // 平均电流
            if (avgCurrent < 1000) {
                // Readings below 1000, including negative ones, are raised to 1000 so the estimate
                // stays positive; the minimum estimate is 1000 * 300 = 300000.
                avgCurrent = 1000;
            }
            MyTool.printLog(TAG, "平均电流：" + avgCurrent);
            maxCurrent = avgCurrent * 300;
        }
        // 获取充电时电压
        int maxVoltage = getMaxVoltage();
        if (maxVoltage <= 0) {
            maxVoltage = Math.round(getVoltage());
        }
        LogUtils.printValue(maxCurrent, "最高电流：", TAG);
        LogUtils.printValue(maxVoltage, "最高电压：", TAG);
        int maxPower;
        // 最大电流为1.5A时按15W处理
        if (DEFAULT_CHARGING_VOLTAGE_MICRO_VOLT * 0.3f == maxCurrent) {
            maxPower = 15;
        } else if (maxCurrent > 0 && maxCurrent <= 1000000 && maxVoltage > 0 && maxVoltage <= 10000000) {
            // In these ranges voltage is divided by 1000000 and current by 100000: voltage 5000000
            // and current 300000 give 5.0 * 3.0 = 15.
            maxPower = Math.round((maxVoltage / 1000000.0f) * (maxCurrent / 100000.0f));// 充电功率
        } else {
            // Outside those ranges the divisors swap, with voltage divided by 100000 and current
            // by 1000000, before rounding.
            maxPower = Math.round((maxVoltage / 100000.0f) * (maxCurrent / 1000000.0f));// 充电功率
        }
        return maxPower;
    }

    /**
     * 获取电池最大功率字符串
     */
    public String getMaxPowerStr() {
        return String.format(Locale.getDefault(), "%dW", getMaxPower());
    }

    /**
     * 获取充电时电压
     */
    public int getMaxVoltage() {
        int maxVoltage = getBatteryIntent().getIntExtra("max_charging_voltage", -1);
        // A missing or non-positive value becomes the 5000000 default, so callers always get a
        // positive number.
        return maxVoltage <= 0 ? DEFAULT_CHARGING_VOLTAGE_MICRO_VOLT : maxVoltage;
    }

    /**
     * 得到电池种类
     *
     * @return 电池种类
     */
    public String getTechnology() {
        return getBatteryIntent().getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    /**
     * 得到电池温度
     *
     * @return 电池温度
     */
    public float getTemperature() {
        // The extra is in tenths of a degree, so 315 becomes 31.5; a missing extra gives 0.
        return getBatteryIntent().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) * 0.1f;
    }

    /**
     * 得到电池电压
     *
     * @return 电池电压
     */
    public float getVoltage() {
        float voltage = getBatteryIntent().getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        MyTool.printLog(TAG, "voltage：" + voltage);
        // Raw readings above 10 are taken as millivolts, so 4200 becomes 4.2; values of 10 or less
        // pass through unchanged.
        if (voltage > 10) {// 大于10视为毫伏，需要换算
            voltage /= 1000;// 转换为伏单位
        }
        return voltage <= 0 ? getBatteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : voltage;
    }

    public boolean isCharging() {
        return getBatteryManager().isCharging();
    }
}
