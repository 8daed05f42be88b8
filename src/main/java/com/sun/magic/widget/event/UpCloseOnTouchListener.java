/*
 * Detects an upward swipe on a view and reports it once through a ResultCallBack as a close
 * request. The down position is kept between events, and the release compares the current y with
 * it. A swipe that moves up by more than half the view's height sends a "200" Result with outView,
 * or the touched view if there is none, together with reqType. It then sets a flag that makes this
 * listener consume every later event.
 */
package com.sun.magic.widget.event;

import android.view.MotionEvent;
import android.view.View;

import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;

/**
 * 上滑关闭逻辑
 */
public class UpCloseOnTouchListener implements View.OnTouchListener {

    /**
     * The callback may be null, and then no close is ever reported or flagged.
     */
    private final ResultCallBack callBack;
    private final int reqType;
    private final View outView;
    /**
     * If outView is null, the touched view is sent in the result instead.
     */
    public UpCloseOnTouchListener(ResultCallBack callBack, int reqType, View outView){
        this.callBack = callBack;
        this.reqType = reqType;
        this.outView = outView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean isConsume = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The y value is relative to the view, and each down event resets the start point
                // for the next swipe.
                mLastDownY = (int) event.getY();
                if (mCloseFlag) {
                    isConsume = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events only update the delta; the close decision is made on release.
                mCurryY = (int) event.getY();
                mDelY = mCurryY - mLastDownY;
                if (mCloseFlag) {
                    isConsume = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mCurryY = (int) event.getY();
                mDelY = mCurryY - mLastDownY;
                // A negative delta means the finger ended higher than it started, because y grows
                // downward.
                if(mDelY < 0){
                    int height = v.getHeight();
                    // If the view has not been laid out yet, its measured height is used instead.
                    if(height <= 0){
                        height = v.getMeasuredHeight();
                    }
                    // For example, with a height of 400, a release 220 pixels above the press
                    // gives a delta of -220, which is more than 200 and closes. A release 150
                    // pixels above does not close.
                    if (Math.abs(mDelY) > (height / 2)) {
                        // Long-click handling is removed from the view before the close is
                        // reported.
                        v.setOnLongClickListener(null);
                        v.setLongClickable(false);
                        if(callBack != null) {
                            callBack.onRequestComplete(new Result("200", (outView != null ? outView : v)), reqType);
                            mCloseFlag = true;
                            isConsume = true;
                        }
                    }
                }
                // Once a close has been reported, every later event is consumed, whatever its
                // direction.
                if (mCloseFlag) {
                    isConsume = true;
                }
                break;
            default:
                break;
        }
        return isConsume;
    }

    private int mLastDownY = 0;
    /**
     * Nothing in this class ever clears this flag, so it stays set after the first close.
     */
    private boolean mCloseFlag;
    private int mDelY, mCurryY;
}
