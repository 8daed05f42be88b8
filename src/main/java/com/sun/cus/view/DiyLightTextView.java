/*
 * Adds nothing to AppCompatTextView beyond its two constructors, so it behaves as a plain text
 * view that layouts can name by its own class.
 */
package com.sun.cus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view of the personal page's introduction. */
public class DiyLightTextView extends AppCompatTextView {

    public DiyLightTextView(Context context) { super(context); }

    public DiyLightTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
