/*
 * Checks BallLoadingDialog's timed show on the main looper, where time moves only when the test
 * calls idleFor.
 */
package com.sun.idea.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(testing.AppTestRunner.class)
public class BallLoadingDialogTest {

    @Test
    public void timedShowHidesItselfAndAManualHideCancelsTheTimer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BallLoadingDialog dialog = BallLoadingDialog.getInstance(activity);
        dialog.show(500);
        // Traced: after 400 of the 500 ms the dialog still shows; 200 ms more brings the total to
        // 600, past the timer, and it hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());

        dialog.show(500);
        dialog.dismiss();
        // The untimed show has to survive 1000 ms, so the dismiss must have cancelled the 500 ms
        // timer started just before it.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(dialog.isShowing());
    }
}
