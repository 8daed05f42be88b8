/*
 * Builds and runs a timed sleet scene. The constructor loads each image by name, sizes it in
 * screen pixels, pairs it with a set of fades and moves, and wraps the pair in a
 * WeatherAnimationDrawable. startInImpl starts all 44 wrappers, and drawBefore paints them in a
 * fixed back-to-front order. Most timings fall within about 7000 ms and depend on one another:
 * each rain drop's shadow sits at the drop's landing point and appears when the drop lands (its
 * offset plus its duration), and some snow images hand over to a second image at the same
 * millisecond. Adding a layer takes a field, a constructor block, and a call in both drawBefore
 * and startInImpl.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.sun.amin.SnowFallAnimation;

import unnamed.LogUtils;

public class Sleet extends AbstractWeather
{
	/**
	 * Backdrop, edge, bottom and large-flake layers. Each wrapper holds one drawable and its
	 * animation, and is both started in startInImpl and drawn in drawBefore.
	 */
	private WeatherAnimationDrawable sleet_shuanghuaAnimation;
	private WeatherAnimationDrawable sleet_leftAnimation;
	private WeatherAnimationDrawable sleet_rightAnimation;
	private WeatherAnimationDrawable sleet_bottomAnimation;
	private WeatherAnimationDrawable sleet_bigxuehuaAnimation;

	/**
	 * Rain drops paired with shadows. Each shadow uses its drop's x and final y, and shows at the
	 * drop's landing time, so a drop's position, offset or duration cannot be changed without also
	 * changing its shadow.
	 */
	private WeatherAnimationDrawable sleet_rainOneAnimation;
	private WeatherAnimationDrawable sleet_shadowOneAnimation;
	private WeatherAnimationDrawable sleet_rainTwoAnimation;
	private WeatherAnimationDrawable sleet_shadowTwoAnimation;
	private WeatherAnimationDrawable sleet_rainTwo_1Animation;
	private WeatherAnimationDrawable sleet_shadowTwo_1Animation;
	private WeatherAnimationDrawable sleet_rainThreeAnimation;
	private WeatherAnimationDrawable sleet_shadowThreeAnimation;
	private WeatherAnimationDrawable sleet_rainFourAnimation;
	private WeatherAnimationDrawable sleet_shadowFourAnimation;
	private WeatherAnimationDrawable sleet_rainFiveAnimation;
	private WeatherAnimationDrawable sleet_shadowFiveAnimation;
	private WeatherAnimationDrawable sleet_rainFive_1Animation;
	private WeatherAnimationDrawable sleet_shadowFive_1Animation;
	private WeatherAnimationDrawable sleet_bgCengAnimation;

	/**
	 * Small-flake images and the marks that take their place. Several become visible at the exact
	 * millisecond another one is cut or its set ends.
	 */
	private WeatherAnimationDrawable sleet_bg_xuehuaAnimation;
	private WeatherAnimationDrawable sleet_bg_yinjiAnimation;
	private WeatherAnimationDrawable sleet_smallxuehuaAnimation;
	private WeatherAnimationDrawable sleet_smallxuehuaAnimationtop;
	private WeatherAnimationDrawable sleet_smallxuehua_yinjiAnimation;
	private WeatherAnimationDrawable sleet_smallxuehua_yinjibgAnimation;
	private WeatherAnimationDrawable sleet_smallxuehua_gaiAnimation;

	/**
	 * Falling flakes. Most start just above the top edge, either through bounds whose bottom is 0
	 * or through translations starting at -17 or -35, so they enter the screen from outside.
	 */
	private WeatherAnimationDrawable sleet_xuehua0Animation;
	private WeatherAnimationDrawable sleet_xuehua1Animation;
	private WeatherAnimationDrawable sleet_xuehua1_1Animation;
	private WeatherAnimationDrawable sleet_xuehua2Animation;
	private WeatherAnimationDrawable sleet_xuehua3Animation;
	private WeatherAnimationDrawable sleet_xuehua4Animation;
	private WeatherAnimationDrawable sleet_xuehua5Animation;
	private WeatherAnimationDrawable sleet_xuehua6Animation;
	private WeatherAnimationDrawable sleet_xuehua15Animation;
	private WeatherAnimationDrawable sleet_xuehua7Animation;
	private WeatherAnimationDrawable sleet_xuehua8Animation;
	private WeatherAnimationDrawable sleet_xuehua18Animation;
	private WeatherAnimationDrawable sleet_xuehua9Animation;
	private WeatherAnimationDrawable sleet_xuehua10Animation;
	private WeatherAnimationDrawable sleet_xuehua11Animation;
	private WeatherAnimationDrawable sleet_xuehua12Animation;
	private WeatherAnimationDrawable sleet_xuehua13Animation;

	/**
	 * Builds every layer up front; nothing is started or drawn here. Sets built with
	 * AnimationSet(false) let each child keep its own interpolator, offset and duration. A set
	 * lasts until its latest child ends, the children's translations add up, and their alphas
	 * multiply.
	 */
	public Sleet(Context context) throws Exception
	{
		super(context);

		// One LinearInterpolator is shared by the translations and falls below. It keeps no
		// per-animation state, so sharing it does not couple their timing.
		LinearInterpolator linear = new LinearInterpolator();

		Drawable mDrawable0 = weatherInfoUtils.loadDynamicDrawable("sleet_bg");
		// Stretched to the whole display so it serves as the backdrop, since drawBefore paints it
		// before everything else.
		mDrawable0.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
		// Fades in over the first 600 ms and out between 6700 and 7000 ms, so the backdrop leaves
		// at the same moment as the edge layers.
		Animation sleet_bgCengAnimationAlphaOne = getAlphaAnimation(0.0f, 1.0f, 600, false, 0);		
		Animation sleet_bgCengAnimationAlphaThree = getAlphaAnimation(1.0f, 0.0f, 300, true, 6700);
		// Among the animations built in this file, this fade-out is the only one on which this
		// object is set directly as listener.
		sleet_bgCengAnimationAlphaThree.setAnimationListener(this);
		AnimationSet sleet_bgCengAnimationAs = new AnimationSet(false);
		sleet_bgCengAnimationAs.addAnimation(sleet_bgCengAnimationAlphaOne);		
		sleet_bgCengAnimationAs.addAnimation(sleet_bgCengAnimationAlphaThree);
		sleet_bgCengAnimation = new WeatherAnimationDrawable(mDrawable0, sleet_bgCengAnimationAs, false, this);

		Drawable mDrawable1 = weatherInfoUtils.loadDynamicDrawable("sleet_shuanghua");
		// A 293 px tall band held with its top at y 450 for 7000 ms. Its translation has equal
		// ends, so it offsets the band without moving it. The band fades in over 1800 ms and out
		// between 6700 and 7000 ms.
		mDrawable1.setBounds(0, 0, mDisplayMetrics.widthPixels, 293);
		Animation sleet_shuanghuaAnimationTrans = getTranslateAnimation(linear, 0, 0, 450, 450, 7000, false, 0);
		Animation sleet_shuanghuaAnimationAlphaThree = getAlphaAnimation(1.0f, 0.0f, 300,true, 6700);
		Animation sleet_shuanghuaAnimationAlpha = getAlphaAnimation(0.0f, 1.0f, 1800, false, 0);
		AnimationSet sleet_shuanghuaAnimationAs = LogUtils.createAnimationSet(false, sleet_shuanghuaAnimationTrans, sleet_shuanghuaAnimationAlpha, sleet_shuanghuaAnimationAlphaThree);
		sleet_shuanghuaAnimation = new WeatherAnimationDrawable(mDrawable1, sleet_shuanghuaAnimationAs, false, this);

		Drawable mDrawable2 = weatherInfoUtils.loadDynamicDrawable("sleet_left");
		mDrawable2.setBounds(0, 0, 72, mDisplayMetrics.heightPixels);
		// A zero translation keeps the left strip at x 0. Only its fades change it: in over 1800
		// ms, out between 6500 and 7000 ms.
		Animation sleet_leftAnimationTrans = getTranslateAnimation(linear, 0, 0, 0, 0, 7000, false, 0);
		Animation sleet_leftAnimationAlphaThree = getAlphaAnimation(1.0f, 0.0f, 500, true, 6500);
		Animation sleet_leftAnimationAlpha = getAlphaAnimation(0.0f, 1.0f, 1800, false, 0);
		AnimationSet sleet_leftAnimationAs = LogUtils.createAnimationSet(false, sleet_leftAnimationTrans, sleet_leftAnimationAlpha, sleet_leftAnimationAlphaThree);
		sleet_leftAnimation = new WeatherAnimationDrawable(mDrawable2, sleet_leftAnimationAs, false, this);

		Drawable mDrawable3 = weatherInfoUtils.loadDynamicDrawable("sleet_right");
		mDrawable3.setBounds(0, 0, 48, mDisplayMetrics.heightPixels);
		// Places the 48 px strip 2 px in from the right edge. On a 720 px wide screen, x = 720 -
		// 48 - 2 = 670, so the strip spans 670 to 718.
		Animation sleet_rightAnimationTrans = getTranslateAnimation(linear, mDisplayMetrics.widthPixels - 48 - 2, mDisplayMetrics.widthPixels - 48 - 2, 0, 0, 7000, false, 0);
		Animation sleet_rightAnimationAlphaThree = getAlphaAnimation(1.0f, 0.0f, 500, true, 6500);
		Animation sleet_rightAnimationAlpha = getAlphaAnimation(0.0f, 1.0f, 1800, false, 0);
		AnimationSet sleet_rightAnimationAs = LogUtils.createAnimationSet(false, sleet_rightAnimationTrans, sleet_rightAnimationAlphaThree, sleet_rightAnimationAlpha);
		sleet_rightAnimation = new WeatherAnimationDrawable(mDrawable3, sleet_rightAnimationAs, false, this);

		Drawable mDrawable4 = weatherInfoUtils.loadDynamicDrawable("sleet_bottom");
		mDrawable4.setBounds(0, 0, mDisplayMetrics.widthPixels - 10, 81);
		// The first translation holds the strip at y = height - 40 for 1800 ms. The second adds 0
		// to -30 between 1800 and 6500 ms. Because the set sums them, on an 800 px tall screen the
		// strip sits at y 760 and then rises to 730.
		Animation sleet_bottomAnimationTrans1 = getTranslateAnimation(linear, 0, 0, mDisplayMetrics.heightPixels - 40, mDisplayMetrics.heightPixels - 40, 1800, false, 0);
		Animation sleet_bottomAnimationTrans2 = getTranslateAnimation(linear, 0, 0, 0, -30, 4700, true, 1800);
		Animation sleet_bottomAnimationAlphaThree = getAlphaAnimation(1.0f, 0.0f, 500, true, 6500);
		Animation sleet_bottomAnimationAlpha = getAlphaAnimation(0.0f, 1.0f, 1800, false, 0);
		AnimationSet sleet_bottomAnimationAs = new AnimationSet(false);
		sleet_bottomAnimationAs.addAnimation(sleet_bottomAnimationTrans1);
		sleet_bottomAnimationAs.addAnimation(sleet_bottomAnimationTrans2);
		sleet_bottomAnimationAs.addAnimation(sleet_bottomAnimationAlpha);
		sleet_bottomAnimationAs.addAnimation(sleet_bottomAnimationAlphaThree);
		sleet_bottomAnimation = new WeatherAnimationDrawable(mDrawable4, sleet_bottomAnimationAs, false, this);

		Drawable mDrawable5 = weatherInfoUtils.loadDynamicDrawable("snow_1");
		mDrawable5.setBounds(0, 0, 61, 69);
		// Until 2900 ms the flake holds at y -72, so the 69 px image (bottom at -3) stays wholly
		// above the screen. It then falls at x 282 to y 330 by 5600 ms, and the next translation
		// adds 7 px while the flake fades out up to 7000 ms.
		Animation sleet_bigxuehuaAnimationTrans2 = getTranslateAnimation(linear, 282, 282, -72, 330, 2700, true, 2900);
		Animation sleet_bigxuehuaAnimationTrans7 = getTranslateAnimation(linear, 0, 0, 0, 7, 1400, true, 5600);
		// This pivot is in absolute pixels at (30, 34), close to the centre of the 61 by 69
		// bounds, so the flake rocks about itself rather than about the screen origin.
		RotateAnimation sleet_bigxuehuaAnimationRotate = new RotateAnimation(-20, 60, 30, 34);
		// Zero sizes are enough because the pivot is absolute and does not depend on the sizes
		// passed to initialize.
		sleet_bigxuehuaAnimationRotate.initialize(0, 0, 0, 0);
		sleet_bigxuehuaAnimationRotate.setDuration(600);
		// REVERSE is Animation's constant, reached through TranslateAnimation. With a repeat count
		// of 6, the 600 ms swing runs seven times back and forth, covering 4200 ms.
		sleet_bigxuehuaAnimationRotate.setRepeatMode(TranslateAnimation.REVERSE);
		sleet_bigxuehuaAnimationRotate.setRepeatCount(6);
		Animation sleet_bigxuehuaAnimationAlpha = getAlphaAnimation(1.0f, 0.0f, 1400, true, 5600);				
		AnimationSet sleet_bigxuehuaAnimationAs = new AnimationSet(false);
		sleet_bigxuehuaAnimationAs.addAnimation(sleet_bigxuehuaAnimationRotate);
		sleet_bigxuehuaAnimationAs.addAnimation(sleet_bigxuehuaAnimationTrans2);
		sleet_bigxuehuaAnimationAs.addAnimation(sleet_bigxuehuaAnimationTrans7);
		sleet_bigxuehuaAnimationAs.addAnimation(sleet_bigxuehuaAnimationAlpha);
		sleet_bigxuehuaAnimation = new WeatherAnimationDrawable(mDrawable5, sleet_bigxuehuaAnimationAs, false, this);

		Drawable mDrawableb = weatherInfoUtils.loadDynamicDrawable("sleet_bg_xuehua");
		// Held at (279, 323), close to where the big flake comes to rest (x 282, y 330 plus 7). It
		// fades in over 600 ms, and its set ends with the 5600 ms translation.
		mDrawableb.setBounds(0, 0, 66, 71);
		Animation sleet_bg_xuehuaAnimationAlphaOne = getAlphaAnimation(0.0f, 1.0f, 600, false, 0);
		Animation sleet_bg_xuehuaAnimationAlphaTwo = getAlphaAnimation(1.0f, 1.0f, 5000, false, 0);
		Animation sleet_bg_xuehuaAnimationTrans = getTranslateAnimation(linear, 279, 279, 323, 323, 5600, false, 0);
		AnimationSet sleet_bg_xuehuaAnimationAs = new AnimationSet(false);
		sleet_bg_xuehuaAnimationAs.addAnimation(sleet_bg_xuehuaAnimationAlphaOne);
		sleet_bg_xuehuaAnimationAs.addAnimation(sleet_bg_xuehuaAnimationTrans);
		sleet_bg_xuehuaAnimation = new WeatherAnimationDrawable(mDrawableb, sleet_bg_xuehuaAnimationAs, false, this);

		Drawable mDrawablec = weatherInfoUtils.loadDynamicDrawable("sleet_bg_yinji");
		mDrawablec.setBounds(0, 0, 61, 68);
		// Takes over at 5600 ms, when the set above ends. The 1 ms fade from 0 to 1 at 5600 ms
		// holds the mark at zero alpha until then, and the 500 ms fade from 6500 ms removes it by
		// 7000 ms. The translation pins it at (281, 321) throughout.
		Animation sleet_bg_yinjiAnimationAlphaOne = getAlphaAnimation(1.0f, 0.0f, 500, true, 6500);	
		Animation sleet_bg_yinjiAnimationAlphaTwo = getAlphaAnimation(0.0f, 1.0f, 1, true, 5600);	
		Animation sleet_bg_yinjiAnimationTrans = getTranslateAnimation(linear, 281, 281, 321, 321, 1400, true, 5600);	
		AnimationSet sleet_bg_yinjiAnimationAs = LogUtils.createAnimationSet(false, sleet_bg_yinjiAnimationTrans, sleet_bg_yinjiAnimationAlphaOne, sleet_bg_yinjiAnimationAlphaTwo);	
		sleet_bg_yinjiAnimation = new WeatherAnimationDrawable(mDrawablec, sleet_bg_yinjiAnimationAs, false, this);

		Drawable mDrawabled = weatherInfoUtils.loadDynamicDrawable("sleet_xuehua1");
		// The bounds already carry the position: x 190 to 233, top at -37. The flake starts partly
		// above the screen and falls from 200 ms for 6000 ms.
		mDrawabled.setBounds(190, -37, 233, 10);
		SnowFallAnimation sleet_smallanimatrix = new SnowFallAnimation(40, 10, 667, true);
		sleet_smallanimatrix.initialize(0, 0, 0, 0);
		sleet_smallanimatrix.setStartOffset(200);
		sleet_smallanimatrix.setDuration(6000);
		sleet_smallanimatrix.setInterpolator(linear);		
		// A 10 ms cut at 5550 ms hides this flake at the moment the gai image, built further
		// below, becomes visible.
		Animation sleet_smallxuehuaAnimationAlpha = getAlphaAnimation(1.0f, 0.0f, 10, true, 5550);
		Animation sleet_smallxuehuaAnimationTrans = getTranslateAnimation(linear, 22, 22, 593, 593, 5550, false, 0);
		AnimationSet sleet_smallxuehuaAnimationAs = new AnimationSet(false);
		sleet_smallxuehuaAnimationAs.addAnimation(sleet_smallanimatrix);
		sleet_smallxuehuaAnimationAs.addAnimation(sleet_smallxuehuaAnimationAlpha);
		sleet_smallxuehuaAnimation = new WeatherAnimationDrawable(mDrawabled, sleet_smallxuehuaAnimationAs, false, this);
		

		Drawable mDrawablec1 = weatherInfoUtils.loadDynamicDrawable("sleet_xuehua1");
		// Same image with its own fall from 1500 to 7000 ms, fading over the last 1400 ms.
		mDrawablec1.setBounds(30, -42, 73, 5);
		Animation sleet_smallxuehuaAnimationTrans1 = getTranslateAnimation(linear, 300, 100, -37, 253, 1450, true, 5550);
		SnowFallAnimation sleet_smallanimatrix1 = new SnowFallAnimation(50, 7, 700, false);
		sleet_smallanimatrix1.initialize(0, 0, 0, 0);
		sleet_smallanimatrix1.setStartOffset(1500);
		sleet_smallanimatrix1.setDuration(5500);
		sleet_smallanimatrix1.setInterpolator(linear);
		Animation sleet_smallxuehuaAnimationAlpha1 = getAlphaAnimation(1.0f, 0.0f, 1400, true, 5600);
		AnimationSet sleet_smallxuehuaAnimationAs1 = new AnimationSet(false);
		sleet_smallxuehuaAnimationAs1.addAnimation(sleet_smallanimatrix1);
		sleet_smallxuehuaAnimationAs1.addAnimation(sleet_smallxuehuaAnimationAlpha1);
		sleet_smallxuehuaAnimationtop = new WeatherAnimationDrawable(mDrawablec1, sleet_smallxuehuaAnimationAs1, false, this);

		Drawable mDrawablee = weatherInfoUtils.loadDynamicDrawable("sleet_xuehua1");
		mDrawablee.setBounds(0, 0, 43, 47);
		// The two translations add. x is 22 + 190 = 212, and y is 593 plus -37 moving to -24, so
		// from 556 to 569 between 5550 and 7000 ms. That places the image beside the marks held at
		// (208, 555).
		Animation sleet_smallxuehuaAnimationTrans2 = getTranslateAnimation(linear, 190, 190, -37, -24, 1450, true, 5550);
		Animation sleet_smallxuehuaAnimationTrans3 = getTranslateAnimation(linear, 22, 22, 593, 593, 5550, false, 0);
		// The 1 ms fade from 0 to 1 at 5550 ms keeps this image hidden until the small flake above
		// is cut. It then fades out from 5600 ms.
		Animation sleet_smallxuehuaAnimationAlpha2 = getAlphaAnimation(0.0f, 1.0f, 1,true, 5550);
		Animation sleet_smallxuehuaAnimationAlpha3 = getAlphaAnimation(1.0f, 0.0f, 1400, true, 5600);
		AnimationSet sleet_smallxuehuaAnimationAs2 = new AnimationSet(false);
		sleet_smallxuehuaAnimationAs2.addAnimation(sleet_smallxuehuaAnimationTrans3);
		sleet_smallxuehuaAnimationAs2.addAnimation(sleet_smallxuehuaAnimationTrans2);
		sleet_smallxuehuaAnimationAs2.addAnimation(sleet_smallxuehuaAnimationAlpha2);
		sleet_smallxuehuaAnimationAs2.addAnimation(sleet_smallxuehuaAnimationAlpha3);
		sleet_smallxuehua_gaiAnimation = new WeatherAnimationDrawable(mDrawablee, sleet_smallxuehuaAnimationAs2, false, this);

		Drawable mDrawablef = weatherInfoUtils.loadDynamicDrawable("sleet_smallbg");//44х49
		mDrawablef.setBounds(0, 0, 44, 49);
		Animation sleet_smallxuehua_yinjiAlphaTwo = getAlphaAnimation(1.0f, 0.0f, 1400, true, 5600);
		// Because useOffset is false, the 5600 passed here is dropped and this fade-in runs over
		// the first 600 ms. The fade above takes the mark out between 5600 and 7000 ms, and the
		// 7400 ms translation sets the length of the set.
		Animation sleet_smallxuehua_yinjiAlphaOne = getAlphaAnimation(0.0f, 1.0f, 600, false, 5600);
		Animation sleet_smallxuehua_yinjiTrans1 = getTranslateAnimation(linear, 208, 208, 555, 555, 7400, false, 0);
		AnimationSet sleet_smallxuehua_yinjiAs = LogUtils.createAnimationSet(false, sleet_smallxuehua_yinjiAlphaTwo, sleet_smallxuehua_yinjiAlphaOne, sleet_smallxuehua_yinjiTrans1); 
		sleet_smallxuehua_yinjiAnimation = new WeatherAnimationDrawable(mDrawablef, sleet_smallxuehua_yinjiAs, false, this);

		Drawable mDrawableg = weatherInfoUtils.loadDynamicDrawable("sleet_small_yinji");
		mDrawableg.setBounds(0, 0, 44, 49);
		// Same position and 7400 ms span as the mark above, but its fade-out runs later, between
		// 6500 and 7000 ms, so it outlasts the first mark.
		Animation sleet_smallxuehuaAnimationAlpha2g = getAlphaAnimation(1.0f, 0.0f, 500, true, 6500);
		Animation sleet_smallxuehuaAnimationAlpha3g = getAlphaAnimation(0.0f, 1.0f, 600, false, 5600);
		Animation sleet_smallxuehuaAnimationTranss = getTranslateAnimation(linear, 208, 208, 555, 555, 7400, false, 0);
		AnimationSet sleet_small_yinjiAnimationAsg = LogUtils.createAnimationSet(false, sleet_smallxuehuaAnimationAlpha2g, sleet_smallxuehuaAnimationAlpha3g, sleet_smallxuehuaAnimationTranss); 
		sleet_smallxuehua_yinjibgAnimation = new WeatherAnimationDrawable(mDrawableg, sleet_small_yinjiAnimationAsg, false, this);

		// This fall runs the full 7000 ms for a flake whose bounds (200, -35 to 231, 0) put it
		// just above the top edge.
		SnowFallAnimation mAnimatrix1 = new SnowFallAnimation(60, 12, 600, true);
		mAnimatrix1.initialize(0, 0, 0, 0);
		mAnimatrix1.setDuration(7000);
		mAnimatrix1.setInterpolator(linear);
		
		Animation mAnimations = LogUtils.createAlphaAnimation(1.0f, 0.0f, 1000);
		mAnimations.setStartTime(7000);
		mAnimations.initialize(0, 0, 0, 0);
		
		AnimationSet lAnimationSet2 = new AnimationSet(false);
		lAnimationSet2.addAnimation(mAnimatrix1);
	    lAnimationSet2.addAnimation(mAnimations);
		Drawable mDrawable7 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		mDrawable7.setBounds(200, -35, 231, 0);
		sleet_xuehua0Animation = new WeatherAnimationDrawable(mDrawable7, lAnimationSet2, this);

		// Starts at 1500 ms and runs 5500 ms, so it ends with the other layers at 7000 ms.
		SnowFallAnimation mAnimatrix2 = new SnowFallAnimation(50, 8, 835, false);
		mAnimatrix2.initialize(0, 0, 0, 0);
		mAnimatrix2.setDuration(5500);
		mAnimatrix2.setStartOffset(1500);
		mAnimatrix2.setInterpolator(linear);
		Drawable mDrawable8 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		mDrawable8.setBounds(150, -35, 181, 0);
		sleet_xuehua1Animation = new WeatherAnimationDrawable(mDrawable8, mAnimatrix2, this);

		// A short 2500 ms fall from 4500 to 7000 ms, placed from the right edge. On a 720 px wide
		// screen its bounds run from x 560 to 591.
		SnowFallAnimation mAnimatrix21 = new SnowFallAnimation(50, 8, 200, false);
		mAnimatrix21.initialize(0, 0, 0, 0);
		mAnimatrix21.setDuration(2500);
		mAnimatrix21.setStartOffset(4500);
		mAnimatrix21.setInterpolator(linear);
		Drawable mDrawable8a = weatherInfoUtils.loadDynamicDrawable("snow_2");
		mDrawable8a.setBounds(mDisplayMetrics.widthPixels - 160, -35, mDisplayMetrics.widthPixels - 129, 0);
		sleet_xuehua1_1Animation = new WeatherAnimationDrawable(mDrawable8a, mAnimatrix21, this);

		// Carries the flake to x 160 and from y -35 to 400 over 5000 ms.
		TranslateAnimation mAnimatrix2s = new TranslateAnimation(160, 160, -35, 400);
		mAnimatrix2s.initialize(0, 0, 0, 0);
 		mAnimatrix2s.setDuration(5000);
		mAnimatrix2s.setInterpolator(linear);
		// This rotation uses the default pivot (0, 0). The bounds set further down (x -17 to 14, y
		// -17 to 18) straddle the origin, so the pivot falls inside the flake.
		RotateAnimation mAnimatrix3s = new RotateAnimation(-20, 40);
		mAnimatrix3s.initialize(0, 0, 0, 0);
		mAnimatrix3s.setDuration(800);
		mAnimatrix3s.setRepeatMode(TranslateAnimation.REVERSE);
		// Six 800 ms runs (one plus five reversed repeats) rock the flake between -20 and 40
		// degrees for 4800 ms.
		mAnimatrix3s.setRepeatCount(5);
		Animation mAnimations1 = LogUtils.createAlphaAnimation(1.0f, 0.0f, 1000);
		mAnimations1.setStartTime(5000);
		mAnimations1.initialize(0, 0, 0, 0);
		AnimationSet sleet_smallxuehua2 = new AnimationSet(false);
		sleet_smallxuehua2.addAnimation(mAnimatrix3s);
		sleet_smallxuehua2.addAnimation(mAnimatrix2s);
	    sleet_smallxuehua2.addAnimation(mAnimations1);
		Drawable mDrawable9 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		mDrawable9.setBounds(-17, -17, 14, 18);
		sleet_xuehua2Animation = new WeatherAnimationDrawable(mDrawable9, sleet_smallxuehua2, this);

		TranslateAnimation mAnimatrix3 = new TranslateAnimation(30, 250, 0, 0);
		mAnimatrix3.initialize(0, 0, 0, 0);
		mAnimatrix3.setDuration(7000);
		// The sideways drift accelerates while the fall stays linear, so the path bends. The flake
		// drops at a steady rate but slides faster and faster from x 30 to 250, while y goes from
		// -20 to 825 over 7000 ms. The bounds add 10 px on both axes.
		mAnimatrix3.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation mAnimatrix3z = new TranslateAnimation(0, 0, -20, 825);
		mAnimatrix3z.initialize(0, 0, 0, 0);
		mAnimatrix3z.setDuration(7000);
		mAnimatrix3z.setInterpolator(linear);
		AnimationSet sleet_xuehua3_as = new AnimationSet(false);
		sleet_xuehua3_as.addAnimation(mAnimatrix3z);
		sleet_xuehua3_as.addAnimation(mAnimatrix3);
		Drawable mDrawable10 = weatherInfoUtils.loadDynamicDrawable("snow_3");
		mDrawable10.setBounds(10, 10, 33, 35);
		sleet_xuehua3Animation = new WeatherAnimationDrawable(mDrawable10, sleet_xuehua3_as, this);


		// Waits 1000 ms, then falls 817 px in 6000 ms, ending at 7000 ms. The bounds keep it 180
		// px from the right edge, with its bottom at the top edge.
		TranslateAnimation mAnimatrix4 = new TranslateAnimation(0, 0, 0, 817);
		mAnimatrix4.setDuration(6000);
		mAnimatrix4.setStartOffset(1000);
		mAnimatrix4.initialize(0, 0, 0, 0);
		mAnimatrix4.setInterpolator(linear);
		Drawable mDrawable11 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		mDrawable11.setBounds(mDisplayMetrics.widthPixels - 180, -17, mDisplayMetrics.widthPixels - 166, 0);
		sleet_xuehua4Animation = new WeatherAnimationDrawable(mDrawable11, mAnimatrix4, this);

		// Same 1000 to 7000 ms fall as the flake above, at a fixed x of 200.
		TranslateAnimation mAnimatrix5 = new TranslateAnimation(0, 0, 0, 817);
		mAnimatrix5.setDuration(6000);
		mAnimatrix5.setStartOffset(1000);
		mAnimatrix5.initialize(0, 0, 0, 0);
		mAnimatrix5.setInterpolator(linear);
		Drawable mDrawable12 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		mDrawable12.setBounds(200, -17, 214, 0);
		sleet_xuehua5Animation = new WeatherAnimationDrawable(mDrawable12, mAnimatrix5, this);

		// These bounds start at the origin, so the translation alone places the flake. It is at x
		// 150, dropping from y -17 (just hiding the 17 px image) to 500 between 2700 and 7000 ms,
		// and fading from 5600 ms.
		Animation sleet_xuehua6Animationq = getTranslateAnimation(linear, 150, 150, -17, 500, 4300, true, 2700);
		Drawable mDrawable13 = weatherInfoUtils.loadDynamicDrawable("snow_4");
		mDrawable13.setBounds(0, 0, 15, 17);
		Animation sleet_xuehua6AnimationAlpha = getAlphaAnimation(1.0f, 0.0f, 1400, true, 5600);
		AnimationSet sleet_xuehua6_as = new AnimationSet(false);
		sleet_xuehua6_as.addAnimation(sleet_xuehua6Animationq);
		sleet_xuehua6_as.addAnimation(sleet_xuehua6AnimationAlpha);
		sleet_xuehua6Animation = new WeatherAnimationDrawable(mDrawable13, sleet_xuehua6_as, this);

		// Falls at x 60 from 2000 to 7000 ms and fades over the last 1500 ms.
		Animation sleet_xuehua15Animationq = getTranslateAnimation(linear, 60, 60, -17, 400, 5000, true, 2000);
		Animation sleet_xuehua15AnimationAlpha = getAlphaAnimation(1.0f, 0.0f, 1500, true, 5500);
		AnimationSet sleet_xuehua15_as = new AnimationSet(false);
		sleet_xuehua15_as.addAnimation(sleet_xuehua15Animationq);
		sleet_xuehua15_as.addAnimation(sleet_xuehua15AnimationAlpha);
		Drawable mDrawable15 = weatherInfoUtils.loadDynamicDrawable("snow_4");
		mDrawable15.setBounds(0, 0, 15, 17);
		sleet_xuehua15Animation = new WeatherAnimationDrawable(mDrawable15, sleet_xuehua15_as, this);

		// With useOffset false, the 2700 is dropped, so this flake falls 817 px over the full 0 to
		// 7000 ms.
		Animation sleet_xuehua7Animationq = getTranslateAnimation(linear, 0, 0, 0, 817, 7000, false, 2700);
		Drawable mDrawable14 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		mDrawable14.setBounds(180, -17, 194, 0);
		sleet_xuehua7Animation = new WeatherAnimationDrawable(mDrawable14, sleet_xuehua7Animationq, this);

		SnowFallAnimation mAnimatrix6 = new SnowFallAnimation(100, 8, 300, false);
		mAnimatrix6.setDuration(10000);
		mAnimatrix6.initialize(0, 0, 0, 0);
		mAnimatrix6.setInterpolator(linear);
		Animation mAnimations2 = new AlphaAnimation(1.0f, 0.0f);
		mAnimations2.setDuration(1000);
		mAnimations2.initialize(0, 0, 0, 0);
		mAnimations2.setStartTime(5000);
		mAnimations2.setInterpolator(linear);
		Log.d("hd", mAnimations2.getDuration()+"");
		AnimationSet mAnimationtst2 = new AnimationSet(false);
		mAnimationtst2.addAnimation(mAnimatrix6);
		mAnimationtst2.addAnimation(mAnimations2);
		
		Drawable mDrawable16 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		// Right-aligned 230 px in from the edge, with its bottom at the top edge.
		mDrawable16.setBounds(mDisplayMetrics.widthPixels - 230, -35, mDisplayMetrics.widthPixels - 199, 0);
		sleet_xuehua8Animation = new WeatherAnimationDrawable(mDrawable16, mAnimationtst2, this);

		// The fall animation and drawable of xuehua8 are reused here
		SnowFallAnimation mAnimatrixt = new SnowFallAnimation(100, 8, 300, false);
		mAnimatrix6.setDuration(10000);
		mAnimatrix6.setStartOffset(3000);
		mAnimatrix6.initialize(0, 0, 0, 0);
		mAnimatrix6.setInterpolator(linear);
		AnimationSet mAnimationtst3 = new AnimationSet(false);
		mAnimationtst3.addAnimation(mAnimatrix6);
		mAnimationtst3.addAnimation(mAnimations2);
		
		mDrawable16.setBounds(50, -35, 81, 0);
		sleet_xuehua18Animation = new WeatherAnimationDrawable(mDrawable16, mAnimationtst3, this);

		// Falls 825 px over 7000 ms from a position 200 px in from the right edge.
		TranslateAnimation mAnimatrix7 = new TranslateAnimation(0, 0, 0, 825);
		mAnimatrix7.setDuration(7000);
		mAnimatrix7.initialize(0, 0, 0, 0);
		mAnimatrix7.setInterpolator(linear);
		Drawable mDrawable18 = weatherInfoUtils.loadDynamicDrawable("snow_3");
		mDrawable18.setBounds(mDisplayMetrics.widthPixels - 200, -25, mDisplayMetrics.widthPixels - 177, 0);
		sleet_xuehua9Animation = new WeatherAnimationDrawable(mDrawable18, mAnimatrix7, this);

		// Falls 900 px between 2000 and 7000 ms.
		Animation mAnimatrix8 = getTranslateAnimation(linear, 0, 0, 0, 900, 5000, true, 2000);
		Drawable mDrawable19 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		mDrawable19.setBounds(100, -17, 114, 0);
		sleet_xuehua10Animation = new WeatherAnimationDrawable(mDrawable19, mAnimatrix8, this);

		// Lands at y 600 by 4800 ms (800 ms offset plus 4000 ms) and rests at x 240 until its fade
		// runs from 5500 to 7000 ms.
		Animation mAnimatrix9 = getTranslateAnimation(linear, 240, 240, -17, 600, 4000, true, 800);
		Drawable mDrawable20 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		mDrawable20.setBounds(0, 0, 14, 17);
		Animation mAnimations3 = getAlphaAnimation(1.0f, 0.0f, 1500, true, 5500);
		AnimationSet mAnimationtst11 = new AnimationSet(false);
		mAnimationtst11.addAnimation(mAnimatrix9);
		mAnimationtst11.addAnimation(mAnimations3);
		sleet_xuehua11Animation = new WeatherAnimationDrawable(mDrawable20, mAnimationtst11, this);

		// Falls 817 px between 1500 and 7000 ms, 160 px in from the right edge.
		Animation mAnimatrix10 = getTranslateAnimation(linear, 0, 0, 0, 817, 5500, true, 1500);
		Drawable mDrawable21 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		mDrawable21.setBounds(mDisplayMetrics.widthPixels - 160, -17, mDisplayMetrics.widthPixels - 146, 0);
		sleet_xuehua12Animation = new WeatherAnimationDrawable(mDrawable21, mAnimatrix10, this);

		// No offset: drops at x 50 from y -17 to 300 in the first 3000 ms, then waits for its fade
		// from 5500 to 7000 ms.
		Animation mAnimatrix11 = getTranslateAnimation(linear, 50, 50, -17, 300, 3000, false, 0);
		Animation mAnimations4 = getAlphaAnimation(1.0f, 0.0f, 1500, true, 5500);
		AnimationSet mAnimationtst4 = new AnimationSet(false);
		mAnimationtst4.addAnimation(mAnimatrix11);
		mAnimationtst4.addAnimation(mAnimations4);
		Drawable mDrawable22 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		mDrawable22.setBounds(0, 0, 14, 17);
		sleet_xuehua13Animation = new WeatherAnimationDrawable(mDrawable22, mAnimationtst4, this);

		Drawable mDrawablebd = weatherInfoUtils.loadDynamicDrawable("sleet_rain1");
		mDrawablebd.setBounds(0, 0, 15, 17);
		// Falls at x 240 from y -17 to 565 between 1200 and 1800 ms. The next translation adds 5
		// px from 1800 to 2400 ms, and the fade runs from 2400 to 5000 ms. It lands at 1200 + 600
		// = 1800 ms, the moment its shadow appears.
		Animation sleet_rainOneTransY = getTranslateAnimation(linear, 240, 240, -17, 565, 600, true, 1200);
		Animation sleet_rainOneTransZ = getTranslateAnimation(linear, 0, 0, 0, 5, 600, true, 1800);
		Animation sleet_rainOneAnimationAlpha = getAlphaAnimation(1.0f, 0.0f, 2600, true, 2400);
		AnimationSet as2b = LogUtils.createAnimationSet(false, sleet_rainOneTransY, sleet_rainOneTransZ, sleet_rainOneAnimationAlpha);
		sleet_rainOneAnimation = new WeatherAnimationDrawable(mDrawablebd, as2b, false, this);

		Drawable mDrawable23 = weatherInfoUtils.loadDynamicDrawable("sleet_shadow1");
		mDrawable23.setBounds(0, 0, 20, 24);
		// Held at the drop's landing point (240, 565). The 1 ms fade from 0 to 1 at 1800 ms keeps
		// it at zero alpha until the drop arrives, and it then fades with the drop from 2400 ms.
		Animation sleet_shadowOneTransA = getTranslateAnimation(linear, 240, 240, 565, 565, 600, true, 1800);
		Animation sleet_shadowOneAlphaB1 = getAlphaAnimation(0.0f, 1.0f, 1, true, 1800);
		Animation sleet_shadowOneAlphaB = getAlphaAnimation(1.0f, 0.0f, 2600, true, 2400);
		AnimationSet as332 = LogUtils.createAnimationSet(false, sleet_shadowOneTransA,sleet_shadowOneAlphaB1, sleet_shadowOneAlphaB);		
		sleet_shadowOneAnimation = new WeatherAnimationDrawable(mDrawable23, as332, false, this);

		Drawable mDrawablebe = weatherInfoUtils.loadDynamicDrawable("sleet_rain2");
		mDrawablebe.setBounds(0, 0, 17, 19);
		// No offset on this fall, so the drop lands at (155, 550) at 1450 ms, then creeps 7 px
		// while fading until 3100 ms.
		Animation sleet_rainTwoTransY1 = getTranslateAnimation(linear, 155, 155, -19, 550, 1450, false, 0);
		Animation sleet_rainTwoTransY2 = getTranslateAnimation(linear, 0, 0, 0, 7, 1650, true, 1450);
		Animation sleet_rainTwoAnimationAlpha1 = getAlphaAnimation(1.0f, 0.0f, 1650, true, 1450);
		AnimationSet as2e = LogUtils.createAnimationSet(false, sleet_rainTwoTransY1, sleet_rainTwoTransY2, sleet_rainTwoAnimationAlpha1);
		sleet_rainTwoAnimation = new WeatherAnimationDrawable(mDrawablebe, as2e, false, this);

		Drawable mDrawable24 = weatherInfoUtils.loadDynamicDrawable("sleet_shadow2");
		mDrawable24.setBounds(0, 0, 20, 25);
		// Pops in at 1450 ms, the landing time above, and fades over the same 1450 to 3100 ms
		// window as the drop.
		Animation sleet_shadowTwoTransA = getTranslateAnimation(linear, 155, 155, 550, 550, 600, true, 1450);
		Animation sleet_shadowTwoAnimationAlpha1 = getAlphaAnimation(1.0f, 0.0f, 1650, true, 1450);
		Animation sleet_shadowTwoAnimationAlpha3 = getAlphaAnimation(0.0f, 1.0f, 1, true, 1450);
		AnimationSet as2f = LogUtils.createAnimationSet(false, sleet_shadowTwoTransA, sleet_shadowTwoAnimationAlpha1, sleet_shadowTwoAnimationAlpha3);
		sleet_shadowTwoAnimation = new WeatherAnimationDrawable(mDrawable24, as2f, false, this);

		Drawable mDrawablebeb = weatherInfoUtils.loadDynamicDrawable("sleet_rain2");
		mDrawablebeb.setBounds(0, 0, 17, 19);
		// Falls to (80, 545) between 5400 and 6200 ms, slides 7 px from 6200 ms, and fades from
		// 6450 to 7000 ms.
		Animation sleet_rainTwoTransY1b = getTranslateAnimation(linear, 80, 80, -19, 545, 800, true, 5400);
		Animation sleet_rainTwoTransY2b = getTranslateAnimation(linear, 0, 0, 0, 7, 1100, true, 6200);
		Animation sleet_rainTwoAnimationAlpha1b = getAlphaAnimation(1.0f, 0.0f, 550, true, 6450);
		AnimationSet as2eb = LogUtils.createAnimationSet(false, sleet_rainTwoTransY1b, sleet_rainTwoTransY2b, sleet_rainTwoAnimationAlpha1b);
		sleet_rainTwo_1Animation = new WeatherAnimationDrawable(mDrawablebeb, as2eb, false, this);

		Drawable mDrawable24b = weatherInfoUtils.loadDynamicDrawable("sleet_shadow2");
		mDrawable24b.setBounds(0, 0, 20, 25);
		// Shows from the drop's landing time of 5400 + 800 = 6200 ms, fading in over 550 ms
		// instead of popping, and starts fading out at 6750 ms.
		Animation sleet_shadowTwoTransAb = getTranslateAnimation(linear, 80, 80, 545, 545, 1100, true, 6200);
		Animation sleet_shadowTwoAnimationAlpha1b = getAlphaAnimation(1.0f, 0.0f, 5500, true, 6750);
		Animation sleet_shadowTwoAnimationAlpha3b = getAlphaAnimation(0.0f, 1.0f, 550, true, 6200);
		AnimationSet as2fb = LogUtils.createAnimationSet(false, sleet_shadowTwoAnimationAlpha1b, sleet_shadowTwoAnimationAlpha3b, sleet_shadowTwoTransAb);
		sleet_shadowTwo_1Animation = new WeatherAnimationDrawable(mDrawable24b, as2fb, false, this);

		Drawable mDrawablebg = weatherInfoUtils.loadDynamicDrawable("sleet_rain3");
		mDrawablebg.setBounds(0, 0, 19, 24);
		// Falls to (260, 440) between 1900 and 2950 ms, then slides 10 px and fades until 5800 ms.
		Animation sleet_rainThreeTransY = getTranslateAnimation(linear, 260, 260, -24, 440, 1050, true, 1900);
		Animation sleet_rainThreeTransZ = getTranslateAnimation(linear, 0, 0, 0, 10, 2850, true, 2950);
		Animation AnimationagAlpha = getAlphaAnimation(1.0f, 0.0f, 2850, true, 2950);
		AnimationSet ash = LogUtils.createAnimationSet(false, sleet_rainThreeTransY, sleet_rainThreeTransZ, AnimationagAlpha);
		sleet_rainThreeAnimation = new WeatherAnimationDrawable(mDrawablebg, ash, false, this);

		Drawable mDrawablei = weatherInfoUtils.loadDynamicDrawable("sleet_shadow3");
		mDrawablei.setBounds(0, 0, 20, 24);
		// Hidden until 2950 ms, the landing time of the drop above, then fades out alongside it.
		// The translation only pins the shadow at (260, 440).
		Animation shadowthreeAnim1 = getAlphaAnimation(1.0f, 0.0f, 2850, true, 2950);
		Animation shadowThreaAnim2 = getAlphaAnimation(0.0f, 1.0f, 1, true, 2950);
		Animation shadowThreeTranz = getTranslateAnimation(linear, 260, 260, 440, 440, 550, true, 2400);
		AnimationSet shadowThart = LogUtils.createAnimationSet(false, shadowThreaAnim2, shadowthreeAnim1, shadowThreeTranz);
		sleet_shadowThreeAnimation = new WeatherAnimationDrawable(mDrawablei, shadowThart, false, this);

		Drawable mDrawablek = weatherInfoUtils.loadDynamicDrawable("sleet_rain4");
		mDrawablek.setBounds(0, 0, 26, 30);
		// Falls to (400, 320) between 1000 and 2100 ms, then slides 10 px while fading until 4300
		// ms.
		Animation zrckTransY = getTranslateAnimation(linear, 400, 400, -30, 320, 1100, true, 1000);
		Animation zrckTransZ = getTranslateAnimation(linear, 0, 0, 0, 10, 2200, true, 2100);
		Animation zrckAnimationAlpha1 = getAlphaAnimation(1.0f, 0.0f, 2200, true, 2100);
		AnimationSet zrckAs = LogUtils.createAnimationSet(false, zrckTransY, zrckTransZ, zrckAnimationAlpha1);
		sleet_rainFourAnimation = new WeatherAnimationDrawable(mDrawablek, zrckAs,  false, this);

		Drawable mDrawablel = weatherInfoUtils.loadDynamicDrawable("sleet_shadow4");
		mDrawablel.setBounds(0, 0, 20, 24);
		// Pinned at (400, 320) for 4300 ms with no offset. It is visible from 2100 ms, the drop's
		// landing time, and fades with it.
		Animation shadowFourAnimationTrans = getTranslateAnimation(linear, 400, 400, 320, 320, 4300, false, 0);
		Animation shadowFourAnimationAlpha1 = getAlphaAnimation(1.0f, 0.0f, 2200, true, 2100);
		Animation shadowFourAnimationAlpha = getAlphaAnimation(0.0f, 1.0f, 1, true, 2100);
		AnimationSet as32 = LogUtils.createAnimationSet(false, shadowFourAnimationAlpha1, shadowFourAnimationAlpha, shadowFourAnimationTrans);
		sleet_shadowFourAnimation = new WeatherAnimationDrawable(mDrawablel, as32, false, this);

		Drawable mDrawablem = weatherInfoUtils.loadDynamicDrawable("sleet_rain5");//20х24
		mDrawablem.setBounds(0, 0, 20, 24);
		// Falls to (230, 275) between 300 and 700 ms, moves 4 px by 1300 ms and another 4 px by
		// 3300 ms, and fades from 1300 to 3300 ms. Because the two 4 px moves add, the drop ends
		// at y 283.
		Animation fiveAnimationAlpha = getAlphaAnimation(1.0f, 0.0f, 2000, true, 1300);
		Animation fiveAnimationTrans = getTranslateAnimation(linear, 230, 230, -24, 275, 400, true, 300);
		Animation fiveAnimationTransy = getTranslateAnimation(linear, 0, 0, 0, 4, 600, true, 700);
		Animation fiveAnimationTranyz = getTranslateAnimation(linear, 0, 0, 0, 4, 2000, true, 1300);
		AnimationSet as2em = new AnimationSet(false);
		as2em.addAnimation(fiveAnimationAlpha);
		as2em.addAnimation(fiveAnimationTrans);
		as2em.addAnimation(fiveAnimationTransy);
		as2em.addAnimation(fiveAnimationTranyz);
		sleet_rainFiveAnimation = new WeatherAnimationDrawable(mDrawablem, as2em, false, this);

		Drawable mDrawablen = weatherInfoUtils.loadDynamicDrawable("sleet_shadow5");
		mDrawablen.setBounds(0, 0, 20, 24);
		// Shown from 700 ms (300 + 400, the landing time) and fades with the drop from 1300 ms.
		Animation shadowFiveAnimationAlpha1 = getAlphaAnimation(1.0f, 0.0f, 2000, true, 1300);
		Animation shadowFiveAnimationAlpha2 = getAlphaAnimation(0.0f, 1.0f, 1, true, 700);
		Animation shadowFiveAnimationAlpha3 = getTranslateAnimation(linear, 230, 230, 275, 275, 2600, true, 700);
		AnimationSet shadowFiveAs = LogUtils.createAnimationSet(false, shadowFiveAnimationAlpha1, shadowFiveAnimationAlpha2, shadowFiveAnimationAlpha3);
		sleet_shadowFiveAnimation = new WeatherAnimationDrawable(mDrawablen, shadowFiveAs, false, this);

		Drawable mDrawablebem = weatherInfoUtils.loadDynamicDrawable("sleet_rain5");//20х24
		mDrawablebem.setBounds(0, 0, 20, 24);
		// Falls to (180, 275) between 4000 and 4400 ms, then slides 6 px until 7000 ms while
		// fading from 5000 ms.
		Animation fiveAnimationAlpha_1 = getAlphaAnimation(1.0f, 0.0f, 2000, true, 5000);
		Animation fiveAnimationTrans_1 = getTranslateAnimation(linear, 180, 180, -24, 275, 400, true, 4000);
		Animation fiveAnimationTranya_1 = getTranslateAnimation(linear, 0, 0, 0, 6, 2600, true, 4400);
		AnimationSet as2emb = LogUtils.createAnimationSet(false, fiveAnimationAlpha_1, fiveAnimationTrans_1, fiveAnimationTranya_1);
		sleet_rainFive_1Animation = new WeatherAnimationDrawable(mDrawablebem, as2emb, false, this);

		Drawable mDrawablenb = weatherInfoUtils.loadDynamicDrawable("sleet_shadow5");
		mDrawablenb.setBounds(0, 0, 20, 24);
		// Appears at 4400 ms, the landing time above, and fades out over 4400 to 7000 ms.
		Animation shadowFiveAnimationAlpha1_1 = getAlphaAnimation(1.0f, 0.0f, 2600, true, 4400);
		Animation shadowFiveAnimationAlpha2_1 = getAlphaAnimation(0.0f, 1.0f, 1, true, 4400);
		Animation shadowFiveAnimationAlpha3_1 = getTranslateAnimation(linear, 180, 180, 275, 275, 2600, true, 4400);
		AnimationSet shadowFiveAsb = LogUtils.createAnimationSet(false, shadowFiveAnimationAlpha1_1, shadowFiveAnimationAlpha2_1, shadowFiveAnimationAlpha3_1);
		sleet_shadowFive_1Animation = new WeatherAnimationDrawable(mDrawablenb, shadowFiveAsb, false, this);
	}

	/**
	 * Gets the alpha change from LogUtils.createAlphaAnimation and applies the start offset only
	 * when useOffset is true. Otherwise offsetxi is ignored, so (0, 1, 600, false, 5600) fades in
	 * during the first 600 ms of its set.
	 */
	private Animation getAlphaAnimation(float fromAlphaxi, float toAlphaxi, long duration, boolean useOffset,long offsetxi)
	{
		Animation alphaAnimation=LogUtils.createAlphaAnimation(fromAlphaxi, toAlphaxi, duration);;
		alphaAnimation.initialize(0, 0, 0, 0);
		if(useOffset)
		{
			alphaAnimation.setStartOffset(offsetxi);
		}
		return alphaAnimation;
	}

	/**
	 * Builds a translation from absolute pixel offsets; the long arguments widen to float. Equal
	 * from and to values give a fixed offset that still counts toward the length of its set. As
	 * with the alpha helper, offsetsa is applied only when useOffset is true.
	 */
	private Animation getTranslateAnimation(Interpolator linear,long fromXDelta, long toXDelta,long fromYDelta, long toYDelta, long duration, boolean useOffset, long offsetsa)
	{
		Animation animStopTo=new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animStopTo.setDuration(duration);
		// Absolute offsets do not depend on the sizes passed to initialize, so zeros are enough.
		animStopTo.initialize(0, 0, 0, 0);
		animStopTo.setInterpolator(linear);
		if(useOffset)
		{
			animStopTo.setStartOffset(offsetsa);
		}
		return animStopTo;
	}

	/**
	 * Each call paints over the earlier ones, so this order sets the layering: the full-screen
	 * backdrop first, then the edges and big flake, the drops and shadows, the small flakes and
	 * their marks, and the falling flakes last.
	 */
	@Override
	public void drawBefore(Canvas canvas)
	{

		sleet_bgCengAnimation.draw(canvas);
		sleet_shuanghuaAnimation.draw(canvas);
		sleet_leftAnimation.draw(canvas);
		sleet_rightAnimation.draw(canvas);
		sleet_bottomAnimation.draw(canvas);
		sleet_bigxuehuaAnimation.draw(canvas);
		
		sleet_shadowOneAnimation.draw(canvas);
		sleet_rainOneAnimation.draw(canvas);
		sleet_rainTwoAnimation.draw(canvas);
		sleet_shadowTwoAnimation.draw(canvas);
		sleet_rainTwo_1Animation.draw(canvas);
		sleet_shadowTwo_1Animation.draw(canvas);
		sleet_rainThreeAnimation.draw(canvas);
		sleet_shadowThreeAnimation.draw(canvas);
		sleet_rainFourAnimation.draw(canvas);
		sleet_shadowFourAnimation.draw(canvas);
		sleet_rainFiveAnimation.draw(canvas);
		sleet_shadowFiveAnimation.draw(canvas);
		sleet_rainFive_1Animation.draw(canvas);
		sleet_shadowFive_1Animation.draw(canvas);

		sleet_smallxuehuaAnimation.draw(canvas);
		sleet_bg_xuehuaAnimation.draw(canvas);
		sleet_bg_yinjiAnimation.draw(canvas);
		sleet_smallxuehua_yinjiAnimation.draw(canvas);
		sleet_smallxuehua_yinjibgAnimation.draw(canvas);
		sleet_smallxuehua_gaiAnimation.draw(canvas);

		sleet_xuehua0Animation.draw(canvas);
		sleet_xuehua1Animation.draw(canvas);
		sleet_xuehua2Animation.draw(canvas);
		sleet_xuehua3Animation.draw(canvas);
		sleet_xuehua4Animation.draw(canvas);
		sleet_xuehua5Animation.draw(canvas);
		sleet_xuehua6Animation.draw(canvas);
		sleet_xuehua7Animation.draw(canvas);
		sleet_xuehua8Animation.draw(canvas);
		sleet_xuehua9Animation.draw(canvas);
		sleet_xuehua10Animation.draw(canvas);
		sleet_xuehua11Animation.draw(canvas);
		sleet_xuehua12Animation.draw(canvas);
		sleet_xuehua13Animation.draw(canvas);
		sleet_xuehua15Animation.draw(canvas);
		sleet_xuehua18Animation.draw(canvas);
		sleet_smallxuehuaAnimationtop.draw(canvas);
		sleet_xuehua1_1Animation.draw(canvas);
	}

	/**
	 * Starts every wrapper that the constructor built. The drop-and-shadow pairs and the snow
	 * hand-offs are timed only by their offsets, so they line up because all layers are started
	 * together here.
	 */
	@Override
	public void startInImpl()
	{
		sleet_bgCengAnimation.start();
		sleet_shuanghuaAnimation.start();
		sleet_leftAnimation.start();
		sleet_rightAnimation.start();
		sleet_bottomAnimation.start();
		sleet_bigxuehuaAnimation.start();

		sleet_shadowOneAnimation.start();
		sleet_rainOneAnimation.start();
		sleet_rainTwoAnimation.start();
		sleet_shadowTwoAnimation.start();
		sleet_rainTwo_1Animation.start();
		sleet_shadowTwo_1Animation.start();
		sleet_rainThreeAnimation.start();
		sleet_shadowThreeAnimation.start();
		sleet_rainFourAnimation.start();
		sleet_shadowFourAnimation.start();
		sleet_rainFiveAnimation.start();
		sleet_shadowFiveAnimation.start();
		sleet_rainFive_1Animation.start();
		sleet_shadowFive_1Animation.start();

		sleet_bg_xuehuaAnimation.start();
		sleet_bg_yinjiAnimation.start();
		sleet_smallxuehuaAnimation.start();
		sleet_smallxuehua_yinjiAnimation.start();
		sleet_smallxuehua_yinjibgAnimation.start();
		sleet_smallxuehua_gaiAnimation.start();

		sleet_xuehua0Animation.start();
		sleet_xuehua1Animation.start();
		sleet_xuehua2Animation.start();
		sleet_xuehua3Animation.start();
		sleet_xuehua4Animation.start();
		sleet_xuehua5Animation.start();
		sleet_xuehua6Animation.start();
		sleet_xuehua7Animation.start();
		sleet_xuehua8Animation.start();
		sleet_xuehua9Animation.start();
		sleet_xuehua10Animation.start();
		sleet_xuehua11Animation.start();
		sleet_xuehua12Animation.start();
		sleet_xuehua13Animation.start();
		sleet_xuehua15Animation.start();
		sleet_xuehua18Animation.start();
		sleet_smallxuehuaAnimationtop.start();
		sleet_xuehua1_1Animation.start();
	}
}
