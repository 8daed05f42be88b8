/*
 * Builds a six-layer dust-storm animation. The constructor loads one drawable per layer, sets its
 * bounds, and attaches an AnimationSet of translate, alpha and rotate steps whose timings chain
 * into one sequence of about 6250 ms. Each layer is wrapped in a WeatherAnimationDrawable and
 * added to the inherited animationDrawableList. startInImpl starts every entry in that list from
 * the shared mStartTime. stopInImpl clears only the six fields and leaves the list entries in
 * place.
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

import unnamed.WeatherAnimationHelper;

/**
 * 沙尘暴
 */
public class DustStorm extends AbstractWeather {
	
	private WeatherAnimationDrawable layer1;
	private WeatherAnimationDrawable layer2;
	private WeatherAnimationDrawable layer3;
	private WeatherAnimationDrawable fullWD;
	private WeatherAnimationDrawable downWD;
	private WeatherAnimationDrawable windWD;
	
	/**
	 * Every Android Animation here is initialized with a zero size, so all translate distances and
	 * rotation pivots are absolute pixels, not fractions of the view.
	 */
	public DustStorm(Context context) throws Exception {
		super(context);
		
		// layer 1
		Drawable layer1Drawable = weatherInfoUtils.loadDynamicDrawable("duststorm_layer1_0_350");
		// Layer 1 covers the full width but only the top half of the screen; on a 1920 px tall
		// display it is 960 px high.
		layer1Drawable.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels / 2);
		// This moves the layer 350 px down in only 10 ms, so it practically jumps to that offset
		// at the start; the number matches the "_350" in the asset name.
		TranslateAnimation layer1Tanslate = new TranslateAnimation(0, 0, 0, 350); 
		layer1Tanslate.setDuration(10);
		layer1Tanslate.initialize(0, 0, 0, 0);
		
		Animation layer1AppearAlpha = WeatherAnimationHelper.createAlpha(0, 1, 1667);
		layer1AppearAlpha.initialize(0, 0, 0, 0);
		
		// The delay 1295 + 372 = 1667 matches the end of the 1667 ms fade-in, and 1667 + 3208 =
		// 4875 is exactly where layer1Disappear begins.
		Animation layer1AlphaChange = WeatherAnimationHelper.createDelayedAlpha(1, 0.4f, 1295 + 372);
		layer1AlphaChange.setDuration(3208);
		layer1AlphaChange.initialize(0, 0, 0, 0);
		
		Animation layer1Disappear = WeatherAnimationHelper.createDelayedAlpha(1, 0, 4875);
		// 4875 + 1375 = 6250 ms, the same end time as layer 2's fade-out and the falling "down"
		// layer.
		layer1Disappear.setDuration(1375);
		layer1Disappear.initialize(0, 0, 0, 0);
		
		// Passing false lets each child keep its own interpolator instead of one shared by the
		// whole set.
		AnimationSet layer1Animset = new AnimationSet(false);
		layer1Animset.addAnimation(layer1Tanslate);
		layer1Animset.addAnimation(layer1AppearAlpha);
		layer1Animset.addAnimation(layer1AlphaChange);
		layer1Animset.addAnimation(layer1Disappear);
		
		layer1 = new WeatherAnimationDrawable(layer1Drawable, layer1Animset, false, this);
		
		// layer 2
		Drawable layer2Drawable = weatherInfoUtils.loadDynamicDrawable("duststorm_layer2_0_190");
		layer2Drawable.setBounds(0, 0, mDisplayMetrics.widthPixels, 610);
		TranslateAnimation layer2Tanslate = new TranslateAnimation(0, 0, 0, 190); 
		layer2Tanslate.setDuration(10);
		layer2Tanslate.initialize(0, 0, 0, 0);
		
		// The fade-in runs from 1667 to 1667 + 1250 = 2917 ms, matching the setDrawTime(1667)
		// below.
		Animation layer2AppearAlpha = WeatherAnimationHelper.createDelayedAlpha(0, 1, 1667);
		layer2AppearAlpha.setDuration(1250);
		layer2AppearAlpha.initialize(0, 0, 0, 0);
		
		// 1295 + 372 + 1250 = 2917 starts the dimming when the fade-in ends, and 2917 + 1958 =
		// 4875 meets layer2Disappear.
		Animation layer2AlphaChange = WeatherAnimationHelper.createDelayedAlpha(1, 0.4f, 1295 + 372 + 1250); 
		layer2AlphaChange.setDuration(1958);
		layer2AlphaChange.initialize(0, 0, 0, 0);
		
		Animation layer2Disappear = WeatherAnimationHelper.createDelayedAlpha(1, 0, 4875);
		layer2Disappear.setDuration(1375);
		layer2Disappear.initialize(0, 0, 0, 0);
		
		
		AnimationSet layer2Animset = new AnimationSet(false);
		layer2Animset.addAnimation(layer2Tanslate);
		layer2Animset.addAnimation(layer2AppearAlpha);
		layer2Animset.addAnimation(layer2AlphaChange);
		layer2Animset.addAnimation(layer2Disappear);
		
		layer2 = new WeatherAnimationDrawable(layer2Drawable, layer2Animset, false, this);
		layer2.setDrawTime(1667);
		
		// layer 3
		Drawable layer3Drawable = weatherInfoUtils.loadDynamicDrawable("duststorm_layer3_0_0");
		layer3Drawable.setBounds(0, 0, mDisplayMetrics.widthPixels, 459);
		// 1250 + 1667 = 2917, the same moment layer 2 finishes appearing and the wind starts
		// rotating.
		Animation layer3ApearAlpha = WeatherAnimationHelper.createDelayedAlpha(0, 1, 1250 + 1667); 
		layer3ApearAlpha.setDuration(1041);
		layer3ApearAlpha.initialize(0, 0, 0, 0);
		
		// 3958 = 2917 + 1041, the end of this layer's fade-in; the fade-out then lasts until 5625
		// ms.
		Animation layer3Disappear = WeatherAnimationHelper.createDelayedAlpha(1, 0, 3958);
		layer3Disappear.setDuration(1667);
		layer3Disappear.initialize(0, 0, 0, 0);
		
		AnimationSet layer3Animset = new AnimationSet(false);
		layer3Animset.addAnimation(layer3ApearAlpha);
		layer3Animset.addAnimation(layer3Disappear);
		
		layer3 = new WeatherAnimationDrawable(layer3Drawable, layer3Animset, false, this);
		layer3.setDrawTime(2917);
		
		// fullduststorm
		Drawable fullDrawable = weatherInfoUtils.loadDynamicDrawable("duststorm_full");
		fullDrawable.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
		// 1250 + 1667 + 1041 = 3958, the same value passed to setDrawTime below; the fade-in ends
		// at 5167.
		Animation fullApearAlpha = WeatherAnimationHelper.createDelayedAlpha(0, 1, 1250 + 1667 + 1041); 
		fullApearAlpha.setDuration(1209);
		fullApearAlpha.initialize(0, 0, 0, 0);
		
		// The full-screen layer fades out over 291 ms, from 5167 to 5458 ms, just as the falling
		// layer starts.
		Animation fullDisappear = WeatherAnimationHelper.createDelayedAlpha(1, 0, 5167);
		fullDisappear.setDuration(291);
		fullDisappear.initialize(0, 0, 0, 0);
		
		AnimationSet fullAnimset = new AnimationSet(false);
		fullAnimset.addAnimation(fullApearAlpha);
		fullAnimset.addAnimation(fullDisappear);
		
		fullWD = new WeatherAnimationDrawable(fullDrawable, fullAnimset, false, this);
		fullWD.setDrawTime(3958);
		
		// down middle
		Drawable downDrawable = weatherInfoUtils.loadDynamicDrawable("duststorm_down");
		downDrawable.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
		LinearInterpolator interpolator = new LinearInterpolator();  
		// The image slides vertically from 170 px above its bounds to 270 px below them, a total
		// of 440 px in 1083 ms.
		Animation downTranslate = new TranslateAnimation(0, 0, -170, 270);
		downTranslate.setStartOffset(5167);
		downTranslate.setDuration(1083);
		downTranslate.initialize(0, 0, 0, 0);
		// The linear interpolator gives the fall a constant speed; because the set was built with
		// false, this interpolator is kept.
		downTranslate.setInterpolator(interpolator);
		
		// The fade runs over the same 5167 to 6250 ms window as the slide, so the layer goes
		// transparent while it falls.
		AlphaAnimation downAlphaAnim = new AlphaAnimation(1, 0);
		downAlphaAnim.setStartOffset(5167);
		downAlphaAnim.setDuration(1083);
		downAlphaAnim.initialize(0, 0, 0, 0);
		
		AnimationSet downAnimset = new AnimationSet(false);
		downAnimset.addAnimation(downTranslate);
		downAnimset.addAnimation(downAlphaAnim);
		
		downWD = new WeatherAnimationDrawable(downDrawable, downAnimset, false, this);
		downWD.setDrawTime(5167);
		
		// wind
		Drawable windDrawable = weatherInfoUtils.loadDynamicDrawable("duststorm_wind");
		// The wind image uses fixed pixel bounds, not bounds scaled to mDisplayMetrics.
		windDrawable.setBounds(655, 425, 1135, 920);
		
		// The 135 degree turn pivots on the absolute point (655, 255) and runs from 2917 to 4000
		// ms.
		RotateAnimation windRotateAnim = new RotateAnimation(0, 135, 655, 255);
		windRotateAnim.setStartOffset(2917);
		windRotateAnim.setDuration(1083);
		windRotateAnim.initialize(0, 0, 0, 0);
		
		// 3667 + 333 = 4000, so the wind finishes fading out exactly when its rotation ends.
		Animation windDisappear = WeatherAnimationHelper.createDelayedAlpha(1, 0, 3667);
		windDisappear.setDuration(333);		
		windDisappear.initialize(0, 0, 0, 0);
		
		AnimationSet windAnimset = new AnimationSet(false);
		windAnimset.addAnimation(windRotateAnim);
		windAnimset.addAnimation(windDisappear);
		
		windWD = new WeatherAnimationDrawable(windDrawable, windAnimset, false, this);
		
		animationDrawableList.add(layer1);
		animationDrawableList.add(layer2);
		animationDrawableList.add(layer3);
		animationDrawableList.add(fullWD);
		animationDrawableList.add(downWD);
		animationDrawableList.add(windWD);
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
		for (WeatherAnimationDrawable wd : animationDrawableList) {
			// Every layer gets the same start time; each layer's offsets inside its AnimationSet
			// decide when it actually moves.
			wd.start(mStartTime);
		}	
	}

	@Override
	public void stopInImpl() {
		// Only the fields are cleared; the drawables added to animationDrawableList in the
		// constructor are still referenced there.
		layer1 = null;
		layer2 = null;
		layer3 = null;
		fullWD = null;
		downWD = null;
		windWD = null;
	}	
}
