/*
 * Static helpers that treat a null collection as empty for size checks, first and last access,
 * searching, filtering, joining and conversion. The find helpers share one rule: a null result
 * means no match, so an item that is itself null cannot be told apart from a missing one.
 */
package com.sun.idea.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Null-safe list helpers: a null list counts as empty. */
public class ListUtils {

    public static boolean isEmpty(Collection<?> c) { return c == null || c.isEmpty(); }

    public static boolean isNotEmpty(Collection<?> c) { return !isEmpty(c); }

    public static int getSize(Collection<?> c) { return c == null ? 0 : c.size(); }

    public static <T> T getFirst(List<T> list) { return isEmpty(list) ? null : list.get(0); }

    public static <T> T getLast(List<T> list) { return isEmpty(list) ? null : list.get(list.size() - 1); }

    /** The items joined with the separator; "" for an empty or null list. */
    public static String join(List<? extends CharSequence> list, String separator) { return isEmpty(list) ? "" : String.join(separator, list); }

    public static <T> T findFirst(List<T> list, Predicate<T> test) {
        // Returns the first match in list order and stops there; for a null list test is never
        // called.
        if (list != null) for (T t : list) if (test.test(t)) return t;
        return null;
    }

    /** mapper applied to the first item that passes the test, or null. */
    public static <T, R> R findFirst(List<T> list, Predicate<T> test, Function<T, R> mapper) {
        // A matching item that is null counts as no match, so mapper is not called for it.
        T t = findFirst(list, test);
        return t == null ? null : mapper.apply(t);
    }

    /** The first non-null value that mapper gives for the items, or null. */
    public static <T, R> R findFirstNonNull(List<T> list, Function<T, R> mapper) {
        if (list != null) for (T t : list) { R r = mapper.apply(t); if (r != null) return r; }
        return null;
    }

    /**
     * A null item that passes the test still gives false, because findFirst returns null for it.
     */
    public static <T> boolean isAnyMatch(List<T> list, Predicate<T> test) { return findFirst(list, test) != null; }

    /** The items that pass the test, in order; an empty list for null. */
    public static <T> List<T> filterList(List<T> list, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        if (list != null) for (T t : list) if (test.test(t)) out.add(t);
        return out;
    }

    public static int[] toIntArray(List<Integer> list) {
        // A null list gives a zero-length array, so the loop never touches the list; a null
        // Integer element throws NullPointerException when unboxed.
        int[] out = new int[getSize(list)];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    /** The comma-separated parts of s; an empty list for null or "". */
    public static List<String> toStringList(String s) {
        if (s == null || s.isEmpty()) return Collections.emptyList();
        List<String> out = new ArrayList<>();
        // Empty parts are dropped and spaces are kept: "a,,b," gives [a, b], and "a, b" gives
        // ["a", " b"]. The null or empty case returns an immutable list, while other inputs give a
        // mutable ArrayList.
        for (String part : s.split(",")) if (!part.isEmpty()) out.add(part);
        return out;
    }
}
