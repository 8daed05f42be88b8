/*
 * Checks that a background given by resource name is set on a view created from the application
 * when no context is passed.
 */
package com.sun.idea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(testing.AppTestRunner.class)
public class BackgroundUtilsTest {

    @Test
    public void resourceBackgroundWithoutContextUsesTheViewsContext() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertTrue(BackgroundUtils.setViewBackground(view, BackgroundUtils.BACK_TYPE_RES, "BG_A_CSY_BLACK", null, null, -1));
        // Comparing the resource id the drawable was created from pins the exact resource, not
        // just a non-null background.
        assertEquals(R.drawable.layout_blackground_y_black, Shadows.shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
