/*
 * Holds only the callback through which spectrum frames reach the views that draw them.
 */
package com.sun.magic.widget.view.spectrum;

public class VisualizerHelper {
    /**
     * Receives one frame of spectrum data: the FFT values and their sum.
     */
    public interface OnVisualizerEnergyCallBack {
        void setWaveData(float[] data, float totalEnergy);
    }
}
