/*
 * Checks the two ways into and out of the kind picker. Choosing the countdown kind in the grid
 * starts the countdown configure screen. An APPWIDGET_PINNED broadcast to BootReceiver starts the
 * picker itself. In both cases the host's widget id must pass unchanged into the started intent.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.magic.widget.adapter.MagicWidgetGridAdapter;
import com.sun.magic.widget.receiver.BootReceiver;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MagicWidgetConfigureActivityTest {

    @Test
    public void pickingAKindOpensItsConfigureScreenForTheHostsWidget() {
        Intent host = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 33);
        MagicWidgetConfigureActivity activity = Robolectric.buildActivity(MagicWidgetConfigureActivity.class, host).setup().get();
        MagicWidgetGridAdapter<?> adapter = (MagicWidgetGridAdapter<?>) ((RecyclerView) activity.findViewById(R.id.mwc_list_view)).getAdapter();
        // Steps past header rows and other kinds to the first countdown item, so the test does not
        // depend on the order of the grid.
        int pos = 0;
        while (adapter.isHeaderPosition(pos) || !"WIDGET_TYPE_COUNTDOWN_SINGLE".equals(adapter.getItem(pos).getItemType())) pos++;

        // Goes through the activity's static click entry with that position instead of a real
        // click on the row.
        MagicWidgetConfigureActivity.invokeWidgetItemClick(activity, pos);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountdownWidgetConfigureActivity.class.getName(), started.getComponent().getClassName());
        // -1 is returned only when the extra is missing, so a mismatch shows that the id was lost
        // or changed.
        assertEquals(33, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void aPinnedWidgetOpensTheConfigureScreen() {
        Context context = RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(context, new Intent("android.appwidget.action.APPWIDGET_PINNED")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 34));

        // The receiver starts the activity from the application context, so the application's
        // shadow records it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MagicWidgetConfigureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(34, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
