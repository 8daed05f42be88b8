/*
 * Runs CheckAppUpdateTask against the rule's server, with one app record per test, and looks for
 * the AlertDialog it may show. A record with a higher versioncode must produce a dialog whose
 * message holds versiontext; one with versioncode 0 must produce none.
 */
package com.sun.app.updata;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.ServerRule;

/** The update check offers the version the stand-in server publishes, and stays quiet without a newer one. */
@RunWith(testing.AppTestRunner.class)
public class CheckAppUpdateTaskTest {
    /**
     * Each test stores its record under the key app:com.sun.quickpay in rule.server before the
     * check runs.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Polls up to 150 rounds of 20 ms, about 3 s, idling the main looper so results posted to it
     * can show a dialog; returns null when none appeared, so the no-update test always waits the
     * full time.
     */
    private static AlertDialog check(Activity activity) throws InterruptedException {
        new CheckAppUpdateTask().execute(activity);
        for (int i = 0; i < 150 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void offersANewerVersion() throws Exception {
        JSONObject app = new JSONObject();
        app.put("packagename", "com.sun.quickpay");
        // A large versioncode, so the published record counts as newer than the running app.
        app.put("versioncode", 999999);
        app.put("versionname", "9.9.9");
        app.put("createtime", "2026-12-01");
        app.put("versiontext", "Faster widgets");
        app.put("url", "apk/quickpay-9.9.9.apk");
        rule.server.put("app:com.sun.quickpay", app);
        AlertDialog tip = check(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        assertTrue(String.valueOf(shadowOf(tip).getMessage()).contains("Faster widgets"));
    }

    @Test
    public void saysNothingWhenNoNewerVersionIsPublished() throws Exception {
        JSONObject app = new JSONObject();
        app.put("packagename", "com.sun.quickpay");
        // versioncode 0 is meant to be no newer than the running app, so no dialog follows.
        app.put("versioncode", 0);
        app.put("url", "apk/old.apk");
        rule.server.put("app:com.sun.quickpay", app);
        assertNull(check(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));
    }
}
