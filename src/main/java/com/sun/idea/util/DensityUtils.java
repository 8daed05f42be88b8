/*
 * Unit conversions between dp, sp and pixels, based on the density and font scale the context's
 * resources report. The "2" variants drop the fraction instead of rounding, and two helpers read
 * dimension resources.
 */
package com.sun.idea.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp / sp / px conversions at the context's display density. */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) { return context.getResources().getDisplayMetrics(); }

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) { return (int) (dp * metrics(context).density + 0.5f); }

    /** dp to px, the fraction dropped. */
    public static int dip2px2(Context context, int dp) { return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)); }

    /** px to dp, rounded. */
    public static int px2dip(Context context, int px) { return (int) (px / metrics(context).density + 0.5f); }

    /** px to dp, the fraction dropped. */
    public static int px2dip2(Context context, int px) { return (int) (px / metrics(context).density); }

    /** sp to px at the user's font scale, rounded. */
    public static int sp2px(Context context, float sp) { return (int) (sp * metrics(context).scaledDensity + 0.5f); }

    /** The dp size of sp at the user's font scale, rounded. */
    public static int sp2dp(Context context, int sp) {
        DisplayMetrics m = metrics(context);
        // With a font scale of 1.2 at density 2.75 (scaledDensity 3.3), 14sp gives 16.8 + 0.5,
        // which truncates to 17dp.
        return (int) (sp * m.scaledDensity / m.density + 0.5f);
    }

    /**
     * Gives whole pixels, rounded, and at least 1 for a non-zero size; getDimension below returns
     * the unrounded float.
     */
    public static int getDimensionInt(Context context, int dimenId) { return context.getResources().getDimensionPixelSize(dimenId); }

    public static float getDimension(Context context, int dimenId) { return context.getResources().getDimension(dimenId); }
}
