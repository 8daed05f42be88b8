/*
 * Builds a rain scene from twenty-one animated layers. The constructor loads each picture through
 * weatherInfoUtils, sizes it with setBounds, and pairs it with an Android animation, mostly a set
 * of timed fades and fixed or sliding translations. Each pair is wrapped in a
 * WeatherAnimationDrawable and added to the inherited animationDrawableList. startInImpl starts
 * every layer in one call, and the start offsets in milliseconds make the layers appear one after
 * another. stopInImpl then drops the references held in the fields.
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

public class Rainy extends AbstractWeather
{
	/**
	 * Each field holds one layer built in the constructor; stopInImpl sets all of them to null, so
	 * startInImpl must run before stopInImpl and cannot be called again on the same instance
	 * afterwards.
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
	private WeatherAnimationDrawable rainDrop1; 
	private WeatherAnimationDrawable rainDrop2; 
	private WeatherAnimationDrawable rainDrop3; 

	/**
	 * Declared to throw Exception, so any failure while loading or setting up a layer propagates
	 * out and no instance is created.
	 */
	public Rainy(Context mContext) throws Exception
	{
		super(mContext);

		// One interpolator instance serves every translation built through getTranslateAnimation;
		// LinearInterpolator keeps no state, so sharing it does not couple the layers.
		LinearInterpolator fixedObjLinearInterpolator=new LinearInterpolator();
		Animation animation;
		Animation animation2;
		Animation animation3;
		Animation animation4;
		Animation animation5;
		AnimationSet asSet;


		//rainy_y1
		Drawable rainy_y1Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_y1");
		rainy_y1Drawable.setBounds(0,0,47,19);
		// Example timeline: fades in over 1 ms at 3750 ms, then fades out over 800 ms from 5830 to
		// 6630 ms.
		animation=getAlphaAnimation(0.0f,1.0f,1,true,3750);
		animation2=getAlphaAnimation(1.0f,0.0f,800,true,5830);
		// From and to are equal (83, 533), so this translation only pins the picture at that spot
		// for 6667 ms; it has no offset because the flag is false.
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,83,83,533,533,6667,false,0);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_y1Animation=new WeatherAnimationDrawable(rainy_y1Drawable,asSet,false,this);



		//rainy_y2
		Drawable rainy_y2Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_y2");
		rainy_y2Drawable.setBounds(0,0,18,39);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,1208);
		animation2=getAlphaAnimation(1.0f,0.0f,800,true,5417);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,198,198,407,407,5833,false,0);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_y2Animation=new WeatherAnimationDrawable(rainy_y2Drawable,asSet,false,this);



		//rainy_0_290
		Drawable rainy_0_290Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_0_290");
		// The bounds set the drawn size in pixels; the translations below only move this rectangle
		// and never resize it.
		rainy_0_290Drawable.setBounds(0,0,232,173);

		animation=getAlphaAnimation(0.0f,1.0f,1,true,1042);
		animation2=getAlphaAnimation(1.0f,0.0f,1400,true,5208);
		// Timeline: placed at (0, 290) for 0–1250 ms, visible from 1042 ms.
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,0,0,290,290,1250,false,0);
		// Starts at 1250 ms, exactly when the previous translation ends, and shifts y by 0 to 5
		// pixels within 125 ms, ending at 1375 ms.
		animation4=getTranslateAnimation(fixedObjLinearInterpolator,0,0,0,5,125,true,1250);
		// A zero-distance translation running from 1325 to 5575 ms; the fade out runs from 5208 to
		// 6608 ms.
		animation5=getTranslateAnimation(fixedObjLinearInterpolator,0,0,0,0,4250,true,1325);
		
		// Built by hand because it has five parts. The false argument lets each child keep the
		// interpolator it was given instead of one shared by the set.
		asSet = new AnimationSet(false);
		asSet.addAnimation(animation);
		asSet.addAnimation(animation2);
		asSet.addAnimation(animation3);
		asSet.addAnimation(animation4);
		asSet.addAnimation(animation5);
		

		rainy_0_290Animation=new WeatherAnimationDrawable(rainy_0_290Drawable,asSet,false,this);



		//rainy_310_295
		Drawable rainy_310_295Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_310_295");
		rainy_310_295Drawable.setBounds(0,0,171,264);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,2500);
		animation2=getAlphaAnimation(1.0f,0.0f,3800,true,4269);
		// The picture appears at 2500 ms and slides y from 295 to 300 at x 310 until 6250 ms. The
		// fade out starts at 4269 ms and lasts 3800 ms, ending at 8069 ms.
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,310,310,295,300,3750,true,2500);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_310_295Animation=new WeatherAnimationDrawable(rainy_310_295Drawable,asSet,false,this);



		//rainy_35_522
		Drawable rainy_35_522Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_35_522");
		rainy_35_522Drawable.setBounds(0,0,233,89);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,3542);
		animation2=getAlphaAnimation(1.0f,0.0f,3240,true,5208);
		// Same shape as rainy_0_290. The spot is held from 3542 to 4750 ms, shifted 0 to 5 pixels
		// in y from 3750 to 3875 ms, and held again until 6458 ms. It fades out from 5208 to 8448
		// ms.
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,35,35,522,522,1208,true,3542);
		animation4=getTranslateAnimation(fixedObjLinearInterpolator,0,0,0,5,125,true,3750);
		animation5=getTranslateAnimation(fixedObjLinearInterpolator,0,0,0,0,2583,true,3875);
		
		asSet = new AnimationSet(false);
		asSet.addAnimation(animation);
		asSet.addAnimation(animation2);
		asSet.addAnimation(animation3);
		asSet.addAnimation(animation4);
		asSet.addAnimation(animation5);
		
		
		rainy_35_522Animation=new WeatherAnimationDrawable(rainy_35_522Drawable,asSet,false,this);

		//rainy_1
		Drawable rainy_1Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_1");
		rainy_1Drawable.setBounds(0,0,33,37);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,4167);
		// The fade out starts 1 ms after the fade in, at 4168 ms, and lasts 2516 ms, as long as
		// the hold below, so the spot dims over its whole stay until about 6683 ms.
		animation2=getAlphaAnimation(1.0f,0.0f,2516,true,4168);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,140,140,95,95,2516,true,4167);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_1Animation=new WeatherAnimationDrawable(rainy_1Drawable,asSet,false,this);



		//rainy_1x
		Drawable rainy_1xDrawable=weatherInfoUtils.loadDynamicDrawable("rainy_1");
		rainy_1xDrawable.setBounds(0,0,33,37);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,5417);
		animation2=getAlphaAnimation(1.0f,0.0f,2466,true,5417);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,420,420,220,220,2466,true,5417);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_1xAnimation=new WeatherAnimationDrawable(rainy_1xDrawable,asSet,false,this);



		//rainy_2
		Drawable rainy_2Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_2");
		rainy_2Drawable.setBounds(0,0,28,32);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,5729);
		animation2=getAlphaAnimation(1.0f,0.0f,2271,true,5729);
		// Fade and hold share the window from 5729 to 8000 ms; the following x and xy variants end
		// near 7999 and 7202 ms.
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,20,20,213,213,2271,true,5729);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_2Animation=new WeatherAnimationDrawable(rainy_2Drawable,asSet,false,this);



		//rainy_2x
		Drawable rainy_2xDrawable=weatherInfoUtils.loadDynamicDrawable("rainy_2");
		rainy_2xDrawable.setBounds(0,0,28,32);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,6354);
		animation2=getAlphaAnimation(1.0f,0.0f,1645,true,6354);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,330,330,160,160,1645,true,6354);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_2xAnimation=new WeatherAnimationDrawable(rainy_2xDrawable,asSet,false,this);



		//rainy_2xy
		Drawable rainy_2xyDrawable=weatherInfoUtils.loadDynamicDrawable("rainy_2");
		rainy_2xyDrawable.setBounds(0,0,28,32);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,4792);
		animation2=getAlphaAnimation(1.0f,0.0f,2410,true,4792);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,355,355,0,0,2410,true,4792);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_2xyAnimation=new WeatherAnimationDrawable(rainy_2xyDrawable,asSet,false,this);



		//rainy_3
		Drawable rainy_3Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_3");
		rainy_3Drawable.setBounds(0,0,28,32);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,5104);
		animation2=getAlphaAnimation(1.0f,0.0f,2420,true,5104);
		// Held at (255, 185) from 5104 to 7524 ms while fading out over the same span.
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,255,255,185,185,2420,true,5104);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_3Animation=new WeatherAnimationDrawable(rainy_3Drawable,asSet,false,this);



		//rainy_3x
		Drawable rainy_3xDrawable=weatherInfoUtils.loadDynamicDrawable("rainy_3");
		rainy_3xDrawable.setBounds(0,0,28,32);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,4479);
		animation2=getAlphaAnimation(1.0f,0.0f,2420,true,4479);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,55,55,35,35,2420,true,4479);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_3xAnimation=new WeatherAnimationDrawable(rainy_3xDrawable,asSet,false,this);



		//rainy_3xy
		Drawable rainy_3xyDrawable=weatherInfoUtils.loadDynamicDrawable("rainy_3");
		rainy_3xyDrawable.setBounds(0,0,28,32);
		animation=getAlphaAnimation(0.0f,1.0f,1,true,6044);
		animation2=getAlphaAnimation(1.0f,0.0f,1960,true,6044);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,275,275,60,60,1960,true,6044);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rainy_3xyAnimation=new WeatherAnimationDrawable(rainy_3xyDrawable,asSet,false,this);




		//rainy_yuxianOne
		Drawable rain_yuxianOneDrawable=weatherInfoUtils.loadDynamicDrawable("rain_yuxian");
		// A tall, thin streak, 26 by 719 pixels.
		rain_yuxianOneDrawable.setBounds(0,0,26,719);
		Animation animationTransALL;
		
		animation=getAlphaAnimation(0.0f,1.0f,1,true,1300);
		// At x 270 the streak slides y from -800 to 800 over 4300 ms, starting at 1300 ms. It
		// therefore starts above the top edge and crosses the area by 5600 ms. The two streaks
		// below do the same at x 330 and 50, ending at 7750 and 8000 ms.
		animationTransALL=getTranslateAnimation(fixedObjLinearInterpolator,270,270,-800,800,4300,true,1300);
		asSet = new AnimationSet(false);
		asSet.addAnimation(animation);
		asSet.addAnimation(animationTransALL);
		rain_yuxianOneAnimation=new WeatherAnimationDrawable(rain_yuxianOneDrawable,asSet,false,this);



		//rain_yuxianTwo
		Drawable rain_yuxianTwoDrawable=weatherInfoUtils.loadDynamicDrawable("rain_yuxian");
		rain_yuxianTwoDrawable.setBounds(0,0,26,719);
		
		animation=getAlphaAnimation(0.0f,1.0f,1,true,3750);
		animationTransALL=getTranslateAnimation(fixedObjLinearInterpolator,330,330,-800,800,4000,true,3750);
		asSet = new AnimationSet(false);
		asSet.addAnimation(animation);
		asSet.addAnimation(animationTransALL);
		rain_yuxianTwoAnimation=new WeatherAnimationDrawable(rain_yuxianTwoDrawable,asSet,false,this);



		//rain_yuxianThree
		Drawable rain_yuxianThreeDrawable=weatherInfoUtils.loadDynamicDrawable("rain_yuxian");
		rain_yuxianThreeDrawable.setBounds(0,0,26,719);
		
		animation=getAlphaAnimation(0.0f,1.0f,1,true,5200);
		animationTransALL=getTranslateAnimation(fixedObjLinearInterpolator,50,50,-800,800,2800,true,5200);
		asSet = new AnimationSet(false);
		asSet.addAnimation(animation);
		asSet.addAnimation(animationTransALL);
		rain_yuxianThreeAnimation=new WeatherAnimationDrawable(rain_yuxianThreeDrawable,asSet,false,this);



		//rain_shuimo
		Drawable rain_shuimoDrawable=weatherInfoUtils.loadDynamicDrawable("rain_shuimo");
		// Sized to the whole display from the inherited display metrics, so this layer covers the
		// full screen.
		rain_shuimoDrawable.setBounds(0,0,mDisplayMetrics.widthPixels,mDisplayMetrics.heightPixels);
		// The flag is false, so there is no offset: the fade in spans 0–6300 ms, and the fade out
		// then spans 6300–7600 ms.
		animation=getAlphaAnimation(0.0f,1.0f,6300,false,0);
		animation2=getAlphaAnimation(1.0f,0.0f,1300,true,6300);
		// A zero-distance translation lasting 7600 ms, the same as the combined length of the two
		// fades.
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,0,0,0,0,7600,false,0);
		asSet = LogUtils.createAnimationSet(false,animation3,animation,animation2);	
		rain_shuimoAnimation=new WeatherAnimationDrawable(rain_shuimoDrawable,asSet,false,this);



		//rain_yushuifeijie
		Drawable rain_yushuifeijieDrawable=weatherInfoUtils.loadDynamicDrawable("rain_yushuifeijie");
		rain_yushuifeijieDrawable.setBounds(0,0,mDisplayMetrics.widthPixels,mDisplayMetrics.heightPixels);
		// Fades in from 4800 to 6700 ms, then fades out from 6700 to 7600 ms, so it ends together
		// with the full-screen layer above.
		animation=getAlphaAnimation(0.0f,1.0f,1900,true,4800);
		animation2=getAlphaAnimation(1.0f,0.0f,900,true,6700);
		animation3=getTranslateAnimation(fixedObjLinearInterpolator,0,0,0,0,7600,false,0);
		asSet = LogUtils.createAnimationSet(false,animation,animation2,animation3);	
		rain_yushuifeijieAnimation=new WeatherAnimationDrawable(rain_yushuifeijieDrawable,asSet,false,this);



		//rainDrop1
		Drawable rainDrop1Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_drop1");
		// Top -28 and bottom 0 place the 22-pixel-wide drop just above the top edge before it
		// moves.
		rainDrop1Drawable.setBounds(30,-28,52,0);
		// A plain TranslateAnimation, not getTranslateAnimation, because the drop needs a repeat
		// count and a listener. No interpolator is set here, so the platform default applies
		// rather than the shared linear one.
		animation=new TranslateAnimation(0,0,0,800);
		animation.initialize(0,0,0,0);
		animation.setDuration(1500);
		// A repeat count of 3 means 4 runs in total: 4 × 1500 ms = 6000 ms of falling 800 pixels
		// each run. Drop 2 gives 6 × 800 = 4800 ms and drop 3 gives 5 × 1000 = 5000 ms.
		animation.setRepeatCount(3);
		// The listener is handed this drop's own Drawable, so animation events reach the picture
		// being moved.
		animation.setAnimationListener(new DropAnimationListener(rainDrop1Drawable));
		rainDrop1=new WeatherAnimationDrawable(rainDrop1Drawable,animation,false,this);



		//rainDrop2
		Drawable rainDrop2Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_drop2");
		rainDrop2Drawable.setBounds(190,-24,211,0);
		animation=new TranslateAnimation(0,0,0,800);
		animation.initialize(0,0,0,0);
		animation.setDuration(800);
		animation.setRepeatCount(5);
		animation.setAnimationListener(new DropAnimationListener(rainDrop2Drawable));
		rainDrop2=new WeatherAnimationDrawable(rainDrop2Drawable,animation,false,this);



		//rainDrop3
		Drawable rainDrop3Drawable=weatherInfoUtils.loadDynamicDrawable("rainy_drop1");
		rainDrop3Drawable.setBounds(300,-28,322,0);
		animation=new TranslateAnimation(0,0,0,800);
		animation.initialize(0,0,0,0);
		animation.setDuration(1000);
		animation.setRepeatCount(4);
		animation.setAnimationListener(new DropAnimationListener(rainDrop3Drawable));
		rainDrop3=new WeatherAnimationDrawable(rainDrop3Drawable,animation,false,this);



		// Every layer is added to the inherited list here and also started in startInImpl. A new
		// layer needs both steps to take part in the scene.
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
	}

	/**
	 * Builds a fade through LogUtils.createAlphaAnimation. The offset is applied only when
	 * isStartIgnored is true; otherwise the animation starts immediately with the default offset
	 * of 0.
	 */
	private Animation getAlphaAnimation(float alphaFrom,float alphaTo,long duration,boolean isStartIgnored, long startOffset)//alpha动画
	{
		Animation animation=LogUtils.createAlphaAnimation(alphaFrom,alphaTo, duration);
		// Initialised with zero sizes because nothing here depends on the size of the view or its
		// parent.
		animation.initialize(0, 0, 0, 0);
		if(isStartIgnored)
		{
			animation.setStartOffset(startOffset);
		}
		return animation;
	}	
	/**
	 * Builds a linear translation in absolute pixels. Equal from and to values give a fixed
	 * placement for the whole duration. The offset is applied only when isStartIgnored is true.
	 */
	private Animation getTranslateAnimation(Interpolator fixedObjLinearInterpolator,long xFrom,long xTo,long yFrom,long yTo,long duration,boolean isStartIgnored,long startOffset)//translate动画
	{	
		// The long arguments widen to float for the four-value constructor, which treats them as
		// absolute pixel offsets. That is why initialize with zero sizes below does not change the
		// result.
		Animation animation = new TranslateAnimation(xFrom,xTo,yFrom,yTo);
		animation.setDuration(duration);
		animation.initialize(0, 0, 0,  0);
		animation.setInterpolator(fixedObjLinearInterpolator);
		if(isStartIgnored)
		{
			animation.setStartOffset(startOffset);
		}
		return animation;
	}


	/**
	 * Starts all twenty-one layers in the same call. The start offsets inside each animation, not
	 * the order of these calls, decide when each layer shows.
	 */
	@Override
	public void startInImpl()
	{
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
		rain_shuimoAnimation.start();
		rain_yushuifeijieAnimation.start();
		rainDrop1.start();
		rainDrop2.start();
		rainDrop3.start();
	}
	/**
	 * Only clears the fields and does not touch the inherited list. After this, the fields are
	 * null and startInImpl would fail on its first line.
	 */
	@Override
	public void stopInImpl()
	{
		rainy_y1Animation=null;
		rainy_y2Animation=null;
		rainy_0_290Animation=null;
		rainy_310_295Animation=null;
		rainy_35_522Animation=null;
		rainy_1Animation=null;
		rainy_1xAnimation=null;
		rainy_2Animation=null;
		rainy_2xAnimation=null;
		rainy_2xyAnimation=null;
		rainy_3Animation=null;
		rainy_3xAnimation=null;
		rainy_3xyAnimation=null;
		rain_yuxianOneAnimation=null;
		rain_yuxianTwoAnimation=null;
		rain_yuxianThreeAnimation=null;
		rain_shuimoAnimation=null;
		rain_yushuifeijieAnimation=null;
		rainDrop1=null;
		rainDrop2=null;
		rainDrop3=null; 
	}	
	/**
	 * Does nothing with the canvas.
	 */
	@Override
	public void drawBefore(Canvas c)
	{
	}
}
