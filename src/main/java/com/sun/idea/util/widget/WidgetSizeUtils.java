/*
 * Works out home-screen widget sizes and grid cell counts from the AppWidgetManager options bundle
 * and the device configuration. getWidgetSize reads the launcher's min/max width and height in dp,
 * choosing which of each by orientation, trims margins, and converts to pixels. getWidgetCell
 * divides that pixel size by the cell pitch from getCellSizePx to get a cell count.
 * getGridSizeConfig buckets the screen by its dp widths and supplies the margin used on Android 12
 * and later. Every method is static and no state is kept besides constants.
 */
package com.sun.idea.util.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;

import com.sun.common.model.widget.config.GridSizeConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.quickpay.configs.WidgetConfig;

import unnamed.LogUtils;

public class WidgetSizeUtils {
    private static final String TAG = WidgetSizeUtils.class.getSimpleName();
    /**
     * Per-cell dp used by every cell-to-size conversion here; it also sets the 30 dp threshold (70
     * - 40) above which getWidgetSize trims a margin from the height.
     */
    private static final int BASE_CELL_SIZE_DP = 70;//widget 默认 1*1 的大小
    private static final float BASE_MARGIN_DP = 8;

    /**
     * Cell pitch is 70 dp plus a margin: the GridSizeConfig margin on Android 12 (S) and later, a
     * fixed 30 dp before. For example, before S it is 70 + 30 = 100 dp, then converted through
     * dip2px2.
     */
    public static int getCellSizePx(Context context) {
        int marginDp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? getGridSizeConfig(context).getMarginDp() : 30;
        return DensityUtils.dip2px2(context, BASE_CELL_SIZE_DP + marginDp);
    }

    /**
     * The smallest width is checked first, so a tablet lands in the 80 dp / 12-cell bucket in
     * either orientation. Otherwise the current width decides: for example, 411 dp gives 72 / 8.
     * Anything under 400 dp gets 70 / 6, and the last two branches are identical.
     */
    public static GridSizeConfig getGridSizeConfig(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        int screenWidthDp = configuration.screenWidthDp;
        int cellSize;
        int gridCellCount;
        if (smallestScreenWidthDp >= 600) {
            cellSize = 80;
            gridCellCount = 12;
        } else if (screenWidthDp >= 400) {
            cellSize = 72;
            gridCellCount = 8;
        } else if (screenWidthDp >= 300) {
            cellSize = BASE_CELL_SIZE_DP;
            gridCellCount = 6;
        } else {
            cellSize = BASE_CELL_SIZE_DP;
            gridCellCount = 6;
        }
        return new GridSizeConfig(cellSize, gridCellCount);
    }

    /**
     * Returns null when no size is available or the width is not positive. Otherwise each pixel
     * dimension is divided by the cell pitch and rounded, with a floor of 1. For example, with a
     * 300 px pitch, 620 px gives 2.07 and so 2, while 100 px gives 0 and is raised to 1.
     */
    public static Point getWidgetCell(Context context, int appWidgetId) {
        int[] size = getWidgetSize(context, appWidgetId);
        Point cell = null;
        if (size != null && size[0] > 0) {
            int widthPx = size[0];
            int heightPx = size[1];
            int cellSizePx = getCellSizePx(context);
            // Dividing by a double keeps the fraction, so Math.round rounds to the nearest cell
            // instead of truncating as integer division would.
            double cellSize = cellSizePx;
            int countX = (int) Math.round(widthPx / cellSize);
            int countY = (int) Math.round(heightPx / cellSize);
            cell = new Point(Math.max(countX, 1), Math.max(countY, 1));
        }
        return cell;
    }

    /**
     * Span of cell cells at 70 dp each. With isSubV the same margin as getCellSizePx is
     * subtracted. For example, before S with cell = 2 and isSubV, 140 - 30 = 110 dp.
     */
    public static int getWidgetCellPx(Context context, int cell, boolean isSubV) {
        if (isSubV) {
            int marginDp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? getGridSizeConfig(context).getMarginDp() : 30;
            return DensityUtils.dip2px2(context, (cell * BASE_CELL_SIZE_DP) - marginDp);
        }
        return DensityUtils.dip2px2(context, cell * (BASE_CELL_SIZE_DP));
    }

    /**
     * In landscape, unless isPort, it takes the max width and min height; otherwise it takes the
     * min width and max height. Each value falls back to its counterpart when ≤ 0, and
     * Bundle.getInt yields 0 for absent keys. No margins are trimmed, and it returns null if the
     * options are missing or either pixel value is not positive.
     */
    public static int[] getWidgetMaxSize(Context context, int appWidgetId, boolean isPort) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Bundle options = manager.getAppWidgetOptions(appWidgetId);
        if (options != null) {
            int lastWidth = 0;
            int lastHeight = 0;
            boolean isHorizontal = AppUtils.isScreenHorizontal(context);
            LogUtils.logFlag("isHorizontal:", TAG, isHorizontal);
            if (isHorizontal && !isPort) {
                lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                if (lastWidth <= 0) lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                if (lastHeight <= 0) lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            } else {
                lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                if (lastWidth <= 0) lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                if (lastHeight <= 0) lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            }

            lastWidth = DensityUtils.dip2px2(context, lastWidth);
            lastHeight = DensityUtils.dip2px2(context, lastHeight);

            if (lastWidth > 0 && lastHeight > 0) {
                return new int[]{lastWidth, lastHeight};
            }
        }
        return null;
    }

    /**
     * Uses the same orientation choice as getWidgetMaxSize but subtracts margins. Whenever the
     * options bundle exists it returns an array, even if a value is zero or negative.
     */
    public static int[] getWidgetSize(Context context, int appWidgetId, boolean isPort) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Bundle options = manager.getAppWidgetOptions(appWidgetId);
        if (options != null) {
            int lastWidth = 0;
            int lastHeight = 0;
            boolean isHorizontal = AppUtils.isScreenHorizontal(context);
            LogUtils.logFlag("isHorizontal:", TAG, isHorizontal);
            if (isHorizontal && !isPort) {
                lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
                if (lastWidth <= 0) lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
                if (lastHeight <= 0) lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
            } else {
                lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                if (lastWidth <= 0) lastWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
                lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
                if (lastHeight <= 0) lastHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
            }

            {//高度减去一个 Margin
                GridSizeConfig gridSizeConfig = getGridSizeConfig(context);
                // Only heights above 30 dp lose the grid margin, so a zero or missing height stays
                // 0.
                if (lastHeight > BASE_CELL_SIZE_DP - 40) {
                    lastHeight -= gridSizeConfig.getMarginDp();
                }
            }

            lastWidth = DensityUtils.dip2px2(context, lastWidth);
            lastHeight = DensityUtils.dip2px2(context, lastHeight);

            // On Android 12 and later, WidgetConfig margins are applied: elements 0 and 1 are
            // summed as the height margin, and element 2 is the width margin. Each is subtracted
            // only when the size exceeds 1.2 times the margin, e.g. a 48 px margin needs a height
            // above 57.6 px. Any exception is logged, and the size computed so far is still
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//margin信息
                try {
                    int[] widgetMargin = WidgetConfig.getInstance(context).getWidgetMargin();
                    if (widgetMargin != null && widgetMargin.length >= 2) {
                        int height = DensityUtils.dip2px2(context, widgetMargin[0] + widgetMargin[1]);
                        if (height > 0 && lastHeight > height * 1.2) {//高度大于 margin 的1.2倍时才减去
                            lastHeight -= height;
                        }
                        if (widgetMargin.length >= 3 && widgetMargin[2] > 0) {
                            int width = DensityUtils.dip2px2(context, widgetMargin[2]);
                            if (width > 0 && lastWidth > width * 1.2) {//宽度大于 margin 的1.2倍时才减去
                                lastWidth -= width;
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                return new int[]{lastWidth, lastHeight};
            }

            return new int[]{lastWidth, lastHeight};
        }
        return null;
    }

    /**
     * Passes isPort = false, so a landscape screen uses the max width and the min height.
     */
    public static int[] getWidgetSize(Context context, int appWidgetId) {
        return getWidgetSize(context, appWidgetId, false);
    }

    /**
     * Works in dp with no density conversion. With isSubV each cell counts 73 dp minus a flat 30,
     * e.g. 2 cells give 146 - 30 = 116 dp; otherwise it is 70 dp per cell.
     */
    public static int getCellHeightDp(int cell, boolean isSubV) {
        if (isSubV) {
            return cell * (BASE_CELL_SIZE_DP + 3) - 30;
        }
        return cell * (BASE_CELL_SIZE_DP);
    }
}
