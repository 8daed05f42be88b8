/*
 * Shared base for list factories: it keeps the context and the widget id read from the intent (0
 * when absent), and creates the widget DAO on the first request, reusing it after that.
 */
package com.sun.magic.widget.factory.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.sun.magic.widget.db.dao.WidgetDaoImpl;

public class BaseFactory {

    public final Context context;
    public final int appWidgetId;
    private WidgetDaoImpl widgetDao;

    public BaseFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    public WidgetDaoImpl getWidgetDao(Context ctx) {
        if (widgetDao == null) {
            widgetDao = WidgetDaoImpl.getInstance(ctx);
        }
        return widgetDao;
    }
}
