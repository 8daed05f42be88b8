/*
 * Works as a small state machine: setIsMonitor picks a row of STEPS, and each WeChat accessibility
 * event taps the label at index step, advancing step on success. An event while no mode is set, or
 * from another package, resets step, so leaving WeChat midway restarts the sequence.
 */
package com.sun.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * WeChat helper of the quick-pay widget: after a tap on a WeChat item the widget sets the monitor
 * mode (1 pay code, 2 collect code, 3 scan) and opens WeChat; when WeChat's window comes up this
 * service taps through to that screen, then the mode is cleared.
 */
public class MyAccessibilityService extends AccessibilityService {

    private static final String WECHAT = "com.tencent.mm";
    /** Labels tapped in order for each mode (index = mode - 1). */
    private static final String[][] STEPS = {{"收付款"}, {"收付款", "二维码收款"}, {"扫一扫"}};

    /**
     * volatile so that a mode set from another thread is seen by the event callback.
     */
    private static volatile int isMonitor;
    private int step;

    public static void setIsMonitor(int mode) {
        isMonitor = mode;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int mode = isMonitor;
        if (mode < 1 || mode > STEPS.length || event == null || !WECHAT.contentEquals(String.valueOf(event.getPackageName()))) {
            step = 0;
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        String[] labels = STEPS[mode - 1];
        // Example, mode 2: the first successful tap on 收付款 sets step to 1. A later event taps
        // 二维码收款, step reaches 2, and both the mode and step are cleared.
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(labels[step]);
        // At most one tap per event: the loop stops at the first successful click. When none
        // succeeds, step stays the same and the next event retries.
        for (AccessibilityNodeInfo node : nodes) {
            AccessibilityNodeInfo target = node;
            // A matched node may be a non-clickable label, so its nearest clickable ancestor is
            // tapped instead.
            while (target != null && !target.isClickable()) {
                target = target.getParent();
            }
            if (target != null && target.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                step++;
                if (step >= labels.length) {
                    isMonitor = 0;
                    step = 0;
                }
                return;
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
