/*
 * Joins an int and a string by Java string conversion: concat(3, "px") gives "3px".
 */
package unnamed;

public final class StringConcat {

    public static String concat(int value, String s) { return value + s; }
}
