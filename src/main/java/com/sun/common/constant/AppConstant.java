/*
 * Numeric defaults for touch vibration and a refresh interval, plus that interval's lower bound.
 */
package com.sun.common.constant;

public interface AppConstant {
    // 触感震动强度
    int DEFAULT_TOUCH_VIBRATE_INTENSITY = -1;
    // 触感震动持续时间
    int DEFAULT_TOUCH_VIBRATE_DURATION = 50;
    // 默认刷新时间
    int DEFAULT_ACHI_REFRESH_INTERVAL = 210;
    // 最小刷新时间
    int MIN_ACHI_REFRESH_INTERVAL = 20;
}
