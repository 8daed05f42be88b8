/*
 * Blurs a bitmap, optionally shrinking it first by an integer factor. From API 31 it draws the
 * image through a RenderNode with a blur RenderEffect into an ImageReader surface and wraps the
 * resulting hardware buffer as a bitmap. On older devices, or when that path throws or yields no
 * bitmap, it falls back to a RenderScript ScriptIntrinsicBlur, which writes the result back into
 * the working bitmap. Downsampled bitmaps are taken from Glide's bitmap pool.
 */
package com.sun.idea.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.HardwareRenderer;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.Glide;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;

import unnamed.DebugLogger;

public class RSBlur {

    public static Bitmap blur(
        Context context,
        Bitmap image,
        int inRadius,
        int inSample,
        boolean crop) throws RSRuntimeException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ImageReader imageReader = null;
            Image image1 = null;
            Bitmap downsampled = null;
            HardwareBuffer outBuffer = null;
            try {
                // inSample divides each side with integer division, so a 1080x720 image with
                // inSample 4 becomes 270x180; a value of 0 or less skips downsampling.
                if (inSample > 0) {
                    int startWidth = image.getWidth();
                    int startHeight = image.getHeight();
                    int scaledWidth = startWidth / inSample;
                    int scaledHeight = startHeight / inSample;
                    downsampled = Glide
                        .get(context)
                        .getBitmapPool()
                        .get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                    downsampled.setDensity(image.getDensity());
                    Canvas canvas = new Canvas(downsampled);
                    // Scaling the canvas by 1/inSample and drawing with bitmap filtering shrinks
                    // the whole source into the smaller bitmap with smoothed pixels.
                    canvas.scale(1f / inSample, 1f / inSample);
                    Paint paint = new Paint();
                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(image, 0, 0, paint);
                }
                if (BitmapUtil.isValid(downsampled)) {
                    image = downsampled;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                // One image buffer is enough for a single frame; the usage flags let the GPU
                // render into the buffer and sample it as a bitmap.
                imageReader = ImageReader.newInstance(
                    width, height, PixelFormat.RGBA_8888, 1,
                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE |
                        HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
                );

                // The blur is attached to the node as a render effect, so the bitmap recorded into
                // it is blurred when the renderer draws the frame to the reader's surface. CLAMP
                // repeats the edge pixels instead of blending in transparency.
                RenderNode blurNode = new RenderNode("blur");
                HardwareRenderer renderer = new HardwareRenderer();
                renderer.setSurface(imageReader.getSurface());
                renderer.setContentRoot(blurNode);
                blurNode.setPosition(0, 0, width, height);
                RenderEffect blurEffect = RenderEffect.createBlurEffect(
                    inRadius, inRadius, Shader.TileMode.CLAMP
                );
                blurNode.setRenderEffect(blurEffect);
                RecordingCanvas canvas = blurNode.beginRecording(width, height);
                canvas.drawBitmap(image, 0, 0, null);
                blurNode.endRecording();
                HardwareRenderer.FrameRenderRequest request = renderer.createRenderRequest();
                // Waiting for present makes syncAndDraw return only after the frame reaches the
                // reader, so acquireNextImage has an image to hand back.
                request.setWaitForPresent(true);
                request.syncAndDraw();
                image1 = imageReader.acquireNextImage();
                outBuffer = image1.getHardwareBuffer();
                Bitmap res = Bitmap.wrapHardwareBuffer(outBuffer, null);
                if (res != null) {
                    // When crop is false and the config matches DebugLogger.getSoftwareConfig(), a
                    // copy in the working bitmap's config is returned instead of the wrapped
                    // bitmap.
                    if (!crop && res.getConfig() == DebugLogger.getSoftwareConfig()) {
                        return res.copy(image.getConfig(), false);
                    }
                    return res;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            } finally {
                // Runs on every exit, including the returns above, and releases the buffer, the
                // image and the reader in that order.
                if (outBuffer != null) outBuffer.close();
                if (image1 != null) image1.close();
                if (imageReader != null) imageReader.close();
            }
        }
        int width = image.getWidth();
        int height = image.getHeight();
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            Bitmap downsampled = null;
            if (inSample > 0) {
                int scaledWidth = width / inSample;
                int scaledHeight = height / inSample;
                downsampled = Glide
                    .get(context)
                    .getBitmapPool()
                    .get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                downsampled.setDensity(image.getDensity());
                Canvas canvas = new Canvas(downsampled);
                canvas.scale(1f / inSample, 1f / inSample);
                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (BitmapUtil.isValid(downsampled)) {
                image = downsampled;
            }
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, image,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output allocation has the same type as the input, so it can be copied back into
            // the same bitmap.
            output = Allocation.createTyped(rs, input.getType());
            // blur
            blur = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(inRadius);
            blur.forEach(output);
            // The result is written into image itself: the pooled downsampled bitmap or, with
            // inSample 0 or less, the caller's own bitmap, which is overwritten.
            output.copyTo(image);
            return image;
        } finally {
            // Only this call's RenderScript context is destroyed, after the objects created on it.
            if (input != null) input.destroy();
            if (output != null) output.destroy();
            if (blur != null) blur.destroy();
            if (rs != null) rs.destroy();
        }

    }

}
