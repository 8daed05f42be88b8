/*
 * A GridLayoutManager with auto-measure switched on in its only constructor; span count,
 * orientation and reverse layout pass straight to the superclass.
 */
package com.sun.adapter.grid;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager for lists placed inside a scroll view: with wrap_content the list measures
 * all its rows (auto-measure), so the outer view scrolls the whole grid.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
