/*
 * A shared singleton that builds fake spectrum frames from one Random, for previews without audio.
 */
package com.sun.magic.widget.view.spectrum.utils;

import java.util.Random;

/**
 * Made-up spectrum frames for previews when no audio is captured.
 */
public class SpectrumUtils {
    private static final SpectrumUtils INSTANCE = new SpectrumUtils();
    public final Random random = new Random();

    public static SpectrumUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 256 values in the layout of a Visualizer FFT frame: the odd slots carry the magnitudes, large
     * for the low bands and small for the high ones.
     */
    public float[] getRandomFFTData() {
        float[] data = new float[256];
        for (int i = 1; i < data.length; i += 2) {
            // The bound falls by 8 per odd slot up to slot 13, from 132 at slot 1 to 36 at slot
            // 13, then stays 14. The even slots stay 0.
            int bound = i < 14 ? 140 - i * 8 : 14;
            data[i] = random.nextInt(bound);
        }
        return data;
    }
}
