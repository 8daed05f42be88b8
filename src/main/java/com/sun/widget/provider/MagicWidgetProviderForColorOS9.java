/*
 * Provider variant whose overrides only call super. The static KEY hides the inherited field, yet
 * the inherited onUpdate reads that field, which holds identical text through TAG.
 */
package com.sun.widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class MagicWidgetProviderForColorOS9 extends MagicWidgetProviderForColorOS1 {

    private final String TAG = getClass().getSimpleName();
    public static final String KEY = "MagicWidgetProviderForColorOS9";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
