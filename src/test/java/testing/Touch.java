/*
 * Simulates a finger tap on a view: scroll it into view, check it can be touched, then send a down
 * and an up at its centre through the window root, idling the main looper around each step.
 */
package testing;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** Touches a view as a finger does: on the settled screen, brought into view, then a press and a release at its centre, through its window's root. */
public final class Touch {
    private Touch() {}

    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        // Asks the scrolling parents to bring the whole view on screen immediately, since a view
        // scrolled off screen would not get the touch at its centre.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        // Fails fast on a view that is hidden or has no size, which would otherwise swallow the
        // tap silently.
        assertTrue("nothing to touch: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates match dispatch from the root. A view at (10, 20) sized 100x40 is
        // touched at (60, 40).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, at the same spot, so it reads as a tap rather than a
        // long press or a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A View performs its click through a posted message after ACTION_UP, so the looper must
        // run for the click listener to fire.
        ShadowLooper.idleMainLooper();
    }
}
