/*
 * Runs on its own thread, so the delay before the tip does not block the caller; start must be
 * called to run it. The tip activity is opened by class name with the code as the "tipCode" extra,
 * and any failure is only logged.
 */
package com.sun.idea.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system accessibility settings so the user can turn on the app's helper service, then
 * shows the tip with the given code (TransparentTipActivity: 100 the general helper tip, 103 the
 * recommended-apps one) over it; a code of 0 or less shows no tip.
 */
public class GoOpenAideThread extends Thread {
    private final Context context;
    private final int tipCode;

    public GoOpenAideThread(Context context, int tipCode) {
        // Keeps the application context; starting activities from it needs FLAG_ACTIVITY_NEW_TASK,
        // which both intents add.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tipCode = tipCode;
    }

    @Override
    public void run() {
        try {
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (tipCode > 0) {
                // lets the settings screen come up first, so the tip shows on top of it
                Thread.sleep(500);
                // The component is named by string, so renaming or moving TransparentTipActivity
                // breaks this launch without a compile error.
                Intent tip = new Intent().setComponent(new ComponentName(context.getPackageName(), "com.sun.quickpay.TransparentTipActivity"));
                tip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tip.putExtra("tipCode", tipCode);
                context.startActivity(tip);
            }
        } catch (Exception e) {
            // A missing settings screen, a failed launch or an interrupted sleep is logged and
            // swallowed, and the thread simply ends.
            AppUtils.printStackTrace(e);
        }
    }
}
