/*
 * Quick-setting actions for a widget: each public method either flips a device state directly or
 * opens the matching system settings screen. The states flipped directly are Bluetooth, ringer
 * mode, screen brightness mode, auto-rotate, and Wi-Fi below Android 10. Every settings launch
 * adds FLAG_ACTIVITY_NEW_TASK because the passed Context may not be an Activity. Exceptions inside
 * each method's try block become a fallback screen, a toast, or a BatteryDebugLogger entry instead
 * of reaching the caller. The brightness and rotation toggles first need the WRITE_SETTINGS grant
 * and, when it is missing, send the user to the grant screen instead.
 */
package com.sun.magic.widget.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

import com.sun.idea.util.MyTool;

import unnamed.BatteryDebugLogger;

public class SystemToggleUtils {

    /**
     * Tag passed with every failure logged through BatteryDebugLogger in this class.
     */
    private static final String TAG = "SystemToggleUtils";

    /**
     * 跳转到系统飞行模式设置页面
     */
    public static void toggleAirplaneMode(Context context) {
        try {
            // Only opens the airplane mode screen; the airplane mode state itself is never changed
            // here.
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 失败时跳转到系统无线设置页面
            try {
                // Reached when the first launch throws, for example when no activity handles the
                // airplane mode action; the broader wireless screen is tried instead.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                // Both launches failed, so the tap ends with only a log entry and no visible
                // feedback.
                BatteryDebugLogger.logException(ex, new StringBuilder("toggleAirplaneMode error: "), TAG);
            }
        }
    }

    // ========== 安全校验 ==========

    /**
     * 检查是否有 WRITE_SETTINGS 权限
     */
    private static boolean canWriteSettings(Context context) {
        // Reports whether the app holds the special WRITE_SETTINGS grant that the
        // Settings.System.putInt calls in the brightness and rotation toggles depend on.
        return Settings.System.canWrite(context);
    }

    /**
     * 引导用户授予 WRITE_SETTINGS 权限
     */
    private static void requestWriteSettingsPermission(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI points the screen at this app's own entry, so the user lands
            // directly on its toggle.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Callers return right after this method, so the original toggle is not retried; the
            // user must tap again once the grant is given.
            MyTool.showToastAuto(context, "请授予修改系统设置权限");
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("requestWriteSettingsPermission error: "), TAG);
        }
    }

    // ========== 设备状态开关 ==========

    /**
     * 开关GPS定位（跳转到系统位置设置）
     */
    public static void toggleGps(Context context) {
        try {
            // Only opens the location screen; location is not switched by this code.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("toggleGps error: "), TAG);
        }
    }

    /**
     * 开关NFC（跳转到系统NFC设置）
     */
    public static void toggleNfc(Context context) {
        try {
            // A null adapter means the device has no NFC hardware, so a toast replaces the
            // settings launch.
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            if (nfcAdapter == null) {
                MyTool.showToastAuto(context, "设备不支持NFC");
                return;
            }
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("toggleNfc error: "), TAG);
        }
    }

    /**
     * 开关蓝牙，失败时跳转到系统蓝牙设置
     */
    public static void toggleBluetooth(Context context) {
        try {
            // Null on devices without Bluetooth, in which case only a toast is shown.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                MyTool.showToastAuto(context, "设备不支持蓝牙");
                return;
            }
            boolean changed;
            // Flips the current state; enable() and disable() return false when the request cannot
            // be started.
            if (bluetoothAdapter.isEnabled()) {
                changed = bluetoothAdapter.disable();
            } else {
                changed = bluetoothAdapter.enable();
            }
            if (!changed) {
                // A refused request falls back to the Bluetooth screen so the user can switch it
                // by hand.
                openBluetoothSettings(context);
            }
        } catch (SecurityException e) {
            // Thrown when the app lacks the Bluetooth permission the call needs; both catch
            // branches end at the same settings screen.
            openBluetoothSettings(context);
        } catch (Exception e) {
            openBluetoothSettings(context);
        }
    }


    /**
     * 开关手机热点（跳转到热点设置页面）
     */
    public static void toggleHotspot(Context context) {
        try {
            // 尝试直接进入热点和网络共享设置页面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Explicit component of the stock Settings app; where that activity is absent or not
            // launchable, startActivity throws and the wireless screen below is used.
            intent.setClassName("com.android.settings",
                    "com.android.settings.TetherSettings");
            context.startActivity(intent);
        } catch (Exception e) {
            // 如果直接进入失败，跳转到系统无线设置页面
            try {
                // Fallback when the tethering activity could not be started.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                BatteryDebugLogger.logException(ex, new StringBuilder("toggleHotspot error: "), TAG);
            }
        }
    }

    /**
     * 开关WiFi（跳转到WiFi设置）
     */
    public static void toggleWifi(Context context) {
        try {
            // Android 10+ 通过 Settings Panel 跳转 WiFi 设置
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The Wi-Fi panel shows as an overlay over the current app instead of a full
                // settings screen.
                Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Android 10 以下直接开关 WiFi
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // Inverts the current Wi-Fi state in one call; a null manager leaves Wi-Fi
                    // untouched without feedback.
                    wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                }
            }
        } catch (Exception e) {
            // Any failure on either branch, such as a SecurityException from the manager, opens
            // the full Wi-Fi settings screen.
            openWifiSettings(context);
        }
    }

    /**
     * 开关移动数据（跳转到网络设置）
     */
    public static void toggleMobileData(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later show the internet connectivity panel.
                Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Below Android 10 the data roaming settings screen is launched.
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // 跳转到系统无线设置页面作为后备
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                BatteryDebugLogger.logException(ex, new StringBuilder("toggleMobileData error: "), TAG);
            }
        }
    }

    /**
     * 跳转到蓝牙设置页面
     */
    public static void openBluetoothSettings(Context context) {
        try {
            // Public so callers can open it directly; toggleBluetooth also uses it whenever
            // switching fails.
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("openBluetoothSettings error: "), TAG);
        }
    }

    /**
     * 跳转到WiFi设置页面
     */
    public static void openWifiSettings(Context context) {
        try {
            // Public entry point, also the fallback used by toggleWifi.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("openWifiSettings error: "), TAG);
        }
    }

    // ========== 屏幕 / 音量 ==========

    /**
     * 开关自动亮度
     */
    public static void toggleAutoBrightness(Context context) {
        // Checked outside the try block; without the grant the method stops after launching the
        // grant screen and the brightness mode is left unchanged.
        if (!canWriteSettings(context)) {
            requestWriteSettingsPermission(context);
            return;
        }
        try {
            // A missing setting reads as manual, so on such a device the first tap switches to
            // automatic.
            int mode = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Only the exact automatic value counts as on; any other stored value is treated as
            // off and switched to automatic.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                MyTool.showToastAuto(context, "已关闭自动亮度");
            } else {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                MyTool.showToastAuto(context, "已开启自动亮度");
            }
        } catch (Exception e) {
            // A failed read or write, such as a SecurityException from putInt, opens display
            // settings so the user can change it there.
            openDisplaySettings(context);
        }
    }

    /**
     * 开关自动旋转屏幕
     */
    public static void toggleAutoRotate(Context context) {
        if (!canWriteSettings(context)) {
            requestWriteSettingsPermission(context);
            return;
        }
        try {
            // Default 0 means off when the setting is absent; only the exact value 1 is treated as
            // on, so any other value is switched to 1.
            int autoRotate = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            if (autoRotate == 1) {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
                MyTool.showToastAuto(context, "已关闭自动旋转");
            } else {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);
                MyTool.showToastAuto(context, "已开启自动旋转");
            }
        } catch (Exception e) {
            // Same display-settings fallback as the brightness toggle.
            openDisplaySettings(context);
        }
    }

    /**
     * 跳转到显示设置页面
     */
    private static void openDisplaySettings(Context context) {
        try {
            // Shared fallback screen for the brightness and rotation toggles.
            Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder("openDisplaySettings error: "), TAG);
        }
    }

    /**
     * 开关静音模式
     */
    public static void toggleMute(Context context) {
        try {
            // A null service ends the method with no change and no toast.
            AudioManager audioManager = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int ringerMode = audioManager.getRingerMode();
                // Silent goes back to normal ringing, while both normal and vibrate go to silent.
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    MyTool.showToastAuto(context, "已取消静音");
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    MyTool.showToastAuto(context, "已开启静音");
                }
            }
        } catch (Exception e) {
            try {
                // On newer Android versions, changing ringer mode to or from silent without Do Not
                // Disturb access can throw SecurityException, which lands here and opens sound
                // settings.
                Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                BatteryDebugLogger.logException(ex, new StringBuilder("toggleMute error: "), TAG);
            }
        }
    }

}
