/*
 * Groups static helpers for hardware bitmap configs, animated-image checks and debug log lines.
 * The checks and casts are meant to be used in pairs: test with isAnimatedDrawable, then cast. Log
 * output goes through LogUtils.out under the DebugLogger tag and so appears only in debug builds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

/** Outlined helpers: hardware bitmap config, animated-image checks (API 28) and log lines. */
public final class DebugLogger {
    private static final String TAG = "DebugLogger";

    /** Trace point of a branch; it carries no data. */
    public static void d() { LogUtils.out(TAG, "d"); }

    /**
     * HARDWARE bitmaps live only in graphics memory and are immutable, so they cannot be drawn
     * into or read pixel by pixel.
     */
    public static Bitmap.Config getBitmapConfig() { return Bitmap.Config.HARDWARE; }

    public static Bitmap.Config getSoftwareConfig() { return Bitmap.Config.HARDWARE; }

    /**
     * instanceof is false for null, so a null drawable counts as not animated.
     */
    public static boolean isAnimatedDrawable(Drawable d) { return d instanceof AnimatedImageDrawable; }

    public static boolean isAnimatedImageDrawable(Drawable d) { return d instanceof AnimatedImageDrawable; }

    /**
     * The cast throws ClassCastException for any other drawable type; check with
     * isAnimatedDrawable first.
     */
    public static AnimatedImageDrawable toAnimatedDrawable(Drawable d) { return (AnimatedImageDrawable) d; }

    public static AnimatedImageDrawable toAnimatedImageDrawable(Drawable d) { return (AnimatedImageDrawable) d; }

    /**
     * The four parts are concatenated in argument order: ("k=", 1, " v=", 2) logs "k=1 v=2".
     */
    public static <K, V> void log(String a, K key, String b, V value) { LogUtils.out(TAG, a + key + b + value); }

    /**
     * Logs the full stack trace text, causes included, rather than just the message.
     */
    public static void logException(Exception e) { LogUtils.out(TAG, Log.getStackTraceString(e)); }

    public static void reportException(Exception e) { LogUtils.out(TAG, Log.getStackTraceString(e)); }
}
