/*
 * Provides a clamp and a two-pass image decode. decodeScaledUri first reads only the image bounds,
 * picks a power-of-two sample size, decodes once more with that size and the requested config, and
 * finally scales the result to fit the maximum size. decodeScaledBitmap is the same call under
 * another name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Outlined helpers: clamping and decoding an image scaled to fit a maximum size. */
public final class FloatMath {

    /**
     * Example: with range 0 to 3, clamp(5) gives 3 and clamp(-1) gives 0.
     */
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /**
     * The image at uri, sub-sampled by a power of two while it stays at least maxWidth x maxHeight,
     * then scaled down with its aspect ratio kept to fit within them. Null when it cannot be read.
     */
    public static Bitmap decodeScaledUri(Context context, Uri uri, float maxWidth, float maxHeight, Bitmap.Config config) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The bounds pass consumes the stream, so the real decode below opens the uri a second
            // time.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) { BitmapFactory.decodeStream(in, null, o); }
            // A stream that is not an image leaves the sizes at -1, and the method returns null.
            if (o.outWidth <= 0 || o.outHeight <= 0) return null;
            int sample = 1;
            while (o.outWidth / (sample * 2) >= maxWidth && o.outHeight / (sample * 2) >= maxHeight) sample *= 2;
            o.inJustDecodeBounds = false;
            o.inSampleSize = sample;
            o.inPreferredConfig = config;
            Bitmap bmp;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) { bmp = BitmapFactory.decodeStream(in, null, o); }
            if (bmp == null) return null;
            // Continuing the example, the decoded 2000x1500 gives a scale of min(0.5, 0.667) =
            // 0.5, so the result is 1000x750.
            float scale = Math.min(1f, Math.min(maxWidth / bmp.getWidth(), maxHeight / bmp.getHeight()));
            if (scale >= 1f) return bmp;
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)), Math.max(1, Math.round(bmp.getHeight() * scale)), true);
            // createScaledBitmap can return its input, so recycling only a distinct source avoids
            // freeing the bitmap being returned.
            if (scaled != bmp) bmp.recycle();
            return scaled;
        } catch (Exception e) {
            LogUtils.out("FloatMath", "decodeScaledUri: " + e);
            return null;
        }
    }

    public static Bitmap decodeScaledBitmap(Context context, Uri uri, float maxWidth, float maxHeight, Bitmap.Config config) {
        return decodeScaledUri(context, uri, maxWidth, maxHeight, config);
    }
}
