/*
 * Sets only the bottom offset of each row, the last row included, so the list also ends with a
 * gap.
 */
package com.sun.appusage.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given pixels below each list row.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ListItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
