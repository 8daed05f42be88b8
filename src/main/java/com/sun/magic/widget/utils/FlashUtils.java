/*
 * Switches the camera flash used as a torch, either as a plain toggle or as a blinking SOS pattern
 * driven by a Timer. A torch callback registered at construction keeps isFlash in step with the
 * system torch state, and the toggle reads it to choose the next state. Torch calls target
 * cameraId, the first id from getCameraIdList. getInstance shares one instance through a weak
 * reference, so a new instance is built once the old one has been collected.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import com.sun.idea.util.MyTool;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FlashUtils {
    private final String TAG = getClass().getSimpleName();
    private CameraManager manager;
    private final Context context;
    private String cameraId;
    private boolean isFlash;
    private static WeakReference<FlashUtils> flashUtils;

    public static FlashUtils getInstance(Context context) {
        if (null == flashUtils || null == flashUtils.get()) flashUtils = new WeakReference<>(new FlashUtils(context));
        return flashUtils.get();
    }

    public FlashUtils(Context context) {
        this.context = context.getApplicationContext();
        CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                super.onTorchModeChanged(cameraId, enabled);
                isFlash = enabled;
                MyTool.printLog(TAG, "onTorchModeChanged cameraId=" + cameraId + ";enabled=" + enabled);
            }
        };
        CameraManager manager = getCameraManager();
        manager.registerTorchCallback(torchCallback, null);
    }

    public final CameraManager getCameraManager() {
        if (null == manager) {
            manager = context.getSystemService(CameraManager.class);
            try {
                cameraId = manager.getCameraIdList()[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return manager;
    }

    public void openOrCloseTorch() {
        try {
            // While SOS is running, the toggle only stops the timer and leaves the torch in its
            // current blink phase.
            if (null != mTimerTask) {
                closeSOSTask();
            } else {
                getCameraManager().setTorchMode(cameraId, !isFlash);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flipped on every timer tick and not reset on stop, so a restart begins with the off phase
     * when the last tick left it at 1.
     */
    private int sosState; // 0 关 1 开
    private Timer mTimer;
    private TimerTask mTimerTask;

    public void closeSOSTask() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public synchronized void startOrStopSOS() {
        try {
            if (null != mTimerTask) {
                closeSOSTask();
                // Stopping here also switches the torch off, unlike stopping through
                // openOrCloseTorch.
                closeTorch();
                return;
            }

            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sosState = sosState == 0 ? 1 : 0;
                    if (sosState == 1) openTorch();
                    else closeTorch();
                }
            };
            mTimer = new Timer();
            // The first tick runs at once and each later one 600 ms after the previous, giving 600
            // ms on and 600 ms off.
            mTimer.schedule(mTimerTask, 0, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void closeTorch() {
        try {
            CameraManager cm = getCameraManager();
            cm.setTorchMode(cameraId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openTorch() {
        try {
            CameraManager cm = getCameraManager();
            cm.setTorchMode(cameraId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
