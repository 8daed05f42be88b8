/*
 * Checks the more-settings screen. Its switches store their values through AppConfig, and the
 * click-edit switch clears MagicWidgetWidgetProvider.isClickEdit so the setting is read again. The
 * second test turns on the image click animation, saves an image widget with id 91 and sends that
 * widget's click PendingIntent. It then checks that SnowFakeActivity starts, draws frames
 * containing a given colour, and finishes on its own.
 */
package com.sun.quickpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.magic.widget.core.UpdateImageWidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;

import com.sun.quickpay.configs.AppConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.HashSet;
import java.util.Set;

import testing.AppTestRunner;
import testing.DrawnWidget;

@RunWith(AppTestRunner.class)
public class MoreSettingsActivityTest {

    @Test
    public void switchesStoreTheirSettingsAndTheProviderRereadsClickEdit() {
        MoreSettingsActivity activity = Robolectric.setupActivity(MoreSettingsActivity.class);
        // Setting the provider's static value to FALSE first makes the null check below prove that
        // the switch reset it.
        MagicWidgetWidgetProvider.isClickEdit = Boolean.FALSE;
        assertFalse(AppConfig.getIsClickEditWidget(activity));

        activity.findViewById(R.id.ms_click_edit_sw).performClick();
        activity.findViewById(R.id.ms_boot_refresh_sw).performClick();

        assertTrue(AppConfig.getIsClickEditWidget(activity));
        assertTrue(AppConfig.getIsBootStartRefresh(activity));
        // The value is null rather than TRUE, so it is cleared rather than updated, and the
        // provider must read the setting again.
        assertNull(MagicWidgetWidgetProvider.isClickEdit);
    }

    // With the click animation switched on, a tap on an image widget opens the effect screen,
    // which floats hearts and stars up and closes itself after its last burst.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageWidgetTapPlaysHeartsAndStarsThenCloses() throws Exception {
        MoreSettingsActivity settings = Robolectric.setupActivity(MoreSettingsActivity.class);
        settings.findViewById(R.id.ms_img_click_anim_sw).performClick();
        Context context = settings.getApplicationContext();
        // The widget id 91 saved here must match the id passed to getPendingIntent below.
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(DrawnWidget.model(91, "WIDGET_TYPE_IMG", null, "{}"));
        UpdateImageWidgetCore.getPendingIntent(context, null, 91, false, true, "WIDGET_TYPE_IMG").send();
        // Runs what sending the PendingIntent queued, so the started activity is recorded before
        // it is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertEquals(SnowFakeActivity.class.getName(), started.getComponent().getClassName());
        SnowFakeActivity effect = Robolectric.buildActivity(SnowFakeActivity.class, started).setup().get();
        View view = effect.findViewById(R.id.praise_animation);
        // Gives the view the same 300 by 600 size as the bitmap it is drawn into.
        view.layout(0, 0, 300, 600);
        Bitmap frame = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        Set<Integer> colours = new HashSet<>();
        // A frame every 100 ms, as the screen draws them, until it closes (about 6 s in).
        for (int i = 0; i < 100 && !effect.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Clears the bitmap to transparent, so each frame holds only what that draw produced.
            frame.eraseColor(0);
            view.draw(new Canvas(frame));
            // Samples every second pixel in both directions, a quarter of the frame, and records
            // the RGB of each non-transparent pixel with alpha masked off.
            for (int y = 0; y < 600; y += 2) for (int x = 0; x < 300; x += 2) if (frame.getPixel(x, y) != 0) colours.add(frame.getPixel(x, y) & 0xFFFFFF);
        }
        assertTrue("a star is drawn: " + colours, colours.contains(0x00838F));
        // It closes when its last hearts have floated to the top (a heart's end callback).
        assertTrue("the effect closes itself", effect.isFinishing());
    }
}
