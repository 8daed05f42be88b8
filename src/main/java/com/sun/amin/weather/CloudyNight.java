/*
 * Builds a night scene of four drifting clouds and six twinkling stars. The constructor first
 * creates every alpha and translation with the two helpers, then loads each drawable and sets its
 * size. It wraps each drawable and its AnimationSet in a WeatherAnimationDrawable added to the
 * inherited animationDrawableList. Clouds slide sideways at fixed heights; stars stay at fixed
 * points while their alpha rises, holds and falls, and every set but the left-centre cloud's runs
 * a translation ending at 6250 ms. startInImpl starts all ten wrappers and stopInImpl clears the
 * fields, so start must follow construction and never stop.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import unnamed.LogUtils;

public class CloudyNight extends AbstractWeather {

    /**
     * Four clouds and six stars; each is added to animationDrawableList and started in
     * startInImpl.
     */
    private WeatherAnimationDrawable CloudyNight_LeftCenter,
            CloudyNight_LeftTop, CloudyNight_RightTop, CloudyNight_RightBottom,
            CloudyNight_xin1, CloudyNight_xin2, CloudyNight_xin3,
            CloudyNight_xin4, CloudyNight_xin5, CloudyNight_xin7;

    /**
     * Left empty: the night scene paints nothing of its own in this hook.
     */
    @Override
    public void drawBefore(Canvas canvas) {
    }

    /**
     * Declares Exception so a failure from super or from loading a drawable reaches the caller;
     * all animations are built before any drawable is loaded.
     */
    public CloudyNight(Context context) throws Exception {
        super(context);

        // Left-centre cloud: alpha rises from 0.13 to 1 over 0-2300 ms while it drifts for 4200
        // ms. Alpha then falls from 1 to 0 from 3700 to 4200 ms, so the cloud is invisible exactly
        // when its drift ends.
        Animation cloud_night_one = getAlphaAnimation(0.13f, 1, 2300, false, 0);

        Animation cloud_night_outone = getAlphaAnimation(1, 0, 500, true, 3700);

        // Fades from 5600 to 6250 ms, ending together with cloud_night_tatwo's 2600 + 3650 ms
        // drift; this is the only night animation given this scene as listener.
        Animation cloud_night_two = getAlphaAnimation(1, 0, 650, true, 5600);
        cloud_night_two.setAnimationListener(this);

        // Right-top cloud: alpha rises from 0.75 to 1 over 0-5200 ms, then falls to 0 over
        // 5200-6250 ms, matching cloud_night_tathree's 6250 ms drift from x 480 to -50.
        Animation cloud_night_three = getAlphaAnimation(0.75f, 1, 5200, false, 0);

        Animation cloud_night_outthree = getAlphaAnimation(1, 0, 1050, true, 5200);

        // Reaches full alpha at 3125 ms, half of its 6250 ms drift; unlike the other clouds, the
        // right-bottom one gets no fade-out animation.
        Animation cloud_night_four = getAlphaAnimation(0.14f, 1, 3125, false, 0);

        // Each star gets three alphas: a rise, a 1-to-1 hold that leaves alpha unchanged, and a
        // fall. For cloud_night_xingone that is a rise from 0 to 1 over 0-2000 ms, a hold over
        // 2000-3000 ms and a fade over 3000-4000 ms.
        Animation cloud_night_xingone = getAlphaAnimation(0, 1, 2000, false, 0);
        Animation cloud_night_xingoneturn = getAlphaAnimation(1, 1, 1000, true, 2000);
        Animation cloud_night_xingoutone = getAlphaAnimation(1, 0, 1000, true, 3000);

        // xingthree timings: rise 2000-3400, hold 3400-3900, fade 3900-5600 ms; these drive
        // CloudyNight_xin2.
        Animation cloud_night_xingthree = getAlphaAnimation(0.4f, 1, 1400, true, 2000);
        Animation cloud_night_xingthreeturn = getAlphaAnimation(1, 1, 500, true, 3400);
        Animation cloud_night_xingoutthree = getAlphaAnimation(1, 0, 1700, true, 3900);

        // xingfour timings: rise 1000-2400, hold to 2500, then a 400 ms gap before the fade over
        // 2900-4600 ms; these drive CloudyNight_xin3.
        Animation cloud_night_xingfour = getAlphaAnimation(0.4f, 1, 1400, true, 1000);
        Animation cloud_night_xingfourturn = getAlphaAnimation(1, 1, 100, true, 2400);
        Animation cloud_night_xingoutfour = getAlphaAnimation(1, 0, 1700, true, 2900);

        // xingfive timings: rise 500-2500, hold 2500-4500, fade 4500-6000 ms; these drive
        // CloudyNight_xin4.
        Animation cloud_night_xingfive = getAlphaAnimation(0.4f, 1, 2000, true, 500);
        Animation cloud_night_xingfiveturn = getAlphaAnimation(1, 1, 2000, true, 2500);
        Animation cloud_night_xingoutfive = getAlphaAnimation(1, 0, 1500, true, 4500);

        // xingseven timings: rise from 0.3 over 2500-3500, hold to 3600, fade 4500-5500 ms; these
        // drive CloudyNight_xin5.
        Animation cloud_night_xingseven = getAlphaAnimation(0.3f, 1, 1000, true, 2500);
        Animation cloud_night_xingseventurn = getAlphaAnimation(1, 1, 100, true, 3500);
        Animation cloud_night_xingoutseven = getAlphaAnimation(1, 0, 1000, true, 4500);

        // xingletter timings: rise 500-1500, hold 1500-2500, fade 2500-4000 ms; these drive
        // CloudyNight_xin7.
        Animation cloud_night_xingletter = getAlphaAnimation(0.4f, 1, 1000, true, 500);
        Animation cloud_night_xingletterturn = getAlphaAnimation(1, 1, 1000, true, 1500);
        Animation cloud_night_xingoutletter = getAlphaAnimation(1, 0, 1500, true, 2500);

        Interpolator imple = new LinearInterpolator();
        // Cloud drifts use one linear interpolator and have equal start and end y values, so
        // clouds move only sideways; -268 equals the left-centre cloud's width, so it starts fully
        // left of x 0.
        Animation cloud_night_taone = getTranslateAnimation(imple, -268, 480, 340, 340, 4200, false, 0);

        Animation cloud_night_tatwo = getTranslateAnimation(imple, -316, 200, 285, 285, 3650, true, 2600);

        Animation cloud_night_tathree = getTranslateAnimation(imple, 480, -50, 170, 170, 6250, false, 0);

        Animation cloud_night_tafour = getTranslateAnimation(imple, 480, -472, 500, 500, 6250, false, 0);

        // Star translations have equal start and end points, so they only place each star, such as
        // xingone at (75, 220). They last 6250 ms, longer than any star's last fade, which ends at
        // 6000 ms at the latest.
        Animation cloud_night_xingone_ta = getTranslateAnimation(imple, 75, 75, 220, 220, 6250, false, 0);

        Animation cloud_night_xingtwo_ta = getTranslateAnimation(imple, 140, 140, 300, 300, 6250, false, 0);

        Animation cloud_night_xingthree_ta = getTranslateAnimation(imple, 250, 250, 105, 105, 6250, false, 0);

        Animation cloud_night_xingfour_ta = getTranslateAnimation(imple, 295, 295, 50, 50, 6250, false, 0);

        Animation cloud_night_xingfive_ta = getTranslateAnimation(imple, 280, 280, 175, 175, 6250, false, 0);

        Animation cloud_night_xingletter_ta = getTranslateAnimation(imple, 360, 360, 150, 150, 6250, false, 0);

        // Bounds fix only the image size at the origin; the translation supplies the on-screen
        // position.
        Drawable cloudnightleft = weatherInfoUtils.loadDynamicDrawable("cloudynightleft_center");
        cloudnightleft.setBounds(0, 0, 268, 185);
        AnimationSet set_cloudnightleft = LogUtils.createAnimationSet(false, cloud_night_taone, cloud_night_one, cloud_night_outone);
        CloudyNight_LeftCenter = new WeatherAnimationDrawable(cloudnightleft, set_cloudnightleft, false, this);

        Drawable cloudnifhttoptwo = weatherInfoUtils.loadDynamicDrawable("cloudynightleft_top");
        cloudnifhttoptwo.setBounds(0, 0, 316, 159);
        // Only a drift and a fade-out: unlike the other three clouds, this one has no fade-in
        // animation.
        AnimationSet set_cloudnifhttoptwo = new AnimationSet(false);
        set_cloudnifhttoptwo.addAnimation(cloud_night_tatwo);
        set_cloudnifhttoptwo.addAnimation(cloud_night_two);
        CloudyNight_LeftTop = new WeatherAnimationDrawable(cloudnifhttoptwo, set_cloudnifhttoptwo, false, this);


        Drawable cloudnightthree = weatherInfoUtils.loadDynamicDrawable("cloudynightright_top");
        cloudnightthree.setBounds(0, 0, 307, 197);
        AnimationSet set_cloudnigthttopthree = LogUtils.createAnimationSet(false, cloud_night_tathree, cloud_night_three, cloud_night_outthree);
        CloudyNight_RightTop = new WeatherAnimationDrawable(cloudnightthree, set_cloudnigthttopthree, false, this);

        Drawable cloudnightfour = weatherInfoUtils.loadDynamicDrawable("cloudynightright_bottom");
        cloudnightfour.setBounds(0, 0, 472, 232);
        AnimationSet set_cloudniffour = new AnimationSet(false);
        set_cloudniffour.addAnimation(cloud_night_tafour);
        set_cloudniffour.addAnimation(cloud_night_four);
        CloudyNight_RightBottom = new WeatherAnimationDrawable(cloudnightfour, set_cloudniffour, false, this);

        Drawable xingtone = weatherInfoUtils.loadDynamicDrawable("cloudycightxing1");
        xingtone.setBounds(0, 0, 15, 15);
        AnimationSet set_xingone = new AnimationSet(false);
        set_xingone.addAnimation(cloud_night_xingone_ta);
        set_xingone.addAnimation(cloud_night_xingone);
        set_xingone.addAnimation(cloud_night_xingoneturn);
        set_xingone.addAnimation(cloud_night_xingoutone);
        CloudyNight_xin1 = new WeatherAnimationDrawable(xingtone, set_xingone, false, this);


        Drawable xingtwo = weatherInfoUtils.loadDynamicDrawable("cloudycightxing2");
        xingtwo.setBounds(0, 0, 19, 18);
        AnimationSet set_xingtwo = new AnimationSet(false);
        set_xingtwo.addAnimation(cloud_night_xingtwo_ta);
        // Adding the fall before the hold changes nothing, because an AnimationSet multiplies its
        // children's alphas and the product does not depend on order.
        set_xingtwo.addAnimation(cloud_night_xingthree);
        set_xingtwo.addAnimation(cloud_night_xingoutthree);
        set_xingtwo.addAnimation(cloud_night_xingthreeturn);
        CloudyNight_xin2 = new WeatherAnimationDrawable(xingtwo, set_xingtwo, false, this);

        Drawable xingthree = weatherInfoUtils.loadDynamicDrawable("cloudycightxing3");
        xingthree.setBounds(0, 0, 15, 14);
        AnimationSet set_xingthree = new AnimationSet(false);
        set_xingthree.addAnimation(cloud_night_xingthree_ta);
        set_xingthree.addAnimation(cloud_night_xingfour);
        set_xingthree.addAnimation(cloud_night_xingoutfour);
        set_xingthree.addAnimation(cloud_night_xingfourturn);
        CloudyNight_xin3 = new WeatherAnimationDrawable(xingthree, set_xingthree, false, this);

        Drawable xingfour = weatherInfoUtils.loadDynamicDrawable("cloudycightxing4");
        xingfour.setBounds(0, 0, 21, 19);
        AnimationSet set_xingfour = new AnimationSet(false);
        set_xingfour.addAnimation(cloud_night_xingfour_ta);
        set_xingfour.addAnimation(cloud_night_xingfive);
        set_xingfour.addAnimation(cloud_night_xingoutfive);
        set_xingfour.addAnimation(cloud_night_xingfiveturn);
        CloudyNight_xin4 = new WeatherAnimationDrawable(xingfour, set_xingfour, false, this);

        Drawable xingfive = weatherInfoUtils.loadDynamicDrawable("cloudycightxing5");
        xingfive.setBounds(0, 0, 18, 17);
        AnimationSet set_xingfive = new AnimationSet(false);
        set_xingfive.addAnimation(cloud_night_xingfive_ta);
        set_xingfive.addAnimation(cloud_night_xingseven);
        set_xingfive.addAnimation(cloud_night_xingoutseven);
        set_xingfive.addAnimation(cloud_night_xingseventurn);
        CloudyNight_xin5 = new WeatherAnimationDrawable(xingfive, set_xingfive, false, this);

        Drawable xingletter = weatherInfoUtils.loadDynamicDrawable("cloudycightxing7");
        xingletter.setBounds(0, 0, 16, 15);
        AnimationSet set_xingletter = new AnimationSet(false);
        set_xingletter.addAnimation(cloud_night_xingletter_ta);
        set_xingletter.addAnimation(cloud_night_xingletter);
        set_xingletter.addAnimation(cloud_night_xingoutletter);
        set_xingletter.addAnimation(cloud_night_xingletterturn);
        CloudyNight_xin7 = new WeatherAnimationDrawable(xingletter, set_xingletter, false, this);


        animationDrawableList.add(CloudyNight_xin1);
        animationDrawableList.add(CloudyNight_xin2);
        animationDrawableList.add(CloudyNight_xin3);
        animationDrawableList.add(CloudyNight_xin4);
        animationDrawableList.add(CloudyNight_xin5);
        animationDrawableList.add(CloudyNight_xin7);
        animationDrawableList.add(CloudyNight_LeftCenter);
        animationDrawableList.add(CloudyNight_LeftTop);
        animationDrawableList.add(CloudyNight_RightTop);
        animationDrawableList.add(CloudyNight_RightBottom);
    }

    /**
     * Applies offset only when startoffset is true; zero sizes in initialize suffice because alpha
     * does not depend on size.
     */
    private Animation getAlphaAnimation(float fromAlpha, float toAlpha, long duration, boolean startoffset, long offset) {
        Animation alpha = LogUtils.createAlphaAnimation(fromAlpha, toAlpha, duration);
        alpha.initialize(0, 0, 0, 0);
        if (startoffset) {
            alpha.setStartOffset(offset);
        }
        return alpha;
    }

    /**
     * The long pixel values widen to float absolute deltas. offset applies only when startoffset
     * is true, so every call here passing false starts at 0 ms.
     */
    private Animation getTranslateAnimation(Interpolator imple, long X1, long X2, long Y1, long Y2, long duration, boolean startoffset, long offset) {
        Animation translate = new TranslateAnimation(X1, X2, Y1, Y2);
        translate.setDuration(duration);
        translate.initialize(0, 0, 0, 0);
        translate.setInterpolator(imple);
        if (startoffset) {
            translate.setStartOffset(offset);
        }
        return translate;
    }

    @Override
    public void startInImpl() {
        // Every field must still be set, so this cannot run after stopInImpl.
        CloudyNight_xin1.start();
        CloudyNight_xin2.start();
        CloudyNight_xin3.start();
        CloudyNight_xin4.start();
        CloudyNight_xin5.start();
        CloudyNight_xin7.start();
        CloudyNight_LeftCenter.start();
        CloudyNight_LeftTop.start();
        CloudyNight_RightTop.start();
        CloudyNight_RightBottom.start();
    }

    @Override
    public void stopInImpl() {
        // Only the fields are cleared; the wrappers already in animationDrawableList are not
        // removed here.
        CloudyNight_xin1 = null;
        CloudyNight_xin2 = null;
        CloudyNight_xin3 = null;
        CloudyNight_xin4 = null;
        CloudyNight_xin5 = null;
        CloudyNight_xin7 = null;
        CloudyNight_LeftCenter = null;
        CloudyNight_LeftTop = null;
        CloudyNight_RightTop = null;
        CloudyNight_RightBottom = null;
    }
}
