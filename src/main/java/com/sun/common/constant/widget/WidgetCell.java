package com.sun.common.constant.widget;

/**
 * Fixed pixel sizes: a 3-cell span is 180, not 3 × 70 = 210, so neither is derived from the other.
 */
public interface WidgetCell {

    /**
     * 占用 1x1 CELL 的像素值
     */
    int CELL_1x1 = 70;

    /**
     * 占用 3 CELL 的像素值
     */
    int CELL_3 = 180;
}
