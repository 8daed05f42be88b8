/*
 * Builds a daytime cloud scene. The constructor loads seven cloud drawables and sets a fixed size
 * on each. It gives each one an AnimationSet of absolute-pixel drifts, a fade and, for two of
 * them, a shrink, and wraps drawable and set in a WeatherAnimationDrawable added to the inherited
 * animationDrawableList. Every cloud starts fading to zero at the moment its main drift ends, and
 * all but one also get a short second drift during that fade. startInImpl starts all seven and
 * stopInImpl clears the fields, so start must come after construction and never after stop.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import unnamed.LogUtils;

public class CloudyDay extends AbstractWeather {

    /**
     * One wrapper per cloud; each is added to animationDrawableList and started in startInImpl.
     */
    private WeatherAnimationDrawable cloudDayOneAnimation, cloudDayTwoAnimation, cloudDayThreeAnimation,
            cloudDayFourAnimation, cloudDayFiveAnimation, cloudDaySixAnimation, cloudDayServenAnimation;

    /**
     * Left empty: this scene paints nothing of its own in this hook.
     */
    @Override
    public void drawBefore(Canvas canvas) {
    }

    /**
     * Declares Exception so a failure from super or from loading a drawable reaches the caller
     * instead of yielding a half-built scene.
     */
    public CloudyDay(Context context) throws Exception {
        super(context);

        // One linear interpolator is passed to every translation so drifts move at constant speed;
        // sets are built with shareInterpolator false, so each child keeps its own interpolator.
        Interpolator imple = new LinearInterpolator();


        // First cloud, traced: it drifts from (480,115) to (150,13) over 0-4700 ms. From 4700 to
        // 6000 ms a second translate adds up to (65,-281) while alpha goes from 1 to 0, so it ends
        // fully faded.
        Animation day_five_ta = getTranslateAnimation(imple, 480, 150, 115, 13, 4700L, false, 0L);
        Animation day_five_ta1 = getTranslateAnimation(imple, 0, 65, 0, -281, 1300, true, 4700L);
        Animation alpha_one = getAlphaAnimation(1, 0, 1300, true, 4700);
        Drawable cloudydayfive = weatherInfoUtils.loadDynamicDrawable("cloudyday_one");

        // Bounds place the image at the origin at its pixel size; on-screen position comes only
        // from the translations, so changing a size does not move the drift path.
        cloudydayfive.setBounds(0, 0, 305, 196);
        AnimationSet set_five = LogUtils.createAnimationSet(false, day_five_ta, day_five_ta1, alpha_one);

        cloudDayOneAnimation = new WeatherAnimationDrawable(cloudydayfive, set_five, false, this);

        // A true flag with offset 0 acts like no offset; this cloud's fade ends at 4800 + 200 =
        // 5000 ms.
        Animation day_four_ta = getTranslateAnimation(imple, 700, 115, 700, 625, 4800L, true, 0);
        Animation day_four_ta1 = getTranslateAnimation(imple, 0, 150, 0, -50, 200, true, 4800);
        Animation alpha_two = getAlphaAnimation(1, 0, 200, true, 4800);
        Drawable cloudydayfour = weatherInfoUtils.loadDynamicDrawable("cloudyday_two");

        cloudydayfour.setBounds(0, 0, 311, 161);
        AnimationSet set_four = LogUtils.createAnimationSet(false, day_four_ta, day_four_ta1, alpha_two);


        cloudDayTwoAnimation = new WeatherAnimationDrawable(cloudydayfour, set_four, false, this);

        // With the flag false the 1000 passed as offset is not applied, so this drift runs from 0
        // to 4700 ms.
        Animation day_two_ta = getTranslateAnimation(imple, 600, 300, 300, 385, 4700L, false, 1000);
        Animation day_two_ta1 = getTranslateAnimation(imple, 0, -50, 0, -1, 1300, true, 4700L);
        Animation alpha_three = getAlphaAnimation(1, 0, 1300, true, 4700);
        // Shrinks the cloud to nothing around the absolute pivot (256, 350) in the same 4700-6000
        // ms window as its fade; no interpolator is set, so it uses the platform default rather
        // than the linear one.
        ScaleAnimation scale_two = new ScaleAnimation(1, 0, 1, 0, 256.0f, 350);
        // Zero sizes are enough because the pivot and deltas are absolute pixels, not fractions of
        // a view or parent.
        scale_two.initialize(0, 0, 0, 0);
        scale_two.setDuration(1300);
        scale_two.setStartOffset(4700);
        // This second drift is the only animation in the day scene given a listener, with this
        // scene as that listener.
        day_two_ta1.setAnimationListener(this);
        Drawable cloudydaytwo = weatherInfoUtils.loadDynamicDrawable("cloudyday_three");
        cloudydaytwo.setBounds(0, 0, 265, 176);

        AnimationSet set_two = new AnimationSet(false);
        set_two.addAnimation(day_two_ta);
        set_two.addAnimation(day_two_ta1);
        set_two.addAnimation(alpha_three);
        set_two.addAnimation(scale_two);

        cloudDayThreeAnimation = new WeatherAnimationDrawable(cloudydaytwo, set_two, false, this);


        // -316 equals this image's width, so the cloud starts fully left of x 0. It slides to x
        // 110 at a fixed y of 90 between 1200 and 4700 ms, then fades and shrinks around (220,
        // 280) with no second drift.
        Animation day_six_ta = getTranslateAnimation(imple, -316, 110, 90, 90, 3500L, true, 1200);
        Animation alpha_four = getAlphaAnimation(1, 0, 1300, true, 4700);//效果跟one一样
        ScaleAnimation scale_four = new ScaleAnimation(1, 0, 1, 0, 220.0f, 280);
        scale_four.initialize(0, 0, 0, 0);
        scale_four.setDuration(1300);
        scale_four.setStartOffset(4700);
        Drawable cloudydaysix = weatherInfoUtils.loadDynamicDrawable("cloudyday_four");
        cloudydaysix.setBounds(0, 0, 316, 160);

        AnimationSet set_six = new AnimationSet(false);
        set_six.addAnimation(day_six_ta);
        set_six.addAnimation(alpha_four);
        set_six.addAnimation(scale_four);
        cloudDayFourAnimation = new WeatherAnimationDrawable(cloudydaysix, set_six, false, this);

        // Starts 406 px left, its own width, and reaches (67, 210) at 600 + 4100 = 4700 ms, when
        // the fade and a large second drift of (616, -511) begin.
        Animation day_one_ta = getTranslateAnimation(imple, -406, 67, 330, 210, 4100, true, 600);
        Animation day_one_ta1 = getTranslateAnimation(imple, 0, 616, 0, -511, 1300L, true, 4700);
        Animation alpha_five = getAlphaAnimation(1, 0, 1300, true, 4700);
        Drawable cloudydayone = weatherInfoUtils.loadDynamicDrawable("cloudyday_five");
        cloudydayone.setBounds(0, 0, 406, 201);
        AnimationSet set_one = LogUtils.createAnimationSet(false, day_one_ta, day_one_ta1, alpha_five);
        cloudDayFiveAnimation = new WeatherAnimationDrawable(cloudydayone, set_one, false, this);


        Animation day_three_ta = getTranslateAnimation(imple, 480, 145, 650, 400, 4800, false, 0);
        Animation day_three_ta1 = getTranslateAnimation(imple, 0, -35, 0, -55, 200, true, 4800);
        Animation alpha_seven = getAlphaAnimation(1, 0, 200, true, 4800);
        Drawable cloudydaythree = weatherInfoUtils.loadDynamicDrawable(
                "cloudyday_six");

        cloudydaythree.setBounds(0, 0, 406, 208);

        AnimationSet set_three = LogUtils.createAnimationSet(false, day_three_ta, day_three_ta1, alpha_seven);

        cloudDaySixAnimation = new WeatherAnimationDrawable(cloudydaythree, set_three, false, this);

        // -374 equals this image's width, so the cloud also starts fully left of x 0.
        Animation day_servon_ta = getTranslateAnimation(imple, -374, 65, 490, 400, 4700, false, 0);
        Animation day_servon_ta1 = getTranslateAnimation(imple, 0, 65, 0, -60, 300, true, 4700);
        Animation alpha_servon = getAlphaAnimation(1, 0, 300, true, 4700);
        Drawable cloudydayservon = weatherInfoUtils.loadDynamicDrawable("cloudyday_serven");

        cloudydayservon.setBounds(0, 0, 374, 264);

        AnimationSet set_servon = LogUtils.createAnimationSet(false, day_servon_ta, day_servon_ta1, alpha_servon);
        cloudDayServenAnimation = new WeatherAnimationDrawable(cloudydayservon, set_servon, false, this);

        Animation day_leter_ta = getTranslateAnimation(imple, 515, 50, 575, 139, 1008, true, 3500);
        Animation day_leter_ta1 = getTranslateAnimation(imple, 0, -45, 0, -130, 120, true, 4580);
        Animation alpha_leter = getAlphaAnimation(1, 0, 120, true, 4580);
        AnimationSet set_letter = new AnimationSet(false);
        set_letter.addAnimation(day_leter_ta);
        set_letter.addAnimation(day_leter_ta1);
        set_letter.addAnimation(alpha_leter);

        animationDrawableList.add(cloudDayOneAnimation);
        animationDrawableList.add(cloudDayTwoAnimation);
        animationDrawableList.add(cloudDayThreeAnimation);
        animationDrawableList.add(cloudDayFourAnimation);
        animationDrawableList.add(cloudDayFiveAnimation);
        animationDrawableList.add(cloudDaySixAnimation);
        animationDrawableList.add(cloudDayServenAnimation);
    }

    /**
     * Wraps LogUtils.createAlphaAnimation and applies offset only when startoffset is true; zero
     * sizes in initialize suffice because alpha does not depend on size.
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
     * The long pixel arguments widen to float absolute deltas from X1 to X2 and from Y1 to Y2,
     * with the given interpolator. offset applies only when startoffset is true, so any call
     * passing false starts at 0 ms.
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
        cloudDayOneAnimation.start();
        cloudDayTwoAnimation.start();
        cloudDayThreeAnimation.start();
        cloudDayFourAnimation.start();
        cloudDayFiveAnimation.start();
        cloudDaySixAnimation.start();
        cloudDayServenAnimation.start();
    }

    @Override
    public void stopInImpl() {
        // Only the fields are cleared; the wrappers already added to animationDrawableList are not
        // removed here.
        cloudDayOneAnimation = null;
        cloudDayTwoAnimation = null;
        cloudDayThreeAnimation = null;
        cloudDayFourAnimation = null;
        cloudDayFiveAnimation = null;
        cloudDaySixAnimation = null;
        cloudDayServenAnimation = null;
    }
}
