/*
 * A FrameLayout whose height is capped by an optional maximum from XML or setMaxHeight. onMeasure
 * finds a natural height, caps it, then measures again with an exact spec.
 */
package com.sun.cus.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sun.quickpay.R;

public class MaxHeightFrameLayout extends FrameLayout {

    /**
     * Values of 0 or below mean no cap; this stays -1 when the view is created without attributes.
     */
    private int maxHeight = -1;

    public MaxHeightFrameLayout(Context context) {
        this(context, null);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightLayout);
        this.maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightLayout_maxHeight, -1);
        typedArray.recycle();
    }

    @SuppressWarnings("unused")
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive minimum height is taken as the height itself, skipping the first measure, and
        // is then capped.
        int height = getMinimumHeight();
        if (height <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            height = getMeasuredHeight();
        }
        // Example: content of 800 px with a maximum of 500 is measured at exactly 500.
        int actualHeight = (this.maxHeight > 0 && height > maxHeight) ? maxHeight : height;
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Takes effect on the next measure through requestLayout; 0 or below removes the cap.
     */
    @SuppressWarnings("unused")
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
