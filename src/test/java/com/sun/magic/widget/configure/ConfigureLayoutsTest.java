/*
 * Checks configure screens whose choices and previews depend on how their layouts nest and name
 * views: image shape, music font size, calendar weekday headers and widget margins. The save tests
 * follow the user's path: change a view, press the OK menu item, then read the stored
 * configuration back. The image test also runs the picker round trip by clicking the dialog item
 * and answering the started activity with a file.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.ConfigureScreen.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.WidgetBackgroundActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.WidgetConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.AppTestRunner;
import testing.Await;

/** Configure screens whose choices and previews rest on how their layouts nest and name the views. */
@RunWith(AppTestRunner.class)
public class ConfigureLayoutsTest {

    @Test
    public void imageShapeIsSavedAndOfferedForTheNextImage() throws Exception {
        BaseWidgetConfigureActivity a = open(SunImageConfigureActivity.class, 81, null);
        // Writes an 8×8 PNG into the cache directory as the image to be picked.
        File f = new File(a.getCacheDir(), "hill.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicks the first item of the most recent alert dialog, which starts the activity for
        // result that is answered next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Answers the activity just started with RESULT_OK and the PNG's file URI, as a picker
        // would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        a.findViewById(R.id.rb3).performClick();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        // Waits until a record for widget 81 exists, since it cannot be read before the save
        // completes.
        Await.await(() -> WidgetDaoImpl.getInstance(a).queryCommWidgetInfoByWid(81) != null);
        ImageWidgetAttrConfig saved = WidgetCommUtils.getAttrConfig(WidgetDaoImpl.getInstance(a).queryCommWidgetInfoByWid(81), ImageWidgetAttrConfig.class);
        // Shape mode 3 is what the rb3 choice stores.
        assertEquals(3, (int) saved.getImg_shape_mode());
        // the next image widget starts on the rounded shape
        BaseWidgetConfigureActivity next = open(SunImageConfigureActivity.class, 82, null);
        // A second image widget, id 82, must open with rb3 already checked, taken from the saved
        // choice.
        assertTrue(((RadioButton) next.findViewById(R.id.rb3)).isChecked());
    }

    @Test
    public void musicPreviewTakesTheChosenFontSize() {
        BaseWidgetConfigureActivity a = open(MusicWidgetConfigureActivity.class, 83, "M_2");
        ((SeekBar) a.findViewById(R.id.font_size_1_seekbar)).setProgress(20);
        TextView lyric = a.findViewById(R.id.widget_preview_layout).findViewById(R.id.lyric_tv);
        // Progress 20 must become a 20 sp text size, converted to pixels with the display metrics
        // and compared within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, a.getResources().getDisplayMetrics()), lyric.getTextSize(), 0.01f);
    }

    @Test
    public void calendarPreviewShowsTheWeekdayHeaders() {
        BaseWidgetConfigureActivity a = open(CalendarWidgetConfigureActivity.class, 84, "C_4");
        View preview = a.findViewById(R.id.preview_layout);
        String[] week = a.getResources().getStringArray(R.array.week_short_array);
        // The first and seventh header cells must hold the first and last entries of the short
        // weekday array.
        assertEquals(week[0], ((TextView) preview.findViewById(R.id.wlc_tv_1)).getText().toString());
        assertEquals(week[6], ((TextView) preview.findViewById(R.id.wlc_tv_7)).getText().toString());
    }

    @Test
    public void widgetMarginsAreSaved() {
        // The background settings activity opens with no intent extras.
        WidgetBackgroundActivity a = Robolectric.buildActivity(WidgetBackgroundActivity.class).setup().get();
        ((SeekBar) a.findViewById(R.id.top_margin_item).findViewById(R.id.lr_item_seekbar)).setProgress(12);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        // Index 0 of the stored margins holds the top margin, set to 12 on its seekbar.
        assertEquals(12, WidgetConfig.getInstance(a).getWidgetMargin()[0]);
    }
}
