package com.sun.widget.provider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BatteryWidgetDrawTest {

    @Test
    public void batteryWidgetShowsTheBatteryLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 67).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 67);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        int id = shadow.createWidget(MagicWidgetWidgetProvider.class, R.layout.widget_layout_no_config);
        MagicWidgetModel model = new MagicWidgetModel();
        model.setWidget_id(id);
        model.setItem_status("1");
        model.setWidget_type("WIDGET_TYPE_BATTERY");
        model.setItemStyleMode("B_1");
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(model);

        new MagicWidgetWidgetProvider().onUpdate(context, manager, new int[]{id});
        String drawn = "";
        for (int i = 0; i < 100 && !drawn.contains("67"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            drawn = MagicWidgetProviderTest.texts(shadow.getViewFor(id));
        }
        assertTrue(drawn, drawn.contains("67"));
    }
}
