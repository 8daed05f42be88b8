package com.sun.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.sun.magic.widget.DynamicFruitActivity;

/**
 * Lets the dynamic island and the edge light add TYPE_ACCESSIBILITY_OVERLAY windows through this
 * service's context. While it is connected, service holds it.
 */
public class DynamicAccessibilityService extends AccessibilityService {
    private static final String ACTION_RESTART_DYNAMIC = "com.sun.magic.action.restart.dynamic";

    public static DynamicAccessibilityService service;
    // Set when the user leaves DynamicFruitActivity for the accessibility settings; on connect the
    // user is brought back there.
    public static boolean isGo;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        service = this;
        restartDynamic();
        if (isGo) {
            isGo = false;
            Intent intent = new Intent(this, DynamicFruitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        service = null;
        restartDynamic();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        service = null;
        super.onDestroy();
    }

    // The island window is rebuilt so it moves to (or off) the accessibility overlay.
    private void restartDynamic() {
        Intent intent = new Intent(ACTION_RESTART_DYNAMIC);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
