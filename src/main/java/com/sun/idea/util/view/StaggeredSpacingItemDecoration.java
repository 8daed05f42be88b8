/*
 * Sets item spacing for staggered grids in getItemOffsets. Horizontal spacing is split by the
 * item's span index so columns stay equal. Every item gets top spacing, capped at 4dp for items
 * taken as the first row. Any exception clears all four offsets.
 */
package com.sun.idea.util.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流网格分隔线
 */
public class StaggeredSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public StaggeredSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = Math.max(1, spanCount);
        this.spacing = Math.max(0, spacing);
    }

    // 网格布局中dp统一转换为px
    private int dp(RecyclerView parent, int value) {
        float density = parent.getResources().getDisplayMetrics().density;
        // For example, 4dp at density 2.75 rounds to 11 px.
        return Math.round(value * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int spanIndex = getSpanIndex(params);

            // 左右间距
            int left = spacing - spanIndex * spacing / spanCount;
            // Same edge-inclusive split as the grid decoration: spacing 30 over 3 spans gives left
            // 30, 20, 10 and right 10, 20, 30.
            int right = (spanIndex + 1) * spacing / spanCount;
            outRect.left = left;
            outRect.right = right;
            // 顶部间距
            int position = parent.getChildAdapterPosition(view);
            // The first row is taken as adapter positions below spanCount; NO_POSITION (-1) is
            // excluded.
            boolean isFirstRow = position >= 0 && position < spanCount;
            // 第一行顶部间距不超过 4dp
            outRect.top = isFirstRow ? Math.min(spacing, dp(parent, 4)) : spacing;
        } catch (Exception e) {
            outRect.set(0, 0, 0, 0);
        }
    }

    // 获取条目在列中的位置（第几列）
    private int getSpanIndex(RecyclerView.LayoutParams params) {
        // Items whose layout params are not StaggeredGridLayoutManager's are treated as span 0.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) params;
            return sglp.getSpanIndex();
        }
        return 0;
    }

}
