/*
 * Draws every second value of the latest frame, starting at offset, as one line across the full
 * width.
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The raw frame values drawn as a line across the view.
 */
public class WaveformView extends SpectrumView {
    private final Path path = new Path();
    private float[] data = new float[0];
    // first slot drawn; every second slot is drawn from there
    private int offset;

    public WaveformView(Context context) {
        super(context, 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void setWaveData(float[] data, float totalEnergy) {
        // The copy is stored before super posts the redraw, so onDraw sees this frame even if the
        // caller reuses its array.
        this.data = data.clone();
        super.setWaveData(data, totalEnergy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With 256 values, offset 1 gives 128 points at slots 1, 3, …, 255. Fewer than two points
        // draw nothing.
        int count = (data.length - offset + 1) / 2;
        if (count < 2) return;
        float step = getWidth() / (float) (count - 1);
        float mid = getHeight() / 2f;
        path.reset();
        for (int i = 0; i < count; i++) {
            // Values are divided by 140 and clamped to ±1, and positive values rise above the
            // middle line.
            float y = mid - Math.max(-1f, Math.min(1f, data[offset + i * 2] / 140f)) * mid;
            if (i == 0) path.moveTo(0, y); else path.lineTo(i * step, y);
        }
        canvas.drawPath(path, paint);
    }
}
