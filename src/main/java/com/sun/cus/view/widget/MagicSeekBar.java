/*
 * A LeftRightItemView built by passing -1 and "sb" to its base constructor; the one-argument
 * constructor delegates with null attributes.
 */
package com.sun.cus.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sun.cus.view.LeftRightItemView;

public class MagicSeekBar extends LeftRightItemView {
    public MagicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, -1, "sb");
    }

    public MagicSeekBar(Context context) {
        this(context, null);
    }
}
