/*
 * Works out grid column counts for RecyclerViews. setGridLayoutManager takes a given width and
 * installs a GridLayoutManager plus a GridSpacingItemDecoration. The two adaptive methods instead
 * estimate the usable width from the screen width minus the view's padding, its margins and its
 * parent's padding. They return a GridMetrics holding the column count and widest item width; the
 * paged variant also returns a page size rounded up to whole rows. On an exception they fall back
 * to one column, or to minSpanCount in the paged variant.
 */
package com.sun.idea.util.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;

/**
 * RecyclerView 工具类
 */
public class RecyclerUtils {
    /**
     * 日志标签
     */
    private static final String TAG = "RecyclerUtils";

    /**
     * 根据item宽度与spanCount确定spanCount
     *
     * @param view      需要展示的RecyclerView控件
     * @param width     控件的宽度
     * @param itemWith  每个条目的宽度
     * @param spanCount 最大列数
     * @param spacing   间距
     * @return 列数
     */
    public static int setGridLayoutManager(RecyclerView view, int width, int itemWith, int spanCount, int spacing) {
        // Adding one spacing to the width accounts for n items needing only n-1 gaps: width 1000,
        // item 300 and spacing 20 give 1020 / 320 = 3 columns, which spanCount can then cap.
        int mSpanCount = Math.min(spanCount, Math.max(1, (width + spacing) / (itemWith + spacing)));// 至少一列
        Context context = view.getContext();
        view.setLayoutManager(new GridLayoutManager(context, mSpanCount));
        if (spacing > 0) {// 设置分隔线
            // addItemDecoration appends rather than replaces, so each call adds another spacing
            // decoration to the view.
            view.addItemDecoration(new GridSpacingItemDecoration(mSpanCount, spacing, false));
        }
        return mSpanCount;
    }

    /**
     * 根据RecyclerView可用宽度动态计算网格列数与条目最大宽度。
     *
     * @param view         需要展示的RecyclerView控件
     * @param itemMinWidth 条目理想最小宽度
     * @param maxSpanCount 最大列数
     * @param spacing      列间距
     * @return 网格布局参数
     */
    public static GridMetrics getAdaptiveGridMetrics(RecyclerView view, int itemMinWidth, int maxSpanCount, int spacing) {
        try {
            int availableWidth = getAvailableWidth(view);
            // Same column rule as setGridLayoutManager: width 1080, minimum item 320 and spacing
            // 24 give 1104 / 344 = 3 columns.
            int spanCount = Math.min(maxSpanCount, Math.max(1, (availableWidth + spacing) / (itemMinWidth + spacing)));
            // The gaps are removed before the width is split: (1080 - 2 * 24) / 3 = 344 px per
            // item, never below 1.
            int itemMaxWidth = Math.max(1, (availableWidth - (spanCount - 1) * spacing) / spanCount);
            return new GridMetrics(spanCount, itemMaxWidth);
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), TAG, e);
            // Fallback is a single column at the requested minimum item width.
            return new GridMetrics(1, Math.max(1, itemMinWidth));
        }
    }

    /**
     * 根据 RecyclerView 可用宽度确定列数，并同时返回自适应条目上限与分页 limit。
     */
    public static GridMetrics getAdaptivePagedGridMetrics(RecyclerView view, int itemMinWidth, int minSpanCount, int maxSpanCount, int spacing, int minLimit, int coverMinRow) {
        try {
            int availableWidth = getAvailableWidth(view);
            int safeMaxSpanCount = Math.max(1, maxSpanCount);
            // The result is the larger of minSpanCount and the width-based count, each capped at
            // maxSpanCount, so maxSpanCount wins when it is smaller than minSpanCount.
            int spanCount = Math.max(Math.min(safeMaxSpanCount, Math.max(1, minSpanCount)),
                    Math.min(safeMaxSpanCount, Math.max(1, (availableWidth + spacing) / (itemMinWidth + spacing))));
            int itemMaxWidth = Math.max(1, (availableWidth - (spanCount - 1) * spacing) / spanCount);
            return new GridMetrics(spanCount, itemMaxWidth, getGridPageSize(spanCount, minLimit, coverMinRow));

        } catch (Exception e) {
            AppUtils.doException(view.getContext(), TAG, e);
            // This fallback uses minSpanCount without the maxSpanCount cap.
            int spanCount = Math.max(1, minSpanCount);
            return new GridMetrics(spanCount, Math.max(1, itemMinWidth), getGridPageSize(spanCount, minLimit, coverMinRow));
        }
    }

    /**
     * 获取 RecyclerView 可用于 item 布局的有效宽度。
     */
    private static int getAvailableWidth(RecyclerView view) {
        // The width comes from the configuration's screenWidthDp rather than from the view's
        // measured width, so it works before layout. It is converted to px, and the display width
        // replaces it if that gives 0 or less.
        int screenWidthDp = view.getResources().getConfiguration().screenWidthDp;
        int width = DensityUtils.dip2px(view.getContext(), screenWidthDp);
        if (width <= 0) {
            width = AppUtils.getDisplayWidth(view.getContext());
        }
        // Only the direct parent's padding is subtracted, not that of any higher ancestor.
        int horizontalPadding = view.getPaddingStart() + view.getPaddingEnd();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            horizontalPadding += marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof View) {
            View parentView = (View) viewParent;
            horizontalPadding += parentView.getPaddingStart() + parentView.getPaddingEnd();
        }
        return Math.max(1, width - horizontalPadding);
    }

    /**
     * 根据列数、最小数量与最少覆盖行数推导分页 limit，结果为列数的整数倍。
     */
    public static int getGridPageSize(int spanCount, int minLimit, int coverMinRow) {
        int safeSpanCount = Math.max(1, spanCount);
        int safeMinLimit = Math.max(1, minLimit);
        int coverLimit = Math.max(1, coverMinRow) * safeSpanCount;
        int targetCount = Math.max(Math.max(safeSpanCount, safeMinLimit), coverLimit);
        // Rounds up to a multiple of spanCount: span 3, minLimit 10 and coverMinRow 2 give a
        // target of max(3, 10, 6) = 10, rounded up to 12.
        return ((targetCount + safeSpanCount - 1) / safeSpanCount) * safeSpanCount;
    }

    // 网格布局参数
    public static class GridMetrics {
        private final int spanCount; // 列数
        private final int itemMaxWidth; // 条目最大宽度
        private final int pageSize; // 分页大小
        /**
         * The two-argument form leaves pageSize at 0; only getAdaptivePagedGridMetrics passes a
         * page size.
         */
        public GridMetrics(int spanCount, int itemMaxWidth) {
            this(spanCount, itemMaxWidth, 0);
        }

        public GridMetrics(int spanCount, int itemMaxWidth, int pageSize) {
            this.spanCount = spanCount;
            this.itemMaxWidth = itemMaxWidth;
            this.pageSize = pageSize;
        }

        public int getItemMaxWidth() {
            return itemMaxWidth;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getSpanCount() {
            return spanCount;
        }
    }
}
