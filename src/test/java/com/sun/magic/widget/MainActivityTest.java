/*
 * Exercises MainActivity in three ways: the bottom navigation swapping between the home, manage
 * and personal fragments, the agreement dialog on first open, and the login prompt that the center
 * page's publish button gives a user who is not logged in. Fragment changes run through the main
 * looper, so each step idles it before checking which fragment is visible.
 */
package com.sun.magic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Alerts.latestMessage;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.magic.widget.fragment.home.HomeFragment;
import com.sun.magic.widget.fragment.home.ManageWidgetFragment;
import com.sun.magic.widget.fragment.home.PersonCenterFragment;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTestRunner;
import testing.Touch;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first visible fragment, or null when none is visible.
     */
    private static Fragment shown(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    @Test
    public void opensOnHomeAndTheBottomBarSwitchesPages() {
        // Starts with the launcher intent, as when the app is opened from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the pending fragment transactions before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof HomeFragment);

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_manage);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof ManageWidgetFragment);
        nav.setSelectedItemId(R.id.navigation_personal);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof PersonCenterFragment);
        // Switching pages must hide the previous page, leaving exactly one fragment visible.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void aFirstOpenAsksForTheAgreementAndSaysWhichChoiceExits() {
        // A fresh test app has no first open recorded, so the agreement dialog appears during
        // setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("Disagree and exit", ((TextView) agreement.findViewById(R.id.uad_disagree_tv)).getText().toString());
        TextView agree = agreement.findViewById(R.id.uad_agree_tv);
        assertEquals("Agree", agree.getText().toString());
        // Agreeing closes the dialog and records the first-open version, which is expected here to
        // be 1.
        agree.performClick();
        assertFalse(agreement.isShowing());
        assertEquals(1, AppBaseConfig.getFirstOpenVersion(activity));
    }

    @Test
    public void theCenterPagesPublishButtonAsksAGuestToLogIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_center);
        // Idling lets the center page be added before its button is looked up.
        ShadowLooper.idleMainLooper();
        Button publish = activity.findViewById(R.id.publish_widget_btn);
        assertEquals("Publish", publish.getText().toString());
        // No login is set up in this test, so the tap comes from a guest.
        Touch.tap(publish);
        // The latest message shown must be the please_login string.
        assertEquals(activity.getString(R.string.please_login), latestMessage());
    }
}
