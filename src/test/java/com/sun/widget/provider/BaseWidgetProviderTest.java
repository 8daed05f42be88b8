/*
 * Sends a widget update broadcast for widget id 1 straight to BaseWidgetProvider.onReceive; that
 * part passes as long as nothing is thrown. The test then pins the app_name string resource to a
 * fixed id and text.
 */
package com.sun.widget.provider;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BaseWidgetProviderTest {

    @Test
    public void providerTakesAnUpdateAndResourcesKeepTheirPinnedIds() {
        Context context = RuntimeEnvironment.getApplication();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1});
        new BaseWidgetProvider().onReceive(context, update);

        // The literal id must stay equal to R.string.app_name and must still resolve to the
        // expected text.
        assertEquals(0x7f1200ac, R.string.app_name);
        assertEquals("QuickPay", context.getString(0x7f1200ac));
    }
}
