/*
 * Builds a cloudy-sky scene from five cloud sprites and a sunshine sprite, each pairing a loaded
 * drawable with fixed pixel bounds and an AnimationSet of timed translate, scale and alpha steps.
 * The constructor assembles all six, startInImpl starts them, drawBefore paints them each frame
 * through the base draw(), and stopInImpl drops them. Timings are milliseconds from start: the
 * clouds drift in and out in staggered phases, and the last steps end at 6500 ms with the
 * sunshine's growth, rotation and fade.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import android.view.animation.ScaleAnimation;

import unnamed.LogUtils;

public class Cloudy extends AbstractWeather {
    /**
     * Painted by drawBefore rather than through animationDrawableList; null after stopInImpl,
     * which is why drawBefore checks each one.
     */
    private WeatherAnimationDrawable cloud1, cloud2, cloud3, cloud4, cloud5,
            sunshine;

    public Cloudy(Context context) throws Exception {
        super(context);
        Drawable drawable = weatherInfoUtils.loadDynamicDrawable("cloud1");
        // Bounds are fixed pixel sizes at the origin; the translate animations place each sprite
        // on screen.
        drawable.setBounds(0, 0, 475, 236);
        Animation alphaAnim1 = LogUtils.createAlphaAnimation(0.34f, 1, 3100);
        alphaAnim1.initialize(0, 0, 0, 0);
        Animation alphaAnim2 = LogUtils.createFadeAnimation(1, 0, 3100);
        alphaAnim2.setDuration(3100 + 50);
        alphaAnim2.initialize(0, 0, 0, 0);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Cloud1 slides left along y 550 from x 480 to -475 over 6250 ms, linearly; with its
        // 475-pixel width it ends just past the left edge.
        Animation anim12 = new TranslateAnimation(480, -475, 550, 550);
        anim12.setDuration(3125 * 2);
        anim12.initialize(0, 0, 0, 0);
        anim12.setInterpolator(linearInterpolator);
        // false: each child keeps its own interpolator instead of sharing the set's.
        AnimationSet moveAnim1 = new AnimationSet(false);
        moveAnim1.addAnimation(anim12);
        moveAnim1.addAnimation(alphaAnim1);
        moveAnim1.addAnimation(alphaAnim2);
        cloud1 = new WeatherAnimationDrawable(drawable, moveAnim1, false, this);
        Drawable drawable2 = weatherInfoUtils.loadDynamicDrawable("cloud2");
        drawable2.setBounds(0, 0, 316, 159);
        Animation alphaAnim3 = LogUtils.createAlphaAnimation(0, 1, 2450);
        alphaAnim3.initialize(0, 0, 0, 0);
        Animation alphaAnim4 = LogUtils.createFadeAnimation(1, 0, 2450);
        alphaAnim4.setDuration(800);
        alphaAnim4.initialize(0, 0, 0, 0);
        // Cloud2 runs in two phases: move and scale from 0 to 2450 ms, then a second translate and
        // scale from 2450 to 3250 ms (offset 2450 plus duration 800).
        Animation alphaAnim5 = new TranslateAnimation(714, 97, 1069, 492);
        alphaAnim5.setDuration(2450);
        alphaAnim5.initialize(0, 0, 0, 0);
        alphaAnim5.setInterpolator(linearInterpolator);
        Animation alphaAnim6 = new TranslateAnimation(0, -215, 0, -180);
        alphaAnim6.setStartOffset(2450);
        alphaAnim6.setDuration(800);
        alphaAnim6.initialize(0, 0, 0, 0);
        alphaAnim6.setInterpolator(linearInterpolator);
        // Pivot 0,0 scales from the sprite's top-left corner; the same holds for every scale in
        // this class.
        Animation alphaAnim7 = new ScaleAnimation(0.364f, 0.617f, 0.346f, 0.660f,
                0, 0);
        alphaAnim7.setDuration(2450);
        alphaAnim7.setInterpolator(linearInterpolator);
        Animation alphaAnim8 = new ScaleAnimation(1, 1.205f, 1, 1.095f, 0, 0);
        alphaAnim8.setStartOffset(2450);
        alphaAnim8.setDuration(800);
        alphaAnim8.setInterpolator(linearInterpolator);
        AnimationSet moveAnim2 = new AnimationSet(false);
        moveAnim2.addAnimation(alphaAnim5);
        moveAnim2.addAnimation(alphaAnim6);
        moveAnim2.addAnimation(alphaAnim7);
        moveAnim2.addAnimation(alphaAnim8);
        moveAnim2.addAnimation(alphaAnim3);
        moveAnim2.addAnimation(alphaAnim4);
        cloud2 = new WeatherAnimationDrawable(drawable2, moveAnim2, false,
                this);
        Drawable drawable3 = weatherInfoUtils.loadDynamicDrawable("cloud3");
        drawable3.setBounds(0, 0, 332, 197);
        // The fade helpers' third argument lines up with the phase offsets: 1450 here matches
        // alphaAnim11, and 4100 below matches alphaAnim12.
        Animation alphaAnim9 = LogUtils.createFadeAnimation(0, 1, 1450);
        alphaAnim9.setDuration(2650);
        alphaAnim9.initialize(0, 0, 0, 0);
        Animation alphaAnim10 = LogUtils.createFadeAnimation(1, 0, 4100);
        alphaAnim10.setDuration(2400);
        alphaAnim10.initialize(0, 0, 0, 0);
        // Cloud3 phases: 1450 to 4100 ms (1450 + 2650), then 4100 to 6500 ms (4100 + 2400).
        Animation alphaAnim11 = new TranslateAnimation(277, 443, 960, 540);
        alphaAnim11.setStartOffset(1450);
        alphaAnim11.setDuration(2650);
        alphaAnim11.initialize(0, 0, 0, 0);
        alphaAnim11.setInterpolator(linearInterpolator);
        Animation alphaAnim12 = new TranslateAnimation(0, 150, 0, -483);
        alphaAnim12.setStartOffset(4100);
        alphaAnim12.setDuration(2400);
        alphaAnim12.initialize(0, 0, 0, 0);
        alphaAnim12.setInterpolator(linearInterpolator);
        Animation alphaAnim13 = new ScaleAnimation(0.361f, 0.587f, 0.406f, 0.685f,
                0, 0);
        alphaAnim13.setStartOffset(1450);
        alphaAnim13.setDuration(2650);
        alphaAnim13.setInterpolator(linearInterpolator);
        Animation alphaAnim14 = new ScaleAnimation(1, 1.538f, 1, 1.541f, 0, 0);
        alphaAnim14.setStartOffset(4100);
        alphaAnim14.setDuration(2400);
        alphaAnim14.setInterpolator(linearInterpolator);
        AnimationSet moveAnim3 = new AnimationSet(false);
        moveAnim3.addAnimation(alphaAnim11);
        moveAnim3.addAnimation(alphaAnim12);
        moveAnim3.addAnimation(alphaAnim13);
        moveAnim3.addAnimation(alphaAnim14);
        moveAnim3.addAnimation(alphaAnim9);
        moveAnim3.addAnimation(alphaAnim10);
        cloud3 = new WeatherAnimationDrawable(drawable3, moveAnim3, false,
                this);
        Drawable drawable4 = weatherInfoUtils.loadDynamicDrawable("cloud4");
        if (null != drawable4)
            drawable4.setBounds(0, 0, 268, 188);
        // Cloud4's three fades chain without gaps: 1700 + 1400 = 3100, 3100 + 2800 = 5900, 5900 +
        // 400 = 6300, matching the 6300 ms translate.
        Animation alphaAnim15 = LogUtils.createFadeAnimation(0.45f, 1, 1700);
        alphaAnim15.setDuration(1400);
        alphaAnim15.initialize(0, 0, 0, 0);
        Animation alphaAnim16 = LogUtils.createFadeAnimation(1, 0.56f, 3100);
        alphaAnim16.setDuration(2800);
        alphaAnim16.initialize(0, 0, 0, 0);
        Animation alphaAnim17 = LogUtils.createFadeAnimation(1, 0, 5900);
        alphaAnim17.setDuration(400);
        alphaAnim17.initialize(0, 0, 0, 0);
        // Besides the scene handed to each WeatherAnimationDrawable, this is the one animation
        // that registers the scene as its listener directly, so its start and end callbacks feed
        // the base class's running count.
        alphaAnim17.setAnimationListener(this);
        // Horizontal only: y stays at 150 while x goes from 480 to 25.
        Animation alphaAnim18 = new TranslateAnimation(480, 25, 150, 150);
        alphaAnim18.setDuration(6300);
        alphaAnim18.initialize(0, 0, 0, 0);
        alphaAnim18.setInterpolator(linearInterpolator);
        AnimationSet moveAnim4 = new AnimationSet(false);
        moveAnim4.addAnimation(alphaAnim18);
        moveAnim4.addAnimation(alphaAnim15);
        moveAnim4.addAnimation(alphaAnim16);
        moveAnim4.addAnimation(alphaAnim17);
        cloud4 = new WeatherAnimationDrawable(drawable4, moveAnim4, false,
                this);
        Drawable drawable5 = weatherInfoUtils.loadDynamicDrawable("cloud5");
        drawable5.setBounds(0, 0, 194, 110);
        Animation alphaAnim20 = LogUtils.createFadeAnimation(0, 1, 2900);
        alphaAnim20.setDuration(1500);
        alphaAnim20.initialize(0, 0, 0, 0);
        Animation alphaAnim21 = LogUtils.createFadeAnimation(1, 0, 4400);
        alphaAnim21.setDuration(1550);
        alphaAnim21.initialize(0, 0, 0, 0);
        // Cloud5 phases: 2900 to 4400 ms, then 4400 to 5950 ms, with each fade's third argument
        // equal to its phase start.
        Animation alphaAnim22 = new TranslateAnimation(80, 205, 660, 611);
        alphaAnim22.setStartOffset(2900);
        alphaAnim22.setDuration(1500);
        alphaAnim22.initialize(0, 0, 0, 0);
        alphaAnim22.setInterpolator(linearInterpolator);
        Animation alphaAnim23 = new TranslateAnimation(0, 30, 0, -280);
        alphaAnim23.setStartOffset(4400);
        alphaAnim23.setDuration(1550);
        alphaAnim23.initialize(0, 0, 0, 0);
        alphaAnim23.setInterpolator(linearInterpolator);
        Animation alphaAnim24 = new ScaleAnimation(0.747f, 0.876f, 0.727f, 0.818f,
                0, 0);
        alphaAnim24.setStartOffset(2900);
        alphaAnim24.setDuration(1500);
        alphaAnim24.setInterpolator(linearInterpolator);
        Animation alphaAnim25 = new ScaleAnimation(1, 1.5f, 1, 1.5f, 0, 0);
        alphaAnim25.setStartOffset(4400);
        alphaAnim25.setDuration(1550);
        alphaAnim25.setInterpolator(linearInterpolator);
        AnimationSet moveAnim5 = new AnimationSet(false);
        moveAnim5.addAnimation(alphaAnim22);
        moveAnim5.addAnimation(alphaAnim23);
        moveAnim5.addAnimation(alphaAnim24);
        moveAnim5.addAnimation(alphaAnim25);
        moveAnim5.addAnimation(alphaAnim20);
        moveAnim5.addAnimation(alphaAnim21);
        cloud5 = new WeatherAnimationDrawable(drawable5, moveAnim5, false,
                this);
        Drawable drawable6 = weatherInfoUtils.loadDynamicDrawable("cloudy_sunshine");
        // Bounds start at y -139, giving a 213 by 339 sprite whose origin sits 139 pixels below
        // its top edge; the scale and rotation below pivot on that point.
        drawable6.setBounds(0, -139, 213, 200);
        // Grows and rotates together from 3300 to 6500 ms; the fade in covers 3300 to 4800 and the
        // fade out 4800 to 6500, so all four steps end at 6500.
        Animation sunshineAnim1 = new ScaleAnimation(0.3004695f, 3.8497653f,
                0.30088496f, 3.7109144f, 0, 0);
        sunshineAnim1.setInterpolator(linearInterpolator);
        sunshineAnim1.setStartOffset(3300);
        sunshineAnim1.setDuration(3200);
        Animation sunshineAnim2 = LogUtils.createFadeAnimation(0, 1, 3300);
        sunshineAnim2.setDuration(1500);
        Animation sunshineAnim3 = new AlphaAnimation(1, 0);
        sunshineAnim3.setStartOffset(4800);
        sunshineAnim3.setDuration(1700);
        Animation sunshineAnim4 = new RotateAnimation(0, 45);
        sunshineAnim4.setStartOffset(3300);
        sunshineAnim4.setDuration(3200);
        sunshineAnim4.initialize(0, 0, 0, 0);
        AnimationSet sunshineSet = new AnimationSet(false);
        sunshineSet.addAnimation(sunshineAnim1);
        sunshineSet.addAnimation(sunshineAnim2);
        sunshineSet.addAnimation(sunshineAnim3);
        sunshineSet.addAnimation(sunshineAnim4);
        sunshine = new WeatherAnimationDrawable(drawable6, sunshineSet, false,
                this);
    }

    @Override
    public void drawBefore(Canvas canvas) {
        // Order sets stacking: later sprites paint over earlier ones, so the sunshine sits on top.
        if (null != cloud1)
            cloud1.draw(canvas);
        if (null != cloud2)
            cloud2.draw(canvas);
        if (null != cloud3)
            cloud3.draw(canvas);
        if (null != cloud4)
            cloud4.draw(canvas);
        if (null != cloud5)
            cloud5.draw(canvas);
        if (null != sunshine)
            sunshine.draw(canvas);

    }

    @Override
    public void startInImpl() {
        // Called from AbstractWeather.start() after the running flag and start time are set.
        cloud1.start();
        cloud2.start();
        cloud3.start();
        cloud4.start();
        cloud5.start();
        sunshine.start();
    }

    @Override
    public void stopInImpl() {
        // Once these are dropped the scene cannot be restarted; WeatherView builds a new instance
        // on each start().
        cloud1 = null;
        cloud2 = null;
        cloud3 = null;
        cloud4 = null;
        cloud5 = null;
        sunshine = null;
    }


}
