/*
 * Keeps the connected instance in a static field, set on connect and cleared on destroy, so the
 * static lock method can reach it.
 */
package com.sun.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

/**
 * 无障碍锁屏：服务开启后，双击小组件锁屏走系统的全局锁屏动作。
 */
public class LockAccessibilityService extends AccessibilityService {

    private static LockAccessibilityService instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * 锁屏；服务未开启或系统低于 Android 9 时返回 false，由调用方改走设备管理器。
     */
    public static boolean lock() {
        // Read once into a local so the null check and the call use the same instance even if
        // onDestroy clears the field in between.
        LockAccessibilityService service = instance;
        // GLOBAL_ACTION_LOCK_SCREEN exists only from API 28 (P).
        if (service == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        return service.performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
    }
}
