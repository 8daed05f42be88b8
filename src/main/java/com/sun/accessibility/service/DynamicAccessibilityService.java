/*
 * Publishes the connected service through the static field service, which is set on connect and
 * cleared on unbind; no accessibility events are handled. When isGo was raised before the
 * connection, it sends a single restart broadcast.
 */
package com.sun.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Lets the dynamic island and the edge light add TYPE_ACCESSIBILITY_OVERLAY windows through this
 * service's context. While it is connected, service holds it.
 */
public class DynamicAccessibilityService extends AccessibilityService {
    private static final String ACTION_RESTART_DYNAMIC = "com.sun.magic.action.restart.dynamic";

    public static DynamicAccessibilityService service;
    // Raised when DynamicFruitActivity closes the island and sends the user to the accessibility
    // settings: once connected, the island is opened again, now as an accessibility overlay.
    public static boolean isGo;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        service = this;
        if (isGo) {
            // Cleared before broadcasting so a later reconnect doesn't reopen the island again.
            isGo = false;
            Intent intent = new Intent(ACTION_RESTART_DYNAMIC);
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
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
        // Cleared so callers can tell the service is gone.
        service = null;
        return super.onUnbind(intent);
    }
}
