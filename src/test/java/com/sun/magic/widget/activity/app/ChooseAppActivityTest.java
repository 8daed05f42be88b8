/*
 * Checks that the app chooser lists launcher activities reported by the package manager and
 * returns the tapped one as a single result. A ResolveInfo for a mail app is registered for the
 * MAIN/LAUNCHER query, and the chooser is started allowing one selection. The test polls the list
 * until that package appears, clicks it, and decodes the result with parseSingleResult.
 */
package com.sun.magic.widget.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChooseAppActivityTest {

    @Test
    public void tappedAppIsReturnedAsTheTapAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // nonLocalizedLabel supplies the label without a string resource, and it comes back as the
        // chosen app's mName. Both activityInfo and its applicationInfo carry the package name.
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "p.mail";
        mail.activityInfo.name = "p.mail.Inbox";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "p.mail";
        // The entry is registered only for the MAIN plus LAUNCHER intent, so the chooser lists it
        // only if it queries with that intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mail);

        // With PARAM_MAX_SELECT set to 1, the test expects one tap to finish the screen with
        // RESULT_OK.
        Intent start = new Intent(context, ChooseAppActivity.class).putExtra(ChooseAppActivity.PARAM_MAX_SELECT, 1);
        ChooseAppActivity activity = Robolectric.buildActivity(ChooseAppActivity.class, start).setup().get();
        ListView list = activity.findViewById(R.id.applist_listview);
        int position = -1;
        // The app list loads asynchronously. Each of up to 100 rounds waits 20 ms, drains the main
        // looper and scans every adapter item for the package, and the loop ends as soon as a
        // position is found.
        for (int i = 0; i < 100 && position < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                if ("p.mail".equals(((AppInfoBean) list.getAdapter().getItem(p)).mPackageName)) {
                    position = p;
                }
            }
        }
        assertTrue(position >= 0);
        // A new empty View stands in as the clicked view, so only the position identifies the app.
        list.performItemClick(new View(activity), position, position);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AppInfoBean chosen = ChooseAppActivity.parseSingleResult(shadowOf(activity).getResultIntent());
        assertEquals("Mail", chosen.mName);
        assertEquals("p.mail.Inbox", chosen.mActivityName);
    }
}
