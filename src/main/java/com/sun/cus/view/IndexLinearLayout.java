/*
 * Tags a row view with an int index and a public userid string. The index is read and set through
 * getIndex and setIndex, and the layout itself never uses either value.
 */
package com.sun.cus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that carries the list position it shows and, for user rows, the user id. */
public class IndexLinearLayout extends LinearLayout {
    public String userid;
    private int index;

    public IndexLinearLayout(Context context) { super(context); }

    public IndexLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public IndexLinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }
}
