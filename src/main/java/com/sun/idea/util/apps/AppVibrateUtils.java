/*
 * Gives tap haptic feedback by reading the touch-feedback settings from AppBaseConfig once,
 * caching them in static fields, and reusing them on every later call until clearVibrateAuto
 * resets the cache.
 */
package com.sun.idea.util.apps;

import android.content.Context;

import com.sun.idea.util.MyTool;
import com.sun.quickpay.configs.AppBaseConfig;

/**
 * 点击APP的触觉反馈工具类
 */
public class AppVibrateUtils {
    private static int vibrationIntensity = -1;
    private static Integer vibrationDuration;

    /**
     * Call this after the feedback settings change, so the next vibrateAuto reads them again.
     */
    public static void clearVibrateAuto() {
        vibrationDuration = null;
    }

    public static void vibrateAuto(Context context) {
        if (vibrationDuration == null) {
            AppBaseConfig config = AppBaseConfig.getInstance(context);
            if (config.isTouchFeedback()) {
                vibrationDuration = config.getTouchFeedbackDuration();
                vibrationIntensity = config.getTouchFeedbackIntensity();
            } else {
                // Storing 0 caches the disabled state, so later taps return without reading the
                // config again.
                vibrationDuration = 0;
            }
        }
        if (vibrationDuration <= 0) {
            return;
        }
        MyTool.vibrate(context, vibrationDuration, vibrationIntensity);
    }
}
