package unnamed;

import android.view.animation.Animation;

/** Alpha animations of the dust-storm scene. */
public final class WeatherAnimationHelper {

    /** Lasts 'duration' ms. */
    public static Animation createAlpha(float from, float to, long duration) { return LogUtils.createAlphaAnimation(from, to, duration); }

    /** Starts after 'startOffset' ms. */
    public static Animation createDelayedAlpha(float from, float to, long startOffset) { return LogUtils.createFadeAnimation(from, to, startOffset); }
}
