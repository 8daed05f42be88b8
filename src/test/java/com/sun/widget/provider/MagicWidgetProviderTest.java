/*
 * Tests MagicWidgetWidgetProvider using widgets created through Robolectric's AppWidgetManager
 * shadow and rows saved with WidgetDaoImpl. One test saves a countdown configuration, runs
 * onUpdate, waits for the widget pool and then the main looper, and reads the texts drawn into the
 * widget's view. The other saves configurations under old widget ids. It checks that an options
 * change carrying an old-to-new id map copies each configuration to its new id.
 */
package com.sun.widget.provider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.CountdownWidgetAttrConfig;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import testing.AppTestRunner;
import testing.Await;

@RunWith(AppTestRunner.class)
public class MagicWidgetProviderTest {

    /**
     * Walks the view tree depth first, appending each TextView's text followed by '|', so a test
     * can search everything drawn as one string.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void updateDrawsTheStoredCountdown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        // The shadow creates a widget bound to the provider with the given layout and returns its
        // new id, which the saved model must carry.
        int id = shadow.createWidget(MagicWidgetWidgetProvider.class, R.layout.widget_layout_no_config);

        CountdownWidgetAttrConfig config = new CountdownWidgetAttrConfig();
        config.setTarget_name("Exam");
        // Ten days is 10 × 24 × 3600 × 1000 = 864,000,000 ms ahead. Only the date is formatted, so
        // the time of day is dropped and the remaining span lies between nine and ten days.
        long tenDays = System.currentTimeMillis() + 10L * 24 * 3600 * 1000;
        config.setChoose_date(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(tenDays));
        config.setTiming_mode(0);
        config.setIs_hide_time(WidgetCommUtils.getStatus(true));
        MagicWidgetModel model = new MagicWidgetModel();
        model.setWidget_id(id);
        model.setItem_status("1");
        model.setWidget_type("WIDGET_TYPE_COUNTDOWN_SINGLE");
        model.setStyleMode("C_1");
        model.setWidget_attr_json(JSON.toJSONString(config));
        // The provider reads this saved row for the widget id when it draws.
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(model);

        // The update work goes to the app's widget pool, so the pool is waited on first. The main
        // looper is then drained so anything handed back to it runs before the view is read.
        new MagicWidgetWidgetProvider().onUpdate(context, manager, new int[]{id});
        Await.widgetThreadsIdle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String drawn = texts(shadow.getViewFor(id));
        assertTrue(drawn, drawn.contains("Exam"));
        // Either nine or ten is accepted because the time of day was dropped from the target date.
        assertTrue(drawn, drawn.contains("10") || drawn.contains("9"));
    }

    @Test
    public void launcherRemapCarriesEveryWidgetsConfiguration() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        // No widgets exist with these ids; only the saved rows use them. The map pairs them by
        // index with the two created ids.
        int[] oldIds = {901, 902};
        int[] newIds = {shadow.createWidget(MagicWidgetWidgetProvider.class, R.layout.widget_layout_no_config),
                shadow.createWidget(MagicWidgetWidgetProvider.class, R.layout.widget_layout_no_config)};
        WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
        for (int i = 0; i < 2; i++) {
            MagicWidgetModel model = new MagicWidgetModel();
            model.setWidget_id(oldIds[i]);
            model.setItem_status("1");
            model.setWidget_type("WIDGET_TYPE_COUNTDOWN_SINGLE");
            model.setStyleMode("C_1");
            model.setWidget_attr_json("{\"target_name\":\"Trip " + i + "\"}");
            dao.saveCommWidgetInfo(model);
        }
        Bundle options = new Bundle();
        // The provider reads the flag and both id arrays from the options bundle to move each old
        // id's row to the new id at the same index.
        options.putBoolean("miuiIdChanged", true);
        options.putIntArray("miuiOldIds", oldIds);
        options.putIntArray("miuiNewIds", newIds);

        // The call is made only for the first new id, yet both rows must be copied, so one call
        // must handle the whole map.
        new MagicWidgetWidgetProvider().onAppWidgetOptionsChanged(context, manager, newIds[0], options);
        for (int i = 0; i < 2; i++) {
            MagicWidgetModel copied = dao.queryCommWidgetInfoByWid(newIds[i]);
            assertTrue("widget " + i, copied != null && copied.getWidget_attr_json().contains("Trip " + i));
        }
    }
}
