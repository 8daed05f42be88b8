/*
 * Keeps the layout as tall as it is wide by measuring with the width spec in both directions.
 */
package com.sun.cus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Description: 高度和宽度一样的RelativeLayout
 */
public class SquareRelativeLayout extends RelativeLayout {



    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For an exact width of 300 px the height spec also becomes exactly 300 px, and the height
        // from layout params is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);// 宽度作为边进行计算
    }
}
