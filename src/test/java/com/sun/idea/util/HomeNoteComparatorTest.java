/*
 * Checks that HomeNoteComparator puts the most recently modified note first, then notes by their
 * own time, and notes with no time last.
 */
package com.sun.idea.util;

import static org.junit.Assert.assertEquals;

import com.sun.common.model.HomeNoteItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(testing.AppTestRunner.class)
public class HomeNoteComparatorTest {

    @Test
    public void newestEditFirstThenCreationTimeThenUndated() {
        HomeNoteItem undated = new HomeNoteItem(1, 0, "undated", null);
        HomeNoteItem created = new HomeNoteItem(2, 1, "created", 300L);
        // Its own time of 100 is older than the 300 of created, so it can come first only because
        // its modify time of 500 is compared first.
        HomeNoteItem edited = new HomeNoteItem(3, 2, "edited", 100L);
        edited.setModifyTime(500L);
        List<HomeNoteItem> list = new ArrayList<>(Arrays.asList(undated, created, edited));
        Collections.sort(list, new HomeNoteComparator());
        assertEquals(Arrays.asList(edited, created, undated), list);
    }
}
