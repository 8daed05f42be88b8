package com.sun.magic.widget.configure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.idea.util.Result;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import testing.AppTestRunner;
import testing.DrawnWidget;

@RunWith(AppTestRunner.class)
public class ConfigureTextKindsTest {

    @Before
    public void noServer() {
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    /** Opens the kind's configure activity for the host's id, types the values, taps OK, draws the widget. */
    private static String configureAndDraw(Class<? extends BaseWidgetConfigureActivity> kind, int id, String style, int[] views, String[] values) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        BaseWidgetConfigureActivity activity = Robolectric.buildActivity(kind, intent).setup().get();
        if (style != null) activity.onRequestComplete(new Result("200", style), 1);
        for (int i = 0; i < views.length; i++) {
            View v = activity.findViewById(views[i]);
            if (v instanceof CompoundButton) ((CompoundButton) v).setChecked(true);
            else ((TextView) v).setText(values[i]);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        shadowOf(Looper.getMainLooper()).idle();
        AppWidgetManager awm = AppWidgetManager.getInstance(activity);
        shadowOf(awm).bindAppWidgetId(id, new ComponentName(activity, MagicWidgetWidgetProvider.class));
        new UpdateCommWidgetThread(activity, id).run();
        StringBuilder sb = new StringBuilder();
        DrawnWidget.texts(shadowOf(awm).getViewFor(id), sb);
        return sb.toString();
    }

    @Test
    public void text() {
        String drawn = configureAndDraw(SunTextConfigureActivity.class, 71, "S_1",
                new int[]{R.id.input_text_v}, new String[]{"Rivers run deep"});
        assertTrue(drawn, drawn.contains("Rivers run deep"));
    }
}
