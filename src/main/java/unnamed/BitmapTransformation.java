/*
 * Applies a size-dependent bitmap change to an image resource using Glide's bitmap pool. transform
 * is final; subclasses change behavior only by overriding transformBitmap, which by default
 * delegates to BitmapTransforms.applyDefault. When the hook hands back the same bitmap, the input
 * resource is returned unchanged; otherwise the new bitmap is wrapped in a pooled resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

public abstract class BitmapTransformation implements ImageTransformation {
    @Override
    public final ImageResource transform(Context context, ImageResource resource, int outWidth, int outHeight) {
        if (!ImageUtils.isValidDimensions(outWidth,outHeight)) {
            // Invalid sizes are passed to DimensionChecks; if that call returns, the method yields
            // null instead of a resource.
            DimensionChecks.rejectSize(outWidth, outHeight);
            return null;
        }
        BitmapPoolStore bitmapPool = Glide.get(context).bitmapPool;
        Bitmap toTransform = (Bitmap) resource.get();

        // Integer.MIN_VALUE requests the original size
        if (outWidth == Integer.MIN_VALUE) outWidth = toTransform.getWidth();

        if (outHeight == Integer.MIN_VALUE) outHeight = toTransform.getHeight();

        Bitmap transformed = transformBitmap(bitmapPool, toTransform, outWidth, outHeight);
        // An equal bitmap means nothing changed, so no new pooled wrapper is created.
        if (toTransform.equals(transformed)) return resource;

        return PooledBitmapResource.obtain(bitmapPool, transformed);
    }

    public Bitmap transformBitmap(BitmapPoolStore pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapTransforms.applyDefault(pool, toTransform, outWidth, outHeight);
    }
}
