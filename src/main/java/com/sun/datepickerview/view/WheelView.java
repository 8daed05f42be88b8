/*
 * Draws a list of strings as a spinning column and turns touches into selection changes.
 * onTouchEvent updates currentItem and the pixel offset, and onDraw paints the rows around
 * currentItem shifted by that offset. step is the one place that moves the index, wrapping only
 * when the wheel is cyclic. setItems and setCurrentItem reset the offset and never call the
 * listener, which fires only at the end of a gesture that changed the index.
 */
package com.sun.datepickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sun.datepickerview.R;
import com.sun.datepickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The middle row is the selection; dragging moves it one row per
 * item height, a tap above or below the middle moves it by the rows tapped, and the listener hears
 * the new index when the finger lifts.
 */
public class WheelView extends View {
    /**
     * Rows the measured height is sized for; onDraw paints one extra row past each edge.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    /**
     * Row pitch, 2.2 times the text size, used for layout, drawing and touch thresholds.
     */
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int currentItem;
    private boolean cyclic;
    /**
     * offset is the drag shift in pixels, kept within half a row while a step is possible; downY
     * is where the gesture began and lastY is the previous move's position.
     */
    private float offset, lastY, downY;
    /**
     * Selection at finger down, compared at lift to decide whether the listener hears of the
     * gesture.
     */
    private int downItem;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = getResources().getDimension(R.dimen.pickerview_textsize);
        itemHeight = (int) (textSize * 2.2f);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(context.getColor(R.color.pickerview_wheelview_textcolor_center));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextSize(textSize * 0.9f);
        outPaint.setColor(context.getColor(R.color.pickerview_wheelview_textcolor_out));
        outPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(context.getColor(R.color.pickerview_wheelview_textcolor_divider));
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Keeps the old index, clamped to the new list.
        setCurrentItem(currentItem);
    }

    public int getItemsCount() {
        return items.size();
    }

    /** Out-of-range indexes are clamped to the items there are; the listener is not called. */
    public void setCurrentItem(int index) {
        // An empty list still yields 0: min gives -1 and max raises it to 0.
        currentItem = Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Moves the selection by delta rows; false when a non-cyclic wheel is at its end. */
    private boolean step(int delta) {
        int n = items.size();
        if (n == 0) {
            return false;
        }
        int next = currentItem + delta;
        if (cyclic) {
            // Wraps both ways: with 12 items, -1 becomes 11 and 12 becomes 0.
            next = ((next % n) + n) % n;
        } else if (next < 0 || next >= n) {
            return false;
        }
        currentItem = next;
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for five rows unless the parent's spec forces or caps it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The dividers bracket the middle row, one row high, centred on the view.
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, dividerPaint);
        // Draws rows -3 to 3 around the selection, so a row sliding in during a drag is already
        // drawn; non-cyclic wheels skip indexes past either end.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && n > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            Paint paint = i == 0 ? centerPaint : outPaint;
            // Subtracting the mean of ascent and descent centres the text vertically on its row's
            // line.
            float y = cy + i * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(items.get(index), cx, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                downItem = currentItem;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down grows the offset and selects earlier items: with 100 px rows, a
                // 130 px drag steps once to the previous item and leaves an offset of 30.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // When step fails at a non-cyclic end the loop stops, and the offset keeps the
                // overshoot until the lift resets it.
                while (offset > itemHeight / 2f && step(-1)) {
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && step(1)) {
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap moves less than a quarter row, and its distance from the centre picks the
                // rows to move. A tap 210 px below the centre with 100 px rows steps 2 forward; a
                // step past a non-cyclic end does nothing.
                if (Math.abs(event.getY() - downY) < itemHeight / 4f) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    step(rows);
                }
                // fall through: the wheel settles on the row in the middle
            case MotionEvent.ACTION_CANCEL:
                // Snaps the drawn rows back onto the grid; a cancelled drag still reports any
                // index it reached.
                offset = 0;
                invalidate();
                if (currentItem != downItem && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
