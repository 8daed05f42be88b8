/*
 * Keeps bars as {height, colour} pairs built from the arrays given to setDatas. setDatas alone
 * changes nothing on screen until setItems runs, and setItems appends, so rebuilding needs
 * clearItems first. Each setTransY redraws, and onDraw works out every bar's level from transY
 * alone.
 */
package com.sun.cus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small equalizer of rounded bars. setDatas gives each bar its relative height and colour,
 * setItems builds the bars from them. Animating "transY" from 0 to about the view height makes
 * the bars rise and fall, each one shifted by its position.
 */
public class MusicSpectrumBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final List<int[]> items = new ArrayList<>();
    private int[] datas = new int[0];
    private String[] colors = new String[0];
    // colour of the empty part of each bar's track
    private int unSelectColor = Color.GRAY;
    private float transY;

    public MusicSpectrumBar(Context context) {
        super(context);
    }

    public MusicSpectrumBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(int[] datas, String[] colors) {
        this.datas = datas;
        this.colors = colors;
    }

    public void clearItems() {
        items.clear();
        invalidate();
    }

    /**
     * One item per data value: {height, colour}. A missing colour takes the last one given.
     */
    public void setItems() {
        for (int i = 0; i < datas.length; i++) {
            // An empty colours array gives white; Color.parseColor throws IllegalArgumentException
            // on a string it cannot parse.
            int color = colors.length == 0 ? Color.WHITE : Color.parseColor(colors[Math.min(i, colors.length - 1)]);
            items.add(new int[]{datas[i], color});
        }
        invalidate();
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
        invalidate();
    }

    public float getTransY() {
        return transY;
    }

    public void setTransY(float transY) {
        this.transY = transY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        int h = getHeight();
        if (n == 0 || h <= 0) return;
        // Starting at 1 keeps the division defined when every value is 0.
        int max = 1;
        for (int[] item : items) max = Math.max(max, item[0]);
        float w = getWidth() / (float) n;
        // Bars are 0.6 of a slot wide with a radius of 0.3 of a slot, half the bar width, so both
        // ends are fully round.
        float r = w * 0.3f;
        for (int i = 0; i < n; i++) {
            float left = i * w + w * 0.2f, right = left + w * 0.6f;
            paint.setColor(unSelectColor);
            // Calling setAlpha after setColor replaces the colour's own alpha, so the track is
            // always drawn at alpha 80.
            paint.setAlpha(80);
            rect.set(left, 0, right, h);
            canvas.drawRoundRect(rect, r, r, paint);
            // each bar swings between a fifth of and its full relative height
            float phase = ((transY + i * h / (float) n) % (2f * h)) / h;
            float swing = phase > 1 ? 2 - phase : phase;
            float level = items.get(i)[0] / (float) max * h * (0.2f + 0.8f * swing);
            paint.setColor(items.get(i)[1]);
            rect.set(left, h - level, right, h);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
