package com.sun.magic.widget.configure;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static testing.ConfigureScreen.configureAndDraw;
import static testing.ConfigureScreen.open;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;

import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.quickpay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestRunner;
import testing.Touch;

@RunWith(AppTestRunner.class)
public class ConfigureKindsTest {

    @Before
    public void noServer() {
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    @Test
    public void clock() {
        String drawn = configureAndDraw(ClockWidgetConfigureActivity.class, 63, "C_2", new int[]{R.id.acwc_show_title_cb, R.id.acwc_title_lable_dt}, new String[]{null, "Tokyo"});
        assertTrue(drawn, drawn.contains("Tokyo"));
    }

    @Test
    public void aTouchOnTheClockStyleRowOpensTheStyleDialog() {
        ClockWidgetConfigureActivity activity = open(ClockWidgetConfigureActivity.class, 67, "C_2");
        Dialog first = ShadowDialog.getLatestDialog();
        Touch.tap(activity.findViewById(R.id.acwc_choose_style_layout));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != first && shown instanceof ChooseDateTimeStyleDialog && shown.isShowing());
    }

    @Test
    public void battery() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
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
        WoodenFishWidgetConfigureActivity activity = open(WoodenFishWidgetConfigureActivity.class, 66, "W_1");
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        Touch.tap(activity.findViewById(R.id.choose_style_layout));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotSame(first, shown);
        assertTrue(shown instanceof ChooseDateTimeStyleDialog && shown.isShowing());
    }
}
