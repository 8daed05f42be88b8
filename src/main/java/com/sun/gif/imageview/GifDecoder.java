/*
 * Wraps Glide's StandardGifDecoder for frame-by-frame playback. setData must come first; until
 * then advance answers false and getFrameCount answers 0. Each advance moves the decoder one frame
 * and counts it, and getNextFrame and getNextDelay then read that frame. Frames pass through
 * round, which WidgetGifDecoder also uses when it decodes every frame ahead of time. clear
 * releases the decoder's resources when playback ends.
 */
package com.sun.gif.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.nio.ByteBuffer;

/**
 * Streaming GIF decoder of the image widget: Glide's standard decoder, one loop at a time
 * (advance answers false at the end of a loop until resetLoopIndex), frames with their corners
 * rounded by the widget's fillet.
 */
public class GifDecoder {

    public interface BitmapProvider extends com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
    }

    /**
     * Corner radius in pixels for every frame; 0 or less returns frames exactly as decoded.
     */
    private final int roundInt;
    private StandardGifDecoder decoder;
    /**
     * Frames advanced since setData or resetLoopIndex. It bounds one loop, because the underlying
     * decoder wraps around by itself.
     */
    private int framesInLoop;

    public GifDecoder(int roundInt) {
        this.roundInt = roundInt;
    }

    /** sampleSize: 1 keeps the full size, 2 halves each side, and so on. */
    public void setData(GifHeader header, ByteBuffer buffer, int sampleSize) {
        // A sampleSize of 0 or below is raised to 1. The loop counter restarts because a new
        // decoder starts at its first frame.
        decoder = new StandardGifDecoder(new SimpleBitmapProvider(), header, buffer, Math.max(1, sampleSize));
        framesInLoop = 0;
    }

    public boolean advance() {
        // With 3 frames, advance answers true three times and false from the fourth call on, until
        // resetLoopIndex sets the count back to 0.
        if (decoder == null || decoder.getFrameCount() <= 0 || framesInLoop >= decoder.getFrameCount()) {
            return false;
        }
        decoder.advance();
        framesInLoop++;
        return true;
    }

    public int getNextDelay() {
        return decoder.getNextDelay();
    }

    public Bitmap getNextFrame() {
        return round(decoder.getNextFrame(), roundInt);
    }

    public int getFrameCount() {
        return decoder == null ? 0 : decoder.getFrameCount();
    }

    public void resetLoopIndex() {
        framesInLoop = 0;
    }

    public void resetFrameIndex() {
        decoder.resetFrameIndex();
    }

    public void clear() {
        if (decoder != null) {
            decoder.clear();
        }
    }

    /** A new bitmap with corners of the given radius, or the frame itself for radius 0. */
    static Bitmap round(Bitmap src, int radius) {
        // A null frame or a non-positive radius returns the input unchanged, so the caller then
        // holds the decoder's own bitmap, not a copy.
        if (src == null || radius <= 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints the source pixels only inside the rounded rectangle. The corners of
        // the new ARGB_8888 bitmap stay transparent, and the source bitmap is left untouched.
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
