/*
 * Checks LedTextView.buildSeamlessMarqueeText, using the view's own paint at text size 40. The
 * method fills the given StringBuilder with copies of the text and returns the width of one
 * repeat. The assertions check that the builder is rebuilt rather than appended to, that it holds
 * whole copies only, and that it still spans the 500 px container after one shift.
 */
package com.sun.magic.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LedTextViewTest {

    // The LED preview scrolls the strip left by one repeat and starts over, so the strip must
    // still cover the whole container after that shift.
    @Test
    public void seamlessStripCoversContainerAfterOneRepeat() {
        TextPaint paint = new LedTextView(RuntimeEnvironment.getApplication()).getPaint();
        paint.setTextSize(40);
        StringBuilder strip = new StringBuilder("old");
        float repeat = LedTextView.buildSeamlessMarqueeText(paint, "Go!", 500, strip);

        assertTrue(repeat > 0);
        assertTrue(strip.toString().startsWith("Go!"));
        // indexOf from position 1 finds where the second copy begins, so a remainder of zero means
        // the strip is whole copies with no partial tail.
        assertEquals(0, strip.length() % (strip.indexOf("Go!", 1)));
        assertTrue(paint.measureText(strip.toString()) - repeat >= 500);
    }
}
