/*
 * Checks the creator centre reached from the club tab. openClubTabAs stores a login for the user,
 * selects the centre tab in MainActivity and clicks the creator-centre button. What follows
 * depends on the user's certification on the server: a certified user reaches
 * CreatorCenterActivity with their works, download total and name, while an uncertified user gets
 * a prompt that leads to an application. The last test publishes a configured calendar widget and
 * checks that its month grid shows in the post preview.
 */
package com.sun.magic.widget.activity.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Await.await;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.magic.widget.MainActivity;
import com.sun.magic.widget.configure.CalendarWidgetConfigureActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testing.ConfigureScreen;
import testing.ServerRule;

/** The creator centre, opened from the club tab: a certified creator sees their summary and publishes a widget, others apply for certification. */
@RunWith(testing.AppTestRunner.class)
public class CreatorCenterActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * The login JSON with the server token goes into UserInfoConfig before the tab switch. The
     * looper drain lets the tab's view appear so the creator-centre button can be found. The main
     * activity is returned so the caller can read what it starts.
     */
    private MainActivity openClubTabAs(String uid) {
        JSONObject login = new JSONObject();
        login.put("userid", uid);
        login.put("token", rule.server.logIn(uid));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoConfig.getInstance(main).setUserInfoJson(login);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_center);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.creator_center_btn).performClick();
        return main;
    }

    @Test
    public void aCertifiedCreatorSeesTheirWorksCounted() throws Exception {
        String uid = rule.server.addUser("eve", "eve@example.com", "pw");
        rule.server.setCertified(uid);
        // Two works with 3 and 4 downloads should produce a count of 2 works and a download total
        // of 7.
        for (int downloads : new int[]{3, 4}) {
            JSONObject res = new JSONObject();
            res.put("title", "Work " + downloads);
            res.put("resType", "W");
            res.put("userId", uid);
            res.put("downloadCount", downloads);
            rule.server.addResource(res);
        }
        MainActivity main = openClubTabAs(uid);
        // The click checks certification with the server first, so the test waits until a start is
        // queued.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatorCenterActivity.class.getName(), started.getComponent().getClassName());

        CreatorCenterActivity centre = Robolectric.buildActivity(CreatorCenterActivity.class, started).setup().get();
        TextView works = centre.findViewById(R.id.stat_works_tv);
        await(() -> "2".contentEquals(works.getText()));
        assertEquals("2", works.getText().toString());
        assertEquals("7", ((TextView) centre.findViewById(R.id.stat_downloads_tv)).getText().toString());
        assertEquals("eve", ((TextView) centre.findViewById(R.id.creator_name_tv)).getText().toString());
    }

    @Test
    public void anUncertifiedUserAppliesForCertification() throws Exception {
        MainActivity main = openClubTabAs(rule.server.addUser("finn", "finn@example.com", "pw"));
        String notCert = main.getString(R.string.prompt_club_not_cert);
        // The not-certified prompt appears after the server reply, so the test waits until the
        // latest alert shows that message.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && notCert.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The prompt's negative button leads to the application dialog, and that dialog's OK
        // button submits the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The toast text is compared literally.
        String submitted = "Application submitted, waiting for review";
        await(() -> submitted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(submitted, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCalendarPickedForPublishingShowsItsMonthGridInThePostPreview() throws Exception {
        String uid = rule.server.addUser("gus", "gus@example.com", "pw");
        rule.server.setCertified(uid);
        // Widget 92 is configured as a calendar first, with C_1 and empty arrays, so a stored
        // calendar widget exists to publish.
        ConfigureScreen.configure(CalendarWidgetConfigureActivity.class, 92, "C_1", new int[0], new String[0]);
        rule.keepLogin(uid);
        CreatorCenterActivity centre = Robolectric.buildActivity(CreatorCenterActivity.class).setup().get();
        centre.onOptionsItemSelected(new RoboMenuItem(R.id.action_publish));
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_widget_layout).performClick();
        // Rather than running the widget picker, the test feeds back a result with widget id 92
        // for the started picker. That result makes the centre start PostWidgetActivity.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 92));
        PostWidgetActivity post = Robolectric.buildActivity(PostWidgetActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ViewGroup preview = post.findViewById(R.id.preview_layout);
        // The preview is filled asynchronously, so the test waits for its first child before
        // reading the grid's height.
        await(() -> preview.getChildCount() > 0);
        // The widget's month grid is what gets the rows' height, not another list in its layout.
        assertTrue(preview.getChildAt(0).findViewById(R.id.wlc_gridview).getLayoutParams().height > 0);
    }
}
