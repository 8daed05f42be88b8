/*
 * Base for the spectrum views. setWaveData turns one frame into band levels between 0 and 1 and an
 * energy value, then calls postInvalidate, which allows it to be called off the UI thread. Each
 * subclass only reads levels, energy, paint and COLORS in onDraw. The band count passed to the
 * constructor fixes the length of levels.
 */
package com.sun.magic.widget.view.spectrum.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.sun.magic.widget.view.spectrum.VisualizerHelper;

/**
 * Common part of the spectrum styles: keeps the latest band levels (0..1) and redraws.
 */
abstract class SpectrumView extends View implements VisualizerHelper.OnVisualizerEnergyCallBack {
    // Values of a frame reach about 140 in the low bands.
    private static final float MAX_VALUE = 140f;
    static final int[] COLORS = {Color.parseColor("#FF5252"), Color.parseColor("#FFD740"),
            Color.parseColor("#69F0AE"), Color.parseColor("#40C4FF"), Color.parseColor("#E040FB")};

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float[] levels;
    float energy;

    SpectrumView(Context context, int bands) {
        super(context);
        levels = new float[bands];
        paint.setColor(COLORS[3]);
    }

    /**
     * The odd slots of the frame are the band magnitudes; each band keeps the mean of its slots.
     */
    @Override
    public void setWaveData(float[] data, float totalEnergy) {
        int slots = data.length / 2;
        // A 256-value frame has 128 magnitude slots. With 32 bands each band averages 4 slots, and
        // any slots past bands × perBand are ignored.
        int perBand = Math.max(1, slots / levels.length);
        for (int b = 0; b < levels.length; b++) {
            float sum = 0;
            for (int k = 0; k < perBand && (b * perBand + k) < slots; k++) {
                sum += Math.abs(data[(b * perBand + k) * 2 + 1]);
            }
            // The mean is scaled up three times, so a mean of 14 gives 0.3 and any mean above
            // about 46.7 is clamped to 1.
            levels[b] = Math.min(1f, sum / perBand / MAX_VALUE * 3);
        }
        energy = Math.min(1f, Math.abs(totalEnergy) / (MAX_VALUE * 4));
        postInvalidate();
    }
}
