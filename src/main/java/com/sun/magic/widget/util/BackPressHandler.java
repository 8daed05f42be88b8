/*
 * Attaches one back-press action to each activity. On Android 13 and later it registers an
 * OnBackInvokedCallback with the activity's dispatcher. On older releases it only stores the
 * Runnable, so the activity's own back handling must call handleBack. callbackMap is shared static
 * state keyed by activity, and unregister with the same activity removes both the map entry and
 * any dispatcher callback.
 */
package com.sun.magic.widget.util;

import android.app.Activity;
import android.os.Build;
import android.window.OnBackInvokedDispatcher;

import java.util.Map;
import java.util.WeakHashMap;

import android.window.OnBackInvokedCallback;

public final class BackPressHandler {
    /**
     * WeakHashMap drops an entry once its activity is garbage collected; values are either the
     * dispatcher callback or the raw Runnable.
     */
    private static final Map<Activity, Object> callbackMap = new WeakHashMap<>();

    private BackPressHandler() {}

    /**
     * 立即执行给定回调
     */
    public static void runImmediately(Runnable action) {
        runCallback(action);
    }

    /**
     * 触发注册的回调
     */
    public static boolean handleBack(Activity activity) {
        Object cb = callbackMap.get(activity);
        // On Android 13+ the stored value is the OnBackInvokedCallback lambda, not a Runnable, so
        // this returns false there and only the dispatcher runs the action.
        if (cb instanceof Runnable) {
            ((Runnable) cb).run();
            return true;
        }
        return false;
    }

    // 执行回调
    private static void runCallback(Runnable action) {
        action.run();
    }

    /**
     * 注册回调（适配新旧系统）
     */
    public static void register(Activity activity, Runnable callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 适配Android 13+新API
            OnBackInvokedCallback oNew = () -> runCallback(callback);
            activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, oNew);
            callbackMap.put(activity, oNew);
        } else {
            // 兼容旧系统 handleBack 触发，callback 本身作为标记
            callbackMap.put(activity, callback);
        }
    }

    /**
     * 注销回调
     */
    public static void unregister(Activity activity) {
        Object cb = callbackMap.remove(activity);
        // Only 13+ entries were registered with the dispatcher, so older releases just drop the
        // map entry; any exception from unregistering is swallowed.
        if (cb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback((OnBackInvokedCallback) cb);
            } catch (Exception ignored) {}
        }
    }
}
