/*
 * Checks the countdown configure screen in two ways. Pressing OK must store the target name and
 * date as the widget's attribute config under the countdown type. A confirmed widget in the
 * default style must open the countdown screensaver when tapped. The first test builds the
 * activity straight from a host intent. The second goes through ConfigureScreen, taps the drawn
 * view, lets the main looper and the widget threads settle, then builds the started screensaver to
 * read its target.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.DrawnWidget.assertShows;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.common.model.CountdownWidgetAttrConfig;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.CountdownScreensaverActivity;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import testing.AppTestRunner;
import testing.Await;
import testing.ConfigureScreen;

@RunWith(AppTestRunner.class)
public class CountdownWidgetConfigureActivityTest {

    @Test
    public void okSavesTheCountdownForTheHostsWidget() {
        // The host's widget id 21 travels in the intent extra, and the saved row is looked up by
        // that same id.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 21);
        CountdownWidgetConfigureActivity activity = Robolectric.buildActivity(CountdownWidgetConfigureActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.cwc_target_name_et)).setText("Trip");
        ((TextView) activity.findViewById(R.id.cwc_date_tv)).setText("2030-05-01");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));

        // RESULT_OK tells the host that the widget was configured.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MagicWidgetModel model = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(21);
        assertEquals("WIDGET_TYPE_COUNTDOWN_SINGLE", model.getWidget_type());
        // The saved model's attribute JSON is parsed back into CountdownWidgetAttrConfig so the
        // typed fields can be compared.
        CountdownWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, CountdownWidgetAttrConfig.class);
        assertEquals("Trip", config.getTarget_name());
        assertEquals("2030-05-01", config.getChoose_date());
    }

    @Test
    public void theDefaultStyleShowsTheCountdownAndATapOpensItsScreensaver() {
        CountdownWidgetConfigureActivity activity = ConfigureScreen.open(CountdownWidgetConfigureActivity.class, 22, null);
        ((EditText) activity.findViewById(R.id.cwc_target_name_et)).setText("Trip");
        ((TextView) activity.findViewById(R.id.cwc_date_tv)).setText("2030-05-01");
        ((CheckBox) activity.findViewById(R.id.cwc_click_saver_cb)).setChecked(true);
        // the first style (C_5) is the one a new countdown gets
        assertShows(ConfigureScreen.confirm(activity, 22), "Trip|", "- 2030-05-01 -|");

        // the user taps the widget: the host sends its click to the provider, which opens the screensaver
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // Clicks the background view of the widget as the shadow manager drew it, which fires its
        // click intent.
        shadowOf(manager).getViewFor(22).findViewById(android.R.id.background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click is handled across the main looper and the widget threads, so both are drained
        // before looking for the started activity.
        Await.widgetThreadsIdle();
        // The screensaver is started from the application context, so the application's shadow
        // records it, not the activity's.
        Intent saver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CountdownScreensaverActivity.class.getName(), saver.getComponent().getClassName());
        // Building the screensaver from the captured intent shows that the intent carries the
        // target name it displays.
        CountdownScreensaverActivity screen = Robolectric.buildActivity(CountdownScreensaverActivity.class, saver).setup().get();
        assertEquals("Trip", ((TextView) screen.findViewById(R.id.cdw_target)).getText().toString());
    }
}
