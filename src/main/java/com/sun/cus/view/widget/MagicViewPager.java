/*
 * A ViewPager subclass that adds no behaviour; both constructors pass their arguments straight to
 * the ViewPager ones.
 */
package com.sun.cus.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MagicViewPager extends ViewPager {
    public MagicViewPager(Context context) {
        super(context);
    }

    public MagicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
