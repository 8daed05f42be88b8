/*
 * A full-view canvas that hands all edge-light drawing to an EdgeLightAnimate and redraws itself
 * continuously. Setters come in two groups: typed ones change the animator directly, and String
 * ones pass the raw value to a LisenerChangeWallpaper built around the same animator. Layout
 * passes the view size to the animator. onDraw lets the animator paint and then schedules the next
 * frame, so the animation runs for as long as the view is drawn.
 */
package com.sun.magic.dynamic.fruit.edgelight.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.dynamic.fruit.edgelight.comp.EdgeLightAnimate;
import com.sun.magic.dynamic.fruit.edgelight.lisener.LisenerChangeWallpaper;
import com.sun.magic.dynamic.fruit.edgelight.ultis.Contants;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.quickpay.R;


public class EdgeLightView extends View {
    /**
     * Public and shared with changeWallpaper; init sets it in every constructor, so the null
     * checks below matter only if a caller replaces it.
     */
    public EdgeLightAnimate animate;
    private LisenerChangeWallpaper changeWallpaper;
    private final String TAG = "EdgeLightView";

    public EdgeLightView(Context context) {
        super(context);
        init();
    }

    /**
     * The animator must exist before LisenerChangeWallpaper is built because it is passed in; that
     * helper gets the screen size, not the view size.
     */
    private void init() {
        animate = new EdgeLightAnimate(getContext());
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        changeWallpaper = new LisenerChangeWallpaper(animate, getContext(), width, height, true);
    }

    public void changeBorder(int top, int bottom) {
        animate.changeRadius(top, bottom);
    }

    public void changeColor(String color) {
        changeWallpaper.listenerChangeColor(color);
    }

    /**
     * Applies one radius to both the top and bottom corners, then the shape type; the shape may
     * arrive later if it needs an asynchronous image load.
     */
    public void changeCustomTheme(int speed, int size, int radius, int[] colors, String type) {
        animate.changeColor(colors);
        animate.changeSpeed(speed);
        animate.changeRadius(radius, radius);
        animate.changeSize(size);
        changeType(type);
    }

    public void changeHole(String s) {
        changeWallpaper.listenerChangeHole(s);
    }

    public void changeInfility(String s) {
        changeWallpaper.lisenerChangeInfility(s);
    }

    public void changeNotch(String s) {
        changeWallpaper.listenerChangeNotch(s);
    }

    /**
     * changeRadius, changeSize and changeSpeed, in their String forms, all forward to the same
     * listenerChangeBorder call.
     */
    public void changeRadius(String data) {
        changeWallpaper.listenerChangeBorder(data);
    }

    public void changeRotate(boolean isRotate) {
        animate.changeRotate(isRotate);
    }

    public void changeSize(String data) {
        changeWallpaper.listenerChangeBorder(data);
    }

    public void changeSpeed(int speed) {
        animate.changeSpeed(speed);
    }

    public EdgeLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdgeLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Built-in shapes use bundled drawables; any other type is looked up as an emoji image
    public void changeType(String type) {
        // A null or empty type is ignored and the current shape is kept.
        if (type == null || type.isEmpty()) {
            return;
        }

        // Built-in names are decoded synchronously from resources on the calling thread.
        if (type.equals("line")) {
            this.animate.changeShape(type, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme0));
        } else if (type.equals("heart")) {
            this.animate.changeShape(type, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme2));
        } else if (type.equals("dot")) {
            this.animate.changeShape(type, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme3));
        } else if (type.equals("flower")) {
            this.animate.changeShape(type, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme4));
        } else if (type.equals("square")) {
            this.animate.changeShape(type, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme5));
        } else {
            try {
                // Any other name is treated as an emoji key. Its file path comes from
                // EdgeLightUtils, and a key with no path leaves the shape unchanged.
                EdgeLightUtils dbHelper = EdgeLightUtils.getInstance(getContext());
                String path = dbHelper.getEmojiPath(type);
                MyTool.printLog(TAG, "emojiPath:" + path);
                if (path == null || path.isEmpty()) {
                    return;
                }

                // The shape switches only when Glide delivers the bitmap, which may be after later
                // calls to changeType have already been applied.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(getContext())
                        .asBitmap()
                        .load(path);
                requestBuilder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        animate.changeShape(type, resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } catch (Exception e) {
                // Exceptions from the lookup or the load setup are logged, and the shape stays as
                // it was.
                AppUtils.printStackTrace(e);
            }
        }
    }

    public String getShape() {
        if (animate != null) {
            return animate.getShape();
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each frame asks for another about 30 ms later, roughly 33 frames per second, so drawing
        // loops without an external timer for as long as the view keeps being drawn.
        if (animate != null) {
            animate.onDraw(canvas);
            postInvalidateDelayed(30);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (animate != null) {
            // The animator gets the laid-out size, which can differ from the screen size given to
            // the wallpaper helper. A redraw is forced so the new geometry shows at once.
            animate.onLayout(getWidth(), getHeight());
            invalidate();
        }
    }

    public void refreshShape() {
        if (animate != null) {
            animate.refreshShape();
        }
    }

    public void setBitmap() {
        changeWallpaper.listenerChangeBackground(Contants.Action_DemoLiveWallpaper);
    }

    public void setShape(String path) {
        changeWallpaper.listenerChangeType(path);
    }

    public void changeColor(int[] edgeColor) {
        animate.changeColor(edgeColor);
    }

    public void changeHole(String shape, int speedRotate, int length, int width, int radiusConner, int notchOffset) {
        animate.changeHole(shape, speedRotate, length, width, radiusConner, notchOffset);
    }

    public void changeInfility(String shape, int radiusOfInfility, int speedRotate, int strokeWidthInfility, int speedGive) {
        animate.changeInfility(shape, radiusOfInfility, speedRotate, strokeWidthInfility, speedGive);
    }

    public void changeNotch(boolean shape, int speedRotate, int length, int width, int size, int speedGive) {
        animate.changeNotch(shape, speedRotate, length, width, size, speedGive);
    }

    public void changeSize(int size) {
        animate.changeSize(size);
    }

    public void changeSpeed(String size) {
        changeWallpaper.listenerChangeBorder(size);
    }
}
