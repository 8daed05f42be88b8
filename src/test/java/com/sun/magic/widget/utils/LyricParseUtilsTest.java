/*
 * Parses one LRC text with LyricParseUtils.setLyricResource and checks the title and artist tags,
 * the timestamps and the offset tag. It also checks that the HTML entity and the <120> tag are
 * stripped and that lines sharing a time are merged. The second argument turns merging on, and the
 * third moves every start earlier. getCurrLyricLine is then checked against the merged lines.
 */
package com.sun.magic.widget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.common.model.LyricInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LyricParseUtilsTest {

    /**
     * Each start includes the 500 ms offset: [00:01.5] gives 1500 + 500 = 2000, [00:05:34] with a
     * colon before the hundredths gives 5340 + 500 = 5840, and [00:10.00] gives 10500. Its three
     * lines b, b and b2 merge into "b\nb2", with the repeated b kept once.
     */
    private static final String LRC = "[ti:Song]\n[ar:Singer]\n[offset:500]\n"
            + "[00:10.00]b\n[00:01.5][00:05:34]a &amp; c<120>\n[00:10.00]b\n[00:10.00]b2\n";

    @Test
    public void parsesTagsAndTimesAppliesOffsetAndMergesLinesOfOneTime() {
        LyricInfo info = LyricParseUtils.setLyricResource(LRC, true, 0);
        assertEquals("Song", info.song_title);
        assertEquals("Singer", info.song_artist);
        assertEquals(3, info.songLines.size());
        assertEquals(2000, info.songLines.get(0).start);
        assertEquals("a & c", info.songLines.get(0).content);
        assertEquals(5840, info.songLines.get(1).start);
        assertEquals(10500, info.songLines.get(2).start);
        assertEquals("b\nb2", info.songLines.get(2).content);
    }

    @Test
    public void insertTimeMovesLinesEarlierAndEmptyTextGivesNull() {
        // Unmerged, the five timed entries stay separate, and the earliest start, 2000, minus the
        // 1000 gives 1000.
        LyricInfo info = LyricParseUtils.setLyricResource(LRC, false, 1000);
        assertEquals(5, info.songLines.size());
        assertEquals(1000, info.songLines.get(0).start);
        assertNull(LyricParseUtils.setLyricResource("", true, 0));
    }

    @Test
    public void currentLineIsTheLastStartedOne() {
        LyricInfo info = LyricParseUtils.setLyricResource(LRC, true, 0);
        // Before the first start the index is still 0; at 6000 the line starting at 5840 is
        // current; well past the last start the index stays on the last line.
        assertEquals(0, LyricParseUtils.getCurrLyricLine(info, 0));
        assertEquals(1, LyricParseUtils.getCurrLyricLine(info, 6000));
        assertEquals(2, LyricParseUtils.getCurrLyricLine(info, 60000));
    }
}
