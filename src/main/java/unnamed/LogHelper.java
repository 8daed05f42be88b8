/*
 * Appends the flag as "true" or "false" to the caller's builder and logs the resulting text under
 * tag, in debug builds only.
 */
package unnamed;

public final class LogHelper {

    public static void logBoolean(StringBuilder sb, boolean flag, String tag) { LogUtils.out(tag, sb.append(flag).toString()); }
}
