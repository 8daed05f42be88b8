/*
 * Wraps throws and API-30 WebP compress formats in static methods. report, reportError and
 * throwIllegalArgument throw IllegalArgumentException; fail throws IllegalStateException, which
 * callers must catch separately.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Outlined throws and API-30 WebP formats. Each report method throws, so its callers follow it
 * with a dead {@code throw null}.
 */
public final class ErrorReporter {

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportError(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * WEBP_LOSSY and WEBP_LOSSLESS exist only from API 30, so callers must check the SDK level
     * before calling these.
     */
    public static Bitmap.CompressFormat webpLossy() {
        return Bitmap.CompressFormat.WEBP_LOSSY;
    }

    public static Bitmap.CompressFormat lossyWebpFormat() {
        return Bitmap.CompressFormat.WEBP_LOSSY;
    }

    public static Bitmap.CompressFormat webpLossless() {
        return Bitmap.CompressFormat.WEBP_LOSSLESS;
    }
}
