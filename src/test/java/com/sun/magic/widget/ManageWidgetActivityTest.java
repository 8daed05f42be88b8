/*
 * Checks that the widget manager screen, opened in select mode, lists the widget rows stored in
 * the widget table and returns the id of the tapped one. The helper place registers a widget with
 * the shadow widget manager and saves a matching model, so the screen has two widgets to list. The
 * test then finds the clock's row by widget id rather than by position, clicks it, and decodes the
 * result intent with parseResults.
 */
package com.sun.magic.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.ListView;

import com.sun.common.model.MagicWidgetConfigItem;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ManageWidgetActivityTest {

    /**
     * Creates the widget id through the shadowed AppWidgetManager first, so the saved row refers
     * to an id the platform knows. The row gets status "1" and an empty JSON attribute object, and
     * the id is returned so the test can match rows later.
     */
    private static int place(Context context, String type) {
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(MagicWidgetWidgetProvider.class, R.layout.widget_layout_no_config);
        MagicWidgetModel model = new MagicWidgetModel();
        model.setWidget_id(id);
        model.setItem_status("1");
        model.setWidget_type(type);
        model.setWidget_attr_json("{}");
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(model);
        return id;
    }

    @Test
    public void thePickerListsTheStoredWidgetsAndReturnsTheChosenOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        place(caller, "WIDGET_TYPE_TEXT");
        int clock = place(caller, "WIDGET_TYPE_CLOCK");
        ChooseWidgetParamDto param = ChooseWidgetParamDto.builder().type(ChooseWidgetParamDto.TYPE_SELECT).build();
        ManageWidgetActivity activity = Robolectric.buildActivity(ManageWidgetActivity.class,
                ManageWidgetActivity.getChooseIntent(caller, param)).setup().get();
        // Runs queued main-thread work so the list adapter is filled before its count is read. The
        // expected count of 2 matches the two rows placed above.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.mmwf_list_view);
        assertEquals(2, list.getAdapter().getCount());

        // Adapter order is not relied on: pos walks the items until it reaches the one whose
        // widget id equals the clock's. The item view is built with getView, so performItemClick
        // gets a real view to pass.
        int pos = 0;
        while (((MagicWidgetConfigItem) list.getAdapter().getItem(pos)).getWidgetId() != clock) pos++;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);

        // parseResults must yield exactly one id, the clock's, so the text widget was not returned
        // along with it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new int[]{clock}, ManageWidgetActivity.parseResults(shadowOf(activity).getResultIntent()));
    }
}
