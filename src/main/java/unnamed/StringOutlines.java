/*
 * Joins two strings, or shortens one by counts taken from both ends; trimEntryName throws
 * StringIndexOutOfBoundsException when begin plus end exceeds the length.
 */
package unnamed;

/** Outlined string steps of ZipUtils. */
public final class StringOutlines {

    public static String concat(String a, String b) { return a + b; }

    /** s without 'end' chars at its end and 'begin' chars at its start: "dir/" with (1, 0) gives "dir". */
    public static String trimEntryName(String s, int end, int begin) { return s.substring(begin, s.length() - end); }
}
