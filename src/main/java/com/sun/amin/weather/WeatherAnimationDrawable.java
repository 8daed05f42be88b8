/*
 * Pairs either one Drawable or an array of Drawables with either a single Animation or an
 * AnimationSet, and paints the current frame onto a canvas. draw reads the current animation time,
 * samples the animation into a reused Transformation, concatenates its matrix and, when alpha is
 * below 1, draws through an alpha layer. start() or start(long) records mInitTime, which draw uses
 * with mDrawStartTime and mDrawEndTime to hide frames outside a time window. The constructors that
 * take an animation attach the given listener to it.
 */
package com.sun.amin.weather;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.Iterator;
import java.util.List;

/**
 * 天气动画DRAW类
 * 此类单纯的进行单个动画，不能进行逐帧动画，只有一组动画，没有先后次序进行动画
 * 用动画或动画集显示一帧，drawable一般是一张图片
 */
public class WeatherAnimationDrawable {
     /**
      * A final false, so the repeat branch in draw never resets mInitTime.
      */
     private final boolean bRepeat = false;
     private boolean mMutated;
     private Drawable mDrawable = null;//drawable是当前动画的图片
     private final Transformation mTransformation = new Transformation();
     private Drawable[] mDrawables;//多个图片
     private Animation mAnimation;
     private AnimationSet mAnimationSet;
     /**
      * When false, draw skips the single Animation path once that animation has ended;
      * constructors that do not take the flag keep true.
      */
     private boolean bDisplayWhenNotAnimating = true;
     private boolean bForceStopped = false;
     /**
      * draw measures elapsed time from this value, set by either start method.
      */
     private long mInitTime = 0;   //动画开始时间  
     /**
      * Zero turns the start gate off.
      */
     private long mDrawStartTime = 0;  //开始绘制的延时
     /**
      * Zero turns the end gate off.
      */
     private long mDrawEndTime = 0;    //动画结束时间
     
     /* 绘制某一时刻的动画状态 */
     public void draw(Canvas canvas) {
         // Reset so the matrix or alpha from the previous frame does not carry into this one.
         mTransformation.clear();
         long curTime = AnimationUtils.currentAnimationTimeMillis();
         // Example: mInitTime 1000 and mDrawStartTime 500; at curTime 1300 the elapsed 300 is
         // below 500, so the frame is skipped.
         if(mDrawStartTime > 0 && (curTime - mInitTime < mDrawStartTime))
             return;
         // With mDrawEndTime 3000 and mInitTime 1000, any frame after curTime 4000 is skipped.
         if(mDrawEndTime > 0 && ((curTime - mInitTime) > mDrawEndTime)){
             if(bRepeat)
                 mInitTime = curTime;
             return;
         }
         // The alpha layer is widened 30 px on the left and top and 40 px on the right and bottom.
         // For bounds (0,-661,678,667) this gives rl 0, rt -661, rr 678, rb 667, and a layer of
         // (-30,-691,718,707).
         final int EFFECT_SPAN = 30;
         final int EFFECT_EXTENT = 40;
         if(mDrawable != null){//单个drawable图片
             // Everything concatenated or layered below is undone by the restoreToCount at the
             // end.
             int count = canvas.save();
             int w = getIntrinsicWidth();
             int h = getIntrinsicHeight();
             int rl, rr, rt, rb;
             rl = 0; rt = 0;
             // Only a negative left or top extends the layer. The right and bottom use
             // bounds.right and bounds.bottom.
             if(getBounds().left < 0){
                 rl = getBounds().left;
             }
             if(getBounds().top < 0){
                 rt = getBounds().top;
             }
             rr = getBounds().right;
             rb = getBounds().bottom;
             
             // When the flag is true, an ended animation keeps drawing with whatever
             // transformation getTransformation yields after its end.
             if(mAnimation != null){//单动画 图片动画 
                 if(mAnimation.hasEnded() && !bDisplayWhenNotAnimating){
                     canvas.restoreToCount(count);
                     return;
                 }
                 // If both mAnimation and mAnimationSet are set, for instance through
                 // setAnimation, both matrices are concatenated in turn and each may push its own
                 // layer.
                 mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),  mTransformation);
                 canvas.concat(mTransformation.getMatrix());
                 float alpha = mTransformation.getAlpha();
                 if (alpha < 1.0f){
                     // The layer bounds are given after concat, so they lie in transformed
                     // coordinates; alpha 0.5 becomes (int)127.5 = 127.
                     canvas.saveLayerAlpha(rl - EFFECT_SPAN, rt - EFFECT_SPAN, rr + EFFECT_EXTENT, rb + EFFECT_EXTENT,
                     (int)(alpha * 255.0f), Canvas.ALL_SAVE_FLAG);
                 }
             }
             
             if(mAnimationSet != null){//多个动画
                 // Each child's start time, as shifted by start(long), decides where in its
                 // timeline the set samples it.
                 mAnimationSet.getTransformation(AnimationUtils.currentAnimationTimeMillis(),  mTransformation);
                 canvas.concat(mTransformation.getMatrix());
                 float alpha = mTransformation.getAlpha();
                 if (alpha < 1.0f){
                     canvas.saveLayerAlpha(rl - EFFECT_SPAN, rt - EFFECT_SPAN, rr + EFFECT_EXTENT, rb + EFFECT_EXTENT,
                         (int)(alpha * 255.0f), Canvas.ALL_SAVE_FLAG);
                 }
             } 
             
             // Restoring to count pops the matrix and composites any alpha layer opened above.
             mDrawable.draw(canvas);
             canvas.restoreToCount(count);
         }
         
         if(mDrawables != null){//多个drawable，如果多个就显示多个图片为一帧
             Drawable drawable;
             // Each drawable samples the animation again at a freshly read time and uses its own
             // bounds, with no widening.
             for (int i = 0; i < mDrawables.length; i++) {
                 drawable = mDrawables[i];
                 
                 int count = canvas.save();
                 int w = getIntrinsicWidth();
                 int h = getIntrinsicHeight();
                 
                 int rl, rr, rt, rb;
                 rl = 0; rt = 0;
                 if(drawable.getBounds().left < 0){
                     rl = drawable.getBounds().left;
                 }
                 if(drawable.getBounds().top < 0){
                     rt = drawable.getBounds().top;
                 }
                 rr = drawable.getBounds().right;
                 rb = drawable.getBounds().bottom;
                 
                 if(mAnimation != null){
                     if(mAnimation.hasEnded() && !bDisplayWhenNotAnimating){
                         canvas.restoreToCount(count);
                         // Exits the whole method, skipping every remaining drawable; all of them
                         // share the same ended animation.
                         return;
                     }
                     mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),  mTransformation);
                     canvas.concat(mTransformation.getMatrix());
                     float alpha = mTransformation.getAlpha();
                     if (alpha < 1.0f) {
                        canvas.saveLayerAlpha(rl, rt, rr, rb,
                                (int)(alpha * 255.0f), Canvas.ALL_SAVE_FLAG);
                     }
                 }
                 
                 if(mAnimationSet != null){
                     mAnimationSet.getTransformation(AnimationUtils.currentAnimationTimeMillis(),  mTransformation);
                     canvas.concat(mTransformation.getMatrix());
                     float alpha = mTransformation.getAlpha();
                     if (alpha < 1.0f){
                         canvas.saveLayerAlpha(rl, rt, rr, rb, (int)(alpha * 255.0f),
                                               Canvas.ALL_SAVE_FLAG);
                     }
                 }
                 
                 drawable.draw(canvas);
                 canvas.restoreToCount(count);
             }
         }
     }
     /**
      * Only hasEnded reads this flag; draw keeps drawing.
      */
     public void forceStop() {
         bForceStopped = true;
     }
     
     public Animation getAnimation() {
         return mAnimation;
     }
     
     /**
      * Requires a single drawable: it reads mDrawable directly.
      */
     public Rect getBounds() {
         return mDrawable.getBounds();
     }
     
     /**
      * Returns the bounds height, not the image's own size; bounds (0,-236,240,236) give 472, and
      * there is no single drawable gives -1.
      */
     public int getIntrinsicHeight() {
         return mDrawable != null ? mDrawable.getBounds().height() : -1;
     }
     
     public int getIntrinsicWidth() {
         return mDrawable != null ? mDrawable.getBounds().width() : -1;
     }
     
     public int getOpacity() {
         return mDrawable != null ? mDrawable.getOpacity() : PixelFormat.TRANSPARENT;
     }
     
     /**
      * A wrapper with only an AnimationSet has mAnimation null, so it always reports ended.
      */
     public boolean hasEnded() {
         return mAnimation == null || mAnimation.hasEnded() || bForceStopped;
     }
     
     /**
      * False for set-only wrappers for the same reason.
      */
     public boolean hasStarted() {
         return mAnimation != null && mAnimation.hasStarted();
     }
     
     public Drawable mutate() {
         if ((mDrawable != null) && !mMutated && (mDrawable.mutate() == mDrawable)) {
             mDrawable.mutate();
             mMutated = true;
         }
         return mDrawable;
     }
     
     public void setAlpha(int alpha) {
         if(mDrawable != null) 
             mDrawable.setAlpha(alpha);
     }
     public void setAnimation(Animation animation) {
         mAnimation = animation;
     }
     public void setColorFilter(ColorFilter cf) {
         if(mDrawable != null) 
             mDrawable.setColorFilter(cf);
     }
     public void setDither(boolean dither) {
     
         if(mDrawable != null) 
             mDrawable.setDither(dither);
     }
     public void setDrawEndTime(long time) {
        mDrawEndTime = time;
     }
     public void setDrawTime(long time) {
         mDrawStartTime = time;
     }
     public void setFilterBitmap(boolean filter) {
         if(mDrawable != null) 
             mDrawable.setFilterBitmap(filter);
     }
     /**
      * Shifts start times like start(long) and also makes startTime the draw delay; mInitTime is
      * not touched, so draw measures that delay from the last start.
      */
     public void setUnitStartTime(long startTime){
         if(mAnimation != null)
             mAnimation.setStartTime((mAnimation.getStartTime() + startTime));
         if(mAnimationSet != null){
             List<Animation>animations = mAnimationSet.getAnimations();
             Iterator<Animation> it = animations.iterator();
             Animation animation;
             while(it.hasNext()){
                 animation = it.next();
                 animation.setStartTime((animation.getStartTime() + startTime));
             }    
         }
         this.setDrawTime(startTime);
     }
     /**
      * Adds rather than assigns, so each call shifts every start time again; a child held by two
      * sets is shifted once per set.
      */
     public void start(long curTime) {
         if(mAnimation != null)
             mAnimation.setStartTime((mAnimation.getStartTime() + curTime));
         if(mAnimationSet != null){
             List<Animation>animations = mAnimationSet.getAnimations();
             Iterator<Animation> it = animations.iterator();
             Animation animation;
             while(it.hasNext()){
                 animation = it.next();
                 animation.setStartTime((animation.getStartTime() + curTime));
             }    
         }
         bForceStopped = false;
         mInitTime = curTime;
     }
     /**
      * Both start times become the current animation time, and mInitTime takes the same clock
      * reading.
      */
     public void start() {
         if(mAnimation != null)
             mAnimation.startNow();
         if(mAnimationSet != null)
             mAnimationSet.startNow();
         bForceStopped = false;
         mInitTime = AnimationUtils.currentAnimationTimeMillis();
     }
     
     /**
      * animation must be non-null, since the listener is attached to it.
      */
     public WeatherAnimationDrawable(Drawable drawable, Animation animation, 
                             boolean displayWhenNotAnimating, 
                             Animation.AnimationListener listener) {
         mDrawable = drawable;
         mAnimation = animation;
         bDisplayWhenNotAnimating = displayWhenNotAnimating;
         animation.setAnimationListener(listener);//添加动画监听
     }
     /**
      * Leaves bDisplayWhenNotAnimating at its default true.
      */
     public WeatherAnimationDrawable(Drawable drawable, Animation animation, 
             Animation.AnimationListener listener) {
    	 mDrawable = drawable;
    	 mAnimation = animation;
         animation.setAnimationListener(listener);//添加动画监听
     }
      /**
       * Only the set is kept; mAnimation stays null, which governs hasEnded and hasStarted.
       */
      public WeatherAnimationDrawable(Drawable drawable, AnimationSet animationSet, 
             Animation.AnimationListener listener) {
         mDrawable = drawable;
         mAnimationSet = animationSet;
         animationSet.setAnimationListener(listener);//添加动画监听
     }
     
     public WeatherAnimationDrawable(Drawable[] drawables, Animation animation,
                             boolean displayWhenNotAnimating, 
                             Animation.AnimationListener listener) {
         mDrawables = drawables;
         this.mAnimation = animation;
         bDisplayWhenNotAnimating = displayWhenNotAnimating;
         animation.setAnimationListener(listener);//添加动画监听
     }
     
     public WeatherAnimationDrawable(Drawable[] drawables, Animation animation,
             Animation.AnimationListener listener) {
         this.mAnimation = animation;
         mDrawables = drawables;
         animation.setAnimationListener(listener);//添加动画监听
     }
     
     public WeatherAnimationDrawable(Drawable[] drawables, AnimationSet animationSet,
             Animation.AnimationListener listener) {
         mDrawables = drawables;
         mAnimationSet = animationSet;
         animationSet.setAnimationListener(listener);//添加动画监听
     }
 
     /**
      * With no animation, draw paints the image untransformed within the time gates.
      */
     public WeatherAnimationDrawable(Drawable drawable) {
         mDrawable = drawable;
     }
     
     public WeatherAnimationDrawable(Drawable[] drawables) {
         mDrawables = drawables;
     }
 }
