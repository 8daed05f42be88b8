/*
 * Fail-fast guards: each returns normally when its condition holds and otherwise throws, with the
 * caller's message as the exception text.
 */
package com.sun.idea.util;

/** Argument checks that throw IllegalArgumentException with the given message. */
public class Assert {

    public static void notNull(Object o, String msg) { if (o == null) throw new IllegalArgumentException(msg); }

    /**
     * An empty string fails just like null; a string of spaces passes.
     */
    public static void isNotEmpty(String s, String msg) { if (s == null || s.isEmpty()) throw new IllegalArgumentException(msg); }

    public static void isTrue(boolean b, String msg) { if (!b) throw new IllegalArgumentException(msg); }
}
