/*
 * A FrameLayout subclass that adds no behavior; the one-argument constructor passes null
 * attributes to the two-argument one.
 */
package com.sun.magic.dynamic.fruit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DynamicView extends FrameLayout {
    public DynamicView(Context context) {
        this(context, null);
    }

    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
