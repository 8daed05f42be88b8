package com.sun.gif.imageview;

import android.graphics.Bitmap;

/**
 * Basic implementation of a {@link GifDecoder.BitmapProvider}.
 * Simply returns a new {@code bitmap} for each request, no pooling is used.
 */
final class SimpleBitmapProvider implements GifDecoder.BitmapProvider {

    public SimpleBitmapProvider() {}

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // Every request allocates a new bitmap.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        // Recycled immediately, so callers must not touch the bitmap afterwards.
        bitmap.recycle();
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public void release(byte[] bytes) {
        // no pooling, go to GC
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void release(int[] ints) {
        // no pooling, go to GC
    }

}
