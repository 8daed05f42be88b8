/*
 * Builds a thunderstorm scene out of layered, timed image animations: rain clouds, falling rain
 * lines, a water surface with splashes, drifting fog, falling drops and flickering lightning. The
 * constructor loads each image through weatherInfoUtils and gives it bounds anchored at the
 * origin. It then attaches an Android AnimationSet whose alpha and translate children decide when
 * the piece appears, where it sits and when it fades, all within roughly the first 8000 ms. Each
 * of the 28 results is wrapped in a WeatherAnimationDrawable and added to the inherited
 * animationDrawableList. startInImpl starts every wrapper, and stopInImpl later drops the field
 * references, so the two must run in that order.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import android.view.animation.ScaleAnimation;

import unnamed.LogUtils;

public class Thunderstorm extends AbstractWeather {
    /**
     * Cloud, rain-line and water-surface layers, each pairing one drawable with its AnimationSet;
     * all are built in the constructor, started in startInImpl and set to null in stopInImpl.
     */
    private WeatherAnimationDrawable rainy_y1Animation;
    private WeatherAnimationDrawable rainy_y2Animation;
    private WeatherAnimationDrawable rainy_0_290Animation;
    private WeatherAnimationDrawable rainy_310_295Animation;
    private WeatherAnimationDrawable rainy_35_522Animation;
    private WeatherAnimationDrawable rainy_1Animation;
    private WeatherAnimationDrawable rainy_1xAnimation;
    private WeatherAnimationDrawable rainy_2Animation;
    private WeatherAnimationDrawable rainy_2xAnimation;
    private WeatherAnimationDrawable rainy_2xyAnimation;
    private WeatherAnimationDrawable rainy_3Animation;
    private WeatherAnimationDrawable rainy_3xAnimation;
    private WeatherAnimationDrawable rainy_3xyAnimation;
    private WeatherAnimationDrawable rain_yuxianOneAnimation;
    private WeatherAnimationDrawable rain_yuxianTwoAnimation;
    private WeatherAnimationDrawable rain_yuxianThreeAnimation;
    private WeatherAnimationDrawable rain_shuimoAnimation;
    private WeatherAnimationDrawable rain_yushuifeijieAnimation;

    /**
     * Lightning bolts, numbered 1 to 4 and 6; each pairs a flickering alpha with a short
     * grow-and-slide entrance that starts at the same offset.
     */
    private WeatherAnimationDrawable rainThunder1;
    private WeatherAnimationDrawable rainThunder2;
    private WeatherAnimationDrawable rainThunder3;
    private WeatherAnimationDrawable rainThunder4;
    private WeatherAnimationDrawable rainThunder6;

    /**
     * Left and right fog banks; they share their hold and fade-out Animation objects, set up in
     * the constructor.
     */
    private WeatherAnimationDrawable rainFogL;
    private WeatherAnimationDrawable rainFogR;

    /**
     * Falling drops, each driven by a single repeating TranslateAnimation rather than an
     * AnimationSet.
     */
    private WeatherAnimationDrawable rainDrop1;
    private WeatherAnimationDrawable rainDrop2;
    private WeatherAnimationDrawable rainDrop3;

    /**
     * Declared to throw Exception, so a failure while loading or building any layer aborts
     * construction and no partly built scene is returned.
     */
    public Thunderstorm(Context context) throws Exception {
        super(context);

        AnimationSet animationSet;
        Animation animation, animation1, animation2;
        Drawable drawable;
        // One LinearInterpolator is shared by the translate animations and the lightning scale
        // animations, so their motion runs at constant speed.
        Interpolator interpolator = new LinearInterpolator();

        //雨效果
        //左边云
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_y1");
        // Bounds start at the origin, so the piece's on-screen position comes only from the
        // translate animation's deltas, here x 83 and y 533.
        drawable.setBounds(0, 0, 47, 19);
        // Timeline: the 1 ms fade-in at 3750 ms makes the cloud appear at once; it fades out over
        // 800 ms from 5830 to 6630 ms; the translate has no offset and keeps it at (83, 533) for
        // 6667 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 3750),
                getAlphaAnimation(1f, 0f, 800, true, 5830),
                getTranslateAnimation(interpolator, 83, 83, 533, 533, 6667, false, 0)
        );
        rainy_y1Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //右边云
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_y2");
        drawable.setBounds(0, 0, 18, 39);
        // Same pattern as the left cloud: it appears at 1208 ms, fades from 5417 to 6217 ms and
        // sits at (198, 407) for 5833 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 1208),
                getAlphaAnimation(1f, 0f, 800, true, 5417),
                getTranslateAnimation(interpolator, 198, 198, 407, 407, 5833, false, 0)
        );
        rainy_y2Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //大块中间区域
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_0_290");
        drawable.setBounds(0, 0, 232, 173);
        // Appears at 1042 ms and fades out over 1400 ms, from 5208 to 6608 ms.
        animation = getAlphaAnimation(0f, 1f, 1, true, 1042);
        animation1 = getAlphaAnimation(1f, 0f, 1400, true, 5208);
        // Holds the piece at (0, 290) for the first 1250 ms, with no start offset.
        animation2 = getTranslateAnimation(interpolator, 0, 0, 290, 290, 1250, false, 0);
        // At 1250 ms the piece is nudged 5 px down over 125 ms, a small drop as the rain mass
        // lands.
        Animation animation3 = getTranslateAnimation(interpolator, 0, 0, 0, 5, 125, true, 1250);
        // A zero-distance translate covering 1325 to 5575 ms, just after the nudge ends.
        Animation animation4 = getTranslateAnimation(interpolator, 0, 0, 0, 0, 4250, true, 1325);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        animationSet.addAnimation(animation4);
        rainy_0_290Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //小块中间区域
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_310_295");
        drawable.setBounds(0, 0, 171, 264);
        // Appears at 2500 ms and drifts from y 295 to y 300 over 3750 ms at x 310; the 3800 ms
        // fade-out starts at 4269 ms and ends at 8069 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 2500),
                getAlphaAnimation(1f, 0f, 3800, true, 4269),
                getTranslateAnimation(interpolator, 310, 310, 295, 300, 3750, true, 2500)
        );
        rainy_310_295Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //大块右边区域
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_35_522");
        drawable.setBounds(0, 0, 233, 89);
        // Appears at 3542 ms; the fade-out runs 3240 ms from 5208 to 8448 ms.
        animation = getAlphaAnimation(0f, 1f, 1, true, 3542);
        animation1 = getAlphaAnimation(1f, 0f, 3240, true, 5208);
        // Held at (35, 522) from 3542 to 4750 ms; the 5 px nudge at 3750 ms and the zero-distance
        // translate from 3875 to 6458 ms follow, as for the large middle piece.
        animation2 = getTranslateAnimation(interpolator, 35, 35, 522, 522, 1208, true, 3542);
        animation3 = getTranslateAnimation(interpolator, 0, 0, 0, 5, 125, true, 3750);
        animation4 = getTranslateAnimation(interpolator, 0, 0, 0, 0, 2583, true, 3875);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        animationSet.addAnimation(animation4);
        rainy_35_522Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //小块左边区域
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_1");
        drawable.setBounds(0, 0, 33, 37);
        // Small rain patches share one pattern: they appear at the offset, and from about that
        // moment a fade-out and a fixed-position translate of equal length run together. Here both
        // run 2516 ms from about 4167 ms, so the patch fades away by 6684 ms at (140, 95).
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 4167),
                getAlphaAnimation(1f, 0f, 2516, true, 4168),
                getTranslateAnimation(interpolator, 140, 140, 95, 95, 2516, true, 4167)
        );
        rainy_1Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_1");
        drawable.setBounds(0, 0, 33, 37);
        // Second use of the rainy_1 image at (420, 220), visible from 5417 ms and fading over 2466
        // ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 5417),
                getAlphaAnimation(1f, 0f, 2466, true, 5417),
                getTranslateAnimation(interpolator, 420, 420, 220, 220, 2466, true, 5417)
        );
        rainy_1xAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_2");
        drawable.setBounds(0, 0, 28, 32);
        // The rainy_2 image at (20, 213), visible from 5729 ms and gone after 2271 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 5729),
                getAlphaAnimation(1f, 0f, 2271, true, 5729),
                getTranslateAnimation(interpolator, 20, 20, 213, 213, 2271, true, 5729)
        );
        rainy_2Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_2");
        drawable.setBounds(0, 0, 28, 32);
        // rainy_2 again at (330, 160), from 6354 ms for 1645 ms, ending at 7999 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 6354),
                getAlphaAnimation(1f, 0f, 1645, true, 6354),
                getTranslateAnimation(interpolator, 330, 330, 160, 160, 1645, true, 6354)
        );
        rainy_2xAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_2");
        drawable.setBounds(0, 0, 28, 32);
        // rainy_2 at (355, 0), from 4792 ms for 2410 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 4792),
                getAlphaAnimation(1f, 0f, 2410, true, 4792),
                getTranslateAnimation(interpolator, 355, 355, 0, 0, 2410, true, 4792)
        );
        rainy_2xyAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_3");
        drawable.setBounds(0, 0, 28, 32);
        // The rainy_3 image at (255, 185), from 5104 ms for 2420 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 5104),
                getAlphaAnimation(1f, 0f, 2420, true, 5104),
                getTranslateAnimation(interpolator, 255, 255, 185, 185, 2420, true, 5104)
        );
        rainy_3Animation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_3");
        drawable.setBounds(0, 0, 28, 32);
        // rainy_3 at (55, 35), from 4479 ms for 2420 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 4479),
                getAlphaAnimation(1f, 0f, 2420, true, 4479),
                getTranslateAnimation(interpolator, 55, 55, 35, 35, 2420, true, 4479)
        );
        rainy_3xAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_3");
        drawable.setBounds(0, 0, 28, 32);
        // rainy_3 at (275, 60), from 6044 ms for 1960 ms, ending at 8004 ms.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1, true, 6044),
                getAlphaAnimation(1f, 0f, 1960, true, 6044),
                getTranslateAnimation(interpolator, 275, 275, 60, 60, 1960, true, 6044)
        );
        rainy_3xyAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //背景动画
        //雨线效果
        animation = getAlphaAnimation(0f, 1f, 1, true, 1650);
        animation1 = getTranslateAnimation(interpolator, 45, 45, -800, 800, 3650, true, 1650);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);

        drawable = weatherInfoUtils.loadDynamicDrawable("rain_yuxian");
        // A thin rain streak 26 px wide and 719 px tall; its translate carries the whole streak
        // from above the top edge to below the view.
        drawable.setBounds(0, 0, 26, 719);
        // The streak pops in at 1300 ms, then falls from y -800 to y 800 at x 270 over 4300 ms, a
        // 1600 px drop, so about 0.37 px per ms.
        animation = getAlphaAnimation(0f, 1f, 1, true, 1300);
        animation1 = getTranslateAnimation(interpolator, 270, 270, -800, 800, 4300, true, 1300);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        rain_yuxianOneAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rain_yuxian");
        drawable.setBounds(0, 0, 26, 719);
        // Second streak at x 330: it appears at 3750 ms and falls the same 1600 px over 4000 ms.
        animation = getAlphaAnimation(0f, 1f, 1, true, 3750);
        animation1 = getTranslateAnimation(interpolator, 330, 330, -800, 800, 4000, true, 3750);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        rain_yuxianTwoAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        drawable = weatherInfoUtils.loadDynamicDrawable("rain_yuxian");
        drawable.setBounds(0, 0, 26, 719);
        // Third streak at x 50: it appears at 5200 ms and falls over 2800 ms, the fastest of the
        // three.
        animation = getAlphaAnimation(0f, 1f, 1, true, 5200);
        animation1 = getTranslateAnimation(interpolator, 50, 50, -800, 800, 2800, true, 5200);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        rain_yuxianThreeAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        animation = getAlphaAnimation(0f, 1f, 1, true, 1800);
        animation1 = getTranslateAnimation(interpolator, 50, 50, -800, 800, 4900, true, 1800);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);

        animation = getAlphaAnimation(0f, 1f, 1, true, 4300);
        animation1 = getTranslateAnimation(interpolator, 310, 310, -800, 800, 4450, true, 4300);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);

        animation = getAlphaAnimation(0f, 1f, 1, true, 5400);
        animation1 = getTranslateAnimation(interpolator, 380, 380, -800, 800, 3600, true, 5400);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        animation1.setAnimationListener(this);

        //雨从水面滴落效果
        drawable = weatherInfoUtils.loadDynamicDrawable("rain_shuimo");
        // Sized to the full display from mDisplayMetrics, so this layer covers the whole screen
        // whatever the device size.
        drawable.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        // With no offset it fades in slowly from 0 to 6300 ms, and the fade-out below takes over
        // at 6300 ms and ends at 7600 ms.
        animation = getAlphaAnimation(0, 1f, 6300, false, 0);
        animation1 = getAlphaAnimation(1f, 0f, 1300, true, 6300);
        // A zero-distance translate lasting 7600 ms, the same length as the full fade-in plus
        // fade-out.
        animationSet = LogUtils.createAnimationSet(false, getTranslateAnimation(interpolator, 0, 0, 0, 0, 7600, false, 0),
                animation, animation1);
        rain_shuimoAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //水面飞溅
        drawable = weatherInfoUtils.loadDynamicDrawable("rain_yushuifeijie");
        drawable.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        // Splash timeline: it fades in over 1900 ms from 4800 to 6700 ms, then fades out over 900
        // ms to 7600 ms, ending with the water-surface layer.
        animationSet = LogUtils.createAnimationSet(false,
                getAlphaAnimation(0f, 1f, 1900, true, 4800),
                getAlphaAnimation(1f, 0f, 900, true, 6700),
                getTranslateAnimation(interpolator, 0, 0, 0, 0, 7600, false, 0));
        rain_yushuifeijieAnimation = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        //雷电
        CycleInterpolator cycleInterpolator2 = new CycleInterpolator(1.6f);
        drawable = weatherInfoUtils.loadDynamicDrawable("thunder2");
        drawable.setBounds(165, 95, 165 + 55, 95 + 140);
        // This second setBounds call replaces the first, so the bolt image is 285 by 658 px at the
        // origin.
        drawable.setBounds(0, 0, 285, 658);
        animation = new AlphaAnimation(0f, 1f);
        // The deltas are absolute pixels, so initializing with zero sizes leaves them unchanged.
        animation.initialize(0, 0, 0, 0);
        animation.setStartOffset(1100);
        animation.setDuration(1600);
        animation.setInterpolator(cycleInterpolator2);
        // Slides the bolt from x 165 to x 65 at y 95 during its first 167 ms; fillAfter keeps it
        // at (65, 95) once the slide ends.
        animation1 = new TranslateAnimation(165, 65, 95, 95);
        animation1.initialize(0, 0, 0, 0);
        animation1.setStartOffset(1100);
        animation1.setDuration(167);
        animation1.setFillEnabled(true);
        animation1.setFillAfter(true);
        // Scales about the top-left corner from 55/285 by 140/658 of the image, so it starts as a
        // 55 by 140 px bolt and grows to the full 285 by 658 px in 167 ms, the same span as the
        // slide.
        animation2 = new ScaleAnimation(55f / 285f, 285f / 285f, 140f / 658f, 658f / 658f, 0, 0);
        animation2.setStartOffset(1100);
        animation2.setDuration(167);
        animation2.setInterpolator(interpolator);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation2);
        // The translate is added after the scale; AnimationSet composes its children so that their
        // order decides whether the translate offset is itself scaled, so keep this order when
        // editing.
        animationSet.addAnimation(animation1);
        rainThunder1 = new WeatherAnimationDrawable(drawable, animationSet, false, this);
        // Gets the same 1100 ms as the start offsets of its children.
        rainThunder1.setDrawTime(1100);

        CycleInterpolator cycleInterpolator3 = new CycleInterpolator(2.1f);
        drawable = weatherInfoUtils.loadDynamicDrawable("thunder1");
        // Overwritten by the next line, so the bolt keeps 179 by 345 px bounds at the origin.
        drawable.setBounds(200, 125, 179 + 200, 345 + 125);
        drawable.setBounds(0, 0, 179, 345);
        animation = new AlphaAnimation(0f, 1f);
        animation.initialize(0, 0, 0, 0);
        animation.setStartOffset(1200);
        // 2.1 cycles over 2100 ms, starting at 1200 ms, so this bolt flickers until 3300 ms.
        animation.setDuration(2100);
        animation.setInterpolator(cycleInterpolator3);
        // Entrance from (255, 125) to (250, 155) over 167 ms, while the scale grows the bolt from
        // 60 by 125 px to 105 by 315 px.
        animation1 = new TranslateAnimation(255, 250, 125, 155);
        animation1.initialize(0, 0, 0, 0);
        animation1.setStartOffset(1200);
        animation1.setDuration(167);
        animation1.setFillEnabled(true);
        animation1.setFillAfter(true);
        animation2 = new ScaleAnimation(60f / 179f, 105f / 179f, 125f / 345f, 315f / 345f, 0, 0);
        animation2.setStartOffset(1200);
        animation2.setDuration(167);
        animation2.setInterpolator(interpolator);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation1);
        rainThunder2 = new WeatherAnimationDrawable(drawable, animationSet, false, this);
        rainThunder2.setDrawTime(1200);

        CycleInterpolator cycleInterpolator4 = new CycleInterpolator(1.4f);
        drawable = weatherInfoUtils.loadDynamicDrawable("thunder1");
        drawable.setBounds(0, 0, 285, 658);
        animation = new AlphaAnimation(0f, 1f);
        animation.initialize(0, 0, 0, 0);
        // Third bolt: it flickers 1.4 cycles over 1400 ms from 3500 ms and grows from 50 by 150 px
        // to 110 by 370 px of its 285 by 658 px bounds.
        animation.setStartOffset(3500);
        animation.setDuration(1400);
        animation.setInterpolator(cycleInterpolator4);
        animation1 = new TranslateAnimation(190, 150, 90, 110);
        animation1.initialize(0, 0, 0, 0);
        animation1.setStartOffset(3500);
        animation1.setDuration(167);
        animation1.setFillEnabled(true);
        animation1.setFillAfter(true);
        animation2 = new ScaleAnimation(50f / 285f, 110f / 285f, 150f / 658f, 370f / 658f, 0, 0);
        animation2.setStartOffset(3500);
        animation2.setDuration(167);
        animation2.setInterpolator(interpolator);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation1);
        rainThunder3 = new WeatherAnimationDrawable(drawable, animationSet, false, this);
        rainThunder3.setDrawTime(3500);

        CycleInterpolator cycleInterpolator5 = new CycleInterpolator(1.7f);
        drawable = weatherInfoUtils.loadDynamicDrawable("thunder3");
        drawable.setBounds(0, 0, 319, 654);
        // Alpha peaks at 0.8 here, so this bolt is dimmer than the others; it flickers 1.7 cycles
        // from 4800 to 6500 ms.
        animation = new AlphaAnimation(0f, 0.8f);
        animation.initialize(0, 0, 0, 0);
        animation.setStartOffset(4800);
        animation.setDuration(1700);
        animation.setInterpolator(cycleInterpolator5);
        // Moves up from y 180 to y 140 at x 180 while growing to its full 319 by 654 px.
        animation1 = new TranslateAnimation(180, 180, 180, 140);
        animation1.initialize(0, 0, 0, 0);
        animation1.setStartOffset(4800);
        animation1.setDuration(167);
        animation1.setFillEnabled(true);
        animation1.setFillAfter(true);
        animation2 = new ScaleAnimation(70f / 319f, 319f / 319f, 130f / 654f, 654f / 654f, 0, 0);
        animation2.setStartOffset(4800);
        animation2.setDuration(167);
        animation2.setInterpolator(interpolator);
        // A separate fade-out from 6500 to 7300 ms; AnimationSet multiplies the children's alphas,
        // so this dims whatever the flicker leaves.
        animation3 = new AlphaAnimation(1f, 0f);
        animation3.initialize(0, 0, 0, 0);
        animation3.setStartOffset(6500);
        animation3.setDuration(800);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        // Unlike the other bolts, no setDrawTime call is made for this one.
        rainThunder4 = new WeatherAnimationDrawable(drawable, animationSet, false, this);

        CycleInterpolator cycleInterpolator6 = new CycleInterpolator(1.3f);
        drawable = weatherInfoUtils.loadDynamicDrawable("thunder2");
        drawable.setBounds(0, 0, 285, 658);
        // Last bolt: 1.3 cycles from 5200 to 6500 ms, sliding from (190, 145) to (100, 140) and
        // growing from 65 by 170 px to 185 by 484 px.
        animation = new AlphaAnimation(0f, 1f);
        animation.initialize(0, 0, 0, 0);
        animation.setStartOffset(5200);
        animation.setDuration(1300);
        animation.setInterpolator(cycleInterpolator6);
        animation1 = new TranslateAnimation(190, 100, 145, 140);
        animation1.initialize(0, 0, 0, 0);
        animation1.setStartOffset(5200);
        animation1.setDuration(167);
        animation1.setFillEnabled(true);
        animation1.setFillAfter(true);
        animation2 = new ScaleAnimation(65f / 285, 185f / 285, 170f / 658f, 484f / 658f, 0, 0);
        animation2.setStartOffset(5200);
        animation2.setDuration(167);
        animation2.setInterpolator(interpolator);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation1);
        rainThunder6 = new WeatherAnimationDrawable(drawable, animationSet, false, this);
        rainThunder6.setDrawTime(5200);

        //雨雾动画
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_fog_l");
        drawable.setBounds(0, 0, 305, 165);
        Drawable drawable2 = weatherInfoUtils.loadDynamicDrawable("rainy_fog_r");
        drawable2.setBounds(0, 0, 320, 258);
        // The left fog slides in from x -339, off the left edge, to x 15 at y 90 between 400 and
        // 1000 ms.
        animation = new TranslateAnimation(-339, 15, 90, 90);
        animation.initialize(0, 0, 0, 0);
        animation.setStartOffset(400);
        animation.setDuration(600);
        // Zero-distance hold from 1000 to 8000 ms, after the slide-in ends.
        animation1 = new TranslateAnimation(0, 0, 0, 0);
        animation1.initialize(0, 0, 0, 0);
        animation1.setStartOffset(1000);
        animation1.setDuration(7000);
        // Fades the fog out over the last 300 ms, from 7700 to 8000 ms.
        animation2 = new AlphaAnimation(1f, 0f);
        animation2.initialize(0, 0, 0, 0);
        animation2.setStartOffset(7700);
        animation2.setDuration(300);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);

        rainFogL = new WeatherAnimationDrawable(drawable, animationSet, false, this);
        // The right fog slides from x 480 to x 130 at y 60 over the first 1000 ms and keeps that
        // position through fillAfter.
        animation = new TranslateAnimation(480, 130, 60, 60);
        animation.initialize(0, 0, 0, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        // These are the same hold and fade Animation objects added to the left fog's set, so
        // changing their timing changes both fog banks.
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        rainFogR = new WeatherAnimationDrawable(drawable2, animationSet, false, this);

        //水滴
        drawable = weatherInfoUtils.loadDynamicDrawable("rainy_drop1");
        // A negative top edge places the drop just above the screen (y -28 to 0) at x 30, so it
        // enters from outside the view.
        drawable.setBounds(30, -28, 52, 0);
        drawable2 = weatherInfoUtils.loadDynamicDrawable("rainy_drop2");
        drawable2.setBounds(190, -24, 211, 0);
        Drawable drawable3 = weatherInfoUtils.loadDynamicDrawable("rainy_drop1");
        drawable3.setBounds(300, -28, 322, 0);

        // Each drop falls 800 px straight down.
        animation = new TranslateAnimation(0, 0, 0, 800);
        animation.initialize(0, 0, 0, 0);
        animation.setDuration(1500);
        animation.setAnimationListener(new DropAnimationListener(drawable));
        // A repeat count of 3 means 4 runs, so this drop falls 4 times over 6000 ms.
        animation.setRepeatCount(3);

        animation1 = new TranslateAnimation(0, 0, 0, 800);
        animation1.initialize(0, 0, 0, 0);
        animation1.setDuration(800);
        // 6 runs of 800 ms, 4800 ms in all, the fastest drop.
        animation1.setRepeatCount(5);
        animation1.setAnimationListener(new DropAnimationListener(drawable2));

        animation2 = new TranslateAnimation(0, 0, 0, 800);
        animation2.initialize(0, 0, 0, 0);
        animation2.setDuration(1000);
        // 5 runs of 1000 ms, 5000 ms in all.
        animation2.setRepeatCount(4);
        animation2.setAnimationListener(new DropAnimationListener(drawable3));

        // The drops wrap a single Animation instead of a set, since each only needs one motion.
        rainDrop1 = new WeatherAnimationDrawable(drawable, animation, false, this);
        rainDrop2 = new WeatherAnimationDrawable(drawable2, animation1, false, this);
        rainDrop3 = new WeatherAnimationDrawable(drawable3, animation2, false, this);

        //put to the list
        animationDrawableList.add(rainy_y1Animation);
        animationDrawableList.add(rainy_y2Animation);
        animationDrawableList.add(rainy_0_290Animation);
        animationDrawableList.add(rainy_310_295Animation);
        animationDrawableList.add(rainy_35_522Animation);
        animationDrawableList.add(rainy_1Animation);
        animationDrawableList.add(rainy_1xAnimation);
        animationDrawableList.add(rainy_2Animation);
        animationDrawableList.add(rainy_2xAnimation);
        animationDrawableList.add(rainy_2xyAnimation);
        animationDrawableList.add(rainy_3Animation);
        animationDrawableList.add(rainy_3xAnimation);
        animationDrawableList.add(rainy_3xyAnimation);
        animationDrawableList.add(rain_yuxianOneAnimation);
        animationDrawableList.add(rain_yuxianTwoAnimation);
        animationDrawableList.add(rain_yuxianThreeAnimation);
        animationDrawableList.add(rain_shuimoAnimation);
        animationDrawableList.add(rain_yushuifeijieAnimation);

        animationDrawableList.add(rainDrop1);
        animationDrawableList.add(rainDrop2);
        animationDrawableList.add(rainDrop3);

        animationDrawableList.add(rainFogL);
        animationDrawableList.add(rainFogR);

        animationDrawableList.add(rainThunder1);
        animationDrawableList.add(rainThunder2);
        animationDrawableList.add(rainThunder3);
        animationDrawableList.add(rainThunder4);
        animationDrawableList.add(rainThunder6);
    }

    /**
     * Builds an alpha animation through LogUtils.createAlphaAnimation; the offset is applied only
     * when hasOffset is true and is otherwise ignored. A duration of 1 with an offset, as used
     * above, makes a piece appear all at once at that time.
     */
    private Animation getAlphaAnimation(float fromAlpha, float toAlpha, long duration, boolean hasOffset, long offset) {
        Animation animation = LogUtils.createAlphaAnimation(fromAlpha, toAlpha,
                duration);
        animation.initialize(0, 0, 0, 0);
        if (hasOffset) {
            animation.setStartOffset(offset);
        }
        return animation;
    }

    /**
     * Builds an absolute-pixel TranslateAnimation; the long arguments widen to float. Equal from
     * and to values hold a piece at a fixed point for the duration, which is how most layers above
     * are positioned. As with the alpha helper, the offset counts only when hasOffset is true.
     */
    private Animation getTranslateAnimation(Interpolator interpolator, long fromXDelta, long toXDelta, long fromYDelta, long toYDelta, long duration, boolean hasOffset, long offset) {
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(duration);
        animation.initialize(0, 0, 0, 0);
        animation.setInterpolator(interpolator);
        if (hasOffset) {
            animation.setStartOffset(offset);
        }
        return animation;
    }

    /**
     * Reads every field, so it must run after the constructor and before stopInImpl sets them to
     * null, or it throws a NullPointerException. The lightning and fog wrappers get mStartTime;
     * the rest use the no-argument start.
     */
    @Override
    public void startInImpl() {
        //雷电
        rainThunder1.start(mStartTime);
        rainThunder2.start(mStartTime);
        rainThunder3.start(mStartTime);
        rainThunder4.start(mStartTime);
        rainThunder6.start(mStartTime);

        //雨雾动画
        rainFogL.start(mStartTime);
        rainFogR.start(mStartTime);

        rain_shuimoAnimation.start();
        rain_yushuifeijieAnimation.start();
        rainy_y1Animation.start();
        rainy_y2Animation.start();
        rainy_0_290Animation.start();
        rainy_310_295Animation.start();
        rainy_35_522Animation.start();
        rainy_1Animation.start();
        rainy_1xAnimation.start();
        rainy_2Animation.start();
        rainy_2xAnimation.start();
        rainy_2xyAnimation.start();
        rainy_3Animation.start();
        rainy_3xAnimation.start();
        rainy_3xyAnimation.start();
        rain_yuxianOneAnimation.start();
        rain_yuxianTwoAnimation.start();
        rain_yuxianThreeAnimation.start();

        rainDrop1.start();
        rainDrop2.start();
        rainDrop3.start();
    }

    /**
     * Only the fields are cleared; the wrappers added to animationDrawableList in the constructor
     * are not removed here.
     */
    @Override
    public void stopInImpl() {
        rainy_y1Animation = null;
        rainy_y2Animation = null;
        rainy_0_290Animation = null;
        rainy_310_295Animation = null;
        rainy_35_522Animation = null;
        rainy_1Animation = null;
        rainy_1xAnimation = null;
        rainy_2Animation = null;
        rainy_2xAnimation = null;
        rainy_2xyAnimation = null;
        rainy_3Animation = null;
        rainy_3xAnimation = null;
        rainy_3xyAnimation = null;
        rain_yuxianOneAnimation = null;
        rain_yuxianTwoAnimation = null;
        rain_yuxianThreeAnimation = null;
        rain_shuimoAnimation = null;
        rain_yushuifeijieAnimation = null;

        rainDrop1 = null;
        rainDrop2 = null;
        rainDrop3 = null;

        rainFogL = null;
        rainFogR = null;

        rainThunder1 = null;
        rainThunder2 = null;
        rainThunder3 = null;
        rainThunder4 = null;
        rainThunder6 = null;
    }

    /**
     * No extra drawing is done before the layers, so the body is empty.
     */
    @Override
    public void drawBefore(Canvas canvas) {

    }
}
