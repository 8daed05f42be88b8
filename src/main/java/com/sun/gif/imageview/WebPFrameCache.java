/*
 * Decodes an animated image file into a list of pre-rendered frame bitmaps, so playback can show
 * them by index without decoding again. extract finds the file, reads its frame count and delay,
 * and decodes it with optional downscaling. It rejects the file if the estimated memory is over
 * budget. It then starts the drawable on the handler's thread, where each invalidation renders the
 * current frame into a scratch bitmap and stores a copy. The caller blocks on a latch with a
 * bounded timeout, so extract has to run on a thread other than the handler's, or the posted start
 * can only run after the wait times out.
 */
package com.sun.gif.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;

import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.DebugLogger;

public class WebPFrameCache {

    private static final String TAG = "WebPFrameCache";
    /**
     * Filled by the drawable callback on the handler's thread and read by the caller once the
     * latch is released.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * Overwritten by extract with the file's delay, clamped to at least 20 ms.
     */
    private int frameDelayMs = 100; // 默认每帧100ms

    public static void startDrawable(AnimatedImageDrawable drawable, Drawable.Callback callback, CountDownLatch latch) {
        startDrawableImpl(drawable, callback, latch);
    }

    public static void stopDrawable(AnimatedImageDrawable drawable) {
        stopDrawableImpl(drawable);
    }

    public static void releaseDrawable(AnimatedImageDrawable drawable) {
        releaseDrawableImpl(drawable);
    }

    /**
     * Returns the live list, not a copy, so the callback can append to it directly.
     */
    public static List getFrames(WebPFrameCache cache) {
        return cache.frames;
    }

    /**
     * targetSize is an integer downscale divisor, dpSize is used as the corner radius in bitmap
     * pixels, totalFrames caps the accepted frame count and cacheSizeLimit is a byte budget.
     * Returns null below API 28, with a null handler, or on any rejection, failure or timeout.
     */
    public static WebPFrameCache extract(Context context, Handler handler, String target, int targetSize, int dpSize, int totalFrames, long cacheSizeLimit) {
        WebPFrameCache cache = null;
        AnimatedImageDrawable drawable = null;
        int idx;
        // ImageDecoder and AnimatedImageDrawable are only available from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && handler != null) {
            try {
                File file = new File(target);
                if (!file.exists()) {
                    MagicFile magicFile = MagicFile.getMagicFile(context, target);
                    if (!magicFile.exists()) return null; // 文件不存在
                    file = new File(magicFile.getPath());
                }
                // 解析动画信息，获取帧数
                GifWebPDecoder.AnimInfo frameInfo = GifWebPDecoder.parseAnimInfo(context, MagicFile.getMagicFile(context, target));
                idx = frameInfo != null ? frameInfo.frameCount : 0;
                // For example, with totalFrames of 60, a file with 80 frames is rejected, as is
                // one whose frame count could not be read.
                if (idx <= 0 || idx > totalFrames) {
                    MyTool.printLog(TAG, "frame count not cacheable: " + idx);
                    return null; // 帧数不在缓存范围内
                }
                // 创建AnimatedImageDrawable
                int frameDelayMs = frameInfo != null ? frameInfo.frameDelayMs : 0;
                frameDelayMs = frameDelayMs > 0 ? frameDelayMs : 100;
                int[] targetDimensions = new int[2]; // 用于存储目标尺寸，在解码回调中设置
                // For example, a targetSize of 2 turns a 500x300 source into 250x150, and a value
                // of 0 or less acts as 1.
                int scaleFactor = Math.max(1, targetSize);
                ImageDecoder.Source source = ImageDecoder.createSource(file);
                // 设置回调，在解码时设置目标尺寸
                Drawable decodedDrawable = ImageDecoder.decodeDrawable(source, (decoder, info, src) -> {
                    int srcWidth = info.getSize().getWidth();
                    int srcHeight = info.getSize().getHeight();
                    targetDimensions[0] = Math.max(1, srcWidth / scaleFactor);
                    targetDimensions[1] = Math.max(1, srcHeight / scaleFactor);
                    if (scaleFactor > 1) {
                        decoder.setTargetSize(Math.max(1, targetDimensions[0]), Math.max(1, targetDimensions[1]));
                    }
                    // Software bitmaps are needed because frames are drawn into a Bitmap-backed
                    // Canvas, which cannot draw hardware bitmaps.
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE); // 设置为软件内存分配
                });
                if (!DebugLogger.isAnimatedDrawable(decodedDrawable)) return null;
                drawable = DebugLogger.toAnimatedDrawable(decodedDrawable);
                int frameWidth = targetDimensions[0];
                int frameHeight = targetDimensions[1];
                // 预估内存：宽×高×4字节×帧数
                long estimateSize = (long) frameWidth * frameHeight * 4 * idx;
                if (estimateSize > cacheSizeLimit) {
                    MyTool.printLog(TAG, "cache exceeds budget: " + estimateSize + " > " + cacheSizeLimit);
                    return null;
                }
                // 设置drawable
                drawable.setBounds(0, 0, frameWidth, frameHeight);
                // -1 means repeat forever, so the animation keeps invalidating until the callback
                // has captured every frame and stops it.
                drawable.setRepeatCount(-1);
                // 缓存初始化
                cache = new WebPFrameCache();
                cache.frameDelayMs = Math.max(20, frameDelayMs);
                final int finalFrameWidth = frameWidth;
                final int finalFrameHeight = frameHeight;
                final int finalFrameCount = idx;
                final int finalRadius = dpSize;
                // One scratch bitmap is reused for every frame; the rounded-corner shader samples
                // it, so each rounded frame shows what was just drawn.
                Bitmap bitmap = Bitmap.createBitmap(finalFrameWidth, finalFrameHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // 准备圆角画笔
                Paint paint = null;
                RectF rect = null;
                if (finalRadius > 0) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    paint.setShader(bitmapShader);
                    rect = new RectF(0, 0, finalFrameWidth, finalFrameHeight);
                }
                // 启动并等待
                CountDownLatch latch = new CountDownLatch(1);
                final WebPFrameCache finalCache = cache;
                final Bitmap drawBitmap = bitmap;
                final Canvas drawCanvas = canvas;
                final Paint finalPaint = paint;
                final AnimatedImageDrawable aid = drawable;
                final RectF finalRect = rect;
                Drawable.Callback callback = new Drawable.Callback() {
                    @Override
                    public void invalidateDrawable(Drawable drawable) {
                        try {
                            List<Bitmap> frames = getFrames(finalCache);
                            // Ignores invalidations that arrive after the target count is reached.
                            if (frames.size() < finalFrameCount) {
                                // Clears the bitmap so transparent areas do not keep the previous
                                // frame's pixels.
                                drawBitmap.eraseColor(Color.TRANSPARENT); // 清空画布
                                aid.draw(drawCanvas);
                                Bitmap frame;
                                if (finalRadius > 0) {
                                    frame = Bitmap.createBitmap(finalFrameWidth, finalFrameHeight, Bitmap.Config.ARGB_8888);
                                    Canvas frameCanvas = new Canvas(frame);
                                    frameCanvas.drawRoundRect(finalRect, finalRadius, finalRadius, finalPaint);
                                } else {
                                    // A copy is needed because the scratch bitmap is overwritten
                                    // on the next frame and recycled once extraction ends.
                                    frame = drawBitmap.copy(Bitmap.Config.ARGB_8888, false);
                                }
                                if (frame != null) getFrames(finalCache).add(frame);
                                // 检查是否完成所有帧
                                if (getFrames(finalCache).size() >= finalFrameCount) {
                                    aid.stop();
                                    // Releases the waiting caller as soon as the last frame is
                                    // stored.
                                    latch.countDown();
                                }
                            }
                        } catch (Throwable err) {
                            AppUtils.printStackTrace(err);
                            // Errors also release the latch, so the caller does not wait out the
                            // full timeout.
                            latch.countDown();
                        }
                    }

                    @Override
                    public void scheduleDrawable(Drawable who, Runnable what, long when) {
                        // Using the drawable as the token lets unscheduleDrawable remove exactly
                        // its runnables; these posts advance the animation on the handler's
                        // thread.
                        handler.postAtTime(what, who, when);
                    }

                    @Override
                    public void unscheduleDrawable(Drawable who, Runnable what) {
                        handler.removeCallbacks(what, who);
                    }
                };
                // 通过handler启动
                handler.post(() -> startDrawable(aid, callback, latch));
                // 等待解码完成（最多8秒）
                long timeoutMs = Math.min(8000, Math.max(2000, finalFrameCount * (long) finalCache.frameDelayMs + 2000));
                boolean success = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                // 清理
                handler.post(() -> stopDrawable(aid));
                if (!bitmap.isRecycled()) bitmap.recycle();
                // A latch released by an error still counts as success, so a partial frame list
                // can be returned if at least one frame was captured.
                if (success && !finalCache.frames.isEmpty()) {
                    MyTool.printLog(TAG, "extract ok: frames=" + finalCache.frames.size() + ", delay=" + finalCache.frameDelayMs);
                    return finalCache;
                } else {
                    MyTool.printLog(TAG, "extract failed/timeout, frames=" + finalCache.frames.size());
                    // Frees the frames captured before a timeout or an empty result.
                    finalCache.recycle();
                }
            } catch (Throwable err) {
                AppUtils.printStackTrace(err);
                if (drawable != null) {
                    AnimatedImageDrawable started = drawable;
                    // Stops the drawable and detaches the callback on the handler's thread once
                    // decoding had already produced it.
                    handler.post(() -> releaseDrawable(started));
                }
            }
        }

        return null;
    }

    /**
     * A failed start releases the latch, so extract stops waiting at once.
     */
    private static void startDrawableImpl(AnimatedImageDrawable dr, Drawable.Callback cb, CountDownLatch latch) {
        try {
            dr.setCallback(cb);
            dr.start();
        } catch (Throwable err) {
            AppUtils.printStackTrace(err);
            latch.countDown();
        }
    }

    private static void stopDrawableImpl(AnimatedImageDrawable dr) {
        try {
            dr.stop();
            dr.setCallback(null);
        } catch (Throwable ignored) {
        }
    }

    private static void releaseDrawableImpl(AnimatedImageDrawable dr) {
        try {
            dr.stop();
            dr.setCallback(null);
        } catch (Throwable ignored) {
        }
    }

    public Bitmap getFrame(int index) {
        // Out-of-range indices return null instead of throwing.
        return (index >= 0 && index < frames.size()) ? frames.get(index) : null;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public int getFrameDelay() {
        return frameDelayMs;
    }

    /**
     * After this, getFrameCount returns 0 and getFrame returns null for every index.
     */
    public synchronized void recycle() {
        for (Bitmap bitmap : frames) {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        frames.clear();
    }
}
