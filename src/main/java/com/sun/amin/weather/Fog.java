/*
 * Animates four fog images that slide in from the screen's corners, then drift on while fading
 * out. Each layer's AnimationSet has a 3125 ms entry move, then a 2500 ms second move and a fade
 * that both start at 3125 ms, so every layer is gone at 5625 ms. When started, each wrapped layer
 * is started on its own short-lived thread after a 10 ms sleep, using the inherited mStartTime.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;


public class Fog extends AbstractWeather {

    private final String[] mfog_drawable_ids = {
            "fog_left_top", "fog_left_buttom", "fog_right_top", "fog_right_buttom"
    };

    public Fog(final Context context) throws Exception {
        super(context);
        // Order follows mfog_drawable_ids: left-top, left-bottom, right-top, right-bottom, each
        // with its own bounds and paths below.
        final Drawable[] fogDrawables = new Drawable[4];
        final LinearInterpolator linearInterpolator = new LinearInterpolator();
        for (int i = 0; i < 4; i++) {
            // AnimationSet(false) keeps the linear interpolator set on each move instead of
            // replacing it with one from the set.
            final AnimationSet animationSet = new AnimationSet(false);

            Animation animation = null;
            Animation animation2 = null;

            // The same fade timing is used for all four layers: full opacity until 3125 ms, then
            // transparent over 2500 ms.
            Animation fogAlpha = new AlphaAnimation(1f, 0f);
            fogAlpha.initialize(0, 0, 0, 0);
            fogAlpha.setDuration(2500);
            fogAlpha.setStartOffset(3125);

            fogDrawables[i] = weatherInfoUtils.loadDynamicDrawable(mfog_drawable_ids[i]);
            if (i == 0) {
                fogDrawables[i].setBounds(0, 0, 311, 317);
                // The 311 px wide layer starts at x = -300, so only 11 px of it shows. It slides
                // to (-73.9, 74) over 3125 ms.
                animation = new TranslateAnimation(-300, -73.9f, -52, 74);
                animation.initialize(0, 0, 0, 0);
                animation.setDuration(3125);
                animation.setInterpolator(linearInterpolator);

                animation2 = new TranslateAnimation(0, 130.3f, 0, 76.8f);
                animation2.initialize(0, 0, 0, 0);
                animation2.setDuration(2500);
                animation2.setStartOffset(3125);
                animation2.setInterpolator(linearInterpolator);

            } else if (i == 1) {
                fogDrawables[i].setBounds(0, 0, 387, 552);
                // Starts just off the left edge at y = 374 and moves up and right to (-116.45,
                // 260.25).
                animation = new TranslateAnimation(-385, -116.45f, 374, 260.25f);
                animation.initialize(0, 0, 0, 0);
                animation.setDuration(3125);
                animation.setInterpolator(linearInterpolator);

                animation2 = new TranslateAnimation(0, 135.9f, 0, -62.35f);
                animation2.initialize(0, 0, 0, 0);
                animation2.setDuration(2500);
                animation2.setStartOffset(3125);
                animation2.setInterpolator(linearInterpolator);

            } else if (i == 2) {
                fogDrawables[i].setBounds(0, 0, 400, 357);
                // The right-hand layers start at large positive x, such as 465 here, and move left
                // into view.
                animation = new TranslateAnimation(465, 214.2f, -88, 24.35f);
                animation.initialize(0, 0, 0, 0);
                animation.setDuration(3125);
                animation.setInterpolator(linearInterpolator);

                animation2 = new TranslateAnimation(0, -113.8f, 0, 52.65f);
                animation2.initialize(0, 0, 0, 0);
                animation2.setDuration(2500);
                animation2.setStartOffset(3125);
                animation2.setInterpolator(linearInterpolator);

            } else if (i == 3) {
                fogDrawables[i].setBounds(0, 0, 419, 428);
                animation = new TranslateAnimation(474, 222.7f, 492, 330.35f);
                animation.initialize(0, 0, 0, 0);
                animation.setDuration(3125);
                animation.setInterpolator(linearInterpolator);

                animation2 = new TranslateAnimation(0, -142.5f, 0, -93.45f);
                animation2.initialize(0, 0, 0, 0);
                animation2.setDuration(2500);
                animation2.setStartOffset(3125);
                animation2.setInterpolator(linearInterpolator);

            }
            // Only one of the four branches runs for each index, so animation and animation2 are
            // set for every i from 0 to 3.
            animationSet.addAnimation(fogAlpha);
            animationSet.addAnimation(animation);
            animationSet.addAnimation(animation2);
            animationDrawableList.add(new WeatherAnimationDrawable(fogDrawables[i], animationSet, this));
        }
    }

    /**
     * The empty override means this class adds no drawing step before its layers are drawn.
     */
    @Override
    public void drawBefore(Canvas canvas) {

    }

    @Override
    public void startInImpl() {
        for (WeatherAnimationDrawable drawable : animationDrawableList) {
            // Each layer gets its own new thread, so the layers are started independently and in
            // no fixed order.
            new Thread(() -> startDrawableAfterDelay(this, drawable)).start();
        }
    }

    /**
     * Gives the thread lambda a static entry point that passes the call on to the instance method.
     */
    public static void startDrawableAfterDelay(Fog that, WeatherAnimationDrawable drawable) {
        that.startAfterDelay(drawable);
    }

    private void startAfterDelay(WeatherAnimationDrawable drawable) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Every layer is passed the same mStartTime, so the shared offsets line up across layers
        // even though the threads start apart.
        drawable.start(mStartTime);
    }

}
