/*
 * A separate provider class with fully inherited behaviour. Both overrides just call super, and
 * the inherited TAG and KEY take this class's simple name at runtime.
 */
package com.sun.widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class MagicWidgetProviderForColorOS11 extends MagicWidgetProviderForColorOS1 {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
