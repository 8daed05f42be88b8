/*
 * Builds and runs Glide image requests for views and for direct bitmap, drawable and file
 * retrieval. Most loads pass their URL through getUrl or getGlideUrl. Those wrap http(s) strings
 * in a GlideUrl carrying a fixed user-agent plus Referer and Origin headers chosen by host, and
 * hand any other string to Glide unchanged. The view methods are asynchronous and deliver into an
 * ImageView, a view background or a callback. getBuilder is the shared path that turns a
 * GlideParam into a request with placeholder, cross-fade, crop, rounded corners and size override.
 * The Bitmap and Drawable getters block on Glide's future, most of them for up to two minutes, so
 * they belong on a worker thread.
 */
package com.sun.idea.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.sun.common.model.GlideParam;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.LogUtils;

/**
 * 图片加载到view  下载公用
 */
public class GlideUtils {
    private final String TAG = getClass().getSimpleName();
    /**
     * Passed to HttpGlideUrlLoader.TIMEOUT for network loads: 20 * 1000 = 20000, which is 20 seconds if
     * read as milliseconds.
     */
    private final int DEFAULT_TIMEOUT = 20 * 1000;
    /**
     * Upper bound in seconds for the blocking get calls: 2 * 60 = 120 s, after which the future's
     * timed get throws a TimeoutException.
     */
    private final long TIMEOUT_SEC = 2 * 60;
    /**
     * Sent as the user-agent header on every GlideUrl that getGlideUrl builds.
     */
    private static final String USER_AGENT =
        "Mozilla/5.0 (Linux; Android 13; SM-G981B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/148.0.0.0 Mobile Safari/537.36 Edg/148.0.0.0";
    private final Context context;

    /**
     * Returns a new instance on each call; nothing is cached, so each caller gets its own object
     * holding only the application context.
     */
    public static GlideUtils getInstance(Context context) {
        return new GlideUtils(context);
    }

    /**
     * Keeps the application context rather than the one passed, so the instance holds no reference
     * to an Activity; requests started with it follow the application lifecycle rather than a
     * screen's.
     */
    public GlideUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Takes the shared getBuilder settings and adds an optional circle crop, which Glide skips
     * instead of failing for resource types it cannot transform.
     */
    public void loadCircleCrop(ImageView imageView, GlideParam glideParam) {
        RequestBuilder<Drawable> glideImgBuilder = getBuilder(imageView, glideParam);
        glideImgBuilder
            .optionalCircleCrop()
            .into(imageView);
    }

    /**
     * A CustomTarget is used because the result goes to the view background, not an ImageView;
     * unless the param sets a size override, CustomTarget's default size loads the image at its
     * original size.
     */
    public void loadBg(View view, GlideParam glideParam) {
        RequestBuilder<Drawable> builder = getBuilder(view, glideParam);
        builder.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The background changes only on success; a failed load leaves the existing
                // background in place.
                view.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {


            }
        });
    }

    /**
     * placeholder_id is used only as the error drawable shown when the load fails; nothing is
     * shown while loading.
     */
    public void loadImageView(ImageView imageView, String url, int placeholder_id) {
        RequestBuilder<Drawable> errorBuilder = Glide.with(context)
            .load(getUrl(url))
            .error(placeholder_id);
        errorBuilder.set(
                HttpGlideUrlLoader.TIMEOUT, DEFAULT_TIMEOUT)
            .into(imageView);
    }

    public void loadImageView(ImageView imageView, String url) {
        RequestBuilder<Drawable> builder = Glide.with(context)
            .load(getUrl(url));
        builder.set(
                HttpGlideUrlLoader.TIMEOUT, DEFAULT_TIMEOUT)
            .into(imageView);
    }

    /**
     * Crop and corners come entirely from glideParam via getBuilder; nothing is added here.
     */
    public void loadImageViewCorners(ImageView imageView, GlideParam glideParam) {
        RequestBuilder<Drawable> errorBuilder = getBuilder(imageView, glideParam);
        errorBuilder.into(imageView);
    }

    /**
     * Same as loadImageView, but fades the new drawable in over whatever the view currently shows.
     */
    public void loadImageViewAnim(ImageView imageView, String url) {
        RequestBuilder<Drawable> errorBuilder = Glide.with(context)
            .load(getUrl(url))
            .transition(DrawableTransitionOptions.withCrossFade());
        errorBuilder.set(
                HttpGlideUrlLoader.TIMEOUT, DEFAULT_TIMEOUT)
            .into(imageView);
    }

    // ================= 通用 Builder =================
    public final RequestBuilder<Drawable> getBuilder(
        View view,
        GlideParam param) {
        // The source is picked in priority order: a valid bitmap in the param wins over its URL,
        // an http(s) URL gets headers and the network timeout, and any other string (a path, a URI
        // or null) goes to Glide as-is. Each later step reassigns requestBuilder so that every
        // option builds on the one before.
        RequestBuilder<Drawable> requestBuilder;
        if (BitmapUtil.isValid(param.getBitmap())) {
            Bitmap bitmap = param.getBitmap();
            // PREFER_ARGB_8888 keeps full colour. Glide.with(view.getContext()) binds the request
            // to the lifecycle Glide finds for that context.
            requestBuilder = Glide.with(view.getContext())
                .as(Drawable.class)
                .load(bitmap)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        } else {
            String url = param.getUrl();
            if (isUrl(url)) {
                requestBuilder = Glide.with(view.getContext())
                    .load(getGlideUrl(url))
                    .set(
                        HttpGlideUrlLoader.TIMEOUT, DEFAULT_TIMEOUT);
            } else {
                requestBuilder = Glide.with(view.getContext())
                     .load(url);

            }
        }
        // -1 in the param means no placeholder; any other value is taken as a resource id.
        if (-1 != param.getPlaceholder_res_id()) {
            requestBuilder = requestBuilder.placeholder(param.getPlaceholder_res_id());
        }
        if (param.is_anim()) {
            requestBuilder = requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
        }
        // With a radius and center crop, both go into one transform call in that order, so the
        // image is cropped first and the corners are rounded on the cropped result. For example,
        // radius 12 into a 100x100 target crops to 100x100, then rounds 12-pixel corners. Without
        // center crop, only RoundedCorners is applied.
        if (param.getRadius() > 0) {
            if (param.is_center_crop()) {
                requestBuilder = requestBuilder.transform(
                    new CenterCrop(),
                    new RoundedCorners(param.getRadius())
                );
            } else
                requestBuilder = requestBuilder.apply(
                    RequestOptions.bitmapTransform(new RoundedCorners(param.getRadius())));
        } else if (param.is_center_crop()) {
            requestBuilder = requestBuilder.centerCrop();
        }
        // The size is overridden only when both dimensions are positive; a param of 300x0 keeps
        // the target's own size.
        if (param.getWidth() > 0
            && param.getHeight() > 0) {
            requestBuilder = requestBuilder.override(param.getWidth(), param.getHeight());
        }
        return requestBuilder;
    }


    public void loadLocalFileWithVersion(ImageView imageView, String url) {
        // A null view or empty path does nothing.
        if (imageView == null || StringUtils.isEmpty(url)) return;
        MagicFile magicFile = MagicFile.getMagicFile(imageView.getContext(), url);
        // The lastModified value from MagicFile becomes the cache signature, so a changed value
        // gives a new cache key and a fresh load instead of the cached image.
        RequestBuilder<Drawable> builder = Glide.with(context)
            .load(url)
            .signature(new ObjectKey(magicFile.lastModified()));
        builder.into(imageView);
    }

    public Bitmap centerCrop(Bitmap bitmap, Point point, int  radius) {
        // Crops to the point's size first, then rounds corners on the cropped bitmap using Glide's
        // bitmap pool. For example, point (200, 100) and radius 16 give a 200x100 bitmap with
        // 16-pixel corners. A null point keeps the input size, and a radius of 0 or less returns
        // the bitmap unrounded.
        if (point != null) {
            bitmap = centerCrop(bitmap, point.x, point.y);
        }
        LogUtils.logProgress(radius, "fillet_progress：",TAG);
        if (radius > 0)
            return TransformationUtils.roundedCorners(Glide.get(context).getBitmapPool(), bitmap, radius);
        else
            return bitmap;
    }



    public void setViewBackground(View view, String url, int radius, int defOpacityRatio) {
        // Transformations run in list order: optional blur, then CenterCrop, then optional
        // RoundedCorners, so blurring comes before cropping and corners are rounded last. The list
        // is copied into an array only because transform takes varargs.
        List<Transformation<Bitmap>> transformationList = new ArrayList<>(3);
        if (defOpacityRatio > 0) {
            transformationList.add(new BlurTransformation(defOpacityRatio, 10));
        }
        transformationList.add(new CenterCrop());
        if (radius > 0) {
            transformationList.add(new RoundedCorners(radius));
        }
        Transformation transformation[] = new Transformation[transformationList.size()];
        transformationList.toArray(transformation);
        // The url always goes through getGlideUrl, so it must be non-null and is wrapped with
        // headers even when it is not http(s). Glide.with(view) ties the request to the lifecycle
        // of the view's host.
        RequestBuilder<Drawable> builder = Glide.with(view)
            .load(getGlideUrl(url))
            .transform(transformation);
        // CustomViewTarget waits for the view's measured size, so crop and corners are computed
        // for the view's real dimensions; failures and clears leave the background untouched.
        builder.into(new CustomViewTarget<View, Drawable>(view) {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (view != null) view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }

            @Override
            public void onResourceCleared(Drawable placeholder) {

            }
        });
    }

    public void getBitmapAsync(String url, Point point, int reqType, ResultCallBack callBack) {

        // An empty url or a null callback means no request and no callback at all.
        if (StringUtils.isEmpty(url) || callBack == null) {
            return;
        }
        RequestManager requestManager = Glide.with(context.getApplicationContext());
        RequestBuilder<Bitmap> builder = requestManager.asBitmap();
        if (point != null) {
            int reqWidth = point.x;
            int reqHeight = point.y;
            // Each side is raised to at least 100 pixels; a point of (40, 300) requests 100x300.
            builder = builder.apply(new RequestOptions().override(Math.max(reqWidth, 100), Math.max(reqHeight, 100)));
        }
        RequestBuilder<Bitmap> requestBuilder = builder.load(getUrl(url));
        // Reports code "200" with the bitmap on success, and "201" with the error or placeholder
        // drawable on failure or clear; reqType is passed back so one callback can tell several
        // requests apart.
        CustomTarget<Bitmap> callbackTarget = new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callBack.onRequestComplete(new Result("200", resource), reqType);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callBack.onRequestComplete(new Result("201", errorDrawable), reqType);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                callBack.onRequestComplete(new Result("201", placeholder), reqType);
            }
        };
        requestBuilder.into(callbackTarget);
    }

    /**
     * 获取图片资源
     */
    public Bitmap getBitmap(String url) throws Exception {
        // Delegates with no point, so the image is decoded at its original size.
        return getBitmap(url, null);
    }

    public Bitmap getBitmap(String url, Point point) throws Exception {

        // Both branches block for up to TIMEOUT_SEC seconds. Integer.MIN_VALUE equals Glide's
        // Target.SIZE_ORIGINAL, so the submitted size does not limit decoding; only an override
        // does.
        TimeUnit timeUnit = TimeUnit.SECONDS;
        if (point != null) {
            int reqWidth = point.x;
            int reqHeight = point.y;
            RequestOptions options = new RequestOptions()
                .override(Math.max(reqWidth, 50), reqHeight);

            RequestManager request = Glide.with(context.getApplicationContext());
            Bitmap result = request.asBitmap()
                .load(getUrl(url))
                .apply(options).submit(Integer.MIN_VALUE,
                    Integer.MIN_VALUE).get(TIMEOUT_SEC, timeUnit);
            return result;
        } else {
            RequestManager request = Glide.with(context.getApplicationContext());
            Bitmap result = request.asBitmap()
                .load(getUrl(url))
                .submit(Integer.MIN_VALUE,
                    Integer.MIN_VALUE).get(TIMEOUT_SEC, timeUnit);
            return result;
        }
    }

    /** 获取图片 */
    public Bitmap getSmallBitmap(String url, int reqWidth, int reqHeight, int radius) throws Exception {
        // AT_LEAST downsampling keeps each decoded side no smaller than reqWidth x reqHeight; the
        // call blocks for up to TIMEOUT_SEC seconds.
        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext())
            .asBitmap()
            .load(getUrl(url))
            .override(reqWidth, reqHeight)
            .set(DownsampleStrategy.OPTION, DownsampleStrategy.AT_LEAST);
        // A positive radius adds CenterCrop then RoundedCorners, giving exactly reqWidth x
        // reqHeight with rounded corners; radius 0 keeps the source aspect ratio.
        if (radius > 0) {
            request = request.transform(new CenterCrop(),
                    new RoundedCorners(radius)
                );
        }
        return request.submit(Integer.MIN_VALUE,
                Integer.MIN_VALUE
            ).get(TIMEOUT_SEC, TimeUnit.SECONDS);
    }

    // ================= 图片 =================

    public Bitmap getSmallBitmap(String url, int radius) throws Exception {
        // Defaults to a 200x200 request.
        return getSmallBitmap(url, 200, 200, radius);
    }

    public Bitmap getSmallBitmap(String url, int cwidth, int cheight) throws Exception {
        return getSmallBitmap(url, cwidth, cheight, 0);
    }

    public Bitmap getSmallBitmap(String url) throws Exception {
        return getSmallBitmap(url, 200, 200, 0);
    }

    /**
     * 获取缩略图
     */
    public Bitmap getThumbnailBitmap(String url,
                                     float sizeMultiplier) throws Exception {
        // sizeMultiplier is the fraction of full size at which Glide loads a thumbnail alongside
        // the full request. The url goes straight to getGlideUrl, so it must be non-null.
        return Glide.with(context)
            .asBitmap()
            .load(getGlideUrl(url))
            .thumbnail(sizeMultiplier)
            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .get(TIMEOUT_SEC, TimeUnit.SECONDS);
    }


    public Drawable getDrawable(String url) throws Exception {
        // Blocks the calling thread for up to TIMEOUT_SEC seconds and returns the drawable at its
        // original size.
        return Glide.with(context.getApplicationContext())
            .as(Drawable.class)
            .load(getUrl(url))
            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .get(TIMEOUT_SEC, TimeUnit.SECONDS);
    }


    // ================= Glide URL =================

    private static GlideUrl getGlideUrl(String url) {
        // The first matching host substring wins, so the order of the checks matters. A URL that
        // matches none gets a Referer derived from its own origin, and only the third group also
        // sends an Origin header.
        String referer = null;
        String origin = null;
        if (url.contains("haoge500.com")) {
            referer = "https://www.zz123.com/";
        } else if (url.contains("media-store.cos.example")) {
            referer = "https://m.portal.example/";
        } else if (url.contains("petdex-assets.hosting.example") || url.contains("petdex.dev") || url.contains("petdex.crafter.run")
            || url.contains("assets.petdex")) {
            referer = OkHttpUtils.getOriginFromUrl(url);
            origin = "https://petdex.dev";
        } else {
            referer = OkHttpUtils.getOriginFromUrl(url);
        }

        // user-agent is always sent; Referer is added only when non-empty, so an empty origin
        // result adds no header.
        LazyHeaders.Builder requestHeaders = new LazyHeaders.Builder();
        requestHeaders.addHeader("user-agent", USER_AGENT);
        if (StringUtils.isNotEmpty(referer)) {
            requestHeaders.addHeader("Referer", referer);
        }
        if (origin != null) {
            requestHeaders.addHeader("Origin", origin);
        }
        return new GlideUrl(url, requestHeaders.build());
    }

    /**
     * 解析 URL，返回需要传给 Glide 的对象
     */
    public static Object getUrl(String url) {
        return isUrl(url) ? getGlideUrl(url) : url;
    }

    /**
     * 判断是否是 http(s) 链接
     */
    private static boolean isUrl(String url) {
        // The check is case-sensitive, so an uppercase "HTTP:" prefix is not treated as a network
        // URL.
        return url != null && (url.startsWith("http:") ||
            url.startsWith("https:"));
    }

    /**
     * AT_LEAST keeps the decode no smaller than w x h, then CenterCrop scales and crops to exactly
     * w x h. This get() has no timeout, so it waits until Glide finishes or fails.
     */
    public Bitmap centerCrop(String url, int w, int h) throws Exception {
        // 加载图片
        return Glide.with(context)
            .asBitmap()
            .load(getUrl(url))
            .transform(new CenterCrop())
            .set(DownsampleStrategy.OPTION, DownsampleStrategy.AT_LEAST)
            .submit(w, h)
            .get();
    }

    public Drawable centerCropDrawable2(String url, int w, int h) throws Exception {
        // Like the String centerCrop, but returns a Drawable and uses Glide's default
        // downsampling.
        return Glide.with(context)
            .as(Drawable.class)
            .load(getUrl(url))
            .transform(new CenterCrop())
            .submit(w, h)
            .get();
    }

    public Bitmap centerCrop(Bitmap url, int w, int h) {
        // Crops synchronously on the caller's thread to exactly w x h, drawing into a bitmap taken
        // from Glide's pool.
        return TransformationUtils.centerCrop(Glide.get(context).getBitmapPool(), url, w, h);
    }

    public final RequestBuilder<File> getGlideFileBuilder(String url) {
        // Returns the request unstarted; the caller must call into or submit to obtain the
        // downloaded or cached file.
        return Glide.with(context)
            .asFile()
            .load(getUrl(url));
    }
}
