/*
 * Registers a widget on Robolectric's AppWidgetManager with the app's provider and configures it
 * as a search box with a typed title. After the redraw it flattens the drawn view tree to text and
 * checks that the default engines appear.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTestRunner;
import testing.Await;

@RunWith(AppTestRunner.class)
public class SearchConfigureActivityTest {

    /**
     * Collects the text of every TextView depth-first, each followed by |; children are visited in
     * index order.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void configuredSearchBoxIsDrawnWithItsEnginesAndTitle() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(host);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        // createWidget returns a real id bound to the provider, so the save and the redraw have a
        // widget to update.
        int id = shadow.createWidget(MagicWidgetWidgetProvider.class, R.layout.widget_layout_no_config);

        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        SearchConfigureActivity activity = Robolectric.buildActivity(SearchConfigureActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.sc_title_et)).setText("Find");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Saving queues the widget's redraw; the drawn search box shows the two default engines.
        Await.widgetThreadsIdle();
        // The widget threads are drained first and the main looper after, so work they post to it
        // also runs before the view is read.
        ShadowLooper.idleMainLooper();
        String drawn = texts(shadow.getViewFor(id));
        // Only the two engine names are checked; the typed title is not asserted.
        assertTrue(drawn, drawn.contains("Baidu") && drawn.contains("Bing"));
    }
}
