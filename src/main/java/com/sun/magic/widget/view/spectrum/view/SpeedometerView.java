/*
 * A half-circle gauge built on a single band, so only energy is drawn. A filled arc sweeps 0 to
 * 180 degrees from the left, and a needle points at angle π × (1 + energy).
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A half-circle gauge whose needle follows the total energy.
 */
public class SpeedometerView extends SpectrumView {
    private final RectF oval = new RectF();

    public SpeedometerView(Context context) {
        super(context, 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() * 0.9f;
        float r = Math.min(cx, cy) * 0.85f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(COLORS[3]);
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(COLORS[0]);
        canvas.drawArc(oval, 180, 180 * energy, false, paint);
        // Energy 0 points the needle left, 0.5 points it straight up because y grows downward, and
        // 1 points it right. The needle reaches 0.8 of the radius.
        double angle = Math.PI * (1 + energy);
        canvas.drawLine(cx, cy, cx + (float) (r * 0.8 * Math.cos(angle)), cy + (float) (r * 0.8 * Math.sin(angle)), paint);
    }
}
