package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.common.model.CountdownWidgetAttrConfig;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CountdownWidgetConfigureActivityTest {

    @Test
    public void okSavesTheCountdownForTheHostsWidget() {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 21);
        CountdownWidgetConfigureActivity activity = Robolectric.buildActivity(CountdownWidgetConfigureActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.cwc_target_name_et)).setText("Trip");
        ((TextView) activity.findViewById(R.id.cwc_date_tv)).setText("2030-05-01");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MagicWidgetModel model = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(21);
        assertEquals("WIDGET_TYPE_COUNTDOWN_SINGLE", model.getWidget_type());
        CountdownWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, CountdownWidgetAttrConfig.class);
        assertEquals("Trip", config.getTarget_name());
        assertEquals("2030-05-01", config.getChoose_date());
    }
}
