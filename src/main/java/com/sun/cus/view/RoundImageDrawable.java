/*
 * Draws a bitmap clipped to a rounded rectangle: the paint's BitmapShader fills whatever shape
 * draw paints, so drawRoundRect over the bounds gives the rounded image. setBounds must run before
 * draw, because only it creates mRectF; setRound sets the corner radius, which starts at 0.
 */
package com.sun.cus.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 构做一个带圆角的 Drawable
 */
public class RoundImageDrawable extends Drawable {

    private Paint mPaint;
    private Bitmap mBitmap;
    //控件的布局信息
    private RectF mRectF;
    //圆角控制
    private int mRound;

    public RoundImageDrawable(Bitmap bitmap) {

        this.mBitmap = bitmap;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //给paint 设置上着色器，着色器的内容为 原bitmap
        mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    //和 onDraw(Canvas canvas) 的道理是一样的。
    @Override
    public void draw(Canvas canvas) {
        // Both radii equal mRound, so the corners are circular arcs; with mRound at 0 the image is
        // drawn as a plain rectangle.
        canvas.drawRoundRect(mRectF, mRound, mRound, mPaint);
    }

    //设置透明度
    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    //设置颜色滤镜，用于修改颜色值
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    //不透明度：半透明
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Keeps a float copy of the bounds for drawRoundRect, e.g. bounds 0,0,200,100 give a 200
        // by 100 rectangle.
        mRectF = new RectF(left, top, right, bottom);
        super.setBounds(left, top, right, bottom);
    }

    //获取图片宽高
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    // 这里是 暴露一个方法，让别人修改圆角
    public void setRound(int round) {
        this.mRound = round;
    }

}
