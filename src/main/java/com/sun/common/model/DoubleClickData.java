package com.sun.common.model;

import android.content.Context;
import android.content.Intent;

import com.sun.magic.widget.db.table.MagicWidgetModel;

/**
 * 小组件单击/双击判断时，延迟消息携带的点击数据。
 */
public class DoubleClickData {
    private final Context context;
    private final Intent intent;
    private final MagicWidgetModel widgetModel;

    public DoubleClickData(Context context, Intent intent, MagicWidgetModel widgetModel) {
        this.context = context;
        this.intent = intent;
        this.widgetModel = widgetModel;
    }

    public Context getContext() {
        return context;
    }

    public Intent getIntent() {
        return intent;
    }

    public MagicWidgetModel getWidgetModel() {
        return widgetModel;
    }
}
