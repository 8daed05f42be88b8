/*
 * Draws a bitmap clipped to a rounded rectangle. The constructor wraps the bitmap in a
 * BitmapShader on an anti-aliased Paint. setBounds records the rectangle to fill, and draw fills
 * that rectangle with the shader, using the corner radius from setRadius. setBounds must run
 * before draw because rectF starts out null. The radius defaults to 0, which gives square corners.
 */
package com.sun.common.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RoundDrawable extends BitmapDrawable {

    private final Paint paint;
    private RectF rectF;
    private float radisu;

    public RoundDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // CLAMP on both axes repeats the bitmap's edge pixels across any part of the rectangle the
        // bitmap does not cover.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rectF, radisu, radisu, paint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The rectangle is rebuilt on every bounds change, so draw always uses the latest bounds.
        rectF = new RectF(left, top, right, bottom);
    }

    public void setRadius(float radisu) {
        this.radisu = radisu;
    }

}
