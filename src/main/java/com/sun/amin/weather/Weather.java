/*
 * Lifecycle and drawing contract for a weather effect, plus an animation listener hook.
 */
package com.sun.amin.weather;

import android.graphics.Canvas;
import android.view.animation.Animation;

public interface Weather {
	void start();
	void stop();
	void reset();
	boolean isRunning();
	 void setAnimationListener(Animation.AnimationListener al);
	 void draw(Canvas canvas);
}
