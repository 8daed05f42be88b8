/*
 * Draws a closed ring of 48 points around the centre, one per band, plus an inner circle that
 * grows with energy.
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A ring around the centre whose outline bulges with each band.
 */
public class WaveRingView extends SpectrumView {
    private final Path path = new Path();

    public WaveRingView(Context context) {
        super(context, 48);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float base = Math.min(cx, cy) * 0.5f;
        path.reset();
        // Runs to levels.length inclusive, so the last point repeats the first and closes the
        // outline.
        for (int i = 0; i <= levels.length; i++) {
            double angle = 2 * Math.PI * i / levels.length;
            // The radius ranges from base to 1.9 × base, at most 0.95 of the half size, so the
            // ring stays in view. The inner circle stays within 0.9 × base, inside the ring.
            float r = base + levels[i % levels.length] * base * 0.9f;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        paint.setColor(COLORS[3]);
        canvas.drawPath(path, paint);
        paint.setColor(COLORS[4]);
        canvas.drawCircle(cx, cy, base * (0.6f + energy * 0.3f), paint);
    }
}
