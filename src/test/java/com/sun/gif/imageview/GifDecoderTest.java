/*
 * Builds a tiny two-frame GIF in memory and checks two decoders. GifDecoder takes a header from
 * Glide's GifHeaderParser, plays frames in order, and stops at the end of one loop until its loop
 * and frame indexes are reset. WidgetGifDecoder loads all frames up front, wraps around with no
 * reset, and turns down a GIF whose screen is too large to hold.
 */
package com.sun.gif.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.bumptech.glide.gifdecoder.GifHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.ByteBuffer;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class GifDecoderTest {

    /** A GIF of two 1x1 frames, black then white, 100 ms each; width and height of the screen given. */
    private static ByteBuffer gif(int screenSide) {
        byte[] frameBlack = {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        byte[] frameWhite = {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0};
        // 200 bytes is more than the GIF written here needs. flip sets the limit to the bytes
        // written and the position to 0, so readers start at the beginning.
        ByteBuffer b = ByteBuffer.allocate(200);
        b.put("GIF89a".getBytes());
        // Width and height are each written as two bytes, low byte first: 1 fits in the first
        // byte, while 3000 needs both.
        b.put(new byte[]{(byte) screenSide, (byte) (screenSide >> 8), (byte) screenSide, (byte) (screenSide >> 8), (byte) 0x80, 0, 0});
        b.put(new byte[]{0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        b.put(frameBlack).put(frameWhite).put((byte) 0x3B);
        b.flip();
        return b;
    }

    @Test
    public void streamingDecoderPlaysOneLoopThenStartsAgainAfterReset() {
        ByteBuffer data = gif(1);
        GifDecoder decoder = new GifDecoder(0);
        decoder.setData(new GifHeaderParser().setData(data).parseHeader(), data, 1);

        assertEquals(2, decoder.getFrameCount());
        assertTrue(decoder.advance());
        assertEquals(Color.BLACK, decoder.getNextFrame().getPixel(0, 0));
        assertEquals(100, decoder.getNextDelay());
        assertTrue(decoder.advance());
        assertEquals(Color.WHITE, decoder.getNextFrame().getPixel(0, 0));
        // The loop has ended: the scheduler resets both indexes before the next loop.
        assertFalse(decoder.advance());
        decoder.resetLoopIndex();
        decoder.resetFrameIndex();
        assertTrue(decoder.advance());
        assertEquals(Color.BLACK, decoder.getNextFrame().getPixel(0, 0));
    }

    @Test
    public void cachedDecoderLoopsForeverAndRefusesGifsTooLargeToCache() {
        WidgetGifDecoder cached = new WidgetGifDecoder(0);
        assertTrue(cached.load(gif(1), 1));
        // Three advances over two frames: the third returns to black without any reset call,
        // unlike the streaming decoder.
        int[] expected = {Color.BLACK, Color.WHITE, Color.BLACK};
        for (int colour : expected) {
            assertTrue(cached.advance());
            assertEquals(colour, cached.getNextFrame().getPixel(0, 0));
        }

        // Two frames of a 3000x3000 screen would take 72 MB: the widget streams it instead.
        assertFalse(new WidgetGifDecoder(0).load(gif(3000), 1));
    }
}
