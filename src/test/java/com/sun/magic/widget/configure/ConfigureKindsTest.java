/*
 * Configures clock, battery and wooden-fish widgets with the ConfigureScreen helpers and checks
 * that the drawn widget carries the typed title or the battery level. `configureAndDraw` takes the
 * activity class, a widget id, a style code, and parallel arrays that pair each view id with a
 * value. A null value goes with a checkbox and a text with an input field. Two tests check that
 * touching a style row opens the style dialog.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertTrue;
import static testing.ConfigureScreen.configureAndDraw;
import static testing.ConfigureScreen.open;
import static testing.ConfigureScreen.touchOpensStyleDialog;

import android.content.Intent;
import android.os.BatteryManager;

import com.sun.quickpay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ConfigureKindsTest {

    /**
     * Runs before every test, so no screen here can reach a real server.
     */
    @Before
    public void noServer() {
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    @Test
    public void clock() {
        // The title checkbox and the title field are paired with null and "Tokyo", so the drawn
        // clock must carry that title.
        String drawn = configureAndDraw(ClockWidgetConfigureActivity.class, 63, "C_2", new int[]{R.id.acwc_show_title_cb, R.id.acwc_title_lable_dt}, new String[]{null, "Tokyo"});
        assertTrue(drawn, drawn.contains("Tokyo"));
    }

    @Test
    public void aTouchOnTheClockStyleRowOpensTheStyleDialog() {
        assertTrue(touchOpensStyleDialog(open(ClockWidgetConfigureActivity.class, 67, "C_2"), R.id.acwc_choose_style_layout));
    }

    @Test
    public void battery() {
        // A sticky broadcast with level 57 on a scale of 100 makes the battery read 57 percent; it
        // is sent before configuring so the widget can read it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Empty arrays leave every option at its default.
        String drawn = configureAndDraw(BatteryWidgetConfigureActivity.class, 64, "B_1", new int[0], new String[0]);
        assertTrue(drawn, drawn.contains("57"));
    }

    @Test
    public void woodenFish() {
        String drawn = configureAndDraw(WoodenFishWidgetConfigureActivity.class, 65, "W_1",
                new int[]{R.id.show_title_cb, R.id.title_et, R.id.wish_et}, new String[]{null, "Calm", "Peace"});
        assertTrue(drawn, drawn.contains("Calm"));
    }

    @Test
    public void styleRowOpensTheStyleDialog() {
        assertTrue(touchOpensStyleDialog(open(WoodenFishWidgetConfigureActivity.class, 66, "W_1"), R.id.choose_style_layout));
    }
}
