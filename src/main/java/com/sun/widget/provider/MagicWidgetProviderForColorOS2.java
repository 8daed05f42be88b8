/*
 * Both overrides simply call super. The private TAG repeats the inherited value, which already
 * resolves to this class's simple name, and nothing here reads it.
 */
package com.sun.widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class MagicWidgetProviderForColorOS2 extends MagicWidgetProviderForColorOS1 {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
