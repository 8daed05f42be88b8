/*
 * Chooses the pet's next animation state, one of nine indices from 0 to 8, with a weighted random
 * draw. pickNextState starts from a copy of the personality weights and multiplies in three more
 * weight tables: hour of day, device state (battery, charging, free disk, free memory, weekday and
 * hour) and usage history. It then applies an inactivity boost and damps the previous state before
 * drawing. The public battery, memory and disk readers return -1, or false for charging, when a
 * reading fails. Every random draw uses the shared CommObject.random.
 */
package com.sun.magic.widget.core.petdex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.StatFs;

import com.sun.idea.util.comm.CommObject;

import java.util.Calendar;

import unnamed.BatteryDebugLogger;

public class PetdexSceneEngine {

    private static final String TAG = "PetdexSceneEngine";


    /**
     * Registering a null receiver returns the sticky battery broadcast without keeping a receiver.
     * The charge is scaled to a percentage: level 45 of scale 50 gives 90. It returns -1 if the
     * intent is missing, level is negative, scale is not positive, or an exception occurs.
     */
    public static int getBatteryLevel(Context context) {
        try {
            Intent batteryIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    return (int) (level * 100.0f / scale);
                }
            }
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("getBatteryLevel error: "), TAG);
        }
        return -1;
    }


    /**
     * A full battery also counts as charging. The result is false when no broadcast is available
     * or an exception occurs.
     */
    public static boolean isCharging(Context context) {
        try {
            Intent batteryIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                return status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
            }
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("isCharging error: "), TAG);
        }
        return false;
    }


    /**
     * Available system memory in whole megabytes, truncated by integer division; -1 on any
     * exception.
     */
    public static long getFreeMemoryMB(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            return memInfo.availMem / (1024 * 1024);
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Free space on the volume holding the app files directory, computed as available blocks times
     * block size, in whole megabytes; -1 on failure.
     */
    public static long getFreeDiskMB(Context context) {
        try {
            StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Returns nine multipliers that start at 1; a 0 removes that state from the draw once
     * multiplied in. The battery rules are exclusive branches. The disk, memory, weekend and night
     * rules after them only raise values through Math.max, except their explicit zeros, which
     * overwrite. Example: battery 10 and not charging gives w[5]=3; at 2 a.m. w[5] stays 3 and
     * w[4], w[7], w[1] become 0. If an exception occurs, the partly filled array is still
     * returned.
     */
    private static int[] getSystemStateWeights(Context context) {
        int[] w = {1,1,1,1,1,1,1,1,1};
        try {
            int battery = getBatteryLevel(context);
            boolean charging = isCharging(context);

            // A battery level of -1 means unknown, so every battery rule is skipped.
            if (battery >= 0) {
                if (battery < 15 && !charging) {
                    w[5] = 3;
                    w[6] = 2; w[0] = 2;
                    w[7] = 0; w[4] = 0;
                } else if (charging) {
                    if (battery < 50) {
                        w[6] = 2; w[0] = 2;
                    } else {
                        w[4] = 2; w[3] = 2;
                    }
                } else if (battery > 80) {
                    w[4] = 2; w[7] = 2; w[1] = 2;
                }
            }

            long diskMb = getFreeDiskMB(context);
            // A -1 disk reading fails the >= 0 check, so unreadable storage changes nothing.
            if (diskMb >= 0 && diskMb < 500) {
                w[5] = Math.max(w[5], 2);
                w[8] = Math.max(w[8], 2);
            }

            long memMb = getFreeMemoryMB(context);
            if (memMb >= 0 && memMb < 200) {
                w[6] = Math.max(w[6], 2);
                w[0] = Math.max(w[0], 2);
                w[7] = 0;
            }

            int dow = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);
            if (dow == java.util.Calendar.SATURDAY || dow == java.util.Calendar.SUNDAY) {
                w[4] = Math.max(w[4], 2); w[1] = Math.max(w[1], 2);
                w[2] = Math.max(w[2], 2); w[3] = Math.max(w[3], 2);
            }
            int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
            if (hour >= 0 && hour < 5) {
                w[5] = Math.max(w[5], 3);
                w[6] = Math.max(w[6], 2);
                w[0] = Math.max(w[0], 2);
                w[4] = 0;
                w[7] = 0;
                w[1] = 0;
            }
        } catch (Exception e) { BatteryDebugLogger.logError(e, new StringBuilder("getSystemStateWeights error: "), TAG); }
        return w;
    }

    /**
     * Returns index i with probability weight[i] over the total, counting negative weights as 0.
     * Example: weights {2,0,3} give a total of 5; picks 0 to 1 return 0 and picks 2 to 4 return 2.
     * When no weight is positive, every index is equally likely.
     */
    private static int weightedRandom(int[] weights) {
        int total = 0;
        for (int w : weights) total += Math.max(w, 0);
        if (total <= 0) return CommObject.random.nextInt(weights.length);

        int pick = CommObject.random.nextInt(total);
        int accum = 0;
        for (int i = 0; i < weights.length; i++) {
            accum += Math.max(weights[i], 0);
            if (pick < accum) return i;
        }
        return 0;
    }


    /**
     * Hours 23 through 5 fall through to the last table. Each table must hold nine entries,
     * because pickNextState indexes 0 to 8.
     */
    private static int[] getTimeSceneWeights() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6  && hour < 8)  return new int[]{2,1,1,3,2,1,1,1,1};
        if (hour >= 8  && hour < 12) return new int[]{1,1,1,1,1,1,2,2,3};
        if (hour >= 12 && hour < 14) return new int[]{3,1,1,2,1,1,2,1,1};
        if (hour >= 14 && hour < 18) return new int[]{1,1,1,1,1,2,1,3,2};
        if (hour >= 18 && hour < 20) return new int[]{1,3,2,1,2,1,1,2,1};
        if (hour >= 20 && hour < 23) return new int[]{2,1,2,2,1,1,1,1,3};
        return new int[]{3,1,1,1,1,2,3,1,1};
    }


    /**
     * dayCount is whole days since firstUseTime; with zero days the average is todayUses itself. A
     * firstUseTime of 0 or less keeps all ones. Branch order matters: under three days always
     * takes the first branch. Example: 7 days and todayUses 1 give an average near 0.14, so the
     * low-use branch zeros w[4], w[7], w[1] and w[3]. Averages from 1 up to 3 keep all ones.
     */
    private static int[] getEmotionWeights(int todayUses, long firstUseTime) {
        int[] w = {1,1,1,1,1,1,1,1,1};
        try {
            if (firstUseTime > 0) {
                long dayCount = (System.currentTimeMillis() - firstUseTime) / 86400000L;
                float avgUsesPerDay = dayCount > 0 ? (float) todayUses / dayCount : todayUses;

                if (dayCount < 3) { w[8] = 3; w[3] = 2; w[4] = 2; w[1] = 2; }
                else if (avgUsesPerDay < 0.3f && dayCount > 5) { w[5] = 3; w[6] = 3; w[0] = 2; w[4] = 0; w[7] = 0; w[1] = 0; w[3] = 0; }
                else if (avgUsesPerDay < 1 && dayCount > 3) { w[6] = 3; w[0] = 2; w[5] = 1; w[8] = 2; }
                else if (avgUsesPerDay >= 3 && avgUsesPerDay < 10) { w[3] = 3; w[4] = 2; w[1] = 2; w[7] = 2; w[5] = 0; }
                else if (avgUsesPerDay >= 10) { w[4] = 4; w[3] = 3; w[7] = 3; w[1] = 2; w[2] = 2; w[5] = 0; w[6] = 0; }
            }
        } catch (Exception e) { BatteryDebugLogger.logError(e, new StringBuilder("getEmotionWeights error: "), TAG); }
        return w;
    }



    /**
     * Passes no usage data, so the emotion weights stay at 1. Because the average is 0 and
     * playCount is 0, the inactivity boost still applies.
     */
    public static int pickNextState(Context context, PetdexPersonality.Type personality, int lastState) {
        return pickNextState(context, personality, lastState, 0, 0, 0, false);
    }

    /**
     * Passes playCount 0 and hasActivity false, so the inactivity boost is decided by the usage
     * average alone.
     */
    public static int pickNextState(Context context, PetdexPersonality.Type personality,
            int lastState, int todayUses, long firstUseTime) {
        return pickNextState(context, personality, lastState, todayUses, firstUseTime, 0, false);
    }

    public static int pickNextState(Context context, PetdexPersonality.Type personality,
            int lastState, int todayUses, long firstUseTime, int playCount,
            boolean hasActivity) {
        try {
            // The clone keeps the multiplications from changing the personality table itself.
            int[] w = PetdexPersonality.getWeights(personality).clone();
            int[] tw = getTimeSceneWeights();
            for (int i = 0; i < 9; i++) w[i] *= tw[i];

            int[] sw = getSystemStateWeights(context);
            for (int i = 0; i < 9; i++) w[i] *= sw[i];

            int[] ew = getEmotionWeights(todayUses, firstUseTime);
            for (int i = 0; i < 9; i++) w[i] *= ew[i];

            // Uses the same per-day average as getEmotionWeights. With a low average and at most
            // two plays, state 5 doubles and state 6 grows by half, truncated, so 3 becomes 4.
            if (!hasActivity) {
                long days = firstUseTime > 0 ? (System.currentTimeMillis() - firstUseTime) / 86400000L : 0;
                float avg = days > 0 ? (float) todayUses / days : todayUses;
                if (avg < 2 && playCount <= 2) {
                    w[5] *= 2;
                    w[6] = (int)(w[6] * 1.5);
                }
            }

            // Make repeating the previous state less likely
            if (lastState >= 0 && lastState < 9) {
                // Divides by three but keeps at least 1, so a previous state that was weighted 0
                // becomes 1 and can be picked again.
                w[lastState] = Math.max(1, w[lastState] / 3);
            }

            return weightedRandom(w);
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("pickNextState error: "), TAG);
            // On any error, falls back to a uniform pick over the nine states.
            return CommObject.random.nextInt(9);
        }
    }

}
