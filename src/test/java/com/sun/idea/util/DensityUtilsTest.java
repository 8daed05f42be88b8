/*
 * Checks DensityUtils conversions on an hdpi configuration (density 1.5): the plain dp methods
 * round to the nearest pixel, the methods ending in 2 truncate, and sp conversions follow the font
 * scale.
 */
package com.sun.idea.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(testing.AppTestRunner.class)
@Config(qualifiers = "hdpi")
public class DensityUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dpRoundsWhileDp2Truncates() {
        // density 1.5: 3 dp = 4.5 px
        assertEquals(5, DensityUtils.dip2px(context, 3));
        assertEquals(4, DensityUtils.dip2px2(context, 3));
        // 3 px / 1.5 is exactly 2 dp, so rounding and truncating agree here.
        assertEquals(2, DensityUtils.px2dip(context, 3));
        // 5 px / 1.5 is 3.33 dp, which the truncating variant gives as 3.
        assertEquals(3, DensityUtils.px2dip2(context, 5));
    }

    @Test
    public void spFollowsTheFontScale() {
        context.getResources().getConfiguration().fontScale = 2f;
        // Until the configuration is pushed back, the display metrics keep the old scaledDensity;
        // after it, 10 sp is 10 × 1.5 × 2 = 30 px, and 20 dp at a scale of 2.
        context.getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
        assertEquals(30, DensityUtils.sp2px(context, 10));
        assertEquals(20, DensityUtils.sp2dp(context, 10));
    }
}
