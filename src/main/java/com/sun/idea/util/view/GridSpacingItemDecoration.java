/*
 * Computes per-item spacing for a grid RecyclerView by filling outRect in getItemOffsets, which
 * RecyclerView calls for each child during layout. Column and row come from the adapter position,
 * or from the GridLayoutManager's SpanSizeLookup when one is present, so items spanning several
 * columns keep the grid aligned. Items spanning all columns get only vertical spacing. Other items
 * split the horizontal spacing between neighbours so every column loses the same width.
 */
package com.sun.idea.util.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.idea.util.AppUtils;

/**
 * RV 网格分隔线
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final String TAG = this.getClass().getSimpleName();
    private final int spacing;// 间距
    private final int spanCount;// 列数
    private final boolean includeEdge;// 是否包含边缘

    /**
     * @param spanCount   列数
     * @param spacing     间距
     * @param includeEdge 是否包含边缘
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        // Keeping spanCount at least 1 stops the modulo and division in getItemOffsets from
        // dividing by zero.
        this.spanCount = Math.max(spanCount, 1);// 至少包含一列
        this.spacing = Math.max(spacing, 0);// 间距至少为0
        this.includeEdge = includeEdge;
    }

    // 获取相应条目偏移
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            int position = parent.getChildAdapterPosition(view); // item position
            // A view that is being removed or is not yet bound reports NO_POSITION (-1) and gets
            // no offsets.
            if (position < 0) {
                return;
            }
            int column = position % spanCount; // item column
            int row = position / spanCount;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int spanSize = 1; // 不支持 GridLayoutManager.SpanSizeLookup 的布局，默认占 1 列
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                if (spanSizeLookup != null) {
                    // 注意：有 GridLayoutManager.SpanSizeLookup 时列位置必须使用其提供的索引
                    column = spanSizeLookup.getSpanIndex(position, spanCount);
                    row = spanSizeLookup.getSpanGroupIndex(position, spanCount);
                    spanSize = spanSizeLookup.getSpanSize(position);
                }
            }
            // Only an item spanning every column counts as full width; an item spanning some
            // columns falls through to the per-column formula and uses its starting column.
            if (spanSize == spanCount) { // 判断是否是占整行（如：头部布局或分组标题）
                if (includeEdge) {// 包含边缘
                    outRect.top = (row == 0) ? spacing : 0;// 仅第一行保留上间距
                    outRect.bottom = spacing;// 下间距
                } else if (row > 0) {
                    outRect.top = spacing; // 非第一行都添加上间距
                }
                return;
            }
            if (includeEdge) {// 包含边缘
                // With spacing 30 and 3 columns, columns 0, 1 and 2 get left 30, 20, 10 and right
                // 10, 20, 30, so each column loses 40 px and every gap between neighbours totals
                // 30.
                outRect.left = spacing - column * spacing / spanCount;// 左 = spacing - column * (1f / spanCount) * spacing
                outRect.right = (column + 1) * spacing / spanCount;// 右 = (column + 1) * ((1f / spanCount) * spacing)
                if (row == 0) {// 第一行保留上间距
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;// 底部
            } else {
                // Without edges, spacing 30 and 3 columns give left 0, 10, 20 and right 20, 10, 0:
                // the outer edges stay flush while each inner gap totals 30.
                outRect.left = column * spacing / spanCount;// 左 = column * (1f / spanCount) * spacing
                outRect.right = spacing - (column + 1) * spacing / spanCount;// 右 = spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (row > 0) {// 非第一行保留上间距
                    outRect.top = spacing;
                }
            }
        } catch (Exception e) {
            // On any exception the error goes to AppUtils.doException and the offsets set so far
            // are kept.
            AppUtils.doException(parent.getContext(), TAG, e);
        }
    }
}
