/*
 * An image view that hosts one Weather scene, chosen by an integer type code, and redraws itself
 * every frame while that scene runs. setAnimType and setAnimTypeByImageId store the code and call
 * start(), which builds the matching Weather subclass, hands it the stored listener, starts it and
 * invalidates. onDraw then delegates to the scene and keeps invalidating while it reports running,
 * which makes a continuous redraw loop. On detach the view removes itself from the window manager
 * and stops the animation through WeatherAnimUtils.
 */
package com.sun.amin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.sun.amin.weather.Cloudy;
import com.sun.amin.weather.CloudyDay;
import com.sun.amin.weather.CloudyNight;
import com.sun.amin.weather.DustStorm;
import com.sun.amin.weather.ExSnow;
import com.sun.amin.weather.Fog;
import com.sun.amin.weather.HailStone;
import com.sun.amin.weather.Night;
import com.sun.amin.weather.Rainy;
import com.sun.amin.weather.Sleet;
import com.sun.amin.weather.Sunny;
import com.sun.amin.weather.Thunderstorm;
import com.sun.amin.weather.Weather;
import com.sun.idea.util.weather.WeatherAnimUtils;

public class WeatherView extends AppCompatImageView {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Type codes for setAnimType and the case labels in start(); they are compile-time constants,
     * which is what lets instance fields serve as case labels.
     */
    public final int BAIL = 9;
    public final int CLOUDY_DAY = 2;
    public final int CLOUDY_NIGHT = 3;
    public final int FOG = 8;
    public final int RAINY = 5;
    public final int RAINY_SNOWY = 11;
    public final int SNOWY = 7;
    public final int SUNNY_DAY = 0;
    public final int SUNNY_NIGHT = 1;
    public final int THUNDER_RAINY = 6;
    public final int YIN = 4;
    public final int DUST_STORM = 12;

    private Weather mWeather;
    private int mAnimType;
    private Animation.AnimationListener mAnimationListener = null;

    /**
     * Only this code-built constructor turns on adjustViewBounds; the XML constructor keeps the
     * default.
     */
    public WeatherView(Context context) {
        super(context);
        this.setAdjustViewBounds(true);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("kw", "onDetachedFromWindow");
        removeCurrWindow();
        this.destroyDrawingCache();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mWeather != null) {
            mWeather.draw(canvas);
            // While the scene reports itself running, each frame schedules the next, so redraws
            // continue until its stop() clears the running flag.
            if (mWeather.isRunning()) {
                this.invalidate();
            }
        }
    }


    public void removeCurrWindow() {
        try {
            WindowManager wm = (WindowManager) this.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // removeViewImmediate throws if this view was not added through the window manager;
            // the catch lets the animation stop below still run.
            wm.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeatherAnimUtils.stopWeatherAnimation(this.getContext());
    }

    public void setAnimType(int type) throws Exception {
        mAnimType = type;
        // -1 means no animation: the code is stored but nothing is built or started.
        if (type != -1)
            start();
    }

    public boolean setAnimTypeByImageId(int imageId) throws Exception {
        // Ids 0–6 and 8 keep their value; 7 becomes RAINY_SNOWY (11), 9 DUST_STORM (12), 10 SNOWY
        // (7) and 11 BAIL (9); any other id gives -1.
        switch (imageId) {
            case 0:
                mAnimType = 0;
                break;
            case 1:
                mAnimType = 1;
                break;
            case 2:
                mAnimType = 2;
                break;
            case 3:
                mAnimType = 3;
                break;
            case 4:
                mAnimType = 4;
                break;
            case 5:
                mAnimType = 5;
                break;
            case 6:
                mAnimType = 6;
                break;

            case 7:
                mAnimType = 11;
                break;
            case 8:
                mAnimType = 8;
                break;
            case 9:
                mAnimType = 12;
                break;
            case 10:
                mAnimType = 7;
                break;
            case 11:
                mAnimType = 9;
                break;
            default:
                mAnimType = -1;
                break;
        }
        Log.i(TAG, "the anim weather type by id： " + mAnimType);
        // Unknown ids return false without starting, and mAnimType stays -1, so a later start()
        // builds nothing.
        if (mAnimType != -1) {
            start();
            return true;
        }
        return false;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        // Only stored here; it reaches a scene when start() next builds one.
        mAnimationListener = listener;
    }

    public void start() throws Exception {
        // Cleared first so that an unmatched code, or a scene constructor that throws, leaves no
        // old scene to draw.
        mWeather = null;
        switch (mAnimType) {
            case BAIL:
                mWeather = new HailStone(this.getContext());
                break;
            case CLOUDY_DAY:
                mWeather = new CloudyDay(this.getContext());
                break;
            case CLOUDY_NIGHT:
                mWeather = new CloudyNight(this.getContext());
                break;
            case DUST_STORM:
                mWeather = new DustStorm(this.getContext());
                break;
            case FOG:
                mWeather = new Fog(this.getContext());
                break;
            case RAINY_SNOWY:
                mWeather = new Sleet(this.getContext());
                break;
            case RAINY:
                mWeather = new Rainy(this.getContext());
                break;
            case SNOWY:
                mWeather = new ExSnow(this.getContext());
                break;
            case SUNNY_DAY:
                mWeather = new Sunny(this.getContext());
                break;
            case SUNNY_NIGHT:
                mWeather = new Night(this.getContext());
                break;
            case THUNDER_RAINY:
                mWeather = new Thunderstorm(this.getContext());
                break;
            case YIN:
                mWeather = new Cloudy(this.getContext());
                break;
        }

        if (mWeather != null) {
            mWeather.setAnimationListener(mAnimationListener);
            mWeather.start();
            // Invalidating starts the onDraw loop that keeps redrawing while the scene runs.
            this.invalidate();
        }
    }

    public void stop() {
        // mWeather is kept after stopping, so onDraw still calls its draw but no longer schedules
        // further frames.
        if (mWeather != null)
            mWeather.stop();
    }


}
