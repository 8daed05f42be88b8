/*
 * Checks that AppConfig's quick-pay widget spacing reads 38 while nothing is stored and returns 12
 * once persistQuickPayWidgetSpac has stored it. The default is read first, before this test stores
 * anything.
 */
package com.sun.quickpay.configs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppConfigTest {

    @Test
    public void quickPaySpacingKeepsItsDefaultUntilOneIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(38, AppConfig.getQuickPayWidgetSpac(context));
        AppConfig.persistQuickPayWidgetSpac(12, context);
        assertEquals(12, AppConfig.getQuickPayWidgetSpac(context));
    }
}
