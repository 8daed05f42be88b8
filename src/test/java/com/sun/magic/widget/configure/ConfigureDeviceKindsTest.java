package com.sun.magic.widget.configure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.idea.util.Result;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowStatFs;

import testing.AppTestRunner;
import testing.DrawnWidget;

@RunWith(AppTestRunner.class)
public class ConfigureDeviceKindsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noServer() {
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    /** Opens the kind's configure activity for the host's id, answers the style dialog, types the values, taps OK. */
    private static BaseWidgetConfigureActivity configure(Class<? extends BaseWidgetConfigureActivity> kind, int id, String style, int[] views, String[] values) {
        return ok(open(kind, id), style, views, values);
    }

    private static BaseWidgetConfigureActivity open(Class<? extends BaseWidgetConfigureActivity> kind, int id) {
        return Robolectric.buildActivity(kind, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private static BaseWidgetConfigureActivity ok(BaseWidgetConfigureActivity activity, String style, int[] views, String[] values) {
        if (style != null) activity.onRequestComplete(new Result("200", style), 1);
        for (int i = 0; i < views.length; i++) {
            View v = activity.findViewById(views[i]);
            if (v instanceof CompoundButton) ((CompoundButton) v).setChecked(true);
            else ((TextView) v).setText(values[i]);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Binds the id to the provider as the host does, runs its update and reads the drawn texts. */
    private String draw(int id) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        shadowOf(awm).bindAppWidgetId(id, new ComponentName(context, MagicWidgetWidgetProvider.class));
        new UpdateCommWidgetThread(context, id).run();
        StringBuilder sb = new StringBuilder();
        DrawnWidget.texts(shadowOf(awm).getViewFor(id), sb);
        return sb.toString();
    }

    @Test
    public void step() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        configure(StepWidgetConfigureActivity.class, 71, null, new int[]{R.id.lfw_show_unit_cb}, new String[]{null});
        // The background service counts the steps the sensor reports (dated now, past its 100 s back-dating).
        Robolectric.buildService(WidgetService.class).create();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{3456})
                .setTimestamp(SystemClock.elapsedRealtimeNanos() + 100_000_000_000L).build());
        String drawn = draw(71);
        assertTrue(drawn, drawn.contains("3456"));
    }

    @Test
    public void storage() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        configure(StorageWidgetConfigureActivity.class, 72, null, new int[]{R.id.asiw_show_unit_cb}, new String[]{null});
        String drawn = draw(72);
        assertTrue(drawn, drawn.contains("75|" + context.getString(R.string.percent_used)));
    }

    @Test
    public void xWidget() {
        configure(XWidgetConfigureActivity.class, 73, "X_1", new int[]{R.id.acwc_title_lable_dt, R.id.axwc_model_et},
                new String[]{"Tensor G9", "Pixel Z"});
        String drawn = draw(73);
        assertTrue(drawn, drawn.contains("Tensor G9|") && drawn.contains("Pixel Z|"));
    }

    @Test
    public void largeFolder() {
        ComponentName app = new ComponentName("org.kite.notes", "org.kite.notes.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        HarmonyLargeFolderConfigureActivity activity = (HarmonyLargeFolderConfigureActivity) open(HarmonyLargeFolderConfigureActivity.class, 74);
        // Tapping the first empty cell opens the app chooser; it answers with the installed app.
        activity.onClick(null, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("ChooseActivityInfo", new String[]{"Kite Notes", app.getPackageName(), app.getClassName()}));
        ok(activity, null, new int[]{R.id.lfw_show_label_cb}, new String[]{null});
        String drawn = draw(74);
        assertTrue(drawn, drawn.contains("Kite Notes|"));
    }
}
