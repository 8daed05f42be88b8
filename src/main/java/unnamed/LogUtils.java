/*
 * Holds the app's shared log, string and animation helpers. Every log method, whatever its
 * argument order, ends in lv or sb, and both of those go through out, which prints only in debug
 * builds. The string helpers concatenate, and several of them append to a builder the caller
 * passes in, which keeps the change. The animation helpers build AlphaAnimation objects and group
 * them in an AnimationSet. No state is kept between calls.
 */
package unnamed;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.sun.quickpay.BuildConfig;

import java.util.List;

/**
 * Outlined helpers of the app: "label + value" log lines under a tag, string joins and the alpha
 * animations of the weather scenes. Log forms: (label, value, tag), (value, label, tag),
 * (label, tag, flag) and (builder, value, tag); each logs label then value.
 */
public final class LogUtils {

    /** Debug output of every outlined log line; silent in release builds. */
    static void out(String tag, String msg) {
        // BuildConfig.DEBUG is fixed at build time, so release builds skip Log.d; callers still
        // build the message text before calling.
        if (BuildConfig.DEBUG) Log.d(tag, msg);
    }

    /**
     * Concatenation turns a null value into "null": lv("count=", 3, "Tag") logs "count=3" under
     * Tag.
     */
    private static void lv(String label, Object value, String tag) { out(tag, label + value); }
    /**
     * Appends to the builder the caller passed in, so the value stays in it after logging.
     */
    private static void sb(StringBuilder sb, Object value, String tag) { out(tag, sb.append(value).toString()); }

    // (label, value, tag)
    public static void log(String l, Object v, String t) { lv(l, v, t); }
    /**
     * Every method of this group calls lv with the same three arguments, so each logs label then
     * value under tag.
     */
    public static void logConcat(String l, Object v, String t) { lv(l, v, t); }
    public static void logDebug(String l, Object v, String t) { lv(l, v, t); }
    public static void logInfo(String l, Object v, String t) { lv(l, v, t); }
    public static void logJoined(String l, Object v, String t) { lv(l, v, t); }
    public static void logKeyValue(String l, Object v, String t) { lv(l, v, t); }
    public static void logPair(String l, Object v, String t) { lv(l, v, t); }
    public static void logPrefixed(String l, Object v, String t) { lv(l, v, t); }
    public static void logText(String l, Object v, String t) { lv(l, v, t); }
    public static void logTwoStrings(String l, Object v, String t) { lv(l, v, t); }
    public static void logValue(String l, Object v, String t) { lv(l, v, t); }
    public static void logWithPrefix(String l, Object v, String t) { lv(l, v, t); }
    public static void logWithTag(String l, Object v, String t) { lv(l, v, t); }
    public static void logWithValue(String l, Object v, String t) { lv(l, v, t); }
    public static void p(String l, Object v, String t) { lv(l, v, t); }
    public static void print(String l, Object v, String t) { lv(l, v, t); }
    public static void printConcat(String l, Object v, String t) { lv(l, v, t); }
    public static void printConcatLog(String l, Object v, String t) { lv(l, v, t); }
    public static void printJoined(String l, Object v, String t) { lv(l, v, t); }
    public static void printKeyValue(String l, Object v, String t) { lv(l, v, t); }
    public static void printLabelValue(String l, Object v, String t) { lv(l, v, t); }
    public static void printLog(String l, Object v, String t) { lv(l, v, t); }
    public static void printTextLog(String l, Object v, String t) { lv(l, v, t); }
    public static void printValue(String l, Object v, String t) { lv(l, v, t); }
    public static void printWithTag(String l, Object v, String t) { lv(l, v, t); }

    // (value, label, tag)
    public static void debugInt(long v, String l, String t) { lv(l, v, t); }
    /**
     * This group takes the value first; an int argument widens to long, so logInt(5, "pos=", "T")
     * logs "pos=5".
     */
    public static void debugRequest(long v, String l, String t) { lv(l, v, t); }
    public static void log(long v, String l, String t) { lv(l, v, t); }
    public static void logCodeWithTag(long v, String l, String t) { lv(l, v, t); }
    public static void logInt(long v, String l, String t) { lv(l, v, t); }
    public static void logIntPair(long v, String l, String t) { lv(l, v, t); }
    public static void logIntPrefixed(long v, String l, String t) { lv(l, v, t); }
    public static void logIntValue(long v, String l, String t) { lv(l, v, t); }
    public static void logNumber(long v, String l, String t) { lv(l, v, t); }
    public static void logPosition(long v, String l, String t) { lv(l, v, t); }
    public static void logPrefixedInt(long v, String l, String t) { lv(l, v, t); }
    public static void logProgress(long v, String l, String t) { lv(l, v, t); }
    public static void logSize(long v, String l, String t) { lv(l, v, t); }
    public static void logValue(long v, String l, String t) { lv(l, v, t); }
    public static void logWidgetId(long v, String l, String t) { lv(l, v, t); }
    public static void logWithTag(long v, String l, String t) { lv(l, v, t); }
    public static void m(long v, String l, String t) { lv(l, v, t); }
    public static void printIdLog(long v, String l, String t) { lv(l, v, t); }
    public static void printInt(long v, String l, String t) { lv(l, v, t); }
    public static void printIntLabel(long v, String l, String t) { lv(l, v, t); }
    public static void printIntLog(long v, String l, String t) { lv(l, v, t); }
    public static void printIntValue(long v, String l, String t) { lv(l, v, t); }
    public static void printLog(long v, String l, String t) { lv(l, v, t); }
    public static void printLogWithValue(long v, String l, String t) { lv(l, v, t); }
    public static void printNumber(long v, String l, String t) { lv(l, v, t); }
    public static void printValue(long v, String l, String t) { lv(l, v, t); }
    public static void printValueLog(long v, String l, String t) { lv(l, v, t); }

    // (label, tag, flag)
    public static void logBool(String l, String t, boolean f) { lv(l, f, t); }
    /**
     * A boolean value logs as "true" or "false" after the label, for example "enabled=true".
     */
    public static void logBoolean(String l, String t, boolean f) { lv(l, f, t); }
    public static void logFlag(String l, String t, boolean f) { lv(l, f, t); }
    public static void printBoolean(String l, String t, boolean f) { lv(l, f, t); }
    public static void printLog(String l, String t, boolean f) { lv(l, f, t); }
    public static void printLogFlag(String l, String t, boolean f) { lv(l, f, t); }
    public static void printValue(String l, String t, boolean f) { lv(l, f, t); }
    public static void q(String l, String t, boolean f) { lv(l, f, t); }

    // (builder holding the label, value, tag)
    public static void appendAndLog(StringBuilder s, Object v, String t) { sb(s, v, t); }
    /**
     * This group calls sb, so the builder the caller passed in keeps the appended value after each
     * call.
     */
    public static void appendAndPrint(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void debugLog(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void log(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void logAppend(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void logAppended(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void logAppendedInt(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void logBuilder(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void logBuilderInt(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void logBuilderString(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void logIntBuilder(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void printAppended(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void printAppendedNumber(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void printBuilder(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void printLabelInt(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void printLog(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void printTagged(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void printWithPrefix(StringBuilder s, Object v, String t) { sb(s, v, t); }
    public static void u(StringBuilder s, Object v, String t) { sb(s, v, t); }

    // strings
    public static String concat(String a, String b, String c) { return a + b + c; }
    /**
     * Example: ("a", "/", "b") gives "a/b"; the separator goes between the two values, whatever
     * their order in the argument list.
     */
    public static String joinWith(String a, String sep, String b) { return a + sep + b; }
    public static String joinWithSeparator(String a, String sep, String b) { return a + sep + b; }

    /** builder + sep + s, e.g. a root path, "/" and a sub path. */
    public static String join(String sep, String s, StringBuilder builder) { return builder.append(sep).append(s).toString(); }

    /**
     * The prefix builder is changed in place: a builder holding "img_" with name "7" and suffix
     * ".png" yields "img_7.png".
     */
    public static String buildFileName(String name, String suffix, StringBuilder prefix) { return prefix.append(name).append(suffix).toString(); }
    /**
     * Example: a builder holding ".../" with i 4 and suffix ".png" yields ".../4.png", and the
     * builder keeps that text.
     */
    public static String buildImageUrl(StringBuilder url, int i, String suffix) { return url.append(i).append(suffix).toString(); }
    /**
     * Returns a builder holding a + b + c, which the caller can keep appending to; a null a makes
     * the constructor throw.
     */
    public static StringBuilder newBuilder(String a, String b, String c) { return new StringBuilder(a).append(b).append(c); }

    /** a + x + b + y + c, the head of a message the caller finishes. */
    public static StringBuilder buildLogPrefix(String a, String b, int x, int y, String c) { return new StringBuilder(a).append(x).append(b).append(y).append(c); }
    /**
     * The ints go between the strings in a different order than the arguments: ("w=", " h=", 3, 4,
     * ";") gives "w=3 h=4;".
     */
    public static StringBuilder buildMessage(String a, String b, int x, int y, String c) { return buildLogPrefix(a, b, x, y, c); }

    /**
     * Returns the same builder, so calls can be chained to build a list of cities, each followed
     * by sep.
     */
    public static StringBuilder appendCityText(String city, StringBuilder sb, String sep) { return sb.append(city).append(sep); }
    /**
     * Same as appendCityText; the builder is changed in place and returned for chaining.
     */
    public static StringBuilder appendWithSeparator(String city, StringBuilder sb, String sep) { return sb.append(city).append(sep); }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public static <T> T getItem(int index, List<T> list) { return list.get(index); }

    /** (end - start) * fraction + base. */
    public static float interpolate(float end, float start, float fraction, float base) { return (end - start) * fraction + base; }

    // animations
    public static AnimationSet createAnimationSet(boolean shareInterpolator, Animation... animations) {
        // With shareInterpolator true, the set's interpolator replaces those of the animations
        // added below.
        AnimationSet set = new AnimationSet(shareInterpolator);
        // Animations are added in argument order; an empty array gives an empty set.
        for (Animation a : animations) set.addAnimation(a);
        return set;
    }

    /** An alpha change from 'from' to 'to' that lasts 'duration' ms. */
    public static Animation createAlphaAnimation(float from, float to, long duration) {
        Animation a = new AlphaAnimation(from, to);
        // Without a set duration the change would finish at once, so the duration fixes how long
        // the fade lasts.
        a.setDuration(duration);
        return a;
    }

    /** An alpha change from 'from' to 'to' that starts after 'startOffset' ms. */
    public static Animation createFadeAnimation(float from, float to, long startOffset) {
        Animation a = new AlphaAnimation(from, to);
        // Only the start is delayed here; no duration is set, so the caller sets one on the
        // returned animation if it needs one.
        a.setStartOffset(startOffset);
        return a;
    }

    public static Animation fadeIn(float from, float to, long duration) { return createAlphaAnimation(from, to, duration); }
    /**
     * Unlike fadeIn, the third argument is a start offset, not a duration.
     */
    public static Animation fadeOut(float from, float to, long startOffset) { return createFadeAnimation(from, to, startOffset); }
}
