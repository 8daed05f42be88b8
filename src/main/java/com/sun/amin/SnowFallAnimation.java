/*
 * Moves the view each frame along a sine curve sideways and in a straight line downward.
 */
package com.sun.amin;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A snowflake's fall in the weather animations: over the animation it falls fallDistance pixels
 * while swinging sideways swingCount half-swings of swingWidth pixels, the first one to the right
 * when swingRightFirst, else to the left.
 */
public class SnowFallAnimation extends Animation {

    private final int swingWidth;
    private final int swingCount;
    private final int fallDistance;
    private final boolean swingRightFirst;

    public SnowFallAnimation(int swingWidth, int swingCount, int fallDistance, boolean swingRightFirst) {
        this.swingWidth = swingWidth;
        this.swingCount = swingCount;
        this.fallDistance = fallDistance;
        this.swingRightFirst = swingRightFirst;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The sideways offset stays within ±swingWidth/2. E.g. with swingCount 2 and swingWidth
        // 40, t 0.25 gives 20, 0.5 gives 0, 0.75 gives -20 and 1 gives 0, so a whole-number count
        // ends back in line.
        float dx = (float) Math.sin(Math.PI * swingCount * interpolatedTime) * swingWidth / 2f;
        // setTranslate replaces the matrix rather than adding to it.
        t.getMatrix().setTranslate(swingRightFirst ? dx : -dx, fallDistance * interpolatedTime);
    }
}
