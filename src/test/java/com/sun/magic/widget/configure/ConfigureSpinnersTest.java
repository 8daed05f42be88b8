/*
 * Configures a text widget through its screen with the double-tap spinner on its second choice,
 * then drives the widget's click handling directly and checks that the typed text reached the
 * clipboard. The saved row for id 81 is handed to the click core, so the copy depends on what the
 * screen stored.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.idea.util.Result;
import com.sun.magic.widget.core.UpdateTextWidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import testing.AppTestRunner;
import testing.Await;

/** Spinner choices on configure screens saved as the values the widget acts on. */
@RunWith(AppTestRunner.class)
public class ConfigureSpinnersTest {

    @Test
    public void textDoubleTapCopies() throws Exception {
        // Set before the activity is built, so anything that reads this property during setup sees
        // this value.
        System.setProperty("magical.server", "http://127.0.0.1:1");
        Intent open = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 81);
        SunTextConfigureActivity a = Robolectric.buildActivity(SunTextConfigureActivity.class, open).setup().get();
        // Answers the screen's request as finished with code 200 and style S_1, so the form has a
        // style before it is filled in.
        a.onRequestComplete(new Result("200", "S_1"), 1);
        ((TextView) a.findViewById(R.id.input_text_v)).setText("Rivers run deep");
        // the second choice, "Copy"
        ((Spinner) a.findViewById(R.id.whlw_double_click_spinner)).setSelection(1);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        // The save does not finish inside the OK handler, so the test polls until the row for id
        // 81 exists; reading it earlier could give null.
        Await.await(() -> WidgetDaoImpl.getInstance(a).queryCommWidgetInfoByWid(81) != null);
        MagicWidgetModel saved = WidgetDaoImpl.getInstance(a).queryCommWidgetInfoByWid(81);

        new UpdateTextWidgetCore(true).doClick2(a, 81, new Intent().putExtra("custom_text", "Rivers run deep"), "click", saved, true);
        // Runs the work the click posted to the main looper, so the clipboard is written before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Rivers run deep", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
    }
}
