/*
 * Adds to MagicWidgetItem the minimum width and height in dp, a preview layout resource id and the
 * Android AppWidgetProviderInfo of a widget, all through plain accessors.
 */
package com.sun.common.model.dto.widget;

import android.appwidget.AppWidgetProviderInfo;

import com.alibaba.fastjson.annotation.JSONField;
import com.sun.common.model.MagicWidgetItem;

public class AddMagicWidgetItem extends MagicWidgetItem {

    /**
     * Primitive ints, so an unset height, width or layout resource id reads as 0.
     */
    private int minHeightDp;

    private int minWidthDp;

    private int previewLayoutResId;

    /**
     * fastjson skips this field when serializing, so JSON output holds only the plain values and
     * not the platform provider object.
     */
    @JSONField(serialize = false)
    private AppWidgetProviderInfo providerInfo;

    public int getMinHeightDp() {
        return this.minHeightDp;
    }

    public int getMinWidthDp() {
        return this.minWidthDp;
    }

    public int getPreviewLayoutResId() {
        return this.previewLayoutResId;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return this.providerInfo;
    }

    public void setMinHeightDp(int minHeightDp) {
        this.minHeightDp = minHeightDp;
    }

    public void setMinWidthDp(int minWidthDp) {
        this.minWidthDp = minWidthDp;
    }

    public void setPreviewLayoutResId(int previewLayoutResId) {
        this.previewLayoutResId = previewLayoutResId;
    }

    public void setProviderInfo(AppWidgetProviderInfo appWidgetProviderInfo) {
        this.providerInfo = appWidgetProviderInfo;
    }
}
