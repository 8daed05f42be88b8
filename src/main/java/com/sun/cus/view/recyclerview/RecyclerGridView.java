/*
 * Installs a 4-column GridLayoutManager and one decoration that reads mVerticalSpacing whenever
 * offsets are computed. A later setVerticalSpacing therefore takes effect once the decorations are
 * invalidated.
 */
package com.sun.cus.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView laid out as a grid with a column count and a vertical spacing in px between rows. */
public class RecyclerGridView extends RecyclerView {
    private final GridLayoutManager layoutManager;
    private int mVerticalSpacing;

    public RecyclerGridView(Context context) { this(context, null); }

    public RecyclerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(layoutManager = new GridLayoutManager(context, 4));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Positions at or past the column count lie below the first row, as long as each
                // item spans one column. With 4 columns, position 4 gets the spacing and 0 to 3
                // get none; -1 for a detached view also gets none.
                outRect.top = parent.getChildAdapterPosition(view) >= layoutManager.getSpanCount() ? mVerticalSpacing : 0;
            }
        });
    }

    public void setNumColumns(int numColumns) { layoutManager.setSpanCount(Math.max(1, numColumns)); }

    public int getMVerticalSpacing() { return mVerticalSpacing; }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        invalidateItemDecorations();
    }
}
