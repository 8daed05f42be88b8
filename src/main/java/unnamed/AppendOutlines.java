/*
 * Appends sep and then s to the caller's builder, which keeps the change, and returns the
 * builder's full text.
 */
package unnamed;

public final class AppendOutlines {

    /** builder + sep + s. */
    public static String appendAndBuild(String sep, String s, StringBuilder builder) { return builder.append(sep).append(s).toString(); }
}
