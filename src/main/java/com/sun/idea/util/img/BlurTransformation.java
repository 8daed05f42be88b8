/*
 * Glide bitmap transformation that shrinks the source by an integer factor and hands the small
 * copy to FastBlur. equals, hashCode and updateDiskCacheKey all derive from radius and sampling,
 * so Glide's memory and disk caches treat instances with equal values as one transformation.
 */
package com.sun.idea.util.img;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation: the image scaled down by 'sampling', then blurred with 'radius'. */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.sun.idea.util.img.BlurTransformation.";
    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // Sampling below 1 becomes 1, so the divisions in transform never divide by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division shrinks the size, and Math.max keeps at least 1 px. For example,
        // 1080x720 with sampling 4 gives 270x180. outWidth and outHeight are not used, so the
        // result stays at this reduced size.
        int w = Math.max(1, toTransform.getWidth() / sampling), h = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the small bitmap, and
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        // With canReuseInBitmap true, FastBlur writes into this bitmap when it is mutable instead
        // of copying it.
        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public boolean equals(Object o) { return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius && ((BlurTransformation) o).sampling == sampling; }

    @Override
    public int hashCode() { return (ID + radius + "." + sampling).hashCode(); }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) { messageDigest.update((ID + radius + "." + sampling).getBytes(StandardCharsets.UTF_8)); }
}
