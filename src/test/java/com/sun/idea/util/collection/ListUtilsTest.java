/*
 * Checks the ListUtils helpers: null lists act as empty, strings are joined and split, Integer
 * lists become int arrays, and only the first match is found and mapped.
 */
package com.sun.idea.util.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(testing.AppTestRunner.class)
public class ListUtilsTest {

    @Test
    public void nullListIsEmpty() {
        assertTrue(ListUtils.isEmpty(null));
        assertEquals("", ListUtils.join(null, ","));
        assertNull(ListUtils.getLast(null));
        assertEquals(0, ListUtils.filterList(null, s -> true).size());
        assertFalse(ListUtils.isAnyMatch(null, s -> true));
    }

    @Test
    public void joinAndSplit() {
        assertEquals("a, b", ListUtils.join(Arrays.asList("a", "b"), ", "));
        // Commas split the text and the empty piece between the two commas is dropped. Dots stay
        // inside the pieces.
        assertEquals(Arrays.asList("a.b", "c.d"), ListUtils.toStringList("a.b,,c.d"));
        assertArrayEquals(new int[]{3, 4}, ListUtils.toIntArray(Arrays.asList(3, 4)));
    }

    @Test
    public void findFirstMapsTheFirstMatchOnly() {
        List<String> list = Arrays.asList("x", "ab", "abc");
        // Both "ab" and "abc" match, but only the first match is mapped, giving a length of 2.
        assertEquals(Integer.valueOf(2), ListUtils.findFirst(list, s -> s.startsWith("a"), String::length));
        assertNull(ListUtils.findFirst(list, s -> s.isEmpty(), String::length));
        // The mapper returns null for longer strings, so "x" gives the first non-null result.
        assertEquals("x!", ListUtils.findFirstNonNull(list, s -> s.length() == 1 ? s + "!" : null));
    }
}
