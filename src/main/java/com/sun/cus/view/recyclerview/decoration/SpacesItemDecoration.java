/*
 * Sets bottom and, when sides is true, left and right to space, but never top. In a grid, two
 * neighbours are therefore 2 × space apart, and the first row touches the top edge.
 */
package com.sun.cus.view.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space in px below every item, and at both sides too unless turned off. */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean sides;

    public SpacesItemDecoration(int space) { this(space, true); }

    public SpacesItemDecoration(int space, boolean sides) {
        this.space = space;
        this.sides = sides;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        if (sides) {
            outRect.left = space;
            outRect.right = space;
        }
    }
}
