/*
 * Builds a sunny-weather effect as a list of animated drawables, then starts them all against one
 * shared base time. The constructor loads each image through the inherited weatherInfoUtils and
 * fixes its bounds. It wraps each image with an AnimationSet of scale, translate, rotate and fade
 * steps, passing this object as listener. Five such layers go into the inherited
 * animationDrawableList, followed by two screen-sized twinkle layers. startInImpl later gives each
 * entry its own thread, which calls start with the inherited mStartTime, so every offset below
 * counts from that shared time; the list must be filled first.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import android.view.animation.ScaleAnimation;

import unnamed.LogUtils;

/**
 * 晴天动画
 */
public class Sunny extends AbstractWeather {
	public Sunny(Context context)throws Exception {
		super(context);

		Animation animation;
		// One linear interpolator instance is shared by every step that sets one; the
		// AnimationSet(false) sets below let each child keep it.
		final LinearInterpolator interpolator = new LinearInterpolator();

		//sun1旋转动画
		final Drawable sun1 = weatherInfoUtils
				.loadDynamicDrawable("sunny_sun1");
		final int RANGE_SUN1_TOP = -661, RANGE_SUN1_BOTTOM = 667, RANGE_SUN1_LEFT = -16, RANGE_SUN1_RIGHT = 662;
		final int SUN1_WIDTH = 678;
		int sun1BoundsLeft, sun1BoundsTop = RANGE_SUN1_TOP, sun1BoundsBottom = RANGE_SUN1_BOTTOM, sun1BoundsRight;

		sun1BoundsLeft = 0;
		sun1BoundsRight = sun1BoundsLeft + SUN1_WIDTH;
		// The next call replaces these bounds, so sun1 ends up at (0,-661)-(678,667).
		sun1.setBounds(RANGE_SUN1_LEFT, RANGE_SUN1_TOP, RANGE_SUN1_RIGHT,
				RANGE_SUN1_BOTTOM);

		sun1.setBounds(sun1BoundsLeft, sun1BoundsTop, sun1BoundsRight,
				sun1BoundsBottom);
		
		// Pivot (0,0) is the top-left of the bounds, and the 1200 + 2400 = 3600 ms duration spans
		// both rotation phases below.
		animation = new ScaleAnimation(0.29498526f,
				0.7079646f,
				0.25150603f,
				0.60240966f, 0, 0);
		animation.setInterpolator(interpolator);
		animation.setDuration(1200 + 2400);
		Animation translateAnimation = new TranslateAnimation(0.0f,0.0f,-516.8862f,-630.8f);
		translateAnimation.initialize(0, 0, 0, 0);
		translateAnimation.setDuration(1200 + 2400 + 0);
		translateAnimation.setInterpolator(interpolator);
		Animation alphaAnimEnd = LogUtils.createAlphaAnimation(1.0f, 0f, 1200);
		alphaAnimEnd.setStartOffset(2400);
		// Two rotation phases about (0,0): 0 to 40 degrees over 0–2400 ms, then rotateAnimation2
		// turns 0 to -20 degrees over 2400–3600 ms.
		Animation rotateAnimation = new RotateAnimation(0.0f, 40.0f);
		rotateAnimation.setDuration(2400);
		rotateAnimation.initialize(0, 0, 0, 0);
		Animation rotateAnimation2 = new RotateAnimation(0.0f, -20.0f);
		rotateAnimation2.setDuration(1200);
		rotateAnimation2.initialize(0, 0, 0, 0);
		rotateAnimation2.setStartOffset(2400);
                                        
		// false keeps each child's own interpolator instead of one shared by the set.
		AnimationSet animSet1 = new AnimationSet(false);
		animSet1.addAnimation(alphaAnimEnd);
		animSet1.addAnimation(animation);
		animSet1.addAnimation(rotateAnimation);
		animSet1.addAnimation(rotateAnimation2);

		// The false flag is only read on the single-Animation path of
		// WeatherAnimationDrawable.draw, not for an AnimationSet like this one.
		WeatherAnimationDrawable animSun1 = new WeatherAnimationDrawable(sun1,
				animSet1, false, this);
		 final Drawable sun2 = weatherInfoUtils
				.loadDynamicDrawable("sunny_sun2");
		 
		 sun2.setBounds(RANGE_SUN1_LEFT, RANGE_SUN1_TOP, RANGE_SUN1_RIGHT, RANGE_SUN1_BOTTOM);
		
		 // Final sun2 bounds are (0,-236)-(240,236), 472 px tall, replacing the ones set just
		 // above.
		 sun2.setBounds(0, -236, 240, 236);
		 animation = new ScaleAnimation(0.45833334f,
				1.0f,
				0.42372882f,
				1.0f, 0, 0);
		animation.setInterpolator(interpolator);
		animation.setDuration(1200 + 2400 + 0);
		 
		 AnimationSet animSet = new AnimationSet(false);
		 // The same alpha and rotation instances already in animSet1 are added here, so both sun
		 // layers hold the same objects and any change to them affects both.
		 animSet.addAnimation(alphaAnimEnd);
		 animSet.addAnimation(animation);
		 animSet.addAnimation(rotateAnimation);
		 animSet.addAnimation(rotateAnimation2);
		 
		 WeatherAnimationDrawable animationDrawable5_3 = new
		 WeatherAnimationDrawable(sun2, animSet, false, this);
		
		 final int RANGE_SPOT2_BOTTOM = 91, RANGE_SPOT2_TOP = 0,
		 RANGE_SPOT2_LEFT = 0;
		 final int RANGE_SPOT2_RIGHT = 134;
		 final Drawable spot2 = weatherInfoUtils
		 .loadDynamicDrawable("sunny_spot2");
		 spot2.setBounds(RANGE_SPOT2_LEFT, RANGE_SPOT2_TOP,
		 RANGE_SPOT2_RIGHT, RANGE_SPOT2_BOTTOM);
		 
		 // Scale and move both wait 400 ms and run 2400 ms, ending at 2800 ms, which is where
		 // alphaAnimEnd6 starts.
		 animation = new ScaleAnimation(0.2835821f,
		 1.0f,
		 0.2857143f,
		 1.0f,
		 0,
		 0);
		 animation.setInterpolator(interpolator);
		 animation.setStartOffset(0 + 400);
		 animation.setDuration(2400);
		
		 // Absolute pixels: 45 px right and 110 px down over the 2400 ms.
		 Animation translateAnimation2 = new TranslateAnimation(0.0f,45.0f,0.0f,110.0f);
		 translateAnimation2.initialize(0, 0, 0, 0);
		 translateAnimation2.setStartOffset(0 + 400);
		 translateAnimation2.setDuration(2400);
		 translateAnimation2.setInterpolator(interpolator);
		 Animation alphaAnimEnd6 = LogUtils.createAlphaAnimation(1.0f, 0f, 700);
		 alphaAnimEnd6.setStartOffset(2800);
		
		 AnimationSet animSet6 = new AnimationSet(false);
		 animSet6.addAnimation(animation);
		 animSet6.addAnimation(translateAnimation2);
		 animSet6.addAnimation(alphaAnimEnd6);
		
		 WeatherAnimationDrawable animationDrawable6 = new
		 WeatherAnimationDrawable(spot2, animSet6, false, this);
                                     
		 final Drawable spot1 = weatherInfoUtils
		 .loadDynamicDrawable("sunny_spot1");
		 final int RANGE_SPOT1_BOTTOM = 134, RANGE_SPOT1_TOP = 0,
		 RANGE_SPOT1_LEFT = 0;
		 final int RANGE_SPOT1_RIGHT = 95;
		 spot1.setBounds(RANGE_SPOT1_LEFT, RANGE_SPOT1_TOP,
		 RANGE_SPOT1_RIGHT, RANGE_SPOT1_BOTTOM);
		 animation = new ScaleAnimation(0.8947368f,
				 1.7894737f, 0.8947368f,
				 1.7894737f,
				 0, 0);
		animation.setDuration(3500);
		animation.setInterpolator(interpolator);
		// Same 3500 ms duration as the scale above, so movement and growth end together.
		Animation translateAnimation3 = new TranslateAnimation(0.0f,150.0f,0.0f,100.0f);
		translateAnimation3.initialize(0, 0, 0, 0);
		translateAnimation3.setDuration(3500);
		translateAnimation3.setInterpolator(interpolator);
		// Reassigning the variable leaves animSet6 holding its earlier fade; this new step starts
		// at 3500 - 1500 = 2000 ms, so with its 1500 argument it lines up with the 3500 ms end.
		alphaAnimEnd6 = LogUtils.createAlphaAnimation(1.0f, 0f, 1500);
		alphaAnimEnd6.setStartOffset(3500 - 1500);

		AnimationSet animSet7 = new AnimationSet(false);
		animSet7.addAnimation(animation);
		animSet7.addAnimation(translateAnimation3);
		animSet7.addAnimation(alphaAnimEnd6);

		WeatherAnimationDrawable animationDrawable7 = new WeatherAnimationDrawable(
				spot1, animSet7, false, this);
                                         
		final Drawable sun3 = weatherInfoUtils
				.loadDynamicDrawable("sunny_aperture");
		
		final int RANGE_SUN3_LEFT = 0, RANGE_SUN3_TOP = 0,
				RANGE_SUN3_RIGHT = 309, RANGE_SUN3_BOTTOM = 309;
		sun3.setBounds(RANGE_SUN3_LEFT, RANGE_SUN3_TOP, RANGE_SUN3_RIGHT,
				RANGE_SUN3_BOTTOM);
		// sun3 grows in two phases: this scale over 0–2400 ms, then animation3_2 from 2400 ms for
		// 1200 ms.
		animation = new ScaleAnimation(
				0.16181229f, 0.61488676f, 0.16181229f,
				0.61488676f,
				0, 0);
		animation.setInterpolator(interpolator);
		animation.setDuration(2400);

		Animation animation3_2 = new ScaleAnimation(1.0f, 1.3157895f,
				1.0f, 1.3157895f, 0, 0);
		animation3_2.setInterpolator(interpolator);
		animation3_2.setStartOffset(2400);
		animation3_2.setDuration(1200);

		// The alpha steps follow the same split: 0 to 1 over the first 2400 ms, then 1 to 0 from
		// 2400 ms.
		Animation alphaAnim3 = LogUtils.createAlphaAnimation(0, 1.0f, 2400);
		Animation alphaAnimEnd3 = LogUtils.createAlphaAnimation(1.0f, 0f, 1200);

		alphaAnimEnd3.setStartOffset(2400);

		AnimationSet animationSet3 = new AnimationSet(false);
		animationSet3.addAnimation(animation);
		animationSet3.addAnimation(animation3_2);
		animationSet3.addAnimation(alphaAnim3);
		animationSet3.addAnimation(alphaAnimEnd3);

		WeatherAnimationDrawable animationDrawable3 = new WeatherAnimationDrawable(
				sun3, animationSet3, false, this);

		// The star layers are appended after these five.
		animationDrawableList.add(animationDrawable7);
		animationDrawableList.add(animationDrawable6);
		animationDrawableList.add(animSun1);
		animationDrawableList.add(animationDrawable5_3);
		animationDrawableList.add(animationDrawable3);

		final long DELAY_END_TIME = 1800, DELAY_COUNT = 3;
		// An all-zero translate with no offset does not move the layer; it only adds an 1800 ms
		// child to the set.
		animation = getTranslateAnimation(interpolator, 0, 0, 0, 0,
				DELAY_END_TIME, false, 0);
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		// REVERSE with 3 repeats plays 4 passes of 600 ms (0→1, 1→0, 0→1, 1→0), 2400 ms in all,
		// ending transparent.
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount((int) DELAY_COUNT);
		alphaAnimation.setDuration(200 * 3);
		AnimationSet starsSet2 = new AnimationSet(false);
		starsSet2.addAnimation(animation);
		starsSet2.addAnimation(alphaAnimation);
		final Drawable stars2 = weatherInfoUtils
				.loadDynamicDrawable("sunny_stars2");
		DisplayMetrics displayMetrics = this.mDisplayMetrics;
		// Sized to the inherited display metrics, so the twinkle covers the whole screen.
		stars2.setBounds(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		animationDrawableList.add(new WeatherAnimationDrawable(stars2,
				starsSet2, false, this));

		final long DELAY_3_END_TIME = 1800, DELAY_3_COUNT = 4;

		animation = getTranslateAnimation(interpolator, 0, 0, 0, 0,
				DELAY_3_END_TIME, false, 0);
		final float ALPHA_START_3 = 1.0f, ALPHA_END_3 = 0.0f;
		// Starts opaque; 4 repeats in REVERSE give 5 passes of 400 ms (1→0, 0→1, 1→0, 0→1, 1→0),
		// 2000 ms in all, ending at 0.
		alphaAnimation = new AlphaAnimation(ALPHA_START_3, ALPHA_END_3);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount((int) DELAY_3_COUNT);
		alphaAnimation.setDuration(100 * 4);
		AnimationSet starsSet3 = new AnimationSet(false);
		starsSet3.addAnimation(animation);
		starsSet3.addAnimation(alphaAnimation);
		final Drawable stars3 = weatherInfoUtils
				.loadDynamicDrawable("sunny_stars3");
		DisplayMetrics displayMetrics3 = this.mDisplayMetrics;
		stars3.setBounds(0, 0, displayMetrics3.widthPixels,
				displayMetrics3.heightPixels);
		animationDrawableList.add(new WeatherAnimationDrawable(stars3,
				starsSet3, false, this));

	}
	/**稍作延时后以统一的开始时间启动动画，使多个动画同步**/
	private void startAfterDelay(WeatherAnimationDrawable d) {
		// An InterruptedException is printed and the drawable is still started.
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// start(long) adds mStartTime to each child's start time and stores it as mInitTime, so
		// the base does not depend on when this thread wakes.
		d.start(mStartTime);
	}
	/**平移动画**/
	private Animation getTranslateAnimation(Interpolator interpolator, long x1,
			long x2, long y1, long y2, long duration, boolean hasStartOffset,
			long startOffset) {
		// The long arguments widen to the float constructor parameters, read as absolute pixels.
		Animation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setDuration(duration);
		animation.initialize(0, 0, 0, 0);
		animation.setInterpolator(interpolator);
		// Both callers in this class pass false, so neither gets an offset.
		if (hasStartOffset) {
			animation.setStartOffset(startOffset);
		}
		return animation;
	}
	@Override
	public void startInImpl() {
		//每个动画各启一个线程进行启动
		for (WeatherAnimationDrawable d : animationDrawableList) {
			// Each thread captures its own d; they may run in any order, and the shared mStartTime
			// keeps the timing the same.
			Thread startTask = new Thread(() -> startAfterDelay(d));
			startTask.start();
		}
	}
	/**
	 * Nothing is drawn before the layers.
	 */
	@Override
	public void drawBefore(Canvas canvas) {

	}
}
