/*
 * Builds a timed snowstorm scene with lightning out of layered images and plays it on a Canvas.
 * The constructor loads each image through weatherInfoUtils and fixes its bounds. It then attaches
 * a framework tween to the image, usually an AnimationSet of alpha, translate, scale and rotate
 * children, many of them made by the two private helpers. Each image and its tween are wrapped in
 * a WeatherAnimationDrawable field. startInImpl starts each of those layers and drawBefore paints
 * them in a fixed order on every call, so the fields are the only state the methods share. Many
 * timings end at 7000 ms, the moment the background layer's fade-out finishes.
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
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import android.view.animation.ScaleAnimation;
import com.sun.amin.SnowFallAnimation;

import unnamed.LogUtils;

/**
 * Because the constructor passes this object to setAnimationListener, the class must be an
 * Animation.AnimationListener, through AbstractWeather since it declares no interface itself.
 */
public class SnowStorm extends AbstractWeather {

	/**
	 * Every image below is loaded through weatherInfoUtils, which this class does not declare and
	 * so inherits. Each block repeats one pattern: load an image, set its bounds, build tweens,
	 * and wrap them in a WeatherAnimationDrawable field. The constructor declares throws
	 * Exception, so callers must handle it.
	 */
	public SnowStorm(Context context) throws Exception {
		super(context);

		/***************************************** 雷电 ***********************************************************/
		LinearInterpolator lin = new LinearInterpolator();

		// CycleInterpolator(4) returns sin(2π·4·t), so on an alpha tween from 1 to 0 the value 1 −
		// sin(...) swings four times. Over 500 ms each cycle is 125 ms, and alpha first reaches 0
		// at t = 0.0625, about 31 ms in. At t = 1 the sine is 0 again, so the flicker ends back at
		// full alpha.
		CycleInterpolator ci_1 = new CycleInterpolator(4);
		Drawable thunderDrawable1 = weatherInfoUtils.loadDynamicDrawable("snowstorm_thunder1");
		// Bounds start at the origin. The translate child below supplies the on-screen position.
		thunderDrawable1.setBounds(0, 0, 179, 335);

		Animation thunderAnim1_1 = new AlphaAnimation(1f, 0f);
		// initialize with zero sizes is enough for the tweens in this file because they use
		// absolute pixel values, which need no view or parent size.
		thunderAnim1_1.initialize(0, 0, 0, 0);
		thunderAnim1_1.setStartOffset(167);
		thunderAnim1_1.setDuration(500);
		thunderAnim1_1.setInterpolator(ci_1);

		// This fade begins at 667 ms, exactly where the flicker ends. The two alpha children
		// multiply, so the bolt drops from full alpha to 0 over 375 ms and then holds at 0.
		Animation thunderAnim1_2 = new AlphaAnimation(1f, 0f);
		thunderAnim1_2.initialize(0, 0, 0, 0);
		thunderAnim1_2.setStartOffset(667);
		// No interpolator is set here, so the framework default, AccelerateDecelerateInterpolator,
		// shapes this fade.
		thunderAnim1_2.setDuration(375);

		// 移动动画
		Animation thunderAnim1_3 = new TranslateAnimation(275, 275, -75, 0);
		// The translate child keeps x at 275 and moves y from -75 to 0 in 167 ms. The scale child
		// shrinks the bolt to 75 px tall, so at y = -75 its bottom edge sits exactly on the top of
		// the canvas and it slides in from just off-screen.
		thunderAnim1_3.initialize(0, 0, 0, 0);
		thunderAnim1_3.setDuration(167);
		// 缩放
		Animation thunderAnim1_4 = new ScaleAnimation(0.22346368f, 1, 0.2238806f, 1, 0, 0);
		// The start factors equal 40/179 and 75/335 of the bounds. The bolt therefore grows about
		// pivot (0, 0) from roughly 40 × 75 px to its full 179 × 335 px during the same 167 ms as
		// the drop.
		thunderAnim1_4.setDuration(167);
		thunderAnim1_4.setInterpolator(lin); // 线性插值器
		// With false, each child keeps its own interpolator. In the combined matrix the
		// first-added child acts on the drawable first, so adding translate after scale makes the
		// bolt scale about its own origin and then move. Swapping those two calls would also scale
		// the translation. Alpha children multiply, so their order does not matter.
		AnimationSet thunderAnimS1 = new AnimationSet(false);
		thunderAnimS1.addAnimation(thunderAnim1_1);
		thunderAnimS1.addAnimation(thunderAnim1_2);
		thunderAnimS1.addAnimation(thunderAnim1_4);
		thunderAnimS1.addAnimation(thunderAnim1_3);
		// 第一个雷电动画
		thunder1 = new WeatherAnimationDrawable(thunderDrawable1, thunderAnimS1, false, this);

		// --------------------------------------第2个----------------------------------------
		CycleInterpolator ci_2 = new CycleInterpolator(6);
		// The second bolt uses 6 cycles over 750 ms, again 125 ms per cycle. Its timeline is: move
		// and grow from 208 to 375 ms, flicker until 1125 ms, then fade until 1500 ms.
		Drawable thunderDrawable2 = weatherInfoUtils.loadDynamicDrawable("snowstorm_thunder2");
		thunderDrawable2.setBounds(0, 0, 299, 596);
		Animation thunderAnim2_1 = new AlphaAnimation(1f, 0f);
		thunderAnim2_1.initialize(0, 0, 0, 0);
		thunderAnim2_1.setStartOffset(375);
		thunderAnim2_1.setDuration(750);
		thunderAnim2_1.setInterpolator(ci_2);
		Animation thunderAnim2_2 = new AlphaAnimation(1f, 0f);
		thunderAnim2_2.initialize(0, 0, 0, 0);
		thunderAnim2_2.setStartOffset(1125);
		thunderAnim2_2.setDuration(375);

		// Slides left from x = 200 to x = 35 while y goes from -100 to 0. Until 208 ms the default
		// fill holds the start values.
		Animation thunderAnim2_4 = new TranslateAnimation(200, 35, -100, 0);
		thunderAnim2_4.initialize(0, 0, 0, 0);
		thunderAnim2_4.setStartOffset(208);
		thunderAnim2_4.setDuration(167);

		// The factors are 50/299 and 100/596, so the bolt starts at 50 × 100 px. The translate's y
		// of -100 matches that 100 px height, so this larger bolt also enters from just above the
		// top edge.
		Animation thunderAnim2_5 = new ScaleAnimation(0.16722408f, 1, 0.16778524f, 1, 0, 0);
		thunderAnim2_5.setStartOffset(208);
		thunderAnim2_5.setDuration(167);
		thunderAnim2_5.setInterpolator(lin); // 线性插值器

		// The children are added in the same order as the first set, so scale again acts before
		// translation.
		AnimationSet thunderAnimS2 = new AnimationSet(false);
		thunderAnimS2.addAnimation(thunderAnim2_1);
		thunderAnimS2.addAnimation(thunderAnim2_2);
		thunderAnimS2.addAnimation(thunderAnim2_5);
		thunderAnimS2.addAnimation(thunderAnim2_4);
		// 第2个雷电动画
		thunder2 = new WeatherAnimationDrawable(thunderDrawable2, thunderAnimS2, false, this);

		//-----------------------------------------第3个--------------------------------------
		CycleInterpolator ci_3 = new CycleInterpolator(4);
		// Reuses the first bolt image at the same size, shifted about 5.6 s later. It slides and
		// grows from 5625 to 5792 ms, then flickers four times over 625 ms (about 156 ms per
		// cycle) until 6417 ms. A 208 ms fade then finishes it at 6625 ms.
		Drawable thunderDrawable3 = weatherInfoUtils.loadDynamicDrawable("snowstorm_thunder1");
		thunderDrawable3.setBounds(0, 0, 179, 335);

		Animation thunderAnim3_1 = new AlphaAnimation(1f, 0f);
		thunderAnim3_1.initialize(0, 0, 0, 0);
		thunderAnim3_1.setStartOffset(5792);
		thunderAnim3_1.setDuration(625);
		thunderAnim3_1.setInterpolator(ci_3);

		Animation thunderAnim3_2 = new AlphaAnimation(1f, 0f);
		thunderAnim3_2.initialize(0, 0, 0, 0);
		thunderAnim3_2.setStartOffset(6417);
		thunderAnim3_2.setDuration(208);

		//移动动画
		Animation thunderAnim3_3 = new TranslateAnimation(195, 190, -75, 0);
		// Until 5625 ms the default fill keeps this translate and the scale at their start values.
		// That leaves the 75 px bolt at y = -75, just above the canvas.
		thunderAnim3_3.initialize(0, 0, 0, 0);
		thunderAnim3_3.setStartOffset(5625);
		thunderAnim3_3.setDuration(167);
		//缩放
		Animation thunderAnim3_4 = new ScaleAnimation(0.22346368f, 1, 0.2238806f, 1, 0, 0);
		thunderAnim3_4.setStartOffset(5625);
		thunderAnim3_4.setDuration(167);
		thunderAnim3_4.setInterpolator(lin); //线性插值器

		AnimationSet thunderAnimS3 = new AnimationSet(false);
		thunderAnimS3.addAnimation(thunderAnim3_1);
		thunderAnimS3.addAnimation(thunderAnim3_2);
		thunderAnimS3.addAnimation(thunderAnim3_4);
		thunderAnimS3.addAnimation(thunderAnim3_3);

		//第3个雷电动画
		thunder3 = new WeatherAnimationDrawable(thunderDrawable3, thunderAnimS3, false, this);

		/************************************  雪 ********************************************************/
		//背景层
		Drawable sleet_bgDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_bg");
		// The background layer spans the full 480 × 800 px and fades in over the first 600 ms.
		sleet_bgDrawable.setBounds(0, 0, 480, 800);

		Animation sleet_bgAnim1 = getAlphaAnimation(0.0f, 1.0f, 600, false, 0);
		
		// Fades the background out from 6700 ms to 6700 + 300 = 7000 ms. This child is the only
		// tween in this class given a listener, so this object's AnimationListener callbacks
		// receive its events, including its end at 7000 ms.
		Animation sleet_bgAnim4 = getAlphaAnimation(1.0f, 0.0f, 300, true, 6700);
		sleet_bgAnim4.setAnimationListener(this);

		// The fade-in holds at 1 after 600 ms and the fade-out holds at 1 before 6700 ms. Their
		// product keeps the layer fully opaque in between.
		AnimationSet sleet_bgAnimS = new AnimationSet(false);
		sleet_bgAnimS.addAnimation(sleet_bgAnim1);
		sleet_bgAnimS.addAnimation(sleet_bgAnim4);

		//背景图层
		sleet_bgCengAnimation = new WeatherAnimationDrawable(sleet_bgDrawable,
				sleet_bgAnimS, false, this);

		//大雪花图层
		Drawable sleet_shuanghuaDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_shuanghua");
		// This 293 px tall layer is positioned by the translate below, not by its bounds.
		sleet_shuanghuaDrawable.setBounds(0, 0, 480, 293);

		// Equal from and to values make this translate a fixed placement. It pins the layer at y =
		// 450 for the whole 7000 ms and does not move it.
		Animation sleet_shuanghuaAnim1 = getTranslateAnimation(lin, 0, 0, 450, 450, 7000, false, 0);

		Animation sleet_shuanghuaAnim2 = getAlphaAnimation(1f, 0f, 300, true, 6700);

		// Fades in over 1800 ms. Multiplied with the fade-out starting at 6700 ms, the layer is
		// fully visible from 1800 to 6700 ms.
		Animation sleet_shuanghuaAnim3 = getAlphaAnimation(0f, 1f, 1800, false, 0);

		AnimationSet sleet_shuanghuaAnimS = LogUtils.createAnimationSet(false, sleet_shuanghuaAnim1, sleet_shuanghuaAnim3, sleet_shuanghuaAnim2);

		sleet_shuanghuaAnimation = new WeatherAnimationDrawable(sleet_shuanghuaDrawable, sleet_shuanghuaAnimS, false, this);


		//左边雪花
		Drawable sleet_leftDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_left");
		// A 72 × 800 strip drawn at its bounds on the left edge.
		sleet_leftDrawable.setBounds(0, 0, 72, 800);

		// A zero translate leaves the strip where its bounds put it. The fades below do the
		// visible work: fade in over 1800 ms, fade out from 6500 to 7000 ms.
		Animation sleet_leftAnim2 = getTranslateAnimation(lin, 0, 0, 0, 0, 7000, false, 0);

		Animation sleet_leftAnim3 = getAlphaAnimation(1f, 0f, 500, true, 6500);

		Animation sleet_leftAnim5 = getAlphaAnimation(0f, 1f, 1800, false, 0);

		AnimationSet sleet_leftAnimS = LogUtils.createAnimationSet(false, sleet_leftAnim2, sleet_leftAnim5, sleet_leftAnim3);

		sleet_leftAnimation = new WeatherAnimationDrawable(sleet_leftDrawable, sleet_leftAnimS, false, this);

		//右边雪花
		Drawable sleet_rightDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_right");
		// The strip is 48 px wide and pinned at x = 430 below, so its right edge lands at 478
		// against the 480 px background width.
		sleet_rightDrawable.setBounds(0, 0, 48, 800);

		Animation sleet_rightAnim2 = getTranslateAnimation(lin, 430, 430, 0, 0, 7000, false, 0);

		Animation sleet_rightAnim3 = getAlphaAnimation(1f, 0f, 500, true, 6500);

		Animation sleet_rightAnim5 = getAlphaAnimation(0f, 1f, 1800, false, 0);

		AnimationSet sleet_rightAnimS = LogUtils.createAnimationSet(false, sleet_rightAnim2, sleet_rightAnim3, sleet_rightAnim5);

		sleet_rightAnimation = new WeatherAnimationDrawable(sleet_rightDrawable, sleet_rightAnimS, false, this);

		//底部雪花
		Drawable sleet_bottomDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_bottom");
		// An 81 px tall strip. Placed at y = 760, its bottom edge reaches 841, past the 800 px
		// background height.
		sleet_bottomDrawable.setBounds(0, 0, 479, 81);

		Animation sleet_bottomAnim2 = getTranslateAnimation(lin, 0, 0, 760, 760, 1800, false, 0);

		// The two translates add. The first ends at 1800 ms and holds y = 760. The second then
		// lifts the strip by up to 30 px between 1800 and 6500 ms. Halfway, at 4150 ms, y = 760 −
		// 15 = 745.
		Animation sleet_bottomAnim3 = getTranslateAnimation(lin, 0, 0, 0, -30, 4700, true, 1800);

		Animation sleet_bottomAnim4 = getAlphaAnimation(0f, 1f, 1800, false, 0);

		Animation sleet_bottomAnim5 = getAlphaAnimation(1f, 0f, 500, true, 6500);

		// The 1800 ms fade-in matches the first translate's duration, so the strip becomes fully
		// visible as it settles at y = 760.
		AnimationSet sleet_bottomAnimS = new AnimationSet(false);
		sleet_bottomAnimS.addAnimation(sleet_bottomAnim2);
		sleet_bottomAnimS.addAnimation(sleet_bottomAnim3);
		sleet_bottomAnimS.addAnimation(sleet_bottomAnim4);
		sleet_bottomAnimS.addAnimation(sleet_bottomAnim5);

		sleet_bottomAnimation = new WeatherAnimationDrawable(sleet_bottomDrawable, sleet_bottomAnimS, false, this);

		//大的雪花
		Drawable sleet_bigxuehuaDrawable = weatherInfoUtils.loadDynamicDrawable("snow_1");
		// A 61 × 69 px flake.
		sleet_bigxuehuaDrawable.setBounds(0, 0, 61, 69);

		// Waits at y = -72, fully above the canvas since the flake is 69 px tall. It then falls to
		// y = 330 at x = 282 between 2900 and 5600 ms.
		Animation sleet_bigxuehuaAnim1 = getTranslateAnimation(lin, 282, 282, -72, 330, 2700, true, 2900);

		// After landing, this second translate adds a 7 px drift from 5600 to 7000 ms, during the
		// same window as the fade below.
		Animation sleet_bigxuehuaAnim2 = getTranslateAnimation(lin, 0, 0, 0, 7, 1400, true, 5600);

		// Rotates between -20° and 60° about (30, 34), near the centre of the 61 × 69 bounds.
		// Repeat count 6 gives seven 600 ms passes, 4200 ms in total. REVERSE flips direction on
		// each repeat, and the odd number of passes ends on 60°.
		Animation sleet_bigxuehuaAnim3 = new RotateAnimation(-20, 60, 30, 34);
		sleet_bigxuehuaAnim3.initialize(0, 0, 0, 0);
		sleet_bigxuehuaAnim3.setDuration(600);
		sleet_bigxuehuaAnim3.setRepeatMode(Animation.REVERSE);
		sleet_bigxuehuaAnim3.setRepeatCount(6);

		Animation sleet_bigxuehuaAnim4 = getAlphaAnimation(1f, 0f, 1400, true, 5600);

		// Rotate is added first, so it acts before both translates and the flake turns about its
		// own centre rather than about a screen point.
		AnimationSet sleet_bigxuehuaAnimS = new AnimationSet(false);
		sleet_bigxuehuaAnimS.addAnimation(sleet_bigxuehuaAnim3);
		sleet_bigxuehuaAnimS.addAnimation(sleet_bigxuehuaAnim1);
		sleet_bigxuehuaAnimS.addAnimation(sleet_bigxuehuaAnim2);
		sleet_bigxuehuaAnimS.addAnimation(sleet_bigxuehuaAnim4);

		sleet_bigxuehuaAnimation = new WeatherAnimationDrawable(sleet_bigxuehuaDrawable, sleet_bigxuehuaAnimS, false, this);

		//背景雪花
		Drawable sleet_bg_xuehuaDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_bg_xuehua");
		// A 66 × 71 px flake image.
		sleet_bg_xuehuaDrawable.setBounds(0, 0, 66, 71);

		Animation sleet_bg_xuehuaAnim1 = getAlphaAnimation(0f, 1f, 600, false, 0);

		getAlphaAnimation(1f, 1f, 5000, false, 0);

		// Fixed at (279, 323) for 5600 ms. This layer fades in over 600 ms and has no fade-out of
		// its own.
		Animation sleet_bg_xuehuaAnim4 = getTranslateAnimation(lin, 279, 279, 323, 323, 5600, false, 0);

		AnimationSet sleet_bg_xuehuaAnimS = new AnimationSet(false);
		sleet_bg_xuehuaAnimS.addAnimation(sleet_bg_xuehuaAnim1);
		sleet_bg_xuehuaAnimS.addAnimation(sleet_bg_xuehuaAnim4);

		sleet_bg_xuehuaAnimation = new WeatherAnimationDrawable(sleet_bg_xuehuaDrawable, sleet_bg_xuehuaAnimS, false, this);

		//背景阴影
		Drawable sleet_bg_yinjiDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_bg_yinji");
		sleet_bg_yinjiDrawable.setBounds(0, 0, 61, 68);

		// Sits at (281, 321), a few pixels from the layer above. The 1 ms fade from 0 to 1 at 5600
		// ms holds alpha at 0 until then and makes the mark appear at once. That is the moment the
		// big flake ends its fall at (282, 330) and the bg_xuehua set's 5600 ms runs out.
		Animation sleet_bg_yinjiAnim1 = getTranslateAnimation(lin, 281, 281, 321, 321, 1400, true, 5600);

		// Removes the mark over the last 500 ms, from 6500 to 7000 ms.
		Animation sleet_bg_yinjiAnim2 = getAlphaAnimation(1f, 0f, 500, true, 6500);

		Animation sleet_bg_yinjiAnim3 = getAlphaAnimation(0f, 1f, 1, true, 5600);

		AnimationSet sleet_bg_yinjiAnimS = LogUtils.createAnimationSet(false, sleet_bg_yinjiAnim1, sleet_bg_yinjiAnim2, sleet_bg_yinjiAnim3);

		sleet_bg_yinjiAnimation = new WeatherAnimationDrawable(sleet_bg_yinjiDrawable, sleet_bg_yinjiAnimS, false, this);

		//提示小雪花1
		Drawable sleet_smallxuehuaDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_xuehua1");
		// Positioned by its bounds rather than by a translate: 43 × 47 px with y from -37 to 10,
		// so it starts mostly above the top edge.
		sleet_smallxuehuaDrawable.setBounds(190, -37, 233, 10);

		Animation sleet_smallxuehua_xuehuaAnim1 = new SnowFallAnimation(40, 10, 667, true);
		sleet_smallxuehua_xuehuaAnim1.initialize(0, 0, 0, 0);
		sleet_smallxuehua_xuehuaAnim1.setStartOffset(200);
		// The fall runs from 200 to 6200 ms with a linear interpolator.
		sleet_smallxuehua_xuehuaAnim1.setDuration(6000);
		sleet_smallxuehua_xuehuaAnim1.setInterpolator(lin); // 线性插值器

		// A 10 ms fade at 5550 ms removes this flake almost instantly.
		// sleet_smallxuehua_gaiAnimation, built below from the same image, becomes visible at that
		// same moment.
		Animation sleet_smallxuehuaAnim2 = getAlphaAnimation(1f, 0f, 10, true, 5550);

		getTranslateAnimation(lin, 22, 22, 593, 593, 5550, false, 0);

		// Only two children, the fall and the quick fade, make up this layer's set.
		AnimationSet sleet_smallxuehua_xuehuaAnimS = new AnimationSet(false);
		sleet_smallxuehua_xuehuaAnimS.addAnimation(sleet_smallxuehua_xuehuaAnim1);
		sleet_smallxuehua_xuehuaAnimS.addAnimation(sleet_smallxuehuaAnim2);


		sleet_smallxuehuaAnimation = new WeatherAnimationDrawable(sleet_smallxuehuaDrawable, sleet_smallxuehua_xuehuaAnimS, false, this);

		//顶部小雪花
		Drawable sleet_smallxuehua_drawabletop = weatherInfoUtils.loadDynamicDrawable("sleet_xuehua1");
		// The same image placed at x 30 to 73, again starting above the top edge.
		sleet_smallxuehua_drawabletop.setBounds(30, -42, 73, 5);

		getTranslateAnimation(lin, 300, 100, -37, 253, 1450, true, 5550);

		Animation sleet_smallxuehuaAnim2_4 = new SnowFallAnimation(50, 7, 700, false);

		sleet_smallxuehuaAnim2_4.initialize(0, 0, 0, 0);
		// The fall runs from 1500 to 7000 ms.
		sleet_smallxuehuaAnim2_4.setStartOffset(1500);
		sleet_smallxuehuaAnim2_4.setDuration(5500);
		sleet_smallxuehuaAnim2_4.setInterpolator(lin); // 线性插值器

		// Fades out over the last 1400 ms, from 5600 to 7000.
		Animation sleet_smallxuehuaAnim2_5 = getAlphaAnimation(1f, 0f, 1400, true, 5600);

		AnimationSet sleet_smallxuehuaAnimS = new AnimationSet(false);
		sleet_smallxuehuaAnimS.addAnimation(sleet_smallxuehuaAnim2_4);
		sleet_smallxuehuaAnimS.addAnimation(sleet_smallxuehuaAnim2_5);

		sleet_smallxuehuaAnimationtop = new WeatherAnimationDrawable(sleet_smallxuehua_drawabletop,sleet_smallxuehuaAnimS, false, this);

		//迭转换的提示小雪花
		Drawable sleet_smallxuehua_xuehua_gaiDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_xuehua1");
		// Bounds at the origin, so the two translates below give the whole position.
		sleet_smallxuehua_xuehua_gaiDrawable.setBounds(0, 0, 43, 47);

		// Both translates add. Before 5550 ms the fixed one contributes (22, 593) and this one its
		// start (190, -37), placing the flake at (212, 556). From 5550 to 7000 ms it slides to
		// (212, 569).
		Animation sleet_smallxuehua_xuehua_gaiAnim2 = getTranslateAnimation(lin, 190, 190, -37, -24, 1450, true, 5550);

		// The 1 ms fade from 0 to 1 keeps this flake invisible until 5550 ms. The fade from 5600
		// ms then removes it by 7000 ms.
		Animation sleet_smallxuehua_xuehua_gaiAnim1 = getAlphaAnimation(0f, 1f, 1, true, 5550);

		//透明动画
		Animation sleet_smallxuehua_xuehua_gaiAnim3 = getAlphaAnimation(1f, 0f, 1400, true, 5600);

		//位移动画
		Animation sleet_smallxuehua_xuehua_gaiAnim4 = getTranslateAnimation(lin, 22, 22, 593, 593, 5550, false, 0);

		AnimationSet sleet_smallxuehua_xuehua_gaiAnimS = new AnimationSet(false);
		sleet_smallxuehua_xuehua_gaiAnimS.addAnimation(sleet_smallxuehua_xuehua_gaiAnim4);
		sleet_smallxuehua_xuehua_gaiAnimS.addAnimation(sleet_smallxuehua_xuehua_gaiAnim2);
		sleet_smallxuehua_xuehua_gaiAnimS.addAnimation(sleet_smallxuehua_xuehua_gaiAnim1);
		sleet_smallxuehua_xuehua_gaiAnimS.addAnimation(sleet_smallxuehua_xuehua_gaiAnim3);


		sleet_smallxuehua_gaiAnimation = new WeatherAnimationDrawable(sleet_smallxuehua_xuehua_gaiDrawable, sleet_smallxuehua_xuehua_gaiAnimS, false, this);

		//提示小雪花阴影1
		Drawable sleet_smallxuehua_yinjiDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_smallbg");
		// A 44 × 49 px shadow image.
		sleet_smallxuehua_yinjiDrawable.setBounds(0, 0, 44, 49);

		Animation sleet_smallxuehua_yinjiAnim1 = getAlphaAnimation(1f, 0f, 1400, true, 5600);

		// The flag is false, so the 5600 passed here is not applied. This fade-in runs from 0 to
		// 600 ms, and the fade above brings alpha back down from 5600 to 7000 ms.
		Animation sleet_smallxuehua_yinjiAnim2 = getAlphaAnimation(0f, 1f, 600, false, 5600);

		// The fixed placement at (208, 555) lasts 7400 ms, so this set runs past the 7000 ms
		// fades.
		Animation sleet_smallxuehua_yinjiAnim3 = getTranslateAnimation(lin, 208, 208, 555, 555, 7400, false, 0);

		AnimationSet sleet_smallxuehua_yinjiAnimS = LogUtils.createAnimationSet(false, sleet_smallxuehua_yinjiAnim1, sleet_smallxuehua_yinjiAnim2, sleet_smallxuehua_yinjiAnim3);
		sleet_smallxuehua_yinjiAnimation = new WeatherAnimationDrawable(sleet_smallxuehua_yinjiDrawable, sleet_smallxuehua_yinjiAnimS, false, this);

		//提示小雪花阴影2
		Drawable sleet_smallxuehua_yinjibgDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_small_yinji");
		sleet_smallxuehua_yinjibgDrawable.setBounds(0, 0, 44, 49);

		// Same placement as the layer above but with a later, shorter fade-out, from 6500 to 7000
		// ms.
		Animation sleet_smallxuehua_yinjibgAnim2 = getAlphaAnimation(1f, 0f, 500, true, 6500);

		// As above, the flag is false, so this fade-in starts at time 0 and the 5600 is not used.
		Animation sleet_smallxuehua_yinjibgAnim3 = getAlphaAnimation(0f, 1f, 600, false, 5600);

		Animation sleet_smallxuehua_yinjibgAnim4 = getTranslateAnimation(lin, 208, 208, 555, 555, 7400, false, 0);


		AnimationSet sleet_smallxuehua_yinjibgAnimS = LogUtils.createAnimationSet(false,
				sleet_smallxuehua_yinjibgAnim2,
				sleet_smallxuehua_yinjibgAnim3, sleet_smallxuehua_yinjibgAnim4);

		sleet_smallxuehua_yinjibgAnimation = new WeatherAnimationDrawable(sleet_smallxuehua_yinjibgDrawable,
				sleet_smallxuehua_yinjibgAnimS, false, this);

		// 下雪动画
		SnowFallAnimation snowFallAnim1 = new SnowFallAnimation(60, 12, 600, true);
		// This fall starts at time 0 and runs 7000 ms.
		snowFallAnim1.initialize(0, 0, 0, 0);
		snowFallAnim1.setDuration(7000);
		snowFallAnim1.setInterpolator(lin);

		// 透明淡出
		Animation AlphaAnim1 = LogUtils.createFadeAnimation(1f,0f, 1000);
		AlphaAnim1.setStartTime(7000);
		AlphaAnim1.initialize(0, 0, 0, 0);

		AnimationSet animSet360 = new AnimationSet(false);
		// 下雪动画
		animSet360.addAnimation(snowFallAnim1);
		// 透明度动画
		animSet360.addAnimation(AlphaAnim1);

		Drawable snowbgDrawable1 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		// Bounds from -35 to 0 place the 31 × 35 flake just above the top edge. Several snow
		// layers below use the same y range so they start hidden.
		snowbgDrawable1.setBounds(200, -35, 231, 0);

		sleet_xuehua0Animation = new WeatherAnimationDrawable(snowbgDrawable1, animSet360, this);

		/************************** 雪花飘效果     ************************************/
		// 下雪动画
		SnowFallAnimation snowFallAnim2 = new SnowFallAnimation(50, 8, 835, false);

		// Starts at 1500 ms and ends at 7000 ms.
		snowFallAnim2.initialize(0, 0, 0, 0);
		snowFallAnim2.setDuration(5500);
		snowFallAnim2.setStartOffset(1500);
		snowFallAnim2.setInterpolator(lin);


		Drawable snowDrawable1 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		snowDrawable1.setBounds(150, -35, 181, 0);

		//雪花飘
		sleet_xuehua1Animation = new WeatherAnimationDrawable(snowDrawable1, snowFallAnim2, this);

		/*********************** 摇曳的雪花	************************************/
		// 下雪动画
		SnowFallAnimation snowFallAnim4 = new SnowFallAnimation(50, 8, 200, false);

		// A short 2500 ms fall, from 4500 to 7000 ms.
		snowFallAnim4.initialize(0, 0, 0, 0);
		snowFallAnim4.setDuration(2500);
		snowFallAnim4.setStartOffset(4500);
		snowFallAnim4.setInterpolator(lin);


		Drawable snowDrawable1_1 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		snowDrawable1_1.setBounds(320, -35, 351, 0);

		sleet_xuehua1_1Animation = new WeatherAnimationDrawable(snowDrawable1_1, snowFallAnim4, this);

		/********************** 摇摆自由落体	 *******************************/
		// 位移动画
		Animation transAnim1 = new TranslateAnimation(160, 160, -35, 400);
		// Keeps x at 160 and moves y from -35 to 400 in 5000 ms.
		transAnim1.initialize(0, 0, 0, 0);
		transAnim1.setDuration(5000);
		transAnim1.setInterpolator(lin); // 线性插值器

		// 旋转动画
		Animation rotateAnim1 = new RotateAnimation(-20, 40);
		// RotateAnimation(from, to) pivots at (0, 0). Five repeats give six 800 ms passes, 4800 ms
		// in all, swinging between -20° and 40°.
		rotateAnim1.initialize(0, 0, 0, 0);
		rotateAnim1.setDuration(800);
		rotateAnim1.setRepeatMode(Animation.REVERSE);
		rotateAnim1.setRepeatCount(5);

		// 透明淡出
		Animation AlphaAnim2 = LogUtils.createFadeAnimation(1f,0f, 1000);
		AlphaAnim2.setStartTime(5000);
		AlphaAnim2.initialize(0, 0, 0, 0);

		// Rotate is added before translate, so the flake turns about the pivot before it is moved
		// down the screen.
		AnimationSet animSet900 = new AnimationSet(false);
		// 旋转+位移动画
		animSet900.addAnimation(rotateAnim1);
		animSet900.addAnimation(transAnim1);
		// 透明度动画
		animSet900.addAnimation(AlphaAnim2);


		Drawable snowDrawable2 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		// These bounds straddle the origin, the rotation pivot, so the flake turns about its
		// middle.
		snowDrawable2.setBounds(-17, -17, 14, 18);

		//摇摆自由落体
		sleet_xuehua2Animation = new WeatherAnimationDrawable(snowDrawable2, animSet900, this);

		/******************************  水平滑过     *******************************/
		// 位移动画
		Animation transAnim3 = new TranslateAnimation(30, 250, 0, 0);
		// AccelerateInterpolator with its default factor returns t², so x lags early and speeds up
		// late while y falls linearly, bending the path. At 3500 ms, x = 30 + 220 × 0.25 = 85 and
		// y = -20 + 845 × 0.5 = 402.5, plus the (10, 10) bounds offset.
		transAnim3.initialize(0, 0, 0, 0);
		transAnim3.setDuration(7000);
		transAnim3.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation transAnim2 = new TranslateAnimation(0, 0, -20, 825);
		transAnim2.initialize(0, 0, 0, 0);
		transAnim2.setDuration(7000);
		transAnim2.setInterpolator(lin); // 线性插值器

		// Both children are translates, so their order only adds their offsets.
		AnimationSet animSe930 = new AnimationSet(false);
		animSe930.addAnimation(transAnim2);
		animSe930.addAnimation(transAnim3);


		Drawable snowDrawable3 = weatherInfoUtils.loadDynamicDrawable("snow_3");
		snowDrawable3.setBounds(10, 10, 33, 35);

		sleet_xuehua3Animation = new WeatherAnimationDrawable(snowDrawable3, animSe930, this);

		/*******************************直线下降	*******************************************/

		// 位移动画
		TranslateAnimation transAnim5 = new TranslateAnimation(0, 0, 0, 817);

		// Falls 817 px straight down from 1000 to 7000 ms, about 136 px per second.
		transAnim5.setDuration(6000);
		transAnim5.setStartOffset(1000);
		transAnim5.initialize(0, 0, 0, 0);
		transAnim5.setInterpolator(lin); // 线性插值器


		Drawable snowDrawable5 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		// The bounds set x = 300 and start the 17 px flake just above the top edge.
		snowDrawable5.setBounds(300, -17, 314, 0);
		sleet_xuehua4Animation = new WeatherAnimationDrawable(snowDrawable5, transAnim5, this);


		TranslateAnimation transAnim6 = new TranslateAnimation(0, 0, 0, 817);


		// The same fall as the previous flake.
		transAnim6.setDuration(6000);
		transAnim6.setStartOffset(1000);
		transAnim6.initialize(0, 0, 0, 0);
		transAnim6.setInterpolator(lin); // 线性插值器

		Drawable snowDrawable6 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		// The only difference from the previous flake is x = 200.
		snowDrawable6.setBounds(200, -17, 214, 0);
		sleet_xuehua5Animation = new WeatherAnimationDrawable(snowDrawable6, transAnim6, this);



		// Holds at (150, -17), just above the top edge, then falls to y = 500 between 2700 and
		// 7000 ms.
		Animation transAnim7 = getTranslateAnimation(lin, 150, 150, -17, 500, 4300, true, 2700);


		// Fades from 5600 to 7000 ms, ending with the fall.
		Animation rotateAnim7 = getAlphaAnimation(1f, 0f, 1400, true, 5600);

		AnimationSet animSet1500 = new AnimationSet(false);
		// 位移动画
		animSet1500.addAnimation(transAnim7);
		// 透明度动画
		animSet1500.addAnimation(rotateAnim7);

		Drawable snowDrawable7 = weatherInfoUtils.loadDynamicDrawable("snow_4");
		snowDrawable7.setBounds(0, 0, 15, 17);
		//直线下降
		sleet_xuehua6Animation = new WeatherAnimationDrawable(snowDrawable7, animSet1500, this);


		// Falls from -17 to 400 at x = 60 between 2000 and 7000 ms, fading over the last 1500 ms.
		Animation transAnim8 = getTranslateAnimation(lin, 60, 60, -17, 400, 5000, true, 2000);

		Animation rotateAnim8 = getAlphaAnimation(1f, 0f, 1500, true, 5500);

		AnimationSet animSet1550 = new AnimationSet(false);
		// 位移动画
		animSet1550.addAnimation(transAnim8);
		// 透明度动画
		animSet1550.addAnimation(rotateAnim8);

		Drawable snowDrawable8 = weatherInfoUtils.loadDynamicDrawable("snow_4");
		snowDrawable8.setBounds(0, 0, 15, 17);
		sleet_xuehua15Animation = new WeatherAnimationDrawable(snowDrawable8, animSet1550, this);


		// 位移动画
		TranslateAnimation transAnim9 = new TranslateAnimation(0, 0, 0, 817);

		// With no offset the flake covers 817 px in 7000 ms, about 117 px per second.
		transAnim9.setDuration(7000);
		transAnim9.initialize(0, 0, 0, 0);
		transAnim9.setInterpolator(lin); // 线性插值器

		Drawable snowDrawable9 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		snowDrawable9.setBounds(180, -17, 194, 0);
		sleet_xuehua7Animation = new WeatherAnimationDrawable(snowDrawable9, transAnim9, this);




		/*******************************雪花飘落	*******************************************/
		SnowFallAnimation snowFallAnim5 = new SnowFallAnimation(100, 8, 300, false);


		// This fall lasts 10000 ms, longer than the background's 7000 ms timeline.
		snowFallAnim5.setDuration(10000);
		snowFallAnim5.initialize(0, 0, 0, 0);
		snowFallAnim5.setInterpolator(lin);
		//透明淡出
		AlphaAnimation AlphaAnim5 = new AlphaAnimation(1f, 0f);
		AlphaAnim5.setDuration(1000);

		AlphaAnim5.initialize(0, 0, 0, 0);

		AlphaAnim5.setStartTime(5000);
		AlphaAnim5.setInterpolator(lin);
		Log.d("hd", AlphaAnim5.getDuration() + "");
		// 组合动画
		AnimationSet animSet1250 = new AnimationSet(false);
		//看生成雪花补间动画
		animSet1250.addAnimation(snowFallAnim5);
		//透明动画
		animSet1250.addAnimation(AlphaAnim5);

		Drawable snowDrawable10 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		snowDrawable10.setBounds(250, -35, 281, 0);
		sleet_xuehua8Animation = new WeatherAnimationDrawable(snowDrawable10, animSet1250, this);

		// Reassigning the variable gives the second set its own fall instance. Its 3000 ms offset
		// makes it end at 13000 ms.
		snowFallAnim5 = new SnowFallAnimation(100, 8, 300, false);


		snowFallAnim5.setDuration(10000);
		snowFallAnim5.setStartOffset(3000);
		snowFallAnim5.initialize(0, 0, 0, 0);
		snowFallAnim5.setInterpolator(lin);

		// 组合动画
		AnimationSet animSet1251 = new AnimationSet(false);
		//看生成雪花补间动画
		animSet1251.addAnimation(snowFallAnim5);
		//透明动画
		animSet1251.addAnimation(AlphaAnim5);

		snowDrawable10 = weatherInfoUtils.loadDynamicDrawable("snow_2");
		// Same image and size as the previous flake, placed at x = 50.
		snowDrawable10.setBounds(50, -35, 81, 0);
		sleet_xuehua18Animation = new WeatherAnimationDrawable(snowDrawable10, animSet1251, this);


		// 位移动画
		TranslateAnimation transAnimg12_1 = new TranslateAnimation(0, 0, 0, 825);

		// Falls 825 px in 7000 ms from bounds at x = 280.
		transAnimg12_1.setDuration(7000);
		transAnimg12_1.initialize(0, 0, 0, 0);
		transAnimg12_1.setInterpolator(lin); // 线性插值器

		Drawable snowDrawableg12 = weatherInfoUtils.loadDynamicDrawable("snow_3");
		snowDrawableg12.setBounds(280, -25, 303, 0);
		sleet_xuehua9Animation = new WeatherAnimationDrawable(snowDrawableg12, transAnimg12_1, this);


		// The x position comes from the bounds (100). The flake falls 900 px between 2000 and 7000
		// ms, 180 px per second.
		Animation transAnimg13_1 = getTranslateAnimation(lin, 0, 0, 0, 900, 5000, true, 2000);
		Drawable snowDrawable_g13 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		snowDrawable_g13.setBounds(100, -17, 114, 0);
		sleet_xuehua10Animation = new WeatherAnimationDrawable(snowDrawable_g13, transAnimg13_1, this);


		// Falls from -17 to 600 at x = 240 between 800 and 4800 ms. It then rests at y = 600 until
		// the fade from 5500 to 7000 ms.
		Animation transAnimg13_2 = getTranslateAnimation(lin, 240, 240, -17, 600, 4000, true, 800);
		Drawable snowDrawable13_2 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		snowDrawable13_2.setBounds(0, 0, 14, 17);
		Animation sleet_xuehua_3Animation1 = getAlphaAnimation(1f, 0f, 1500, true, 5500);

		AnimationSet sleet_xuehua_3AnimS1 = new AnimationSet(false);
		// 位移动画
		sleet_xuehua_3AnimS1.addAnimation(transAnimg13_2);
		// 透明度动画
		sleet_xuehua_3AnimS1.addAnimation(sleet_xuehua_3Animation1);

		sleet_xuehua11Animation = new WeatherAnimationDrawable(snowDrawable13_2, sleet_xuehua_3AnimS1, this);


		// Falls 817 px between 1500 and 7000 ms, about 148.5 px per second, at x = 320.
		Animation transAnimg13_3 = getTranslateAnimation(lin, 0, 0, 0, 817, 5500, true, 1500);
		Drawable snowDrawableg13_3 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		snowDrawableg13_3.setBounds(320, -17, 334, 0);
		sleet_xuehua12Animation = new WeatherAnimationDrawable(snowDrawableg13_3, transAnimg13_3, this);


		// No offset: the flake reaches y = 300 at 3000 ms and rests there until the fade from 5500
		// ms.
		Animation transAnim13 = getTranslateAnimation(lin, 50, 50, -17, 300, 3000, false, 0);
		Animation rotateAnim13 = getAlphaAnimation(1f, 0f, 1500, true, 5500);

		AnimationSet animSet13 = new AnimationSet(false);
		// 位移动画
		animSet13.addAnimation(transAnim13);
		// 透明度动画
		animSet13.addAnimation(rotateAnim13);

		Drawable snowDrawable13 = weatherInfoUtils.loadDynamicDrawable("snow_6");
		snowDrawable13.setBounds(0, 0, 14, 17);
		sleet_xuehua13Animation = new WeatherAnimationDrawable(snowDrawable13, animSet13, this);
		/**
		 * 快速雪花的动画1函数
		 */
		Drawable rainoneDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_rain1");
		// A 15 × 17 px drop.
		rainoneDrawable.setBounds(0, 0, 15, 17);
		Animation animOne_rain = getAlphaAnimation(1f, 0f, 2600, true, 2400);
		// The translates add. The first drops the image from y = -17 to 565 at x = 240 between
		// 1200 and 1800 ms, about 970 px per second. The second then sinks it 5 px more by 2400
		// ms, when the 2600 ms fade starts. The drop is gone at 5000 ms.
		AnimationSet animSetOne_rain = LogUtils.createAnimationSet(
				false,
				getTranslateAnimation(lin, 240, 240, -17, 565, 600, true, 1200),
				getTranslateAnimation(lin, 0, 0, 0, 5, 600, true, 1800),
				animOne_rain
				);
		sleet_rainOneAnimation = new WeatherAnimationDrawable(
				rainoneDrawable, animSetOne_rain, false, this);

		// 阴影1
		Drawable shadowOneDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_shadow1");
		shadowOneDrawable.setBounds(0, 0, 20, 24);
		Animation animOne_shadow = getAlphaAnimation(1f, 0f, 2600, true, 2400);
		// The 1 ms fade from 0 to 1 keeps the shadow hidden until 1800 ms, when the drop reaches y
		// = 565. The fixed translate puts the shadow at that same point, (240, 565).
		Animation animOne_shadowAlpha = getAlphaAnimation(0f, 1f, 1, true, 1800);
		AnimationSet animSetOne_shadow = LogUtils.createAnimationSet(
				false,
				getTranslateAnimation(lin, 240, 240, 565, 565, 600, true, 1800),
				animOne_shadowAlpha,
				animOne_shadow
				);
		sleet_shadowOneAnimation = new WeatherAnimationDrawable(
				shadowOneDrawable, animSetOne_shadow, false, this);

		/**
		 * 快速雪花的动画2函数
		 */
		Drawable rainTwoDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_rain2");
		rainTwoDrawable.setBounds(0, 0, 17, 19);
		// The fall runs from time 0, from -19 to 550 at x = 155 in 1450 ms. The 7 px sink and the
		// fade share the 1450 to 3100 ms window.
		Animation rainTwoAlpha = getAlphaAnimation(1f, 0f, 1650, true, 1450);
		AnimationSet animSetTwo_rain = LogUtils.createAnimationSet(
				false,
				getTranslateAnimation(lin, 155, 155, -19, 550, 1450, false, 0),
				getTranslateAnimation(lin, 0, 0, 0, 7, 1650, true, 1450),
				rainTwoAlpha
				);

		sleet_rainTwoAnimation = new WeatherAnimationDrawable(
				rainTwoDrawable, animSetTwo_rain, false, this);

		// 阴影2
		Drawable shadowTwoDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_shadow2");
		shadowTwoDrawable.setBounds(0, 0, 20, 25);
		Animation animTwo_shadow = getAlphaAnimation(1f, 0f, 1650, true, 1450);
		// Appears at 1450 ms, the landing time, at the landing point (155, 550). It fades with the
		// drop.
		Animation animTwo_shadowAlpha = getAlphaAnimation(0f, 1f, 1, true, 1450);
		AnimationSet animSetTwo_shadow = LogUtils.createAnimationSet(
				false,
				getTranslateAnimation(lin, 155, 155, 550, 550, 600, true, 1450),
				animTwo_shadow,
				animTwo_shadowAlpha
				);
		sleet_shadowTwoAnimation = new WeatherAnimationDrawable(
				shadowTwoDrawable, animSetTwo_shadow, false, this);


		/**
		 * 快速雪花的转动画2函数
		 */
		Drawable rainTwo_1Drawable = weatherInfoUtils.loadDynamicDrawable("sleet_rain2");
		rainTwo_1Drawable.setBounds(0, 0, 17, 19);
		// Holds at (80, -19), hidden above the top, until 5400 ms. It falls to 545 by 6200 ms,
		// then sinks 7 px until 7300 ms while fading from 6450 to 7000 ms.
		Animation rainTwo_1Alpha = getAlphaAnimation(1f, 0f, 550, true, 6450);
		AnimationSet animSetTwo_1rain = LogUtils.createAnimationSet(
				false,
				getTranslateAnimation(lin, 80, 80, -19, 545, 800, true, 5400),
				getTranslateAnimation(lin, 0, 0, 0, 7, 1100, true, 6200),
				rainTwo_1Alpha
				);

		sleet_rainTwo_1Animation = new WeatherAnimationDrawable(
				rainTwo_1Drawable, animSetTwo_1rain, false, this);

		// 阴影2
		Drawable shadowTwo_1Drawable = weatherInfoUtils.loadDynamicDrawable("sleet_shadow2");
		shadowTwo_1Drawable.setBounds(0, 0, 20, 25);
		// The two fades multiply. Alpha rises from 0 to 1 between 6200 and 6750 ms, then falls
		// over 5500 ms to 0 at 12250 ms. At 6475 ms it is 0.5 × 1 = 0.5.
		Animation animTwo_1shadow = getAlphaAnimation(1f, 0f, 5500, true, 6750);
		Animation animTwo_1shadowAlpha = getAlphaAnimation(0f, 1f, 550, true, 6200);
		AnimationSet animSetTwo_1shadow = LogUtils.createAnimationSet(
				false,
				animTwo_1shadow,
				animTwo_1shadowAlpha,
				getTranslateAnimation(lin, 80, 80, 545, 545, 1100, true, 6200)
				);
		sleet_shadowTwo_1Animation = new WeatherAnimationDrawable(
				shadowTwo_1Drawable, animSetTwo_1shadow, false, this);



		/**
		 * 快速雪花的动画3函数
		 */
		Drawable rainThreeDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_rain3");
		rainThreeDrawable.setBounds(0, 0, 19, 24);
		// Falls from -24 to 440 at x = 260 between 1900 and 2950 ms. It then sinks 10 px while
		// fading until 5800 ms.
		Animation rainThreeAlpha = getAlphaAnimation(1f, 0f, 2850, true, 2950);
		AnimationSet animSetThree_rain = LogUtils.createAnimationSet(
				false,
				getTranslateAnimation(lin, 260, 260, -24, 440, 1050, true, 1900),
				getTranslateAnimation(lin, 0, 0, 0, 10, 2850, true, 2950),
				rainThreeAlpha
				);
		sleet_rainThreeAnimation = new WeatherAnimationDrawable(
				rainThreeDrawable, animSetThree_rain, false, this);

		// 阴影3
		Drawable shadowThreeDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_shadow3");
		shadowThreeDrawable.setBounds(0, 0, 20, 24);
		Animation animThree_shadow = getAlphaAnimation(1f, 0f, 2850, true, 2950);
		// Hidden until the 2950 ms landing. Its fixed translate has an earlier offset (2400),
		// which does not move it because from and to are equal.
		Animation animThree_shadowAlpha = getAlphaAnimation(0f, 1f, 1, true, 2950);
		AnimationSet animSetThree_shadow = LogUtils.createAnimationSet(
				false,
				animThree_shadowAlpha,
				animThree_shadow,
				getTranslateAnimation(lin, 260, 260, 440, 440, 550, true, 2400)
				);
		sleet_shadowThreeAnimation = new WeatherAnimationDrawable(
				shadowThreeDrawable, animSetThree_shadow, false, this);

		/**
		 * 快速雪花的动画4函数
		 */
		Drawable rainFourDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_rain4");
		rainFourDrawable.setBounds(0, 0, 26, 30);
		// Falls 350 px at x = 400 between 1000 and 2100 ms. The 10 px sink and the fade both take
		// 2100 to 4300 ms.
		Animation rainFourAlpha = getAlphaAnimation(1f, 0f, 2200, true, 2100);
		AnimationSet animSetFour_rain = LogUtils.createAnimationSet(
				false,
				getTranslateAnimation(lin, 400, 400, -30, 320, 1100, true, 1000),
				getTranslateAnimation(lin, 0, 0, 0, 10, 2200, true, 2100),
				rainFourAlpha
				);
		sleet_rainFourAnimation = new WeatherAnimationDrawable(
				rainFourDrawable, animSetFour_rain, false, this);

		// 阴影4
		Drawable shadowFourDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_shadow4");
		shadowFourDrawable.setBounds(0, 0, 20, 24);
		Animation animFour_shadow = getAlphaAnimation(1f, 0f, 2200, true, 2100);
		// Switches on at 2100 ms, the landing time, at (400, 320).
		Animation animFour_shadowAlpha = getAlphaAnimation(0f, 1f, 1, true, 2100);
		AnimationSet animSetFour_shadow = LogUtils.createAnimationSet(
				false,
				animFour_shadow,
				animFour_shadowAlpha,
				getTranslateAnimation(lin, 400, 400, 320, 320, 4300, false, 0)
				);
		sleet_shadowFourAnimation = new WeatherAnimationDrawable(
				shadowFourDrawable, animSetFour_shadow, false, this);

		/**
		 * 快速雪花的动画5函数
		 */
		Drawable rainFiveDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_rain5");
		rainFiveDrawable.setBounds(0, 0, 20, 24);
		Animation rainFiveAlpha = getAlphaAnimation(1f, 0f, 2000, true, 1300);
		// Three translates add: a 299 px fall from 300 to 700 ms, then 4 px from 700 to 1300 ms,
		// then 4 px more from 1300 to 3300 ms. The drop ends at y = 275 + 4 + 4 = 283 at x = 230,
		// fading from 1300 to 3300 ms.
		AnimationSet animSetFive_rain = new AnimationSet(false);
		animSetFive_rain.addAnimation(rainFiveAlpha);
		animSetFive_rain.addAnimation(getTranslateAnimation(lin, 230, 230, -24, 275, 400, true, 300));
		animSetFive_rain.addAnimation(getTranslateAnimation(lin, 0, 0, 0, 4, 600, true, 700));
		animSetFive_rain.addAnimation(getTranslateAnimation(lin, 0, 0, 0, 4, 2000, true, 1300));


		sleet_rainFiveAnimation = new WeatherAnimationDrawable(
				rainFiveDrawable, animSetFive_rain, false, this);

		// 阴影5
		Drawable shadowFiveDrawable = weatherInfoUtils.loadDynamicDrawable("sleet_shadow5");
		shadowFiveDrawable.setBounds(0, 0, 20, 24);
		Animation animFive_shadow = getAlphaAnimation(1f, 0f, 2000, true, 1300);
		// Appears at 700 ms, when the fast fall ends at (230, 275). It fades with the drop from
		// 1300 to 3300 ms.
		Animation animFive_shadowAlpha = getAlphaAnimation(0f, 1f, 1, true, 700);
		AnimationSet animSetFive_shadow = LogUtils.createAnimationSet(
				false,
				animFive_shadow,
				animFive_shadowAlpha,
				getTranslateAnimation(lin, 230, 230, 275, 275, 2600, true, 700)
				);
		sleet_shadowFiveAnimation = new WeatherAnimationDrawable(
				shadowFiveDrawable, animSetFive_shadow, false, this);

		/**
		 * 快速雪花的动画5函数
		 */
		Drawable rainFive_1Drawable = weatherInfoUtils.loadDynamicDrawable("sleet_rain5");
		rainFive_1Drawable.setBounds(0, 0, 20, 24);
		// Same image as above, falling at x = 180 from 4000 to 4400 ms. It sinks 6 px until 7000
		// ms and fades from 5000 to 7000 ms.
		Animation rainFive_1Alpha = getAlphaAnimation(1f, 0f, 2000, true, 5000);
		AnimationSet animSetFive_1rain = LogUtils.createAnimationSet(
				false,
				rainFive_1Alpha,
				getTranslateAnimation(lin, 180, 180, -24, 275, 400, true, 4000),
				getTranslateAnimation(lin, 0, 0, 0, 6, 2600, true, 4400)
				);


		sleet_rainFive_1Animation = new WeatherAnimationDrawable(
				rainFive_1Drawable, animSetFive_1rain, false, this);

		// 阴影5
		Drawable shadowFive_1Drawable = weatherInfoUtils.loadDynamicDrawable("sleet_shadow5");
		shadowFive_1Drawable.setBounds(0, 0, 20, 24);
		Animation animFive_1shadow = getAlphaAnimation(1f, 0f, 2600, true, 4400);
		// Appears at 4400 ms, the landing time, and fades from then until 7000 ms.
		Animation animFive_1shadowAlpha = getAlphaAnimation(0f, 1f, 1, true, 4400);
		AnimationSet animSetFive_1shadow = LogUtils.createAnimationSet(
				false,
				animFive_1shadow,
				animFive_1shadowAlpha,
				getTranslateAnimation(lin, 180, 180, 275, 275, 2600, true, 4400)
				);

		sleet_shadowFive_1Animation = new WeatherAnimationDrawable(
				shadowFive_1Drawable, animSetFive_1shadow, false, this);



	}



	/**
	 * Builds a fade from start to end over duration through LogUtils.createFadeAnimation and
	 * initializes it with zero sizes. startOffset is applied only when isStartOffset is true; with
	 * false, the value passed is ignored.
	 */
	private Animation getAlphaAnimation(float start, float end,
			long duration, boolean isStartOffset, long startOffset) {
		Animation alphaAnim = LogUtils.createFadeAnimation(start, end, duration);
		alphaAnim.initialize(0, 0, 0, 0);
		if(isStartOffset) {
			alphaAnim.setStartOffset(startOffset);
		}
		return alphaAnim;
	}

	/**
	 * startOffset1 to startOffset4 are passed, widened from long to float, as TranslateAnimation's
	 * X start, X end, Y start and Y end deltas. startOffset5 is set as the start offset only when
	 * isStartOffset is true. The given interpolator is set on every result.
	 */
	private Animation getTranslateAnimation(Interpolator interpolator,
			long startOffset1, long startOffset2, long startOffset3, long startOffset4,
			long duration, boolean isStartOffset, long startOffset5) {
		Animation transAnim = new TranslateAnimation(startOffset1, startOffset2, startOffset3, startOffset4);
		transAnim.setDuration(duration);
		transAnim.initialize(0, 0, 0, 0);

		transAnim.setInterpolator(interpolator);
		if(isStartOffset) {
			transAnim.setStartOffset(startOffset5);
		}
		return transAnim;
	}

	/**
	 * Three lightning layers. thunder1 and thunder3 use the same bolt image at different times.
	 */
	private WeatherAnimationDrawable thunder1;
	private WeatherAnimationDrawable thunder2;
	private WeatherAnimationDrawable thunder3;

	/**
	 * Each field pairs one image with its tween. The fields are private, assigned once in the
	 * constructor and only read by drawBefore and startInImpl.
	 */
	private WeatherAnimationDrawable sleet_bgCengAnimation;
	private WeatherAnimationDrawable sleet_shuanghuaAnimation;
	private WeatherAnimationDrawable sleet_leftAnimation;
	private WeatherAnimationDrawable sleet_rightAnimation;
	private WeatherAnimationDrawable sleet_bottomAnimation;

	private WeatherAnimationDrawable sleet_bigxuehuaAnimation;

	private WeatherAnimationDrawable sleet_bg_xuehuaAnimation;
	private WeatherAnimationDrawable sleet_bg_yinjiAnimation;
	private WeatherAnimationDrawable sleet_smallxuehuaAnimation;
	private WeatherAnimationDrawable sleet_smallxuehuaAnimationtop;
	private WeatherAnimationDrawable sleet_smallxuehua_gaiAnimation;
	private WeatherAnimationDrawable sleet_smallxuehua_yinjiAnimation;
	private WeatherAnimationDrawable sleet_smallxuehua_yinjibgAnimation;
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
	 * Each drop layer is paired with a shadow layer whose alpha switches on at the drop's landing
	 * time.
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



	/**
	 * Draw order is paint order, so each layer covers those drawn before it. The lightning is
	 * painted first, then the full-size background and strips, and sleet_smallxuehuaAnimationtop
	 * and sleet_xuehua1_1Animation last. For the first drop the shadow goes down before the drop;
	 * for the other pairs the drop comes first.
	 */
	@Override
	public void drawBefore(Canvas canvas) {
		//-------------------雷电-------------------------
		thunder1.draw(canvas);
		thunder2.draw(canvas);
		thunder3.draw(canvas);

		// The background layer is painted here.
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
	 * Starts each layer that drawBefore paints. A new layer needs a field, a constructor block, a
	 * draw call and a start call here.
	 */
	@Override
	public void startInImpl() {
		thunder1.start();
		thunder2.start();
		thunder3.start();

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
