/*
 * Applies the same three-way background switch (wallpaper, image file or solid color) in a view
 * that measures itself as a 9:16 portrait box. Every constructor calls init, which captures the
 * screen size once, and changeBitmap sizes both the decoded image and the color bitmap from it.
 * Unlike CustomImage, it catches wallpaper errors, center-crops loaded files and uses a dark gray
 * default color.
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
import com.sun.idea.util.AppUtils;
import com.sun.magic.dynamic.fruit.edgelight.lisener.LisenerChangeWallpaper;

import java.io.File;


public class RadioImageView extends AppCompatImageView {
    private int width, height;

    public RadioImageView(Context context) {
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
            // Any failure while reading or converting the wallpaper is logged, and the current
            // image is kept.
            try {
                Drawable mWallPaper = WallpaperManager.getInstance(getContext()).getDrawable();
                Bitmap bitmap = LisenerChangeWallpaper.drawableToBitmap(mWallPaper);
                setImageBitmap(bitmap);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

        } else if (type == 2) {
            // Only null returns early; an empty path makes a File that does not exist, so it falls
            // through to the solid color.
            if (path == null) {
                return;
            }

            File imgFile = new File(path);
            if (imgFile.exists()) {
                // centerCrop after override scales the image to fill the screen-sized target and
                // trims the overflow, so the aspect ratio is kept without letterboxing.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(getContext())
                        .asBitmap()
                        .load(path)
                        .override(width, height).centerCrop();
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
                Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(imageBitmap);

                // Used when no color is given. A non-null string that Color.parseColor cannot
                // parse makes it throw, and nothing here catches that.
                String edgeColor = "#202020";
                if (colors == null) {
                    canvas.drawColor(Color.parseColor(edgeColor));
                } else {
                    canvas.drawColor(Color.parseColor(colors));
                }
                setImageBitmap(imageBitmap);
            }
        } else {
            Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(imageBitmap);

            if (colors == null) {
                canvas.drawColor(Color.parseColor("#202020"));
            } else {
                canvas.drawColor(Color.parseColor(colors));
            }
            setImageBitmap(imageBitmap);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Discards the superclass measurement and sets the height to 16/9 of the width argument,
        // so the drawable's own size never changes the box.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec * 16 / 9);
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
