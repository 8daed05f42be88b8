/*
 * Watches window-state changes. When a different app comes to the foreground, it schedules one
 * recommend-list widget update on the main thread after a one-second pause. lastPackage filters
 * out repeats of the same app, and this app's own windows are ignored.
 */
package com.sun.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.sun.magic.widget.core.UpdateCommWidgetThread;

/**
 * 推荐应用小组件的辅助服务：前台应用切换后，延迟刷新推荐应用列表。
 */
public class MagicWidgetAccessibilityService extends AccessibilityService {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find and drop the pending post.
     */
    private final Runnable postedAction = () -> runPostedAction(this);
    private String lastPackage;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        if (pkg.equals(lastPackage) || pkg.equals(getPackageName())) {
            return;
        }
        lastPackage = pkg;
        // 连续切换时只刷新一次
        handler.removeCallbacks(postedAction);
        // E.g. switching to app A and then to app B within a second runs only one update, one
        // second after B.
        handler.postDelayed(postedAction, 1000);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        // Drops a pending update so it doesn't run after the service is destroyed.
        handler.removeCallbacks(postedAction);
        super.onDestroy();
    }

    public static void runPostedAction(MagicWidgetAccessibilityService service) {
        UpdateCommWidgetThread.startUpdateWidgetTask(service, "WIDGET_TYPE_RECOMMEND_APP_LIST", false);
    }
}
