/*
 * Decodes a whole GIF up front into rounded bitmaps plus their delays, then plays them from
 * memory. load parses the header, checks the memory estimate, and decodes every frame through a
 * temporary StandardGifDecoder that is always cleared afterwards. advance cycles an index over the
 * stored frames, and getNextFrame and getNextDelay read the frame at that index. clear recycles
 * every stored bitmap, and a failed load calls it too.
 */
package com.sun.gif.imageview;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF decoder of the image widget that decodes every frame once and then plays them in a loop,
 * so a playing widget costs no decoding. load refuses GIFs whose frames would take more than
 * MAX_BYTES; the caller then streams them with GifDecoder.
 */
public class WidgetGifDecoder {

    /**
     * Ceiling of 16 MiB (16,777,216 bytes) on the estimated pixel memory of all frames together.
     */
    private static final long MAX_BYTES = 16L * 1024 * 1024;

    private final int roundInt;
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int index = -1;

    public WidgetGifDecoder(int roundInt) {
        this.roundInt = roundInt;
    }

    public boolean load(ByteBuffer buffer, int sampleSize) {
        GifHeader header = new GifHeaderParser().setData(buffer).parseHeader();
        int sample = Math.max(1, sampleSize);
        // Width and height shrink by integer division, then 4 bytes per ARGB pixel, times the
        // frame count. A 400x300 GIF at sample 2 gives 200*150*4 = 120,000 bytes a frame, so up to
        // 139 frames fit under the cap.
        long bytes = (long) (header.getWidth() / sample) * (header.getHeight() / sample) * 4 * header.getNumFrames();
        if (header.getStatus() != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK
                || header.getNumFrames() <= 0 || bytes > MAX_BYTES) {
            return false;
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider(), header, buffer, sample);
        try {
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                // One undecodable frame drops the whole GIF: the frames stored so far are recycled
                // and the caller gets false.
                if (frame == null) {
                    clear();
                    return false;
                }
                Bitmap rounded = GifDecoder.round(frame, roundInt);
                // When rounding is off, round hands back the decoder's own bitmap. Copying it
                // keeps the stored frame apart from the decoder, which is cleared in the finally
                // block below.
                frames.add(rounded == frame ? frame.copy(Bitmap.Config.ARGB_8888, false) : rounded);
                delays.add(decoder.getNextDelay());
            }
        } finally {
            decoder.clear();
        }
        return true;
    }

    public boolean advance() {
        if (frames.isEmpty()) {
            return false;
        }
        // index starts at -1, so the first advance lands on frame 0. With 3 frames it then runs 0,
        // 1, 2, 0, and so on.
        index = (index + 1) % frames.size();
        return true;
    }

    public int getNextDelay() {
        // Before the first advance, index is clamped to 0, so the first frame's delay and bitmap
        // are served.
        return delays.get(Math.max(index, 0));
    }

    public Bitmap getNextFrame() {
        return frames.isEmpty() ? null : frames.get(Math.max(index, 0));
    }

    public void clear() {
        for (Bitmap b : frames) {
            // Every stored frame is recycled, so bitmaps returned by getNextFrame earlier must not
            // be drawn after clear.
            b.recycle();
        }
        frames.clear();
        delays.clear();
        index = -1;
    }
}
