/*
 * Builds a timed snow scene out of animated image layers, then hands them to the inherited
 * animationDrawableList. The constructor loads 22 images by name, sizes each one, and gives it an
 * AnimationSet of fades, moves and rotations keyed to its index. Most layers are timed to end at
 * about 7000 ms. Four more falling "snow_6" flakes are added at the end. Each layer is wrapped in
 * a WeatherAnimationDrawable that gets this object. The base class's weatherInfoUtils and
 * mDisplayMetrics must be ready when super(context) returns.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.sun.amin.SnowFallAnimation;

import unnamed.LogUtils;

public class ExSnow extends AbstractWeather {

    /**
     * Entry i names the image for layer i, in step with the 22-slot array and the constructor's 22
     * passes. Some names repeat, so the same image is loaded into several layers, each with its
     * own motion.
     */
    private final String[] msnow_drawable_ids = {
            "bg_snow", "snow_s",
            "snow_left", "snow_right", "snow_buttom",
            "snow_big", "snow_bg_big", "snow_record_big", "snow_1",
            "snow_bg_small", "snow_record_small", "snow_2",
            "snow_1", "snow_4", "snow_3", "snow_3",
            "snow_2", "snow_3", "snow_1", "snow_2", "snow_1", "snow_big"
    };

    /**
     * Holds the loaded layers by index while they are set up; stopInImpl clears it.
     */
    private Drawable[] msnow_drawable = new Drawable[22];

    public ExSnow(final Context context) throws Exception {
        super(context);

        // One linear interpolator is shared by every translation built here, so all moves run at
        // constant speed.
        final LinearInterpolator linearInterpolator = new LinearInterpolator();


        if (msnow_drawable == null) {
            msnow_drawable = new Drawable[22];
        }

        for (int i = 0; i < 22; i++) {
            // AnimationSet(false) lets each child keep the interpolator it was given instead of
            // taking one from the set.
            final AnimationSet animationSet = new AnimationSet(false);
            msnow_drawable[i] = weatherInfoUtils.loadDynamicDrawable(msnow_drawable_ids[i]);

            // The background covers the whole display. Its two alpha steps give a 600 ms fade-in
            // and a 300 ms fade-out that starts at 6700 ms, so it is fully hidden at 7000 ms.
            if (i == 0) {// snow bg
                msnow_drawable[i].setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);

                Animation anim1 = getAlphaAnimation(1, 0, 300, true, 6700);
                Animation anim2 = getAlphaAnimation(0, 1, 600, false, 0);
                animationSet.addAnimation(anim1);
                animationSet.addAnimation(anim2);
            } else if (i == 1) {
                // A full-width band 293 px tall, fixed 450 px below the top for the whole 7000 ms,
                // with the same fade timing as the background.
                msnow_drawable[i].setBounds(0, 0, mDisplayMetrics.widthPixels, 293);

                Animation anim1 = getAlphaAnimation(1, 0, 300, true, 6700);
                Animation anim2 = getAlphaAnimation(0, 1, 600, false, 0);
                Animation anim3 = getTranslateAnimation(linearInterpolator, 0, 0, 450, 450, 7000, false, 0);
                animationSet.addAnimation(anim1);
                animationSet.addAnimation(anim2);
                animationSet.addAnimation(anim3);
            } else if (i > 1) {
                if (i == 2) {
                    // A 72 px strip down the left edge: it fades in over 1800 ms and fades out
                    // over 500 ms from 6500 ms.
                    msnow_drawable[i].setBounds(0, 0, 72, mDisplayMetrics.heightPixels);
                    Animation anim1 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 0, 7000, false, 0);
                    Animation anim2 = getAlphaAnimation(0, 1, 1800, false, 0);
                    Animation anim3 = getAlphaAnimation(1, 0, 500, true, 6500);

                    animationSet.addAnimation(anim2);
                    animationSet.addAnimation(anim3);
                    animationSet.addAnimation(anim1);

                } else if (i == 3) {
                    msnow_drawable[i].setBounds(0, 0, 48, mDisplayMetrics.heightPixels);

                    // Moving the strip to right - 48 puts its 48 px width flush with the right
                    // edge; on a 1080 px wide display it sits at x = 1032.
                    final int right = mDisplayMetrics.widthPixels;
                    Animation anim1 = getTranslateAnimation(linearInterpolator, right - 48, right - 48, 0, 0, 7000, false, 0);
                    Animation anim2 = getAlphaAnimation(0, 1, 1800, false, 0);
                    Animation anim3 = getAlphaAnimation(1, 0, 500, true, 6500);

                    animationSet.addAnimation(anim2);
                    animationSet.addAnimation(anim3);
                    animationSet.addAnimation(anim1);

                } else if (i > 3) {
                    if (i == 4) {
                        msnow_drawable[i].setBounds(0, 0, mDisplayMetrics.widthPixels, 81);
                        // The band is 81 px tall but is placed 80 px above the bottom, so on a
                        // 1920 px tall display it spans y 1840 to 1921.
                        final int bottom = mDisplayMetrics.heightPixels;
                        final int deltaY = -80;
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 0, 0, bottom + deltaY, bottom + deltaY, 1800, false, 0);
                        Animation anim2 = getAlphaAnimation(0, 1, 1800, false, 0);
                        Animation anim3 = getAlphaAnimation(1, 0, 500, true, 6500);
                        animationSet.addAnimation(anim2);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);

                    } else if (i == 5) {
                        // The 69 px tall flake first waits at (284, -69), just above the top, for
                        // 2900 ms. It then falls 404 px over 2700 ms and sinks 6 px more from 5600
                        // ms while it fades out, ending at 7000 ms.
                        msnow_drawable[i].setBounds(0, 0, 61, 69);
                        Animation anim11 = getTranslateAnimation(linearInterpolator, 284, 284, -69, -69, 2900, false, 0);
                        Animation anim22 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 404, 2700, true, 2900);
                        Animation anim33 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 6, 1400, true, 5600);
                        Animation anim4 = getAlphaAnimation(1f, 0f, 1400, true, 5600);
                        RotateAnimation rotateAnimation = new RotateAnimation(-20, 60, 28, 34);
                        rotateAnimation.initialize(0, 0, 0, 0);
                        rotateAnimation.setDuration(900);
                        rotateAnimation.setRepeatMode(Animation.REVERSE);
                        rotateAnimation.setRepeatCount(5);

                        animationSet.addAnimation(anim11);
                        animationSet.addAnimation(anim22);
                        animationSet.addAnimation(anim33);
                        animationSet.addAnimation(anim4);

                    } else if (i == 6) {
                        // Negative bounds draw the image up and to the left of its origin, so the
                        // translation point marks its bottom-right corner. At (345, 394) it covers
                        // x 279 to 345 and y 323 to 394.
                        msnow_drawable[i].setBounds(-66, -71, 0, 0);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 345, 345, 394, 394, 5600, false, 0);
                        Animation anim2 = getAlphaAnimation(0, 1, 600, false, 0);
                        Animation anim3 = getAlphaAnimation(1, 0, 1400, true, 5600);
                        animationSet.addAnimation(anim2);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);

                    } else if (i == 7) {
                        // Placed at the same corner point as layer 6 but timed only from 5600 ms.
                        // A 1 ms fade-in and a 1400 ms fade-out share that start.
                        msnow_drawable[i].setBounds(-61, -68, 0, 0);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 345, 345, 394, 394, 1400, true, 5600);
                        Animation anim2 = getAlphaAnimation(1, 0, 1400, true, 5600);
                        Animation anim3 = getAlphaAnimation(0, 1, 1, true, 5600);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim2);
                        animationSet.addAnimation(anim1);

                    } else if (i == 8) {
                        msnow_drawable[i].setBounds(0, 0, 43, 47);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 6, 800, true, 6200);
                        // A SnowFallAnimation runs for the first 6000 ms. From 6200 ms the flake
                        // is shifted 240 px right and faded over 793 ms.
                        Animation anim2 = new SnowFallAnimation(60, 12, 562, true);
                        anim2.initialize(0, 0, 0, 0);
                        anim2.setDuration(6000);
                        anim2.setInterpolator(linearInterpolator);
                        Animation anim3 = getTranslateAnimation(linearInterpolator, 240, 240, 0, 0, 800, true, 6200);

                        Animation anim4 = getAlphaAnimation(1, 0, 793, true, 6200);
                        animationSet.addAnimation(anim4);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);

                    } else if (i == 9) {
                        // The bottom-right corner is held at (252, 603); the flake fades in over
                        // 200 ms and out over 800 ms from 6200 ms.
                        msnow_drawable[i].setBounds(-44, -46, 0, 0);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 252, 252, 603, 603, 6200, false, 0);
                        Animation anim2 = getAlphaAnimation(0f, 1f, 200, false, 0);
                        Animation anim3 = getAlphaAnimation(1f, 0f, 800, true, 6200);

                        animationSet.addAnimation(anim2);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);

                    } else if (i == 10) {
                        // Fades out over 800 ms from 6200 ms, with its corner at (211, 554). Each
                        // of its three steps starts at that offset.
                        msnow_drawable[i].setBounds(0, 0, 44, 49);
                        Animation anim3 = getTranslateAnimation(linearInterpolator, 211, 211, 554, 554, 800, true, 6200);
                        Animation anim1 = getAlphaAnimation(0, 1, 1, true, 6200);
                        Animation anim2 = getAlphaAnimation(1, 0, 800, true, 6200);
                        animationSet.addAnimation(anim2);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim3);

                    } else if (i == 11) {
                        msnow_drawable[i].setBounds(-31, -35, 0, 0);
                        // The flake drifts from (500, 530) to (375, 750) in 3500 ms. It then moves
                        // another 25 px left and 30 px up while it fades, finishing at 6400 ms.
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 500, 375, 530, 750, 3500, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, -25, 0, -30, 2900, true, 3500);
                        Animation anim3 = getAlphaAnimation(1, 0, 2900, true, 3500);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);

                    } else if (i == 12) {
                        msnow_drawable[i].setBounds(-44, -46, 0, 0);
                        // Layers 12 to 17 and 19 share one pattern: the flake is held at an x
                        // position, then falls a set distance. Here it is held at x = 140 for 1250
                        // ms, then falls 850 px over 5150 ms, ending at 6400 ms as its 600 ms fade
                        // ends.
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 140, 140, 0, 0, 1250, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 850, 5150, true, 1250);
                        Animation anim3 = getAlphaAnimation(1, 0, 600, true, 6400);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);

                    } else if (i == 13) {
                        msnow_drawable[i].setBounds(-15, -17, 0, 0);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 50, 50, 0, 0, 1700, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 850, 5100, true, 1700);
                        Animation anim3 = getAlphaAnimation(1, 0, 200, true, 6800);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);

                    } else if (i == 14) {
                        // The flake starts 10 px above the top at x = 35. It drifts 205 px right
                        // while falling 760 px, then moves 25 px right and 10 px up as it fades
                        // from 6500 ms.
                        msnow_drawable[i].setBounds(-23, -25, 0, 0);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 35, 35, -10, -10, 400, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, 205, 0, 760, 5200, true, 400);
                        Animation anim3 = getTranslateAnimation(linearInterpolator, 0, 25, 0, -10, 900, true, 5600);
                        Animation anim4 = getAlphaAnimation(1, 0, 500, true, 6500);

                        animationSet.addAnimation(anim4);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);
                        animationSet.addAnimation(anim3);

                    } else if (i == 15) {
                        msnow_drawable[i].setBounds(-23, -25, 0, 0);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 325, 325, 0, 0, 600, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 850, 5400, true, 600);
                        Animation anim3 = getAlphaAnimation(1, 0, 1000, true, 6000);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);

                    } else if (i == 16) {
                        msnow_drawable[i].setBounds(-31, -35, 0, 0);
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 450, 450, 0, 0, 5000, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 850, 1600, true, 5000);
                        Animation anim3 = getAlphaAnimation(1, 0, 1600, true, 5000);

                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);
                    } else if (i == 17) {
                        msnow_drawable[i].setBounds(-23, -25, 0, 0);
                        Animation anim11 = getTranslateAnimation(linearInterpolator, 255, 255, 0, 0, 3600, false, 0);
                        Animation anim33 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 740, 3100, true, 3600);
                        Animation anim4 = getAlphaAnimation(1, 0, 300, true, 6700);
                        animationSet.addAnimation(anim4);
                        animationSet.addAnimation(anim11);
                        animationSet.addAnimation(anim33);

                    } else if (i == 18) {
                        msnow_drawable[i].setBounds(-44, -46, 0, 0);
                        // The three moves give a zigzag that drops 80 px on each leg. The x offset
                        // goes 130 to 350, then 230 back, then 110 forward, over 2500, 2500 and
                        // 2000 ms.
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 130, 350, 0, 80, 2500, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, -230, 0, 80, 2500, true, 2500);
                        Animation anim3 = getTranslateAnimation(linearInterpolator, 0, 110, 0, 80, 2000, true, 5000);
                        Animation anim4 = getAlphaAnimation(1, 0, 300, true, 6700);

                        animationSet.addAnimation(anim4);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);
                        animationSet.addAnimation(anim3);

                    } else if (i == 19) {
                        msnow_drawable[i].setBounds(-31, -35, 0, 0);
                        Animation anim11 = getTranslateAnimation(linearInterpolator, 145, 145, 0, 0, 3750, false, 0);
                        Animation anim33 = getTranslateAnimation(linearInterpolator, 0, 0, 0, 360, 2950, true, 3750);
                        Animation anim4 = getAlphaAnimation(1, 0, 300, true, 6700);
                        animationSet.addAnimation(anim4);
                        animationSet.addAnimation(anim11);
                        animationSet.addAnimation(anim33);

                    } else if (i == 20) {
                        msnow_drawable[i].setBounds(-31, -35, 0, 0);
                        // Held 40 px above the top at x = 100 for 6300 ms. In the last 700 ms it
                        // drops 150 px and shifts 10 px right while fading.
                        Animation anim1 = getTranslateAnimation(linearInterpolator, 100, 100, -40, -40, 6300, false, 0);
                        Animation anim2 = getTranslateAnimation(linearInterpolator, 0, 10, 0, 150, 700, true, 6300);
                        Animation anim3 = getAlphaAnimation(1, 0, 700, true, 6300);
                        animationSet.addAnimation(anim3);
                        animationSet.addAnimation(anim1);
                        animationSet.addAnimation(anim2);

                    } else if (i == 21) {
                        msnow_drawable[i].setBounds(-61, -69, 0, 0);
                        // The large flake falls from y = -69 to 900 across the whole 7000 ms.
                        // Meanwhile it swings between -20 and 40 degrees around a pivot inside its
                        // negative bounds.
                        Animation anim11 = getTranslateAnimation(linearInterpolator, 120, 120, -69, 900, 7000, false, 0);
                        RotateAnimation rotateAnimation = new RotateAnimation(-20, 40, -30, -34);
                        rotateAnimation.initialize(0, 0, 0, 0);
                        // A repeat count of 12 gives 13 swings of 700 ms, reversing each time, or
                        // 9100 ms in all.
                        rotateAnimation.setDuration(700);
                        rotateAnimation.setRepeatMode(Animation.REVERSE);
                        rotateAnimation.setRepeatCount(12);

                        animationSet.addAnimation(rotateAnimation);
                        animationSet.addAnimation(anim11);

                    }
                }
            }
            // Every index, including ones with no branch of their own, ends up wrapped with its
            // set and added in order. Later entries in the list come after earlier ones.
            animationDrawableList.add(new WeatherAnimationDrawable(msnow_drawable[i], animationSet, this));
        }

        // Four extra flakes each fall 900 px at a steady speed.
        for (int i = 0; i < 4; i++) {
            Animation anim1 = new TranslateAnimation(0, 0, 0, 900);
            // The start offset grows by 1000 ms per flake and the duration shrinks by the same
            // amount, so every flake lands at 6900 ms. For example, flake 2 starts at 2000 ms and
            // falls for 4900 ms.
            anim1.setDuration(6900 - i * 1000);
            anim1.setStartOffset(i * 1000);
            anim1.initialize(0, 0, 0, 0);
            anim1.setInterpolator(linearInterpolator);

            Drawable drawable = weatherInfoUtils.loadDynamicDrawable("snow_6");
            // Flakes 0 to 2 are 14 px wide at x = 80, 200 and 320. The fourth is pinned to x 346
            // to 360. All hang 17 px above their origin.
            if (i == 3) {
                drawable.setBounds(360 - 14, -17, 360, 0);
            } else {
                drawable.setBounds(i * 120 + 80, -17, i * 120 + 94, 0);
            }
            animationDrawableList.add(new WeatherAnimationDrawable(drawable, anim1, this));
        }
    }

    /**
     * When needOffset is false the startOffset argument is ignored and the fade begins at once.
     */
    private Animation getAlphaAnimation(final float fromAlpha, final float toAlpha, final long duration, final boolean needOffset, final long startOffset) {
        Animation anim = LogUtils.createAlphaAnimation(fromAlpha, toAlpha, duration);
        // Initialising with zero sizes is enough here because every value in these animations is
        // an absolute pixel or alpha value, not a fraction of a size.
        anim.initialize(0, 0, 0, 0);
        if (needOffset) {
            anim.setStartOffset(startOffset);
        }
        return anim;
    }

    /**
     * Takes pixel deltas as long values, which widen to the float parameters of
     * TranslateAnimation. Offsets follow the same needOffset rule as getAlphaAnimation.
     */
    private Animation getTranslateAnimation(Interpolator interpolator, final long fromXDelta, final long toXDelta,
                                            final long fromYDelta, final long toYDelta, final long duration, final boolean needOffset, final long startOffset) {
        Animation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        anim.setDuration(duration);
        anim.initialize(0, 0, 0, 0);
        anim.setInterpolator(interpolator);
        if (needOffset) {
            anim.setStartOffset(startOffset);
        }
        return anim;
    }

    @Override
    public void stopInImpl() {
        // Only this array reference is cleared. The wrappers already added to
        // animationDrawableList are left in place.
        msnow_drawable = null;
    }

}
