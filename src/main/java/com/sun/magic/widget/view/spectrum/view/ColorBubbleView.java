/*
 * Draws ten bubbles centred in equal cells on the middle line. The radius runs from 0.3 to 1 of
 * half the smaller of cell width and height, so a full bubble fits its cell.
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Coloured bubbles in a row, each one growing with its band.
 */
public class ColorBubbleView extends SpectrumView {
    public ColorBubbleView(Context context) {
        super(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) levels.length;
        float cy = getHeight() / 2f;
        float max = Math.min(w, getHeight()) / 2f;
        for (int i = 0; i < levels.length; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            // Set after setColor, which also sets alpha, so alpha runs from 160 when silent to 255
            // at full level.
            paint.setAlpha(160 + (int) (levels[i] * 95));
            canvas.drawCircle(i * w + w / 2, cy, max * (0.3f + levels[i] * 0.7f), paint);
        }
    }
}
