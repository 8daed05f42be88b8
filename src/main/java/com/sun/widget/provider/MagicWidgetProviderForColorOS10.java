/*
 * Variant of the ColorOS1 provider whose two overrides only call super. Its static KEY hides the
 * inherited field, but the inherited onUpdate still reads that field, which holds the same class
 * name.
 */
package com.sun.widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class MagicWidgetProviderForColorOS10 extends MagicWidgetProviderForColorOS1 {

    private final String TAG = getClass().getSimpleName();
    public static final String KEY = "MagicWidgetProviderForColorOS10";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
