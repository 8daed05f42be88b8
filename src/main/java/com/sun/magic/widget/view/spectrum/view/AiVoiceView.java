/*
 * Draws twelve pills, each 0.6 of its cell wide and centred on the middle line, with height taken
 * from the band level.
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A row of rounded pills around the middle line, as in a voice assistant.
 */
public class AiVoiceView extends SpectrumView {
    private final RectF rect = new RectF();

    public AiVoiceView(Context context) {
        super(context, 12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) levels.length;
        float mid = getHeight() / 2f;
        for (int i = 0; i < levels.length; i++) {
            // The minimum half height of 0.3 w equals the corner radius, so a silent band draws as
            // a circle and louder bands stretch into pills.
            float half = Math.max(w * 0.3f, levels[i] * mid);
            float left = getPaddingLeft() + i * w + w * 0.2f;
            rect.set(left, mid - half, left + w * 0.6f, mid + half);
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRoundRect(rect, w * 0.3f, w * 0.3f, paint);
        }
    }
}
