package com.sun.magic.widget.configure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import testing.AppTestRunner;
import testing.Await;
import testing.DrawnWidget;

@RunWith(AppTestRunner.class)
public class ConfigureKindsTest {

    @Before
    public void noServer() {
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    /** Opens the kind's configure activity for the host's id, types the values, taps OK, draws the widget. */
    private static String configureAndDraw(Class<? extends BaseWidgetConfigureActivity> kind, int id, String style, int[] views, String[] values) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        BaseWidgetConfigureActivity activity = Robolectric.buildActivity(kind, intent).setup().get();
        // The style dialog the activity opens for a new widget answers with the chosen key.
        if (style != null) activity.onRequestComplete(new Result("200", style), 1);
        for (int i = 0; i < views.length; i++) {
            View v = activity.findViewById(views[i]);
            if (v instanceof CompoundButton) ((CompoundButton) v).setChecked(true);
            else ((TextView) v).setText(values[i]);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        Await.widgetThreadsIdle();
        shadowOf(Looper.getMainLooper()).idle();
        AppWidgetManager awm = AppWidgetManager.getInstance(activity);
        shadowOf(awm).bindAppWidgetId(id, new ComponentName(activity, MagicWidgetWidgetProvider.class));
        new UpdateCommWidgetThread(activity, id).run();
        StringBuilder sb = new StringBuilder();
        DrawnWidget.texts(shadowOf(awm).getViewFor(id), sb);
        return sb.toString();
    }

    @Test
    public void clock() {
        String drawn = configureAndDraw(ClockWidgetConfigureActivity.class, 63, "C_2", new int[]{R.id.acwc_show_title_cb, R.id.acwc_title_lable_dt}, new String[]{null, "Tokyo"});
        assertTrue(drawn, drawn.contains("Tokyo"));
    }

    @Test
    public void battery() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        String drawn = configureAndDraw(BatteryWidgetConfigureActivity.class, 64, "B_1", new int[0], new String[0]);
        assertTrue(drawn, drawn.contains("57"));
    }

    @Test
    public void woodenFish() {
        String drawn = configureAndDraw(WoodenFishWidgetConfigureActivity.class, 65, "W_1",
                new int[]{R.id.show_title_cb, R.id.title_et, R.id.wish_et}, new String[]{null, "Calm", "Peace"});
        assertTrue(drawn, drawn.contains("Calm"));
    }
}
