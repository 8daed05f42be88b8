/*
 * Appends the flag as "true" or "false" to the caller's builder and logs the text under tag, in
 * debug builds only.
 */
package unnamed;

public final class LogFormat {

    public static void appendAndLog(StringBuilder sb, boolean flag, String tag) { LogUtils.out(tag, sb.append(flag).toString()); }
}
