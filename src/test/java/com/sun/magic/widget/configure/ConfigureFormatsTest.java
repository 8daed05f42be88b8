package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.idea.util.Result;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import testing.AppTestRunner;
import testing.Await;
import testing.DrawnWidget;

@RunWith(AppTestRunner.class)
public class ConfigureFormatsTest {

    /** A month calendar (C_1) titles its preview and its widget with the month, drawn from the date pattern string. */
    @Test
    public void monthCalendarShowsMonthTitle() {
        System.setProperty("magical.server", "http://127.0.0.1:1");
        String month = new SimpleDateFormat("yyyy/M", Locale.getDefault()).format(new Date());
        int id = 71;
        CalendarWidgetConfigureActivity activity = Robolectric.buildActivity(CalendarWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        activity.onRequestComplete(new Result("200", "C_1"), 1);
        CompoundButton showTitle = activity.findViewById(R.id.acwc_show_title_cb);
        if (!showTitle.isChecked()) showTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(month, ((TextView) activity.findViewById(R.id.wlc_month_tv)).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        Await.widgetThreadsIdle();
        shadowOf(Looper.getMainLooper()).idle();
        AppWidgetManager awm = AppWidgetManager.getInstance(activity);
        shadowOf(awm).bindAppWidgetId(id, new ComponentName(activity, MagicWidgetWidgetProvider.class));
        new UpdateCommWidgetThread(activity, id).run();
        StringBuilder sb = new StringBuilder();
        DrawnWidget.texts(shadowOf(awm).getViewFor(id), sb);
        assertTrue(sb.toString(), sb.toString().contains(month + "|"));
    }
}
