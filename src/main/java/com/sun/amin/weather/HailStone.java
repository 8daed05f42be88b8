/*
 * Builds a hailstone weather scene out of timed sprite animations. The constructor loads named
 * drawables, places each at fixed pixel bounds and gives each an AnimationSet of alpha and
 * translate steps. The steps' millisecond start offsets lay out one sequence: seven falling drops
 * that each leave a trace where they stop, four stones that strike, rebound and leave a break
 * sprite that later slides down, then a full-screen background and a full-screen break layer. Each
 * sprite is wrapped in a WeatherAnimationDrawable and appended to the inherited
 * animationDrawableList. startInImpl later starts every entry of that list with mStartTime, and
 * stopInImpl drops the drawable arrays.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import unnamed.LogUtils;

public class HailStone  extends AbstractWeather {
	/**
	 * Resource names for the traces left where drops stop; its seven entries set the constructor's
	 * loop count. Entries 5 and 6 repeat names already used at 4 and 1, and each index still gets
	 * its own load call.
	 */
	final String[] mtrace_drawable_ids = { "trace_1", "trace_2", "trace_3",
            "trace_4", "trace_5", "trace_5", "trace_2" };
	
	/**
	 * Rain drop names, read with the same index as the traces, so this array must be at least as
	 * long as the trace array.
	 */
	final String[] mrain_drawable_ids = { "raindrop_1", "raindrop_2", "raindrop_3",
            "raindrop_4", "raindrop_5", "raindrop_5", "raindrop_2"};
	
	/**
	 * Stone names; only indices 0 to 3 are ever read, matching the four constructor branches that
	 * load stones.
	 */
	final String[] mstone_drawable_ids = {"stone_1","stone_2","stone_3","stone_4"};
	
	/**
	 * Break sprite names; "break_4" appears twice, so indices 2 and 3 both load that name.
	 */
	final String[] mbreak_drawable_ids = {"break_1","break_2","break_4","break_4"};
	
	/**
	 * Each drawable array is sized from its name array and filled only in the constructor, which
	 * is the only code here that reads them.
	 */
	Drawable[] mtrace_drawables = new Drawable[mtrace_drawable_ids.length];
	Drawable[] mrain_drawables = new Drawable[mrain_drawable_ids.length];
	Drawable[] mstone_drawables = new Drawable[mstone_drawable_ids.length];
	Drawable[] mbreak_drawables = new Drawable[mbreak_drawable_ids.length];
	 
	
	
	
	/**
	 * All positions below are fixed pixel values and are not scaled. Only the two full-screen
	 * layers at the end use mDisplayMetrics.
	 */
	public HailStone(Context _context) throws Exception {
		super(_context);
		
		// A single linear interpolator is shared by every translate step, so each sprite moves at
		// constant speed along its path.
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		
		for (int i = 0; i < mtrace_drawable_ids.length; i++){
			// With shareInterpolator false, each child keeps its own interpolator: linear for the
			// moves and the default for the alpha steps.
			AnimationSet traceAnimationSet = new AnimationSet(false);
            AnimationSet rainAnimationSet = new AnimationSet(false);
            AnimationSet stoneAnimationSet = new AnimationSet(false);
            AnimationSet breakAnimationSet = new AnimationSet(false);
            
            // A fade-in with duration 1 and a start offset works as a switch: with the default
            // fill-before it holds alpha 0 until its offset, so the sprite stays hidden until
            // then.
            Animation traceFadeInAnimation = new AlphaAnimation(0, 1);
            Animation traceFadeOutAnimation = new AlphaAnimation(1, 0);

            Animation rainFadeOutAnimation = new AlphaAnimation(1, 0);
            Animation rainFadeInAnimation = new AlphaAnimation(0, 1);
            // Every branch from 0 to 6 assigns rainShiftAnimation, so the add to the rain set
            // never receives null for the seven indices.
            Animation rainShiftAnimation = null;
            Animation rainShiftAnimation1 = null;

            Animation stoneFadeInAnimation = new AlphaAnimation(0, 1);
            // The stone and break translates are created only in branches 0 to 3. This is why
            // adding them is guarded by i < 4; widening that guard would add null animations.
            Animation stoneEdgeAnimation = null;
            Animation stoneEdgeAnimation1 = null;
            Animation stoneFadeOutAnimation = new AlphaAnimation(1, 0);

            Animation breakAnimation = null;
            Animation breakFadeInAnimation = new AlphaAnimation(0, 1);
            Animation breakFadeOutAnimation = new AlphaAnimation(1, 0);

            // Default second rain move of 10 px down. Branches 1 to 6 only set its timing, and
            // branch 0 replaces it with an identical instance.
            rainShiftAnimation1 = new TranslateAnimation(0, 0, 0, 10);
            // The translations use absolute pixel deltas, so the zero sizes passed to initialize
            // do not change the distances.
            rainShiftAnimation1.initialize(0, 0, 0, 0);

            // Trace and rain drawables are loaded for every index. Stones and breaks are loaded
            // only inside the branches for indices 0 to 3.
            mtrace_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mtrace_drawable_ids[i]);
            mrain_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mrain_drawable_ids[i]);
            traceFadeInAnimation.initialize(0, 0, 0, 0);
            traceFadeOutAnimation.initialize(0, 0, 0, 0);
            rainFadeOutAnimation.initialize(0, 0, 0, 0);
            rainFadeInAnimation.initialize(0, 0, 0, 0);
            stoneFadeInAnimation.initialize(0, 0, 0, 0);
            stoneFadeOutAnimation.initialize(0, 0, 0, 0);
            breakFadeOutAnimation.initialize(0, 0, 0, 0);
            breakFadeInAnimation.initialize(0, 0, 0, 0);

            // Worked example: the drop starts with its top at y 0 and falls 565 px between 1200
            // and 1800 ms. That reaches y 565, the trace's top, and the trace switches on at 1800.
            // Both then fade out from 2400 ms over 2600 ms.
            if (i == 0) {
            	mstone_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mstone_drawable_ids[i]);
                mbreak_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mbreak_drawable_ids[i]);
                mtrace_drawables[i].setBounds(240, 565, 240 + 20, 565 + 24);
                mrain_drawables[i].setBounds(240, 0, 240 + 15, 0 + 17);
                // The stone's bottom edge is at y 0, so it starts just above the top of the
                // screen.
                mstone_drawables[i].setBounds(350, -21, 350 +  22, -21 + 21);
                mbreak_drawables[i].setBounds(155, 355, 155 + 121, 355 + 93);
                traceFadeInAnimation.setDuration(1);
                traceFadeInAnimation.setStartOffset(1800);
                traceFadeOutAnimation.setDuration(2600);
                traceFadeOutAnimation.setStartOffset(2400);
                rainFadeInAnimation.setDuration(1);
                rainFadeInAnimation.setStartOffset(1200);
                rainShiftAnimation = new TranslateAnimation(0, 0, 0, 565);
                rainShiftAnimation.initialize(0, 0, 0, 0);
                rainShiftAnimation.setStartOffset(1200);
                rainShiftAnimation.setDuration(600);
                rainShiftAnimation.setInterpolator(linearInterpolator);
                rainShiftAnimation1 = new TranslateAnimation(0, 0, 0, 10);
                rainShiftAnimation1.initialize(0, 0, 0, 0);
                rainShiftAnimation1.setDuration(600);
                rainShiftAnimation1.setStartOffset(1800);
                rainShiftAnimation1.setInterpolator(linearInterpolator);
                rainFadeOutAnimation.setDuration(2600);
                rainFadeOutAnimation.setStartOffset(2400);
                stoneFadeInAnimation.setDuration(1);
                stoneFadeInAnimation.setStartOffset(1375);
                // The stone moves by (-140, 431) from 1375 to 1875 ms, which puts its top-left at
                // (210, 410). The rebound below starts at 1875.
                stoneEdgeAnimation = new TranslateAnimation(0, -140, 0, 431);
                stoneEdgeAnimation.initialize(0, 0, 0, 0);
                stoneEdgeAnimation.setStartOffset(1375);
                stoneEdgeAnimation.setDuration(500);
                stoneEdgeAnimation.setInterpolator(linearInterpolator);
                // The rebound moves by (-90, -80) over 333 ms and ends at 2208 ms, the offset of
                // the stone's 1 ms fade-out.
                stoneEdgeAnimation1 = new TranslateAnimation(0, -90, 0, -80);
                stoneEdgeAnimation1.initialize(0, 0, 0, 0);
                stoneEdgeAnimation1.setDuration(333);
                stoneEdgeAnimation1.setStartOffset(1875);
                stoneEdgeAnimation1.setInterpolator(linearInterpolator);
                stoneFadeOutAnimation.setDuration(1);
                stoneFadeOutAnimation.setStartOffset(2208);
                breakFadeInAnimation.setDuration(1);
                // The break switches on at 1875 ms, the moment the stone's first move ends.
                breakFadeInAnimation.setStartOffset(1875);
                breakAnimation = new TranslateAnimation(0, 0, 0, 550);
                breakAnimation.initialize(0, 0, 0, 0);
                // From 5541 ms the break slides 550 px down for 876 ms, ending at 6417.
                breakAnimation.setStartOffset(5541);
                breakAnimation.setDuration(876);
                breakAnimation.setInterpolator(linearInterpolator);
                breakFadeOutAnimation.setDuration(1);
                breakFadeOutAnimation.setStartOffset(6417);
            } 
            else if (i == 1) {
                // In this branch the drop's 550 px fall has no start offset, so it runs from 0 to
                // 600 ms and reaches the trace's top at y 550 when the trace switches on at 600.
                mtrace_drawables[i].setBounds(155, 550, 155 + 20, 550 + 25);
                mrain_drawables[i].setBounds(155, 0, 155 + 17, 0 + 19);
                mstone_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mstone_drawable_ids[i]);
                mbreak_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mbreak_drawable_ids[i]);

                mstone_drawables[i].setBounds(255, -28, 255 +  24, -28 + 28);
                mbreak_drawables[i].setBounds(65, 535, 65 + 142, 535 + 105);
                traceFadeInAnimation.setDuration(1);
                traceFadeInAnimation.setStartOffset(600);
                traceFadeOutAnimation.setDuration(1650);
                traceFadeOutAnimation.setStartOffset(1450);
                rainShiftAnimation = new TranslateAnimation(0, 0, 0, 550);
                rainShiftAnimation.initialize(0, 0, 0, 0);
                rainShiftAnimation.setDuration(600);
                rainShiftAnimation.setInterpolator(linearInterpolator);
                rainShiftAnimation1.setDuration(850);
                rainShiftAnimation1.setStartOffset(600);
                rainShiftAnimation1.setInterpolator(linearInterpolator);
                rainFadeOutAnimation.setDuration(1650);
                rainFadeOutAnimation.setStartOffset(1450);
                stoneFadeInAnimation.setDuration(1);
                stoneFadeInAnimation.setStartOffset(2042);
                // The stone moves by (-120, 613) from 2042 to 2708 ms. It then rises 75 px, and
                // the break switches on at 2708, when the first move ends.
                stoneEdgeAnimation = new TranslateAnimation(0, -120, 0, 613);
                stoneEdgeAnimation.initialize(0, 0, 0, 0);
                stoneEdgeAnimation.setStartOffset(2042);
                stoneEdgeAnimation.setDuration(666);
                stoneEdgeAnimation.setInterpolator(linearInterpolator);
                stoneEdgeAnimation1 = new TranslateAnimation(0, 0, 0, -75);
                stoneEdgeAnimation1.initialize(0, 0, 0, 0);
                stoneEdgeAnimation1.setDuration(442);
                stoneEdgeAnimation1.setStartOffset(2708);
                stoneEdgeAnimation1.setInterpolator(linearInterpolator);
                stoneFadeOutAnimation.setDuration(1);
                stoneFadeOutAnimation.setStartOffset(3250);
                breakFadeInAnimation.setDuration(1);
                breakFadeInAnimation.setStartOffset(2708);
                breakAnimation = new TranslateAnimation(0, 0, 0, 450);
                breakAnimation.initialize(0, 0, 0, 0);
                breakAnimation.setStartOffset(4833);
                breakAnimation.setDuration(1625);
                breakAnimation.setInterpolator(linearInterpolator);
                breakFadeOutAnimation.setDuration(1);
                breakFadeOutAnimation.setStartOffset(6458);

            }
            else if (i == 2) {
                mtrace_drawables[i].setBounds(260, 440, 260 + 20, 440 + 24);
                mrain_drawables[i].setBounds(260, 0, 260 + 19, 0 + 24);
                mstone_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mstone_drawable_ids[i]);
                mbreak_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mbreak_drawable_ids[i]);

                mstone_drawables[i].setBounds(80, -21, 80 +  24, -21 + 21);
                mbreak_drawables[i].setBounds(360, 295, 360 + 88, 295 + 63);
                traceFadeInAnimation.setDuration(1);
                traceFadeInAnimation.setStartOffset(2400);
                traceFadeOutAnimation.setDuration(2850);
                traceFadeOutAnimation.setStartOffset(2950);
                rainFadeInAnimation.setDuration(1);
                rainFadeInAnimation.setStartOffset(1900);
                // The drop falls 440 px from 1900 to 2400 ms, onto the trace at y 440, which
                // switches on at 2400.
                rainShiftAnimation = new TranslateAnimation(0, 0, 0, 440);
                rainShiftAnimation.initialize(0, 0, 0, 0);
                rainShiftAnimation.setStartOffset(1900);
                rainShiftAnimation.setDuration(500);
                rainShiftAnimation.setInterpolator(linearInterpolator);
                rainShiftAnimation1.setDuration(550);
                rainShiftAnimation1.setStartOffset(2400);
                rainShiftAnimation1.setInterpolator(linearInterpolator);
                rainFadeOutAnimation.setDuration(2850);
                rainFadeOutAnimation.setStartOffset(2950);
                stoneFadeInAnimation.setDuration(1);
                stoneFadeInAnimation.setStartOffset(3583);
                // The stone moves right and down by (320, 341) from 3583 to 4208 ms. It then moves
                // (55, -45), and the break switches on at 4208.
                stoneEdgeAnimation = new TranslateAnimation(0, 320, 0, 341);
                stoneEdgeAnimation.initialize(0, 0, 0, 0);
                stoneEdgeAnimation.setStartOffset(3583);
                stoneEdgeAnimation.setDuration(625);
                stoneEdgeAnimation.setInterpolator(linearInterpolator);
                stoneEdgeAnimation1 = new TranslateAnimation(0, 55, 0, -45);
                stoneEdgeAnimation1.initialize(0, 0, 0, 0);
                stoneEdgeAnimation1.setDuration(167);
                stoneEdgeAnimation1.setStartOffset(4208);
                stoneEdgeAnimation1.setInterpolator(linearInterpolator);
                stoneFadeOutAnimation.setDuration(1);
                stoneFadeOutAnimation.setStartOffset(4357);
                breakFadeInAnimation.setDuration(1);
                breakFadeInAnimation.setStartOffset(4208);
                breakAnimation = new TranslateAnimation(0, 0, 0, 650);
                breakAnimation.initialize(0, 0, 0, 0);
                breakAnimation.setStartOffset(5625);
                breakAnimation.setDuration(833);
                breakAnimation.setInterpolator(linearInterpolator);
                breakFadeOutAnimation.setDuration(1);
                breakFadeOutAnimation.setStartOffset(6458);
            }
            else if (i == 3) {
                mtrace_drawables[i].setBounds(400, 320, 400 + 24, 320 + 30);
                mrain_drawables[i].setBounds(400, 0, 400 + 26, 0 + 30);
                mstone_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mstone_drawable_ids[i]);
                mbreak_drawables[i] = weatherInfoUtils.loadDynamicDrawable(mbreak_drawable_ids[i]);

                mstone_drawables[i].setBounds(90, -25, 90 +  21, -25 + 25);
                mbreak_drawables[i].setBounds(245, 90, 245 + 98, 90 + 72);
                traceFadeInAnimation.setDuration(1);
                traceFadeInAnimation.setStartOffset(1500);
                traceFadeOutAnimation.setDuration(2200);
                traceFadeOutAnimation.setStartOffset(2100);
                rainFadeInAnimation.setDuration(1);
                rainFadeInAnimation.setStartOffset(1000);
                // The drop falls 320 px from 1000 to 1500 ms, onto the trace at y 320, which
                // switches on at 1500.
                rainShiftAnimation = new TranslateAnimation(0, 0, 0, 320);
                rainShiftAnimation.initialize(0, 0, 0, 0);
                rainShiftAnimation.setDuration(500);
                rainShiftAnimation.setStartOffset(1000);
                rainShiftAnimation.setInterpolator(linearInterpolator);
                rainShiftAnimation1.setDuration(600);
                rainShiftAnimation1.setStartOffset(1500);
                rainShiftAnimation1.setInterpolator(linearInterpolator);
                rainFadeOutAnimation.setDuration(2200);
                rainFadeOutAnimation.setStartOffset(2100);
                stoneFadeInAnimation.setDuration(1);
                stoneFadeInAnimation.setStartOffset(4583);
                stoneEdgeAnimation = new TranslateAnimation(0, 260, 0, 185);
                stoneEdgeAnimation.initialize(0, 0, 0, 0);
                stoneEdgeAnimation.setStartOffset(4583);
                stoneEdgeAnimation.setDuration(417);
                stoneEdgeAnimation.setInterpolator(linearInterpolator);
                // Here the second stone move continues 330 px further down instead of rising,
                // ending at 5625 ms when the stone fades out and the break starts its slide.
                stoneEdgeAnimation1 = new TranslateAnimation(0, 0, 0, 330);
                stoneEdgeAnimation1.initialize(0, 0, 0, 0);
                stoneEdgeAnimation1.setDuration(625);
                stoneEdgeAnimation1.setStartOffset(5000);
                stoneEdgeAnimation1.setInterpolator(linearInterpolator);
                stoneFadeOutAnimation.setDuration(1);
                stoneFadeOutAnimation.setStartOffset(5625);
                breakFadeInAnimation.setDuration(1);
                breakFadeInAnimation.setStartOffset(5000);
                breakAnimation = new TranslateAnimation(0, 0, 0, 800);
                breakAnimation.initialize(0, 0, 0, 0);
                breakAnimation.setStartOffset(5625);
                breakAnimation.setDuration(833);
                breakAnimation.setInterpolator(linearInterpolator);
                breakFadeOutAnimation.setDuration(1);
                breakFadeOutAnimation.setStartOffset(6458);
            }
            else if (i == 4) {
                // Indices 4 to 6 have drops and traces only; no stone or break is loaded or
                // animated for them.
                mtrace_drawables[i].setBounds(230, 275, 230 + 20, 275 + 24);
                mrain_drawables[i].setBounds(230, 0, 230 + 20, 0 + 24);
                traceFadeInAnimation.setDuration(1);
                traceFadeInAnimation.setStartOffset(700);
                traceFadeOutAnimation.setDuration(2000);
                traceFadeOutAnimation.setStartOffset(1300);
                rainFadeInAnimation.setDuration(1);
                rainFadeInAnimation.setStartOffset(300);
                // The drop falls 275 px over 400 ms, from 300 to 700 ms, onto the trace at y 275,
                // which switches on at 700.
                rainShiftAnimation = new TranslateAnimation(0, 0, 0, 275);
                rainShiftAnimation.initialize(0, 0, 0, 0);
                rainShiftAnimation.setDuration(400);
                rainShiftAnimation.setStartOffset(300);
                rainShiftAnimation.setInterpolator(linearInterpolator);
                rainShiftAnimation1.setDuration(600);
                rainShiftAnimation1.setStartOffset(700);
                rainShiftAnimation1.setInterpolator(linearInterpolator);
                rainFadeOutAnimation.setDuration(2000);
                rainFadeOutAnimation.setStartOffset(1300);
            }
            else if (i == 5) {
                mtrace_drawables[i].setBounds(180, 275, 180 + 20, 275 + 24);
                mrain_drawables[i].setBounds(180, 0, 180 + 19, 0 + 24);
                traceFadeInAnimation.setDuration(1);
                traceFadeInAnimation.setStartOffset(4400);
                traceFadeOutAnimation.setDuration(2000);
                traceFadeOutAnimation.setStartOffset(5000);
                rainFadeInAnimation.setDuration(1);
                rainFadeInAnimation.setStartOffset(4000);
                // Same path length as index 4, shifted later: the fall runs from 4000 to 4400 ms
                // and the trace switches on at 4400.
                rainShiftAnimation = new TranslateAnimation(0, 0, 0, 275);
                rainShiftAnimation.initialize(0, 0, 0, 0);
                rainShiftAnimation.setDuration(400);
                rainShiftAnimation.setStartOffset(4000);
                rainShiftAnimation.setInterpolator(linearInterpolator);
                rainShiftAnimation1.setDuration(600);
                rainShiftAnimation1.setStartOffset(4400);
                rainShiftAnimation1.setInterpolator(linearInterpolator);
                rainFadeOutAnimation.setDuration(2000);
                rainFadeOutAnimation.setStartOffset(5000);
            }
            else if (i == 6) {
                mtrace_drawables[i].setBounds(80, 545, 80 + 20, 545 + 24);
                mrain_drawables[i].setBounds(80, 0, 80 + 19, 0 + 24);
                traceFadeInAnimation.setDuration(1);
                traceFadeInAnimation.setStartOffset(6200);
                traceFadeOutAnimation.setDuration(550);
                traceFadeOutAnimation.setStartOffset(6750);
                rainFadeInAnimation.setDuration(1);
                rainFadeInAnimation.setStartOffset(5400);
                // The drop falls 545 px from 5400 to 6200 ms, onto the trace at y 545, which
                // switches on at 6200.
                rainShiftAnimation = new TranslateAnimation(0, 0, 0, 545);
                rainShiftAnimation.initialize(0, 0, 0, 0);
                rainShiftAnimation.setDuration(800);
                rainShiftAnimation.setStartOffset(5400);
                rainShiftAnimation.setInterpolator(linearInterpolator);
                rainShiftAnimation1.setDuration(550);
                rainShiftAnimation1.setStartOffset(6200);
                rainShiftAnimation1.setInterpolator(linearInterpolator);
                rainFadeOutAnimation.setDuration(550);
                rainFadeOutAnimation.setStartOffset(6750);
            }
            // The trace set holds only its two alpha steps, so the trace appears and fades in
            // place without moving.
            traceAnimationSet.addAnimation(traceFadeInAnimation);
            traceAnimationSet.addAnimation(traceFadeOutAnimation);
            // For each index, entries are appended in the order trace, rain, then stone and break
            // when present.
            animationDrawableList.add(new WeatherAnimationDrawable(mtrace_drawables[i],
                    traceAnimationSet, this));

            // The rain set combines both downward moves with the two alpha steps.
            rainAnimationSet.addAnimation(rainShiftAnimation);
            rainAnimationSet.addAnimation(rainShiftAnimation1);
            rainAnimationSet.addAnimation(rainFadeInAnimation);
            rainAnimationSet.addAnimation(rainFadeOutAnimation);
            animationDrawableList.add(new WeatherAnimationDrawable(mrain_drawables[i],
                    rainAnimationSet, this));
            // only the first four drops carry a stone and its break
            if (i < 4) {
                stoneAnimationSet.addAnimation(stoneEdgeAnimation);
                stoneAnimationSet.addAnimation(stoneEdgeAnimation1);
                stoneAnimationSet.addAnimation(stoneFadeInAnimation);
                stoneAnimationSet.addAnimation(stoneFadeOutAnimation);
                animationDrawableList.add(new WeatherAnimationDrawable(
                        mstone_drawables[i], stoneAnimationSet, this));

                // The break set holds the slide and the 1 ms switch-on.
                breakAnimationSet.addAnimation(breakAnimation);
                breakAnimationSet.addAnimation(breakFadeInAnimation);
                animationDrawableList.add(new WeatherAnimationDrawable(
                        mbreak_drawables[i], breakAnimationSet, this));
            }
		}
		
		
		 // The background and the break layer after it are sized to the full display from
		 // mDisplayMetrics, unlike the fixed-size sprites.
		 Drawable backgroundDrawable = weatherInfoUtils.loadDynamicDrawable("hailstone_bg");
		 backgroundDrawable.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
         AnimationSet backgroundAnimation = new AnimationSet(false);
         // The alpha steps here come from LogUtils. The later setDuration and setStartOffset calls
         // replace whatever those helpers set for the duration and offset.
         Animation backgroundFadeInAnimation = LogUtils.fadeIn(0, 1, 292);
         backgroundFadeInAnimation.initialize(0, 0, 0, 0);
         Animation backgroundNoFadeAnimation = LogUtils.fadeOut(1, 0, 6375);
         backgroundNoFadeAnimation.setDuration(73);
         backgroundNoFadeAnimation.initialize(0, 0, 0, 0);
         backgroundAnimation.addAnimation(backgroundFadeInAnimation);
         backgroundAnimation.addAnimation(backgroundNoFadeAnimation);
         animationDrawableList.add(new WeatherAnimationDrawable(backgroundDrawable, backgroundAnimation,this));
         

         // Added after the background, so this layer comes later in animationDrawableList than
         // every sprite and the background.
         Drawable backgroundDrawable1 = weatherInfoUtils.loadDynamicDrawable("hailstone_break");
         backgroundDrawable1.setBounds(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
         AnimationSet backgroundAnimation1 = new AnimationSet(false);
         Animation backgroundFadeInAnimation1 = LogUtils.fadeIn(0, 1, 2334);
         backgroundFadeInAnimation1.setStartOffset(1833);
         backgroundFadeInAnimation1.initialize(0, 0, 0, 0);
         Animation backgroundFadeOutAnimation1 = LogUtils.fadeOut(1, 0, 4917);
         backgroundFadeOutAnimation1.setDuration(3);
         backgroundFadeOutAnimation1.initialize(0, 0, 0, 0);
         backgroundAnimation1.addAnimation(backgroundFadeInAnimation1);
         backgroundAnimation1.addAnimation(backgroundFadeOutAnimation1);
         animationDrawableList.add(new WeatherAnimationDrawable(backgroundDrawable1, backgroundAnimation1,this));
		
	}

	/**
	 * Left empty: this scene draws nothing of its own here, and every visible element is an entry
	 * in animationDrawableList.
	 */
	@Override
	public void drawBefore(Canvas canvas) {
	}

	/**
	 * Starts one thread per entry. Each thread waits 10 ms and then calls start with mStartTime as
	 * read after that wait. If the sleep is interrupted, the stack trace is printed and start is
	 * still called. The threads are not joined, so the order in which entries start is not fixed.
	 */
	@Override
    public void startInImpl() {
        for (final WeatherAnimationDrawable wad : animationDrawableList) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    wad.start(mStartTime);
                }
            }).start();
        }
    }

    /**
     * Clears the four drawable arrays. Only the constructor reads them, so nothing later in this
     * class uses them; animationDrawableList is left untouched.
     */
    @Override
    public void stopInImpl() {
    	mtrace_drawables = null;
    	mrain_drawables = null;
    	mstone_drawables = null;
    	mbreak_drawables = null;
    }
	

}
