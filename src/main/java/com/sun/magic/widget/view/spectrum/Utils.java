/*
 * Converts dp to pixels using the system display density, rounding to the nearest pixel.
 */
package com.sun.magic.widget.view.spectrum;

import android.content.res.Resources;

public class Utils {
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
