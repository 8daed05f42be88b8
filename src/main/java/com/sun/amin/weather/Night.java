/*
 * Builds the night-sky weather scene from ten WeatherAnimationDrawable layers, each a drawable
 * loaded by name from weatherInfoUtils and paired with an AnimationSet of position and alpha
 * animations. The constructor builds every layer and registers each in the inherited
 * animationDrawableList. startInImpl then starts them all with the shared mStartTime, so their
 * start offsets fall on one timeline. On that timeline the stars fade and twinkle, meteors begin
 * crossing at 0, 1000 and 2000 ms, and the sky layer starts fading out at 3600 ms. stopInImpl
 * drops the field references, so start must come before stop on an instance.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import unnamed.LogUtils;

public class Night extends AbstractWeather {
	private WeatherAnimationDrawable starFadeLarge;
	private WeatherAnimationDrawable glowStar;

	private WeatherAnimationDrawable twinkleStarA;
	private WeatherAnimationDrawable twinkleStarB;
	private WeatherAnimationDrawable twinkleStarC;
	private WeatherAnimationDrawable twinkleStarD;

	private WeatherAnimationDrawable meteor_medium;
	private WeatherAnimationDrawable meteor_small;
	private WeatherAnimationDrawable meteor_big;

	private WeatherAnimationDrawable staticSky;

	/**
	 * Declared to throw Exception, so any exception from the calls below ends construction and no
	 * partly built scene is returned.
	 */
	public Night(Context c) throws Exception {
		super(c);

		// One LinearInterpolator is shared by every translate animation, so each meteor moves at
		// constant speed.
		LinearInterpolator li = new LinearInterpolator();
		// start draw sky
		Animation skyFadeIn = LogUtils.createAlphaAnimation(1.0f, 0.0f, 500l);
		// The 3600 ms offset puts this fade well after the static sky's own 500 ms fade-in, since
		// both run in staticAnimationSet below.
		skyFadeIn.setStartOffset(3600);
		skyFadeIn.initialize(0, 0, 0, 0);
		// This object is the listener, so it receives the start, repeat and end callbacks of
		// skyFadeIn.
		skyFadeIn.setAnimationListener(this);
		// draw star fade large
		Animation translateAnimationStarFadeLarge = getTranslateAnimation(li,
				55, 55, 230, 230, 4000, false, 0);
		// alpha animation
		Animation edgeWater = new AlphaAnimation(1, 0);
		// Repeat count 8 gives 9 runs of 1200 ms, 10800 ms in all; REVERSE alternates 1 to 0 and 0
		// to 1, and the odd run count ends at alpha 0.
		edgeWater.setRepeatMode(Animation.REVERSE);
		edgeWater.setRepeatCount(8);
		edgeWater.setDuration(1200);
		edgeWater.setFillAfter(true);
		// set light edgeWater
		AnimationSet lightEdgeWater = new AnimationSet(false);
		// A translate with equal from and to values only holds the layer at a fixed offset, here
		// 55, 230; AnimationSet(false) lets each child keep its own interpolator.
		lightEdgeWater.addAnimation(translateAnimationStarFadeLarge);
		lightEdgeWater.addAnimation(edgeWater);
		Drawable starFade = weatherInfoUtils
				.loadDynamicDrawable("night_55_230");
		// Bounds fix the drawn size at 103 by 67 from origin 0, 0; the translate supplies the
		// position.
		starFade.setBounds(0, 0, 103, 67);
		// the position hold and the alpha animation are applied to this star
		starFadeLarge = new WeatherAnimationDrawable(starFade, lightEdgeWater,
				false, this);

		// draw glow star
		Animation translateAnimationStarGlow = getTranslateAnimation(li, 60, 60,
				25, 25, 4000, false, 0);
		// alpha
		Animation glowStarAlphaAnimation = new AlphaAnimation(0f, 1.0f);
		// Four 1000 ms runs, 0 to 1 and back twice, last 4000 ms, matching the 4000 ms translate
		// and ending at alpha 0.
		glowStarAlphaAnimation.setRepeatMode(Animation.REVERSE);
		glowStarAlphaAnimation.setRepeatCount(3);
		glowStarAlphaAnimation.setDuration(1000);
		glowStarAlphaAnimation.setFillAfter(true);
		// star glow add all animation
		AnimationSet starGlowAnimationSet = new AnimationSet(false);
		starGlowAnimationSet.addAnimation(translateAnimationStarGlow);
		starGlowAnimationSet.addAnimation(glowStarAlphaAnimation);
		Drawable starGlow = weatherInfoUtils
				.loadDynamicDrawable("night_60_25");
		starGlow.setBounds(0, 0, 250, 250);
		// Unlike every other layer here, this one passes true as the third constructor argument.
		glowStar = new WeatherAnimationDrawable(starGlow,
				starGlowAnimationSet, true, this);

		// star twinkle
		Animation twinkleAnimationA = getTranslateAnimation(li, 320, 320, 150,
				150, 4000, false, 0);
		// alpha
		Animation twinkleAlphaAnimation = new AlphaAnimation(1f, 0f);
		// Twinkle A blinks fastest: four 200 ms runs, 800 ms in all, ending back at alpha 1
		// because the run count is even.
		twinkleAlphaAnimation.setRepeatMode(Animation.REVERSE);
		twinkleAlphaAnimation.setRepeatCount(3);
		twinkleAlphaAnimation.setDuration(200);
		// add all animation
		AnimationSet starTwinkleA = new AnimationSet(false);
		starTwinkleA.addAnimation(twinkleAnimationA);
		starTwinkleA.addAnimation(twinkleAlphaAnimation);
		Drawable star_twinkle = weatherInfoUtils
				.loadDynamicDrawable("night_320_150");
		star_twinkle.setBounds(0, 0, 61, 89);
		twinkleStarA = new WeatherAnimationDrawable(star_twinkle, starTwinkleA,
				false, this);

		// star twinkle B
		Animation twinkleAnimationB = getTranslateAnimation(li, 370, 370, 55,
				55, 4000, false, 0);
		// alpha
		Animation twinkleAlphaAnimationB = new AlphaAnimation(1f, 0f);
		// Seven 500 ms runs, 3500 ms in all; the odd count leaves this star at alpha 0.
		twinkleAlphaAnimationB.setRepeatMode(Animation.REVERSE);
		twinkleAlphaAnimationB.setRepeatCount(6);
		twinkleAlphaAnimationB.setDuration(500);
		// add all animation
		AnimationSet starTwinkleB = new AnimationSet(false);
		starTwinkleB.addAnimation(twinkleAnimationB);
		starTwinkleB.addAnimation(twinkleAlphaAnimationB);
		Drawable star_twinkleB = weatherInfoUtils
				.loadDynamicDrawable("night_282_60");
		star_twinkleB.setBounds(0, 0, 51, 50);
		twinkleStarB = new WeatherAnimationDrawable(star_twinkleB,
				starTwinkleB, false, this);

		// star twinkle C
		Animation twinkleAnimationC = getTranslateAnimation(li, 290, 290, 260,
				260, 4000, false, 0);
		// alpha
		Animation twinkleAlphaAnimationC = new AlphaAnimation(1f, 0f);
		twinkleAlphaAnimationC.setRepeatMode(Animation.REVERSE);
		twinkleAlphaAnimationC.setRepeatCount(3);
		// Four 750 ms runs, 3000 ms in all, ending at alpha 1.
		twinkleAlphaAnimationC.setDuration(750);
		// add all animation
		AnimationSet starTwinkleC = new AnimationSet(false);
		starTwinkleC.addAnimation(twinkleAnimationC);
		starTwinkleC.addAnimation(twinkleAlphaAnimationC);
		Drawable star_twinkleC = weatherInfoUtils
				.loadDynamicDrawable("night_300_300");
		star_twinkleC.setBounds(0, 0, 16, 15);
		twinkleStarC = new WeatherAnimationDrawable(star_twinkleC,
				starTwinkleC, false, this);

		// star twinkle D
		Animation twinkleAnimationD = getTranslateAnimation(li, 365, 365, 32,
				32, 4000, false, 0);
		// alpha
		Animation twinkleAlphaAnimationD = new AlphaAnimation(1f, 0f);
		twinkleAlphaAnimationD.setRepeatMode(Animation.REVERSE);
		twinkleAlphaAnimationD.setRepeatCount(4);
		// Five 600 ms runs, 3000 ms in all, ending at alpha 0.
		twinkleAlphaAnimationD.setDuration(600);
		// add all animation
		AnimationSet starTwinkleD = new AnimationSet(false);
		starTwinkleD.addAnimation(twinkleAnimationD);
		starTwinkleD.addAnimation(twinkleAlphaAnimationD);
		Drawable star_twinkleD = weatherInfoUtils
				.loadDynamicDrawable("night_356_32");
		star_twinkleD.setBounds(0, 0, 16, 15);
		twinkleStarD = new WeatherAnimationDrawable(star_twinkleD,
				starTwinkleD, false, this);

		// draw meteor medium
		Animation meteorMediumTranslate = new TranslateAnimation(300, 170, 130,
				300);
		// The medium meteor moves from x 300 to 170 and y 130 to 300 over 900 ms with no start
		// offset, so it is the first to cross.
		meteorMediumTranslate.setDuration(900);
		meteorMediumTranslate.initialize(166, 76, 480, 800);
		meteorMediumTranslate.setInterpolator(li);
		// alpha
		Animation meteorMediumAlphaAnimation = new AlphaAnimation(1, 0);
		// The fade runs from 600 to 900 ms, the last third of the flight, so the meteor vanishes
		// as it stops moving.
		meteorMediumAlphaAnimation.setStartOffset(600);
		meteorMediumAlphaAnimation.setDuration(300);
		// start addAnimation
		AnimationSet meteor_medium_animation_set = new AnimationSet(false);
		meteor_medium_animation_set.addAnimation(meteorMediumAlphaAnimation);
		meteor_medium_animation_set.addAnimation(meteorMediumTranslate);
		Drawable meteor_mediumDrawable = weatherInfoUtils
				.loadDynamicDrawable("night_meteor_medium");
		meteor_mediumDrawable.setBounds(0, 0, 166, 176);
		meteor_medium = new WeatherAnimationDrawable(meteor_mediumDrawable,
				meteor_medium_animation_set, false, this);

		// draw meteor small
		Animation meteorSmallTranslate = new TranslateAnimation(420, 120, 180,
				550);
		meteorSmallTranslate.setDuration(1200);
		meteorSmallTranslate.initialize(0, 0, 0, 0);
		meteorSmallTranslate.setInterpolator(li);
		// Offset 1000 plus duration 1200 puts this flight from 1000 to 2200 ms, from x 420, y 180
		// to x 120, y 550.
		meteorSmallTranslate.setStartOffset(1000);

		// alpha
		Animation meteorSmallAlphaAnimation = LogUtils
				.createAlphaAnimation(1.0f, 0.0f, 500l);
		meteorSmallAlphaAnimation.setStartOffset(1900);
		// This setDuration replaces whatever duration the factory set, so the fade runs from 1900
		// to 2200 ms, the last 300 ms of the flight.
		meteorSmallAlphaAnimation.setDuration(300);
		// start addAnimation
		AnimationSet meteor_small_animation_set = new AnimationSet(false);
		meteor_small_animation_set.addAnimation(meteorSmallAlphaAnimation);
		meteor_small_animation_set.addAnimation(meteorSmallTranslate);
		Drawable meteor_small = weatherInfoUtils
				.loadDynamicDrawable("night_meteor_small");
		meteor_small.setBounds(0, 0, 65, 92);
		// this. is required because the local Drawable meteor_small hides the field of the same
		// name.
		this.meteor_small = new WeatherAnimationDrawable(meteor_small,
				meteor_small_animation_set, false, this);
		// 1000 equals the translate's start offset.
		this.meteor_small.setDrawTime(1000);

		// draw meteor big
		Animation meteorBigTranslate = new TranslateAnimation(350, 80, 80, 400);
		meteorBigTranslate.setDuration(1200);
		meteorBigTranslate.initialize(0, 0, 0, 0);
		meteorBigTranslate.setInterpolator(li);
		// Offset 2000 plus 1200 ms gives a flight from 2000 to 3200 ms, from x 350, y 80 to x 80,
		// y 400.
		meteorBigTranslate.setStartOffset(2000);

		// alpha
		Animation meteorBigAlphaAnimation = LogUtils.createAlphaAnimation(1.0f, 0.0f,
				500l);
		// Fade from 2900 to 3200 ms, again the last 300 ms of the flight.
		meteorBigAlphaAnimation.setStartOffset(2900);
		meteorBigAlphaAnimation.setDuration(300);
		// start addAnimation
		AnimationSet meteor_big_animation_set = new AnimationSet(false);
		meteor_big_animation_set.addAnimation(meteorBigAlphaAnimation);
		meteor_big_animation_set.addAnimation(meteorBigTranslate);
		Drawable meteor_bigDrawable = weatherInfoUtils
				.loadDynamicDrawable("night_meteor_big");
		meteor_bigDrawable.setBounds(0, 0, 166, 176);
		meteor_big = new WeatherAnimationDrawable(meteor_bigDrawable,
				meteor_big_animation_set, false, this);
		// 2000 equals this translate's start offset, as 1000 did for the small meteor.
		meteor_big.setDrawTime(2000);

		// static sky
		Animation staticAlphaAnimation = new AlphaAnimation(0, 1);
		// Alpha rises from 0 to 1 over the first 500 ms; skyFadeIn in the same set lowers it again
		// from 3600 ms.
		staticAlphaAnimation.setDuration(500);
		staticAlphaAnimation.initialize(0, 0, 0, 0);
		AnimationSet staticAnimationSet = new AnimationSet(false);
		staticAnimationSet.addAnimation(staticAlphaAnimation);
		staticAnimationSet.addAnimation(skyFadeIn);
		Drawable static_sky = weatherInfoUtils
				.loadDynamicDrawable("night_static_star");
		// Bounds span the whole display from mDisplayMetrics, so this layer covers the screen.
		static_sky.setBounds(0, 0,
				mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
		staticSky = new WeatherAnimationDrawable(static_sky,
				staticAnimationSet, false, this);

		// The list holds the same ten layers that startInImpl starts, with staticSky added first.
		animationDrawableList.add(staticSky);
		animationDrawableList.add(starFadeLarge);
		animationDrawableList.add(glowStar);
		animationDrawableList.add(twinkleStarA);
		animationDrawableList.add(twinkleStarB);
		animationDrawableList.add(twinkleStarC);
		animationDrawableList.add(twinkleStarD);
		animationDrawableList.add(meteor_medium);
		animationDrawableList.add(this.meteor_small);
		animationDrawableList.add(meteor_big);
	}

	/**
	 * Builds a linear TranslateAnimation in absolute pixel deltas, the long arguments widening to
	 * float; offset applies only when delay is true, and each call here passes false, so these
	 * position holds start with their set.
	 */
	private Animation getTranslateAnimation(Interpolator li, long fromX,
			long toX, long fromY, long toY, long duration, boolean delay,
			long offset) {
		Animation createdAnimation = new TranslateAnimation(fromX, toX, fromY,
				toY);
		createdAnimation.setDuration(duration);
		// Absolute deltas do not depend on the sizes given, so zero sizes resolve the same values.
		createdAnimation.initialize(0, 0, 0, 0);
		createdAnimation.setInterpolator(li);
		if (delay)
			createdAnimation.setStartOffset(offset);
		return createdAnimation;
	}

	@Override
	public void drawBefore(Canvas canvas) {
		super.drawBefore(canvas);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void startInImpl() {
		// Every layer gets the same mStartTime, so all start offsets above count from one shared
		// moment.
		staticSky.start(mStartTime);
		starFadeLarge.start(mStartTime);
		glowStar.start(mStartTime);
		twinkleStarA.start(mStartTime);
		twinkleStarB.start(mStartTime);
		twinkleStarC.start(mStartTime);
		twinkleStarD.start(mStartTime);
		meteor_medium.start(mStartTime);
		meteor_small.start(mStartTime);
		meteor_big.start(mStartTime);
	}

	@Override
	public void stopInImpl() {

		// Each layer field is nulled here, so startInImpl must not run again on this object after
		// stop.
		staticSky = null;
		starFadeLarge = null;
		glowStar = null;

		twinkleStarA = null;
		twinkleStarB = null;
		twinkleStarC = null;
		twinkleStarD = null;

		meteor_medium = null;
		meteor_small = null;
		meteor_big = null;
	}
}
