/*
 * ViewOutlineProvider giving a view a rounded-rectangle outline over its full bounds, used for
 * shadows and, with clipToOutline, for clipping.
 */
package com.sun.idea.util.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Outline of the view's bounds with rounded corners of the given radius in px. */
public class RoundedCornersOutlineProvider extends ViewOutlineProvider {
    private final float mRadius;

    public RoundedCornersOutlineProvider(float radius) { this.mRadius = radius; }

    public float getMRadius() { return mRadius; }

    @Override
    public void getOutline(View view, Outline outline) { outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius); }
}
