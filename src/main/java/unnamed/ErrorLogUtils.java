/*
 * Appends the exception message to the caller's builder, which keeps the change, and logs the
 * result under tag, in debug builds only.
 */
package unnamed;

public final class ErrorLogUtils {

    public static void logError(Exception e, StringBuilder sb, String tag) { LogUtils.out(tag, sb.append(e.getMessage()).toString()); }
}
