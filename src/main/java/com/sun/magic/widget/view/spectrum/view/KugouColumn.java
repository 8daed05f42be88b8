/*
 * Draws twenty-four bars, each 60% of its cell wide, reaching level × half height above and below
 * the middle line. Silent bands keep a 2 px floor.
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Bars mirrored above and below the middle line.
 */
public class KugouColumn extends SpectrumView {
    public KugouColumn(Context context) {
        super(context, 24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) levels.length;
        float mid = getHeight() / 2f;
        for (int i = 0; i < levels.length; i++) {
            float half = Math.max(1, levels[i] * mid);
            // The colours repeat every five bars.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(i * w + w * 0.2f, mid - half, i * w + w * 0.8f, mid + half, paint);
        }
    }
}
