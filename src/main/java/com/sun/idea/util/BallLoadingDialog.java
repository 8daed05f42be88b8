/*
 * A non-cancelable dialog holding a bare ProgressBar on a transparent window. show(int) adds a
 * timeout that closes it through dismissLoading, and dismiss cancels that timeout. dismissLoading
 * closes the dialog only while it is showing.
 */
package com.sun.idea.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/** The modal loading indicator of the base activities, fragments and dialogs. */
public class BallLoadingDialog extends Dialog {
    /**
     * Bound to the main looper, so the timeout always runs on the UI thread, whichever thread
     * called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BallLoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // The back key and outside taps cannot close it; only dismiss or the timeout can.
        setCancelable(false);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static BallLoadingDialog getInstance(Context context) { return new BallLoadingDialog(context); }

    /** Shows the indicator and hides it by itself after timeoutMillis. */
    public void show(int timeoutMillis) {
        show();
        handler.postDelayed(() -> dismissLoading(this), timeoutMillis);
    }

    @Override
    public void dismiss() {
        // Drops a pending timeout, so a timer from an earlier show cannot close a later one.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public static void dismissLoading(BallLoadingDialog dialog) {
        // Skips dismiss when the dialog is already closed, for example after the timeout has
        // fired.
        if (dialog.isShowing()) dialog.dismiss();
    }
}
