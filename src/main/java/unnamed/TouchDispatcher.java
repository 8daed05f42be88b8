/*
 * Routes a touch by kind, casting target to the type each branch needs. Kind 0 takes keyboard
 * focus away from a ColorPickerFactory's input view. Kind 1 schedules or cancels a runnable for a
 * ListPopupWindow. Any other kind forwards touches on a checked Checkable view to a
 * GestureDetector.
 */
package unnamed;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

public final class TouchDispatcher implements View.OnTouchListener {
	public final byte kind;
	public final Object target;

	public TouchDispatcher(Object target, byte kind) {
		this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	byte kind = this.kind;
        View view = v;
        switch (kind) {
            case 0:
                // A touch on the input view itself, or while it lacks focus, is not consumed.
                // Otherwise focus is cleared, the keyboard is hidden using the view's window
                // token, and the touch is consumed.
                if (view == ((ColorPickerFactory) target).inputView || !((ColorPickerFactory) target).inputView.hasFocus()) {
                    return false;
                }
                ((ColorPickerFactory) target).inputView.clearFocus();
                ((InputMethodManager) ((ColorPickerFactory) target).getActivity().getSystemService("input_method")).hideSoftInputFromWindow(((ColorPickerFactory) target).inputView.getWindowToken(), 0);
                ((ColorPickerFactory) target).inputView.clearFocus();
                return true;
            case 1:
                PopupResizeRunnable resizeRunnable;
                ListPopupWindow listPopupWindow = (ListPopupWindow) target;
                resizeRunnable = listPopupWindow.r;
                Handler handler = listPopupWindow.v;
                PopupWindow popupWindow = listPopupWindow.z;
                int action = event.getAction();
                int iX2 = (int) event.getX();
                int iY = (int) event.getY();
                // Action 0 is ACTION_DOWN. A press inside the showing popup posts the runnable
                // after 250 ms; on a popup 300 wide, x = 299 posts and x = 300 does not.
                if (action == 0 && popupWindow != null && popupWindow.isShowing() && iX2 >= 0 && iX2 < popupWindow.getWidth() && iY >= 0 && iY < popupWindow.getHeight()) {
                    handler.postDelayed(resizeRunnable, 250);
                } else {
                    // Action 1 is ACTION_UP and cancels a pending post. This branch never consumes
                    // the touch.
                    if (action != 1) {
                        return false;
                    }
                    handler.removeCallbacks(resizeRunnable);
                }
                return false;
            default:
                // The view must be Checkable or the cast throws. An unchecked view passes the
                // touch on.
                if (((Checkable) view).isChecked()) {
                    return ((GestureDetector) target).onTouchEvent(event);
                }
                return false;
        }
    }

}
