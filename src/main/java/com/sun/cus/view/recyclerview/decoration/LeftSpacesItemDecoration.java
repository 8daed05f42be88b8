/*
 * Only the left offset is set, so the first item is indented too and the last has no trailing
 * space; the value is fixed at construction.
 */
package com.sun.cus.view.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space in px left of every item of a horizontal list. */
public class LeftSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public LeftSpacesItemDecoration(int space) { this.space = space; }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
    }
}
