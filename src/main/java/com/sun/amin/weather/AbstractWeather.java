/*
 * Base for weather scenes: each frame it paints a before-hook, then every WeatherAnimationDrawable
 * in its list, then an after-hook. start() sets the running flag and start time before calling
 * startInImpl, and stop() clears them, calls stopInImpl and empties the list. It also listens to
 * animations, counting starts against ends; when the count returns to zero it stops itself and
 * forwards the end, with a null animation, to the outer listener. The real screen metrics are read
 * once at construction.
 */
package com.sun.amin.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sun.idea.util.weather.WeatherInfoUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractWeather implements Weather,
        Animation.AnimationListener {
    protected Context mContext;
    protected long mStartTime = 0;
    protected boolean bRunning = false;
    /**
     * Copy-on-write list: draw() iterates a snapshot, so stop() clearing it mid-frame does not
     * disturb the loop.
     */
    protected List<WeatherAnimationDrawable> animationDrawableList = new CopyOnWriteArrayList<WeatherAnimationDrawable>();
    private int mAnimationCount = 0;
    private Animation.AnimationListener mAnimationListener = null;
    protected DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    public final WeatherInfoUtils weatherInfoUtils;

    public AbstractWeather(Context context) {
        mContext = context;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        weatherInfoUtils = new WeatherInfoUtils(context, "");
    }

    @Override
    public final void draw(Canvas canvas) {
        drawBefore(canvas);
        for (WeatherAnimationDrawable weatherAniDrawable : animationDrawableList) {
            weatherAniDrawable.draw(canvas);
        }
        drawAfter(canvas);
    }

    public void drawBefore(Canvas canvas) {

    }

    public void drawAfter(Canvas canvas) {

    }

    public void initAnim(Animation anim, int repeatCount, long duration) {
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(repeatCount);
        anim.setDuration(duration);
        // Initializing with all sizes zero resolves any relative values against zero, leaving only
        // absolute pixel values in effect.
        anim.initialize(0, 0, 0, 0);
    }

    @Override
    public boolean isRunning() {
        return bRunning;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        int remaining;
        synchronized (this) {
            // Example: two animations started give a count of 2; the first end leaves 1, the
            // second reaches 0, which stops the scene and notifies the outer listener.
            remaining = --mAnimationCount;
        }
        if (remaining == 0) {
            stop();

            if (mAnimationListener != null)
                mAnimationListener.onAnimationEnd(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {
        synchronized (this) {
            mAnimationCount++;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        mAnimationListener = listener;
    }

    @Override
    public final void start() {
        bRunning = true;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        startInImpl();
    }

    public void startInImpl() {

    }


    @Override
    public final void stop() {
        bRunning = false;
        mStartTime = 0;
        stopInImpl();
        // stopInImpl runs before the list is cleared, so subclass cleanup happens while the
        // drawables are still listed.
        animationDrawableList.clear();
        System.gc();
    }

    public void stopInImpl() {

    }


}
