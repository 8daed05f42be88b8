/*
 * Drives the island overlay through its two entry points: a notice sent straight to DynamicWindow,
 * and the switches and sliders of DynamicFruitActivity. Both tests grant the overlay permission
 * and then look for the island's views among the windows recorded by Robolectric's window manager
 * shadow. DynamicConfig holds the settings: the first test writes it directly and the second
 * through the screen. Each test ends with DynamicWindow.closeAndClear.
 */
package com.sun.magic.dynamic.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.common.model.NoticeDataModelVo;
import com.sun.cus.view.LeftRightItemView;
import com.sun.magic.widget.DynamicFruitActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DynamicWindowTest {

    // A notice of an app on the island's list is shown in the island's overlay window.
    @Test
    public void noticeOfChosenAppShowsInTheIsland() {
        Context context = RuntimeEnvironment.getApplication();
        // Grants the overlay permission that the island window needs in order to be added.
        ShadowSettings.setCanDrawOverlays(true);
        DynamicConfig config = DynamicConfig.getInstance(context);
        config.setIsDynamic(true);
        config.setAppNotice(true);
        // The notice below comes from this same package, so it matches the island's app list.
        config.setAppNoticePkg("com.example.chat");
        NoticeDataModelVo notice = new NoticeDataModelVo();
        notice.setPkg("com.example.chat");
        notice.setTitle("Ann");
        notice.setText("Lunch at noon?");

        // A true result means the island took the notice for display.
        assertTrue(DynamicWindow.getInstanceShow(context).sendNoticeMsg(notice));
        // The content is bound when the enter animation ends.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        String shown = null;
        // The content view may sit in any added window, so every root is searched, and the last
        // match wins.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            TextView content = root.findViewById(R.id.item_content_tv);
            if (content != null) shown = content.getText().toString();
        }
        assertEquals("Lunch at noon?", shown);
        // Closes the island that this test opened.
        DynamicWindow.closeAndClear();
    }

    // With the island and "Always show" switched on in its settings screen, the pill is on screen,
    // follows the width and position dragged there, and comes back there when the screen closes.
    @Test
    public void alwaysShownPillFollowsItsSettingsScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        // setup() runs create, start and resume, so the switch items are on screen before they are
        // tapped.
        ActivityController<DynamicFruitActivity> screen = Robolectric.buildActivity(DynamicFruitActivity.class).setup();
        DynamicFruitActivity activity = screen.get();
        // The island itself is switched on before Always show.
        tap(activity, R.id.dynamic_fruit_switch_item);
        tap(activity, R.id.always_show_switch_item);
        // The tap writes through to the shared DynamicConfig.
        assertTrue(DynamicConfig.getInstance(activity).isAlwaysShow());

        // Width and position are both set by dragging their bars, as a user would.
        drag(activity, R.id.dynamic_width_item, 300);
        drag(activity, R.id.dynamic_position_x_item, 150);
        // The pill is an overlay window, so its size and position live in its
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) pill().getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(150, params.x);

        // Leaving and destroying the screen must keep the pill at the dragged width and x.
        screen.pause().stop().destroy();
        params = (WindowManager.LayoutParams) pill().getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(150, params.x);
        DynamicWindow.closeAndClear();
    }

    private static void tap(DynamicFruitActivity activity, int item) {
        CompoundButton button = ((LeftRightItemView) activity.findViewById(item)).getRightSwitch();
        // Marks the switch as pressed, as a finger would, for any listener that tells user clicks
        // from programmatic ones by isPressed().
        button.setPressed(true);
        button.performClick();
    }

    /** Drags the item's bar to the progress and lets go. */
    private static void drag(DynamicFruitActivity activity, int item, int progress) {
        LeftRightItemView bar = activity.findViewById(item);
        // setProgress alone reports a change that is not from the user. The direct stop-tracking
        // call is what a lifted finger would deliver.
        bar.getSeekBar().setProgress(progress);
        bar.onStopTrackingTouch(bar.getSeekBar());
    }

    /** The island's own pill among the overlay windows (fails when it is not added). */
    private static View pill() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The pill is recognised by its root view id, not by its place in the window list.
            if (root.getId() == R.id.dynamic_content_layout) return root;
        }
        throw new AssertionError("the island pill is not shown");
    }
}
