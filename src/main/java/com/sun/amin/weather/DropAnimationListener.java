/*
 * Sends a drop drawable back above the top edge at a random x each time its animation repeats; the
 * start and end callbacks do nothing.
 */
package com.sun.amin.weather;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import java.util.Random;

public class DropAnimationListener implements Animation.AnimationListener {

    private final Random random = new Random(System.currentTimeMillis());
    private final Drawable rain;
    private final int width, height;

    /**
     * Width and height are read from the bounds here, so the drawable needs its bounds set before
     * construction.
     */
    public DropAnimationListener(Drawable rain) {
        super();
        this.rain = rain;
        this.width = rain.getBounds().right - rain.getBounds().left;
        this.height = rain.getBounds().bottom - rain.getBounds().top;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

        // x lies in [0, 480); for example, width 10, height 30 and x 200 give bounds (200, -30,
        // 210, 0), just above y 0.
        int x = random.nextInt(480);
        rain.setBounds(x, -height, x + width, 0);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
