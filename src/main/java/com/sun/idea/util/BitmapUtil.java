/*
 * Decodes, resizes, crops, blurs, rounds, tints and saves Android bitmaps, and loads images into
 * views through Glide. The central path is decodeFileBitmapForWidget: it resolves a target size
 * from a fit point or the widget size, decodes with a power-of-two inSampleSize (or only a centred
 * region of a very large file), then cover-crops or cover-scales, blurs, rounds corners, darkens
 * and finally scales down to the byte budget from getWidgetMaxBitmapBytes, in that order. Whenever
 * a step yields a different bitmap the previous one is recycled, including a bitmap handed to the
 * Bitmap overload, so callers must switch to the returned bitmap. One lazily created LruCache,
 * shared through getRoundCornerCache, memoises createRoundConerImageSafe results until
 * clearRoundCornerCache empties it.
 */
package com.sun.idea.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.img.BlurTransformation;
import com.sun.idea.util.img.FastBlur;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.img.RSBlur;
import com.sun.idea.util.view.ViewUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.configs.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import unnamed.BitmapHeaderListener;
import unnamed.ErrorLogUtils;
import unnamed.ErrorReporter;
import unnamed.FloatMath;
import unnamed.LogUtils;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * Set at 4 MiB. It caps the budget under which decodeLargeWidgetRegion decodes the whole image
     * instead of a region, and it is also the total capacity of the round-corner cache, because
     * that cache's sizeOf counts allocation bytes.
     */
    private static final int WIDGET_REGION_DECODE_MAX_BYTES = 4 * 1024 * 1024;
    /**
     * Null until getRoundCornerCache first builds it under the class lock, which is why
     * clearRoundCornerCache checks for null before evicting.
     */
    private static LruCache<String, Bitmap> sRoundCornerCache;

    /**
     * Loads path through Glide with center crop and sets the result as the view's background, not
     * as image content. Size precedence: the view's size from ViewUtils when its width is
     * positive, else the given point when its x is positive, else Glide's own sizing. A positive
     * filletRadius is handed to ViewUtils.setRoundedCornersView on the view itself rather than
     * being baked into the drawable.
     */
    public static void runSetFileToViewBackground(View view, String path, Point point, int filletRadius) {
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(path).centerCrop();
        ViewUtils viewUtils = ViewUtils.getInstance();
        Point size = viewUtils.getSize(view);
        if (size != null && size.x > 0) {
            request = request.override(size.x, size.y);
            MyTool.printLog(TAG, "point:" + size);
        } else if (point != null && point.x > 0) {
            request = request.override(point.x, point.y);
            MyTool.printLog(TAG, "fitType point:" + point);
        }
        if (filletRadius > 0) {
            viewUtils.setRoundedCornersView(view, filletRadius);
        }
        // The anonymous target keeps a reference to the view until the drawable arrives;
        // onLoadCleared is empty, so a cleared request leaves the last background in place.
        request.into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }
    
    /**
     * Has the parameter shape of an ImageDecoder header callback. The software allocator gives
     * bitmaps whose pixels can be read with getPixels and drawn into a Canvas, which
     * hardware-allocated bitmaps do not allow.
     */
    public static void configureDecoderAllocator(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        //设置图片解码的内存使用方式
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
    
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static IconCompat bitmapToSmallIconCompat(Bitmap bitmap) {
        // Uses 48 pixels as the default square icon edge.
        return bitmapToSmallIconCompat(bitmap, 48);
    }
    
    /**
     * Fits the bitmap inside a size-by-size square keeping its aspect ratio, and centres it on a
     * transparent ARGB_8888 square when one side comes out short. Example: 96x48 with size 48
     * gives scale min(0.5, 1) = 0.5, a 48x24 scaled image, padded into 48x48 at offset (0, 12).
     * Returns null for a null or recycled bitmap, or when any step throws.
     */
    public static IconCompat bitmapToSmallIconCompat(Bitmap bitmap, int size) {
        if (!isValid(bitmap)) {
            return null;
        }
        try {
            // Zero or negative sizes fall back to 48 rather than producing an empty bitmap.
            if (size <= 0) {
                size = 48;
            }
            Bitmap iconBitmap;
            if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
                // An exact-size input is still copied, so the icon does not share pixels with the
                // caller's bitmap; a null config falls back to ARGB_8888.
                iconBitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            } else {
                float scale = Math.min(size / (float) bitmap.getWidth(), size / (float) bitmap.getHeight());
                int targetWidth = Math.round(bitmap.getWidth() * scale);
                int targetHeight = Math.round(bitmap.getHeight() * scale);
                // These clamps keep Math.round from pushing a side one pixel past size, which
                // would make the padding offset negative.
                targetWidth = Math.min(targetWidth, size);
                targetHeight = Math.min(targetHeight, size);
                iconBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                if (targetWidth != size || targetHeight != size) {
                    Bitmap paddedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(paddedBitmap);
                    canvas.drawBitmap(iconBitmap, (size - targetWidth) / 2, (size - targetHeight) / 2, null);
                    // The scaled intermediate is recycled once it has been drawn into the padded
                    // square, which becomes the icon's bitmap.
                    recycle(iconBitmap);
                    iconBitmap = paddedBitmap;
                }
            }
            return IconCompat.createWithBitmap(iconBitmap);
        } catch (Exception exception) {
            AppUtils.printStackTrace(exception);
            ErrorLogUtils.logError(exception, new StringBuilder("bitmapToSmallIconCompat error: "), TAG);
        }
        return null;
    }

    /**
     * Runs RenderScript's intrinsic Gaussian blur over a same-size copy of the bitmap and returns
     * the blurred result. With recycleSrc true, a mutable copy is made first and recycled after
     * scaling; the caller's bitmap itself is not recycled by this method in either branch.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, boolean recycleSrc) {
        //使用RenderScript 进行模糊效果的处理
        Bitmap radiusBitmap2 = null;
        if (recycleSrc) {
            final Bitmap tempBitmap = bitmap.copy(bitmap.getConfig(), true);
            radiusBitmap2 = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), false);
            tempBitmap.recycle();
        } else {
            radiusBitmap2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        }
        Bitmap blurBitmap = Bitmap.createBitmap(radiusBitmap2);
        //创建 RenderScript 实例
        RenderScript rs = RenderScript.create(context);
        //创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation input = Allocation.createFromBitmap(rs, radiusBitmap2);
        Allocation output = Allocation.createFromBitmap(rs, blurBitmap);

        //设置渲染的模糊程度, 25f是最大模糊度(在0.0到25.0之间)
        blurScript.setRadius(radius);
        //设置blurScript对象的输入内存
        blurScript.setInput(input);
        //将输出数据保存到输出内存中
        blurScript.forEach(output);

        //将输出内存中的数据复制到Bitmap
        output.copyTo(blurBitmap);
        // The allocations, the script and the RenderScript context are destroyed only after copyTo
        // has moved the pixels into blurBitmap, which stays valid afterwards.
        input.destroy();
        output.destroy();
        blurScript.destroy();
        rs.destroy();
        return blurBitmap;
    }

    /**
     * Blurs through RSBlur and falls back to FastBlur when RenderScript throws RSRuntimeException,
     * then optionally clips the result to a rounded rectangle. A radius of zero or less with a
     * positive cornerRadius skips blurring and only rounds, via createRoundConerImage.
     */
    public static Bitmap blurGsBitmap(Context context, Bitmap bitmap, int radius, int sampling, int cornerRadius) {
        if (radius <= 0 && cornerRadius > 0) {
            return createRoundConerImage(context, bitmap, cornerRadius);
        }
        Bitmap outputBitmap = null;
        try {
            // A non-positive sampling becomes 2; the widget pipeline passes 5.
            if (sampling <= 0) {
                sampling = 2;
            }
            outputBitmap = RSBlur.blur(context, bitmap, radius, sampling, false);
        } catch (RSRuntimeException e) {
            outputBitmap = FastBlur.blur(bitmap, radius, true);
        }
        // The clamped BitmapShader paints the blurred pixels only inside the rounded rectangle, so
        // the corners of the ARGB_8888 target stay transparent.
        if (cornerRadius > 0 && isValid(outputBitmap)) {
            Paint paint = new Paint();
            BitmapShader bitmapShader = new BitmapShader(outputBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            paint.setAntiAlias(true);
            RectF rect = new RectF(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
            Bitmap target = Bitmap.createBitmap(outputBitmap.getWidth(), outputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            // The blurred intermediate is recycled after being drawn, unless the blur returned the
            // caller's own bitmap.
            if (outputBitmap != bitmap) {
                recycle(outputBitmap);
            }
            outputBitmap = target;
        }
        return outputBitmap;
    }

    /**
     * Renders the fixed word "Test" in the Clockopia.ttf asset at text size 15 with its baseline
     * at y = 20 on a 100x50 ARGB_4444 bitmap, in the given colour; the typeface is loaded from
     * assets on every call.
     */
    public static Bitmap buildFontBitmap(Context context, int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Clockopia.ttf");

        p.setAntiAlias(true);
        p.setSubpixelText(true);
        p.setTypeface(font);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        p.setTextSize(15);
        canvas.drawText("Test", 0, 20, p);
        return bitmap;
    }

    /**
     * Takes the Bitmap carried in result's message, circle-crops it with toRoundBitmap, and
     * reports it to the listener under the same requestId with code "200". The listener is not
     * called when the message is not a Bitmap or the crop yields no valid bitmap; exceptions are
     * caught here.
     */
    public static void deliverRoundBitmap(Context context, ResultCallBack listener, int requestId, Result result, int filletRadius) {
        Bitmap originBitmap = null;
        Bitmap roundBitmap = null;
        try {
            if (result.getMessage() != null && result.getMessage() instanceof Bitmap) {
                originBitmap = (Bitmap) result.getMessage();
                if (isValid(originBitmap)) {
                    roundBitmap = toRoundBitmap(context, originBitmap);
                }
                if (isValid(roundBitmap)) {
                    listener.onRequestComplete(new Result("200", roundBitmap), requestId);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            // The original is recycled once a different round bitmap exists, and also when
            // cropping failed, so the bitmap inside result must not be reused after this call.
            if (isValid(originBitmap) && originBitmap != roundBitmap) {
                recycle(originBitmap);
            }
        }
    }

    /**
     * Returns the smallest box with the best width-to-height ratio that covers the whole bitmap,
     * sides truncated to int. Example: a 1000x500 bitmap with best 100x100 gives scale max(10, 5)
     * = 10 and a 1000x1000 box.
     */
    public static int[] calculateCenterCropSize(int bitmapWidth, int bitmapHeight, int bestWidth, int bestHeight) {
        int[] result = new int[2];
        float scale = Math.max(bitmapWidth / (float) bestWidth, bitmapHeight / (float) bestHeight);
        result[0] = (int) (bestWidth * scale);
        result[1] = (int) (bestHeight * scale);
        return result;
    }

    /**
     * Picks the largest power-of-two sample size that still leaves the decoded image at least as
     * large as the request on the tighter axis. Example: raw 4000x3000, request 500x500 gives
     * ratios 8 and 6, min 6, so the loop goes 1, 2, 4 and stops because 8 > 6; the decode is then
     * 1000x750.
     */
    public static int calculateWidgetInSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
        // Any non-positive side, such as the -1 that BitmapFactory leaves in outWidth after a
        // failed bounds decode, yields 1, meaning full resolution.
        if (rawWidth <= 0 || rawHeight <= 0 || reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        float ratio = Math.min(rawWidth / (float) reqWidth, rawHeight / (float) reqHeight);
        int inSampleSize = 1;
        // The MAX_VALUE / 2 bound stops the doubling before the int could overflow.
        while (inSampleSize <= Integer.MAX_VALUE / 2 && inSampleSize * 2.0f <= ratio) {
            inSampleSize *= 2;
        }
        return Math.max(inSampleSize, 1);
    }

    /**
     * Cover-scales source so it fills exactly widthPixels x heightPixels, centred, with overflow
     * cut off, on a new ARGB_8888 bitmap; the scale can exceed 1, so small sources are enlarged.
     * Example: 2000x1000 into 500x500 gives scale max(0.25, 0.5) = 0.5, a 1000x500 image, left
     * -250, top 0. Returns source itself when it is invalid, the metrics are missing or
     * non-positive, or it already has that exact size; callers compare identity to decide whether
     * to recycle.
     */
    public static Bitmap centerCrop(Bitmap source, DisplayMetrics displayMetrics) {
        if (!isValid(source) || displayMetrics == null || displayMetrics.widthPixels <= 0 || displayMetrics.heightPixels <= 0) {
            return source;
        }
        if (source.getWidth() == displayMetrics.widthPixels && source.getHeight() == displayMetrics.heightPixels) {
            return source;
        }

        float redundantXSpace = displayMetrics.widthPixels;
        float redundantYSpace = displayMetrics.heightPixels;
        float scale = Math.max(redundantXSpace / source.getWidth(), redundantYSpace / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (displayMetrics.widthPixels - scaledWidth) * 0.5f;
        float top = (displayMetrics.heightPixels - scaledHeight) * 0.5f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        Bitmap bitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(source, matrix, paint);
        // Detaches the canvas so it no longer draws into the returned bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }
    /**
     * Draws the bitmap at its own size, centred on a new widthPixels x heightPixels bitmap with
     * the source's config, cropping or leaving transparent margins. The locals hold swapped axes
     * (bitmapWidth is the source height, viewWidth the screen height) and each use swaps again, so
     * the net placement is centred. Example: 800x600 onto 1080x1920 is drawn at (140, 660).
     */
    public static Bitmap centerCrop2(Bitmap bitmap, DisplayMetrics displayMetrics) {
        int bitmapWidth = bitmap.getHeight();
        int bitmapHeight = bitmap.getWidth();
        int viewWidth = displayMetrics.heightPixels;
        int viewHeight = displayMetrics.widthPixels;
        Matrix matrix = new Matrix();
        int widthRatio = viewWidth * bitmapHeight;
        int heightRatio = viewHeight * bitmapWidth;
        float scaleW = 1f;
        float scaleH = 1f;
        matrix.setScale(scaleW, scaleH);
        // Adding 0.5 before the int cast rounds the centring offset to the nearest pixel.
        matrix.postTranslate(
                (int) (1f * (viewHeight -  bitmapHeight * scaleW) * 0.5f + 0.5f),
                (int) (1f * (viewWidth -  bitmapWidth * scaleH) * 0.5f + 0.5f)
        );
        Bitmap centeredBitmap = Bitmap.createBitmap(viewHeight, viewWidth, bitmap.getConfig());
        Canvas canvas = new Canvas(centeredBitmap);
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.setBitmap(null);
        return centeredBitmap;
    }

    /**
     * Evicts every cached rounded bitmap without recycling it, since entryRemoved is empty; does
     * nothing before the cache is first created.
     */
    public static void clearRoundCornerCache() {
        if (sRoundCornerCache != null) {
            sRoundCornerCache.evictAll();
        }
    }

    /**
     * Stacks the non-null bitmaps vertically in argument order, each centred horizontally within
     * the widest one, on a new ARGB_8888 bitmap whose height is the sum of their heights. Example:
     * 100x50 and 60x30 give a 100x80 result with the second drawn at (20, 50).
     */
    public static Bitmap combineImage(Bitmap... bitmaps) {
        int width = 0;
        int height = 0;
        //求最终生成图片的宽度和高度
        for (Bitmap bitmap : bitmaps) {
            if (null != bitmap) {
                height += bitmap.getHeight();
                if (width < bitmap.getWidth()) {
                    width = bitmap.getWidth();
                }
            }
        }
        Bitmap combineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combineBitmap);
        // The draw filter turns on bitmap filtering and anti-aliasing for every draw on this
        // canvas, which matters because the draws below pass a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        // With a single argument, that bitmap alone sets the canvas size, so it is drawn at the
        // origin without the centring pass.
        if (bitmaps.length == 1) {
            canvas.drawBitmap(bitmaps[0], 0f, 0f, null);
            return combineBitmap;
        }
        //开始绘制
        int drawHeight = 0;
        for (int i=0; i< bitmaps.length; i++) {
            Bitmap bmp = bitmaps[i];
            if (bmp != null) {
                canvas.drawBitmap(bmp, bmp.getWidth() < width ? (width - bmp.getWidth())/2 : 0, drawHeight, null);
                drawHeight += bmp.getHeight();
            }
        }
        return combineBitmap;
    }

    /**
     * Decodes imgFile as a file Uri through FloatMath.decodeScaledUri with maxWidth, maxHeight and
     * ARGB_8888, and returns that bitmap; no file is written.
     */
    public static Bitmap compressBitmap(Context context, Bitmap.CompressFormat format,
                                        float maxWidth, float maxHeight, int quality, File imgFile) {
        String cachePath = context.getCacheDir().getPath() + File.pathSeparator + "CompressHelper";
        format = Bitmap.CompressFormat.JPEG;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bmp = FloatMath.decodeScaledUri(context, Uri.fromFile(imgFile), maxWidth, maxHeight, config);
        return bmp;
    }

    /**
     * Returns a mutable copy in the source's config, or ARGB_8888 when that config is null; null
     * input returns null.
     */
    public static Bitmap copy(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final Bitmap.Config bestConfig = getBestConfig(bitmap);
        return bitmap.copy(bestConfig, true);
    }

    /**
     * With a context, rounds the corners through Glide's TransformationUtils.roundedCorners using
     * Glide's bitmap pool; without one, or if that throws, draws the source through a clamped
     * BitmapShader into a rounded rectangle on a new ARGB_8888 bitmap. A non-positive radius
     * returns source itself, so callers check identity before recycling.
     */
    public static Bitmap createRoundConerImage(Context context, Bitmap source, int cornerRadius) {
        if (cornerRadius <= 0) {
            return source;
        }
        if (context != null) {
            try {
                return TransformationUtils.roundedCorners(Glide.get(context).getBitmapPool(), source, cornerRadius);
            } catch (Exception exception) {
                AppUtils.printStackTrace(exception);
            }
        }
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return target;
    }

    /**
     * Rounds corners without Glide and memoises the result in the shared LruCache. Null, recycled
     * or zero-radius input returns source unchanged.
     */
    public static Bitmap createRoundConerImageSafe(Bitmap source, int cornerRadius) {
        if (cornerRadius <= 0 || source == null || source.isRecycled()) {
            return source;
        }
        final int width = source.getWidth();
        final int height = source.getHeight();
        // The key combines size, radius and generation id; the generation id changes whenever the
        // bitmap's pixels are modified, so an edited source misses instead of returning stale
        // corners. Example key: 1080_720_24 followed by the id.
        final String key = width + "_" + height + "_" + cornerRadius + "_" + source.getGenerationId();
        final LruCache<String, Bitmap> cache = getRoundCornerCache();
        Bitmap cachedBitmap = cache.get(key);
        // A cached entry that has since been recycled is treated as a miss and replaced by the put
        // below.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        }
        final Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(target);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, paint);
        // The returned bitmap is also held by the cache, so a caller that recycles it leaves a
        // recycled entry, which the check above then skips.
        cache.put(key, target);
        return target;
    }

    /**
     * Builds an ImageDecoder source from a content Uri string, when a context exists and
     * FileUtils.isUri accepts the path, or from a plain file path otherwise. Returns null below
     * API 28, where ImageDecoder does not exist.
     */
    public static ImageDecoder.Source createSource(Context context, String filePath) {
        ImageDecoder.Source source = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (context != null && FileUtils.isUri(filePath)) {
                source = ImageDecoder.createSource(context.getContentResolver(), Uri.parse(filePath));
            } else {
                source = ImageDecoder.createSource(new File(filePath));
            }
        }
        return source;
    }

    /**
     * Cover-crops the bitmap to the widget size from WidgetSizeUtils, then rounds it with type as
     * the corner radius. Returns sourceBitmap untouched when no usable size comes back or the crop
     * is a no-op; otherwise the source is recycled, so callers must switch to the returned bitmap.
     */
    public static Bitmap cropWidgetBitmap(Context context, Bitmap sourceBitmap, int filletRadius, int type) {
        int[] sizes = WidgetSizeUtils.getWidgetSize(context, filletRadius, AppConfig.getWidgetBgLockPort(context));
        if (sizes == null || sizes.length <= 1) {
            return sourceBitmap;
        }
        int maxW = sizes[0];
        if (maxW <= 0) {
            return sourceBitmap;
        }
        int maxH = sizes[1];
        MyTool.printLog(TAG, "=================maxW：" + maxW);
        MyTool.printLog(TAG, "=================maxH：" + maxH);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.widthPixels = maxW;
        displayMetrics.heightPixels = maxH;
        Bitmap bitmap = centerCrop(sourceBitmap, displayMetrics);
        if (bitmap == null || bitmap == sourceBitmap) {
            return sourceBitmap;
        }
        // The source is recycled only after a distinct cropped bitmap exists.
        recycle(sourceBitmap);
        MyTool.printLog(TAG, "=================fillet_progress：" + type);
        if (type > 0) {
            final Bitmap newBitmap = createRoundConerImage(context, bitmap, type);
            if (newBitmap != null && newBitmap != bitmap) {
                recycle(bitmap);
                bitmap = newBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Decodes through a read-only file descriptor for Uri-style paths and by file path otherwise,
     * passing opts straight to BitmapFactory; with inJustDecodeBounds set, only outWidth,
     * outHeight and outMimeType are filled and the return is null. Throws FileNotFoundException
     * when the resolver cannot open the Uri; if openFileDescriptor returns null, the path is
     * decoded as a plain file.
     */
    public static Bitmap decodeFile(Context context, String path, BitmapFactory.Options opts) throws FileNotFoundException {
        Bitmap bitmap = null;
        if (FileUtils.isUri(path)) {
            ParcelFileDescriptor pfd = null;
            Uri uri = Uri.parse(path);
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
                } finally {
                    // The descriptor is closed even when decoding throws; the decoded bitmap no
                    // longer needs it.
                    FileUtils.closeStream(pfd);
                }
                return bitmap;
            }
        }
        bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap;
    }

    /**
     * On API 28 and above tries ImageDecoder with a BitmapHeaderListener; on a null source or any
     * exception it falls back to BitmapFactory with no options, which means full resolution.
     */
    public static Bitmap decodeFileBitmap(Context context, String path) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ImageDecoder.Source source = createSource(context, path);
                if (source != null) {
                    return ImageDecoder.decodeBitmap(source, new BitmapHeaderListener());
                }
            } catch(Exception exception) {
                AppUtils.printStackTrace(exception);
                MyTool.saveExceptionLog(context, TAG, exception);
            }
        }
        return decodeFile(context, path, null);
    }

    /**
     * Chooses inSampleSize from the file length alone, not from pixel dimensions. Up to 1 MiB: no
     * sampling; 1 to 2 MiB: sample 1; 2 MiB or more: NumUtils.divide of the length by 2 MiB, or 4
     * when that is zero or less. BitmapFactory rounds the sample size down to a power of two. A
     * missing file has length 0 and is decoded without sampling, which yields null.
     */
    public static Bitmap decodeFileBitmapForFast(String path) {
        long length = new File(path).length();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        if (length > (1024 * 1024L)) {
            long limitSize = 2 * 1024 * 1024L;
            int sampleSize = 4;
            if (length < limitSize) {
                sampleSize = 1;
            } else {
                sampleSize = NumUtils.divide(length, limitSize);
                if (sampleSize <= 0) {
                    sampleSize = 4;
                }
            }
            opts.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap decodeFileBitmapForWidget(Context context, String path, int filletRadius,
                                                   boolean isMinShortSize, int filletProgress,
                                                   int strengthProgress, Point fitTypePoint, boolean isColorSub) throws Exception {
        // Delegates with a freeze-frame scale of 1, meaning the target size is not enlarged.
        return decodeFileBitmapForWidget(context, path, filletRadius, isMinShortSize, filletProgress,
                strengthProgress, fitTypePoint, isColorSub, 1f);
    }

    /**
     * Decodes an image for widget display under a byte budget: resolve the target size, choose a
     * sample size, try a region decode, fall back to a sampled decode and then to Glide, then crop
     * or scale, blur, round, darken and cap the byte size. Returns null when the file does not
     * exist. Each step recycles the previous bitmap once it yields a different valid one.
     */
    public static Bitmap decodeFileBitmapForWidget(Context context, String path, int filletRadius,
                                                   boolean isMinShortSize, int filletProgress,
                                                   int strengthProgress, Point fitTypePoint, boolean isColorSub,
                                                   float staticFreezeFrameScale) throws Exception {
        MagicFile file = MagicFile.getMagicFile(context, path);
        if (!file.exists()) {
            return null;
        }
        // Scales below 1 are raised to 1, so the freeze-frame scale can only enlarge the target.
        staticFreezeFrameScale = Math.max(1f, staticFreezeFrameScale);
        int[] widgetSizeArr = null;
        // The fit point takes precedence. Example: point 300x200 with scale 1.5 gives a 450x300
        // target.
        if (fitTypePoint != null) {
            widgetSizeArr = new int[2];
            widgetSizeArr[0] = Math.round(fitTypePoint.x * staticFreezeFrameScale);
            widgetSizeArr[1] = Math.round(fitTypePoint.y * staticFreezeFrameScale);
        }
        // The widget size fills in when no fit point was given or one of its sides is
        // non-positive; a filletRadius of -1 skips the lookup. Only the non-positive sides of a
        // fit point are replaced.
        if (widgetSizeArr == null || widgetSizeArr[0] <= 0 || widgetSizeArr[1] <= 0) {
            int[] widgetSize = null;
            if (-1 != filletRadius) {
                widgetSize = WidgetSizeUtils.getWidgetSize(context, filletRadius, AppConfig.getWidgetBgLockPort(context));
            }
            MyTool.printLog(TAG, "widgetSizeArr 1:" + Arrays.toString(widgetSize));
            if (widgetSize != null) {
                // The widget size gets the same scale, written into the array returned by
                // WidgetSizeUtils.
                widgetSize[0] = Math.round(widgetSize[0] * staticFreezeFrameScale);
                widgetSize[1] = Math.round(widgetSize[1] * staticFreezeFrameScale);
                if (widgetSizeArr == null) {
                    widgetSizeArr = widgetSize;
                } else {
                    if (widgetSizeArr[0] <= 0) {
                        widgetSizeArr[0] = widgetSize[0];
                    }
                    if (widgetSizeArr[1] <= 0) {
                        widgetSizeArr[1] = widgetSize[1];
                    }
                }
            }
            MyTool.printLog(TAG, "widgetSizeArr 2:" + Arrays.toString(widgetSizeArr));
        }
        BitmapFactory.Options opts = null;
        // A bounds decode gives a power-of-two sample size for the target. With no usable target,
        // the screen size is used instead, with width capped at 1024.
        if (widgetSizeArr != null && widgetSizeArr[0] > 0) {
            opts = getCalculateInSampleSizeOption(context, path, widgetSizeArr[0], widgetSizeArr[1]);
        }
        if (opts == null) {
            final Point displayMetrics = AppUtils.getDisplayMetrics(context);
            opts = getCalculateInSampleSizeOption(context, path,
                    Math.min(displayMetrics.x, 1024), displayMetrics.y);
        }
        // This budget drives both the region-decode decision and the final limitBitmapAllocation
        // cap.
        int maxLength = getWidgetMaxBitmapBytes(context);
        MyTool.printLog(TAG, "----------------maxLength:" + maxLength);
        LogUtils.logIntBuilder(new StringBuilder("----------------inSampleSize:"), opts.inSampleSize, TAG);
        Bitmap bitmap = null;
        // Region decoding applies only in crop mode with a complete target; it reads just the
        // centred part that the later cover crop keeps.
        if (isMinShortSize && widgetSizeArr != null && widgetSizeArr.length > 1
                && widgetSizeArr[0] > 0 && widgetSizeArr[1] > 0) {
            // The target sides already include the freeze-frame scale, so the helper gets 1f to
            // avoid scaling twice.
            bitmap = decodeLargeWidgetRegion(
                    context,
                    file,
                    opts,
                    widgetSizeArr[0],
                    widgetSizeArr[1],
                    maxLength,
                    1f
            );
        }
        // Falls back to a full sampled decode when the region path was skipped, because the image
        // is small or the crop covers all of it, or when it failed.
        if (!isValid(bitmap)) {
            bitmap = decodeFile(context, path, opts);
        }
        // Last resort: Glide decodes synchronously at the target size, or 720x1080 without one.
        // get() blocks and Glide rejects it on the main thread, so this method has to run on a
        // background thread.
        if (!isValid(bitmap)) {
            int width = 720;
            int height = 1080;
            if (widgetSizeArr != null && widgetSizeArr.length > 1) {
                width = widgetSizeArr[0];
                height = widgetSizeArr[1];
            }
            bitmap = Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(path)
                    .submit(width, height)
                    .get();
        }
        Bitmap outputBitmap = null;
        try {
            // Crop mode cover-crops to exactly the target. Otherwise a freeze-frame scale above 1
            // only shrinks the image to cover the target, cut to at most twice the target per
            // side, and never enlarges it.
            if (isMinShortSize && widgetSizeArr != null && widgetSizeArr.length > 1
                    && widgetSizeArr[0] > 0 && widgetSizeArr[1] > 0) {
                // Passing false keeps centerCrop from recycling; the identity check below does
                // that once the new bitmap is known to be valid.
                outputBitmap = centerCrop(context, bitmap, new Point(widgetSizeArr[0], widgetSizeArr[1]), 0, false);
                if (isValid(outputBitmap) && outputBitmap != bitmap) {
                    recycle(bitmap);
                    bitmap = outputBitmap;
                }
            } else if (staticFreezeFrameScale > 1f && widgetSizeArr != null && widgetSizeArr.length > 1
                    && widgetSizeArr[0] > 0 && widgetSizeArr[1] > 0) {
                outputBitmap = scaleBitmapToCoverSize(bitmap, widgetSizeArr[0], widgetSizeArr[1]);
                if (isValid(outputBitmap) && outputBitmap != bitmap) {
                    recycle(bitmap);
                    bitmap = outputBitmap;
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        // The blur strength becomes the radius for blurGsBitmap, with sampling 5 and no corner
        // radius, so corners are rounded once, after blurring.
        if (strengthProgress > 0) {
            try {
                outputBitmap = blurGsBitmap(context, bitmap, strengthProgress, 5, 0);
                if (isValid(outputBitmap) && outputBitmap != bitmap) {
                    recycle(bitmap);
                    bitmap = outputBitmap;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // When filletProgress is 0, outputBitmap still holds an earlier step's result, which is
        // either null or the current bitmap, so the identity check below does nothing.
        try {
            if (filletProgress > 0) {
                // This overload uses the cached, Glide-free rounding; the Bitmap overload uses
                // createRoundConerImage.
                outputBitmap = createRoundConerImageSafe(bitmap, filletProgress);
            }
            if (outputBitmap != null && outputBitmap != bitmap) {
                recycle(bitmap);
                bitmap = outputBitmap;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }

        // Darkening multiplies every colour channel by grey 0x88 through getDarkBitmap.
        if (isColorSub) {
            try {
                outputBitmap = getDarkBitmap(context, bitmap);
                if (outputBitmap != null && outputBitmap != bitmap) {
                    recycle(bitmap);
                    bitmap = outputBitmap;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(context, TAG, e);
            }
        }
        // Final cap: scales the bitmap down proportionally if it still exceeds maxLength.
        bitmap = limitBitmapAllocation(bitmap, maxLength);
        MyTool.printLog(TAG, "----------------bitmap size:" + bitmap.getAllocationByteCount());
        return bitmap;
    }

    public static Bitmap decodeFileBitmapForWidget(Context context, Bitmap bitmap, int filletRadius,
                                                   boolean isMinShortSize, int filletProgress,
                                                   int strengthProgress, Point fitTypePoint, boolean isColorSub) throws Exception {
        // Delegates with a freeze-frame scale of 1.
        return decodeFileBitmapForWidget(context, bitmap, filletRadius, isMinShortSize, filletProgress,
                strengthProgress, fitTypePoint, isColorSub, 1f);
    }

    /**
     * Applies the same post-processing as the path overload to a bitmap that is already decoded,
     * and takes ownership of it: any step that yields a different bitmap recycles the input. The
     * widget size is looked up only when cropping or scaling needs it, and rounding goes through
     * createRoundConerImage, which uses Glide when a context is given. Null input returns null.
     */
    public static Bitmap decodeFileBitmapForWidget(Context context, Bitmap bitmap, int filletRadius,
                                                   boolean isMinShortSize, int filletProgress,
                                                   int strengthProgress, Point fitTypePoint, boolean isColorSub,
                                                   float staticFreezeFrameScale) throws Exception {
        Bitmap outputBitmap = null;
        if (bitmap == null) {
            return null;
        }
        staticFreezeFrameScale = Math.max(1f, staticFreezeFrameScale);
        int maxLength = getWidgetMaxBitmapBytes(context);
        LogUtils.logInt(maxLength, "----------------maxLength:", TAG);
        Point targetSize = null;
        if (fitTypePoint != null) {
            targetSize = new Point(Math.round(fitTypePoint.x * staticFreezeFrameScale),
                    Math.round(fitTypePoint.y * staticFreezeFrameScale));
        }
        // The widget size is fetched only for crop or freeze-frame scaling, only when the fit
        // point gives no usable size, and never for a filletRadius of -1.
        if ((isMinShortSize || staticFreezeFrameScale > 1f)
                && (targetSize == null || targetSize.x <= 0 || targetSize.y <= 0) && filletRadius != -1) {
            int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, filletRadius, AppConfig.getWidgetBgLockPort(context));
            if (widgetSize != null && widgetSize.length > 1 && widgetSize[0] > 0 && widgetSize[1] > 0) {
                targetSize = new Point(Math.round(widgetSize[0] * staticFreezeFrameScale),
                        Math.round(widgetSize[1] * staticFreezeFrameScale));
            }
        }
        if (isMinShortSize && targetSize != null && targetSize.x > 0 && targetSize.y > 0) {
            outputBitmap = centerCrop(context, bitmap, targetSize, 0, false);
            if (isValid(outputBitmap) && outputBitmap != bitmap) {
                recycle(bitmap);
                bitmap = outputBitmap;
            }
        } else if (staticFreezeFrameScale > 1f && targetSize != null && targetSize.x > 0 && targetSize.y > 0) {
            outputBitmap = scaleBitmapToCoverSize(bitmap, targetSize.x, targetSize.y);
            if (isValid(outputBitmap) && outputBitmap != bitmap) {
                recycle(bitmap);
                bitmap = outputBitmap;
            }
        }
        if (strengthProgress > 0) {
            try {
                outputBitmap = blurGsBitmap(context, bitmap, strengthProgress, 5, 0);
                if (isValid(outputBitmap) && outputBitmap != bitmap) {
                    recycle(bitmap);
                    bitmap = outputBitmap;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        try {
            if (filletProgress > 0) {
                outputBitmap = createRoundConerImage(context, bitmap, filletProgress);
            }
            if (outputBitmap != null && outputBitmap != bitmap) {
                recycle(bitmap);
                bitmap = outputBitmap;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }

        if (isColorSub) {
            try {
                Bitmap darkBitmap = getDarkBitmap(context, bitmap);
                if (darkBitmap != null && darkBitmap != bitmap) {
                    recycle(bitmap);
                    bitmap = darkBitmap;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(context, TAG, e);
            }
        }
        bitmap = limitBitmapAllocation(bitmap, maxLength);
        MyTool.printLog(TAG, "----------------bitmap size:" + bitmap.getAllocationByteCount());
        return bitmap;
    }

    /**
     * Decodes only the centred region that a cover crop would keep, or returns null when a region
     * decode is unnecessary or fails, leaving the caller to do a plain decode. decodeOptions must
     * come from a bounds decode so that outWidth and outHeight are set, and its inSampleSize is
     * reused.
     */
    private static Bitmap decodeLargeWidgetRegion(Context context,
                                                  MagicFile file,
                                                  BitmapFactory.Options decodeOptions,
                                                  int targetWidth,
                                                  int targetHeight,
                                                  int maxLength,
                                                  float staticFreezeFrameScale) {
        if (file == null || decodeOptions == null || decodeOptions.outWidth <= 0
                || decodeOptions.outHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        int inSampleSize = Math.max(decodeOptions.inSampleSize, 1);
        // Estimated ARGB_8888 bytes after sampling, rounding each side up. Example: 4000x3000 at
        // sample 2 gives 2000 * 1500 * 4 = 12,000,000 bytes.
        long estimatedFullBytes = ((decodeOptions.outWidth + inSampleSize - 1L)
                / inSampleSize) * ((decodeOptions.outHeight + inSampleSize - 1L)
                / inSampleSize) * 4L;
        // The budget is a third of maxLength, capped at 4 MiB and floored at 512 KiB; images whose
        // estimate fits are left to the plain decode. Example: maxLength 7,000,000 gives
        // min(4,194,304, 2,333,333) = 2,333,333.
        long regionBudget = Math.max(512L * 1024L,
                Math.min(WIDGET_REGION_DECODE_MAX_BYTES, maxLength / 3L));
        if (estimatedFullBytes <= regionBudget) {
            return null;
        }

        // Crop sizes are in source pixels: the largest centred region with the target's aspect
        // ratio, which is the part a cover crop of the full image keeps. Example: a 3000x2000
        // image with target 500x500 reads the centred 2000x2000.
        float coverScale = Math.min(decodeOptions.outWidth / (targetWidth * staticFreezeFrameScale),
                decodeOptions.outHeight / (targetHeight * staticFreezeFrameScale));
        int cropWidth = Math.min(decodeOptions.outWidth,
                Math.max(1, Math.round(targetWidth * staticFreezeFrameScale * coverScale)));
        int cropHeight = Math.min(decodeOptions.outHeight,
                Math.max(1, Math.round(targetHeight * staticFreezeFrameScale * coverScale)));
        // When the target's aspect ratio matches the image, the crop is the whole image and a
        // region decode saves nothing.
        if (cropWidth >= decodeOptions.outWidth && cropHeight >= decodeOptions.outHeight) {
            return null;
        }

        // The crop is centred in source-pixel coordinates. Example: 4000x3000 with target 500x500
        // gives coverScale 6 and the region (500,0)-(3500,3000), which at sample 2 decodes to
        // about 1500x1500.
        int left = Math.max(0, (decodeOptions.outWidth - cropWidth) / 2);
        int top = Math.max(0, (decodeOptions.outHeight - cropHeight) / 2);
        Rect region = new Rect(left, top, left + cropWidth, top + cropHeight);
        InputStream inputStream = null;
        BitmapRegionDecoder decoder = null;
        try {
            inputStream = file.getFileInputStream(context);
            if (inputStream == null) {
                return null;
            }
            // Formats that BitmapRegionDecoder cannot read throw here and end in the null return.
            decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            BitmapFactory.Options regionOptions = new BitmapFactory.Options();
            regionOptions.inSampleSize = inSampleSize;
            // Turning off inScaled stops density scaling from being applied on top of
            // inSampleSize.
            regionOptions.inScaled = false;
            return decoder.decodeRegion(region, regionOptions);
        } catch (Exception exception) {
            AppUtils.printStackTrace(exception);
            return null;
        } finally {
            // The finally block releases the decoder and closes the stream whether decoding
            // succeeds, returns early or throws.
            if (decoder != null) {
                decoder.recycle();
            }
            FileUtils.closeStream(inputStream);
        }
    }

    /**
     * Draws a width x width ring: a full background circle, then a foreground arc with a 1.5x
     * thicker stroke that starts at 275 degrees and sweeps circleFgProgress percent of 360, plus
     * optional text centred on top.
     */
    public static Bitmap drawProgress(int width, int padding, int circleStrokeWidth,
           int circleBgColor, int circleFgColor, int circleFgProgress, String text, int textColor) {
        Bitmap outputBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // 创建一个canvas画布
        Canvas canvas = new Canvas(outputBitmap);// 创建一个画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(circleStrokeWidth);
        paint.setColor(circleBgColor);

        Paint barPaint = new Paint();
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setStrokeWidth(circleStrokeWidth * 1.5f);
        barPaint.setColor(circleFgColor);
        int bbH = width - padding - padding;
        int bbW = width - padding - padding;
        // The ring's box is the padded square shrunk by the thicker stroke, so the strokes stay
        // inside the bitmap. Example: width 200, padding 10, stroke 8 gives bbW 180, bar stroke
        // 12, size 168 and the box (16,16)-(184,184).
        int size = (int) (Math.min(bbH, bbW) - Math.max(paint.getStrokeWidth(), barPaint.getStrokeWidth()));
        int left = (width - size) / 2;
        int top = (width - size) / 2;
        int right = top + size;
        int bottom = left + size;
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawArc(rectF, 0, 360, false, paint);
        // 画进度
        canvas.drawArc(rectF, 275, circleFgProgress * 360 / 100, false, barPaint);
        if (text != null && text.length() > 0) {
            Rect bound = new Rect();
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            // The text size shrinks with the text length: (bbW - 2 * top - 2) / length. In the
            // example above, three characters get (180 - 32 - 2) / 3 = 48.
            paint.setTextSize((bbW - top - top - 2) / text.length());
            paint.setStrokeWidth(0f);
            paint.getTextBounds(text, 0, text.length(), bound);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            // This baseline centres the font's top-to-bottom extent vertically; fmi.top is
            // negative, so subtracting it moves the baseline down.
            final int offset = (width - fmi.bottom + fmi.top) / 2 - fmi.top;
            canvas.drawText(text, width/2 - bound.width()/2, offset, paint);
        }
        canvas.save();canvas.restore();
        return outputBitmap;
    }

    /**
     * A BitmapDrawable hands back its own bitmap, or a copy when isRecycled is true, so the result
     * then does not share the drawable's pixels. Other drawables, and a BitmapDrawable whose
     * bitmap is missing or recycled, are rasterised onto a new bitmap instead.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, boolean isRecycled) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            try {
                final Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (srcBitmap == null || srcBitmap.isRecycled()) {
                    
                } else if (isRecycled) {
                    final Bitmap.Config config = srcBitmap.getConfig();
                    return srcBitmap.copy(config == null ? Bitmap.Config.ARGB_8888 : config, false);
                } else {
                    return srcBitmap;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // Width falls back to max(minimum width, 128) and is capped at 512; height falls back to
        // max(minimum height, width / 5.5) and is capped at 512. Example: a drawable with no
        // intrinsic size and zero minimums becomes 128x23.
        int drawableWidth = drawable.getIntrinsicWidth();
        if (drawableWidth <= 0) {
            drawableWidth = Math.max(drawable.getMinimumWidth(), 128);
        }
        if (drawableWidth > 512) {
            drawableWidth = 512;
        }
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableHeight <= 0) {
            drawableHeight = Math.max(drawable.getMinimumHeight(), (int) (drawableWidth / 5.5));
        }
        if (drawableHeight > 512) {
            drawableHeight = 512;
        }
        // Opaque drawables use RGB_565, which has no alpha and half the memory; any other opacity
        // keeps ARGB_8888.
        final Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, config);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable, and the new bounds stay in effect for its later
        // draws.
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The extension follows alpha: .png when the bitmap has alpha, otherwise .jpg, also for a null
     * bitmap. A null or empty name becomes IMG_ followed by the current millis,
     * StringUtils.generateRandomNumber(2) and the extension. A name longer than two characters
     * that contains a dot is kept as is; any other name gets the extension appended, so "x.y"
     * stays and "ab" becomes "ab.jpg" for an opaque bitmap.
     */
    public static String generateImgFileName(Bitmap bitmap, String imgName) {
        String fExt = bitmap != null && bitmap.hasAlpha() ? ".png" : ".jpg";
        if (imgName == null || imgName.isEmpty()) {
            imgName = new StringBuilder().append("IMG_").append(System.currentTimeMillis())
                    .append(StringUtils.generateRandomNumber(2)).append(fExt).toString();
        } else if (!(imgName.length() > 2 && imgName.contains("."))) {
            imgName = new StringBuilder().append(imgName).append(fExt).toString();
        }
        return imgName;
    }

    /**
     * Looks the icon up through PackageManager; an exception such as an unknown package name is
     * caught and null is returned.
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            drawable = context.getPackageManager().getApplicationIcon(pkgName);
        } catch (Exception exception) {
            AppUtils.printStackTrace(exception);
        }
        return drawable;
    }

    /**
     * On API 30 and above, chooses between the formats returned by ErrorReporter.webpLossless()
     * and ErrorReporter.webpLossy() according to isLossless; below that it returns the plain WEBP
     * format.
     */
    public static Bitmap.CompressFormat getBestCompressWebPFormat(boolean isLossless) 	{
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                ? isLossless ? ErrorReporter.webpLossless() : ErrorReporter.webpLossy()
                : Bitmap.CompressFormat.WEBP;
    }

    /**
     * getConfig returns null for bitmaps whose internal format is not a public config; ARGB_8888
     * is used then.
     */
    public static Bitmap.Config getBestConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * Shrinks the image's decoded bounds by 10% per step, truncating, until the width is at most
     * maxSize, shrinking the height in the same steps. Example: 1000x800 with maxSize 700 goes
     * 900x720, 810x648, 729x584, 657x526. When the bounds decode fails, the -1 sizes skip the loop
     * for any maxSize of -1 or more.
     */
    public static Point getBestPoint(Context context, String path, int maxSize) {
        Point point = new Point();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            decodeFile(context, path, opts);
        } catch (FileNotFoundException e) {
            AppUtils.printStackTrace(e);
        }
        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;
        MyTool.printLog(TAG, "-------------imageWidth:" + imageWidth);
        MyTool.printLog(TAG, "-------------imageHeight:" + imageHeight);
        int bestWidth = imageWidth;
        int bestHeight = imageHeight;
        while (bestWidth > maxSize) {
            bestWidth = bestWidth - (int) (bestWidth * 0.10);
            bestHeight = bestHeight - (int) (bestHeight * 0.10);
        }
        point.x = bestWidth;
        point.y = bestHeight;
        MyTool.printLog(TAG, "-------------best imageWidth:" + bestWidth);
        MyTool.printLog(TAG, "-------------best imageHeight:" + bestHeight);
        return point;
    }

    /**
     * Performs a bounds-only decode and returns options ready for a real decode: power-of-two
     * inSampleSize, inJustDecodeBounds cleared, inScaled off. outWidth and outHeight stay set,
     * which decodeLargeWidgetRegion relies on. A non-positive requested side returns default
     * options, which decode at full resolution.
     */
    public static BitmapFactory.Options getCalculateInSampleSizeOption(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            opts.inJustDecodeBounds = true;
            try {
                decodeFile(context, path, opts);
            } catch (FileNotFoundException e) {
                AppUtils.printStackTrace(e);
            }
            opts.inSampleSize = calculateWidgetInSampleSize(opts.outWidth, opts.outHeight, reqWidth, reqHeight);
            opts.inJustDecodeBounds = false;
            opts.inScaled = false;
        }
        return opts;
    }

    /**
     * 返回变暗后的图片
     */
    private static Bitmap getDarkBitmap(Context context, Bitmap bitmap) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();
        Bitmap grayBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        BitmapDrawable bmpDrawable = null;
        if (context != null) {
            bmpDrawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            // Without a context, the constructor without Resources is used; the explicit bounds
            // below fix the drawing size either way.
            bmpDrawable = new BitmapDrawable(bitmap);
        }
        bmpDrawable.setBounds(0, 0, width, height);
        
        bmpDrawable.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
        Canvas canvas = new Canvas(grayBitmap);
        bmpDrawable.draw(canvas);
        return grayBitmap;
    }

    public static Drawable getDrawable(Context context, int resId) {
        Resources resources = context.getResources();
        // A null theme resolves the drawable without theme attributes.
        return resources.getDrawable(resId, null);
    }

    public static Bitmap getDrawableBitmap(Context context, int resId) {
        Drawable drawable = getDrawable(context, resId);
        // Passes true, so a BitmapDrawable's bitmap is copied and the result does not share the
        // resource's bitmap.
        return drawable != null ? drawableToBitmap(drawable, true) : null;
    }

    /**
     * Uses the generation id as an identity; null gives -1, and a recycled bitmap is not filtered
     * out, unlike getId2.
     */
    public static int getId(Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        return bitmap.getGenerationId();
    }

    /**
     * Builds a cheap fingerprint: allocation bytes plus the centre pixel's ARGB int, so different
     * bitmaps can produce the same value. Example: a 100x100 ARGB_8888 bitmap gives 40,000 plus
     * the pixel at (50, 50). Invalid bitmaps, or ones only 1 pixel wide or tall, give -1.
     */
    public static int getId2(Bitmap bitmap) {
        if (!isValid(bitmap)) {
            return -1;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 1 || height <= 1) {
            return -1;
        }
        int cx = width / 2;
        int cy = height / 2;
        int b = bitmap.getAllocationByteCount();
        return b + bitmap.getPixel(cx, cy);
    }

    public static String getImageFormat(Context context, String path) {
        BitmapFactory.Options optionsSrc = new BitmapFactory.Options();
        optionsSrc.inJustDecodeBounds = true;
        try {
            decodeFile(context, path, optionsSrc);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        // The format is the subtype of the decoder's MIME type, so image/webp yields webp. When
        // the bounds decode yields no MIME type, the path string decides, with jpeg as the
        // default.
        String outMimeType = optionsSrc.outMimeType;
        String imgFormat = null;
        if (outMimeType != null && outMimeType.length() > 0) {
            imgFormat = outMimeType.substring(outMimeType.lastIndexOf("/") + 1);
        }
        if (null == imgFormat) {
            path = path.toLowerCase(Locale.getDefault());
            if (path.lastIndexOf("png") == 0) {
                imgFormat = "png";
            } else if (path.lastIndexOf("gif") == 0) {
                imgFormat = "gif";
            } else {
                imgFormat = "jpeg";
            }
        }
        imgFormat = imgFormat.toLowerCase();
        return imgFormat;
    }

    /**
     * synchronized, so concurrent first calls create a single cache. The capacity is 4 MiB counted
     * in allocation bytes, so at most one 1080x720 ARGB_8888 entry (3,110,400 bytes) fits at a
     * time. A single bitmap larger than 4 MiB is evicted right after put, so it is returned but
     * never kept.
     */
    private static synchronized LruCache<String, Bitmap> getRoundCornerCache() {
        if (sRoundCornerCache == null) {
            sRoundCornerCache = new LruCache<String, Bitmap>(WIDGET_REGION_DECODE_MAX_BYTES) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts the real allocation, which can be larger than width * height * bytes
                    // per pixel for a reused buffer.
                    return value.getAllocationByteCount();
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                            Bitmap newValue) {
                    // Evicted bitmaps are not recycled.
                }
            };
        }
        return sRoundCornerCache;
    }

    /**
     * alpha is a percentage from 0 to 100 mapped onto 0 to 255, so 50 gives 127. Each pixel that
     * is not exactly 0 gets that alpha with its RGB kept; pixels equal to 0 stay fully
     * transparent. Returns a new immutable ARGB_8888 bitmap and leaves the source as it was.
     */
    public static Bitmap getTransparentBitmap(Bitmap sourceImg, int alpha) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());// 获得图片的ARGB值
        alpha = alpha * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            if (argb[i] != 0) {
                // The shift by 24 writes the value into the top byte, the alpha channel.
                argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);// 修改最高2位的值
            }
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    public static Bitmap getViewBitmap(Context context, View view) {
        // Passes 0, meaning the height is not clipped.
        return getViewBitmap(context, view, 0);
    }
    /**
     * Draws the view onto an ARGB_8888 bitmap of its size from ViewUtils, using the screen width
     * or height for any side that is not positive, such as for an unmeasured view. A positive
     * maxClipHeight limits the height, and because drawing starts at the view's top, the clipped
     * part is the bottom.
     */
    public static Bitmap getViewBitmap(Context context, View view, int maxClipHeight) {
        Point point = ViewUtils.getInstance().getSize(view);
        int viewWidth = point.x;
        int viewHeight = point.y;
        if (viewWidth <= 0 || viewHeight <= 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (viewWidth <= 0) {
                viewWidth = displayMetrics.widthPixels;
            }
            if (viewHeight <= 0) {
                viewHeight = displayMetrics.heightPixels;
            }
            MyTool.printLog(TAG, "--------------getDisplayMetricsWidth：" + viewWidth);
            MyTool.printLog(TAG, "--------------getDisplayMetricsHeight：" + viewHeight);
        }
        if (maxClipHeight > 0 && viewHeight > maxClipHeight) {
            viewHeight = maxClipHeight;
        }
        Bitmap returnedBitmap = Bitmap.createBitmap (
                viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The budget is 80% of 1.5 screens of ARGB_8888. Example: 1080x2400 gives 1080 * 2400 * 4 *
     * 1.5 = 15,552,000, minus 20%, which is 12,441,600 bytes. A result below 100, for example from
     * zero metrics, falls back to 512 KiB.
     */
    public static int getWidgetMaxBitmapBytes(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        MyTool.printLog(TAG, "-------------screenWidth:" + screenWidth);
        MyTool.printLog(TAG, "-------------screenHeight:" + screenHeight);
        int maxLength = (int) (screenWidth * screenHeight * 4 * 1.5);
        LogUtils.logInt(maxLength, "-------------max size:", TAG);
        if (maxLength < 100) {
            maxLength = 512 * 1024;
        } else {
            maxLength = maxLength - (int) (maxLength * 0.20);
        }
        LogUtils.logInt(maxLength, "-------------last max size:", TAG);
        return maxLength;
    }

    /**
     * Combines up to three stages into one ColorMatrix in this order: a hue rotation of hue
     * degrees, a saturation, and an RGB scale by lum with alpha unchanged. A stage is skipped when
     * its value is zero or negative, so full grey (sat 0) and black (lum 0) cannot be requested.
     * The result is drawn onto a new ARGB_8888 bitmap.
     */
    public static Bitmap handleBitmapColor(Bitmap bitmap, float hue, float sat, float lum) {
        ColorMatrix mAllMatrix = new ColorMatrix();
        if (hue > 0) {
            ColorMatrix mHueMatrix = new ColorMatrix();
            mHueMatrix.setRotate(0, hue);
            mHueMatrix.setRotate(1, hue);
            mHueMatrix.setRotate(2, hue);
            mAllMatrix.postConcat(mHueMatrix);
        }
        if (sat > 0) {
            ColorMatrix mSaturationMatrix = new ColorMatrix();
            mSaturationMatrix.setSaturation(sat);
            mAllMatrix.postConcat(mSaturationMatrix);
        }
        if (lum > 0) {
            ColorMatrix mLumMatrix = new ColorMatrix();
            mLumMatrix.setScale(lum, lum, lum, 1);
            mAllMatrix.postConcat(mLumMatrix);
        }
        Bitmap retBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return retBitmap;
    }

    /**
     * The same reference counts as equal even when it is null or recycled; otherwise both bitmaps
     * must be valid and share a generation id.
     */
    public static boolean isEq(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == bitmap2) {
            return true;
        }
        if (!isValid(bitmap1) || !isValid(bitmap2)) {
            return false;
        }
        return bitmap1.getGenerationId() == bitmap2.getGenerationId();
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Scales both sides by sqrt(budget / bytes) times 0.98, so the area, and with it the byte
     * count, lands just under the budget. Example: 4000x3000 ARGB_8888 (48,000,000 bytes) with a
     * 12,000,000 budget gives 0.5 * 0.98 = 0.49, so 1960x1470, or 11,524,800 bytes. The source is
     * recycled when it is replaced.
     */
    public static Bitmap limitBitmapAllocation(Bitmap bitmap, int maxAllocationBytes) {
        if (!isValid(bitmap) || maxAllocationBytes <= 0
                || bitmap.getAllocationByteCount() <= maxAllocationBytes) {
            return bitmap;
        }

        double scale = Math.sqrt(
                (double) maxAllocationBytes / (double) bitmap.getAllocationByteCount()) * 0.98d;
        int targetWidth = Math.max(1, (int) Math.floor(bitmap.getWidth() * scale));
        int targetHeight = Math.max(1, (int) Math.floor(bitmap.getHeight() * scale));
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        if (isValid(scaledBitmap) && scaledBitmap != bitmap) {
            recycle(bitmap);
            return scaledBitmap;
        }
        return bitmap;
    }

    /**
     * Builds a single MultiTransformation: blur first, then, when filletRadius is positive,
     * CenterCrop followed by RoundedCorners, so the corners are cut on the cropped area. An empty
     * path or a null view does nothing.
     */
    public static void loadImageView(ImageView imageView, String filePath, int blurRadius, int filletRadius) {
        if (imageView == null || StringUtils.isEmpty(filePath)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView).load(filePath);
        if (blurRadius > 0 || filletRadius > 0) {
            final ArrayList transforms = new ArrayList<>(2);
            if (blurRadius > 0) {
                transforms.add(new BlurTransformation(blurRadius, 10));
            }
            if (filletRadius > 0) {
                transforms.add(new CenterCrop());
                transforms.add(new RoundedCorners(filletRadius));
            }
            if (ListUtils.isNotEmpty(transforms)) {
                requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new MultiTransformation(transforms)));
            }
        }
        requestBuilder.into(imageView);
    }

    /**
     * Always center-crops, and blurs after cropping when blurRadius is positive. For a view that
     * is not an ImageView, its size from ViewUtils overrides the decode size when both sides
     * exceed 10 pixels, and the result becomes the background through a CustomTarget; an ImageView
     * receives it as its image content.
     */
    public static void loadViewBg(View view, String filePath, int blurRadius) {
        if (view == null || StringUtils.isEmpty(filePath)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(view).as(Drawable.class)
                .load(filePath);
        boolean isImageView = view instanceof ImageView;
        int width = 0;
        int height = 0;
        if (!isImageView) {
            Point point = ViewUtils.getInstance().getSize(view);
            width = point.x;
            height = point.y;
        }
        if (blurRadius > 0) {
            MultiTransformation transforms = new MultiTransformation(new CenterCrop(),
                    new BlurTransformation(blurRadius, 10));
            if (!isImageView && width > 10 && height > 10) {
                requestBuilder = requestBuilder
                        .apply(RequestOptions.bitmapTransform(transforms).override(width, height));
            } else {
                requestBuilder = requestBuilder
                        .apply(RequestOptions.bitmapTransform(transforms));
            }
        } else {
            if (!isImageView && width > 10 && height > 10) {
                requestBuilder = requestBuilder
                        .apply(RequestOptions.bitmapTransform(new CenterCrop())
                                .override(width, height));
            } else {
                requestBuilder = requestBuilder
                        .apply(RequestOptions.bitmapTransform(new CenterCrop()));
            }
        }
        if (isImageView) {
            requestBuilder.into((ImageView)view);
        } else {
            requestBuilder.into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource);
                }
            });
        }
    }

    /**
     * Tolerates null and bitmaps that are already recycled.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Switches to newBitmap, recycling the old bitmap, only when newBitmap is valid; otherwise
     * returns the old bitmap untouched. When both are the same instance, it is returned without
     * recycling.
     */
    public static Bitmap recycleOne(Bitmap bitmap, Bitmap newBitmap) {
        if (!isValid(newBitmap)) {
            return bitmap;
        }
        if (bitmap != null && bitmap != newBitmap) {
            recycle(bitmap);
        }
        return newBitmap;
    }

    /**
     * Rotates the whole source by rotationAngle degrees; createBitmap sizes the output to the
     * rotated bounds, so 90 degrees on 400x300 yields 300x400. The source is not recycled here. If
     * the result exceeds the widget byte budget, it is scaled down and the unscaled rotation is
     * recycled.
     */
    public static Bitmap rotationWidgetBitmap(Bitmap source, float rotationAngle, Context context, String path) throws Exception {
        int widthOrig = source.getWidth();
        int heightOrig = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle);
        Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0, widthOrig, heightOrig, matrix, false);
        int maxLength = getWidgetMaxBitmapBytes(context);
        MyTool.printLog(TAG, "----------------maxLength:" + maxLength);
        if (resizedBitmap.getAllocationByteCount() > maxLength) {
            final Bitmap bitmap = compressBitmap(resizedBitmap, maxLength);
            if (isValid(bitmap)) {
                if (bitmap != resizedBitmap) {
                    recycle(resizedBitmap);
                }
                resizedBitmap = bitmap;
            }
        }
        return resizedBitmap;
    }

    /**
     * Writes bitmap to toPath, creating missing parent directories, and returns the absolute path.
     * A null format means PNG. PNG ignores the quality value, so a quality of 70 or less instead
     * first converts to an ARGB_4444 copy to reduce colour depth. On IOException the partial file
     * is deleted and the exception is rethrown.
     */
    public static String saveBitmap(Bitmap bitmap, String toPath, Bitmap.CompressFormat tempType, int quality) throws IOException {
        String cachePath = null;
        Bitmap tempBitmap = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            MyTool.printLog("saveBitmap", "===============savePath：" + toPath);
            cachePath = toPath;
            file = new File(cachePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
                MyTool.printLog("saveBitmap", "===============create bitmap save path success.");
            }
            fos = new FileOutputStream(file);
            if (tempType == null) {
                tempType = Bitmap.CompressFormat.PNG;
            }
            if (tempType == Bitmap.CompressFormat.PNG
                    && quality <= 70) {
                tempBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
            }
            if (tempBitmap != null) {
                tempBitmap.compress(tempType, quality, fos);
            } else {
                bitmap.compress(tempType, quality, fos);
            }
            fos.flush();

            // Only the temporary 4444 copy is recycled; the caller's bitmap is never recycled
            // here.
            recycle(tempBitmap);
            tempBitmap = null;
            MyTool.printLog("saveBitmap", "===============bitmap save success.");
        } catch(IOException exception) {
            FileUtils.deleteFile(file);
            throw exception;
        } finally {
            FileUtils.closeStream(fos);
        }
        return file.getAbsolutePath();
    }

    public static String saveBitmap(Bitmap bitmap, String toPath, Bitmap.CompressFormat tempType) throws IOException {
        // Default quality is 90.
        return saveBitmap(bitmap, toPath, tempType, 90);
    }
    public static String saveBitmap(Bitmap bitmap, String toPath) throws IOException {
        // Defaults to PNG, which ignores quality and keeps alpha.
        return saveBitmap(bitmap, toPath, Bitmap.CompressFormat.PNG);
    }

    /**
     * Alpha decides the format: PNG at 90 for bitmaps with alpha, so transparency survives,
     * otherwise JPEG at 95.
     */
    public static String saveBitmapAuto(Bitmap bitmap, String toPath) throws IOException {
        boolean bmpHasAlpha = bitmap != null && bitmap.hasAlpha();
        return saveBitmap(bitmap, toPath,
                bmpHasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                bmpHasAlpha ? 90 : 95);
    }
    public static String saveBitmapAuto2(Bitmap bitmap, String dirPath) throws IOException {
        // Passes a null name, so a timestamped name is generated.
        return saveBitmapAuto2(bitmap, dirPath, null);
    }
    /**
     * dirPath is a directory; the file name comes from generateImgFileName, whose extension
     * follows the same alpha test as the chosen format, so .png files hold PNG data and .jpg files
     * JPEG.
     */
    public static String saveBitmapAuto2(Bitmap bitmap, String dirPath, String imgName) throws IOException {
        final boolean bmpHasAlpha = bitmap != null && bitmap.hasAlpha();
        return saveBitmap(bitmap, FileUtils.appendPath(dirPath, generateImgFileName(bitmap, imgName)),
                bmpHasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                bmpHasAlpha ? 90 : 95);
    }

    /**
     * Quality drops as the megapixel count grows. On API 30 and above, a lossless request uses
     * ErrorReporter.webpLossless() at 100 up to 2 MP and otherwise ErrorReporter.webpLossy() at
     * 95, 90 or 85 for up to 4 MP, up to 12 MP or more; a lossy request gives 95, 90, 85, 80 or 75
     * at up to 1, 2, 4, 12 MP or more. Older versions use plain WEBP: 95 or 90 when lossless is
     * requested, 90 or 85 otherwise, split at 4 MP. Example: 4000x3000 (12 MP) lossy on API 30
     * gives 80.
     */
    public static String saveBitmapWebP(Bitmap bitmap, String toPath, boolean isLossless) throws IOException {
        // The long cast keeps the pixel product from overflowing int before the division.
        final double megaPixel = ((long) bitmap.getWidth() * bitmap.getHeight()) / 1_000_000.0;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.WEBP;
        int quality;
        //压缩策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isLossless) {
                if (megaPixel <= 2) {
                    compressFormat = ErrorReporter.webpLossless();
                    quality = 100;
                } else {
                    compressFormat = ErrorReporter.webpLossy();
                    if (megaPixel <= 4) {
                        quality = 95;
                    } else if (megaPixel <= 12) {
                        quality = 90;
                    } else {
                        quality = 85;
                    }
                }
            } else {
                compressFormat = ErrorReporter.webpLossy();
                if (megaPixel <= 1) {
                    quality = 95;
                } else if (megaPixel <= 2) {
                    quality = 90;
                } else if (megaPixel <= 4) {
                    quality = 85;
                } else if (megaPixel <= 12) {
                    quality = 80;
                } else {
                    quality = 75;
                }
            }
        } else {
            if (isLossless) {
                if (megaPixel <= 4) {
                    quality = 95;
                } else {
                    quality = 90;
                }
            } else {
                if (megaPixel <= 4) {
                    quality = 90;
                } else {
                    quality = 85;
                }
            }
        }
        return saveBitmap(bitmap, toPath, compressFormat, quality);
    }

    /**
     * Rasterises a resource drawable and saves it with the alpha-based format of saveBitmapAuto;
     * any failure returns null. Passing false lets a BitmapDrawable's own bitmap be saved without
     * a copy.
     */
    public static String saveDrawable(Context context, int resId, String toPath) {
        String cachePath = null;
        try {
            final Drawable drawable = getDrawable(context, resId);
            final Bitmap bitmap = drawableToBitmap(drawable, false);
            if (bitmap != null) {
                cachePath = saveBitmapAuto(bitmap, toPath);
            }
        } catch (Exception exception) {
            AppUtils.printStackTrace(exception);
        }
        return cachePath;
    }
    /**
     * toPath is treated as a directory, and the file name is generated by saveBitmapAuto2.
     */
    public static String saveDrawable2(Drawable drawable, String toPath) {
        String cachePath = null;
        try {
            final Bitmap bitmap = drawableToBitmap(drawable, false);
            if (bitmap != null) {
                cachePath = saveBitmapAuto2(bitmap, toPath);
            }
        } catch (Exception exception) {
            AppUtils.printStackTrace(exception);
        }
        return cachePath;
    }

    /**
     * Saves as WebP, lossy, in the app cache under images/ with the current millisecond as the
     * name, so calls within the same millisecond write to the same path. Invalid bitmaps return
     * null.
     */
    public static String saveTempBitmap(Context context, Bitmap bitmap) throws IOException {
        if (!isValid(bitmap)) {
            return null;
        }
        String cachePath = FilePathUtils.getInstance(context).getCachePath(new StringBuilder()
                .append("images/").append(System.currentTimeMillis()).append(".webp")
                .toString());
        LogUtils.logTwoStrings("-----------------toPath:", cachePath, TAG);
        return saveBitmapWebP(bitmap, cachePath, false);
    }

    /**
     * Only downscales: a cover scale of 1 or more returns the source itself. The output is the
     * scaled size cut to at most twice the target on each side, with the image centred. Example:
     * 4000x1000 to a 500x500 target gives scale max(0.125, 0.5) = 0.5, a 2000x500 image, and a
     * 1000x500 output with x offset -500.
     */
    public static Bitmap scaleBitmapToCoverSize(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        if (!isValid(sourceBitmap) || targetWidth <= 0 || targetHeight <= 0) {
            return sourceBitmap;
        }

        final float scale = Math.max(
                targetWidth / (float) sourceBitmap.getWidth(),
                targetHeight / (float) sourceBitmap.getHeight()
        );
        if (scale >= 1f) {
            return sourceBitmap;
        }

        final int scaledWidth = Math.max(1, (int) Math.ceil(sourceBitmap.getWidth() * scale));
        final int scaledHeight = Math.max(1, (int) Math.ceil(sourceBitmap.getHeight() * scale));
        final int outputWidth = Math.min(scaledWidth, targetWidth * 2);
        final int outputHeight = Math.min(scaledHeight, targetHeight * 2);
        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(
                (outputWidth - sourceBitmap.getWidth() * scale) * 0.5f,
                (outputHeight - sourceBitmap.getHeight() * scale) * 0.5f
        );

        final Bitmap outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(outputBitmap);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(sourceBitmap, matrix, paint);
        canvas.setBitmap(null);
        return outputBitmap;
    }
    /**
     * 给Bitmap设置边框
     */
    public static Bitmap setBitmapBorder(Bitmap source, int borderWidth){
        // Draws a copy shrunk by borderWidth pixels on each axis and offset by half the border,
        // leaving a transparent margin on a new ARGB_8888 bitmap. A border wider than the source
        // becomes half the width, then half the height if it is still taller. Example: 200x100
        // with border 20 gives a 180x80 copy drawn at (10, 10), with a 10-pixel margin all round.
        if(source == null){
            return source;
        }
        Bitmap mBitmap = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        if (borderWidth > source.getWidth()) {
            borderWidth = source.getWidth()/2;
        }
        if (borderWidth > source.getHeight()) {
            borderWidth = source.getHeight()/2;
        }
        MyTool.printLog(TAG, "border width:"+borderWidth);
        int width = source.getWidth() - borderWidth;
        int height = source.getHeight() - borderWidth;
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        Bitmap mBitmap2 = Bitmap.createScaledBitmap(source, width, height, true);

        Canvas mCanvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(borderWidth);
        paint.setFilterBitmap(true);

        float dBoard = borderWidth / 2f;
        mCanvas.drawBitmap(mBitmap2, dBoard, dBoard, paint);
        return mBitmap;
    }
    public static void setFileToViewBackground(View view, String filePath, int filletRadius) {
        // Passes no fallback size, so only the view's own size can override Glide's sizing.
        setFileToViewBackground(view, filePath, filletRadius, null);
    }
    /**
     * An empty path clears the background at once; otherwise the load is posted to the view, so
     * runSetFileToViewBackground reads the view's size later rather than now.
     */
    public static void setFileToViewBackground(View view, String filePath, int filletRadius, Point point) {
        if (StringUtils.isEmpty(filePath)) {
            view.setBackground(null);
            return;
        }
        view.post(() -> runSetFileToViewBackground(view, filePath, point, filletRadius));
    }

    /**
     * Fetches the bitmap asynchronously through GlideUtils and delivers a circle-cropped version
     * through deliverRoundBitmap with the same requestId; an empty path or a null listener does
     * nothing.
     */
    public static void toRoundBitmap(Context context, String filePath, int requestId, ResultCallBack listener) {
        if (!StringUtils.isEmpty(filePath) && listener != null) {
            GlideUtils.getInstance(context).getBitmapAsync(filePath, null, requestId,
                    (result, code) -> deliverRoundBitmap(context, listener, requestId, result, 0)
            );
        }
    }

    /**
     * Stretches each axis independently to newWidth x newHeight, so the aspect ratio is not kept;
     * the target size passes through float scale factors before createBitmap sizes the result.
     */
    public static Bitmap zoomImage(Bitmap bitmap, float newWidth, float
            newHeight) {
        // 获取这个图片的宽和高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        return resizeBmp;
    }
    public static Drawable getDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId, null);
    }

    /**
     * setTint changes this drawable instance, and drawables loaded from the same resource can
     * share state unless mutate is called.
     */
    public static Drawable getDrawable(Context context, int resId, int color) {
        Drawable drawable = getDrawable(context, resId);
        drawable.setTint(color);
        return drawable;
    }

    /**
     * Uses Glide's TransformationUtils.circleCrop with the bitmap's own width and height as the
     * destination size, drawing into a bitmap from Glide's pool.
     */
    public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
        return TransformationUtils.circleCrop(Glide.get(context.getApplicationContext()).getBitmapPool(),
                bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Decodes at full resolution through MediaStore.Images.Media.getBitmap on a Uri from
     * FileUtils.getFileUri; any failure returns null.
     */
    public static Bitmap decodeFileBitmap(Context context, File srcFile) {
        Bitmap bitmap = null;
        try {
            Uri uri = FileUtils.getFileUri(context, srcFile);
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception exception) {
            AppUtils.printStackTrace(exception);
        }
        return bitmap;
    }
    /**
     * Only rescales in memory through limitBitmapAllocation; nothing is encoded.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxLength) {
        return limitBitmapAllocation(bitmap, maxLength);
    }
    /**
     * Cover-crops to a Point target and then rounds with filletRadius. isRecycled only controls
     * whether sourceBitmap is recycled after a crop that produced a new bitmap; the cropped
     * intermediate is recycled when rounding returns a new one. When the crop is a no-op,
     * sourceBitmap is returned without rounding.
     */
    public static Bitmap centerCrop(Context context, Bitmap sourceBitmap, Point point, int filletRadius, boolean isRecycled) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.widthPixels = point.x;
        displayMetrics.heightPixels = point.y;
        Bitmap bitmap = centerCrop(sourceBitmap, displayMetrics);
        if (bitmap == null || bitmap == sourceBitmap) {
            return sourceBitmap;
        }
        if (isRecycled) {
            recycle(sourceBitmap);
        }
        LogUtils.logInt(filletRadius, "=================fillet_progress：", TAG);
        if (filletRadius > 0) {
            final Bitmap newBitmap = createRoundConerImage(context, bitmap, filletRadius);
            if (newBitmap != null && newBitmap != bitmap) {
                recycle(bitmap);
                bitmap = newBitmap;
            }
        }
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, boolean isRecycled, int color) {
        if (drawable != null) { 
            // -1 means no tint; since -1 is also opaque white (0xFFFFFFFF), white cannot be passed
            // as a tint. MULTIPLY darkens each channel by the tint colour, and the caller's
            // drawable is tinted in place.
            if (color != -1) {
                drawable.setTintMode(PorterDuff.Mode.MULTIPLY);
                drawable.setTint(color);
            }
            return drawableToBitmap(drawable, isRecycled);
        }
        return null;
    }

    public static Bitmap decodeFileBitmapForWidget(Context context, String path, int maxBgSize) throws Exception {
        // maxBgSize is passed as the filletRadius used for the widget-size lookup, with no crop,
        // blur, rounding or darkening.
        return decodeFileBitmapForWidget(context, path, maxBgSize, false, 0, 0, null, false);
    }
    /**
     * Files up to 512 KiB decode at full resolution through decodeFileBitmap. Larger ones are
     * sampled down to the screen size, with width capped at 1024; while the result still exceeds
     * the byte budget, inSampleSize grows by 2 and the file is decoded again, stopping at 100, and
     * limitBitmapAllocation trims whatever is still over.
     */
    public static Bitmap decodeFileBitmapForWidget(Context context, String path) throws Exception {
        final MagicFile file = MagicFile.getMagicFile(context, path);
        if (!file.exists()) {
            return null;
        }
        long length = file.length();
        if (length <= (512 * 1024L)) {
            return decodeFileBitmap(context, path);
        }
        int maxLength = getWidgetMaxBitmapBytes(context);
        Point point = AppUtils.getDisplayMetrics(context);
        BitmapFactory.Options opts = getCalculateInSampleSizeOption(context, path, Math.min(point.x, 1024), point.y);
        int sampleSize = opts.inSampleSize;
        LogUtils.logInt(sampleSize, "----------------inSampleSize:", TAG);
        Bitmap bitmap = decodeFile(context, path, opts);
        while (bitmap != null && bitmap.getAllocationByteCount() > maxLength) {
            if (sampleSize >= 100) {
                break;
            }
            // BitmapFactory rounds inSampleSize down to a power of two, so starting from 2, the
            // steps 4, 6, 8 decode at 4, 4 and 8; only crossing a power of two shrinks the bitmap,
            // but every step decodes again.
            sampleSize += 2;
            LogUtils.logInt(sampleSize, "----------------compressSampleSize:", TAG);
            opts.inSampleSize = sampleSize;
            // The previous attempt is recycled before the next decode, so two large bitmaps are
            // not held at once.
            bitmap.recycle();
            bitmap = null;
            bitmap = decodeFile(context, path, opts);
        }
        if (bitmap != null && bitmap.getAllocationByteCount() > maxLength) {
            final Bitmap compressed = compressBitmap(bitmap, maxLength);
            if (isValid(compressed)) {
                if (compressed != bitmap) {
                    recycle(bitmap);
                }
                bitmap = compressed;
            }
        }
        return bitmap;
    }
}
