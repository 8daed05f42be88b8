/*
 * Adapts GestureDetector callbacks to injected handlers. Single-tap confirmation, long press and
 * double tap each go to their own handler, and a double tap also marks the shared TapState.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final EventHandler tapConfirmHandler;
    public final LongPressAction longPressHandler;
    public final EventHandler doubleTapHandler;
    public final TapState gestureState;

    public GestureListener(EventHandler tapConfirmHandler,
                           LongPressAction longPressHandler,
                           TapState gestureState,
                           EventHandler doubleTapHandler)
    {
        super();
        this.tapConfirmHandler = tapConfirmHandler;
        this.longPressHandler  = longPressHandler;
        this.gestureState      = gestureState;
        this.doubleTapHandler  = doubleTapHandler;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every down event is claimed, so the detector reports the down as handled.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The handler's result is cast to Boolean, so a null or non-Boolean result throws.
        return (Boolean) this.tapConfirmHandler.handle(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        this.longPressHandler.handle(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The flag is set before the handler runs, so the handler already sees the double tap in
        // the TapState.
        this.gestureState.doubleTapped = true;
        this.doubleTapHandler.handle(e);
        return true;
    }
}
