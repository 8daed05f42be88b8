/*
 * Pairs a grid cell size with a margin, both ints named in dp. The fields are public and also have
 * accessors, so either path changes the same values.
 */
package com.sun.common.model.widget.config;

import java.io.Serializable;

public class GridSizeConfig implements Serializable {
    public int cellSizeDp;
    public int marginDp;

    public GridSizeConfig(int cellSizeDp, int marginDp) {
        this.cellSizeDp = cellSizeDp;
        this.marginDp = marginDp;
    }

    public int getCellSizeDp() {
        return this.cellSizeDp;
    }

    public int getMarginDp() {
        return this.marginDp;
    }

    public void setCellSizeDp(int cellSizeDp) {
        this.cellSizeDp = cellSizeDp;
    }

    public void setMarginDp(int marginDp) {
        this.marginDp = marginDp;
    }
}
