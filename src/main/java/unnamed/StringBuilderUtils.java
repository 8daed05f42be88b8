/*
 * Creates builders that start with one string or two joined strings, and appends a boolean to a
 * builder before passing its full text to LogUtils.out under the given tag.
 */
package unnamed;

/** Outlined string-builder steps. */
public final class StringBuilderUtils {

    public static StringBuilder newStringBuilder(String s) { return new StringBuilder(s); }

    public static StringBuilder builderOf(String a, String b) { return new StringBuilder(a).append(b); }

    public static void appendAndLog(StringBuilder sb, boolean flag, String tag) { LogUtils.out(tag, sb.append(flag).toString()); }
}
