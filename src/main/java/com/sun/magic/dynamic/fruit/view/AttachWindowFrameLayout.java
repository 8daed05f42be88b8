package com.sun.magic.dynamic.fruit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Root of an overlay window that can be dragged: a move updates the window position, and the
 * final position is reported when the finger is lifted.
 */
public class AttachWindowFrameLayout extends FrameLayout {
    private boolean draggable;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private onTouchEventListener touchEventListener;
    private float downRawX, downRawY;
    private int downX, downY;

    public AttachWindowFrameLayout(Context context) {
        super(context);
    }

    public AttachWindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggable(boolean draggable, WindowManager windowManager, WindowManager.LayoutParams params) {
        this.draggable = draggable;
        this.windowManager = windowManager;
        this.params = params;
    }

    public void setTouchEventListener(onTouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable || windowManager == null || params == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                params.x = downX + (int) (event.getRawX() - downRawX);
                params.y = downY + (int) (event.getRawY() - downRawY);
                if (isAttachedToWindow()) {
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchEventListener != null) {
                    touchEventListener.onLayoutMove(params.x, params.y);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface onTouchEventListener {
        void onLayoutMove(int x, int y);
    }
}
