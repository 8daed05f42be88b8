/*
 * Contract for an edge-light renderer that takes a bitmap, draws on a canvas, changes its colors
 * and reacts to new layout sizes.
 */
package com.sun.magic.dynamic.fruit.edgelight.comp;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface IEdgeLight {
    public void setBitmap(Bitmap bitmap);
    public void onDraw(Canvas canvas);
    public void changeColor(int[] newColors);
    public void onLayout(int wh, int hi);
}
