/*
 * Wraps a string in a new StringBuilder; a null string makes the constructor throw
 * NullPointerException.
 */
package unnamed;

public final class BuilderOutlines {

    public static StringBuilder builderOf(String s) { return new StringBuilder(s); }
}
