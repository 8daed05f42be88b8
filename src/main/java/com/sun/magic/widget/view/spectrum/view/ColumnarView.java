/*
 * Draws thirty-two bars inside the padding, each 70% of its cell wide and at least 2 px tall even
 * when silent.
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Bars rising from the bottom edge.
 */
public class ColumnarView extends SpectrumView {
    public ColumnarView(Context context) {
        super(context, 32);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) levels.length;
        int h = getHeight();
        for (int i = 0; i < levels.length; i++) {
            float left = getPaddingLeft() + i * w;
            // i * 5 / 32 groups neighbouring bars into five colour blocks: bars 0–6 take the first
            // colour and bar 31 the last.
            paint.setColor(COLORS[i * COLORS.length / levels.length]);
            canvas.drawRect(left + w * 0.15f, h - Math.max(2, levels[i] * h), left + w * 0.85f, h, paint);
        }
    }
}
