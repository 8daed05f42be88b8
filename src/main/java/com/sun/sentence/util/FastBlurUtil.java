/*
 * Hands the bitmap and radius on to FastBlur.blur, with false as its third argument, and returns
 * what that call returns.
 */
package com.sun.sentence.util;

import android.graphics.Bitmap;

import com.sun.idea.util.img.FastBlur;

/** Blurs a copy of a bitmap on the CPU. */
public class FastBlurUtil {

    public static Bitmap toBlur(Bitmap bitmap, int radius) {
        return FastBlur.blur(bitmap, radius, false);
    }
}
