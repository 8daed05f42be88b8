/*
 * Tells whether a packed colour is near white, judging only its red, green and blue channels.
 */
package com.sun.idea.util.res;

import android.graphics.Color;

public class ColorUtils {

    /** True when red, green and blue are all at least 0xF0 (alpha ignored). */
    public static boolean isWhite(int color) { return Color.red(color) >= 0xF0 && Color.green(color) >= 0xF0 && Color.blue(color) >= 0xF0; }
}
