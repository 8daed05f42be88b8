/*
 * Blurs a bitmap on the CPU by running a separable box blur over its ARGB pixel array three times,
 * first along rows and then along columns. blur copies the pixels out and lets boxBlur alternate
 * between two buffers, so every pass ends back in pix, which is written into the bitmap.
 */
package com.sun.idea.util.img;

import android.graphics.Bitmap;

/** Blur on the CPU: three passes of a horizontal and a vertical box blur (close to a Gaussian). */
public class FastBlur {

    /**
     * The bitmap blurred with the given radius in px; a radius below 1 returns it unchanged. With
     * canReuseInBitmap the source bitmap is written to when it is mutable, else a copy is.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (radius < 1) return source;
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Two int arrays of w*h are allocated on each call; a 270x180 bitmap needs two arrays of
        // 48,600 ints.
        int[] pix = new int[w * h], tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // For rows, each of the h lines has w pixels with step 1, and lines start w apart. For
            // columns, each of the w lines has h pixels with step w, and lines start 1 apart.
            boxBlur(pix, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each of 'lines' lines of 'len' pixels (pixel step 'step', line step 'lineStep') from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep, a = 0, red = 0, g = 0, b = 0;
            // Seeds the running sums with the window around pixel 0. Positions past an edge repeat
            // the edge pixel through clamp, so r=2 adds pixel 0 three times plus pixels 1 and 2.
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, len) * step];
                a += p >>> 24; red += (p >> 16) & 255; g += (p >> 8) & 255; b += p & 255;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is its window sum integer-divided by 2r+1 samples. Alpha is read
                // with an unsigned shift, so alpha 255 is not sign-extended into a negative value.
                dst[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // Slides the window one pixel: the sample entering at i+r+1 is added and the one
                // leaving at i-r is removed, so each output costs the same whatever r is.
                int in = src[base + clamp(i + r + 1, len) * step], out = src[base + clamp(i - r, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 255) - ((out >> 16) & 255);
                g += ((in >> 8) & 255) - ((out >> 8) & 255);
                b += (in & 255) - (out & 255);
            }
        }
    }

    private static int clamp(int i, int len) { return i < 0 ? 0 : Math.min(i, len - 1); }
}
