/*
 * Checks that OpenActivityTool.openMyActivity turns each saved action string into the right
 * started intent. A plain package and class name starts that component. Strings passed with the
 * app's own package and a 666= prefix pick an in-app screen instead. Each call's intent is read
 * from the application's shadow, which queues started activities in order.
 */
package com.sun.magic.widget.activity.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.appusage.AppUsageActivity;
import com.sun.browser.MyWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;

/** A widget tap runs the action ChooseAppActivity saved: an app's activity, a web address, a tool screen. */
@RunWith(AppTestRunner.class)
public class OpenActivityToolTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest queued start, so each assertion reads the intent of the call just before it.
     */
    private Intent started() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void savedActionsOpenTheirTargets() {
        OpenActivityTool.openMyActivity(context, "p.mail", "p.mail.Inbox", null);
        assertEquals("p.mail.Inbox", started().getComponent().getClassName());

        // The part after the slash is percent-encoded, and the web page receives it decoded in its
        // urlAddress extra.
        OpenActivityTool.openMyActivity(context, context.getPackageName(), "666=SUN_BROWSER_URL/http%3A%2F%2F127.0.0.1%2Fnews", null);
        Intent page = started();
        assertEquals(MyWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", page.getStringExtra("urlAddress"));

        OpenActivityTool.openMyActivity(context, context.getPackageName(), "666=SUN_APPUSAGE", null);
        assertEquals(AppUsageActivity.class.getName(), started().getComponent().getClassName());
    }
}
