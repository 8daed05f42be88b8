/*
 * Fills an image view with one of three backgrounds chosen by changeBitmap: the device wallpaper,
 * an image file decoded asynchronously, or a solid color. Every constructor calls init, which
 * captures the screen size once. Both the file load and the color bitmap are sized from that
 * value, so the view's own layout size plays no part.
 */
package com.sun.magic.dynamic.fruit.edgelight.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sun.magic.dynamic.fruit.edgelight.lisener.LisenerChangeWallpaper;

import java.io.File;


public class CustomImage extends AppCompatImageView {
    /**
     * Screen pixel size at construction time; nothing here updates it later.
     */
    private int width, height;

    public CustomImage(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.width = getContext().getResources().getDisplayMetrics().widthPixels;
        this.height = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    // type 1: device wallpaper, type 2: image file at path, otherwise a solid color
    public void changeBitmap(int type, String colors, String path) {
        if (type == 1) {
            // Read synchronously on the calling thread, and the wallpaper drawable is converted to
            // a bitmap before it is shown.
            Drawable mWallPaper = WallpaperManager.getInstance(getContext()).getDrawable();
            Bitmap bitmap = LisenerChangeWallpaper.drawableToBitmap(mWallPaper);
            setImageBitmap(bitmap);
        } else if (type == 2) {

            // A null or empty path leaves the current image unchanged rather than falling back to
            // a color.
            if (path == null || path.isEmpty()) {
                return;
            }

            File imgFile = new File(path);
            if (imgFile.exists()) {
                // Glide decodes asynchronously, scaled against the screen size. The image is set
                // only in onResourceReady, so the previous image stays visible until then.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(getContext())
                        .asBitmap().load(path).override(width, height);
                requestBuilder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } else {
                // A missing file falls back to the solid color, as in the last branch. A
                // full-screen ARGB_8888 bitmap costs 4 bytes per pixel; for example, 1080 x 2340
                // is about 10 MB.
                Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(imageBitmap);

                String edgeColor = "#000000";
                if (colors == null) {
                    canvas.drawColor(Color.parseColor(edgeColor));
                } else {
                    // Color.parseColor throws IllegalArgumentException for strings it does not
                    // recognize, and nothing here catches it.
                    canvas.drawColor(Color.parseColor(colors));
                }
                setImageBitmap(imageBitmap);
            }
        } else {
            Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(imageBitmap);

            if (colors == null) {
                canvas.drawColor(Color.parseColor("#000000"));
            } else {
                canvas.drawColor(Color.parseColor(colors));
            }
            setImageBitmap(imageBitmap);
        }
    }

    public CustomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
