package com.sun.common.receiver;

import android.app.admin.DeviceAdminReceiver;

/** The device admin that lets the app lock the screen (DevicePolicyManager.lockNow). */
public class ScreenOffAdminReceiver extends DeviceAdminReceiver {
}
